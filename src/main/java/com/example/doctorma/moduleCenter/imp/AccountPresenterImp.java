/*
 * Runs two account requests for the user centre: a version check and a profile update. A profile
 * update with a local file path first goes through upLoad, which posts the file and passes the
 * returned URL to view.initPath; the profile request itself is sent only when updatePerson
 * receives a path that is not an existing file. Every request runs on the IO scheduler with
 * results on the main thread, between the view's showDialog and dismissDialog.
 */
package com.example.doctorma.moduleCenter.imp;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.config.C;
import com.example.doctorma.http.HttpApi;
import com.example.doctorma.http.JSONBean;
import com.example.doctorma.http.JSONUploadPic;
import com.example.doctorma.moduleCenter.UserCenterInterface;
import com.example.doctorma.util.ToolSharePerference;
import com.example.doctorma.util.ToolUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Account actions of the user centre: version check and profile update (avatar upload included).
 */
public class AccountPresenterImp {

    private UserCenterInterface.AccountInterface view;

    public AccountPresenterImp(UserCenterInterface.AccountInterface view) {
        this.view = view;
    }

    public void checkVersion() {
        view.showDialog();
        JSONObject object = new JSONObject();
        // The installed version is sent for the server to compare; the reply code is never
        // inspected, only its message shown.
        object.put("version", ToolUtil.getApkVersion(view.getContext()));
        HttpApi.checkVersion(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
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
                        // The server's message says whether a newer version exists.
                        view.showToast(jsonBean.getMsgBox());
                    }
                });
    }

    /**
     * A local photo file is uploaded first; its server URL comes back through view.initPath, which
     * calls this method again with that URL. Empty name/sex leave those fields unchanged.
     */
    public void updatePerson(String name, String sex, String photoPath) {
        // isFile is false for a URL, an empty string or a missing file, so those go straight to
        // the profile request; an existing local image is uploaded instead. photoPath must not be
        // null, since File rejects null.
        if (new File(photoPath).isFile()) {
            upLoad(photoPath);
            // Returning here keeps a local path from ever being sent as headUrl; the profile
            // request waits for the upload's URL.
            return;
        }
        view.showDialog();
        JSONObject object = new JSONObject();
        // The doctor id is read from the preferences written at login, not passed in by the
        // caller.
        object.put("doctorId", ToolSharePerference.getStringData(view.getContext(), C.fileconfig, C.UserID));
        object.put("myName", name);
        object.put("sex", sex);
        object.put("headUrl", photoPath);
        HttpApi.updatePerson(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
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
                        // The message is toasted whatever the code, so this method treats success
                        // and failure alike.
                        view.showToast(jsonBean.getMsgBox());
                    }
                });
    }

    private void upLoad(String path) {
        view.showDialog();
        File file = new File(path);
        // The file is labelled image/png whatever its real format.
        RequestBody mFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part fileUpload = MultipartBody.Part.createFormData("file", file.getName(), mFile);
        // Besides the file part named "file", the multipart form carries a type part set to "1"
        // and an empty id part.
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), "");
        HttpApi.uploadPicTemp(type, id, fileUpload)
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
                            // getData is read without a null check, so a code "0" reply must carry
                            // data; the URL goes to the view rather than straight to updatePerson.
                            view.initPath(jsonBean.getData().getFileUrl());
                        } else {
                            view.showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }
}
