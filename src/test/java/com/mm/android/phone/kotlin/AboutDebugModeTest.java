/*
 * Robolectric tests for the about screen's hidden debug switch and its declaration link. The event
 * collection's debug flag is reset before and after each test, because it outlives the screen, as
 * the reopened screen in the first test shows. The default locale is set to US so the declaration
 * page comes from the English folder, and the saved locale is restored afterwards.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mm.android.base.views.WebViewActivity;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * About (Me > about): five taps on the logo reveal the debug switch, which turns the event
 * collection's debug mode on and off; the declaration row opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutDebugModeTest {

    /**
     * The default locale before the test, put back in tearDown.
     */
    private Locale saved;

    @Before
    public void setUp() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        // The flag starts off, so the first tap on the switch turns it on.
        ProviderFactory.getEventCollectionProvider().setDebugEnabled(false);
    }

    @After
    public void tearDown() {
        ProviderFactory.getEventCollectionProvider().setDebugEnabled(false);
        Locale.setDefault(saved);
    }

    /** The switch ignores a second tap within half a second. */
    private static void tapSwitch(UniAboutActivity about) throws InterruptedException {
        // Waits 600 ms, longer than the switch's half-second window, so each tap counts.
        Thread.sleep(600);
        about.findViewById(R.id.debug_switch).performClick();
    }

    @Test
    public void fiveLogoTapsRevealTheSwitchThatTurnsCollectionDebugOnAndOff() throws InterruptedException {
        UniAboutActivity about = Robolectric.buildActivity(UniAboutActivity.class).setup().visible().get();
        View debug = about.findViewById(R.id.debug_container);
        assertEquals(View.GONE, debug.getVisibility());

        // Four taps leave the switch hidden; the fifth reveals it.
        for (int tap = 1; tap <= 4; tap++) {
            about.findViewById(R.id.log_enter).performClick();
        }
        assertEquals(View.GONE, debug.getVisibility());
        about.findViewById(R.id.log_enter).performClick();
        assertEquals(View.VISIBLE, debug.getVisibility());

        tapSwitch(about);
        assertTrue(ProviderFactory.getEventCollectionProvider().isDebugEnabled());
        // still on when the page is opened again
        UniAboutActivity again = Robolectric.buildActivity(UniAboutActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.debug_container).getVisibility());

        tapSwitch(again);
        // Turning the flag off hides the switch again.
        assertFalse(ProviderFactory.getEventCollectionProvider().isDebugEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.debug_container).getVisibility());
    }

    @Test
    public void theDeclarationOpensItsPageInThePhonesLanguage() {
        UniAboutActivity about = Robolectric.buildActivity(UniAboutActivity.class).setup().get();

        about.findViewById(R.id.declare).performClick();

        // The declaration row starts the web view screen, which is given the page through its
        // "URL" extra.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/help/html-en/help_declare.html", page.getStringExtra("URL"));
    }
}
