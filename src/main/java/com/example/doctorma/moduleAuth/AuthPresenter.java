/*
 * Sends one verification request built from the form fields plus the stored doctor id, and reports
 * the outcome to its view. The request runs on the IO scheduler and its callbacks on the main
 * thread, so the view can be touched directly inside them. A progress dialog is shown before
 * sending and dismissed on completion or on error. The server's message is toasted for every
 * reply, and only code "0" closes the screen.
 */
package com.example.doctorma.moduleAuth;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.config.C;
import com.example.doctorma.http.HttpApi;
import com.example.doctorma.http.JSONBean;
import com.example.doctorma.util.ToolSharePerference;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Submits the doctor's verification request; the server then marks it as under review ("3").
 */
public class AuthPresenter {

    private AuthInterface.ViewInterface view;

    public AuthPresenter(AuthInterface.ViewInterface view) {
        this.view = view;
    }

    /**
     * The six arguments go to the server exactly as given, with no checks here, so empty strings
     * are sent unchanged.
     */
    public void auth(String name, String sex, String positionId, String mobile, String department, String hospitalId) {
        view.showDialog();
        JSONObject object = new JSONObject();
        // The doctor id comes from the preferences written at login rather than from the form, so
        // a login must have happened first.
        object.put("doctorId", ToolSharePerference.getStringData(view.getContext(), C.fileconfig, C.UserID));
        object.put("myName", name);
        object.put("sex", sex);
        object.put("academicTitle", positionId);
        object.put("mobile", mobile);
        object.put("departmentName", department);
        object.put("hospitalId", hospitalId);
        HttpApi.authDoctor(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                        view.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismissing here as well as in onCompleted is needed because RxJava ends
                        // a stream with only one of the two, so a failed request would otherwise
                        // leave the dialog showing.
                        view.dismissDialog();
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONBean jsonBean) {
                        Log.i("onNext", "onNext");
                        view.showToast(jsonBean.getMsgBox());
                        if ("0".equals(jsonBean.getCode())) {
                            // Returns RESULT_OK to the user centre, which reloads the profile.
                            view.finishActivity();
                        }
                    }
                });
    }
}
