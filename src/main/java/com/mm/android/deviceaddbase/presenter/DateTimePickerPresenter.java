/*
 * Backs a start/end date-time picker whose values are month, day, hour and minute, with no year.
 * dispatchIntentData takes "from_time" and "to_time" from the intent, splits them into the int
 * fields and shows both strings. confirmDate turns those fields back into "MM-dd HH:mm" text for
 * the view. bindDatePicker hides the DatePicker's year column. setDateField toggles the two picker
 * panels. setDateRange opens the picker only when the two times are more than the allowed gap
 * apart.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import com.mm.android.deviceaddbase.contract.DatePickerContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerPresenter<T extends DatePickerContract.View2> extends BasePresenter<T> implements DatePickerContract.Presenter{

    /**
     * Raw intent strings in "MM-dd HH:mm" form. The int fields below hold the same values with a
     * 1-based month.
     */
    private String fromTime;
    private String toTime;

    private int fromMonth;
    private int fromDay;
    private int fromHour;
    private int fromMinute;

    private int toMonth;
    private int toDay;
    private int toHour;
    private int toMinute;

    /**
     * True means the next tap on that tag opens its panel, and false means it closes it.
     */
    private boolean fromPanelVisible = true;
    private boolean toPanelVisible = true;

    public DateTimePickerPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent){
        super.dispatchIntentData(intent);

        if(intent!=null){
            fromTime = intent.getStringExtra("from_time");
            toTime = intent.getStringExtra("to_time");
            // Parsing runs before the view is told anything, so a malformed or missing extra
            // throws here and nothing is shown.
            parseTimes(fromTime, toTime);
            mView.get().showDate(fromTime);
            mView.get().showTime(toTime);
        }
    }

    /**
     * Both strings must be "MM-dd HH:mm". For example, "03-01 02:30" gives month 3, day 1, hour 2
     * and minute 30. A string without a space, dash or colon throws
     * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    private void parseTimes(String fromTime, String toTime) {
        // MM-dd HH:mm
        String[] fromArray = fromTime.split(" ");
        String[] fdayArray = fromArray[0].split("-");
        String[] fhmArray = fromArray[1].split(":");
        this.fromMonth = Integer.parseInt(fdayArray[0]);
        this.fromDay = Integer.parseInt(fdayArray[1]);
        this.fromHour = Integer.parseInt(fhmArray[0]);
        this.fromMinute = Integer.parseInt(fhmArray[1]);

        String[] toArray = toTime.split(" ");
        String[] tdayArray = toArray[0].split("-");
        String[] thmArray = toArray[1].split(":");
        this.toMonth = Integer.parseInt(tdayArray[0]);
        this.toDay = Integer.parseInt(tdayArray[1]);
        this.toHour = Integer.parseInt(thmArray[0]);
        this.toMinute = Integer.parseInt(thmArray[1]);
    }
    @Override
    public void bindDatePicker(DatePicker datePicker){
        Class<?> clazz = datePicker.getClass();
        Field mYearSpinnerField  = null;
        try {
            // From Lollipop on, the year spinner is found by the framework's public "year" id
            // rather than by reflection. getIdentifier returns 0 when no such id exists, and then
            // nothing is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Resources system = Resources.getSystem();
                int yearSpinnerId  = system.getIdentifier("year", "id", "android");
                if (yearSpinnerId != 0) {
                    View yearSpinner = datePicker.findViewById(yearSpinnerId);
                    if (yearSpinner != null) {
                        yearSpinner.setVisibility(View.GONE);
                    }
                }
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Older DatePicker versions keep the year view in a private field whose name
                // depends on the API level. A missing field throws NoSuchFieldException, which is
                // printed and otherwise ignored.
                mYearSpinnerField = clazz.getDeclaredField("mYearSpinner");
            } else {
                mYearSpinnerField = clazz.getDeclaredField("mYearPicker");
            }
            if (mYearSpinnerField == null) {
                return;
            }
            mYearSpinnerField.setAccessible(true);
            View view = (View) mYearSpinnerField.get(datePicker);
            view.setVisibility(View.GONE);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void confirmDate(){
        // 时间精确到分钟
        Calendar now = Calendar.getInstance();
        // The year comes from the current calendar and is passed to the view along with the picked
        // fields.
        int year = now.get(Calendar.YEAR);
        Date date = new Date();
        // The day is set to 1 before the month, so the month change cannot overflow. For example,
        // on Jan 31 setMonth(1) alone would give Feb 31, which rolls over to early March. Seconds
        // are kept from the current time, but the format drops them.
        date.setDate(1);
        // The stored month is 1-based and Date months are 0-based, so month 3 becomes 2.
        date.setMonth(fromMonth - 1);
        date.setDate(fromDay);
        date.setHours(fromHour);
        date.setMinutes(fromMinute);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String resultStart = dateFormat.format(date);
        mView.get().showDate(resultStart);
        mView.get().showFormattedStart(dateFormat, date, year, fromMonth, fromDay, fromHour, fromMinute);

        // A new Date is built for the end time, so the start Date already passed to the view is
        // not changed.
        date = new Date();
        date.setDate(1);
        date.setMonth(toMonth - 1);
        date.setDate(toDay);
        date.setHours(toHour);
        date.setMinutes(toMinute);
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String resultEnd = dateFormat.format(date);
        mView.get().showTime(resultEnd);
        mView.get().showFormattedEnd(dateFormat, date, year, toMonth, toDay, toHour, toMinute);
    }

    @Override
    public void setDateRange(String start,String end){
        // If the check fails, checkTimeGap has already shown the toast, and the picker stays
        // closed.
        if (checkTimeGap(start, end))
            mView.get().showDatePicker();
    }
    @Override
    public void setDateField(int tag){
        // Tag 0 drives the year panel and tag 1 the month panel. Opening one hides the other and
        // resets the other's flag. For example, two taps on tag 0 show the year panel and hide the
        // month panel, then hide the year panel again. Other tags do nothing.
        if (0 == tag) {
            if (fromPanelVisible) {
                mView.get().showYear(View.VISIBLE);
                mView.get().showMonth(View.GONE);
                fromPanelVisible = false;
                toPanelVisible = true;
            } else {
                mView.get().showYear(View.GONE);
                fromPanelVisible = true;
            }
        } else if (1 == tag) {
            if (toPanelVisible) {
                mView.get().showYear(View.GONE);
                mView.get().showMonth(View.VISIBLE);
                toPanelVisible = false;
                fromPanelVisible = true;
            } else {
                mView.get().showMonth(View.GONE);
                toPanelVisible = true;
            }
        }
    }

    private boolean checkTimeGap(String startTime, String endTime) {
        long start = TimeUtils.changeDateToUnix(startTime);
        long end = TimeUtils.changeDateToUnix(endTime);
        long checkTime = end - start;
        // The check uses the absolute difference, so the order of the two times does not matter.
        // The limit is 3,600,000, which is one hour in milliseconds. Any gap at or under it,
        // including equal times, shows a toast and returns false.
        if (Math.abs(checkTime) <= 1 * 60 * 60 * 1000) {
            mView.get().showToastInfo(com.mm.android.resource.AppResourceIds.StringRes2.cloud_add_device_settings_summertime_rule, 0);
            return false;
        }
        return true;
    }
}
