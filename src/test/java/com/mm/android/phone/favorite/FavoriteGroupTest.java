/*
 * Robolectric tests for the favourite-group screens, run against the local database that setUp
 * opens, where a recorder with two named channels is stored before each test. picked() builds the
 * rows the name screen receives, nameScreen() starts that screen, and groups() reads the saved
 * groups back through GroupManager so each test can check what was written. The tests cover when
 * saving is allowed, refusing a duplicate name, and stripping punctuation from the name. Two
 * longer tests go past the name screen: a door group is reopened in its tree through the channel
 * screen, and a new group gets 256 channels picked one at a time. tearDown closes the database
 * after each test.
 */
package com.mm.android.phone.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.phone.favorite.view.FavoriteGroupChannelActivity;
import com.mm.android.phone.favorite.view.FavoriteNewNameActivity;
import com.mm.android.phone.favorite.view.FavoriteTreeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A favourite group (Favourites > new group): the channels picked in the device tree are saved
 * under the name given on the name screen, in the local groups table.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteGroupTest {

    /**
     * The application from Robolectric, used for the database, the intents and resource lookups.
     */
    private Context context;
    /**
     * The stored recorder as read back from the database, so it carries the id that channel rows
     * and list rows refer to.
     */
    private Device recorder;
    /**
     * The recorder's two channel rows; their ids are the keys checked in a saved group's channel
     * map.
     */
    private List<Channel> channels;

    @Before
    public void setUp() {
        // Routing and the database are set up first, because the managers and screens used below
        // depend on them.
        context = RuntimeEnvironment.getApplication();
        ARouter.init((android.app.Application) context);
        PhoneDatabase.open(context);
        Device device = new Device();
        // Type 0 is the value getAllDevice(0) filters on below, so the recorder is found there.
        device.setType(0);
        device.setDeviceName("NVR");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setChannelCount(2);
        // addDevice reports success; the test stops here if the row was not written.
        assertTrue(DeviceManager.instance().addDevice(device));
        // Reading the device back gives the stored row with its database id, which the channel
        // insert and the list rows need.
        recorder = DeviceManager.instance().getAllDevice(0).get(0);
        // as device adding stores the channel names it read from the device
        ChannelManager.instance().insertChannelsByDid(recorder.getId(), new String[]{"Gate", "Yard"});
        // One row per inserted name, so exactly two are expected.
        channels = ChannelManager.instance().getChannelsByDid(recorder.getId());
        assertEquals(2, channels.size());
    }

    @After
    public void tearDown() {
        // Closing the database after every test lets the next setUp open it again.
        DBHelper.instance().close();
    }

    /** What the device tree hands the name screen: the device row and its two picked channels. */
    private Intent picked() {
        ArrayList<ListElement> rows = new ArrayList<>();
        // The device's own row comes first; each channel row after it names the recorder's id and
        // name as its parent.
        rows.add(new ListElement(recorder.getId(), -1, recorder.getDeviceName(), false, true, -2, null, 0, true, 1, 0, -1, 0));
        for (Channel channel : channels) {
            rows.add(new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false,
                    recorder.getId(), recorder.getDeviceName(), 1, false, 1, 0, -1, 0));
        }
        // The name screen reads the rows from "datas", and the type and deviceType extras are both
        // 0, matching the recorder's type.
        return new Intent(context, FavoriteNewNameActivity.class)
                .putExtra("datas", rows).putExtra("type", 0).putExtra("deviceType", 0);
    }

    private static FavoriteNewNameActivity<?> nameScreen(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked.
        return Robolectric.buildActivity(FavoriteNewNameActivity.class, intent).setup().get();
    }

    /**
     * Returns what the field holds after setText rather than the input, because the field can drop
     * characters from what is typed.
     */
    private static String typeName(Activity screen, String name) {
        TextView field = screen.findViewById(com.mm.android.mobilecommon.R.id.name_text);
        field.setText(name);
        return field.getText().toString();
    }

    private List<Group> groups() {
        // Each test begins with no groups, so the sizes asserted count only groups made during
        // that test.
        return GroupManager.instance().getAllGroups(context, "");
    }

    @Test
    public void thePickedChannelsAreSavedUnderTheGivenName() {
        FavoriteNewNameActivity<?> screen = nameScreen(picked());
        // Saving stays disabled until a name has been entered.
        assertFalse(screen.findViewById(R.id.title_right_text_round).isEnabled());

        typeName(screen, "Front yard");
        assertTrue(screen.findViewById(R.id.title_right_text_round).isEnabled());
        screen.findViewById(R.id.title_right_text_round).performClick();

        // A successful save closes the screen with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<Group> saved = groups();
        assertEquals(1, saved.size());
        Group group = saved.get(0);
        assertEquals("Front yard", group.getGroupName());
        // the channels only, read back as "device - channel - address - number - device id"; the
        // device row itself is not a member
        assertEquals(2, group.getChannelMap().size());
        assertTrue(group.getChannelMap().get(channels.get(0).getId()).startsWith("NVR - Gate - 127.0.0.1 - "));
        assertTrue(group.getChannelMap().get(channels.get(1).getId()).startsWith("NVR - Yard - 127.0.0.1 - "));
    }

    @Test
    public void aNameAlreadyGivenToAGroupIsRefused() {
        // A group named "Front yard" is stored before the screen opens, so the same name typed
        // later is a duplicate.
        Group existing = new Group();
        existing.setGroupName("Front yard");
        GroupManager.instance().addGroup(existing);
        FavoriteNewNameActivity<?> screen = nameScreen(picked());

        typeName(screen, "Front yard");
        screen.findViewById(R.id.title_right_text_round).performClick();

        // A refused save leaves the screen open and adds no second group.
        assertFalse(screen.isFinishing());
        assertEquals(1, groups().size());
    }

    @Test
    public void punctuationIsTakenOutOfTheTypedName() {
        FavoriteNewNameActivity<?> screen = nameScreen(picked());

        // The "#" and "!" are removed while the space, underscore and hyphen stay, so "Gate
        // #2_east-side!" becomes "Gate 2_east-side".
        assertEquals("Gate 2_east-side", typeName(screen, "Gate #2_east-side!"));
    }

    @Test
    public void aGivenNameWithPunctuationOpensWithThePunctuationTakenOut() {
        // A name passed in through the "name" extra goes through the same filtering and also
        // enables saving.
        FavoriteNewNameActivity<?> screen = nameScreen(picked().putExtra("name", "Gate #2!"));

        TextView field = screen.findViewById(com.mm.android.mobilecommon.R.id.name_text);
        assertEquals("Gate 2", field.getText().toString());
        assertTrue(screen.findViewById(R.id.title_right_text_round).isEnabled());
    }

    /**
     * A door group (picked on the door tab) holds one of a two-channel door station's channels; its
     * channel screen's add button opens the door tree, which shows that channel picked and saves it
     * again.
     */
    @Test
    public void aDoorGroupsChannelIsShownPickedInItsTreeAndKeptOnSave() {
        // A door station of type 1, the value getAllDevice(1) filters on and the value the type
        // and deviceType extras use below.
        DoorDevice station = new DoorDevice();
        station.setType(1);
        station.setDeviceType(1);
        station.setDeviceName("Gate station");
        station.setIp("127.0.0.1");
        station.setPort("37777");
        station.setUserName("admin");
        station.setPassWord("admin123");
        station.setChannelCount(2);
        assertTrue(DeviceManager.instance().addDevice(station));
        Device stored = DeviceManager.instance().getAllDevice(1).get(0);
        ChannelManager.instance().insertChannelsByDid(stored.getId(), new String[]{"Door", "Hall"});
        // The first channel read back is "Door", the first name inserted, as the tree row checked
        // later shows.
        Channel door = ChannelManager.instance().getChannelsByDid(stored.getId()).get(0);
        ArrayList<ListElement> rows = new ArrayList<>();
        // Only this channel's row is passed, with no device row, so the group holds one of the
        // station's two channels.
        rows.add(new ListElement(door.getId(), door.getNum(), door.getName(), true, false,
                stored.getId(), stored.getDeviceName(), 1, false, 1, 1, -1, 1));
        FavoriteNewNameActivity<?> name = nameScreen(new Intent(context, FavoriteNewNameActivity.class)
                .putExtra("datas", rows).putExtra("type", 1).putExtra("deviceType", 1));
        typeName(name, "Gate");
        name.findViewById(R.id.title_right_text_round).performClick();
        // It is the only group, and it takes device type 1 from the type extra.
        Group group = groups().get(0);
        assertEquals(1, group.getDevType());

        // The channel screen is opened for the saved group by its id.
        FavoriteGroupChannelActivity<?> channels = Robolectric.buildActivity(FavoriteGroupChannelActivity.class,
                new Intent(context, FavoriteGroupChannelActivity.class).putExtra("gruopId", group.getGroupId())).setup().get();
        channels.findViewById(R.id.title_right_image).performClick();
        // The add button starts the tree for a result; that intent is captured and used to build
        // the tree.
        Intent edit = shadowOf(channels).getNextStartedActivityForResult().intent;
        FavoriteTreeActivity<?> tree = Robolectric.buildActivity(FavoriteTreeActivity.class, edit).setup().get();
        ListView list = tree.findViewById(R.id.fav_list);
        // the station's row opens to its channels, the group's shown picked
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Clicking the station's row expands it: the station row plus its two channels makes 3
        // rows.
        assertEquals(3, list.getAdapter().getCount());
        View channelRow = list.getAdapter().getView(1, null, list);
        assertEquals("Door", ((TextView) channelRow.findViewById(R.id.device_item_desc)).getText().toString());
        // the adapter's tag for a picked channel of a one-channel group
        assertEquals(2, channelRow.findViewById(R.id.device_arrow).getTag());

        // Saving from the tree closes it and keeps the door channel in the group.
        tree.findViewById(R.id.title_right_text).performClick();
        assertTrue(tree.isFinishing());
        assertTrue(groups().get(0).getChannelMap().containsKey(door.getId()));
    }

    /**
     * A group holds up to 256 channels: the 256 channels of one recorder, picked one by one in a new
     * group's tree, are all taken without the limit's refusal.
     */
    @Test
    public void allTheChannelsOfA256ChannelRecorderCanBePickedOneByOne() {
        // A second recorder with 256 channels, type 0 like the recorder that setUp stores.
        Device big = new Device();
        big.setType(0);
        big.setDeviceName("Big NVR");
        big.setIp("127.0.0.1");
        big.setPort("37777");
        big.setUserName("admin");
        big.setPassWord("admin123");
        big.setChannelCount(256);
        assertTrue(DeviceManager.instance().addDevice(big));
        String[] names = new String[256];
        for (int i = 0; i < names.length; i++) {
            // Names run from "Camera 1" to "Camera 256".
            names[i] = "Camera " + (i + 1);
        }
        // Both recorders are type 0, so the big one is found by its name before its channels are
        // inserted.
        for (Device stored : DeviceManager.instance().getAllDevice(0)) {
            if ("Big NVR".equals(stored.getDeviceName())) {
                ChannelManager.instance().insertChannelsByDid(stored.getId(), names);
            }
        }
        // An empty group is stored first so that the tree opens for an existing group id.
        Group empty = new Group();
        empty.setGroupName("Everything");
        assertTrue(GroupManager.instance().addGroup(empty));
        // The tree is given the group's id and name and device type 0, which lists the type-0
        // devices.
        FavoriteTreeActivity<?> tree = Robolectric.buildActivity(FavoriteTreeActivity.class,
                new Intent(context, FavoriteTreeActivity.class).putExtra("groupId", groups().get(0).getGroupId())
                        .putExtra("groupName", "Everything").putExtra("devType", 0)).setup().get();
        ListView list = tree.findViewById(R.id.fav_list);
        int row = 0;
        // Scans down to the big recorder's row, wherever it falls among the listed devices.
        while (!"Big NVR".equals(((ListElement) list.getAdapter().getItem(row)).getName())) {
            row++;
        }
        // Expanding the row puts its 256 channel rows directly after it, at positions row + 1
        // through row + 256.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);

        for (int i = 1; i <= 256; i++) {
            // Each channel is picked by clicking its arrow view, the same view whose tag marks a
            // picked channel.
            list.getAdapter().getView(row + i, null, list).findViewById(R.id.device_arrow).performClick();
        }

        // The message shown when a group would exceed its camera limit must not have appeared
        // after all 256 picks.
        assertFalse(ShadowToast.showedToast(context.getString(com.mm.android.mobilecommon.R.string.fav_save_max_camera)));
        tree.findViewById(R.id.title_right_text).performClick();
        // Saving keeps every one of the 256 picked channels.
        assertEquals(256, groups().get(0).getChannelMap().size());
    }
}
