/*
 * Two Robolectric tests of the help web pages. The first builds the help list, clicks its last
 * row, and builds the page screen from the intent that click started. It then checks the screen's
 * web view, title and back button. The second goes through AppHost from the main screen to Me >
 * Help and clicks every help row, then returns and clicks five About rows. For each click it keeps
 * the "URL" extra of the screen that was started. It then opens each URL as an asset and checks
 * the page's markup.
 */
package com.mm.android.base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.AppHost;
import com.mm.android.direct.gdmssphone.ResourceIds.ViewIds;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.phone.kotlin.UniHelpListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The plain web page screen as Me > help opens it: the FAQ row's page is loaded in the screen's web
 * view under the row's title, and its back button closes it with a result; each page that Help and
 * About open on an English phone is in the app's assets with its title and text.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpWebPageTest {

    @Test
    public void theFaqPageOfTheHelpListLoadsAndClosesWithAResult() {
        ARouter.init(RuntimeEnvironment.getApplication());
        UniHelpListActivity help = Robolectric.buildActivity(UniHelpListActivity.class).setup().get();
        ListView list = help.findViewById(R.id.list);
        // The last adapter position is taken as the FAQ row; with four rows, faq is 3.
        int faq = list.getAdapter().getCount() - 1;
        // The position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(faq, null, list), faq, faq);
        // This is the intent the click started; if the click started nothing it is null and
        // building the page fails.
        Intent opened = shadowOf(help).getNextStartedActivity();

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();

        // The shadow records the last URL the web view was asked to load, so this shows the screen
        // loads its "URL" extra unchanged.
        assertEquals(opened.getStringExtra("URL"),
                shadowOf((WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl());
        assertEquals(page.getString(com.mm.android.mobilecommon.R.string.faq_text),
                ((TextView) page.findViewById(R.id.title_center)).getText().toString());
        page.findViewById(R.id.title_left_image).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void eachPageOfHelpAndAboutHasItsContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        main.get().findViewById(R.id.menu_me).performClick();
        AppHost.runUntilIdle();
        main.get().findViewById(ViewIds.help).performClick();
        ActivityController<? extends Activity> help = AppHost.follow(main);
        ListView topics = help.get().findViewById(R.id.list);
        List<String> pages = new ArrayList<>();
        // getChildCount counts only the rows laid out on screen, so the assertion after the loop
        // also checks that every adapter row is visible.
        for (int i = 0; i < topics.getChildCount(); i++) {
            topics.performItemClick(topics.getChildAt(i), i, i);
            pages.add(AppHost.runUntilIdle().getStringExtra("URL"));
        }
        assertEquals(topics.getAdapter().getCount(), pages.size());

        main = AppHost.back(help);
        main.get().findViewById(ViewIds.about).performClick();
        Activity about = AppHost.follow(main).get();
        for (int row : new int[]{ViewIds.declare, ViewIds.privacy_policy, ViewIds.registration_agreement,
                ViewIds.user_protect_guide, ViewIds.rl_open_source_info}) {
            View view = about.findViewById(row);
            // The row must be shown and laid out with a height, not merely present in the layout.
            assertTrue(view.isShown() && view.getHeight() > 0);
            view.performClick();
            pages.add(AppHost.runUntilIdle().getStringExtra("URL"));
        }

        for (String url : pages) {
            // Removing the asset URL prefix leaves the path inside the assets; a URL without that
            // prefix is passed on unchanged and open throws.
            try (Scanner page = new Scanner(app.getAssets().open(url.replace("file:///android_asset/", "")), "UTF-8")) {
                // The "\A" delimiter makes next() return the whole file, and (?s) lets "." match
                // across lines; the page needs a non-empty title and a <p> with text after it, and
                // the URL is the failure message.
                assertTrue(url, page.useDelimiter("\\A").next().matches("(?s).*<title>[^<]+</title>.*<p>.+"));
            }
        }
    }
}
