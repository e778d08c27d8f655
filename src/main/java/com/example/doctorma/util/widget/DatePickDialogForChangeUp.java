/*
 * Bottom-anchored, full-width dialog for picking a date range and an outcome status to filter by.
 * A DatePicker1 wheel sits inside the layout and reports dates to onChanged. onChanged passes each
 * date on and, when a format is set, shows it in the start or end field, whichever was selected
 * last. Three radio buttons set gotoStatus, and confirming hands both field texts plus that status
 * to OnSureLisener. Picker type, start date, year span and title are read once in onCreate, so
 * their setters belong before the first show.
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

public class DatePickDialogForChangeUp extends Dialog implements OnChangeLisener {
    /**
     * Target of wheel dates. "1" selects startDateTV and anything else selects endDateTV. The
     * start field is the target until the end field is tapped.
     */
    private String isStartDate="1";
    private RadioGroup radioChangeState;
    /**
     * Status code passed to onSure. The empty string is both the "all" choice and the value before
     * any button is checked.
     */
    private String gotoStatus="";
    private TextView messgeTv;
    private TextView sure;
    private TextView cancel;
    private FrameLayout wheelLayout;
    private TextView titleTv;
    private TextView startDateTV;
    private TextView endDateTV;

    private DatePicker1 mDatePicker1;

    /**
     * Read only when the picker is built in getDatePicker. Later assignments, like those to
     * startDate and yearLimt, do not affect a dialog that has already been created.
     */
    private DateType type = DateType.TYPE_ALL;
    /**
     * Pattern used by onChanged. If it is empty or null, wheel changes never update the two date
     * fields.
     */
    private String format;
    private String title;
    private Date startDate = new Date();
    private int yearLimt = 5;//　默认5年的跨度

    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;




    /**
     * A String overload next to Dialog.setTitle. Its value reaches titleTv only during initView.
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
    public DatePickDialogForChangeUp(Context context) {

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
        setContentView(R.layout.cbk_dialog_pick_time_change_up);
        initView();
        initParas();
    }

    private DatePicker1 getDatePicker(){

        // Copies the current settings into a new wheel and makes this dialog its change listener
        // before calling init.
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
        // Building the picker here means settings applied after construction but before the first
        // show are used.
        mDatePicker1 = getDatePicker();
        wheelLayout.addView(mDatePicker1);
        titleTv.setText(title);
        // Selecting a field makes it receive later wheel dates and gives it the highlight colour,
        // while the other field gets changeStartTimeColor's counterpart. Existing text is left as
        // it is.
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
                // Codes: all "", success "1", fail "2". Any other id leaves gotoStatus unchanged.
                switch (checkedId){
                    case R.id.all:
                        gotoStatus="";
                        break;
                    case R.id.success:
                        gotoStatus="1";
                        break;
                    case R.id.fail:
                        gotoStatus="2";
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
                // The dialog closes before the callback runs. The callback gets the displayed
                // texts, which may be the fields' initial text if no date was written.
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(startDateTV.getText().toString(),endDateTV.getText().toString(),gotoStatus);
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
        // Places the window at the bottom. The width line makes it span the screen.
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
            // For example, after the end field is tapped isStartDate is "2", so the text is
            // written to endDateTV.
            if(isStartDate.equals("1")){
                startDateTV.setText(messageStr);
            }else{
                endDateTV.setText(messageStr);
            }
        }
    }

    /**
     * Confirm callback carrying the start text, the end text and the status, which is "", "1" or
     * "2".
     */
    public interface OnSureLisener {
        void onSure(String startDate, String endDate, String goto_status);
    }

}
