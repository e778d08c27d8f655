/*
 * Fetches the logged-in doctor's profile for a view implementing
 * UserCenterInterface.ViewInterface. The request carries only the stored doctor id, runs on the IO
 * scheduler and reports back on the main thread. A progress dialog brackets the call, shown first
 * and dismissed by whichever of onCompleted or onError ends the stream. On code "0" the whole
 * reply goes to reloadView; any other code shows the server's message instead.
 */
package com.example.doctorma.moduleCenter;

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
 * Loads the logged-in doctor's profile for the user centre and the verification screen.
 */
public class UserCenterPresenter {

    private UserCenterInterface.ViewInterface view;

    public UserCenterPresenter(UserCenterInterface.ViewInterface view) {
        this.view = view;
    }

    public void getPersonInfo() {
        view.showDialog();
        JSONObject object = new JSONObject();
        // The id is read on every call, so a login made after the presenter was built is still
        // picked up.
        object.put("doctorId", ToolSharePerference.getStringData(view.getContext(), C.fileconfig, C.UserID));
        HttpApi.getPersonInfo(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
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
                        if ("0".equals(jsonBean.getCode())) {
                            view.reloadView(jsonBean);
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }
}
