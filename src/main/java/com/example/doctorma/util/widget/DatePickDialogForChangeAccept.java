/*
 * Date-range filter dialog on DatePickDialogBase, where one wheel serves two fields. Tapping a
 * field sets the isStartDate flag that selectField and showDate share, so later wheel changes
 * store and show their date in that field only. 确定 formats both stored dates and passes them to
 * OnSureLisener after the dialog has closed.
 */
package com.example.doctorma.util.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.doctorma.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bottom-anchored, full-width filter dialog: a start and an end date, handed back as yyyy-MM-dd
 * strings ("" for a date never picked).
 */
public class DatePickDialogForChangeAccept extends DatePickDialogBase {
    /**
     * true: wheel changes go to the start date; false: to the end date.
     */
    private boolean isStartDate = true;
    /**
     * Each stays null until the wheel moves while its field is selected; onSure turns null into
     * "".
     */
    private Date startSelected;
    private Date endSelected;
    private TextView startDateTV;
    private TextView endDateTV;

    private OnSureLisener onSureLisener;

    public DatePickDialogForChangeAccept(Context context) {
        super(context);
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cbk_dialog_pick_time_change_accept;
    }

    @Override
    protected void initOwnViews() {
        startDateTV = (TextView) findViewById(R.id.start_date);
        endDateTV = (TextView) findViewById(R.id.end_date);
        startDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching fields does not move the wheel or copy a date; only the next wheel
                // change fills the newly chosen field.
                selectField(true);
            }
        });
        endDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectField(false);
            }
        });
    }

    @Override
    protected void onSure() {
        if (onSureLisener != null) {
            // The format is always yyyy-MM-dd, whatever setMessageFormat held, so callers get the
            // same shape every time.
            SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
            onSureLisener.onSure(startSelected == null ? "" : ymd.format(startSelected),
                    endSelected == null ? "" : ymd.format(endSelected));
        }
    }

    /**
     * The highlighted field is the one the wheel fills.
     */
    private void selectField(boolean start) {
        isStartDate = start;
        // The chosen field gets changeStartTimeColor and the other gets changeEndTimeColor,
        // whichever field that is.
        int on = getContext().getResources().getColor(R.color.changeStartTimeColor);
        int off = getContext().getResources().getColor(R.color.changeEndTimeColor);
        startDateTV.setTextColor(start ? on : off);
        endDateTV.setTextColor(start ? off : on);
    }

    @Override
    protected void showDate(Date date) {
        // Example: tap the end field, then turn the day wheel; endSelected takes the new date and
        // startSelected keeps its earlier value or null.
        if (isStartDate) {
            startSelected = date;
            startDateTV.setText(formatDate(date));
        } else {
            endSelected = date;
            endDateTV.setText(formatDate(date));
        }
    }

    public interface OnSureLisener {
        /**
         * Both dates as yyyy-MM-dd, "" when not picked.
         */
        void onSure(String startDate, String endDate);
    }
}
