package com.mm.android.playphone;

import static com.mm.android.playphone.PlayTestSteps.allowRingToneAndMicrophone;
import static com.mm.android.playphone.PlayTestSteps.callFromDoor;
import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.startRoutedScreen;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
    /** The doorbell of the cloud stand-in (db1 of stubs/cloudserver/cloud-devices.properties, with its replies). */
    private static final String DOORBELL = "8D01234PAZ00004";

    private Application app;
    private CloudServer server;
    private String door;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        connectToWifi(app);
        // the call screen loads its ring tone
        allowRingToneAndMicrophone(app);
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
        door = CloudServerSetting.bindFreeDevice("Front door", "admin123", DOORBELL);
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
        callFromDoor(cloudId);
        FragmentActivity screen = (FragmentActivity) startRoutedScreen(DoorCallingActivity.class, null).get();
        final DoorCallingFragment<?> call = fragment(screen, DoorCallingFragment.class);
        assertNotNull(call);

        // the reply button offers this door's own replies
        tap(call.getView().findViewById(R.id.reply_btn));
        waitUntil(() -> replyPopup(call) != null && replyPopup(call).isShowing());
        View replies = replyPopup(call).getContentView();
        assertEquals("On my way", ((TextView) replies.findViewById(R.id.index_1_txt)).getText().toString());
        assertEquals("Leave it by the door, please", ((TextView) replies.findViewById(R.id.index_2_txt)).getText().toString());
        assertEquals("Nobody is home", ((TextView) replies.findViewById(R.id.index_3_txt)).getText().toString());

        // picking the second one saves it; the popup closes with a success note
        tap(replies.findViewById(R.id.index_2_layout));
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
}
