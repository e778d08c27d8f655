/*
 * Collects a mobile number and a password, checks both are filled, and sends them in one login
 * request. The request runs on the IO scheduler and its reply arrives on the main thread. On code
 * "0" the account fields are copied into the shared preferences file, the result is set to OK and
 * the screen closes; any other code shows the server message and leaves the form open. The stored
 * user id is what the presenters later read as doctorId.
 */
package com.example.doctorma.moduleLogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.config.C;
import com.example.doctorma.http.HttpApi;
import com.example.doctorma.http.JSONBean;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.util.ToolSharePerference;
import com.example.doctorma.view.MyTextView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Logs the doctor in with mobile and password and stores the account in preferences; answers
 * RESULT_OK on success.
 */
public class LoginActivity extends BaseActivity {

    private EditText mobileET;
    private EditText passwordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_login);
        initHead();
        initView();
        setListener();
    }

    private void initHead() {
        RelativeLayout head = findViewById(R.id.head_layout);
        MyTextView title = head.findViewById(R.id.head_top_title);
        title.setText("登录");
        ImageView back = head.findViewById(R.id.head_top_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mobileET = findViewById(R.id.login_mobile);
        passwordET = findViewById(R.id.login_password);
    }

    private void setListener() {
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the mobile is trimmed; the password is sent exactly as typed, spaces included.
        String mobile = mobileET.getText().toString().trim();
        String password = passwordET.getText().toString();
        // Checks run in order, so with both fields empty only the mobile prompt shows; a mobile of
        // only spaces trims to empty and is rejected too.
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        object.put("password", password);
        // No progress dialog is shown while this request runs.
        HttpApi.login(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONBean>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures are only logged; the user sees no message and
                        // the form stays as it was.
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONBean jsonBean) {
                        if ("0".equals(jsonBean.getCode())) {
                            // Saved before setResult and finish, so a caller reacting to RESULT_OK
                            // already finds the new account in preferences.
                            saveAccount(jsonBean);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Writes nine values to the C.fileconfig file: the presenters read C.UserID from it as
     * doctorId, and SafetyActivity reads C.MOBILE.
     */
    private void saveAccount(JSONBean bean) {
        ToolSharePerference.putStringData(this, C.fileconfig, C.UserID, bean.getUserId());
        ToolSharePerference.putStringData(this, C.fileconfig, C.UniqueID, bean.getUniqueId());
        ToolSharePerference.putStringData(this, C.fileconfig, C.UserName, bean.getMyName());
        ToolSharePerference.putStringData(this, C.fileconfig, C.MOBILE, bean.getMobile());
        ToolSharePerference.putStringData(this, C.fileconfig, C.Photo, bean.getHeadUrl());
        ToolSharePerference.putStringData(this, C.fileconfig, C.HospitalID, bean.getHospitalId());
        ToolSharePerference.putStringData(this, C.fileconfig, C.HospitalName, bean.getHospitalName());
        ToolSharePerference.putStringData(this, C.fileconfig, C.IDTYPE, bean.getIdType());
        ToolSharePerference.putStringData(this, C.fileconfig, C.AUTH, bean.getCheckState());
    }

    private void showToast(String msg) {
        MyToast.showToast(this, msg, Toast.LENGTH_SHORT);
    }
}
