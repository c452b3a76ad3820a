/*
 * Tests of MessageLoader and PushMessageManager, run without opening any screen. setUp registers
 * one device and names its channel 0 "Gate". camera() and doorCall() write PushMsgHolder rows
 * through PushMessageDao, with belong type 0 for cameras and 1 for door stations, and times()
 * reads the time back from whichever bean type the loader produced. The last two tests leave the
 * database alone and seed the "pushMessage" shared preferences that PushMessageManager reads. In
 * them, "first" and "last" bound the numbered keys that hold the "::"-joined entries.
 */
package com.mm.android.messagemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.mm.android.messagemodule.common.CCTVMessageBean;
import com.mm.android.messagemodule.common.DoorMessageBean;
import com.mm.android.messagemodule.common.MessageLoader;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.db.PushMessageDao;
import com.mm.db.PushMsgHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The type filters of the local push list (PushFragment): its modes load the camera, door-station or
 * all messages through MessageLoader, newest first, and its alarm-type filter clears the stored push
 * messages of that type.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMessageFilterTest {

    private Application app;
    /**
     * Database id of the added device, used as the device field of the camera messages.
     */
    private int front;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device device = new Device();
        device.setType(0);
        device.setDeviceType(1);
        device.setDeviceName("Front");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setChannelCount(4);
        device.setUid("uid-front");
        DeviceManager.instance().addDevice(device);
        front = DeviceManager.instance().getAllDevice(0).get(0).getId();
        // With the channel named, loaded camera beans label their device "Front - Gate".
        ChannelManager.instance().insertChannel("Gate", front, 0);
    }

    private static void camera(int deviceId, String type, String time) {
        PushMsgHolder holder = new PushMsgHolder();
        holder.setmStrDevName("Front");
        holder.setmDeviceId(deviceId);
        holder.setmStrUID("uid-front");
        holder.setmStrChnNum("0");
        holder.setmBelongType(0);
        holder.setmStrAlarmType(type);
        holder.setmStrDateTime(time);
        // The channel field is "0". The loaded bean reports it as "1", as the first test asserts.
        holder.setmParseMsg("Front::" + deviceId + "::0::" + type + "::" + time + "::1::0::0::0::false");
        PushMessageDao.getInstance().insert2(holder);
    }

    /** A door station's unanswered call as the door push keeps it: type, event, device, call, ..., time. */
    private static void doorCall(String time) {
        PushMsgHolder holder = new PushMsgHolder();
        holder.setmBelongType(1);
        holder.setmStrChnNum("-10000");
        holder.setmStrAlarmType("CallNoAnswered");
        holder.setmStrDateTime(time);
        holder.setmParseMsg("VTO::CallNoAnswered::Call::7::call-1::0::" + time + "::0::0");
        PushMessageDao.getInstance().insert2(holder);
    }

    private static List<String> times(List<Object> messages) {
        List<String> result = new ArrayList<>();
        for (Object message : messages) {
            // Any message that is not a CCTVMessageBean is cast to DoorMessageBean, so a loader
            // returning another type would make this throw ClassCastException.
            result.add(message instanceof CCTVMessageBean ? ((CCTVMessageBean) message).alarmTime
                    : ((DoorMessageBean) message).mDateTime);
        }
        return result;
    }

    @Test
    public void cameraModeListsTheCameraAlarmsOfDevicesStillAddedNewestFirst() {
        camera(front, "VideoMotion", "2026-12-10 09:00:00");
        camera(front, "CrossLineDetection", "2026-12-10 11:00:00");
        // the device of this one was deleted
        camera(front + 100, "VideoMotion", "2026-12-10 10:00:00");
        doorCall("2026-12-10 12:00:00");

        List<Object> cameras = new ArrayList<>();
        // The loader fills the list it is given. Only the two rows of the added device remain, the
        // 11:00:00 one ahead of the 09:00:00 one, and the door call is excluded.
        new MessageLoader().loadCctvSorted(cameras);

        assertEquals(Arrays.asList("2026-12-10 11:00:00", "2026-12-10 09:00:00"), times(cameras));
        CCTVMessageBean newest = (CCTVMessageBean) cameras.get(0);
        assertEquals("CrossLineDetection", newest.alarmKeyType);
        assertEquals("Front - Gate", newest.alarmDevice);
        // The stored channel "0" is reported as "1".
        assertEquals("1", newest.channelNum);
    }

    @Test
    public void doorModeListsTheDoorCallsAndAllModeMergesBothNewestFirst() {
        camera(front, "VideoMotion", "2026-12-10 09:00:00");
        doorCall("2026-12-10 10:00:00");
        camera(front, "VideoMotion", "2026-12-10 11:00:00");

        List<Object> doors = new ArrayList<>();
        new MessageLoader().loadDoorSorted(doors);
        assertEquals(1, doors.size());
        // The door bean takes its device id, 7, and its call id, "call-1", from the fields of the
        // door message.
        assertEquals(7, ((DoorMessageBean) doors.get(0)).mDeviceId);
        assertEquals("call-1", ((DoorMessageBean) doors.get(0)).mCallID);

        List<Object> all = new ArrayList<>();
        new MessageLoader().loadAll(all);
        // All mode merges the two camera rows and the door call into one list, sorted by time with
        // the newest first.
        assertEquals(Arrays.asList("2026-12-10 11:00:00", "2026-12-10 10:00:00", "2026-12-10 09:00:00"), times(all));
    }

    @Test
    public void clearingTheOtherAlarmsKeepsFaceDetectionAndMotion() {
        app.getSharedPreferences("pushMessage", Context.MODE_PRIVATE).edit()
                .putString("first", "1").putString("last", "3")
                .putString("1", "Front::1::0::FaceDetection::2026-12-10 09:00:00::1::0::0")
                .putString("2", "Front::1::0::VideoMotion::2026-12-10 10:00:00::2::0::0")
                .putString("3", "Front::1::1::CrossLineDetection::2026-12-10 11:00:00::3::0::0")
                .commit();
        PushMessageManager messages = new PushMessageManager(app);
        // Only the CrossLineDetection entry counts as "other"; FaceDetection and VideoMotion have
        // types of their own.
        assertEquals(1, messages.getMessagesByType("other").size());

        messages.deleteMessagesByType("other");

        // Of the three entries, the two of the kept types remain after the delete, and "other" is
        // left empty.
        assertEquals(2, messages.getMessagesByType("all").size());
        assertEquals(1, messages.getMessagesByType("FaceDetection").size());
        assertEquals(1, messages.getMessagesByType("VideoMotion").size());
        assertEquals(0, messages.getMessagesByType("other").size());
    }

    @Test
    public void deletingTheMessagesOfOneDeviceKeepsTheFacePicturesOfTheOthers() throws Exception {
        app.getSharedPreferences("pushMessage", Context.MODE_PRIVATE).edit()
                .putString("first", "1").putString("last", "2")
                .putString("1", "Front::1::0::FaceDetection::2026-12-10 09:00:00::1::0::0")
                .putString("2", "Back::2::0::FaceDetection::2026-12-10 10:00:00::2::0::0")
                .commit();
        // Face pictures are kept under the face folder, in a sub-folder per device id, named after
        // the alarm time digits.
        String faces = SDCardUtil.getFacePicturePath(app);
        File frontFace = new File(faces + "1/20261210090000.jpg");
        File backFace = new File(faces + "2/20261210100000.jpg");
        // mkdirs returns false when the folder already exists, so these assertions need face
        // folders that do not exist yet.
        assertTrue(frontFace.getParentFile().mkdirs() && frontFace.createNewFile());
        assertTrue(backFace.getParentFile().mkdirs() && backFace.createNewFile());
        PushMessageManager messages = new PushMessageManager(app);

        // The argument 1 matches the entry whose second field is 1. Its message and its face
        // picture go, and device 2's stay.
        messages.deleteMessagesByChannel(1);

        assertEquals(1, messages.getMessagesByType("all").size());
        assertFalse(frontFace.exists());
        assertTrue(backFace.exists());
    }
}
