/*
 * Robolectric tests for the help list screen, covering which folder its pages come from and its
 * feedback button. Each test sets the default locale, and that locale decides the language folder
 * under the help assets: German reads html-de, Spanish reads html-sp, and a language without its
 * own folder reads html-en. The saved locale is restored after each test. open() clicks a row
 * through the list's click listener and returns the intent the screen then started, so the test
 * can check the page class, URL and title extras.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.playphone.PlayTestSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * Help (Me > help): the topics of the edition are listed from the help list resource with the FAQ
 * last, and a topic opens its page from the help pages of the phone's language; the title bar's
 * Feedback opens the feedback page.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpListTest {

    /**
     * The default locale before the test, restored in tearDown.
     */
    private Locale saved;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        saved = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    /** Clicks the row and returns the page it opened. */
    private static Intent open(UniHelpListActivity help, int row) {
        ListView list = help.findViewById(R.id.list);
        // performItemClick runs the list's item listener, which starts the topic's page.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return shadowOf(help).getNextStartedActivity();
    }

    @Test
    public void theFaqIsListedLastAndOpensItsPageInThePhonesLanguage() {
        Locale.setDefault(Locale.GERMANY);
        UniHelpListActivity help = Robolectric.buildActivity(UniHelpListActivity.class).setup().get();
        ListView list = help.findViewById(R.id.list);
        // The FAQ is the last row, and requiring it to be above 0 means at least one topic is
        // listed before it.
        int faq = list.getAdapter().getCount() - 1;
        assertTrue(faq > 0);

        Intent page = open(help, faq);

        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/help_easyview/html-de/help_FAQ.html", page.getStringExtra("URL"));
        // The page's title is passed as a string resource id in "title_center".
        assertEquals(com.mm.android.mobilecommon.R.string.faq_text, page.getIntExtra("title_center", 0));
    }

    @Test
    public void spanishAndUnlistedLanguagesReadTheirOwnFolders() {
        // Spanish pages come from the html-sp folder rather than a folder named after the language
        // code.
        Locale.setDefault(new Locale("es", "ES"));
        UniHelpListActivity help = Robolectric.buildActivity(UniHelpListActivity.class).setup().get();
        assertTrue(open(help, 0).getStringExtra("URL").startsWith("file:///android_asset/help_easyview/html-sp/help_"));

        // Brazilian Portuguese has no folder of its own and falls back to the English pages.
        Locale.setDefault(new Locale("pt", "BR"));
        UniHelpListActivity other = Robolectric.buildActivity(UniHelpListActivity.class).setup().get();
        assertTrue(open(other, 0).getStringExtra("URL").startsWith("file:///android_asset/help_easyview/html-en/help_"));
    }

    @Test
    public void feedbackOpensTheFeedbackPage() {
        Locale.setDefault(Locale.US);
        UniHelpListActivity help = Robolectric.buildActivity(UniHelpListActivity.class).setup().visible().get();

        // the title bar's Feedback, where it is seen
        View feedback = help.findViewById(R.id.title_right_image);
        // The Feedback view is identified by its content description, which is the fun_feedback
        // string.
        assertEquals(help.getString(R.string.fun_feedback), feedback.getContentDescription());
        PlayTestSteps.tap(feedback);

        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Feedback opens a web address under the setting_feedback title instead of a bundled help
        // file.
        assertEquals(R.string.setting_feedback, page.getIntExtra("title_center", 0));
        assertEquals("https://mobile.cloud-service.example/feedback/feedback.jsp", page.getStringExtra("URL"));
    }
}
