/*
 * Opens ContainActivity on the storage page (index type 5) with no account signed in and follows
 * the prompt that page starts. The first host must start another ContainActivity on page 10 whose
 * params carry from = 3. That intent is built into a second host, whose login row must start
 * UserLoginActivity with the same from value. open idles the main looper after setup so that
 * posted start requests are recorded before they are read.
 */
package com.mm.android.phone.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.phone.main.ContainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Cloud storage without a signed-in account: the storage page (5) gives way to the sign-in prompt
 * (page 10), whose button opens the login screen told where the user came from.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageLoginPromptTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        // Signing out first puts the storage page on its signed-out path.
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    private FragmentActivity open(Intent intent) {
        FragmentActivity host = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return host;
    }

    @Test
    public void withoutSignInTheStoragePageAsksToSignIn() {
        FragmentActivity storage = open(new Intent(app, ContainActivity.class)
                .putExtra("index_type", 5).putExtra("index_params", new Bundle()));

        // Reads the start request the storage page made on its host.
        Intent prompt = shadowOf(storage).getNextStartedActivity();
        assertEquals(ContainActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(10, prompt.getIntExtra("index_type", -1));
        assertEquals(3, prompt.getBundleExtra("index_params").getInt("from"));

        FragmentActivity login = open(prompt);
        login.findViewById(R.id.request_login_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mm.android.usermodule.login.UserLoginActivity", next.getComponent().getClassName());
        // The from value given to page 10 reaches the login screen unchanged.
        assertEquals(3, next.getIntExtra("from", -1));
    }
}
