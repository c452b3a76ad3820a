/*
 * Drives the Me page of the started main screen through Robolectric and checks what each of its
 * rows starts. setUp opens the main screen and clicks the Me tab. openFromMe then finds the Me
 * fragment among the activity's fragments, clicks one row and returns the intent that click
 * started; the tests inspect that intent or build the next screen from it. The country tests
 * expect "US" as the stored country when the main screen starts, and read the stored value through
 * ActivityHelper before and after answering the warning dialog.
 */
package com.mm.android.phone.kotlin;

import static com.mm.android.playphone.PlayTestSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.AppHost;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.direct.toughdogphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Me > country: the country list opens in its change mode (with a back button) and a country
 * picked there is taken only once its warning is confirmed; Me > feedback opens the feedback page;
 * Me > More functions lists its two rows, each opening its guide.
 */
@RunWith(RobolectricTestRunner.class)
public class MeCountryAndFeedbackTest {
    /**
     * Used only to read stored settings through ActivityHelper.
     */
    private Application app;
    private FragmentActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a later run: the country was chosen before
        main = (FragmentActivity) AppHost.startMainScreen().get();
        main.findViewById(R.id.menu_me).performClick();
        // Runs pending work so the Me fragment is attached and has a view before openFromMe
        // searches for it; without this the search may find no UniSettingFragment.
        AppHost.runUntilIdle();
    }

    /** Clicks a row of the Me page and returns the screen it opened. */
    private Intent openFromMe(int row) {
        // Only the first UniSettingFragment found is used. getNextStartedActivity takes the intent
        // off the shadow's queue, so each call sees only what this click started, or null if it
        // started nothing.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof UniSettingFragment) {
                page.requireView().findViewById(row).performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Reached when the Me tab added no settings page, so the test fails with this message
        // rather than a null pointer later.
        throw new AssertionError("no Me page");
    }

    /** Opens the country list from Me, picks the first country other than the saved one and completes. */
    private SplashCountrySelectActivity pickAnotherCountry(String[] picked) {
        // picked is a one-element array used as an out parameter, so the caller learns which
        // country value was clicked while the method returns the list screen.
        Intent change = openFromMe(R.id.country_select_change);
        assertEquals(SplashCountrySelectActivity.class.getName(), change.getComponent().getClassName());
        // The "Change" type extra is what distinguishes this entry from the first-run country
        // choice; the shown back button below confirms the change layout.
        assertEquals("Change", change.getStringExtra("type"));
        SplashCountrySelectActivity countries = Robolectric.buildActivity(SplashCountrySelectActivity.class, change)
                .setup().get();
        assertTrue(countries.findViewById(R.id.splash_title_left_image).isShown());
        ListView list = countries.findViewById(R.id.city_list);
        // Each adapter item is a map; rows whose "value" is "title" and the stored "US" are
        // skipped, so with rows title, US, CA the loop clicks index 2 and stores "CA". If no row
        // qualifies, picked[0] stays null and complete is still pressed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            @SuppressWarnings("unchecked")
            String value = ((Map<String, String>) list.getAdapter().getItem(i)).get("value");
            if (!"title".equals(value) && !"US".equals(value)) {
                picked[0] = value;
                // performItemClick needs a row view, so one is built with a null convertView; i
                // serves as both position and id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        countries.findViewById(R.id.splash_country_select_complete).performClick();
        return countries;
    }

    @Test
    public void aCountryPickedIsTakenOnceItsWarningIsConfirmed() {
        String[] picked = new String[1];
        SplashCountrySelectActivity countries = pickAnotherCountry(picked);
        // The latest dialog is the warning raised by pressing complete in pickAnotherCountry.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // While the warning is open the stored country has not changed yet.
        assertEquals("US", ActivityHelper.getCountry(app));

        warning.findViewById(R.id.common_alertdialog_confirm).performClick();

        assertEquals(picked[0], ActivityHelper.getCountry(app));
        // Confirming both stores the country and closes the list screen.
        assertTrue(countries.isFinishing());
    }

    @Test
    public void aWarningCancelledKeepsTheCountry() {
        SplashCountrySelectActivity countries = pickAnotherCountry(new String[1]);

        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_cancel).performClick();

        // Cancelling leaves the stored country and keeps the list open for another pick.
        assertEquals("US", ActivityHelper.getCountry(app));
        assertFalse(countries.isFinishing());
    }

    @Test
    public void feedbackOpensTheFeedbackPage() {
        Intent page = openFromMe(R.id.feed_back);

        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Only the path suffix is checked, so the host part of the URL may differ.
        assertTrue(page.getStringExtra("URL").endsWith("/feedback/feedback.jsp"));
        assertTrue(page.getBooleanExtra("isFeedBack", false));
        // The title is passed as a string resource id from the common module's R, not as text; 0
        // is the fallback when the extra is missing.
        assertEquals(com.mm.android.mobilecommon.R.string.fun_feedback, page.getIntExtra("title_center", 0));
    }

    @Test
    public void eachRowOfMoreFunctionsIsNamedAndOpensItsGuide() {
        Intent more = openFromMe(R.id.more_func);
        UniMoreFuncActivity screen = Robolectric.buildActivity(UniMoreFuncActivity.class, more).setup().get();
        // Each pair holds a row's view id and the string resource id expected both as that row's
        // label and as its guide's title.
        int[][] rows = {{R.id.alexa, R.string.me_more_func_alexa}, {R.id.google_home, R.string.me_more_func_google_home}};
        for (int[] row : rows) {
            ViewGroup shown = screen.findViewById(row[0]);
            // The row's label is its first child view.
            assertEquals(screen.getString(row[1]), ((TextView) shown.getChildAt(0)).getText().toString());
            tap(shown);
            // Each pass reads the intent its own tap started, since getNextStartedActivity removes
            // it from the queue.
            Intent guide = shadowOf(screen).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
            assertEquals(row[1], guide.getIntExtra("title_center", 0));
            // The alexa row must open guide_alexa.html and the other row guide_google.html.
            assertTrue(guide.getStringExtra("URL").endsWith(row[0] == R.id.alexa ? "guide_alexa.html" : "guide_google.html"));
        }
    }
}
