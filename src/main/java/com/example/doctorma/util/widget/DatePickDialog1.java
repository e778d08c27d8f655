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
 * Bottom-anchored, full-width dialog for picking one date, returned as a Date by OnSureLisener.
 */
public class DatePickDialog1 extends Dialog implements OnChangeLisener {

    private TextView messgeTv;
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

    public DatePickDialog1(Context context) {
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
        setContentView(R.layout.cbk_dialog_pick_time);
        initView();
        initParas();
    }

    private void initView() {
        sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
        wheelLayout = (FrameLayout) findViewById(R.id.wheelLayout);
        titleTv = (TextView) findViewById(R.id.title);
        messgeTv = (TextView) findViewById(R.id.message);
        // type, startDate and yearLimt are read here, so their setters must run before show().
        mDatePicker1 = new DatePicker1(getContext(), type);
        mDatePicker1.setStartDate(startDate);
        mDatePicker1.setYearLimt(yearLimt);
        mDatePicker1.setOnChangeLisener(this);
        mDatePicker1.init();
        wheelLayout.addView(mDatePicker1);
        titleTv.setText(title);
        showMessage(startDate);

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
                    onSureLisener.onSure(mDatePicker1.getSelectDate());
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

    private void showMessage(Date date) {
        if (TextUtils.isEmpty(format)) {
            return;
        }
        try {
            messgeTv.setText(new SimpleDateFormat(format).format(date));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            messgeTv.setText("");
        }
    }

    @Override
    public void onChanged(Date date) {
        if (onChangeLisener != null) {
            onChangeLisener.onChanged(date);
        }
        showMessage(date);
    }

    public interface OnSureLisener {
        void onSure(Date date);
    }
}
