package com.mm.android.base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.phone.kotlin.UniHelpListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The plain web page screen as Me > help opens it: the FAQ row's page is loaded in the screen's web
 * view under the row's title, and its back button closes it with a result.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpWebPageTest {

    @Test
    public void theFaqPageOfTheHelpListLoadsAndClosesWithAResult() {
        ARouter.init(RuntimeEnvironment.getApplication());
        UniHelpListActivity help = Robolectric.buildActivity(UniHelpListActivity.class).setup().get();
        ListView list = help.findViewById(R.id.list);
        int faq = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(faq, null, list), faq, faq);
        Intent opened = shadowOf(help).getNextStartedActivity();

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();

        assertEquals(opened.getStringExtra("URL"),
                shadowOf((WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl());
        assertEquals(page.getString(com.mm.android.mobilecommon.R.string.faq_text),
                ((TextView) page.findViewById(R.id.title_center)).getText().toString());
        page.findViewById(R.id.title_left_image).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
