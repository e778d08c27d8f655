/*
 * Handles the operation-booking check screen. getOperationDesc loads one booking by id, and
 * confirmOperation sends the check decision for it. Both show the progress dialog and post an
 * id-based body through HttpApi on the io scheduler. They dismiss the dialog in onCompleted or
 * onError on the main thread. Neither reads stored preferences. A reply code of "0" shows msgBox
 * and then acts on the result; other codes only show msgBox.
 */
package com.example.doctorma.moduleWork.imp;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.http.HttpApi;
import com.example.doctorma.http.JSONOperation;
import com.example.doctorma.http.JSONOperationDesc;
import com.example.doctorma.moduleWork.WorkInterface;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfirmOperationPresenterImp implements WorkInterface.ConfirmOperationPresenterInterface {
    
    private WorkInterface.ConfirmOperationInterface view;

    public ConfirmOperationPresenterImp(WorkInterface.ConfirmOperationInterface view) {
        this.view = view;
    }

    /**
     * Sends checkState and checkRemark for booking id. On success the screen is closed right after
     * the toast; on failure it stays open.
     */
    @Override
    public void confirmOperation(String id, String checkState, String checkRemark) {
        view.showDialog();
        JSONObject object = new JSONObject();
        object.put("id",id);
        object.put("checkState",checkState);
        object.put("checkRemark",checkRemark);
        HttpApi.operationBespeakCheck(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONOperation>() {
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
                    public void onNext(JSONOperation jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            // The toast is raised before finishActivity, so the server's message
                            // is still shown as the screen closes.
                            view.showToast(jsonBean.getMsgBox());
                            view.finishActivity();
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Loads the details of booking id. A success shows the server's message and then passes
     * getInfoJson() to view.reload.
     */
    @Override
    public void getOperationDesc(String id) {
        view.showDialog();
        JSONObject object = new JSONObject();
        object.put("id",id);
        HttpApi.operationBespeakInfo(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONOperationDesc>() {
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
                    public void onNext(JSONOperationDesc jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            view.showToast(jsonBean.getMsgBox());
                            view.reload(jsonBean.getInfoJson());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }
}
