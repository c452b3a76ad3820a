/*
 * Opens the about screen, clicks its user experience row and builds the user experience screen
 * from the intent that click started. The tests then compare the checkbox's selected state with
 * the stored flag read through ActivityHelper. Switching on passes through a notice dialog whose
 * confirm or cancel button decides the flag, while switching off takes effect on the click itself.
 * The stored flag outlives each screen, so a second open within one test shows what the first
 * screen saved.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.direct.toughdogphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Me > about > user experience: taking part is switched on only once its notice is confirmed, is
 * read back when the screen opens again, and is switched off at once.
 */
@RunWith(RobolectricTestRunner.class)
public class UserExperienceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
    }

    /** Opens the user experience screen from the about screen. */
    private UniUserExperienceActivity open() {
        // A new about screen is built on every call, so open can be used more than once in a test.
        UniAboutActivity about = Robolectric.buildActivity(UniAboutActivity.class).setup().get();
        about.findViewById(R.id.user_experience).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(UniUserExperienceActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UniUserExperienceActivity.class, next).setup().get();
    }

    @Test
    public void takingPartIsSwitchedOnAfterItsNoticeAndOffAtOnce() {
        UniUserExperienceActivity screen = open();
        assertFalse(screen.findViewById(R.id.user_experience_checkbox).isSelected());

        screen.findViewById(R.id.user_experience_checkbox).performClick();
        // The click alone only raises the notice; the flag stays off until it is confirmed.
        assertFalse(ActivityHelper.isUserExperienceEnabled(app));
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        assertTrue(ActivityHelper.isUserExperienceEnabled(app));

        UniUserExperienceActivity again = open();
        // The second screen sets its checkbox from the saved flag when it is created.
        assertTrue(again.findViewById(R.id.user_experience_checkbox).isSelected());
        // Switching off raises no notice: this click clears both the flag and the checkbox.
        again.findViewById(R.id.user_experience_checkbox).performClick();
        assertFalse(ActivityHelper.isUserExperienceEnabled(app));
        assertFalse(again.findViewById(R.id.user_experience_checkbox).isSelected());
    }

    @Test
    public void aNoticeCancelledKeepsItOff() {
        UniUserExperienceActivity screen = open();

        screen.findViewById(R.id.user_experience_checkbox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_cancel).performClick();

        assertFalse(ActivityHelper.isUserExperienceEnabled(app));
        // After a cancelled notice the checkbox is not left selected either.
        assertFalse(screen.findViewById(R.id.user_experience_checkbox).isSelected());
    }
}
