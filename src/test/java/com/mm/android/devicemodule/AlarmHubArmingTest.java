package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.AppHost;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The alarm-hub tab (AlarmBoxFragment), opened from the hub's card on Home: its parts listed and
 * opened, the hub armed and disarmed through its mode picker, each mode's picture told apart. The
 * device SDK stand-in answers for the hub at 127.0.0.1:37777 (admin/admin123; four alarm inputs,
 * its zones) and reports the armed state it was set to.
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

    /** The colour a view draws at a point. */
    static int colourAt(View view, int x, int y) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(x, y);
    }

    /** The screen that shows the alarm-hub tab. */
    private ActivityController<? extends Activity> hubScreen;

    /** The app from the launcher: Home lists the stored hub, and a part on its card opens the alarm-hub tab. */
    private AlarmBoxFragment hubFromHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        RecyclerView cards = main.get().findViewById(ResourceIds.Id.rv_devices_list);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1 && cards.getChildCount() == 1);
        View card = cards.getChildAt(0);
        assertEquals("Hall hub", ((TextView) card.findViewById(ResourceIds.Id.item_tv_device_name)).getText().toString());
        // Home reads the hub: its card shows the hub's parts, each named
        RecyclerView parts = card.findViewById(ResourceIds.Id.item_rv_device_channel);
        waitFor(() -> parts.isShown() && parts.getChildCount() == 4);
        String zone = app.getString(R.string.part_detail_detect_area);
        assertEquals(zone + " 1", ((TextView) parts.getChildAt(0).findViewById(ResourceIds.Id.location_text)).getText().toString());
        assertTrue(parts.getChildAt(0).getHeight() > 0);
        AppHost.writePng(main.get(), new File("target/alarm-hub-home.png"));
        parts.getChildAt(0).findViewById(ResourceIds.Id.alarm_gridview_item_background).performClick();
        hubScreen = AppHost.follow(main);
        FragmentActivity screen = (FragmentActivity) hubScreen.get();
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof AlarmBoxFragment) {
                return (AlarmBoxFragment) page;
            }
        }
        throw new AssertionError("no alarm-hub tab on " + screen);
    }

    /** The list (or grid) of parts shown with its four rows, each with its size and on screen (the last one may need a scroll). */
    private static RecyclerView shownParts(AlarmBoxFragment tab, int id) throws Exception {
        RecyclerView parts = tab.getView().findViewById(id);
        waitFor(() -> parts.isShown() && parts.getChildCount() == 4);
        Rect seen = new Rect();
        for (int i = 0; i < 4; i++) {
            View row = parts.getChildAt(i);
            assertTrue(row.getHeight() > 0 && row.getGlobalVisibleRect(seen));
        }
        return parts;
    }

    @Test
    public void theHubsPartsAreListedInListAndGridAndOpenTheirDetails() throws Exception {
        AlarmBoxDevice hub = storedHub();
        AlarmBoxFragment tab = hubFromHome();
        Context context = tab.getActivity();
        // the hub is read: its four zones are listed (list mode first), named and disarmed
        RecyclerView list = shownParts(tab, ResourceIds.Id.recyclerView_list);
        String zone = context.getString(R.string.part_detail_detect_area);
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(zone + " " + (i + 1), ((TextView) row.findViewById(ResourceIds.Id.location_text)).getText().toString());
            assertEquals(context.getString(R.string.part_state_offline), ((TextView) row.findViewById(ResourceIds.Id.defend_text)).getText().toString());
        }
        AppHost.writePng(tab.getActivity(), new File("target/alarm-hub-list.png"));

        // the grid shows the same parts, two a row
        tab.getView().findViewById(ResourceIds.Id.gird_mode).performClick();
        RecyclerView grid = shownParts(tab, ResourceIds.Id.recyclerView_grid);
        assertTrue(!list.isShown() && grid.getChildAt(0).getTop() == grid.getChildAt(1).getTop());
        AppHost.writePng(tab.getActivity(), new File("target/alarm-hub-grid.png"));

        // a part opens its details
        grid.getChildAt(2).performClick();
        ActivityController<? extends Activity> detail = AppHost.follow(hubScreen);
        assertEquals(PartDetailActivity.class, detail.get().getClass());
        assertEquals(context.getString(R.string.part_detail_name, zone + " 3"),
                ((TextView) detail.get().findViewById(R.id.part_detail_name)).getText().toString());
        LoginModule.instance().logOut(hub.getId());
    }

    @Test
    public void hubIsArmedAndDisarmedFromItsModePicker() throws Exception {
        AlarmBoxDevice hub = storedHub();
        final AlarmBoxFragment tab = hubFromHome();
        final TextView state = tab.getView().findViewById(ResourceIds.Id.state_text);
        final Context context = tab.getActivity();

        // the hub starts disarmed
        waitFor(() -> context.getString(ResourceIds.DeviceModuleStrings.alarmbox_state_disarm).contentEquals(state.getText()));

        pickMode(tab, 2);
        waitFor(() -> context.getString(ResourceIds.DeviceModuleStrings.alarmbox_state_outdoor).contentEquals(state.getText()));
        // the picture of the mode on stands out from the panel and from the other mode's
        View picture = tab.getView().findViewById(ResourceIds.Id.state_img);
        View panel = tab.getView().findViewById(ResourceIds.Id.large_title);
        int away = colourAt(picture, picture.getWidth() / 2, picture.getHeight() / 2);
        pickMode(tab, 1);
        waitFor(() -> context.getString(ResourceIds.DeviceModuleStrings.alarmbox_state_indoor).contentEquals(state.getText()));
        int home = colourAt(picture, picture.getWidth() / 2, picture.getHeight() / 2);
        int blue = colourAt(panel, panel.getWidth() / 10, panel.getHeight() - 2);
        assertTrue(away != blue && home != blue && away != home);

        pickMode(tab, 0);
        waitFor(() -> context.getString(ResourceIds.DeviceModuleStrings.alarmbox_state_disarm).contentEquals(state.getText()));
        assertEquals(0, (int) (Integer) picture.getTag());
        LoginModule.instance().logOut(hub.getId());
    }
}
