/*
 * Feeds the nurse operation screen from four HttpApi calls: the operation schedule, booking
 * records, release records, and closing an operation. The three list requests add the logged-in
 * doctor's id from stored preferences, so they need view.getContext(); stopOperation sends only id
 * and faceType. Each call runs on the io scheduler and replies on the main thread. On code "0" it
 * passes its payload to a different view method, and any other code shows msgBox. None of the four
 * shows or hides a dialog, and errors are only logged.
 */
package com.example.doctorma.moduleWork.imp;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.config.C;
import com.example.doctorma.http.HttpApi;
import com.example.doctorma.http.JSONOperation;
import com.example.doctorma.http.JSONOperationList;
import com.example.doctorma.http.JSONOperationSchedule;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.util.ToolSharePerference;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WorkOperationPresenterImp implements WorkInterface.OperationPresenterInterface {

    /**
     * All four methods report to this one NurseInterface view.
     */
    private WorkInterface.NurseInterface view;

    public WorkOperationPresenterImp(WorkInterface.NurseInterface view) {
        this.view = view;
    }

    /**
     * Sends only doctorId; the schedule table goes to reloadOperation.
     */
    @Override
    public void getOperationScheduleList() {
        JSONObject object = new JSONObject();
        object.put("doctorId", ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        HttpApi.operationScheduling(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONOperationSchedule>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reach the log only, so the screen keeps its previous schedule.
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONOperationSchedule jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            view.reloadOperation(jsonBean.getTable());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Filters booking records by the given strings, all passed through unchanged; the table goes
     * to reloadOperationRecord.
     */
    @Override
    public void getOperationRecordList(String signType, String bespeakManId, String startTime, String endTime, String bespeakState, String dateType) {
        JSONObject object = new JSONObject();
        object.put("doctorId", ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        object.put("signType",signType);
        object.put("bespeakManId",bespeakManId);
        object.put("startTime",startTime);
        object.put("endTime",endTime);
        object.put("bespeakState",bespeakState);
        object.put("dateType",dateType);
        HttpApi.operationBespeakRecord(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONOperation>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONOperation jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            view.reloadOperationRecord(jsonBean.getTable());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Fetches release records for dateType and serviceTime. Unlike the other list calls, the
     * payload comes from getInfoJson() and goes to reloadCreateOperationList.
     */
    @Override
    public void getStopOperationRecordList(String dateType, String serviceTime) {
        JSONObject object = new JSONObject();
        object.put("doctorId", ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        object.put("dateType",dateType);
        object.put("serviceTime",serviceTime);
        HttpApi.operationReleaseRecord(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONOperationList>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONOperationList jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            view.reloadCreateOperationList(jsonBean.getInfoJson());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Closes operation id with the given faceType. On success it shows msgBox and then calls
     * view.reload() with no arguments, so the screen decides what to refresh.
     */
    @Override
    public void stopOperation(String id, String faceType) {
        JSONObject object = new JSONObject();
        object.put("id",id);
        object.put("faceType",faceType);
        HttpApi.operationClose(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONOperation>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONOperation jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            view.showToast(jsonBean.getMsgBox());
                            // reload runs only after a success; a failure shows the message and
                            // leaves the lists unchanged.
                            view.reload();
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }
}
