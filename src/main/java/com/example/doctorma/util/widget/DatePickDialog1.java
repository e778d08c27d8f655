/*
 * Single-date picker on DatePickDialogBase: the base builds the wheel and then calls initOwnViews,
 * which fills the message line with the wheel's starting day. Each wheel change refreshes the line
 * through showDate, and 确定 hands the wheel's current date to OnSureLisener after the dialog has
 * closed.
 */
package com.example.doctorma.util.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.doctorma.R;

import java.util.Date;

/**
 * Bottom-anchored, full-width dialog for picking one date, returned as a Date by OnSureLisener.
 */
public class DatePickDialog1 extends DatePickDialogBase {

    private TextView messgeTv;
    private OnSureLisener onSureLisener;

    public DatePickDialog1(Context context) {
        super(context);
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cbk_dialog_pick_time;
    }

    @Override
    protected void initOwnViews() {
        messgeTv = (TextView) findViewById(R.id.message);
        // Fills the message before any wheel change, so it shows the start date from the outset.
        showDate(mDatePicker1.getSelectDate());
    }

    @Override
    protected void onSure() {
        if (onSureLisener != null) {
            onSureLisener.onSure(mDatePicker1.getSelectDate());
        }
    }

    @Override
    protected void showDate(Date date) {
        // The message line is set only when setMessageFormat gave a non-empty format; otherwise it
        // keeps the layout's own text.
        if (!TextUtils.isEmpty(format)) {
            messgeTv.setText(formatDate(date));
        }
    }

    public interface OnSureLisener {
        void onSure(Date date);
    }
}
