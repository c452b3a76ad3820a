package com.mm.android.phone.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.direct.toughdogphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The delay picker the alarm settings open for a delay (e.g. blind detection's record delay,
 * 10 to 300 s): the bar starts at the given value, counts from the minimum, and the value it is
 * moved to goes back to the alarm screen on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class DelaySettingTest {

    /** As the alarm screens' startDelaySetting builds the request. */
    private static DelaySettingActivity open(int delay, int min, int max) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DelaySettingActivity.class)
                .putExtra("delay", delay).putExtra("min", min).putExtra("max", max)
                .putExtra("configTitle", "Record delay");
        return Robolectric.buildActivity(DelaySettingActivity.class, intent).setup().get();
    }

    @Test
    public void theValueMovedToOnTheBarIsHandedBackOnLeaving() {
        DelaySettingActivity picker = open(30, 10, 300);
        SeekBar bar = picker.findViewById(R.id.seek);
        assertEquals(290, bar.getMax());
        assertEquals(20, bar.getProgress());
        assertEquals("30", ((TextView) picker.findViewById(R.id.progress)).getText().toString());

        bar.setProgress(110);
        assertEquals("120", ((TextView) picker.findViewById(R.id.progress)).getText().toString());
        picker.findViewById(R.id.title_left_image).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(120, shadowOf(picker).getResultIntent().getIntExtra("delay", -1));
    }

    @Test
    public void leavingUntouchedHandsBackTheGivenValue() {
        DelaySettingActivity picker = open(10, 10, 300);

        picker.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(10, shadowOf(picker).getResultIntent().getIntExtra("delay", -1));
    }
}
