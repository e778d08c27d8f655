package com.example.doctorma.util.widget;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.doctorma.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bottom-anchored, full-width review dialog for a received referral: accept ("1") or refuse
 * ("2"), a remark and the report date picked on the wheel.
 */
public class DatePickDialogForChangeCheck extends DatePickDialogBase {
    /**
     * "1" 接收, "2" 拒绝.
     */
    private String checkState = "1";
    private Date reportDate;
    private EditText remarkET;
    private TextView reportDateTV;

    private OnSureLisener onSureLisener;

    public DatePickDialogForChangeCheck(Context context) {
        super(context);
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cbk_dialog_pick_time_change_check;
    }

    @Override
    protected void initOwnViews() {
        RadioGroup radioCheckState = (RadioGroup) findViewById(R.id.radio_check_state);
        remarkET = (EditText) findViewById(R.id.remark);
        reportDateTV = (TextView) findViewById(R.id.report_date);
        // Until the wheel moves, the report date is the day it starts on.
        showDate(mDatePicker1.getSelectDate());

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
    }

    @Override
    protected void onSure() {
        if (onSureLisener != null) {
            onSureLisener.onSure(checkState, remarkET.getText().toString().trim(),
                    new SimpleDateFormat("yyyy-MM-dd").format(reportDate));
        }
    }

    @Override
    protected void showDate(Date date) {
        reportDate = date;
        reportDateTV.setText(formatDate(date));
    }

    public interface OnSureLisener {
        /**
         * @param checkState check state: "1" 接收 or "2" 拒绝
         * @param remark     the typed remark, trimmed
         * @param reportTime report date, yyyy-MM-dd
         */
        void onSure(String checkState, String remark, String reportTime);
    }
}
