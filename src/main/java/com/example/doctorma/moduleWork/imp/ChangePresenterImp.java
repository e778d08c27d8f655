/*
 * Loads paged referral lists for one screen. getChange queries findReferralList and
 * getChangeAccept queries findReceptionRecord, with identical filters and the same reply type.
 * Both add the logged-in doctor's id, read from stored preferences through view.getContext(). They
 * run the request on the io scheduler and deliver the table to view.reloadList on the main thread.
 * A reply code of "0" is success; other codes show msgBox. The dialog is dismissed on completion
 * or error, but neither method shows it.
 */
package com.example.doctorma.moduleWork.imp;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.config.C;
import com.example.doctorma.http.HttpApi;
import com.example.doctorma.http.JSONChangeList;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.util.ToolSharePerference;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangePresenterImp implements WorkInterface.ChangePresenterInterface {
    private WorkInterface.ChangeInterface view;

    public ChangePresenterImp(WorkInterface.ChangeInterface view) {
        this.view = view;
    }

    /**
     * Fetches one page of referrals; every filter is passed through as a string unchanged.
     */
    @Override
    public void getChange(String gotoLevel, String startTime, String endTime, String gotoStatus, String checkState, int page) {
        JSONObject object = new JSONObject();
        object.put("gotoLevel",gotoLevel);
        object.put("doctorId", ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        object.put("startTime",startTime);
        object.put("endTime",endTime);
        object.put("gotoStatus",gotoStatus);
        object.put("checkState",checkState);
        // page+"" turns the int into text, so 3 is sent as "3". pageSize is always sent as an
        // empty string.
        object.put("page",page+"");
        object.put("pageSize","");
        HttpApi.findReferralList(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONChangeList>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                        view.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONChangeList jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            // The table sits one level deeper here, under getData().getTable(),
                            // than in the other presenters, which call getTable() on the reply
                            // itself.
                            view.reloadList(jsonBean.getData().getTable());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Builds the same body as getChange but sends it to findReceptionRecord. Both feed the same
     * reloadList, so if both are in flight the list shows whichever reply arrives last.
     */
    @Override
    public void getChangeAccept(String gotoLevel, String startTime, String endTime, String gotoStatus, String checkState, int page) {
        JSONObject object = new JSONObject();
        object.put("gotoLevel",gotoLevel);
        object.put("doctorId", ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        object.put("startTime",startTime);
        object.put("endTime",endTime);
        object.put("gotoStatus",gotoStatus);
        object.put("checkState",checkState);
        object.put("page",page+"");
        object.put("pageSize","");
        HttpApi.findReceptionRecord(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONChangeList>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                        view.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONChangeList jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            view.reloadList(jsonBean.getData().getTable());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }
}
