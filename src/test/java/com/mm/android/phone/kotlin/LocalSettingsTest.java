/*
 * Robolectric tests for the local settings screen. Each row starts CommonSpinnerActivityNew for a
 * result. The pick helper builds that picker from the captured intent, clicks a position, and
 * hands the picker's result code and intent back through receiveResult, which reaches the settings
 * screen as an activity result. Each check reads the stored value through
 * DssConfigPreferencesUtils and the label from the row's value text, and a freshly built screen
 * shows that the value persists. There is no setup step: the tests rely on the preferences
 * starting at their defaults, such as the PTZ step of 5 that the first test reads before picking.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.views.CommonSpinnerActivityNew;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Local settings (Me > local settings): a row opens the shared picker, the pick is stored in the
 * app's config preferences and shown again when the screen is opened later.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingsTest {

    /**
     * The application, used for the config preferences and the label string arrays.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row, runs the picker it opens, picks position and hands the picker's result back.
     * Returns the rows marked when the picker opened.
     */
    private static ArrayList<Integer> pick(UniLocalSettingActivity settings, int row, int position) {
        settings.findViewById(row).performClick();
        // The row click must start the picker for a result; the captured intent is checked to
        // target the shared picker.
        ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(CommonSpinnerActivityNew.class.getName(), opened.intent.getComponent().getClassName());
        // copied now: the picker works on the list it was handed
        ArrayList<Integer> marked = new ArrayList<>(opened.intent.getIntegerArrayListExtra("item_selected_ids"));
        // The picker is built from the same intent, so it gets the items and the marked ids that
        // the settings screen sent.
        CommonSpinnerActivityNew picker = Robolectric.buildActivity(CommonSpinnerActivityNew.class, opened.intent).setup().get();
        ListView list = picker.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // A single click on a row finishes the picker.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // Delivers the picker's result code and intent to the settings screen as the result of its
        // original request.
        shadowOf(settings).receiveResult(opened.intent, shadowOf(picker).getResultCode(), result);
        return marked;
    }

    @Test
    public void ptzStepPickedInThePickerIsStoredAndShownOnTheNextVisit() {
        UniLocalSettingActivity settings = Robolectric.buildActivity(UniLocalSettingActivity.class).setup().get();
        // With nothing stored, the screen shows the default step 5.
        assertEquals("5", text(settings, R.id.setting_ptz_value));

        // Position 6 of the steps 1 to 8 is step 7.
        ArrayList<Integer> marked = pick(settings, R.id.setting_ptz, 6);
        // the picker offered steps 1..8 with the current step 5 marked (zero-based position 4)
        assertEquals(new ArrayList<>(Arrays.asList(4)), marked);

        assertEquals("7", text(settings, R.id.setting_ptz_value));
        assertEquals(7, DssConfigPreferencesUtils.getInstance(context).getPTZConfig());
        // A new screen reads the stored 7 back from preferences.
        UniLocalSettingActivity again = Robolectric.buildActivity(UniLocalSettingActivity.class).setup().get();
        assertEquals("7", text(again, R.id.setting_ptz_value));
    }

    @Test
    public void captureModeAndDenoiseStoreThePickedPositionAndShowItsLabel() {
        UniLocalSettingActivity settings = Robolectric.buildActivity(UniLocalSettingActivity.class).setup().get();
        // The labels are read from the resource arrays, so the test follows their length and
        // order.
        String[] modes = context.getResources().getStringArray(com.mm.android.mobilecommon.R.array.local_cfg_capture_mode);
        String[] denoise = context.getResources().getStringArray(com.mm.android.mobilecommon.R.array.local_setting_deniose);

        // The last capture mode is picked, at position modes.length - 1.
        pick(settings, R.id.setting_capture_mode, modes.length - 1);
        pick(settings, R.id.setting_denoise, 0);

        // Both settings store the picked position itself and show the label at that position.
        assertEquals(modes.length - 1, DssConfigPreferencesUtils.getInstance(context).getCaptureMode());
        assertEquals(modes[modes.length - 1], text(settings, R.id.setting_capture_mode_value));
        assertEquals(0, DssConfigPreferencesUtils.getInstance(context).getDenoise());
        assertEquals(denoise[0], text(settings, R.id.setting_denoise_value));
    }

    @Test
    public void pushTimeIsStoredOneBelowThePickedRowAndShownAtThatRow() {
        // A stored push time of 1 is shown at row 2, one row below its value.
        DssConfigPreferencesUtils.getInstance(context).setPushTime(1);
        UniLocalSettingActivity settings = Robolectric.buildActivity(UniLocalSettingActivity.class).setup().get();
        String[] times = context.getResources().getStringArray(com.mm.android.mobilecommon.R.array.local_cfg_push_time);
        assertEquals(times[2], text(settings, R.id.setting_push_time_value));

        // Picking row 0 stores 0 - 1 = -1 and shows the first label, keeping row = stored + 1.
        ArrayList<Integer> marked = pick(settings, R.id.setting_push_time, 0);

        assertEquals(new ArrayList<>(Arrays.asList(2)), marked);
        assertEquals(-1, DssConfigPreferencesUtils.getInstance(context).getPushTime());
        assertEquals(times[0], text(settings, R.id.setting_push_time_value));
    }

    @Test
    public void hardDecodingSwitchIsSavedOnEachClick() {
        UniLocalSettingActivity settings = Robolectric.buildActivity(UniLocalSettingActivity.class).setup().get();
        // Hardware decoding starts off, shown by the checkbox not being selected.
        assertFalse(settings.findViewById(R.id.local_cfg_hard_decoding_checkbox).isSelected());

        // Each click flips the setting and stores it immediately, with no separate save step.
        settings.findViewById(R.id.local_cfg_hard_decoding_checkbox).performClick();
        assertTrue(DssConfigPreferencesUtils.getInstance(context).getHarddecoding());
        settings.findViewById(R.id.local_cfg_hard_decoding_checkbox).performClick();
        assertFalse(DssConfigPreferencesUtils.getInstance(context).getHarddecoding());
    }

    @Test
    public void aPickerLeftWithBackKeepsTheStoredStep() {
        // Step 3 is stored before the screen opens, so the screen shows 3 at first.
        DssConfigPreferencesUtils.getInstance(context).setPTZConfig(3);
        UniLocalSettingActivity settings = Robolectric.buildActivity(UniLocalSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_ptz).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        CommonSpinnerActivityNew picker = Robolectric.buildActivity(CommonSpinnerActivityNew.class, opened.intent).setup().get();

        // The picker's left title image closes it with RESULT_CANCELED.
        picker.findViewById(R.id.title_left_image).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // The cancelled result is still delivered, and the screen keeps showing and storing step
        // 3.
        shadowOf(settings).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("3", text(settings, R.id.setting_ptz_value));
        assertEquals(3, DssConfigPreferencesUtils.getInstance(context).getPTZConfig());
    }
}
