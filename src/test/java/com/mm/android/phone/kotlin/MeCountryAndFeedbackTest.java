package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.AppHost;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.SplashCountrySelectActivity;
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
 * picked there is taken only once its warning is confirmed; Me > feedback opens the feedback page.
 */
@RunWith(RobolectricTestRunner.class)
public class MeCountryAndFeedbackTest {
    private Application app;
    private FragmentActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a later run: the country was chosen before
        main = (FragmentActivity) AppHost.startMainScreen().get();
        main.findViewById(R.id.menu_me).performClick();
        AppHost.runUntilIdle();
    }

    /** Clicks a row of the Me page and returns the screen it opened. */
    private Intent openFromMe(int row) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof UniSettingFragment) {
                page.requireView().findViewById(row).performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no Me page");
    }

    /** Opens the country list from Me, picks the first country other than the saved one and completes. */
    private SplashCountrySelectActivity pickAnotherCountry(String[] picked) {
        Intent change = openFromMe(R.id.country_select_change);
        assertEquals(SplashCountrySelectActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("Change", change.getStringExtra("type"));
        SplashCountrySelectActivity countries = Robolectric.buildActivity(SplashCountrySelectActivity.class, change)
                .setup().get();
        assertTrue(countries.findViewById(R.id.splash_title_left_image).isShown());
        ListView list = countries.findViewById(R.id.city_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            @SuppressWarnings("unchecked")
            String value = ((Map<String, String>) list.getAdapter().getItem(i)).get("value");
            if (!"title".equals(value) && !"US".equals(value)) {
                picked[0] = value;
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
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("US", ActivityHelper.getCountry(app));

        warning.findViewById(R.id.common_alertdialog_confirm).performClick();

        assertEquals(picked[0], ActivityHelper.getCountry(app));
        assertTrue(countries.isFinishing());
    }

    @Test
    public void aWarningCancelledKeepsTheCountry() {
        SplashCountrySelectActivity countries = pickAnotherCountry(new String[1]);

        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_cancel).performClick();

        assertEquals("US", ActivityHelper.getCountry(app));
        assertFalse(countries.isFinishing());
    }

    @Test
    public void feedbackOpensTheFeedbackPage() {
        Intent page = openFromMe(R.id.feed_back);

        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("/feedback/feedback.jsp"));
        assertTrue(page.getBooleanExtra("isFeedBack", false));
        assertEquals(com.mm.android.mobilecommon.R.string.fun_feedback, page.getIntExtra("title_center", 0));
    }
}
