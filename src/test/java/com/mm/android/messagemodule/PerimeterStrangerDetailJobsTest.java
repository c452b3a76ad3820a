/*
 * Tests the detail screens for a perimeter alarm and a stranger face alarm from the message
 * strings the push store keeps. setUp stores one local device with channel 1 named "Gate" so the
 * screens can resolve names, and it pins the default locale to US. Each test builds a
 * colon-separated message that names the stored device's id and launches the screen through
 * Robolectric. It then polls with waitFor, running the main looper, until the picture download has
 * updated the views. Last, it checks which taps start the photo pager and with which paths and
 * start index.
 */
package com.mm.android.messagemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.phone.PerimeterDetailActivity;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * More detail screens of device-pushed alarms (see LocalAlarmDetailJobsTest): a perimeter
 * (cross-line) alarm and a stranger face alarm, opened with the stored record as the local lists hand
 * it over, download their pictures from the device (the stand-in "nvr1", 127.0.0.1:37777) and open
 * them in the photo pager, which pages through them from the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class PerimeterStrangerDetailJobsTest {

    /** A picture kept on nvr1 (stubs/netsdk/netsdk-devices.properties); the device has no other. */
    private static final String DEVICE_PICTURE = "/mnt/dvr/2026-12-02/001/jpg/11.00.00.jpg";

    private Application app;
    /**
     * The device as read back from the store, so the messages carry the id the store assigned
     * rather than one picked by the test.
     */
    private Device nvr;
    private Locale savedLocale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saved before every test runs under Locale.US, so tearDown can put back the default that
        // later tests see.
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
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
        // addDevice must report success, and the first device of type 0 is then taken as this one,
        // which holds only while the store keeps no other device of that type.
        assertTrue(DeviceManager.instance().addDevice(device));
        nvr = DeviceManager.instance().getAllDevice(0).get(0);
        // Channel 1 is named "Gate": the perimeter screen joins it with the device name into
        // "Front-Gate", and the stranger message names it too.
        ChannelManager.instance().insertChannel("Gate", nvr.getId(), 1);
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    /**
     * Polls for up to 20 s, failing the test through the assertion once the time is up. Each round
     * runs the main looper's pending tasks so results posted by the download reach the views, then
     * sleeps 10 ms. If done is already true, it returns at once without idling the looper.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); ) {
            assertTrue("no answer from the device", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static File snapshot(String path) {
        // Downloaded pictures land under the external storage's snapshot folder; the tests find
        // them by the path given here.
        return new File(Environment.getExternalStorageDirectory(), "snapshot/" + path);
    }

    @Test
    public void perimeterDetailShowsTheObjectAndOpensTheScenePictureTheDeviceHasInThePager() throws Exception {
        // as PushMessageCenter builds a cross-line alarm: name::device id::channel::type::time::push
        // item::push type::key::0::cloud::object type::target picture::scene picture; the target
        // picture is not on the device
        String msg = "Front::" + nvr.getId() + "::1::CrossLineDetection::2026-12-02 11:00:00::3::0::0::0::false::Human::"
                + "/mnt/dvr/none.jpg::" + DEVICE_PICTURE;
        Intent intent = new Intent(app, PerimeterDetailActivity.class).putExtra("msg", msg).putExtra("pushType", 0);
        PerimeterDetailActivity detail = Robolectric.buildActivity(PerimeterDetailActivity.class, intent).setup().get();

        // "Front" comes from the device name and "Gate" from channel 1's stored name.
        assertEquals("Front-Gate", text(detail, MessageModuleResources.Id.device_name));
        assertEquals("2026-12-02 11:00:00", text(detail, MessageModuleResources.Id.msg_time));
        assertEquals(StringUtility.getAlarmStringByType(app, "CrossLineDetection") + StringUtility.getObjectStringByType(app, "Human"),
                text(detail, MessageModuleResources.Id.push_type));

        // The scene download must reach 64 * 1024 = 65536 bytes, the size of the one picture the
        // device keeps, before the drawable check counts.
        File scene = snapshot("car/202612021100001capture.jpg");
        ImageView big = detail.findViewById(MessageModuleResources.Id.big_pic);
        // the download reports back: the scene picture replaces the placeholder
        waitFor(() -> scene.length() == 64 * 1024 && (big.getDrawable() == null
                || Shadows.shadowOf(big.getDrawable()).getCreatedFromResId() != MessageModuleResources.Drawable2.alarm_body_no_picture_n));
        ImageView small = detail.findViewById(MessageModuleResources.Id.small_pic);
        // The target picture path is not on the device, so the small view keeps the placeholder
        // resource.
        assertEquals(MessageModuleResources.Drawable2.alarm_body_no_picture_n,
                Shadows.shadowOf(small.getDrawable()).getCreatedFromResId());

        // the missing target picture opens nothing; the scene picture opens in the pager
        small.performClick();
        Intent pager = Shadows.shadowOf(detail).getNextStartedActivity();
        assertNotNull(pager);
        // The pager receives only the downloaded scene picture, so the list has one path and the
        // start index is 0.
        assertEquals(Arrays.asList(scene.getPath()), pager.getStringArrayListExtra("paths"));
        assertEquals(0, pager.getIntExtra("index", -1));
        // getNextStartedActivity removes each intent it returns, so null here shows that the tap
        // started exactly one screen.
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void strangerDetailShowsNoSimilarityAndPagesFromTheTappedPicture() throws Exception {
        // a face comparison with no match (mode 1), as PushMessageCenter stores it: ...::database::
        // similarity::capture::database picture::original::person::channel name::read::cloud::mode::
        // sex::age::glasses::smile::mask::beard; the database picture is not on the device
        String msg = "Front::" + nvr.getId() + "::1::FaceComparision::2026-12-02 11:00:00::3::1::0::Staff::0::"
                + DEVICE_PICTURE + "::/mnt/dvr/none.jpg::" + DEVICE_PICTURE + "::null::Gate::0::false::1::Man::35::WearGlasses::Smile::null::null";
        // Puts the same message into the push message store, with the device's uid, channel, type
        // and time matching the intent.
        PushMsgHolder holder = new PushMsgHolder();
        holder.setmParseMsg(msg);
        holder.setmStrUID(nvr.getUid());
        holder.setmStrChnNum("1");
        holder.setmStrAlarmType("FaceComparision");
        holder.setmStrDateTime("2026-12-02 11:00:00");
        PushMessageDao.getInstance().insert2(holder);

        Intent intent = new Intent(app, FaceDetectStrangerDetail.class).putExtra("msg", msg).putExtra("pushType", 1);
        FaceDetectStrangerDetail detail = Robolectric.buildActivity(FaceDetectStrangerDetail.class, intent).setup().get();

        assertEquals(app.getString(R.string.common_stranger), text(detail, R.id.state));
        // With no match, the screen shows the stranger state and hides the similarity view instead
        // of showing a score.
        assertEquals(View.GONE, detail.findViewById(R.id.similarity).getVisibility());
        assertEquals("35", text(detail, R.id.person_age));
        assertEquals(app.getString(R.string.common_no_name), text(detail, R.id.person_name));
        assertEquals("Gate", text(detail, R.id.device_name));

        // the capture and the original are downloaded, the database picture is not
        ImageView original = detail.findViewById(R.id.original_pic);
        ImageView database = detail.findViewById(R.id.dataBase_pic);
        // the download reports back: the missing picture gets the placeholder
        waitFor(() -> database.getDrawable() != null);
        assertEquals(R.drawable.message_body_face_contrast_nopicture_n, Shadows.shadowOf(database.getDrawable()).getCreatedFromResId());
        database.performClick();
        // Tapping the missing picture opens no pager.
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());

        original.performClick();
        Intent pager = Shadows.shadowOf(detail).getNextStartedActivity();
        assertNotNull(pager);
        assertEquals(ImageActivity.class.getName(), pager.getComponent().getClassName());
        ArrayList<String> paths = pager.getStringArrayListExtra("paths");
        // Two paths, for the capture and the original, which both downloaded; the database picture
        // is left out.
        assertEquals(2, paths.size());
        int index = pager.getIntExtra("index", -1);
        // The index points at the tapped original capture, and its file holds the full 65536
        // bytes.
        assertTrue(paths.get(index).endsWith("oriCap.jpg"));
        assertEquals(64 * 1024, new File(paths.get(index)).length());

        // the pager opens at the tapped picture and pages to the others
        ImageActivity photos = Robolectric.buildActivity(ImageActivity.class, pager).setup().get();
        ViewPager viewPager = photos.findViewById(MessageModuleResources.id.viewpager);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(index, viewPager.getCurrentItem());
        photos.findViewById(MessageModuleResources.id.title_left_image).performClick();
        // The title's left image finishes the pager.
        assertTrue(photos.isFinishing());
        // Both downloads come from the same device picture, yet they are saved as separate files
        // with different paths.
        assertFalse(paths.get(0).equals(paths.get(1)));
    }

    /**
     * Casts the view to TextView, so an id that is missing or belongs to another view type fails
     * here rather than in the assertion.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
