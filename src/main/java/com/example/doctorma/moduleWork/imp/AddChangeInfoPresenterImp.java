/*
 * Sends three kinds of request to HttpApi, for a referral form and for a hospital picker, and
 * hands each reply back to the screen that asked. Every method builds a fastjson JSONObject of
 * named fields and wraps it with HttpApi.packageParam. It runs the call on the RxJava io scheduler
 * and handles the result on the Android main thread. A reply whose code is the string "0" counts
 * as success, and its payload goes to a view method; any other code shows the reply's msgBox as a
 * toast. Network errors are only logged, so the screen gets no callback for them.
 */
package com.example.doctorma.moduleWork.imp;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.config.C;
import com.example.doctorma.http.HttpApi;
import com.example.doctorma.http.JSONCheckStampImg;
import com.example.doctorma.http.JSONHospital;
import com.example.doctorma.http.JSONOutHospital;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.util.ToolSharePerference;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter serving two screens; each constructor sets only one of view and hospitalView,
 * leaving the other null.
 */
public class AddChangeInfoPresenterImp implements WorkInterface.AddChangeInfoPresenterInterface {

    /**
     * Set only by the first constructor. getOutInfo and addChangeInfo send their callbacks here,
     * and addChangeInfo also uses its Context to read stored preferences.
     */
    private WorkInterface.AddChangeInfoInterface view;
    /**
     * Set only by the second constructor; getHospital is the only method that reads it.
     */
    private WorkInterface.SelectHospitalInterface hospitalView;

    public AddChangeInfoPresenterImp(WorkInterface.AddChangeInfoInterface view) {
        this.view = view;
    }

    /**
     * Use this constructor for getHospital, which calls only hospitalView; calling the other
     * methods on this instance would dereference a null view.
     */
    public AddChangeInfoPresenterImp(WorkInterface.SelectHospitalInterface hospitalView) {
        this.hospitalView = hospitalView;
    }

    /**
     * Asks for the leave-hospital record keyed by jzlsh. On success the returned table reloads the
     * change-info screen through view.
     */
    @Override
    public void getOutInfo(String jzlsh) {
        JSONObject object = new JSONObject();
        object.put("jzlsh",jzlsh);
        HttpApi.getHisLeaveHospital(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONOutHospital>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures end here with a log line only: no toast and no view callback,
                        // so the screen keeps what it showed before.
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONOutHospital jsonBean) {
                        Log.i("onNext", "onNext");
                        // Writing "0".equals(code) instead of code.equals("0") sends a null code
                        // to the toast branch rather than throwing a NullPointerException; every
                        // presenter in this package uses the same test.
                        if ("0".equals(jsonBean.getCode())) {
                            view.reloadChangeInfo(jsonBean.getTable());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Looks up referral hospitals matching thisName and passes the table to the hospital picker.
     * It calls only hospitalView, so it works on an instance built with the second constructor.
     */
    @Override
    public void getHospital(String thisName) {
        JSONObject object = new JSONObject();
        object.put("thisName",thisName);
        HttpApi.getReferralHospitalList(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONHospital>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONHospital jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            hospitalView.reloadList(jsonBean.getTable());
                        } else {
                            hospitalView.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Submits a downward referral. doctorId and visitFromHospital come from stored preferences for
     * the logged-in user, and every other field is taken from the arguments unchanged.
     */
    @Override
    public void addChangeInfo(String visitId, String patientId, String visitName, String visitMobile, String visitSex, String visitIdCardNo, String hospitalId, String toDoctorId, String toRemark, String jzlsh) {
        JSONObject object = new JSONObject();
        // view.getContext() is read before any request is made, so this method needs an instance
        // built with the first constructor.
        object.put("doctorId", ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        object.put("visitId",visitId);
        object.put("patientId",patientId);
        object.put("visitName",visitName);
        object.put("visitMobile",visitMobile);
        object.put("visitSex",visitSex);
        object.put("visitIdCardNo",visitIdCardNo);
        object.put("visitFromHospital",ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.HospitalID));
        object.put("hospitalId",hospitalId);
        object.put("toDoctorId",toDoctorId);
        object.put("toRemark",toRemark);
        object.put("jzlsh",jzlsh);
        HttpApi.addDownReferral(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONCheckStampImg>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONCheckStampImg jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            // On success getData() goes to gotoChangeDesc; on failure the form
                            // stays open with the server's message.
                            view.gotoChangeDesc(jsonBean.getData());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }
}
