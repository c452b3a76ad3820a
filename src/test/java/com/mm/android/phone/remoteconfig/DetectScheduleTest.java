package com.mm.android.phone.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.direct.toughdogphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A detection schedule (remote configuration > alarm > detection periods): six periods a day for
 * the week, a period's hours set on the time-range picker, the day copied to other days, and the
 * week handed back in the form it came in.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectScheduleTest {

    /** The week as the alarm screens pass it: 7 days x 6 periods, "enabled start-end". */
    private static ArrayList<String> week() {
        ArrayList<String> items = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            items.add("1 00:00:00-24:00:00");
            for (int period = 1; period < 6; period++) {
                items.add("0 00:00:00-23:59:59");
            }
        }
        return items;
    }

    private static DetectSettingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetectSettingActivity.class)
                .putStringArrayListExtra("time", week());
        return Robolectric.buildActivity(DetectSettingActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPeriodSetOnThePickerAndCopiedToOtherDaysIsHandedBackWithTheWeek() {
        DetectSettingActivity schedule = open();
        // a whole day given as ending at 24:00:00 is shown ending at 23:59:59
        assertEquals("00:00:00-23:59:59", text(schedule, R.id.detect_time1));
        assertTrue(schedule.findViewById(R.id.detect_time1_check).isSelected());

        schedule.findViewById(R.id.detect_time2_layout).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(schedule).getNextStartedActivityForResult();
        assertEquals(DateSettingActivity.class.getName(), opened.intent.getComponent().getClassName());
        DateSettingActivity picker = Robolectric.buildActivity(DateSettingActivity.class, opened.intent).setup().get();
        TimePicker start = picker.findViewById(R.id.timePicker);
        TimePicker end = picker.findViewById(R.id.timePicker2);
        start.setCurrentHour(8);
        start.setCurrentMinute(5);
        end.setCurrentHour(17);
        end.setCurrentMinute(30);
        picker.findViewById(R.id.date_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(schedule).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // the period takes the range, end minute included, and is switched on
        assertEquals("08:05:00-17:30:59", text(schedule, R.id.detect_time2));
        assertTrue(schedule.findViewById(R.id.detect_time2_check).isSelected());

        // copy Sunday's periods to Monday and Wednesday (the day picker's answer)
        schedule.findViewById(R.id.detect_copy_layout).performClick();
        ShadowActivity.IntentForResult copy = shadowOf(schedule).getNextStartedActivityForResult();
        shadowOf(schedule).receiveResult(copy.intent, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("usefulDays", new ArrayList<>(Arrays.asList(1, 3))));
        schedule.findViewById(R.id.title_right_image).performClick();

        assertTrue(schedule.isFinishing());
        ArrayList<String> saved = shadowOf(schedule).getResultIntent().getStringArrayListExtra("time");
        assertEquals(42, saved.size());
        for (int day : new int[]{0, 1, 3}) {
            assertEquals("1 00:00:00-23:59:59", saved.get(day * 6));
            assertEquals("1 08:05:00-17:30:59", saved.get(day * 6 + 1));
        }
        assertEquals("0 00:00:00-23:59:59", saved.get(2 * 6 + 1));
        assertEquals("1 00:00:00-23:59:59", saved.get(2 * 6));
    }

    /** The day picker's answer: the day to show next. */
    private static void showDay(DetectSettingActivity schedule, int day) {
        schedule.findViewById(R.id.detect_date_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(schedule).getNextStartedActivityForResult();
        shadowOf(schedule).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("channelNum", day));
    }

    @Test
    public void aPeriodSwitchedOffIsKeptWhenAnotherDayIsShownBeforeSaving() {
        DetectSettingActivity schedule = open();

        // Sunday's first period off, then Monday shown before saving
        schedule.findViewById(R.id.detect_time1_check).performClick();
        showDay(schedule, 1);
        schedule.findViewById(R.id.title_right_image).performClick();

        ArrayList<String> saved = shadowOf(schedule).getResultIntent().getStringArrayListExtra("time");
        assertEquals("0 00:00:00-23:59:59", saved.get(0));
        assertEquals("1 00:00:00-23:59:59", saved.get(6));
    }

    @Test
    public void daysPickedToCopyToAreDroppedWhenAnotherDayIsShown() {
        DetectSettingActivity schedule = open();

        // Sunday to be copied to Wednesday, then Monday shown instead and its first period switched off
        schedule.findViewById(R.id.detect_copy_layout).performClick();
        ShadowActivity.IntentForResult copy = shadowOf(schedule).getNextStartedActivityForResult();
        shadowOf(schedule).receiveResult(copy.intent, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("usefulDays", new ArrayList<>(Arrays.asList(3))));
        showDay(schedule, 1);
        assertEquals("", text(schedule, R.id.detect_copy));
        schedule.findViewById(R.id.detect_time1_check).performClick();
        schedule.findViewById(R.id.title_right_image).performClick();

        ArrayList<String> saved = shadowOf(schedule).getResultIntent().getStringArrayListExtra("time");
        assertEquals("0 00:00:00-23:59:59", saved.get(6));
        // Wednesday keeps its own periods
        assertEquals("1 00:00:00-23:59:59", saved.get(3 * 6));
    }

    @Test
    public void aPeriodSwitchedOffIsHandedBackOffWithItsHoursKept() {
        DetectSettingActivity schedule = open();

        schedule.findViewById(R.id.detect_time1_check).performClick();
        schedule.findViewById(R.id.title_right_image).performClick();

        ArrayList<String> saved = shadowOf(schedule).getResultIntent().getStringArrayListExtra("time");
        assertEquals("0 00:00:00-23:59:59", saved.get(0));
        // other days untouched
        assertEquals("1 00:00:00-23:59:59", saved.get(6));
    }
}
