/*
 * Drives the doctor's home screen. onCreate builds the views, wires the four entry buttons and
 * opens LoginActivity when no user id is stored. Every onResume calls getData, which either
 * empties both lists and drops the user-centre fragment, or attaches that fragment once and calls
 * reload. reload sends two requests through WorkOperationPresenterImp, which is built with this
 * activity as its view. reloadOperation and reloadCreateOperationList each clear and refill only
 * their own layout, so the two answers can arrive in either order. Photo and permission results
 * are handed on to the fragment.
 */
package com.example.doctorma;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.bean.OperationBean;
import com.example.doctorma.bean.OperationListBean;
import com.example.doctorma.bean.OperationScheduleBean;
import com.example.doctorma.config.C;
import com.example.doctorma.moduleCenter.UserCenterFragment;
import com.example.doctorma.moduleLogin.LoginActivity;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.WorkOperationPresenterImp;
import com.example.doctorma.moduleWork.ui.AcceptRecordHistoryActivity;
import com.example.doctorma.moduleWork.ui.CreateOperationActivity;
import com.example.doctorma.moduleWork.ui.OperationHistoryActivity;
import com.example.doctorma.moduleWork.ui.WorkChangeActivity;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.util.ToolSharePerference;
import com.example.doctorma.util.UploadPersonPhotoUtil;

import java.util.ArrayList;

/**
 * The app's start: the work entries, the doctor's operation schedule and open slots, and the user
 * centre below them.
 */
public class MainActivity extends BaseActivity implements WorkInterface.NurseInterface, View.OnClickListener {

    /**
     * Built once in initView with this activity as its WorkInterface view; every server call made
     * from this screen goes through it.
     */
    private WorkOperationPresenterImp presenter;
    private LinearLayout scheduleLL, slotLL;
    /**
     * Non-null only while the fragment sits in main_user_center; getData keeps the field and the
     * fragment in step, so repeated resumes never add a second copy.
     */
    private UserCenterFragment userCenter;
    /**
     * Created on the first showDialog and reused afterwards, so repeated loads show one dialog
     * instead of stacking new ones.
     */
    private Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android throws when a window feature is
        // requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        initView();
        setListener();
        // Login is opened on top without finishing this screen, so when the user comes back,
        // onResume runs getData again and loads the lists of the user now stored.
        if ("".equals(ToolSharePerference.getStringData(this, C.fileconfig, C.UserID))) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes both lists each time a screen opened
        // from here returns, for example after a slot was created or edited.
        getData();
    }

    private void initView() {
        presenter = new WorkOperationPresenterImp(this);
        scheduleLL = findViewById(R.id.main_schedule);
        slotLL = findViewById(R.id.main_slots);
    }

    private void setListener() {
        findViewById(R.id.main_work_change).setOnClickListener(this);
        findViewById(R.id.main_accept_history).setOnClickListener(this);
        findViewById(R.id.main_operation_history).setOnClickListener(this);
        findViewById(R.id.main_create_operation).setOnClickListener(this);
    }

    /**
     * Shows the lists of the doctor stored now, or none when nobody is stored. The user centre is
     * there only while somebody is stored, and reloads itself in its own onResume.
     */
    private void getData() {
        // When the stored user id is empty, the rows and the fragment of the previous user are
        // cleared so none of their data stays on screen.
        if ("".equals(ToolSharePerference.getStringData(this, C.fileconfig, C.UserID))) {
            scheduleLL.removeAllViews();
            slotLL.removeAllViews();
            if (userCenter != null) {
                // commit only schedules the removal, but the field is cleared at once, so the next
                // resume already treats the fragment as gone and adds a fresh one.
                getSupportFragmentManager().beginTransaction().remove(userCenter).commit();
                userCenter = null;
            }
            return;
        }
        if (userCenter == null) {
            userCenter = new UserCenterFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_user_center, userCenter).commit();
        }
        reload();
    }

    @Override
    public void onClick(View v) {
        // Each button only opens its screen with startActivity; the new data shows up through the
        // reload in onResume, not through onActivityResult.
        switch (v.getId()) {
            case R.id.main_work_change:
                startActivity(new Intent(this, WorkChangeActivity.class));
                break;
            case R.id.main_accept_history:
                startActivity(new Intent(this, AcceptRecordHistoryActivity.class));
                break;
            case R.id.main_operation_history:
                startActivity(new Intent(this, OperationHistoryActivity.class));
                break;
            case R.id.main_create_operation:
                startActivity(new Intent(this, CreateOperationActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera and album request codes are passed on; any other request code is ignored
        // here.
        if (requestCode == UploadPersonPhotoUtil.TAKE_PHOTO || requestCode == UploadPersonPhotoUtil.SELECT_PHOTO) {
            // The user centre starts the camera and the album through this activity.
            userCenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is forwarded whatever its request code, so telling codes apart
        // is left to the fragment.
        userCenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void reload() {
        presenter.getOperationScheduleList();
        presenter.getStopOperationRecordList("", "");
    }

    @Override
    public void reloadOperation(ArrayList<OperationScheduleBean> list) {
        // The rows are rebuilt from scratch on every answer, so a list that got shorter leaves no
        // stale rows behind.
        scheduleLL.removeAllViews();
        for (OperationScheduleBean bean : list) {
            // For a slot with bespeakNum "2" and totalNum "6" the header ends in "已预约 2/6"; both
            // numbers are joined as text and never parsed.
            StringBuilder text = new StringBuilder(bean.getServiceTime() + " " + bean.getDateTypeStr()
                    + "  已预约 " + bean.getBespeakNum() + "/" + bean.getTotalNum());
            // Each booking adds an indented line inside the same TextView, so a slot with three
            // bookings becomes one four-line row.
            for (OperationBean bespeak : bean.getBespeakList()) {
                text.append("\n    ").append(bespeak.getVisitName()).append(" ").append(bespeak.getBespeakStateStr());
            }
            addRow(scheduleLL, text.toString());
        }
    }

    @Override
    public void reloadCreateOperationList(OperationListBean operationListBean) {
        slotLL.removeAllViews();
        // Both listeners of a row capture that row's final bean, so edit and close always act on
        // the slot that was tapped.
        for (final OperationScheduleBean bean : operationListBean.getTable()) {
            View item = LayoutInflater.from(this).inflate(R.layout.list_item_main_slot, slotLL, false);
            ((TextView) item.findViewById(R.id.slot_info)).setText(bean.getServiceTime() + " " + bean.getDateTypeStr()
                    + "  ￥" + bean.getAmount());
            item.findViewById(R.id.slot_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same screen as main_create_operation, but with the slot's id,
                    // serviceTime, dateType and amount as extras.
                    Intent intent = new Intent(MainActivity.this, CreateOperationActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("serviceTime", bean.getServiceTime());
                    intent.putExtra("dateType", bean.getDateType());
                    intent.putExtra("amount", bean.getAmount());
                    startActivity(intent);
                }
            });
            item.findViewById(R.id.slot_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the slot id with the fixed second argument "1"; the row stays on
                    // screen until the next reload rebuilds the list.
                    presenter.stopOperation(bean.getId(), "1");
                }
            });
            slotLL.addView(item);
        }
    }

    private void addRow(LinearLayout parent, String text) {
        TextView row = new TextView(this);
        row.setText(text);
        // setPadding takes pixels, so the 8 above and below each row does not scale with screen
        // density.
        row.setPadding(0, 8, 0, 8);
        parent.addView(row);
    }

    @Override
    public void reloadOperationRecord(ArrayList<OperationBean> list) {
    }

    @Override
    public void finishActivity() {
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
}
