package com.example.doctorma.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.doctorma.R;
import com.example.doctorma.util.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared part of the bottom-anchored, full-width date dialogs: the title, the date wheel
 * (DatePicker1), cancel and sure, and each wheel change handed to the OnChangeLisener.
 */
public abstract class DatePickDialogBase extends Dialog implements OnChangeLisener {

    protected DatePicker1 mDatePicker1;
    protected String format;

    private DateType type = DateType.TYPE_ALL;
    private String title;
    private Date startDate = new Date();
    private int yearLimt = 5;

    private OnChangeLisener onChangeLisener;

    public DatePickDialogBase(Context context) {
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

    /** The layout: title, sure, cancel and wheelLayout, plus the dialog's own views. */
    protected abstract int getLayoutId();

    /** Finds the dialog's own views once the wheel is in place. */
    protected abstract void initOwnViews();

    /** Hands the choice on, after the dialog is dismissed. */
    protected abstract void onSure();

    /** Shows the date the wheel settled on. */
    protected abstract void showDate(Date date);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // type, startDate and yearLimt are read here, so their setters must run before show().
        mDatePicker1 = new DatePicker1(getContext(), type);
        mDatePicker1.setStartDate(startDate);
        mDatePicker1.setYearLimt(yearLimt);
        mDatePicker1.setOnChangeLisener(this);
        mDatePicker1.init();
        ((FrameLayout) findViewById(R.id.wheelLayout)).addView(mDatePicker1);
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSure();
            }
        });
        initOwnViews();

        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DateUtils.getScreenWidth(getContext());   //设置dialog宽度为屏幕宽度
        win.setAttributes(params);
    }

    /** The date in the message format (yyyy-MM-dd without one); "" when the format is unusable. */
    protected String formatDate(Date date) {
        try {
            return new SimpleDateFormat(TextUtils.isEmpty(format) ? "yyyy-MM-dd" : format).format(date);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onChanged(Date date) {
        if (onChangeLisener != null) {
            onChangeLisener.onChanged(date);
        }
        showDate(date);
    }
}
