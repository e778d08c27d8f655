/*
 * Drives the appointment screen with three requests: upload a picture, ask for an SMS code, and
 * submit an upward referral. Each method shows the view's progress dialog first. It hides the
 * dialog in onCompleted or onError, the two terminal events of an RxJava Subscriber, so the dialog
 * closes whether the request succeeds or fails. Requests run on the io scheduler and reply on the
 * main thread; a reply code of "0" is success, and any other code shows msgBox. appoint takes the
 * SMS code as an argument, and nothing in this class keeps it between getCode and appoint.
 */
package com.example.doctorma.moduleWork.imp;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.config.C;
import com.example.doctorma.http.HttpApi;
import com.example.doctorma.http.JSONBean;
import com.example.doctorma.http.JSONUploadHead;
import com.example.doctorma.http.JSONUploadPic;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.util.ToolSharePerference;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppointmentDocPresenter implements WorkInterface.AppointmentDocPresenterInterface {

    private WorkInterface.AppointmentDocInterface view;

    public AppointmentDocPresenter(WorkInterface.AppointmentDocInterface view) {
        this.view = view;
    }

    // ids sent with an upload, indexed by the type passed to upLoad
    private String[] ids = new String[]{"3", "4", "10", "1", "2", "5", "9"};

    /**
     * Sends the image at path as a multipart upload and reports the stored file's URL and id back
     * through initPath.
     */
    @Override
    public void upLoad(String path, int type) {
        view.showDialog();
        File file = new File(path);
        // The media type is fixed as image/png. The multipart field is named "file" and carries
        // the file's own name.
        RequestBody mFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part fileUpload = MultipartBody.Part.createFormData("file", file.getName(), mFile);
        // Every upload sends the same type value, "1"; the type argument only picks the id.
        RequestBody uploadType = RequestBody.create(MediaType.parse("text/plain"), "1");
        // type indexes ids, so it must be 0 to 6. For example, type 3 sends "1". Any other value
        // throws ArrayIndexOutOfBoundsException here, before the request is built.
        RequestBody uploadId = RequestBody.create(MediaType.parse("text/plain"), ids[type]);
        HttpApi.uploadPicTemp(uploadType, uploadId, fileUpload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONUploadPic>() {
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
                    public void onNext(JSONUploadPic jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            // Both the URL and the file id are read from getData(), so a success
                            // reply must carry a data object.
                            view.initPath(jsonBean.getData().getFileUrl(),jsonBean.getData().getFileId());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Requests a verification code for mobile with sendType "2". On success it shows the server's
     * message and then starts the view's timer; on failure it shows the message only.
     */
    @Override
    public void getCode(String mobile) {
        view.showDialog();
        JSONObject object = new JSONObject();
        object.put("mobile",mobile);
        object.put("sendType","2");
        HttpApi.getCode(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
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
                            view.showToast(jsonBean.getMsgBox());
                            view.startTimer();
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Submits the upward referral from the form's fields. Only doctorId comes from stored
     * preferences. visitFromHospital is passed in by the caller, whereas addChangeInfo reads it
     * from preferences.
     */
    @Override
    public void appoint(String toDoctorId, String toRemark, String picSignIdList, String hospitalId, String schedulingId, String departmentId, String gotoDate, String isVisitingCard, String visitingCardNo, String visitMobile, String visitName, String visitSex, String visitIdCardNo, String smsCode, String admitRange, String visitFromHospital) {
        view.showDialog();
        JSONObject object = new JSONObject();
        object.put("doctorId",ToolSharePerference.getStringData(view.getContext(),C.fileconfig,C.UserID));
        object.put("toDoctorId",toDoctorId);
        object.put("toRemark",toRemark);
        object.put("picSignIdList",picSignIdList);
        object.put("hospitalId",hospitalId);
        object.put("schedulingId",schedulingId);
        object.put("departmentId",departmentId);
        object.put("gotoDate",gotoDate);
        object.put("isVisitingCard",isVisitingCard);
        object.put("visitingCardNo",visitingCardNo);
        object.put("visitMobile",visitMobile);
        object.put("visitName",visitName);
        object.put("visitSex",visitSex);
        object.put("visitIdCardNo",visitIdCardNo);
        object.put("smsCode",smsCode);
        object.put("admitRange",admitRange);
        object.put("visitFromHospital",visitFromHospital);
        HttpApi.addUpwardReferral(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONUploadHead>() {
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
                    public void onNext(JSONUploadHead jsonBean) {
                        Log.i("onNext", "onNext");
                        if ("0".equals(jsonBean.getCode())) {
                            // On success the returned data goes to gotoDesc; on failure the form
                            // stays as it is and msgBox is shown.
                            view.gotoDesc(jsonBean.getData());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }
}
