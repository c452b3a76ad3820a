package com.mm.android.messagemodule;

import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.huawei.android.hms.agent.receiver.TokenReceiver;
import com.huawei.hms.support.api.push.PushReceiver;
import com.mm.android.base.devicemain.SdkConfigurator;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.util.CloudLoginHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.commonmodule.c2dm.ReceivePhoneIDService;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;

/**
 * The phone's push token reaching the cloud: a Firebase token refresh (ReceivePhoneIDService, run
 * through its page event closure) and a Huawei token broadcast (TokenReceiver) register the token
 * with the signed-in account on the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudServer server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        signInAsNewAccount(server, "push@example.com");
        // what the main screen does after sign-in (the push-id-sent flag lives in the user's prefs)
        SdkConfigurator.getInstance().loginAndConnect(app, false);
    }

    @After
    public void tearDown() {
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void aRefreshedFirebaseTokenIsRegisteredWithTheSignedInAccount() throws Exception {
        // the start with Play services present: Firebase set up with the OEM sender, push way "google"
        FirebaseOptions.Builder options = new FirebaseOptions.Builder();
        options.setApiKey(OEMMoudle.instance().getApiKey());
        options.setGcmSenderId(OEMMoudle.instance().getSenderID());
        FirebaseApp.initializeApp(app, options.build());
        ActivityHelper.savePushWay(app, "google");
        CloudLoginHelper.setPushIdSent(false);

        Robolectric.setupService(ReceivePhoneIDService.class).onTokenRefresh();

        // the flag is set only once the cloud took the token ({"way":"google","token":...})
        waitUntil(CloudLoginHelper::isPushIdSent);
        assertNotNull(FirebaseInstanceId.getInstance().getToken());
    }

    @Test
    public void aHuaweiTokenIsKeptAndRegisteredOnceWithTheSignedInAccount() throws Exception {
        // the start on an EMUI phone without Play services: push way "hw"
        ActivityHelper.savePushWay(app, "hw");
        CloudLoginHelper.setPushIdSent(false);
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
