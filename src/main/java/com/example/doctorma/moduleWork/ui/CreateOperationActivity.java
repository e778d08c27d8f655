/*
 * Form for publishing a new out-of-hospital operation slot, or for editing one, depending on
 * whether the "id" intent extra is non-empty. In edit mode, initView prefills the date, the time
 * slot and the amount from intent extras. The date picker stores the chosen day in startTime, and
 * the slot picker turns 上午/下午 into dateType "1"/"2". The submit button checks these three fields
 * in order, then passes them to presenter.createOperation together with the id, which is empty
 * when creating. finishActivity returns RESULT_OK to the caller.
 */
package com.example.doctorma.moduleWork.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.bean.OperationListBean;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.CreateoperationPresenterImp;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.util.widget.DatePickDialog1;
import com.example.doctorma.util.widget.OnChangeLisener;
import com.example.doctorma.util.widget.bean.DateType;
import com.example.doctorma.view.DelEditText;
import com.example.doctorma.view.MyTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreateOperationActivity extends BaseActivity implements WorkInterface.CreateOperationInterface, View.OnClickListener {
    /**
     * 定义MyTextView类型变量
     */
    private MyTextView operationDateTV;
    private MyTextView operationTimeTV;
    /**
     * 定义DelEditText类型变量
     */
    private DelEditText amountET;
    /**
     * 定义字符串类型变量
     */
    private String startTime = "";
    /**
     * Slot code sent to the presenter: "1" for 上午, "2" for 下午, and null until a slot is chosen or
     * prefilled.
     */
    private String dateType;
    private String mount;
    int index;
    private List<String> list;
    private DatePickDialog1 dialog;
    /**
     * 定义弹框
     */
    private Dialog myDialog;
    /**
     * 院外手术presenter层
     */
    private CreateoperationPresenterImp presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_create_operation);
        initHead();
        initView();
    }


    /**
     * 引入导航条
     */
    private void initHead() {
        /**
         *  定义相对布局类型的layout存储导航条
         */
        RelativeLayout layout = findViewById(R.id.head_layout);
        /**
         * 定义导航条标题
         */
        MyTextView titleCenter = layout.findViewById(R.id.head_top_title);
        // The same test as in initView: a non-null, non-empty "id" means edit mode.
        if (getIntent().getStringExtra("id") != null && !getIntent().getStringExtra("id").equals("")){
            titleCenter.setText("修改院外手术");
        }else {
            titleCenter.setText("发布院外手术");
        }

        //定义左图标
        ImageView back = layout.findViewById(R.id.head_top_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * 获取定义界面控件
     */
    private void initView() {
        /**
         * 初始化presenter层
         */
        presenter = new CreateoperationPresenterImp(this);
        findViewById(R.id.create_nurse_btn).setOnClickListener(this);

        // Labels for the slot picker; the chosen index selects the label, and the label is mapped
        // to dateType.
        list = new ArrayList<>();
        list.add("上午");
        list.add("下午");

        amountET = findViewById(R.id.operation_amount);
        amountET.setHint("请输入金额（单位:元）");
        amountET.setGravity(Gravity.RIGHT);
        // Number-class input, so the amount field takes digits only.
        amountET.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        operationDateTV = findViewById(R.id.operation_date);
        operationDateTV.setOnClickListener(this);
        operationTimeTV = findViewById(R.id.operation_time);
        operationTimeTV.setOnClickListener(this);

        // In edit mode, startTime and dateType are set from the extras as well as the views, so
        // submitting passes validation without reopening either picker.
        if (getIntent().getStringExtra("id") != null && !getIntent().getStringExtra("id").equals("")){
            startTime = getIntent().getStringExtra("serviceTime");
            dateType = getIntent().getStringExtra("dateType");
            operationDateTV.setText(getIntent().getStringExtra("serviceTime"));
            // Only "1" shows 上午; any other code shows 下午.
            if (getIntent().getStringExtra("dateType").equals("1")){
                operationTimeTV.setText("上午");
            }else{
                operationTimeTV.setText("下午");
            }
            amountET.setText(getIntent().getStringExtra("amount"));
            MyTextView createBtn = findViewById(R.id.create_nurse_btn);
            createBtn.setText("确定修改");
        }
    }

    /**
     * 设置控件的点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.operation_date:
                index = 1;
                showDateDialog();
                break;
            case R.id.operation_time:
                //条件选择器
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Maps the label to its code; the default branch would send the label text
                        // itself for any label not listed.
                        switch (list.get(options1)) {
                            case "上午":
                                dateType = "1";
                                break;
                            case "下午":
                                dateType = "2";
                                break;
                            default:
                                dateType = list.get(options1);
                                break;
                        }
                        operationTimeTV.setText(list.get(options1));
                    }
                }).build();
                // A single-level picker over list; options1 is the index of the chosen label.
                pvOptions.setPicker(list);//一级选择器
                pvOptions.show();
                break;
            case R.id.create_nurse_btn:
                // Checks run in order: date, then slot, then amount; the first failure shows a
                // toast and returns without calling the presenter.
                if (TextUtils.isEmpty(startTime)|| startTime.equals("请选择服务日期")) {
                    showToast("请选择服务日期");
                    return;
                }
                if (TextUtils.isEmpty(dateType)) {
                    showToast("请选择服务时段");
                    return;
                }
                if (TextUtils.isEmpty(amountET.getText()) || amountET.getText().equals("请输入金额（单位:元）")) {
                    showToast("请输入金额（单位:元）");
                    return;
                }
                // A null or empty id creates a new record and sends "" as the id; otherwise the
                // existing id is sent so the record is edited.
                if (getIntent().getStringExtra("id") == null || getIntent().getStringExtra("id").equals("")){
                    presenter.createOperation(amountET.getText(), startTime, dateType, "1", "");
                }else{
                    presenter.createOperation(amountET.getText(), startTime, dateType, "1",getIntent().getStringExtra("id"));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 显示日期对话框
     */
    private void showDateDialog() {
        /**
         * 日期选择器
         */
        dialog = new DatePickDialog1(this);
        dialog.setYearLimt(0);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialog.setOnChangeLisener(new OnChangeLisener() {
            @Override
            public void onChanged(Date date) {

            }
        });
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new DatePickDialog1.OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The date becomes text in the form yyyy-MM-dd, a four-digit year and two-digit
                // month and day joined by hyphens, and the same text is shown in the date view.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                startTime = format.format(date);
                operationDateTV.setText(startTime);
            }
        });
        dialog.show();

    }

    //手术列表刷新，此处不处理
    @Override
    public void reloadOperationInfo(ArrayList<OperationListBean> operationLists) {


    }

    @Override
    public void finishActivity() {
        // Sends RESULT_OK back to the activity that started the form, then closes it.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * 展示弹框
     */
    @Override
    public void showDialog() {
        // The loading dialog is built on first use and reused afterwards.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    /**
     * 移除弹框
     */
    @Override
    public void dismissDialog() {
        // Dismissing before the first show does nothing, because the dialog does not exist yet.
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    /**
     * 显示提示框
     *
     * @param msg 提示信息
     */

    @Override
    public void showToast(String msg) {
        MyToast.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 获取实例化对象
     */
    @Override
    public Context getContext() {
        return this;
    }

}
