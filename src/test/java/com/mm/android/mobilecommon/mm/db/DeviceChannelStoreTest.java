/*
 * Checks the phone's local device and channel store end to end on Robolectric's SQLite. Before
 * each test the database is opened through PhoneDatabase.open, and after each test the DBHelper
 * singleton is closed; the assertions expect each test to start with an empty store. Devices are
 * written with DeviceManager.addDevice and found again by name through idOf, because the generated
 * row id is not known in advance. Channel, zero-channel and alarm-output rows are then keyed on
 * that id. One test reads the raw devices table to show that ip and password are not stored as the
 * getters return them.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.Context;
import android.database.Cursor;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Devices and channels kept in the local devicechannel.db through DeviceManager, ChannelManager and
 * DBHelper, on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceChannelStoreTest {

    private Context context;

    @Before
    public void openDatabase() {
        // The Robolectric application is the context both for the common providers and for
        // DBHelper.init inside PhoneDatabase.open.
        context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
    }

    @After
    public void closeDatabase() {
        // Closes the process-wide DBHelper after every test, so the next @Before starts from a
        // closed handle rather than one left open.
        DBHelper.instance().close();
    }

    /**
     * Builds an unsaved type-0 device with fixed credentials and four channels. The uid is derived
     * from the name, so "Front" gives "uid-Front", and two devices with different names get
     * different uids.
     */
    private static Device localDevice(String name, String ip, String port) {
        Device device = new Device();
        device.setType(0);
        device.setDeviceName(name);
        device.setIp(ip);
        device.setPort(port);
        device.setUserName("admin");
        device.setPassWord("secret1");
        device.setChannelCount(4);
        device.setUid("uid-" + name);
        device.setDeviceType(1);
        return device;
    }

    /**
     * Finds the generated row id by scanning type-0 devices for an exact name match. It throws
     * AssertionError instead of returning a sentinel, so a missing device fails at the lookup.
     * Names must be unique within a test for the first match to be the intended row.
     */
    private static int idOf(String name) {
        for (Device device : DeviceManager.instance().getAllDevice(0)) {
            if (name.equals(device.getDeviceName())) {
                return device.getId();
            }
        }
        throw new AssertionError("no device " + name);
    }

    @Test
    public void addedDeviceReadsBackWithItsCredentialsWhileTheRowHoldsThemEncrypted() {
        assertTrue(DeviceManager.instance().addDevice(localDevice("Front", "127.0.0.1", "37777")));

        // getAllDevice(0) lists type-0 devices only, so the device just added is the single entry.
        List<Device> devices = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, devices.size());
        // The by-id read returns ip and password exactly as they were set, which the raw query
        // below contrasts with the stored columns.
        Device read = DeviceManager.instance().getDeviceByID(devices.get(0).getId());
        assertEquals("Front", read.getDeviceName());
        assertEquals("127.0.0.1", read.getIp());
        assertEquals("37777", read.getPort());
        assertEquals("admin", read.getUserName());
        assertEquals("secret1", read.getPassWord());
        assertEquals(4, read.getChannelCount());
        assertEquals(1, read.getDeviceType());
        assertEquals("Front", DeviceManager.instance().getDeviceName(read.getId()));

        // Queries the row directly, bypassing DeviceManager: both the ip and password columns must
        // differ from the values the getters returned.
        Cursor cursor = DBHelper.instance().getDatabase().rawQuery(
                "SELECT ip, password FROM devices WHERE id = ?", new String[]{String.valueOf(read.getId())});
        assertTrue(cursor.moveToFirst());
        assertNotEquals("127.0.0.1", cursor.getString(0));
        assertNotEquals("secret1", cursor.getString(1));
        cursor.close();
        // getAllDeviceEx hands back the stored (encrypted) form.
        assertNotEquals("secret1", DeviceManager.instance().getAllDeviceEx(0).get(0).getPassWord());

        // getAllDevice(1) filters to type 1, which holds nothing here; id + 1 names a row that was
        // never created, so the lookup gives null.
        assertEquals(1, DeviceManager.instance().getAllDeviceCount());
        assertTrue(DeviceManager.instance().getAllDevice(1).isEmpty());
        assertNull(DeviceManager.instance().getDeviceByID(read.getId() + 1));
    }

    @Test
    public void existenceChecksMatchOnAddressWithinATypeOrOnName() {
        DeviceManager.instance().addDevice(localDevice("Front", "127.0.0.1", "37777"));

        // The three-argument check needs ip, port and type all to match. Changing only the port
        // (37778) or only the type (1) gives false.
        assertTrue(DeviceManager.instance().isDevExist("127.0.0.1", "37777", 0));
        assertFalse(DeviceManager.instance().isDevExist("127.0.0.1", "37778", 0));
        assertFalse(DeviceManager.instance().isDevExist("127.0.0.1", "37777", 1));
        assertTrue(DeviceManager.instance().isDevExist("Front", "127.0.0.2", "1", 0));
        assertTrue(DeviceManager.instance().isDevExist("Other", "127.0.0.1", "37777", 0));
        assertFalse(DeviceManager.instance().isDevExist("Other", "127.0.0.2", "37777", 0));
        // Name checks are scoped by type: the same name under type 1 is free.
        assertTrue(DeviceManager.instance().isNameExist("Front", 0));
        assertFalse(DeviceManager.instance().isNameExist("Front", 1));
        assertTrue(DeviceManager.instance().isDevExistByDid(idOf("Front")));
    }

    @Test
    public void serialNumberDeviceIsFoundByItsSerialThoughTheColumnIsEncrypted() {
        // The serial is put in the ip field and deviceType is set to 0; this is the case
        // getDeviceBySN is expected to find.
        Device p2p = localDevice("Yard", "4K01234PAZ00001", "37777");
        p2p.setDeviceType(0);
        DeviceManager.instance().addDevice(p2p);

        // The lookup by serial succeeds even though the first test shows the ip column is not
        // stored as given.
        Device found = DeviceManager.instance().getDeviceBySN("4K01234PAZ00001");
        assertNotNull(found);
        assertEquals("Yard", found.getDeviceName());
        assertEquals("4K01234PAZ00001", found.getIp());
        assertTrue(DeviceManager.instance().isDevExistBySN("4K01234PAZ00001"));
        // The two-argument form also matches on the name, so "Yard" is found with an unknown
        // serial, while that serial alone gives false.
        assertTrue(DeviceManager.instance().isDevExistBySN("Yard", "5B01234PAZ00002"));
        assertFalse(DeviceManager.instance().isDevExistBySN("5B01234PAZ00002"));
        assertNull(DeviceManager.instance().getDeviceBySN("5B01234PAZ00002"));
    }

    @Test
    public void updatedDeviceReplacesItsStoredFieldsAndPortUpdateIsReadBackDecrypted() {
        DeviceManager.instance().addDevice(localDevice("Front", "127.0.0.1", "37777"));
        // Starts from the stored copy so its id is set; updateDevice writes the row by that id.
        Device device = DeviceManager.instance().getDeviceByID(idOf("Front"));

        device.setDeviceName("Back");
        device.setPort("37778");
        device.setPassWord("secret2");
        device.setChannelCount(8);
        assertTrue(DeviceManager.instance().updateDevice(device));

        Device read = DeviceManager.instance().getDeviceByID(device.getId());
        assertEquals("Back", read.getDeviceName());
        assertEquals("37778", read.getPort());
        assertEquals("secret2", read.getPassWord());
        assertEquals(8, read.getChannelCount());
        // The old address no longer matches, which shows the port change reached the row and not
        // just the object.
        assertFalse(DeviceManager.instance().isDevExist("127.0.0.1", "37777", 0));
        assertTrue(DeviceManager.instance().isDevExist("127.0.0.1", "37778", 0));

        // The port is passed as an int and read back as the string "40000".
        DeviceManager.instance().updateDevicePort(device.getId(), 40000);
        assertEquals("40000", DeviceManager.instance().getDeviceByID(device.getId()).getPort());

        DeviceManager.instance().updateChnCountById(device.getId(), 2);
        assertEquals(2, DeviceManager.instance().getDeviceByID(device.getId()).getChannelCount());
    }

    @Test
    public void deletingADeviceRemovesItsChannelsButNotOtherDevicesChannels() {
        // Two devices share an ip and differ only in port, so both are stored as separate rows.
        DeviceManager.instance().addDevice(localDevice("Front", "127.0.0.1", "37777"));
        DeviceManager.instance().addDevice(localDevice("Back", "127.0.0.1", "37778"));
        int front = idOf("Front");
        int back = idOf("Back");
        ChannelManager.instance().insertChannelsByDid(front, 2, "Channel");
        ChannelManager.instance().insertChannelsByDid(back, 3, "Channel");
        // Keeps the id of Front's first channel so the reverse lookup can be checked again after
        // deletion.
        int frontChannel = ChannelManager.instance().getChannelsByDid(front).get(0).getId();

        assertEquals(front, DeviceManager.instance().getDeviceByChannelID(frontChannel).getId());

        // Deleting Front must also delete its channel rows while Back's three remain.
        assertTrue(DeviceManager.instance().delDeviceById(front));

        assertNull(DeviceManager.instance().getDeviceByID(front));
        assertFalse(DeviceManager.instance().isDevExistByDid(front));
        assertTrue(ChannelManager.instance().getChannelsByDid(front).isEmpty());
        assertNull(DeviceManager.instance().getDeviceByChannelID(frontChannel));
        assertEquals(3, ChannelManager.instance().getChannelCountByDid(back));
        assertEquals(1, DeviceManager.instance().getAllDeviceCount());
    }

    @Test
    public void doorDeviceKeepsItsDoorDetailThroughAddUpdateAndDelete() {
        // A type-1 DoorDevice carries room details that the test expects DoorDetailManager to hold
        // alongside the devices row.
        DoorDevice door = new DoorDevice();
        door.setType(1);
        door.setDeviceName("Door");
        door.setIp("127.0.0.1");
        door.setPort("37777");
        door.setUserName("admin");
        door.setPassWord("secret1");
        door.setmRoomNo("101");
        door.setmShowRoomNo("1-01");
        door.setSubscribe(1);
        door.setSoundOnly(0);
        assertTrue(DeviceManager.instance().addDevice(door));

        List<Device> doors = DeviceManager.instance().getAllDevice(1);
        assertEquals(1, doors.size());
        Device read = DeviceManager.instance().getDeviceByID(doors.get(0).getId());
        // The by-id read rebuilds a DoorDevice for this row, so the cast succeeds and the room
        // fields survive the round trip.
        assertTrue(read instanceof DoorDevice);
        assertEquals("101", ((DoorDevice) read).getmRoomNo());
        assertEquals("1-01", ((DoorDevice) read).getmShowRoomNo());
        assertEquals(1, ((DoorDevice) read).getSubscribe());

        ((DoorDevice) read).setmRoomNo("102");
        // updateDevice on a DoorDevice must also write its changed room number, read back as
        // "102".
        DeviceManager.instance().updateDevice(read);
        assertEquals("102", ((DoorDevice) DeviceManager.instance().getDeviceByID(read.getId())).getmRoomNo());

        DeviceManager.instance().delDeviceById(read.getId());
        // Deleting the device must also remove its door detail, so the lookup by the old id gives
        // null.
        assertNull(DoorDetailManager.instance().getDetailByDeviceId(read.getId()));
    }

    @Test
    public void generatedChannelNamesAreOneBasedAndTwoDigit() {
        // No device with id 7 is added; channels are inserted under the given did regardless.
        ChannelManager.instance().insertChannelsByDid(7, 3, "Channel");

        List<Channel> channels = ChannelManager.instance().getChannelsByDid(7);
        assertEquals(3, channels.size());
        // Names are the prefix, a space and the one-based number in two digits: num 0 gives
        // "Channel 01" and num 2 gives "Channel 03".
        for (int num = 0; num < 3; num++) {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(7, num);
            assertEquals("Channel 0" + (num + 1), channel.getName());
            assertEquals(7, channel.getdId());
            assertEquals(channel.getName(), ChannelManager.instance().getChannelByID(channel.getId()).getName());
        }
        assertEquals(3, ChannelManager.instance().getChannelCountByDid(7));
        // Channel numbers run 0 to count - 1, so num 3 does not exist.
        assertNull(ChannelManager.instance().getChannelByDIDAndNum(7, 3));
    }

    @Test
    public void channelNameSyncShrinksRenamesAndGrowsTheDevicesChannels() {
        DeviceManager.instance().addDevice(localDevice("Front", "127.0.0.1", "37777"));
        int did = idOf("Front");
        ChannelManager.instance().insertChannelsByDid(did, 4, "Channel");

        // Two names trim the four channels to two, rename nums 0 and 1 in order, and write the new
        // count 2 back to the device row.
        ChannelManager.instance().updateChannelNames(did, new String[]{"Gate", "Yard"});
        assertEquals(2, ChannelManager.instance().getChannelCountByDid(did));
        assertEquals("Gate", ChannelManager.instance().getChannelByDIDAndNum(did, 0).getName());
        assertEquals("Yard", ChannelManager.instance().getChannelByDIDAndNum(did, 1).getName());
        assertNull(ChannelManager.instance().getChannelByDIDAndNum(did, 2));
        assertEquals(2, DeviceManager.instance().getDeviceByID(did).getChannelCount());

        // Three names grow the list again: num 2 is created as "Hall", num 1 is renamed "Porch",
        // and the device count becomes 3.
        ChannelManager.instance().updateChannelNames(did, new String[]{"Gate", "Porch", "Hall"});
        assertEquals(3, ChannelManager.instance().getChannelCountByDid(did));
        assertEquals("Porch", ChannelManager.instance().getChannelByDIDAndNum(did, 1).getName());
        assertEquals("Hall", ChannelManager.instance().getChannelByDIDAndNum(did, 2).getName());
        assertEquals(3, DeviceManager.instance().getDeviceByID(did).getChannelCount());

        List<String> names = new ArrayList<String>(ChannelManager.instance().getNormalChannelNamesByDid(did));
        assertEquals(3, names.size());
        assertTrue(names.contains("Hall"));
    }

    @Test
    public void zeroChannelsFollowTheSplitRuleAndStayOutOfTheNormalChannels() {
        Device device = localDevice("Front", "127.0.0.1", "37777");
        DeviceManager.instance().addDevice(device);
        device.setId(idOf("Front"));
        // Preview support is set only on this in-memory object; insertZeroChannel reads it from
        // the device it is passed.
        device.setSupportPreview(true);
        ChannelManager.instance().insertChannelsByDid(device.getId(), 8, "Channel");

        // 8 channels or fewer: split of 4, so 8 / 4 = 2 zero channels numbered -1 and -2.
        ChannelManager.instance().insertZeroChannel(device, 8);
        List<Channel> zero = ChannelManager.instance().getZeroChannelsByDid(device.getId());
        assertEquals(2, zero.size());
        for (Channel channel : zero) {
            // Each zero channel records the split it previews, here 4 windows, and gets a negative
            // num.
            assertEquals(4, channel.getPreviewNo());
            assertTrue(channel.getNum() < 0);
        }
        // The per-device count and the normal-channel list both leave out zero channels: 8, not
        // 10.
        assertEquals(8, ChannelManager.instance().getChannelCountByDid(device.getId()));
        assertEquals(8, ChannelManager.instance().getNormalChannelsByDid(device.getId()).size());

        // Dropping channels from num 0 up keeps the zero channels (their num is negative).
        ChannelManager.instance().deleteNotExsitChannelsByDid(device.getId(), 0);
        // All normal channels are gone, so the count drops from 8 to 0.
        assertEquals(0, ChannelManager.instance().getChannelCountByDid(device.getId()));
        assertEquals(2, ChannelManager.instance().getZeroChannelsByDid(device.getId()).size());

        // A device without preview support loses its zero channels.
        device.setSupportPreview(false);
        // With preview support off, the same call removes the existing zero channels instead of
        // adding any.
        ChannelManager.instance().insertZeroChannel(device, 8);
        assertTrue(ChannelManager.instance().getZeroChannelsByDid(device.getId()).isEmpty());
    }

    @Test
    public void moreThanEightChannelsUseASplitOfSixteen() {
        Device device = localDevice("Front", "127.0.0.1", "37777");
        DeviceManager.instance().addDevice(device);
        device.setId(idOf("Front"));
        device.setSupportPreview(true);

        // 12 channels is more than 8, so the split is 16, and 12 / 16 = 0 zero channels in integer
        // division.
        ChannelManager.instance().insertZeroChannel(device, 12);
        assertTrue(ChannelManager.instance().getZeroChannelsByDid(device.getId()).isEmpty());

        // 32 / 16 = 2 zero channels, each previewing 16 windows.
        ChannelManager.instance().insertZeroChannel(device, 32);
        List<Channel> zero = ChannelManager.instance().getZeroChannelsByDid(device.getId());
        assertEquals(2, zero.size());
        assertEquals(16, zero.get(0).getPreviewNo());
    }

    @Test
    public void alarmOutputNamesDifferBetweenFirstInsertAndLaterSync() {
        // The first insert names outputs with plain one-based numbers: num 0 is "Alarm 1".
        AlarmChannelManager.instance().insertAlarmChannelByDev(3, 2, "Alarm");
        List<AlarmChannel> stored = AlarmChannelManager.instance().getAlarmChannelsByDev(3);
        assertEquals(2, stored.size());
        assertEquals("Alarm 1", stored.get(0).getName());

        // Five reported outputs, nums 0 to 4, all with state 1; the device now has more outputs
        // than the two stored.
        List<AlarmChannel> states = new ArrayList<AlarmChannel>();
        for (int num = 0; num < 5; num++) {
            AlarmChannel channel = new AlarmChannel();
            channel.setNum(num);
            channel.setState(1);
            states.add(channel);
        }
        // The sync copies each state, keeps the existing name of num 0 ("Alarm 1"), and names the
        // added num 4 in two digits as "Alarm 05".
        AlarmChannelManager.instance().updateAlarmChannlsByDev(3, states, "Alarm");

        List<AlarmChannel> synced = AlarmChannelManager.instance().getAlarmChannelsByDev(3);
        assertEquals(5, synced.size());
        for (AlarmChannel channel : synced) {
            assertEquals(1, channel.getState());
            if (channel.getNum() == 4) {
                assertEquals("Alarm 05", channel.getName());
            }
            if (channel.getNum() == 0) {
                assertEquals("Alarm 1", channel.getName());
            }
        }
        // The name check is per device: a name already used by device 3 is not free, and an unused
        // one is.
        assertFalse(AlarmChannelManager.instance().isChannelNameFree(3, "Alarm 1"));
        assertTrue(AlarmChannelManager.instance().isChannelNameFree(3, "Siren"));

        // Shrinking drops the outputs numbered at or above the new count.
        AlarmChannelManager.instance().updateAlarmChannlsByDev(3, states.subList(0, 1), "Alarm");
        // Only num 0 remains after shrinking to one output, and it still has a name.
        assertEquals(1, AlarmChannelManager.instance().getAlarmChannelsByDev(3).size());
        assertNotNull(AlarmChannelManager.instance().getAlarmChannelsByDev(3).get(0).getName());
    }
}
