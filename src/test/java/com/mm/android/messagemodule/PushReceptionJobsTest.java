/*
 * Drives the app's two push entry points, the Firebase messaging service and the Huawei message
 * receiver, with hand-built payloads. Each case then checks what the push leaves behind: rows in
 * the push message store, the remembered cloud message id, notifications posted through the shadow
 * NotificationManager, and events caught by Heard on the default EventBus. setUp stores a local
 * device "Front" whose channel 0, named "Gate", has a VideoMotion push item, so alarms for
 * uid-front channel 0 match a local push setting. The Huawei cases advance the main looper two
 * seconds before checking. The cloud-recorder cases sign in and list the account's devices first,
 * and tearDown undoes that only when recorder was set.
 */
package com.mm.android.messagemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.buss.task.DeviceListTask;
import com.google.firebase.messaging.RemoteMessage;
import com.huawei.android.hms.agent.receiver.MsgReceiver;
import com.huawei.hms.support.api.push.PushReceiver;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageHWOpenEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.usermodule.CloudServerSetting;
import com.mm.db.PushMessageDao;
import com.mm.db.PushMsgHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Pushed messages through the entry points other than the Firebase "msg" text
 * (LocalPushAlarmJobTest): a Firebase JSON alarm (of a local device or a signed-in account's cloud
 * recorder), a Firebase system notice, siren message and device offline notice, and a Huawei push
 * event (alarm, upgrade result) reaching the centre that keeps and tells of it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceptionJobsTest {

    /** What the centres post on the event bus. */
    public static class Heard {
        /**
         * Every event of the three subscribed types, in the order the bus delivered them; the
         * cases read it through of().
         */
        final List<Object> events = new ArrayList<>();

        /**
         * EventBus picks the handler by the posted event's class, so each of these three overloads
         * records only its own type and other event classes are never seen here.
         */
        @Subscribe
        public void on(MessageHWOpenEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(DMSSCommonEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(UniMessageEvent event) {
            events.add(event);
        }

        <T> List<T> of(Class<T> type) {
            // Keeps the recorded events that are instances of type, in arrival order; subclasses
            // of type match too. The list is empty when none was heard, which is how the siren and
            // upgrade cases count zero MessageHWOpenEvent or notifications.
            List<T> found = new ArrayList<>();
            for (Object e : events) {
                if (type.isInstance(e)) {
                    found.add(type.cast(e));
                }
            }
            return found;
        }
    }

    private Application app;
    private final Heard heard = new Heard();
    /**
     * Day argument for queryByChannelAndTime; the alarms carry System.currentTimeMillis() as their
     * time, so they are looked up under the current date.
     */
    private String today;
    /** The cloud recorder a case bound, given back after it. */
    private String recorder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before any push is delivered so the service's posts reach heard; tearDown
        // unregisters it, otherwise earlier tests' Heard objects would stay on the default bus.
        EventBus.getDefault().register(heard);
        // Locale.US keeps the date digits ASCII whatever the JVM default locale is.
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // a local device whose channel 0 is subscribed to motion, as the push settings keep it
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
        // addDevice reports success as a boolean; the id is then read back from the store.
        assertTrue(DeviceManager.instance().addDevice(device));
        // Takes the first stored device of type 0, relying on the one just added being the only
        // one, to learn its database id.
        Device front = DeviceManager.instance().getAllDevice(0).get(0);
        // The channel name "Gate" is what the first case later expects in the notification title,
        // joined to the device name as "Front-Gate".
        ChannelManager.instance().insertChannel("Gate", front.getId(), 0);
        // The push item is keyed by the channel's row id, not its number, so the id is looked up
        // after inserting.
        int gate = ChannelManager.instance().getChannelByDIDAndNum(front.getId(), 0).getId();
        // Subscribes channel 0 of uid-front to VideoMotion, the type the Firebase and Huawei alarm
        // cases send.
        PushManager.instance().insertPushItem(new PushItem(gate, front.getId(), "uid-front", "VideoMotion", 0, 500654080));
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(heard);
        // Only signInAndBindARecorder sets recorder, so cases that never touched the cloud skip
        // these calls.
        if (recorder != null) {
            ProviderFactory.getSaasProvider().updateSummerTime(recorder, "retain", 10000);
            ProviderFactory.getAccountProvider().logoutAndClear();
        }
    }

    @Test
    public void aFirebaseJsonAlarmIsKeptNotifiedAndItsCloudIdRemembered() throws Exception {
        // msgDeviceId, msgChannelId and msgType match the device uid, channel number and
        // subscribed type stored in setUp, so the alarm finds its local push setting.
        JSONObject alarm = new JSONObject()
                .put("msgDeviceName", "Front").put("msgDeviceId", "uid-front").put("msgChannelId", "0")
                .put("msgType", "VideoMotion").put("msgDeviceTime", System.currentTimeMillis()).put("msgId", "7701");
        Bundle data = new Bundle();
        // The whole JSON text travels as one data entry under RemoteMessage.KEY_PAYLOAD, unlike
        // the system notice, whose fields are flat data keys.
        data.putString(RemoteMessage.KEY_PAYLOAD, alarm.toString());

        // The message is delivered straight to the created service on the test thread, and the
        // assertions that follow rely on it being handled before the call returns.
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(data));

        List<PushMsgHolder> kept = PushMessageDao.getInstance().queryByChannelAndTime("uid-front", "0", null, 10, today);
        assertEquals(1, kept.size());
        assertEquals("VideoMotion", kept.get(0).getmStrAlarmType());
        // The payload's msgId "7701" is what is expected to be remembered as the cloud message id.
        assertEquals("7701", DssConfigPreferencesUtils.getInstance(app).getCloudMsgID());
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        // The title is expected to contain "Front-Gate", the device name and the channel name from
        // setUp joined by a dash.
        assertTrue(String.valueOf(Shadows.shadowOf(shown.get(0)).getContentTitle()).contains("Front-Gate"));
    }

    @Test
    public void aFirebaseSystemNoticeIsNotifiedAndToldToTheMessageCentre() {
        Bundle data = new Bundle();
        // A system notice is sent as flat data keys with msgSource "SYSTEM" instead of a JSON
        // payload.
        data.putString("msgSource", "SYSTEM");
        data.putString("msgType", "Notice");
        data.putString("content", "Service window tonight");
        data.putString("msgId", "12");

        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(data));

        assertEquals(1, heard.of(UniMessageEvent.class).size());
        // Exactly one UniMessageEvent is expected, carrying this code.
        assertEquals("event_message_new_system_message", heard.of(UniMessageEvent.class).get(0).getCode());
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        // The notice's msgType becomes the notification title and its content the text.
        assertEquals("Notice", String.valueOf(Shadows.shadowOf(shown.get(0)).getContentTitle()));
        assertEquals("Service window tonight", String.valueOf(Shadows.shadowOf(shown.get(0)).getContentText()));
    }

    @Test
    public void aFirebaseSirenMessageIsHandedToTheSirenCentreWithoutANotification() throws Exception {
        Bundle data = new Bundle();
        // SN-SIREN is not a stored device; the payload only needs msgType and did.
        data.putString(RemoteMessage.KEY_PAYLOAD, new JSONObject().put("msgType", "sirenOn").put("did", "SN-SIREN").toString());

        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(data));

        List<DMSSCommonEvent> events = heard.of(DMSSCommonEvent.class);
        assertEquals(1, events.size());
        assertEquals(DMSSCommonEvent.SIREN_LIGHT_MSG_RECEIVED, events.get(0).getCode());
        // The event's bundle carries the payload's did and msgType through unchanged.
        assertEquals("SN-SIREN", events.get(0).getBundle().getString("did"));
        assertEquals("sirenOn", events.get(0).getBundle().getString("msgType"));
        // A siren message is handed on by event only, so no notification is expected.
        assertEquals(0, notifications().size());
    }

    @Test
    public void aHuaweiAlarmEventIsKeptAndOpenedOnTheMainScreenTwoSecondsOn() throws Exception {
        // The Huawei payload uses its own keys (dname, did, cid, alarmtype, time) for the same
        // device, channel and type as the Firebase alarm.
        JSONObject alarm = new JSONObject()
                .put("dname", "Front").put("did", "uid-front").put("cid", "0")
                .put("alarmtype", "VideoMotion").put("time", System.currentTimeMillis());

        // The receiver is called directly with the application context and a built intent, with no
        // broadcast sent.
        new MsgReceiver().onReceive(app, huaweiEvent(alarm));

        // handed to the centre 2 s on
        assertEquals(0, PushMessageDao.getInstance().queryByChannelAndTime("uid-front", "0", null, 10, today).size());
        // Idling the main looper for a duration advances its clock and runs the tasks that fall
        // due, so the store is empty before this call and holds the alarm after it.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        List<PushMsgHolder> kept = PushMessageDao.getInstance().queryByChannelAndTime("uid-front", "0", null, 10, today);
        assertEquals(1, kept.size());
        List<MessageHWOpenEvent> opened = heard.of(MessageHWOpenEvent.class);
        assertEquals(1, opened.size());
        Intent open = opened.get(0).getIntent();
        // The open intent's "msg" extra must equal the kept row's parsed message, tying the opened
        // screen to the stored alarm.
        assertEquals(kept.get(0).getmParseMsg(), open.getStringExtra("msg"));
        // The defaults 0 and -1 differ from the expected 7 and 0, so a missing extra fails these
        // checks.
        assertEquals(7, open.getIntExtra("source", 0));
        assertEquals(0, open.getIntExtra("pushType", -1));
        // the event opens the message; Huawei shows the notification itself
        assertEquals(0, notifications().size());
    }

    @Test
    public void aHuaweiUpgradeResultIsToldToTheDeviceScreensAndNothingIsKept() throws Exception {
        // An upgrade report for SN-UPG, a device that is not stored, with the result in msgType.
        JSONObject upgrade = new JSONObject()
                .put("alarmtype", "upgrade_complete").put("msgType", "upgradeSuccess")
                .put("did", "SN-UPG").put("cid", "0");

        new MsgReceiver().onReceive(app, huaweiEvent(upgrade));
        // Advanced past the same two-second delay as the alarm case before any event is checked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        List<DMSSCommonEvent> events = heard.of(DMSSCommonEvent.class);
        assertEquals(1, events.size());
        assertEquals(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD, events.get(0).getCode());
        // The bundle renames the payload fields: msgType becomes upgradeState, did becomes devSN
        // and cid becomes channelNum.
        assertEquals("upgradeSuccess", events.get(0).getBundle().getString("upgradeState"));
        assertEquals("SN-UPG", events.get(0).getBundle().getString("devSN"));
        assertEquals("0", events.get(0).getBundle().getString("channelNum"));
        // No open event, so the upgrade report is not treated as an alarm to show.
        assertEquals(0, heard.of(MessageHWOpenEvent.class).size());
    }

    @Test
    public void aMotionAlarmOfACloudRecorderWithNoLocalPushSettingIsNotified() throws Exception {
        // Sets recorder to the bound device's id, which the payload then uses as msgDeviceId.
        signInAndBindARecorder("Yard");
        JSONObject alarm = new JSONObject()
                .put("msgDeviceName", "Yard").put("msgDeviceId", recorder).put("msgChannelId", "0")
                .put("msgType", "VideoMotion").put("msgDeviceTime", System.currentTimeMillis()).put("msgId", "7703");
        Bundle data = new Bundle();
        data.putString(RemoteMessage.KEY_PAYLOAD, alarm.toString());

        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(data));

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        // The title is expected to carry the cloud device name "Yard" given when binding.
        assertTrue(String.valueOf(Shadows.shadowOf(shown.get(0)).getContentTitle()).contains("Yard"));
    }

    @Test
    public void anOfflinePushOfACloudRecorderWithNoChannelTakesItsChannelsOffline() throws Exception {
        signInAndBindARecorder("Yard");
        // The channel store is opened for the signed-in account's user name, the same one the
        // device list task was given.
        ChannelDao channels = ChannelDao.getInstance(app, ProviderFactory.getAccountCustomProvider().getUsername(3));
        // More than one channel, so the later all-offline check covers several rows.
        assertTrue(channels.getChannelListBySN(recorder).size() > 1);
        // as the device list stores them: 0 online, 1 offline
        assertTrue(channels.getChannelListBySN(recorder).stream().allMatch(c -> c.getOnlineStatus() == 0));
        // The offline payload has no msgChannelId, so the change is expected on every channel of
        // the recorder.
        Bundle data = new Bundle();
        data.putString(RemoteMessage.KEY_PAYLOAD, new JSONObject()
                .put("msgType", "offline").put("msgDeviceId", recorder).put("msgId", "7704").toString());

        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(data));

        // Polled instead of asserted at once: the status change is expected to land some time
        // after onMessageReceived returns.
        CloudServerSetting.waitUntil(() -> channels.getChannelListBySN(recorder).stream().allMatch(c -> c.getOnlineStatus() == 1));
    }

    /** Signs a new account in, binds a free recorder to it under the name and lists the account's devices into the store. */
    private void signInAndBindARecorder(String name) throws Exception {
        // Starts the cloud server, then signs a new account in on it.
        CloudServerSetting.signInAsNewAccount(CloudServerSetting.start(), "push@example.com");
        // bindFreeDevice returns the device id kept in recorder, which also tells tearDown to undo
        // the cloud state.
        recorder = CloudServerSetting.bindFreeDevice(name, "admin123", "4K01234PAZ00001", "6C01234PAZ00003");
        // Holds the task's callback result across threads; it stays null until the callback runs.
        AtomicReference<Integer> listed = new AtomicReference<>();
        // The task runs asynchronously and reports through listed::set, so the code is read only
        // after waitUntil sees it.
        new DeviceListTask(app, ProviderFactory.getAccountCustomProvider().getUsername(3),
                ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        CloudServerSetting.waitUntil(() -> listed.get() != null);
        // The device list task must report exactly 20000 before its devices are counted on.
        assertEquals(20000, (int) listed.get());
    }

    /** The push kit's event broadcast: pushMsg is a JSON array whose first entry is the message text. */
    private static Intent huaweiEvent(JSONObject message) {
        // The message's JSON text is stored as a string element of the array, so pushMsg is JSON
        // nested inside JSON.
        return new Intent(PushReceiver.ACTION_EVENT)
                .putExtra("pushMsg", new JSONArray().put(message.toString()).toString());
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow manager returns every notification posted in this application, which is how
        // the cases count them.
        return Shadows.shadowOf(manager).getAllNotifications();
    }
}
