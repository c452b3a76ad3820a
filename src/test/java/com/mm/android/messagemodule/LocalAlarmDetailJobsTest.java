/*
 * Robolectric tests that open three alarm detail screens with a push message and check what each
 * shows and which pictures it saves. setUp forces the US locale and registers one device, whose
 * database id and uid the tests use to build their messages. The face screen gets only the
 * "::"-joined message, which is also stored so its row id is known. The temperature and plate
 * screens get a PushMsgHolder whose JSON event detail names the pictures. Each test starts its
 * activity, pumps the main looper through waitFor until the download has answered, then checks the
 * files, the placeholder shown for the missing picture and, for faces, the toast and the pager
 * intent.
 */
package com.mm.android.messagemodule;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.phone.FaceDetectDetail;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.messagemodulephone.p_local.AnatomyTempDetectActivity;
import com.mm.android.messagemodulephone.p_local.TrafficJunctionActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.db.PushMessageDao;
import com.mm.db.PushMsgHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The detail screens of device-pushed alarms, opened with the stored message as the local lists
 * hand it over: each logs in to the device (the stand-in "nvr1", 127.0.0.1:37777), downloads the
 * alarm's pictures into <external storage>/snapshot and shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalAlarmDetailJobsTest {

    /** A picture kept on nvr1 (stubs/netsdk/netsdk-devices.properties); the device has no other. */
    private static final String DEVICE_PICTURE = "/mnt/dvr/2026-12-02/001/jpg/11.00.00.jpg";

    private Application app;
    /**
     * The device as read back from DeviceManager, so its id and uid are the ones the database
     * assigned.
     */
    private Device nvr;
    /**
     * Default locale before the test, put back in tearDown so later tests keep their own.
     */
    private Locale savedLocale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        savedLocale = Locale.getDefault();
        // A fixed locale keeps number and text formatting on the screens independent of the host,
        // for example the decimal point in the temperature.
        Locale.setDefault(Locale.US);
        // the Application has set up the database, the routes, the device login and the snapshot
        // folder at start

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
        // The device is read back after the insert to learn its id; get(0) expects it to be the
        // first device of type 0.
        assertTrue(DeviceManager.instance().addDevice(device));
        nvr = DeviceManager.instance().getAllDevice(0).get(0);
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    /** Runs the main looper until the download task has called back (it logs in first). */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is 20 s. Each pass checks the condition first, so a condition that already
        // holds returns at once. Otherwise it fails the test once past the deadline, runs the
        // tasks queued on the main looper so callbacks posted from the download thread are
        // delivered, and sleeps 10 ms to give the background work time.
        for (long end = System.currentTimeMillis() + 20000; !done.call(); ) {
            assertTrue("no answer from the device", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static File snapshot(String path) {
        // Downloaded pictures are saved under <external storage>/snapshot, so each test's expected
        // file paths are resolved against that folder.
        return new File(Environment.getExternalStorageDirectory(), "snapshot/" + path);
    }

    @Test
    public void faceComparisonDetailDownloadsItsPicturesAndTellsWhichOneTheDeviceLacks() throws Exception {
        // as PushMessageCenter stores a face comparison: name::device id::channel::type::time::push
        // item::push type::key::database::similarity::capture::database picture::original::person::
        // channel name::read::cloud; the database picture is not on the device
        String msg = "Front::" + nvr.getId() + "::1::FaceComparision::2026-12-02 11:00:00::3::1::0::Staff::87::"
                + DEVICE_PICTURE + "::/mnt/dvr/none.jpg::null::Alice::Gate::0::false";
        PushMsgHolder holder = new PushMsgHolder();
        holder.setmParseMsg(msg);
        holder.setmStrUID(nvr.getUid());
        holder.setmStrChnNum("1");
        holder.setmStrAlarmType("FaceComparision");
        holder.setmStrDateTime("2026-12-02 11:00:00");
        PushMessageDao.getInstance().insert2(holder);
        // The row id is read back because the face screen names its files after it. The alarm time
        // loses its separators and is followed by the id and a suffix, so for id 5 the capture is
        // <time digits>5capture.jpg.
        int messageId = PushMessageDao.getInstance().findIdByParseMsg(msg);

        Intent intent = new Intent(app, FaceDetectDetail.class).putExtra("msg", msg);
        // setup() takes the activity through create, start and resume, which is where it begins
        // its login and download.
        FaceDetectDetail detail = Robolectric.buildActivity(FaceDetectDetail.class, intent).setup().get();

        // Only the endings are compared, so the label text in front of the value may change
        // freely.
        assertTrue(((TextView) detail.findViewById(MessageModuleResources.Id.similarity)).getText().toString().endsWith(" 87%"));
        assertTrue(((TextView) detail.findViewById(MessageModuleResources.Id.person_name)).getText().toString().endsWith(" Alice"));
        // the progress dialog stays up until the download task reports back
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // The toast must carry exactly this resource string, because one of the two pictures could
        // not be fetched.
        assertEquals(app.getString(MessageModuleResources.Strings.device_soft_ap_step7_confirm_error_tips1),
                ShadowToast.getTextOfLatestToast());

        // the pictures are named after the alarm time and the stored message
        File capture = snapshot("faceComparision/20261202110000" + messageId + "capture.jpg");
        // The capture has to be written in full, 65536 bytes.
        assertEquals(64 * 1024, capture.length());
        // The picture the device lacks leaves no file behind, and its view shows the no-picture
        // drawable.
        assertFalse(snapshot("faceComparision/20261202110000" + messageId + "dataBase.jpg").exists());
        ImageView databaseView = detail.findViewById(MessageModuleResources.Id.dataBase_pic);
        assertEquals(MessageModuleResources.Drawable2.alarm_body_no_picture_n,
                Shadows.shadowOf(databaseView.getDrawable()).getCreatedFromResId());

        // the missing picture opens nothing, the capture opens in the pager
        databaseView.performClick();
        // A tap on the placeholder must start no activity.
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
        detail.findViewById(MessageModuleResources.Id.capture_pic).performClick();
        Intent pager = Shadows.shadowOf(detail).getNextStartedActivity();
        assertNotNull(pager);
        assertEquals(ImageActivity.class.getName(), pager.getComponent().getClassName());
        // The pager receives only the pictures that exist, here just the capture, and "index" must
        // point at it within that list.
        ArrayList<String> paths = pager.getStringArrayListExtra("paths");
        assertEquals(1, paths.size());
        assertEquals(capture.getPath(), paths.get(pager.getIntExtra("index", -1)));
    }

    @Test
    public void bodyTemperatureDetailShowsTheTemperatureAndTheScenePictureTheDeviceHas() throws Exception {
        // Here the holder is only built, not stored, and travels as the "msgHolder" extra next to
        // its "msg" string.
        PushMsgHolder holder = new PushMsgHolder();
        holder.setmStrDevName("Front");
        holder.setmStrUID(nvr.getUid());
        holder.setmDeviceId(nvr.getId());
        holder.setmStrChnNum("0");
        holder.setmRealChannelNum(0);
        holder.setmStrAlarmType("AnatomyTempDetect");
        holder.setmStrDateTime("2026-12-02 11:00:00");
        // the object picture is not on the device
        holder.setmEventDetail("{\"VisSceneImagePath\":\"" + DEVICE_PICTURE + "\",\"ObjPath\":\"/mnt/dvr/none.jpg\","
                + "\"HighTemp\":38.26,\"TempType\":2,\"TempUnit\":0}");
        holder.setmParseMsg("Front::" + nvr.getId() + "::0::AnatomyTempDetect::2026-12-02 11:00:00::0::0::0::0::false");

        Intent intent = new Intent(app, AnatomyTempDetectActivity.class)
                .putExtra("msgHolder", holder).putExtra("msg", holder.getmParseMsg());
        AnatomyTempDetectActivity<?> detail = Robolectric.buildActivity(AnatomyTempDetectActivity.class, intent).setup().get();

        // HighTemp 38.26 is shown rounded to one decimal, 38.3, followed by the Celsius sign, with
        // TempUnit 0 in the detail.
        assertEquals("38.3\u2103", ((TextView) detail.findViewById(MessageModuleResources.Id.temper_num)).getText().toString());
        // With TempType 2 in the detail, the label must be the high-temperature string.
        assertEquals(app.getString(MessageModuleResources.Strings.temper_type_high),
                ((TextView) detail.findViewById(MessageModuleResources.Id.highorlow)).getText().toString());
        assertEquals("2026-12-02 11:00:00", ((TextView) detail.findViewById(MessageModuleResources.Id.msg_time)).getText().toString());

        final ImageView scene = detail.findViewById(MessageModuleResources.Id.big_pic);
        final ImageView object = detail.findViewById(MessageModuleResources.Id.small_pic);
        // a downloaded picture is stretched to its view, a missing one keeps the centred placeholder
        waitFor(() -> object.getScaleType() == ImageView.ScaleType.CENTER);
        assertEquals(ImageView.ScaleType.FIT_CENTER, scene.getScaleType());
        // Without a stored row, the file names carry the device id where the face screen used the
        // message id.
        assertEquals(64 * 1024, snapshot("anatomy/20261202110000" + nvr.getId() + "capture.jpg").length());
        assertFalse(snapshot("anatomy/20261202110000" + nvr.getId() + "dataBase.jpg").exists());
    }

    @Test
    public void vehiclePlateDetailShowsThePlateAndTheScenePictureTheDeviceHas() throws Exception {
        PushMsgHolder holder = new PushMsgHolder();
        holder.setmStrDevName("Front");
        holder.setmStrUID(nvr.getUid());
        holder.setmDeviceId(nvr.getId());
        holder.setmStrChnNum("0");
        holder.setmRealChannelNum(0);
        holder.setmStrAlarmType("TrafficJunction");
        holder.setmStrDateTime("2026-12-02 11:00:00");
        // the plate picture is not on the device
        holder.setmEventDetail("{\"SceneImageUrl\":\"" + DEVICE_PICTURE + "\",\"TrafficCar\":{\"PlateNumber\":\"AB 123\","
                + "\"CarType\":\"TrustCar\",\"PlateImageurl\":\"/mnt/dvr/none.jpg\"}}");
        holder.setmParseMsg("Front::" + nvr.getId() + "::0::TrafficJunction::2026-12-02 11:00:00::0::0::0::0::false");

        Intent intent = new Intent(app, TrafficJunctionActivity.class)
                .putExtra("msgHolder", holder).putExtra("msg", holder.getmParseMsg());
        TrafficJunctionActivity<?> detail = Robolectric.buildActivity(TrafficJunctionActivity.class, intent).setup().get();

        // The plate text is shown as given in TrafficCar.PlateNumber. CarType TrustCar must map to
        // the car_trust string.
        assertEquals("AB 123", ((TextView) detail.findViewById(MessageModuleResources.Id.car_number)).getText().toString());
        assertEquals(app.getString(MessageModuleResources.Strings.car_trust),
                ((TextView) detail.findViewById(MessageModuleResources.Id.car_type)).getText().toString());

        final ImageView plate = detail.findViewById(MessageModuleResources.Id.small_pic);
        // The plate view stays without a drawable until its download fails and the placeholder is
        // set, so any drawable ends the wait.
        waitFor(() -> plate.getDrawable() != null);
        assertEquals(MessageModuleResources.Drawable2.alarm_body_no_picture_n,
                Shadows.shadowOf(plate.getDrawable()).getCreatedFromResId());
        ImageView scene = detail.findViewById(MessageModuleResources.Id.big_pic);
        // A null drawable is accepted too. The check only rules out that the scene, which the
        // device has, shows the no-picture image.
        assertTrue(scene.getDrawable() == null
                || Shadows.shadowOf(scene.getDrawable()).getCreatedFromResId() != MessageModuleResources.Drawable2.alarm_body_no_picture_n);
        // As with the temperature screen, the files use the device id; only the scene picture is
        // saved.
        assertEquals(64 * 1024, snapshot("car/20261202110000" + nvr.getId() + "capture.jpg").length());
        assertFalse(snapshot("car/20261202110000" + nvr.getId() + "dataBase.jpg").exists());
    }
}
