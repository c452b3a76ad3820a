package com.mm.android.messagemodule;

import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.huawei.android.hms.agent.receiver.TokenReceiver;
import com.huawei.hms.support.api.push.PushReceiver;
import com.mm.android.AppHost;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.util.CloudLoginHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;

/**
 * The phone's push token reaching the cloud, with the app started from the launcher on a kept
 * session: the main screen registers the Firebase token with the signed-in account on the cloud
 * stand-in, and a Huawei token broadcast (TokenReceiver) that arrives while the app runs is kept and
 * registered once.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        signInAsNewAccount(server, "push@example.com");
    }

    @After
    public void tearDown() {
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void theMainScreenRegistersTheFirebaseTokenWithTheSignedInAccount() throws Exception {
        // a phone with Play services, as the Application's start sets it up there (Robolectric has
        // none): Firebase with the OEM sender, push way "google"
        FirebaseOptions.Builder options = new FirebaseOptions.Builder();
        options.setApiKey(OEMMoudle.instance().getApiKey());
        options.setGcmSenderId(OEMMoudle.instance().getSenderID());
        FirebaseApp.initializeApp(app, options.build());
        ActivityHelper.savePushWay(app, "google");

        AppHost.startMainScreen();

        // the flag (in the account's own prefs) is set only once the cloud took the token
        // ({"way":"google","token":...})
        waitUntil(CloudLoginHelper::isPushIdSent);
        assertNotNull(FirebaseInstanceId.getInstance().getToken());
    }

    @Test
    public void aHuaweiTokenIsKeptAndRegisteredOnceWithTheSignedInAccount() throws Exception {
        // an EMUI phone without Play services: push way "hw", no token yet when the app starts
        ActivityHelper.savePushWay(app, "hw");
        AppHost.startMainScreen();
        assertFalse(CloudLoginHelper.isPushIdSent());
        String token = "hw-" + System.nanoTime();

        new TokenReceiver().onReceive(app, new Intent(PushReceiver.ACTION_REGISTRATION).putExtra("device_token", token.getBytes("UTF-8")));

        assertEquals(token, ActivityHelper.getHuaweiToken(app));
        waitUntil(CloudLoginHelper::isPushIdSent);

        // the same token again is neither kept again nor sent again
        CloudLoginHelper.setPushIdSent(false);
        new TokenReceiver().onReceive(app, new Intent(PushReceiver.ACTION_REGISTRATION).putExtra("device_token", token));
        Thread.sleep(500);
        waitUntil(() -> true);
        assertFalse(CloudLoginHelper.isPushIdSent());
    }
}
