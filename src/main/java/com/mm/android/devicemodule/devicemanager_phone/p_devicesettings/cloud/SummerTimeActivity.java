/*
 * Holds the start and end of summer time as two strings in one of two formats and lets the user
 * edit them with system pickers. initData chooses the format from the incoming strings, and the
 * radio group switches format by resetting both ends to defaults. A tap on either end goes through
 * edit(), either to the date and time pickers or to the chain of list dialogs for month, week and
 * weekday. Every pick ends in set(), which stores the new string and redraws both labels, and Save
 * returns both strings and the format unless they are equal.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.summertime.SummerTimePresenter2;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Locale;

/**
 * Picks the start and end of a device's summer time, either by date ("MM-dd HH:mm") or by
 * week ("Mar 2nd Sun 02:00": month, week of the month, weekday). Starts with the "from_time" and
 * "to_time" extras; Save returns "from_time", "to_time" and "summer_time_type"
 * (SummerTimePresenter2.DAYTIME or WEEKTIME).
 */
public class SummerTimeActivity extends BaseMvpActivity implements View.OnClickListener {
    /**
     * Each entry's position is the index the week dialogs use; the strings themselves are what is
     * stored and parsed back.
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private static final String[] WEEKS = {"1st", "2nd", "3rd", "4th", "Last"};
    private static final String[] WEEKDAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private TextView fromText;
    private TextView toText;
    private RadioGroup modeGroup;
    /**
     * Either SummerTimePresenter2.DAYTIME or WEEKTIME; it decides how fromTime and toTime are
     * parsed and edited.
     */
    private int type = SummerTimePresenter2.DAYTIME;
    private String fromTime;
    private String toTime;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_summer_time);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        fromText = findViewById(R.id.summer_time_from);
        toText = findViewById(R.id.summer_time_to);
        fromText.setOnClickListener(this);
        toText.setOnClickListener(this);
        modeGroup = findViewById(R.id.summer_time_mode);
    }

    @Override
    protected void initData() {
        fromTime = getIntent().getStringExtra("from_time");
        toTime = getIntent().getStringExtra("to_time");
        // Week format is used only when both ends parse as week strings. Otherwise day format is
        // used, and each end that is not a valid day string gets the default. For example, from
        // "Mar 2nd Sun 02:00" with to "11-01 00:00" gives day format: from becomes "03-01 00:00"
        // and to is kept.
        type = isWeekTime(fromTime) && isWeekTime(toTime) ? SummerTimePresenter2.WEEKTIME : SummerTimePresenter2.DAYTIME;
        if (type == SummerTimePresenter2.DAYTIME) {
            if (!isDayTime(fromTime)) fromTime = "03-01 00:00";
            if (!isDayTime(toTime)) toTime = "11-01 00:00";
        }
        // check() runs before the listener is attached, so the initial selection does not reach
        // switchType and reset the incoming times.
        modeGroup.check(type == SummerTimePresenter2.WEEKTIME ? R.id.summer_time_by_week : R.id.summer_time_by_date);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchType(checkedId == R.id.summer_time_by_week ? SummerTimePresenter2.WEEKTIME : SummerTimePresenter2.DAYTIME);
            }
        });
        refresh();
    }

    /** Changing the mode starts from the usual defaults: March to November. */
    private void switchType(int newType) {
        // Checking the mode that is already current keeps the user's times.
        if (newType == type) {
            return;
        }
        type = newType;
        if (type == SummerTimePresenter2.WEEKTIME) {
            fromTime = "Mar 2nd Sun 02:00";
            toTime = "Nov 1st Sun 02:00";
        } else {
            fromTime = "03-01 00:00";
            toTime = "11-01 00:00";
        }
        refresh();
    }

    private void refresh() {
        fromText.setText(fromTime);
        toText.setText(toTime);
    }

    static boolean isDayTime(String text) {
        // Only the shape is checked, one or two digits per field with no range check, so "3-1 0:0"
        // passes.
        return text != null && text.matches("\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}");
    }

    static boolean isWeekTime(String text) {
        if (text == null) {
            return false;
        }
        // Fields are split on runs of whitespace and names are compared case-insensitively, so
        // "mar  2nd SUN 2:00" is accepted.
        String[] parts = text.trim().split("\\s+");
        return parts.length == 4 && indexOf(MONTHS, parts[0]) >= 0 && indexOf(WEEKS, parts[1]) >= 0
                && indexOf(WEEKDAYS, parts[2]) >= 0 && parts[3].matches("\\d{1,2}:\\d{1,2}");
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // This is a plain string comparison, so only identical text is refused.
            if (fromTime.equals(toTime)) {
                showToastInfo(R.string.summer_time_same);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("from_time", fromTime);
            intent.putExtra("to_time", toTime);
            intent.putExtra("summer_time_type", type);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.summer_time_from) {
            edit(true);
        } else if (id == R.id.summer_time_to) {
            edit(false);
        }
    }

    private void edit(final boolean isFrom) {
        String current = isFrom ? fromTime : toTime;
        if (type == SummerTimePresenter2.WEEKTIME) {
            editWeekTime(isFrom, current.trim().split("\\s+"));
        } else {
            editDayTime(isFrom, current);
        }
    }

    private void editDayTime(final boolean isFrom, String current) {
        // Splits on a dash, space or colon: "03-01 00:00" gives 03, 01, 00, 00, and the month
        // becomes 2 because DatePicker months start at 0.
        String[] parts = current.split("[- :]");
        final int month = Integer.parseInt(parts[0]) - 1;
        final int day = Integer.parseInt(parts[1]);
        final int hour = Integer.parseInt(parts[2]);
        final int minute = Integer.parseInt(parts[3]);
        // The year given to the picker is only a starting point and is dropped. The month is
        // written back 1-based with two digits, so picking March 5 at 7:30 stores "03-05 07:30",
        // and Locale.US keeps the digits ASCII.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, final int pickedMonth, final int pickedDay) {
                new TimePickerDialog(SummerTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int pickedHour, int pickedMinute) {
                        set(isFrom, String.format(Locale.US, "%02d-%02d %02d:%02d", pickedMonth + 1, pickedDay, pickedHour, pickedMinute));
                    }
                }, hour, minute, true).show();
            }
        }, 2020, month, day).show();
    }

    /** Picks the month, then the week of the month, then the weekday, then the time. */
    private void editWeekTime(final boolean isFrom, final String[] current) {
        // Indices of the current parts: "Mar 2nd Sun 02:00" gives {2, 1, 0}. Each dialog
        // preselects its entry, and the array is updated in place as choices are made.
        final int[] picked = {indexOf(MONTHS, current[0]), indexOf(WEEKS, current[1]), indexOf(WEEKDAYS, current[2])};
        pickWeekPart(isFrom, current, picked, 0);
    }

    private void pickWeekPart(final boolean isFrom, final String[] current, final int[] picked, final int part) {
        // Part 3 is the last step, the time dialog, whose result builds the whole string from the
        // three picked indices.
        if (part == 3) {
            String[] time = current[3].split(":");
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hour, int minute) {
                    set(isFrom, MONTHS[picked[0]] + " " + WEEKS[picked[1]] + " " + WEEKDAYS[picked[2]] + " "
                            + String.format(Locale.US, "%02d:%02d", hour, minute));
                }
            }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
            return;
        }
        String[] items = part == 0 ? MONTHS : part == 1 ? WEEKS : WEEKDAYS;
        new AlertDialog.Builder(this).setSingleChoiceItems(items, picked[part], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing an item moves on to the next part. Leaving a dialog without choosing
                // stops the chain before set(), so the stored string is unchanged.
                dialog.dismiss();
                picked[part] = which;
                pickWeekPart(isFrom, current, picked, part + 1);
            }
        }).show();
    }

    private void set(boolean isFrom, String value) {
        if (isFrom) {
            fromTime = value;
        } else {
            toTime = value;
        }
        refresh();
    }
}
