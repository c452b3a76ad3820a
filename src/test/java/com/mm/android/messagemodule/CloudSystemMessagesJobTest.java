package com.mm.android.messagemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.phone.SystemMessageActivity;
import com.mm.android.messagemodule.ui.activity.SystemMessageFragment;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

/**
 * The system messages the cloud server (stand-in) sends every user, listed newest first on the
 * system messages screen of a signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSystemMessagesJobTest {
    private Application app;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @After
    public void tearDown() {
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void theSystemMessagesTheServerSentAreListedNewestFirst() throws Exception {
        CloudServerSetting.signInAsNewAccount(server, "system@example.com");
        long older = server.sendSystemMessage("Maintenance", "The service pauses tonight.", "");
        long newer = server.sendSystemMessage("New features", "Read what is new.", "");

        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        SystemMessageFragment messages = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SystemMessageFragment) {
                messages = (SystemMessageFragment) fragment;
            }
        }
        assertNotNull(messages);
        ListView list = ((PullToRefreshListView) messages.getView().findViewById(MessageModuleResources.Id.refresh_layout))
                .getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() >= 2);
        ListAdapter rows = list.getAdapter();
        int top = list.getHeaderViewsCount();
        UniSystemMessageInfo newest = (UniSystemMessageInfo) rows.getItem(top);
        assertEquals(newer, newest.getId());
        assertEquals("New features", newest.getTitle());
        assertEquals(older, ((UniSystemMessageInfo) rows.getItem(top + 1)).getId());
    }

    /** Runs the main looper, its clock going with real time, until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
