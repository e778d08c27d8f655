/*
 * Collects a discharge summary for a downward referral and submits the referral. initView copies
 * the target hospital, doctor and patient details from Intent extras, turning each missing one
 * into an empty string, and binds the views to an AddChangeInfoPresenterImp. Tapping get_info asks
 * the presenter for the summary matching the number typed in jzlshTV, and reloadChangeInfo fills
 * the read-only fields with it. Tapping add_change_btn sends the stored details with the remark
 * and that number. gotoChangeDesc opens DownChangeInfoActivity for result, and when that screen
 * returns RESULT_OK this one closes too, passing on the "isFromDesc" flag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.bean.OutHospitalBean;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.AddChangeInfoPresenterImp;
import com.example.doctorma.util.Base64;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.view.MyTextView;

import java.util.ArrayList;

public class DownChangeInfoGetSummaryActivity extends BaseActivity implements
        WorkInterface.AddChangeInfoInterface, View.OnClickListener {
    private AddChangeInfoPresenterImp addChangeInfoPresenterImp;

    private TextView ksmcTV, chTV, rysjTV, cysjTV, zyysxmTV, zzysxmTV, ryzztzTV, ryzdTV, zlgcTV, cyzdTV, cyqkTV, cyyzTV;
    private TextView getInfoTV, addChangeBtn;
    private EditText jzlshTV, changeRemarkET;
    /**
     * The ids and patient details sent by addChangeInfo; initView fills them from extras, so a
     * missing extra is sent as "".
     */
    private String hosID, toDoctorId, visitID, patID, visitName, visitMobile, visitSex, visitIdCardNo, visitFromHospital;
    private Dialog myDialog;
    int sw;

    /**
     * Request code for the DownChangeInfoActivity started in gotoChangeDesc; onActivityResult
     * reacts only to this code.
     */
    private final int DESC = 1;
    private final int PAT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_add_change_info_get_summary);
        initHead();
        initView();
        getData();
    }

    private void initHead() {
        RelativeLayout headLayout = findViewById(R.id.head_layout);
        MyTextView headTitle = headLayout.findViewById(R.id.head_top_title);
        headTitle.setText("向下转诊信息");
        ImageView back = headLayout.findViewById(R.id.head_top_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Converts dp to pixels, rounding half away from zero: with a density of 2.0, 10.3dp gives
     * (int)(20.6 + 0.5) = 21, and -10.3dp is rounded on its magnitude and negated to -21. Plain
     * truncation would instead move a negative value toward zero.
     */
    public static int dp2px(Context context, float dpF) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dpF < 0 ? -(int) (-dpF * scale + 0.5f) : (int) (dpF * scale + 0.5f);
    }

    private void initView() {
        // Each extra is read twice; a null result is replaced by "", so later string use never
        // sees null.
        hosID = getIntent().getStringExtra("hosID") == null ? "" : getIntent().getStringExtra("hosID");
        toDoctorId = getIntent().getStringExtra("doctorId") == null ? "" : getIntent().getStringExtra("doctorId");
        visitID = getIntent().getStringExtra("visitID") == null ? "" : getIntent().getStringExtra("visitID");
        patID = getIntent().getStringExtra("patID") == null ? "" : getIntent().getStringExtra("patID");
        visitName = getIntent().getStringExtra("visitName") == null ? "" : getIntent().getStringExtra("visitName");
        visitMobile = getIntent().getStringExtra("visitMobile") == null ? "" : getIntent().getStringExtra("visitMobile");
        visitSex = getIntent().getStringExtra("visitSex") == null ? "" : getIntent().getStringExtra("visitSex");
        visitIdCardNo = getIntent().getStringExtra("visitIdCardNo") == null ? "" : getIntent().getStringExtra("visitIdCardNo");
        addChangeInfoPresenterImp = new AddChangeInfoPresenterImp(this);

        getInfoTV = findViewById(R.id.get_info);
        getInfoTV.setOnClickListener(this);
        addChangeBtn = findViewById(R.id.add_change_btn);
        addChangeBtn.setOnClickListener(this);

        jzlshTV = findViewById(R.id.jzlsh);

        ksmcTV = findViewById(R.id.ksmc);      // 科室名称
        chTV = findViewById(R.id.zych);        // 床号
        rysjTV = findViewById(R.id.rysj);      // 入院时间
        cysjTV = findViewById(R.id.cysj);       // 出院时间
        zyysxmTV = findViewById(R.id.zyys);      // 住院医生
        zzysxmTV = findViewById(R.id.zzys);     // 主治医生
        ryzztzTV = findViewById(R.id.zyzzjtz);
        ryzztzTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        ryzztzTV.setOnTouchListener(onTouchListener);
        ryzdTV = findViewById(R.id.ryzd);        // 入院诊断
        ryzdTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        ryzdTV.setOnTouchListener(onTouchListener);
        zlgcTV = findViewById(R.id.zlgc);        // 诊疗过程
        zlgcTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        zlgcTV.setOnTouchListener(onTouchListener);
        cyzdTV = findViewById(R.id.cyzd);       // 出院诊断
        cyzdTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        cyzdTV.setOnTouchListener(onTouchListener);
        cyqkTV = findViewById(R.id.cysqk);   // 出院时情况
        cyqkTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        cyqkTV.setOnTouchListener(onTouchListener);
        cyyzTV = findViewById(R.id.cyyz);       // 出院医嘱
        cyyzTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        cyyzTV.setOnTouchListener(onTouchListener);
        changeRemarkET = findViewById(R.id.change_remark);      // 向下转诊说明
        changeRemarkET.setMovementMethod(ScrollingMovementMethod.getInstance());
        changeRemarkET.setOnTouchListener(onTouchListener);
    }

    private void getData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_change_btn:
                // Sends the current text of the remark and number fields, so edits made after
                // fetching the summary are what get submitted.
                addChangeInfoPresenterImp.addChangeInfo(visitID, patID, visitName, visitMobile, visitSex, visitIdCardNo,
                        hosID, toDoctorId, changeRemarkET.getText().toString(), jzlshTV.getText().toString());
                break;

            case R.id.get_info:
                // The answer arrives later through reloadChangeInfo, not as a return value.
                addChangeInfoPresenterImp.getOutInfo(jzlshTV.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Once the detail screen closes with RESULT_OK, this screen returns the same "isFromDesc"
        // flag and finishes, so both close together. super is still called for every result.
        if (requestCode == DESC && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("isFromDesc", "1");
            setResult(Activity.RESULT_OK, intent);
            finish();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void reloadChangeInfo(ArrayList<OutHospitalBean> changeBeanList) {
        // Reads only the first element, so the list must hold at least one summary. Six narrative
        // fields are Base64-decoded before display, and the times come from the preformatted Str
        // getters.
        ksmcTV.setText(changeBeanList.get(0).getKsmc());
        zyysxmTV.setText(changeBeanList.get(0).getZyysxm());
        String cyzdBase64Str = changeBeanList.get(0).getCyzd();
        String cyzd = Base64.decodeToString(cyzdBase64Str);
        cyzdTV.setText(cyzd);
        String zyzztzBase64Str = changeBeanList.get(0).getRyzztz();
        String ryzztz = Base64.decodeToString(zyzztzBase64Str);
        ryzztzTV.setText(ryzztz);
        zzysxmTV.setText(changeBeanList.get(0).getZzysxm());
        String cysqkBase64Str = changeBeanList.get(0).getCyqk();
        String cyqk = Base64.decodeToString(cysqkBase64Str);
        cyqkTV.setText(cyqk);
        String ryzdBase64Str = changeBeanList.get(0).getRyzd();
        String ryzd = Base64.decodeToString(ryzdBase64Str);
        ryzdTV.setText(ryzd);
        String zlgcBase64Str = changeBeanList.get(0).getZlgc();
        String zlgc = Base64.decodeToString(zlgcBase64Str);
        zlgcTV.setText(zlgc);
        // Replaces the typed number with the one on the returned summary.
        jzlshTV.setText(changeBeanList.get(0).getJzlsh());
        chTV.setText(changeBeanList.get(0).getCh());
        String cyyzBase64Str = changeBeanList.get(0).getCyyz();
        String cyyz = Base64.decodeToString(cyyzBase64Str);
        cyyzTV.setText(cyyz);
        rysjTV.setText(changeBeanList.get(0).getRysjStr());
        cysjTV.setText(changeBeanList.get(0).getCysjStr());
    }

    @Override
    public void gotoChangeDesc(String leaveID) {
        Intent intent = new Intent();
        intent.setClass(DownChangeInfoGetSummaryActivity.this, DownChangeInfoActivity.class);
        // "referralID" is the extra that DownChangeInfoActivity.getData reads to load the new
        // referral.
        intent.putExtra("referralID", leaveID);
        startActivityForResult(intent, DESC);
    }

    @Override
    public void finishActivity() {
        // Unlike the close after the detail screen, this result carries no "isFromDesc" extra.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showDialog() {
        // Creates the loading dialog on first use and reuses it after that.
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
            // Same gesture handling as the detail screen: the parent may not intercept from DOWN
            // through MOVE, UP releases it, and returning false leaves scrolling to the view.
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
