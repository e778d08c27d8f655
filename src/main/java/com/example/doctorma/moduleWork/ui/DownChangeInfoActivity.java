/*
 * Shows one downward referral record as a read-only detail screen. onCreate sets up the header,
 * reads the "changeState" extra, binds the views and a ChangeInfoPresenterImp, then asks the
 * presenter for the record whose id arrived as the "referralID" extra. The presenter answers
 * through the WorkChangeInterface callbacks: reloadInfo(ChangeBean) picks the status banner and
 * fills every field, and showDialog, dismissDialog and showToast report progress. Leaving by the
 * back arrow or through finishActivity returns RESULT_OK with "isFromDesc" set to "1";
 * DownChangeInfoGetSummaryActivity, which opens this screen for result, then finishes as well.
 */
package com.example.doctorma.moduleWork.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.bean.ChangeAcceptImgUpBean;
import com.example.doctorma.bean.ChangeBean;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.ChangeInfoPresenterImp;
import com.example.doctorma.util.Base64;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.view.MyTextView;

import java.util.ArrayList;

public class DownChangeInfoActivity extends BaseActivity implements View.OnClickListener, WorkInterface.WorkChangeInterface {
    private ChangeInfoPresenterImp presenter;

    private LinearLayout layoutChangeStateBG;
    private ImageView imgChangeState;
    private TextView changeStateTV, reportTimeTV, refuseReasonTV, selectHosTV, acceptNameTV, mobileTV, hosAddressTV, patMobileTV, patAgeTV, patIdCardTV, ksmcTV, chTV, rysjTV, cysjTV, zyysxmTV, zzysxmTV, ryzztzTV, ryzdTV, zlgcTV, cyzdTV, cyqkTV, cyyzTV, patSexTV, selectPatTV, inputPatSexTV, changeStartTimeTV;
    private EditText jzlshTV,changeRemarkET;
    private ConstraintLayout reportTimeInfoCL, refuseReasonInfoCL;
    /**
     * Starts as the "changeState" extra from initData, but reloadInfo overwrites it with the
     * record's check state, and that value drives the banner.
     */
    private String changeState = "";
    /**
     * Loading dialog, created on the first showDialog and reused after that; until then
     * dismissDialog does nothing.
     */
    private Dialog myDialog;
    private String leaveID;
    /**
     * Screen width in pixels, read once in initView through getContext().
     */
    int sw;
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_down_change_info);
        initHead();
        initData();
        initView();
        // Runs last because it uses the presenter created in initView; calling it earlier would
        // dereference a null presenter.
        getData();
    }

    private void initHead() {
        final RelativeLayout headLayout = findViewById(R.id.head_layout);
        MyTextView headTitle = headLayout.findViewById(R.id.head_top_title);
        headTitle.setText("向下转诊详情");
        ImageView back = headLayout.findViewById(R.id.head_top_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same result as finishActivity, so closing by the arrow and closing at the
                // presenter's request look identical to the caller.
                Intent intent = new Intent();
                intent.putExtra("isFromDesc", "1");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        changeState = getIntent().getStringExtra("changeState");
    }

    private void initView() {
        presenter = new ChangeInfoPresenterImp(this);
        sw = getContext().getResources().getDisplayMetrics().widthPixels;
        layoutChangeStateBG = findViewById(R.id.layout_change_state);
        imgChangeState = findViewById(R.id.img_change_state);
        changeStateTV = findViewById(R.id.change_state);

        reportTimeInfoCL = findViewById(R.id.report_time_info);
        refuseReasonInfoCL = findViewById(R.id.refuse_reason_info);
        reportTimeTV = findViewById(R.id.report_time);
        refuseReasonTV = findViewById(R.id.refuse_reason);
        selectHosTV = findViewById(R.id.select_hos);
        acceptNameTV = findViewById(R.id.accept_name);
        mobileTV = findViewById(R.id.mobile);
        hosAddressTV = findViewById(R.id.hos_address);

        selectPatTV = findViewById(R.id.select_pat);
        patSexTV = findViewById(R.id.sex);
        patMobileTV = findViewById(R.id.pat_mobile);
        patAgeTV = findViewById(R.id.age);
        patIdCardTV = findViewById(R.id.id_card);

        jzlshTV = findViewById(R.id.jzlsh);
        ksmcTV = findViewById(R.id.ksmc);
        chTV = findViewById(R.id.zych);
        rysjTV = findViewById(R.id.rysj);
        cysjTV = findViewById(R.id.cysj);
        zyysxmTV = findViewById(R.id.zyys);
        zzysxmTV = findViewById(R.id.zzys);

        ryzztzTV = findViewById(R.id.zyzzjtz);
        // ScrollingMovementMethod lets each long text field scroll inside its own bounds, and the
        // shared onTouchListener keeps the enclosing container from taking over that drag.
        ryzztzTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        ryzztzTV.setOnTouchListener(onTouchListener);
        ryzdTV = findViewById(R.id.ryzd);
        ryzdTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        ryzdTV.setOnTouchListener(onTouchListener);

        zlgcTV = findViewById(R.id.zlgc);
        zlgcTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        zlgcTV.setOnTouchListener(onTouchListener);
        cyzdTV = findViewById(R.id.cyzd);
        cyzdTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        cyzdTV.setOnTouchListener(onTouchListener);

        cyqkTV = findViewById(R.id.cysqk);
        cyqkTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        cyqkTV.setOnTouchListener(onTouchListener);
        cyyzTV = findViewById(R.id.cyyz);
        cyyzTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        cyyzTV.setOnTouchListener(onTouchListener);

        // The remark is an EditText, but here it is filled from the record and scrolls like the
        // text views.
        changeRemarkET = findViewById(R.id.change_remark);
        changeRemarkET.setMovementMethod(ScrollingMovementMethod.getInstance());
        changeRemarkET.setOnTouchListener(onTouchListener);
        changeStartTimeTV = findViewById(R.id.change_time);
    }

    private void getData() {
        String changeID = getIntent().getStringExtra("referralID");
        // The record id comes from the "referralID" extra, which
        // DownChangeInfoGetSummaryActivity.gotoChangeDesc sets; the second argument is always
        // passed as an empty string from this screen.
        presenter.getChangeInfo(changeID,"");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void reloadInfo(ArrayList<ChangeBean> changeBeanList) {
        if (changeBeanList.size() > 0) {

        }
    }

    @Override
    public void reloadInfo(ChangeBean changeBean) {
        // A null record leaves every view as initView left it.
        if(changeBean == null) return;
        changeState = changeBean.getCheckState();
        // The check state chooses the banner: "1" shows the accept drawables and the report time
        // panel, "2" the refuse drawables and the refusal panel, "0" the accept drawables with
        // both panels hidden. Any other value leaves the banner and panels as they were.
        switch (changeState) {
            case "1":
                layoutChangeStateBG.setBackground(getResources().getDrawable(R.drawable.image_down_change_info_accept_bg));
                imgChangeState.setImageDrawable(getResources().getDrawable(R.drawable.icon_down_change_info_accept));
                changeStateTV.setText("已接收");
                reportTimeInfoCL.setVisibility(View.VISIBLE);
                refuseReasonInfoCL.setVisibility(View.GONE);
                reportTimeTV.setText(changeBean.getReportTime());
                break;
            case "2":
                layoutChangeStateBG.setBackground(getResources().getDrawable(R.drawable.image_down_change_info_refuse_bg));
                imgChangeState.setImageDrawable(getResources().getDrawable(R.drawable.icon_down_change_info_refuse));
                changeStateTV.setText("已拒绝");
                // Only the refused state changes the status text colour.
                changeStateTV.setTextColor(getResources().getColor(R.color.change_failed));
                reportTimeInfoCL.setVisibility(View.GONE);
                refuseReasonInfoCL.setVisibility(View.VISIBLE);
                // The check remark serves as the refusal reason here.
                refuseReasonTV.setText(changeBean.getCheckRemark());
                break;
            case "0":
                layoutChangeStateBG.setBackground(getResources().getDrawable(R.drawable.image_down_change_info_accept_bg));
                imgChangeState.setImageDrawable(getResources().getDrawable(R.drawable.icon_down_change_info_accept));
                changeStateTV.setText("待接诊");
                reportTimeInfoCL.setVisibility(View.GONE);
                refuseReasonInfoCL.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The hospital and patient labels get black text together with their values.
        selectHosTV.setText(changeBean.getHospitalName());
        selectHosTV.setTextColor(getResources().getColor(R.color.black));
        acceptNameTV.setText(changeBean.getToDoctorName());
        mobileTV.setText(changeBean.getToDoctorMobile());
        hosAddressTV.setText(changeBean.getAdmitaddress());

        selectPatTV.setText(changeBean.getVisitName());
        selectPatTV.setTextColor(getResources().getColor(R.color.black));
        patSexTV.setText(changeBean.getVisitSex());
        patMobileTV.setText(changeBean .getVisitMobile());
        patAgeTV.setText(changeBean.getVisitAge());
        patIdCardTV.setText(changeBean.getVisitIdCardNo());

        // Values come from the record's getLeaveJson part. Six long narrative fields arrive
        // Base64-encoded and go through the project's Base64.decodeToString before display, while
        // the short fields are shown as stored.
        jzlshTV.setText(changeBean.getLeaveJson().getJzlsh());
        ksmcTV.setText(changeBean.getLeaveJson().getKsmc());
        zyysxmTV.setText(changeBean.getLeaveJson().getZyysxm());
        String cyzdBase64Str = changeBean.getLeaveJson().getCyzd();
        String cyzd = Base64.decodeToString(cyzdBase64Str);
        cyzdTV.setText(cyzd);
        String zyzztzBase64Str = changeBean.getLeaveJson().getRyzztz();
        String ryzztz = Base64.decodeToString(zyzztzBase64Str);
        ryzztzTV.setText(ryzztz);
        zzysxmTV.setText(changeBean.getLeaveJson().getZzysxm());
        String cysqkBase64Str = changeBean.getLeaveJson().getCyqk();
        String cyqk = Base64.decodeToString(cysqkBase64Str);
        cyqkTV.setText(cyqk);
        String ryzdBase64Str = changeBean.getLeaveJson().getRyzd();
        String ryzd = Base64.decodeToString(ryzdBase64Str);
        ryzdTV.setText(ryzd);
        String zlgcBase64Str = changeBean.getLeaveJson().getZlgc();
        String zlgc = Base64.decodeToString(zlgcBase64Str);
        zlgcTV.setText(zlgc);
        jzlshTV.setText(changeBean.getLeaveJson().getJzlsh());
        chTV.setText(changeBean.getLeaveJson().getCh());
        String cyyzBase64Str = changeBean.getLeaveJson().getCyyz();
        String cyyz = Base64.decodeToString(cyyzBase64Str);
        cyyzTV.setText(cyyz);
        rysjTV.setText(changeBean.getLeaveJson().getRysj());
        cysjTV.setText(changeBean.getLeaveJson().getCysj());
        // Remark and start time come from the top-level record, not from the leave JSON.
        changeRemarkET.setText(changeBean.getToRemark());
        changeStartTimeTV.setText(changeBean.getToTime());
    }

    @Override
    public void reloadDownUpInfo(ChangeBean mChange, ChangeAcceptImgUpBean mImgBean) {

    }

    @Override
    public void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("isFromDesc", "1");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showDialog() {
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        MyToast.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public Context getContext() {
        return this;
    }

    // Keeps the parent from intercepting touches while a text field scrolls
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN and MOVE ask the parent not to intercept, so the text field keeps the drag; UP
            // hands interception back. Returning false lets the view's own scrolling and editing
            // still handle the event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    };
}
