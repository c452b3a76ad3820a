/*
 * Checks the URLs that PlayActivityGuard and the main provider's openCloudService build for
 * CommonWebViewActivity. setUp initialises ARouter, stores a signed-in user name with its
 * encrypted token in preferences, saves a view-web address through ServerConfig and builds a plain
 * Activity to start pages from, and tearDown blanks both preference keys. Each test reads the
 * started intent off that activity's shadow, or expects that none was started.
 */
package com.mm.android.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.utils.AESHelper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.playmodule.helper.PlayActivityGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud web pages the playback screen opens: its help link opens the help page of the account's
 * web host in the in-app web view, and its cloud-storage offer opens the cloud page of the played
 * channel. The host is the view-web address the cloud gave at sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudWebPagesTest {

    /**
     * The account name; ChannelDao also stores and looks up channels under it.
     */
    private static final String USER = "pages@example.com";
    private static final String SN = "4K01234PAZ00001";

    private Application app;
    private Activity playback;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        // signed in, with the addresses the cloud gave
        PreferencesHelper.getInstance(app).set("USER_NAME_HELP", USER);
        // The token is encrypted with the user name as key.
        PreferencesHelper.getInstance(app).set("USER_PSW_HELP", AESHelper.encrypt("token", USER));
        ServiceAddressInfo addresses = new ServiceAddressInfo();
        addresses.setViewWeb_Addr("127.0.0.1:8443");
        ServerConfig.saveServerAddress(addresses);
        // A bare activity plays the playback screen; only the intents it starts are inspected.
        playback = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PreferencesHelper.getInstance(app).set("USER_NAME_HELP", "");
        PreferencesHelper.getInstance(app).set("USER_PSW_HELP", "");
    }

    @Test
    public void thePlaybackHelpLinkOpensTheHelpPageOfTheWebHost() {
        PlayActivityGuard.guardActivity(playback);

        Intent page = shadowOf(playback).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("URL");
        // The language code appears twice in the help URL, in the page name and in the lan
        // parameter.
        String language = RequestParamUtil.getLanguageCode(app);
        assertEquals("https://127.0.0.1:8443/Base_YOUR_APP_ID_viewWeb/help_" + language + ".html?lan=" + language, url);

        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
        // The web view must load exactly the URL passed in the intent extra.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.myWebView)).getLastLoadedUrl());
        assertEquals(web.getString(com.mm.android.mobilecommon.R.string.fun_help),
                ((TextView) web.findViewById(R.id.title_center)).getText().toString());
    }

    @Test
    public void withoutASignedInAccountTheHelpLinkOpensNothing() {
        // A blank user name counts as signed out, so no page is started.
        PreferencesHelper.getInstance(app).set("USER_NAME_HELP", "");

        PlayActivityGuard.guardActivity(playback);

        assertNull(shadowOf(playback).getNextStartedActivity());
    }

    @Test
    public void theCloudOfferOpensTheCloudPageOfAStoredChannelOnly() {
        ChannelEntity channel = new ChannelEntity();
        channel.setDeviceSN(SN);
        channel.setNum(1);
        channel.setName("Porch");
        channel.setCloudState(2);
        // Stored as channel 1 of SN under USER, which is what makes the first openCloudService
        // call open a page.
        ChannelDao.getInstance(app, USER).add(channel);

        // as the playback screen offers cloud storage for the played channel
        ProviderFactory.getDMSSMainProvider().openCloudService(playback, SN, 1);

        Intent page = shadowOf(playback).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("URL");
        // the client id of the app's configuration (res/raw/config.xml)
        assertTrue(url, url.startsWith("https://127.0.0.1:8443/Base_YOUR_APP_ID_viewWeb/cloudPage.html?client-id=phone-client-1&"));
        assertTrue(url, url.contains("&device=" + SN + "&channel=1&"));
        // needClose is asked to be true for the cloud page.
        assertTrue(page.getBooleanExtra("needClose", false));

        // a channel the account does not have opens nothing
        ProviderFactory.getDMSSMainProvider().openCloudService(playback, SN, 2);
        assertNull(shadowOf(playback).getNextStartedActivity());
    }
}
