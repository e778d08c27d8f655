/*
 * Shows one referral record, picked by the "referralID" intent extra, and lets the user submit a
 * check result for it. onCreate builds the header and binds every view, then asks
 * ChangeInfoPresenterImp for the record. The presenter answers through reloadInfo(ChangeBean),
 * which sets the status banner from the check state and fills the hospital, patient and discharge
 * fields, Base64-decoding the long text ones. The check button opens a
 * DatePickDialogForChangeCheck, whose confirm callback sends the chosen state, remark and report
 * time back through the presenter. Both the back arrow and finishActivity return RESULT_OK with
 * "isFromDesc" set to "1" before closing.
 */
package com.example.doctorma.moduleWork.ui;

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
import com.example.doctorma.util.widget.DatePickDialogForChangeCheck;
import com.example.doctorma.util.widget.OnChangeLisener;
import com.example.doctorma.util.widget.bean.DateType;
import com.example.doctorma.view.MyTextView;

import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as the presenter's view through WorkChangeInterface, which covers data callbacks, the
 * loading dialog, toasts and closing, and as the click listener for the check button.
 */
public class AcceptChangeInfoActivity extends BaseActivity implements View.OnClickListener, WorkInterface.WorkChangeInterface {
    private MyTextView checkBtn;
    /**
     * Holds the check state from the last reloadInfo call. "0", "1" and "2" each select a banner
     * style; any other value leaves the banner as the layout defines it.
     */
    private String changeState = "";
    private Dialog myDialog;
    private LinearLayout layoutChangeStateBG;
    private ConstraintLayout reportTimeInfoCL;
    private ConstraintLayout refuseReasonInfoCL;
    private ImageView imgChangeState;
    private TextView reportTimeTV;
    private TextView refuseReasonTV;
    private TextView acceptDeptTV;
    private TextView acceptDocNameTV;
    private TextView acceptDocTitleTV;
    private TextView patSexTV;
    private TextView patMobileTV;
    private TextView patAgeTV;
    private TextView changeStateTV;
    private TextView selectHosTV;
    private TextView selectPatTV;
    private EditText jzlshTV;
    private TextView ksmcTV;
    private TextView chTV;
    private TextView rysjTV;
    private TextView cysjTV;
    private TextView zyysxmTV;
    private TextView zzysxmTV;
    private TextView ryzztzTV;
    private TextView ryzdTV;
    private TextView zlgcTV;
    private TextView cyzdTV;
    private TextView cyqkTV;
    private TextView cyyzTV;
    private EditText changeRemarkET;
    private TextView changeStartTimeTV;
    int index;
    int screenWidth;
    private ChangeInfoPresenterImp presenter;
    private String leaveID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. initView creates the presenter and binds the views, so
        // it must run before getData. Otherwise the request would hit a null presenter, and the
        // callback would write to views that are not yet bound.
        super.onCreate(savedInstanceState);
        // Registers this activity with the shared ExitApp instance.
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_accept_change_info);
        initHead();
        initData();
        initView();
        getData();

    }

    private void initHead() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.head_layout);
        MyTextView title = (MyTextView) rl.findViewById(R.id.head_top_title);
        title.setText("接诊详情");
        ImageView imgBack = (ImageView) rl.findViewById(R.id.head_top_image);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same result as finishActivity, so the caller sees no difference
                // between the back arrow and a close requested by the presenter.
                Intent intent = new Intent();
                intent.putExtra("isFromDesc", "1");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
    }

    private void initView() {
        // Passes this activity as the view, so the presenter's callbacks land in reloadInfo,
        // showDialog, dismissDialog, showToast and finishActivity.
        presenter = new ChangeInfoPresenterImp(this);
        // getContext returns this activity, so the width is read from the activity's own display
        // metrics.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        layoutChangeStateBG = (LinearLayout) findViewById(R.id.layout_change_state);
        imgChangeState = (ImageView) findViewById(R.id.img_change_state);
        changeStateTV = (TextView) findViewById(R.id.change_state);
        reportTimeInfoCL = (ConstraintLayout) findViewById(R.id.report_time_info);
        refuseReasonInfoCL = (ConstraintLayout) findViewById(R.id.refuse_reason_info);
        reportTimeTV = (TextView) findViewById(R.id.report_time);
        refuseReasonTV = (TextView) findViewById(R.id.refuse_reason);
        /**
         * 基本信息
         */
        selectHosTV = (TextView) findViewById(R.id.select_hos);
        acceptDeptTV = (TextView) findViewById(R.id.accept_dept_name);
        acceptDocNameTV = (TextView) findViewById(R.id.accept_doc_name);
        acceptDocTitleTV = (TextView) findViewById(R.id.accept_doc_title);
        selectPatTV = (TextView) findViewById(R.id.select_pat);
        patSexTV = (TextView) findViewById(R.id.sex);
        patMobileTV = (TextView) findViewById(R.id.pat_mobile);
        patAgeTV = (TextView) findViewById(R.id.age);

        /**
         * 西医信息
         */
        jzlshTV = (EditText) findViewById(R.id.jzlsh);
        ksmcTV = (TextView) findViewById(R.id.ksmc);
        chTV = (TextView) findViewById(R.id.zych);
        rysjTV = (TextView) findViewById(R.id.rysj);
        cysjTV = (TextView) findViewById(R.id.cysj);
        zyysxmTV = (TextView) findViewById(R.id.zyys);
        zzysxmTV = (TextView) findViewById(R.id.zzys);
        ryzztzTV = (TextView) findViewById(R.id.zyzzjtz);
        // Lets long admission text scroll inside the TextView's own bounds. The shared touch
        // listener then keeps the outer container from taking that drag.
        ryzztzTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        //在层级的下面的scrollView滑动
        ryzztzTV.setOnTouchListener(onTouchListener);
        ryzdTV = (TextView) findViewById(R.id.ryzd);
        ryzdTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        //在层级的下面的scrollView滑动
        ryzdTV.setOnTouchListener(onTouchListener);
        zlgcTV = (TextView) findViewById(R.id.zlgc);
        zlgcTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        //在层级的下面的scrollView滑动
        zlgcTV.setOnTouchListener(onTouchListener);
        cyzdTV = (TextView) findViewById(R.id.cyzd);
        cyzdTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        //在层级的下面的scrollView滑动
        cyzdTV.setOnTouchListener(onTouchListener);
        cyqkTV = (TextView) findViewById(R.id.cysqk);
        cyqkTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        //在层级的下面的scrollView滑动
        cyqkTV.setOnTouchListener(onTouchListener);
        cyyzTV = (TextView) findViewById(R.id.cyyz);
        cyyzTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        //在层级的下面的scrollView滑动
        cyyzTV.setOnTouchListener(onTouchListener);
        changeRemarkET = (EditText) findViewById(R.id.change_remark);
        // The remark field is an EditText, but it gets the same inner scrolling and touch handling
        // as the read-only text fields.
        changeRemarkET.setMovementMethod(ScrollingMovementMethod.getInstance());
        //在层级的下面的scrollView滑动
        changeRemarkET.setOnTouchListener(onTouchListener);
        /**
         * 备注信息
         */
        changeStartTimeTV = (TextView) findViewById(R.id.change_time);
        // check_btn is the only view given this click listener, so onClick has just one case to
        // handle.
        checkBtn = (MyTextView) findViewById(R.id.check_btn);
        checkBtn.setOnClickListener(this);
    }

    private void getData() {
        // The same extra is read again when the check is submitted, so both requests target the
        // same referral.
        String downReferralID = getIntent().getStringExtra("referralID");
        // The second argument is always an empty string on this screen.
        presenter.getChangeInfo(downReferralID, "");
    }

    /**
     * 诊间scrollView嵌套层级
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the event unconsumed, so the view's movement method still
            // performs the scroll.
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.check_btn:
                showDateDialog();
                break;
        }

    }

    /**
     * Rebuilt on every click of the check button, so nothing typed or picked in the dialog carries
     * over between openings.
     */
    private DatePickDialogForChangeCheck dialogForChangeCheck;

    /**
     * 审核dialog
     */
    private void showDateDialog() {

        dialogForChangeCheck = new DatePickDialogForChangeCheck(this);
        dialogForChangeCheck.setYearLimt(2);
        dialogForChangeCheck.setTitle("审核");
        // Year-month-day picking, with the date shown in the "yyyy-MM-dd" format set on the next
        // line.
        dialogForChangeCheck.setType(DateType.TYPE_YMD);
        dialogForChangeCheck.setMessageFormat("yyyy-MM-dd");
        dialogForChangeCheck.setOnChangeLisener(new OnChangeLisener() {
            @Override
            public void onChanged(Date date) {

            }
        });
        dialogForChangeCheck.setOnSureLisener(new DatePickDialogForChangeCheck.OnSureLisener() {
            @Override
            public void onSure(String checkState, String remark, String reportTime) {
                presenter.checkDownReferral(getIntent().getStringExtra("referralID"), checkState,
                        remark, reportTime);
            }
        });
        dialogForChangeCheck.show();
    }

    @Override
    public void reloadInfo(ArrayList<ChangeBean> list) {
        if (list.size() > 0) {

        }
    }

    @Override
    public void reloadInfo(ChangeBean changeBean) {
        // A null record returns at once and leaves every view as it was.
        if (changeBean == null) {
            return;
        }

        changeState = changeBean.getCheckState();
        // The three states are waiting (0), accepted (1) and refused (2). Each state decides the
        // banner's background and icon, which info row is visible, and whether the check button
        // shows. Only the waiting state keeps the button visible.
        switch (changeState) {
            case "0":
                /**
                 * 待接收
                 */
                layoutChangeStateBG.setBackground(getResources().getDrawable(R.drawable.image_down_change_info_accept_bg));
                imgChangeState.setImageDrawable(getResources().getDrawable(R.drawable.icon_down_change_info_accept));
                changeStateTV.setText("待接收");

                // While the referral is still waiting, there is no report time and no refusal
                // reason yet, so both rows are hidden.
                reportTimeInfoCL.setVisibility(View.GONE);
                refuseReasonInfoCL.setVisibility(View.GONE);
                checkBtn.setVisibility(View.VISIBLE);
                break;
            case "1":
                /**
                 * 已接收
                 */
                layoutChangeStateBG.setBackground(getResources().getDrawable(R.drawable.image_down_change_info_accept_bg));
                imgChangeState.setImageDrawable(getResources().getDrawable(R.drawable.icon_down_change_info_accept));
                changeStateTV.setText("已接收");
                reportTimeInfoCL.setVisibility(View.VISIBLE);
                refuseReasonInfoCL.setVisibility(View.GONE);
                // The report time row appears only for accepted referrals.
                reportTimeTV.setText(changeBean.getReportTime());

                checkBtn.setVisibility(View.GONE);
                break;
            case "2":
                /**
                 * 已拒绝
                 */
                layoutChangeStateBG.setBackground(getResources().getDrawable(R.drawable.image_down_change_info_refuse_bg));
                imgChangeState.setImageDrawable(getResources().getDrawable(R.drawable.icon_down_change_info_refuse));
                changeStateTV.setText("已拒绝");
                changeStateTV.setTextColor(getResources().getColor(R.color.change_failed));
                reportTimeInfoCL.setVisibility(View.GONE);
                refuseReasonInfoCL.setVisibility(View.VISIBLE);
                // For refused referrals, the check remark is shown as the refusal reason.
                refuseReasonTV.setText(changeBean.getCheckRemark());

                checkBtn.setVisibility(View.GONE);
                break;
        }
        // From here on, the fields are filled whatever the state, including states that match no
        // case above.
        selectHosTV.setText(changeBean.getHospitalName());
        selectHosTV.setTextColor(getResources().getColor(R.color.black));
        acceptDeptTV.setText(changeBean.getDeptName());
        acceptDocNameTV.setText(changeBean.getDoctorName());
        acceptDocTitleTV.setText(changeBean.getDoctorAcademicTitleName());
        selectPatTV.setText(changeBean.getVisitName());
        selectPatTV.setTextColor(getResources().getColor(R.color.black));
        patSexTV.setText(changeBean.getVisitSex());
        patMobileTV.setText(changeBean.getVisitMobile());
        patAgeTV.setText(changeBean.getVisitAge());
        // The clinical fields come from the nested leave record, not from the referral itself.
        jzlshTV.setText(changeBean.getLeaveJson().getJzlsh());

        ksmcTV.setText(changeBean.getLeaveJson().getKsmc());
        zyysxmTV.setText(changeBean.getLeaveJson().getZyysxm());

        // Discharge diagnosis, admission symptoms, discharge condition, admission diagnosis,
        // treatment course and discharge orders arrive Base64-encoded and are decoded before
        // display. The remaining leave fields are shown as they come.
        String cyzdDecode = Base64.decodeToString(changeBean.getLeaveJson().getCyzd());
        cyzdTV.setText(cyzdDecode);
        String ryzztzDecode = Base64.decodeToString(changeBean.getLeaveJson().getRyzztz());
        ryzztzTV.setText(ryzztzDecode);
        zzysxmTV.setText(changeBean.getLeaveJson().getZzysxm());
        String cyqkDecode = Base64.decodeToString(changeBean.getLeaveJson().getCyqk());
        cyqkTV.setText(cyqkDecode);
        String ryzdDecode = Base64.decodeToString(changeBean.getLeaveJson().getRyzd());
        ryzdTV.setText(ryzdDecode);
        String zlgcDecode = Base64.decodeToString(changeBean.getLeaveJson().getZlgc());
        zlgcTV.setText(zlgcDecode);
        jzlshTV.setText(changeBean.getLeaveJson().getJzlsh());
        chTV.setText(changeBean.getLeaveJson().getCh());
        String cyyzDecode = Base64.decodeToString(changeBean.getLeaveJson().getCyyz());
        cyyzTV.setText(cyyzDecode);
        rysjTV.setText(changeBean.getLeaveJson().getRysj());
        cysjTV.setText(changeBean.getLeaveJson().getCysj());
        // The referral's own remark and time fill the note section at the bottom.
        changeRemarkET.setText(changeBean.getToRemark());
        changeStartTimeTV.setText(changeBean.getToTime());

    }

    @Override
    public void reloadDownUpInfo(ChangeBean changeBean, ChangeAcceptImgUpBean changeAcceptImgUpBean) {

    }

    @Override
    public void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("isFromDesc", "1");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDialog() {
        if (null == myDialog) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (null != myDialog) {
            myDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        MyToast.showToast(this, msg, Toast.LENGTH_SHORT);
    }
}
