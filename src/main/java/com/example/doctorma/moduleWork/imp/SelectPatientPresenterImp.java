/*
 * Fetches one page of the logged-in doctor's patients matching a keyword and hands it to the
 * screen's reloadList, or shows the server's message when the code is not "0".
 */
package com.example.doctorma.moduleWork.imp;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.config.C;
import com.example.doctorma.http.HttpApi;
import com.example.doctorma.http.JSONPatient;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.util.ToolSharePerference;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the doctor's patients page by page, filtered by a keyword.
 */
public class SelectPatientPresenterImp {

    private WorkInterface.SelectPatientInterface view;

    public SelectPatientPresenterImp(WorkInterface.SelectPatientInterface view) {
        this.view = view;
    }

    public void getPatient(int page, String keyWords) {
        JSONObject object = new JSONObject();
        // The doctor id comes from the saved UserID; it is "" when nothing is stored.
        object.put("doctorId", ToolSharePerference.getStringData(view.getContext(), C.fileconfig, C.UserID));
        object.put("keyWords", keyWords);
        // pageSize is left empty so the server's default page size applies.
        object.put("page", page + "");
        object.put("pageSize", "");
        // Runs on the io scheduler and answers on the main thread, where reloadList and showToast
        // touch views.
        HttpApi.getPatientList(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONPatient>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                        view.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissDialog();
                        // Errors are only logged.
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONPatient jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            // Each successful page is passed on its own; whether it replaces or
                            // extends the shown list is up to the view.
                            view.reloadList(jsonBean.getTable());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }
}
