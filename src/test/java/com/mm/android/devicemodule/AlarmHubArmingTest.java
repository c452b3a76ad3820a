package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The alarm-hub tab (AlarmBoxFragment) arming and disarming a hub through its mode picker; the
 * device SDK stand-in answers for the hub at 127.0.0.1:37777 (admin/admin123) and reports the
 * armed state it was set to.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmHubArmingTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    private static AlarmBoxDevice storedHub() {
        AlarmBoxDevice hub = new AlarmBoxDevice();
        hub.setType(2);
        hub.setDeviceName("Hall hub");
        hub.setIp("127.0.0.1");
        hub.setPort("37777");
        hub.setUserName("admin");
        hub.setPassWord("admin123");
        hub.setDeviceType(1);
        DeviceManager.instance().addDevice(hub);
        hub.setId(DeviceManager.instance().getAllDevice(2).get(0).getId());
        return hub;
    }

    /** Taps the state image and picks a mode in the picker: 0 disarm, 1 indoor, 2 outdoor. */
    private static void pickMode(AlarmBoxFragment tab, int mode) {
        tab.getView().findViewById(ResourceIds.Id.state_img).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("1");
        ListView modes = ((AlertDialog) picker.getDialog()).getListView();
        modes.performItemClick(modes.getChildAt(mode), mode, modes.getAdapter().getItemId(mode));
    }

    @Test
    public void hubIsArmedAndDisarmedFromItsModePicker() throws Exception {
        AlarmBoxDevice hub = storedHub();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        final AlarmBoxFragment tab = new AlarmBoxFragment();
        Bundle args = new Bundle();
        args.putSerializable("alarmBoxInfo", hub);
        tab.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final TextView state = tab.getView().findViewById(ResourceIds.Id.state_text);
        final Context context = host.get();

        // the hub starts disarmed
        waitFor(() -> context.getString(ResourceIds.DeviceModuleStrings.alarmbox_state_disarm).contentEquals(state.getText()));

        pickMode(tab, 2);
        waitFor(() -> context.getString(ResourceIds.DeviceModuleStrings.alarmbox_state_outdoor).contentEquals(state.getText()));

        pickMode(tab, 0);
        waitFor(() -> context.getString(ResourceIds.DeviceModuleStrings.alarmbox_state_disarm).contentEquals(state.getText()));
        assertEquals(0, (int) (Integer) tab.getView().findViewById(ResourceIds.Id.state_img).getTag());
        LoginModule.instance().logOut(hub.getId());
    }
}
