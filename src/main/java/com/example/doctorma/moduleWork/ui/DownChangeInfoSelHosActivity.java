/*
 * Runs the hospital-picking step of a downward referral and passes the choice on to the patient
 * step. Tapping the hospital field opens ChangeSelectHosActivity for a result, whose extras fill
 * hosID, doctorId and the name, contact, mobile and address labels. The next button refuses to
 * continue until hosID is set, then starts DownChangeInfoSelPatActivity with hosID and doctorId.
 * When a later step returns RESULT_OK with isFromDesc "1", this screen hands the same result to
 * its own caller and closes, so the whole chain unwinds together. The loading-dialog and toast
 * methods are the callbacks this screen supplies for the presenter interface.
 */
package com.example.doctorma.moduleWork.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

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

/**
 * 向下转诊信息:选择医院
 */
public class DownChangeInfoSelHosActivity extends BaseActivity implements WorkInterface.AddChangeInfoInterface,View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the hospital picker's result from the
     * patient step's result; they only have to differ from each other within this activity.
     */
    private final int HOS = 1;
    private final int SEL_PAT = 2;
    private Dialog myDialog;
    private TextView selectHosTV, acceptNameTV, mobileTV, hosAddressTV, nextBtn;
    private AddChangeInfoPresenterImp addChangeInfoPresenterImp;
    /**
     * Null until a successful hospital pick, and the next button checks it before moving on, so
     * the patient step always receives a hospital id.
     */
    private String hosID;
    /**
     * Set from the same hospital result as hosID and forwarded without a check of its own.
     */
    private String doctorId;
    int sw;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_add_change_info_sel_hos);
        initHead();
        // initView must run before any result arrives, because onActivityResult writes into the
        // TextViews it looks up.
        initView();
        getData();
    }
    private void initHead() {
        RelativeLayout mHeadLayout = findViewById(R.id.head_layout);
        MyTextView head_top_title = mHeadLayout.findViewById(R.id.head_top_title);
        head_top_title.setText("向下转诊信息");
        ImageView head_top_image = mHeadLayout.findViewById(R.id.head_top_image);
        head_top_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownChangeInfoSelHosActivity.this.finish();
            }
        });
    }
    private void initView() {

        // The presenter is given this activity as its view, so any callbacks it makes arrive in
        // the interface methods at the end of this class.
        addChangeInfoPresenterImp = new AddChangeInfoPresenterImp(this);

        selectHosTV = findViewById(R.id.select_hos);
        selectHosTV.setOnClickListener(this);
        acceptNameTV = findViewById(R.id.accept_name);
        mobileTV = findViewById(R.id.mobile);
        hosAddressTV = findViewById(R.id.hos_address);

        nextBtn = findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);


    }
    private void getData() {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_hos:
                Intent intent1 =new Intent(DownChangeInfoSelHosActivity.this,ChangeSelectHosActivity.class);
                startActivityForResult(intent1,HOS);
                break;
            case R.id.next_btn:
                // TextUtils.isEmpty covers both the null value before any pick and an empty id
                // returned by the picker.
                if (TextUtils.isEmpty(hosID)) {
                    showToast("请选择医院");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, DownChangeInfoSelPatActivity.class);
                intent.putExtra("hosID", hosID);
                intent.putExtra("doctorId", doctorId);
                // The patient step is started for a result so that its isFromDesc reply can be
                // handed back up in onActivityResult.
                startActivityForResult(intent, SEL_PAT);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(requestCode==HOS){
            if (resultCode==RESULT_OK){
                // All values come from the picker's extras bundle; hosID and doctorId drive the
                // next step, and the rest are only shown on screen.
                hosID= data.getExtras().getString("hosID");
                doctorId= data.getExtras().getString("doctorId");
                selectHosTV.setText(data.getExtras().getString("hosName"));
                // Setting the text to black marks the hospital field as filled once a choice has
                // come back.
                selectHosTV.setTextColor(getResources().getColor(R.color.black));
                acceptNameTV.setText(data.getExtras().getString("acceptName"));
                mobileTV.setText(data.getExtras().getString("mobile"));
                hosAddressTV.setText(data.getExtras().getString("hosAddress"));
            }
        }
        if(requestCode==SEL_PAT){
            if (resultCode==RESULT_OK){
                // Only the value "1" is passed upward. Any other value, or a cancel, leaves this
                // screen open so a different hospital can be chosen.
                if(data.getExtras().getString("isFromDesc").equals("1")){
                    Intent intent=new Intent();
                    intent.putExtra("isFromDesc","1");
                    setResult(RESULT_OK,intent);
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
        // Finishes with RESULT_OK but an empty intent, so a caller that looks for isFromDesc will
        // not find it on this path.
        setResult(RESULT_OK,new Intent());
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
