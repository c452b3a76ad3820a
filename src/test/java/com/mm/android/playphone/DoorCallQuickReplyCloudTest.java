package com.mm.android.playphone;

import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.playphone.preview.door.DoorCallingFragment;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cloudserver.CloudServer;

/**
 * The quick reply of an incoming door call from a cloud door station (DoorCallingFragment's reply
 * button): the replies the cloud stand-in lists for the door are offered, and the one picked is
 * saved to the cloud for the door to play.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorCallQuickReplyCloudTest {
    /** Devices connected to the cloud stand-in (stubs/cloudserver/cloud-devices.properties). */
    private static final String[] DEVICES = {"5B01234PAZ00002", "4K01234PAZ00001"};

    private Application app;
    private CloudServer server;
    private String door;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the call screen loads its ring tone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The stand-in serves every test of the run: the device is given back (unbound) for the next account. */
    @After
    public void tearDown() throws Exception {
        if (door != null) {
            ProviderFactory.getSaasProvider().updateSummerTime(door, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void theQuickReplyPickedDuringACloudDoorCallIsSavedToTheCloud() throws Exception {
        signInAsNewAccount(server, "doorcall@example.com");
        door = CloudServerSetting.bindFreeDevice("Front door", "admin", DEVICES);
        // the door station as the device list stores it
        DeviceDao dao = DeviceDao.getInstance(app, ProviderFactory.getAccountCustomProvider().getUsername(3));
        if (dao.getDeviceBySN(door) == null) {
            DeviceEntity entity = new DeviceEntity();
            entity.setSN(door);
            entity.setDeviceName("Front door");
            entity.setUserName("admin");
            entity.setPort("37777");
            entity.setIsShared(0);
            dao.add(entity);
        }
        int cloudId = dao.getDeviceBySN(door).getId() + 1000000;

        // the call as the door-call push handler opens it (cloud device ids count from 1000000)
        String msg = "0::DoorCall::call::" + cloudId + "::2::101::2026-12-14 05:00:00::0::0";
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("source", 8).withBoolean("type", true).withString("msg", msg)
                .withBoolean("NoAnswerCall", true).navigation();
        FragmentActivity screen = started(DoorCallingActivity.class);
        final DoorCallingFragment<?> call = fragment(screen, DoorCallingFragment.class);
        assertNotNull(call);

        // the reply button offers the door's replies
        call.getView().findViewById(R.id.reply_btn).performClick();
        waitUntil(() -> replyPopup(call) != null && replyPopup(call).isShowing());
        View replies = replyPopup(call).getContentView();
        assertEquals("I'm coming", ((TextView) replies.findViewById(R.id.index_1_txt)).getText().toString());
        assertEquals("Please leave it at the door", ((TextView) replies.findViewById(R.id.index_2_txt)).getText().toString());
        assertEquals("Sorry, not at home", ((TextView) replies.findViewById(R.id.index_3_txt)).getText().toString());

        // picking the second one saves it; the popup closes with a success note
        replies.findViewById(R.id.index_2_layout).performClick();
        waitUntil(() -> !replyPopup(call).isShowing());
        assertEquals(app.getString(R.string.rain_brush_control_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ProviderFactory.getSaasProvider().getRingstoneConfig(door, "0", "reply", 10000).getRingIndex());
    }

    private static PopupWindow replyPopup(DoorCallingFragment<?> call) {
        try {
            // the fragment keeps its popup to itself
            Field field = DoorCallingFragment.class.getDeclaredField("replyPopup");
            field.setAccessible(true);
            return (PopupWindow) field.get(call);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity the router starts from its worker thread and starts it. */
    private FragmentActivity started(Class<?> expected) throws Exception {
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return (FragmentActivity) AppHost.start(started, null).get();
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        return null;
    }
}
