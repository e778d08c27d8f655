/*
 * Sends referral requests for one screen and routes each answer back to it. Every request builds a
 * fastjson object, wraps it with HttpApi.packageParam, runs on the io scheduler and delivers on
 * the main thread, so the view callbacks run on the UI thread. A response with code "0" is success
 * and feeds a reload callback; any other code shows the server's msgBox. checkDownReferral chains
 * into getChangeInfo, so a review is followed by a fresh load.
 */
package com.example.doctorma.moduleWork.imp;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.config.C;
import com.example.doctorma.http.HttpApi;
import com.example.doctorma.http.JSONBean;
import com.example.doctorma.http.JSONChangeInfo;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.util.ToolSharePerference;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads one referral's details and submits the receiving doctor's review of a down referral.
 */
public class ChangeInfoPresenterImp {

    private WorkInterface.WorkChangeInterface view;

    public ChangeInfoPresenterImp(WorkInterface.WorkChangeInterface view) {
        this.view = view;
    }

    /**
     * Loads one referral for the doctor logged in on this device.
     */
    public void getChangeInfo(String referralID, String doctorId) {
        // Shown before the request; onCompleted and onError both dismiss it, and RxJava ends a
        // stream with just one of them, so the dialog is closed either way.
        view.showDialog();
        JSONObject object = new JSONObject();
        object.put("referralID", referralID);
        // The doctorId sent comes from the saved UserID, read as "" when none is stored.
        object.put("doctorId", ToolSharePerference.getStringData(view.getContext(), C.fileconfig, C.UserID));
        // subscribeOn(io) runs the network call off the main thread; observeOn(mainThread) brings
        // onNext, onError and onCompleted back to it, since they update views.
        HttpApi.getChangeInfo(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONChangeInfo>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                        view.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        // A failed request is only logged; the user sees no toast in this case.
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONChangeInfo jsonBean) {
                        Log.i("onNext", "onNext");
                        // Code "0" means success; any other code, for example "1", shows msgBox as
                        // a toast and leaves the screen as it was.
                        if ("0".equals(jsonBean.getCode())) {
                            view.reloadInfo(jsonBean.getInfoJson());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    /**
     * checkState "1" accepts and "2" refuses; reportTime is yyyy-MM-dd. On success the referral is
     * reloaded so the screen shows its new state.
     */
    public void checkDownReferral(final String referralID, String checkState, String checkRemark, String reportTime) {
        view.showDialog();
        JSONObject object = new JSONObject();
        object.put("referralID", referralID);
        object.put("checkState", checkState);
        object.put("checkRemark", checkRemark);
        object.put("reportTime", reportTime);
        HttpApi.checkDownReferral(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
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
                    public void onNext(JSONBean jsonBean) {
                        Log.i("onNext", "onNext");
                        // The server message is shown whatever the code, so success and failure
                        // both give the user feedback.
                        view.showToast(jsonBean.getMsgBox());
                        if ("0".equals(jsonBean.getCode())) {
                            // Reloads the referral so the screen shows the reviewed state. This
                            // starts inside onNext, so its showDialog runs before this request's
                            // own onCompleted calls dismissDialog.
                            getChangeInfo(referralID, "");
                        }
                    }
                });
    }

    public void getDownUpChangeInfo(String referralID) {
        view.showDialog();
        JSONObject object = new JSONObject();
        object.put("referralID", referralID);
        HttpApi.getDownUpChangeInfo(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONChangeInfo>() {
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
                    public void onNext(JSONChangeInfo jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            // Both parts of the response go to the view in one call: the referral
                            // info and its data, which the view signature takes as a
                            // ChangeAcceptImgUpBean.
                            view.reloadDownUpInfo(jsonBean.getInfoJson(), jsonBean.getData());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }
}
