package com.example.doctorma.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.example.doctorma.util.widget.bean.DateType;

import java.util.Calendar;
import java.util.Date;

/**
 * Year / month / day wheels. Set the start date, year limit and listener, then call init().
 * Every wheel change reports the selected date through OnChangeLisener.
 */
public class DatePicker1 extends LinearLayout {

    private Date startDate = new Date();
    private int yearLimt = 5;
    private OnChangeLisener onChangeLisener;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    /**
     * TYPE_ALL and TYPE_YMD both get the three date wheels.
     */
    public DatePicker1(Context context, DateType type) {
        super(context);
    }

    public DatePicker1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Years offered before and after the start date's year.
     */
    public void setYearLimt(int yearLimt) {
        this.yearLimt = yearLimt;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void init() {
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        int year = calendar.get(Calendar.YEAR);
        yearPicker = addPicker(year - yearLimt, year + yearLimt, year);
        monthPicker = addPicker(1, 12, calendar.get(Calendar.MONTH) + 1);
        dayPicker = addPicker(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The date the wheels show (start of that day).
     */
    public Date getSelectDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // The day wheel follows the month's length (28 to 31); NumberPicker clamps its value.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        return calendar.getTime();
    }

    private NumberPicker addPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Date date = getSelectDate();
                if (onChangeLisener != null) {
                    onChangeLisener.onChanged(date);
                }
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }
}
