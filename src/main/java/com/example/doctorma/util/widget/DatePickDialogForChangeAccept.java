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
 * Bottom-anchored, full-width filter dialog: a start and an end date, handed back as yyyy-MM-dd
 * strings ("" for a date never picked).
 */
public class DatePickDialogForChangeAccept extends Dialog implements OnChangeLisener {
    /**
     * true: wheel changes go to the start date; false: to the end date.
     */
    private boolean isStartDate = true;
    private Date startSelected;
    private Date endSelected;
    private TextView sure;
    private TextView cancel;
    private FrameLayout wheelLayout;
    private TextView titleTv;
    private TextView startDateTV;
    private TextView endDateTV;

    private DatePicker1 mDatePicker1;

    private DateType type = DateType.TYPE_ALL;
    private String format;
    private String title;
    private Date startDate = new Date();
    private int yearLimt = 5;

    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    public DatePickDialogForChangeAccept(Context context) {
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
        setContentView(R.layout.cbk_dialog_pick_time_change_accept);
        initView();
        initParas();
    }

    private void initView() {
        startDateTV = (TextView) findViewById(R.id.start_date);
        endDateTV = (TextView) findViewById(R.id.end_date);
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
        startDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectField(true);
            }
        });
        endDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectField(false);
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
                    SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
                    onSureLisener.onSure(startSelected == null ? "" : ymd.format(startSelected),
                            endSelected == null ? "" : ymd.format(endSelected));
                }
            }
        });
    }

    /**
     * The highlighted field is the one the wheel fills.
     */
    private void selectField(boolean start) {
        isStartDate = start;
        int on = getContext().getResources().getColor(R.color.changeStartTimeColor);
        int off = getContext().getResources().getColor(R.color.changeEndTimeColor);
        startDateTV.setTextColor(start ? on : off);
        endDateTV.setTextColor(start ? off : on);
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

    @Override
    public void onChanged(Date date) {
        if (onChangeLisener != null) {
            onChangeLisener.onChanged(date);
        }
        String text;
        try {
            text = new SimpleDateFormat(TextUtils.isEmpty(format) ? "yyyy-MM-dd" : format).format(date);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            text = "";
        }
        if (isStartDate) {
            startSelected = date;
            startDateTV.setText(text);
        } else {
            endSelected = date;
            endDateTV.setText(text);
        }
    }

    public interface OnSureLisener {
        /**
         * Both dates as yyyy-MM-dd, "" when not picked.
         */
        void onSure(String startDate, String endDate);
    }
}
