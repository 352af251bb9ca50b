/*
 * Shows a date picker preset from a yyyy-MM-dd string and, on confirm, hands the selected date
 * back to a Response listener as a string in the same format. setInitDateAndListner has to be
 * called before initViews runs, because initDate reads the stored string there. After that, the
 * picker's change callback keeps initDate and the time label in step, and onClick passes that
 * value on.
 */
package com.ly.onecoin.dialog;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.interfaces.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarDialog extends BaseDialogFragment implements DatePicker.OnDateChangedListener, View.OnClickListener {

    private Response listener;

    private TextView timeTv;

    private DatePicker datePicker;

    private String initDate;

    private String title;

    /**
     * Formats both the default for an empty start string and every picker change as yyyy-MM-dd.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.dialog_datetimer, null);
        datePicker = (DatePicker) v.findViewById(R.id.detepicker);
        v.findViewById(R.id.cancel_btn).setOnClickListener(this);
        v.findViewById(R.id.confirm_btn).setOnClickListener(this);
        timeTv = (TextView) v.findViewById(R.id.time);
        if (title != null) {
            ((TextView) v.findViewById(R.id.dialog_title)).setText(title);
        }
        // Runs last because it writes to timeTv, which has to be looked up first.
        initDate(datePicker);
    }

    private void initDate(DatePicker datePicker) {

        Calendar calendar = Calendar.getInstance();

        int year;

        int month;

        int day;

        // A non-empty string is split on hyphens into year, month and day, so it needs three
        // numeric parts. An empty one falls back to today's date.
        if (!initDate.equals("")) {
            String[] dateStr = initDate.split("-");
            year = Integer.parseInt(dateStr[0]);
            // DatePicker months are zero-based
            month = Integer.parseInt(dateStr[1]) - 1;
            day = Integer.parseInt(dateStr[2]);
            timeTv.setText(initDate);
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            // Stores today's date, so confirming without touching the picker still returns a
            // value.
            initDate = sdf.format(calendar.getTime());
            timeTv.setText(initDate);
        }
        // Registering this class as the listener routes each picker change to onDateChanged.
        datePicker.init(year, month, day, this);
    }

    public CalendarDialog setInitDateAndListner(String initDate, String title, Response listener) {
        this.initDate = initDate;
        this.listener = listener;
        this.title = title;
        return this;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Reads the picker's own current values rather than the callback arguments, then
        // overwrites initDate with the newly formatted date.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        initDate = sdf.format(calendar.getTime());
        timeTv.setText(initDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Only confirm passes the date on. Every button, cancel included, goes on to
                // dismiss.
                listener.response(initDate);
                break;
        }
        dismiss();
    }
}
