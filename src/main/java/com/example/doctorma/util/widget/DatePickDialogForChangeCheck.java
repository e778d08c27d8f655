package com.example.doctorma.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.doctorma.R;
import com.example.doctorma.util.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bottom-anchored, full-width review dialog for a received referral: accept ("1") or refuse
 * ("2"), a remark and the report date picked on the wheel.
 */
public class DatePickDialogForChangeCheck extends Dialog implements OnChangeLisener {
    /**
     * "1" 接收, "2" 拒绝.
     */
    private String checkState = "1";
    private Date reportDate;
    private RadioGroup radioCheckState;
    private EditText remarkET;
    private TextView reportDateTV;
    private TextView sure;
    private TextView cancel;
    private FrameLayout wheelLayout;
    private TextView titleTv;

    private DatePicker1 mDatePicker1;

    private DateType type = DateType.TYPE_ALL;
    private String format;
    private String title;
    private Date startDate = new Date();
    private int yearLimt = 5;

    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    public DatePickDialogForChangeCheck(Context context) {
        super(context, R.style.dialog_style);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String format) {
        this.format = format;
    }

    public void setYearLimt(int yearLimt) {
        this.yearLimt = yearLimt;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbk_dialog_pick_time_change_check);
        initView();
        initParas();
    }

    private void initView() {
        radioCheckState = (RadioGroup) findViewById(R.id.radio_check_state);
        remarkET = (EditText) findViewById(R.id.remark);
        reportDateTV = (TextView) findViewById(R.id.report_date);
        sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
        wheelLayout = (FrameLayout) findViewById(R.id.wheelLayout);
        titleTv = (TextView) findViewById(R.id.title);
        mDatePicker1 = new DatePicker1(getContext(), type);
        mDatePicker1.setStartDate(startDate);
        mDatePicker1.setYearLimt(yearLimt);
        mDatePicker1.setOnChangeLisener(this);
        mDatePicker1.init();
        wheelLayout.addView(mDatePicker1);
        titleTv.setText(title);
        // Until the wheel moves, the report date is the day it starts on.
        showReportDate(mDatePicker1.getSelectDate());

        radioCheckState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.accept:
                        checkState = "1";
                        break;
                    case R.id.refuse:
                        checkState = "2";
                        break;
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(checkState, remarkET.getText().toString().trim(),
                            new SimpleDateFormat("yyyy-MM-dd").format(reportDate));
                }
            }
        });
    }

    /**
     * 设置dialog
     */
    private void initParas() {
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DateUtils.getScreenWidth(getContext());   //设置dialog宽度为屏幕宽度
        win.setAttributes(params);
    }

    private void showReportDate(Date date) {
        reportDate = date;
        try {
            reportDateTV.setText(new SimpleDateFormat(TextUtils.isEmpty(format) ? "yyyy-MM-dd" : format).format(date));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            reportDateTV.setText("");
        }
    }

    @Override
    public void onChanged(Date date) {
        if (onChangeLisener != null) {
            onChangeLisener.onChanged(date);
        }
        showReportDate(date);
    }

    public interface OnSureLisener {
        /**
         * @param date1  check state: "1" 接收 or "2" 拒绝
         * @param remark the typed remark, trimmed
         * @param date2  report date, yyyy-MM-dd
         */
        void onSure(String date1, String remark, String date2);
    }
}
