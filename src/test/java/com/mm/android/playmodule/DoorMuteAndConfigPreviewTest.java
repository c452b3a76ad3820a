package com.mm.android.playmodule;

import static com.mm.android.playphone.PlayTestSteps.allowRingToneAndMicrophone;
import static com.mm.android.playphone.PlayTestSteps.callFromDoor;
import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.openRemoteConfigOfChannel1;
import static com.mm.android.playphone.PlayTestSteps.playWindow;
import static com.mm.android.playphone.PlayTestSteps.startRoutedScreenAmongOthers;
import static com.mm.android.playphone.PlayTestSteps.storeDoorStation;
import static com.mm.android.playphone.PlayTestSteps.storeNvr;
import static com.mm.android.playphone.PlayTestSteps.tapRemoteConfigRow;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.playphone.PlayTestSteps.waitUntilPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.base.ConfigPreviewActivity;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.playphone.preview.config.ConfigPreviewFragment;
import com.mm.android.playphone.preview.door.DoorCallingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The mute button of an answered door call (DoorCallingFragment, opened as the door-call push
 * opens it) and the config preview's lifetime (ConfigPreviewFragment, opened from the remote
 * configuration's preview row), over the device SDK stand-in's "nvr1" (127.0.0.1:37777,
 * admin/admin123).
 */
@RunWith(RobolectricTestRunner.class)
public class DoorMuteAndConfigPreviewTest {

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
        connectToWifi(context);
        allowRingToneAndMicrophone(context);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    @Test
    public void muteDuringAnAnsweredDoorCallSilencesTheMicrophoneAndKeepsTheTalk() throws Exception {
        // a door station with one video channel (answered by nvr1)
        Device stored = storeDoorStation();
        // the call as the door-call push handler opens it
        callFromDoor(stored.getId());
        FragmentActivity screen = (FragmentActivity) startRoutedScreenAmongOthers(DoorCallingActivity.class, null).get();
        final View root = fragment(screen, DoorCallingFragment.class).getView();
        final PlayWindow window = playWindow(root);
        waitUntilPlaying(window);
        root.findViewById(R.id.call_answer_btn).performClick();
        waitFor(() -> root.findViewById(R.id.talk_btn).isSelected());
        View mute = root.findViewById(R.id.mute_btn);
        assertTrue(mute.isEnabled());
        assertFalse(mute.isSelected());

        // mute: the microphone is off (the button shows it), the talk goes on
        mute.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mute.isSelected());
        assertTrue(mute.isEnabled());
        assertTrue(root.findViewById(R.id.talk_btn).isSelected());
        assertFalse(screen.isFinishing());

        // a second tap turns the microphone on again
        mute.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mute.isSelected());
        assertTrue(mute.isEnabled());
    }

    @Test
    public void aClosedConfigPreviewNoLongerListensToLogins() throws Exception {
        Device device = storeNvr();
        // the remote configuration of channel 1, as the device settings screen opens it; its
        // fourth row, after video detect, alarm and encode, is the preview
        ActivityController<TeleConfigListActivity> list = openRemoteConfigOfChannel1(device);
        tapRemoteConfigRow(list.get(), 3);
        ActivityController<? extends Activity> shown = startRoutedScreenAmongOthers(ConfigPreviewActivity.class, list);
        ConfigPreviewFragment<?> preview = fragment((FragmentActivity) shown.get(), ConfigPreviewFragment.class);
        assertNotNull(preview);
        waitUntilPlaying(preview.getView().findViewById(R.id.play_window));
        assertEquals(1, timesListening(preview));

        // closing the preview lets go of the login listener
        shown.pause().stop().destroy();
        assertEquals(0, timesListening(preview));
        list.destroy();
        LoginModule.instance().logOut(device.getId());
    }

    /** How often LoginModule holds the screen among its login-state listeners. */
    private static int timesListening(Object screen) throws Exception {
        // LoginModule offers no call to read its listeners back
        Field field = LoginModule.class.getDeclaredField("mListeners");
        field.setAccessible(true);
        int times = 0;
        for (Object listener : new ArrayList<>((List<?>) field.get(LoginModule.instance()))) {
            if (listener == screen) {
                times++;
            }
        }
        return times;
    }
}
