/*
 * Shows a dialog, anchored to the bottom of the screen at full width, for picking a date range and
 * a change state to filter by. A DatePicker1 wheel is placed in the layout, and the dates it
 * reports arrive in onChanged. onChanged forwards each date and, when a message format is set,
 * writes the formatted text into whichever of the start or end fields was last tapped. A radio
 * group sets a state code, and confirming passes both field texts and that code to OnSureLisener.
 * The setters must run before the dialog is first created, because onCreate reads them only once.
 */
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.doctorma.R;
import com.example.doctorma.util.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatePickDialogForChangeDown extends Dialog implements OnChangeLisener {
    /**
     * Chooses which field gets wheel dates. "1" means the start field and any other value means
     * the end field. It begins at "1", so dates go to the start field until the end field is
     * tapped.
     */
    private String isStartDate="1";
    private RadioGroup radioChangeState;
    /**
     * State code passed to onSure. The empty string matches the "all" button and is also the value
     * until any button is checked.
     */
    private String changeState="";
    private TextView messgeTv;
    private TextView sure;
    private TextView cancel;
    private FrameLayout wheelLayout;
    private TextView titleTv;
    private TextView startDateTV;
    private TextView endDateTV;

    private DatePicker1 mDatePicker1;

    /**
     * type, startDate and yearLimt are copied into the picker only in getDatePicker, so changing
     * them after the dialog is created does not reach the wheel.
     */
    private DateType type = DateType.TYPE_ALL;
    /**
     * SimpleDateFormat pattern for the two date fields. When it is null or empty, onChanged leaves
     * both fields untouched.
     */
    private String format;
    private String title;
    private Date startDate = new Date();
    private int yearLimt = 5;//　默认5年的跨度

    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;




    /**
     * Overloads Dialog.setTitle for String arguments. The value is copied into titleTv only in
     * initView, so it must be set before the first show.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DateType type) {
        this.type = type;
    }


    public void setMessageFormat(String format){
        this.format = format;

    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setYearLimt(int yearLimt) {
        this.yearLimt = yearLimt;
    }
    public DatePickDialogForChangeDown(Context context) {

        super(context, R.style.dialog_style);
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
        setContentView(R.layout.cbk_dialog_pick_time_change_down);
        initView();
        initParas();
    }

    private DatePicker1 getDatePicker(){

        // Builds the wheel from the current type, startDate and yearLimt, and registers this
        // dialog as its listener so that wheel changes arrive in onChanged. init is called after
        // every setting is applied.
        DatePicker1 datePicker1 = new DatePicker1(getContext(),type);
        datePicker1.setStartDate(startDate);
        datePicker1.setYearLimt(yearLimt);
        datePicker1.setOnChangeLisener(this);
        datePicker1.init();
        return datePicker1;
    }

    private void initView() {
        startDateTV = (TextView) findViewById(R.id.start_date);
        endDateTV = (TextView) findViewById(R.id.end_date);
        radioChangeState = (RadioGroup) findViewById(R.id.radio_change_state);
        sure = (TextView) findViewById(R.id.sure);
        cancel = (TextView) findViewById(R.id.cancel);
        wheelLayout = (FrameLayout) findViewById(R.id.wheelLayout);
        titleTv = (TextView) findViewById(R.id.title);
        // The picker is built here and not in the constructor, so settings made between
        // construction and the first show are the ones it uses.
        mDatePicker1 = getDatePicker();
        wheelLayout.addView(mDatePicker1);
        titleTv.setText(title);
        // Tapping a field makes it the target for later wheel dates and swaps the colours so that
        // this field shows changeStartTimeColor. The text already in either field is not changed.
        startDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartDate="1";
                startDateTV.setTextColor(getContext().getResources().getColor(R.color.changeStartTimeColor));
            endDateTV.setTextColor(getContext().getResources().getColor(R.color.changeEndTimeColor));
            }
        });
        endDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartDate="2";
                startDateTV.setTextColor(getContext().getResources().getColor(R.color.changeEndTimeColor));
                endDateTV.setTextColor(getContext().getResources().getColor(R.color.changeStartTimeColor));
            }
        });

        radioChangeState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button to a code: all "", tobe_accept "0", is_accepted "1", is_refused
                // "2". An unlisted id keeps the previous code.
                switch (checkedId){
                    case R.id.all:
                        changeState="";
                        break;
                    case R.id.tobe_accept:
                        changeState="0";
                        break;
                    case R.id.is_accepted:
                        changeState="1";
                        break;
                    case R.id.is_refused:
                        changeState="2";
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
                // Dismisses first, then reports the texts now shown in both fields. A field the
                // wheel never wrote to still passes whatever text it already held.
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(startDateTV.getText().toString(),endDateTV.getText().toString(),changeState);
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
        // Anchors the window to the bottom edge. The next line stretches it across the screen.
        params.gravity = Gravity.BOTTOM;
        params.width = DateUtils.getScreenWidth(getContext());   //设置dialog宽度为屏幕宽度
        getWindow().setAttributes(params);
    }

    @Override
    public void onChanged(Date date) {
        if (onChangeLisener != null) {
            onChangeLisener.onChanged(date);
        }
        if (!TextUtils.isEmpty(format)) {
            String messageStr;
            try {
                messageStr = new SimpleDateFormat(format).format(date);
            } catch (Exception e) {
                e.printStackTrace();
                messageStr = "";
            }
            // With isStartDate at "2" after the end field is tapped, the formatted text goes to
            // endDateTV.
            if(isStartDate.equals("1")){
                startDateTV.setText(messageStr);
            }else{
                endDateTV.setText(messageStr);
            }
        }
    }

    /**
     * Confirm callback. It receives the start text, the end text and the state code, which is "",
     * "0", "1" or "2".
     */
    public interface OnSureLisener {
        void onSure(String startDate, String endDate, String change_state);
    }

}
