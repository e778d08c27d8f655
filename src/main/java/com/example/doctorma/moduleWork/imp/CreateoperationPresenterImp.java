/*
 * Creates one operation entry for the logged-in doctor, whose id is read from stored preferences,
 * and posts it through HttpApi.createOperation on the io scheduler. The reply is handled on the
 * main thread. A code of "0" shows msgBox and closes the screen; any other code shows msgBox and
 * leaves the screen open. The progress dialog is dismissed on completion or error, but it is not
 * shown here.
 */
package com.example.doctorma.moduleWork.imp;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.config.C;
import com.example.doctorma.http.HttpApi;
import com.example.doctorma.http.JSONOperation;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.util.ToolSharePerference;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateoperationPresenterImp implements WorkInterface.CreateOperationPresenterInterface {

    private WorkInterface.CreateOperationInterface view;

    public CreateoperationPresenterImp(WorkInterface.CreateOperationInterface view) {
        this.view = view;
    }

    /**
     * amount, serviceTime, dateType, totalNum and id are sent exactly as given, with no parsing or
     * checks in this method.
     */
    @Override
    public void createOperation(String amount, String serviceTime, String dateType, String totalNum, String id) {
        JSONObject object = new JSONObject();
        object.put("doctorId", ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        object.put("amount",amount);
        object.put("serviceTime",serviceTime);
        object.put("dateType",dateType);
        object.put("totalNum",totalNum);
        object.put("id",id);
        HttpApi.createOperation(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONOperation>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                        view.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only dismiss the dialog and log; the user sees no toast.
                        view.dismissDialog();
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONOperation jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            view.showToast(jsonBean.getMsgBox());
                            view.finishActivity();
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }
}
