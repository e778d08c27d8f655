/*
 * Collects the patient for a downward referral, either by picking an existing one or by typing one
 * in, and sends it on to the summary step. A radio group switches between the picker layout and
 * the manual-entry layout. In picker mode, ChangeSelectPatActivity returns the patient's ids and
 * details, which are stored and shown. In input mode, the name, ID number and mobile are typed,
 * and isSex derives a sex code from the ID number. The next button checks whichever mode is
 * active, adds the hosID and doctorId this screen was started with, and starts
 * DownChangeInfoGetSummaryActivity. An isFromDesc "1" result is passed back up the same way the
 * hospital step does.
 */
package com.example.doctorma.moduleWork.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.bean.OutHospitalBean;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.AddChangeInfoPresenterImp;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.view.MyTextView;

import java.util.ArrayList;

public class DownChangeInfoSelPatActivity extends BaseActivity implements WorkInterface.AddChangeInfoInterface, View.OnClickListener {

    /**
     * Request codes for the summary step and the patient picker. SEL_PAT has the same value as in
     * the hospital screen, which is harmless because each activity receives results only for the
     * requests it started itself.
     */
    private final int SUMMARY = 1;
    private final int SEL_PAT = 2;
    private Dialog myDialog;
    private AddChangeInfoPresenterImp addChangeInfoPresenterImp;
    private TextView nextBtn, selectPatTV, patSexTV, patAgeTV, patMobileTV, patIdCardTV, inputPatSexTV;
    private EditText inputPatNameET, inputPatMobileET, inputPatIdCardET;

    private ConstraintLayout selPatCL, inputPatCL;

    private RadioGroup radiogroup;
    private RadioButton selPat, inputPat;
    int sw;
    /**
     * Filled only by a successful patient pick. In picker mode the next button needs visitID,
     * while patID is forwarded without a check.
     */
    private String patID;
    private String visitID;
    /**
     * These keep the picked patient's name, mobile, sex and ID number copied from the result
     * extras; the labels on screen are set separately from the same extras.
     */
    private String visitName;
    private String visitMobile;
    private String visitSex;
    private String visitIdCardNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_add_change_info_sel_pat);
        initHead();
        initView();
    }

    private void initHead() {
        RelativeLayout mHeadLayout = findViewById(R.id.head_layout);
        MyTextView head_top_title = mHeadLayout.findViewById(R.id.head_top_title);
        head_top_title.setText("向下转诊信息");
        ImageView head_top_image = mHeadLayout.findViewById(R.id.head_top_image);
        head_top_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownChangeInfoSelPatActivity.this.finish();
            }
        });
    }

    private void initView() {

        addChangeInfoPresenterImp = new AddChangeInfoPresenterImp(this);

        selectPatTV = findViewById(R.id.select_pat);
        selectPatTV.setOnClickListener(this);
        patSexTV = findViewById(R.id.sex);
        patMobileTV = findViewById(R.id.mobile);
        patAgeTV = findViewById(R.id.age);
        patIdCardTV = findViewById(R.id.id_card);
        inputPatSexTV = findViewById(R.id.sex_input);
        inputPatNameET = findViewById(R.id.pat_name_input);
        inputPatIdCardET = findViewById(R.id.id_card_input);
        // The ID number is checked only when focus leaves the field. A number isSex cannot read
        // shows a toast but does not clear the field or block the next button. Any other sets the
        // sex label from isSex.
        inputPatIdCardET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    return;
                } else {
                    int sex = isSex(inputPatIdCardET.getText().toString());
                    if (sex == 0) {
                        showToast("请输入正确的身份证号");
                        return;
                    } else {
                        // isSex returns 1 or 2 here, never 0. Anything other than 1 is shown as 女.
                        if (sex == 1) {
                            inputPatSexTV.setText("男");
                        } else {
                            inputPatSexTV.setText("女");
                        }
                    }
                }
            }
        });

        inputPatMobileET = findViewById(R.id.mobile_input);


        selPatCL = findViewById(R.id.sel_pat_layout);
        // The starting layout state matches the radio button checked below: picker layout shown
        // and entry layout hidden.
        selPatCL.setVisibility(View.VISIBLE);
        inputPatCL = findViewById(R.id.input_pat_layout);
        inputPatCL.setVisibility(View.GONE);


        nextBtn = findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);


        radiogroup = findViewById(R.id.radio_group);
        selPat = findViewById(R.id.sel_pat);
        // These setChecked calls run before the change listener is attached, so they do not fire
        // it; that is why the visibility is set directly above.
        selPat.setChecked(true);
        inputPat = findViewById(R.id.input_pat);
        inputPat.setChecked(false);
        // 切换选择患者与输入患者的布局
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the visibility of the two layouts changes, so values typed or picked in the
                // hidden mode are kept if the user switches back.
                switch (checkedId) {
                    case R.id.sel_pat:
                        selPatCL.setVisibility(View.VISIBLE);
                        inputPatCL.setVisibility(View.GONE);

                        break;
                    case R.id.input_pat:
                        selPatCL.setVisibility(View.GONE);
                        inputPatCL.setVisibility(View.VISIBLE);

                        break;
                }
            }
        });

    }


    /**
     * 根据18位身份证号获取性别:1 男,2 女,0 无法判断
     */
    public static int isSex(String cardNumber) {
        // Returns 0 for null, empty, any length other than 18, or a 17th character that is not a
        // digit. Otherwise the result depends only on whether that character is odd or even. For
        // example, 7 in that place gives 1 and 4 gives 2.
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() != 18 || !Character.isDigit(cardNumber.charAt(16))) {

            return 0;
        }
        // Index 16 is the 17th character, a digit here.
        String sexNumber = cardNumber.substring(16, 17);
        if (Integer.parseInt(sexNumber) % 2 == 0) {
            return 2;
        } else {
            return 1;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_pat:
                Intent intent1 = new Intent(DownChangeInfoSelPatActivity.this, ChangeSelectPatActivity.class);
                startActivityForResult(intent1, SEL_PAT);
                break;
            case R.id.next_btn:
                Intent intent = new Intent();
                intent.setClass(this, DownChangeInfoGetSummaryActivity.class);
                // hosID and doctorId are taken from the intent that started this screen, where the
                // hospital step put them.
                intent.putExtra("hosID", getIntent().getStringExtra("hosID"));
                intent.putExtra("doctorId", getIntent().getStringExtra("doctorId"));

                // A RadioGroup keeps only one of its buttons checked, so only one of the two
                // blocks below adds patient extras to the intent.
                if (inputPat.isChecked()) {
                    if (TextUtils.isEmpty(inputPatNameET.getText())) {
                        showToast("请输入患者姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(inputPatIdCardET.getText())) {
                        showToast("请输入患者身份证");
                        return;
                    }
                    if (TextUtils.isEmpty(inputPatMobileET.getText())) {
                        showToast("请输入患者手机号");
                        return;
                    }
                    intent.putExtra("visitName",inputPatNameET.getText().toString());
                    intent.putExtra("visitMobile",inputPatMobileET.getText().toString());
                    // The sex code is sent as a string. For example, an ID whose 17th digit is 3
                    // sends "1", and a number isSex cannot read sends "0", because this step does
                    // not rerun the ID check.
                    intent.putExtra("visitSex",isSex(inputPatIdCardET.getText().toString())+"");
                    intent.putExtra("visitIdCardNo",inputPatIdCardET.getText().toString());

                }
                if (selPat.isChecked()) {
                    // In picker mode only visitID is checked; a pick that returns no visit id
                    // stops here with a toast.
                    if (TextUtils.isEmpty(visitID)) {
                        showToast("请选择患者");
                        return;
                    }
                    intent.putExtra("visitID", visitID);
                    intent.putExtra("patID", patID);

                }
                startActivityForResult(intent, SUMMARY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == SEL_PAT) {
            if (resultCode == RESULT_OK) {
                // The picker's keys differ from the ones sent forward: visitId becomes visitID and
                // patientId becomes patID in the summary intent.
                visitID=data.getStringExtra("visitId");
                patID=data.getStringExtra("patientId");
                visitName=data.getStringExtra("patName");
                visitMobile=data.getStringExtra("patMobile");
                visitSex=data.getStringExtra("patSex");
                visitIdCardNo=data.getStringExtra("patIdCard");



                // The labels are filled from the same result extras, and the text turns black to
                // show that a patient has been chosen.
                selectPatTV.setText(data.getExtras().getString("patName"));
                selectPatTV.setTextColor(getResources().getColor(R.color.black));
                patSexTV.setText(data.getExtras().getString("patSex"));
                patAgeTV.setText(data.getExtras().getString("patAge"));
                patMobileTV.setText(data.getExtras().getString("patMobile"));
                patIdCardTV.setText(data.getExtras().getString("patIdCard"));

            }
        }
        if (requestCode == SUMMARY) {
            if (resultCode == RESULT_OK) {
                // Only the value "1" closes this screen and passes RESULT_OK with isFromDesc "1"
                // up to the hospital step, which makes the same check.
                if (data.getExtras().getString("isFromDesc").equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("isFromDesc", "1");
                    setResult(RESULT_OK, intent);
                    this.finish();
                }

            }
        }
        // The base class still receives every result after this screen has handled its own request
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void finishActivity() {
        // Finishes with RESULT_OK and an empty intent, so no isFromDesc extra reaches the hospital
        // step on this path.
        setResult(RESULT_OK, new Intent());
        this.finish();
    }

    @Override
    public void gotoChangeDesc(String changeID) {

    }

    @Override
    public void reloadChangeInfo(ArrayList<OutHospitalBean> list) {

    }

    @Override
    public void showDialog() {
        // The loading dialog is built on first use and reused afterwards, so repeated show calls
        // do not stack new dialogs.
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
