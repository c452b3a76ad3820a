/*
 * Runs the channel encode form end to end against the device SDK. setUp opens the phone database,
 * starts the login module and the SDK, and adds a four-channel recorder at 127.0.0.1.
 * openChannelScreen asks EncodeConfig for names, config and capabilities, waits on the Loaded
 * callback, then builds ChannelConfigActivity from the names. readFromDevice queries the config
 * again to check what was saved. EncodeConfig is a singleton whose callback each helper replaces,
 * and tearDown clears it and closes the database. pickOption and the spinner test return
 * CommonSpinnerActivity results to the form through receiveResult.
 */
package com.mm.android.base.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A channel's encode settings (device remote configuration > channel): read from the device SDK
 * stand-in's recorder nvr1, edited on ChannelConfigActivity, saved to the device and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEncodeConfigTest {

    /** nvr1's last channel, so the other channels keep the settings file's values. */
    private static final int CHANNEL = 3;

    private Context context;
    private Device device;

    /** What EncodeConfig hands its callback, as the channel list screen receives it. */
    private static class Loaded implements EncodeConfig.EncodeCallback {
        /**
         * Null until a callback arrives, which is the condition waitFor polls; the tests treat 0
         * as success.
         */
        Integer result;
        Integer setResult;
        CFG_ENCODE_INFO info;
        EncodeCapabilities caps;
        ArrayList<String> names;

        @Override
        public void onConfigLoaded(int errorId, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard) {
            result = errorId;
            info = encodeInfo;
            caps = capabilities;
        }

        @Override
        public void onConfigLoadedWithNames(int errorId, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard, ArrayList<String> nameList) {
            // Delegates to onConfigLoaded so result is set for both forms of the callback, then
            // keeps the channel names that go into the screen intent.
            onConfigLoaded(errorId, encodeInfo, capabilities, videoStandard);
            names = nameList;
        }

        @Override
        public void onSetConfigResult(int errorId) {
            setResult = errorId;
        }

        @Override
        public void onGetConfigResult(int errorId) {
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The database is opened before DeviceManager adds the recorder.
        PhoneDatabase.open(context);
        // as the Application's start does (LoginModule.init, then initLoginAddr's device SDK set-up),
        // on the main thread: the module keeps a main-thread handler
        LoginModule.instance().init(context);
        LoginSAASModule.instance().initNetSDK();
        Device nvr = new Device();
        // Type 0 matches the getAllDevice(0) lookup below, and setting four channels makes CHANNEL
        // 3 the last one.
        nvr.setType(0);
        nvr.setDeviceName("Recorder");
        nvr.setIp("127.0.0.1");
        nvr.setPort("37777");
        nvr.setUserName("admin");
        nvr.setPassWord("admin123");
        nvr.setChannelCount(4);
        nvr.setDeviceType(1);
        // The stored row, not nvr, is read back, because the screen intent needs its database id.
        assertTrue(DeviceManager.instance().addDevice(nvr));
        device = DeviceManager.instance().getAllDevice(0).get(0);
    }

    @After
    public void tearDown() {
        // EncodeConfig is a singleton, so it is cleared after each test before the database
        // closes.
        EncodeConfig.getInstance().clear();
        DBHelper.instance().close();
    }

    /** Runs the main looper until the background task has called back (the task logs in first). */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Each turn runs queued main-thread messages and sleeps 10 ms so the background task can
        // progress; the assert fails the test once 20 s pass without an answer.
        for (long end = System.currentTimeMillis() + 20000; !done.call(); ) {
            assertTrue("no answer from the device", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** The channel list screen's step: channel names, config and capabilities, then the screen. */
    private ChannelConfigActivity openChannelScreen() throws Exception {
        final Loaded loaded = new Loaded();
        EncodeConfig.getInstance().setCallback(loaded);
        // The names that arrive with this query fill loaded.names, which goes into the intent
        // below.
        EncodeConfig.getInstance().queryEncodeCapabilities(device, CHANNEL);
        waitFor(() -> loaded.result != null);
        // Any error id other than 0 fails here, before an empty form is opened.
        assertEquals(0, (int) loaded.result);
        Intent intent = new Intent(context, ChannelConfigActivity.class)
                .putExtra("deviceId", device.getId())
                .putStringArrayListExtra("channelNames", loaded.names)
                .putExtra("chooseChannel", CHANNEL);
        return Robolectric.buildActivity(ChannelConfigActivity.class, intent).setup().get();
    }

    private Loaded readFromDevice() throws Exception {
        final Loaded loaded = new Loaded();
        EncodeConfig.getInstance().setCallback(loaded);
        // Only result and info are relied on from this query.
        EncodeConfig.getInstance().queryEncodeConfig(device, CHANNEL);
        waitFor(() -> loaded.result != null);
        assertEquals(0, (int) loaded.result);
        return loaded;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens one of the form's option rows and hands back the shared spinner's pick. */
    private static void pickOption(ChannelConfigActivity screen, int rowId, int position) {
        screen.findViewById(rowId).performClick();
        // Each option row starts CommonSpinnerActivity for a result; the next intent started for a
        // result is taken as that request.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(com.mm.android.base.views.CommonSpinnerActivity.class.getName(), request.getComponent().getClassName());
        // The reply echoes the request's eventId so the form can match it to the row that asked,
        // and carries the pick as a list with one item.
        Intent result = new Intent().putExtra("eventId", request.getIntExtra("eventId", 0))
                .putIntegerArrayListExtra("item_selected_ids", new ArrayList<>(Arrays.asList(position)));
        // Delivered directly instead of running the spinner screen; the last test checks that the
        // real spinner produces this kind of result.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void subStreamEditsAndChannelNameAreSavedToTheDeviceAndReadBack() throws Exception {
        ChannelConfigActivity screen = openChannelScreen();
        // the form opens on the sub stream with the device's values
        assertTrue(screen.findViewById(R.id.tab_sub).isSelected());
        assertEquals("Channel4", text(screen, R.id.channel_name_text));
        assertEquals("D1", text(screen, R.id.resolution_text));
        assertEquals("15", text(screen, R.id.framerate_text));
        assertEquals("512", text(screen, R.id.bitrate_text));
        assertEquals("H.264", text(screen, R.id.encode_mode_text));
        String[] qualities = context.getResources().getStringArray(com.mm.android.mobilecommon.R.array.remote_img_quality);
        // Quality is shown as text from the remote_img_quality array, here its entry at index 2.
        assertEquals(qualities[2], text(screen, R.id.quality_text));

        ((TextView) screen.findViewById(R.id.channel_name_text)).setText("Garage");
        ((TextView) screen.findViewById(R.id.bitrate_text)).setText("768");
        // Spinner position 4 is read back as emImageQuality 5, so the stored quality is one above
        // the list position.
        pickOption(screen, R.id.quality_lable, 4);
        // The read-back expects audio to be enabled after this toggle.
        screen.findViewById(R.id.audio_enable_btn).performClick();
        // The save image sends the config to the device and stores the channel name.
        screen.findViewById(R.id.title_right_image).performClick();
        final ChannelConfigActivity shown = screen;
        // The save-success toast marks completion; the lambda needs the final variable shown.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(shown.getString(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success)));
        // The new name is also stored locally in ChannelManager, at index CHANNEL.
        assertEquals("Garage", ChannelManager.instance().getNormalChannelNamesByDid(device.getId()).get(CHANNEL));
        screen.findViewById(R.id.title_left_image).performClick();

        Loaded back = readFromDevice();
        // stuExtraStream[0] holds the sub stream that was edited; stuMainStream[0] holds the main
        // stream.
        CFG_VIDEOENC_OPT sub = back.info.stuExtraStream[0];
        assertEquals(768, sub.stuVideoFormat.nBitRate);
        assertEquals(5, sub.stuVideoFormat.emImageQuality);
        assertTrue(sub.bAudioEnable);
        // the device sets the I-frame interval to twice the frame rate
        assertEquals(30, sub.stuVideoFormat.nIFrameInterval);
        // the main stream is sent unchanged
        assertEquals(4096, back.info.stuMainStream[0].stuVideoFormat.nBitRate);
        assertEquals(1920, back.info.stuMainStream[0].stuVideoFormat.nWidth);

        ChannelConfigActivity reopened = openChannelScreen();
        assertEquals("Garage", text(reopened, R.id.channel_name_text));
        assertEquals("768", text(reopened, R.id.bitrate_text));
    }

    @Test
    public void aBitRateOutsideTheStreamsRangeIsRefusedAndNothingIsSent() throws Exception {
        // The device's value is read before the attempt, so the last assert shows that nothing was
        // sent.
        int before = readFromDevice().info.stuExtraStream[0].stuVideoFormat.nBitRate;
        ChannelConfigActivity screen = openChannelScreen();
        ((TextView) screen.findViewById(R.id.bitrate_text)).setText("2048");

        screen.findViewById(R.id.title_right_image).performClick();

        // The refusal toast appends the sub stream's allowed range, 64~1024, and 2048 lies above
        // it.
        String range = screen.getString(com.mm.android.mobilecommon.R.string.remote_chn_bit_rate_range) + " 64~1024";
        assertEquals(range, ShadowToast.getTextOfLatestToast());
        // still the sub stream: the tab does not switch over a bad value either
        screen.findViewById(R.id.tab_main).performClick();
        assertTrue(screen.findViewById(R.id.tab_sub).isSelected());
        assertEquals(before, readFromDevice().info.stuExtraStream[0].stuVideoFormat.nBitRate);
    }

    @Test
    public void switchingToTheMainStreamShowsItsValuesAndVideoOffLocksAudio() throws Exception {
        ChannelConfigActivity screen = openChannelScreen();

        screen.findViewById(R.id.tab_main).performClick();

        assertTrue(screen.findViewById(R.id.tab_main).isSelected());
        // Main stream values: resolution 1080, bit rate 4096 and frame rate 25, against the sub
        // stream's D1, 512 and 15.
        assertEquals("1080", text(screen, R.id.resolution_text));
        assertEquals("4096", text(screen, R.id.bitrate_text));
        assertEquals("25", text(screen, R.id.framerate_text));
        screen.findViewById(R.id.tab_sub).performClick();
        // the stand-in device keeps what an earlier test saved: turn audio on if it is off
        if (!screen.findViewById(R.id.audio_enable_btn).isSelected()) {
            screen.findViewById(R.id.audio_enable_btn).performClick();
        }
        assertTrue(EncodeConfig.getInstance().getEncodeInfo().stuExtraStream[0].bAudioEnable);
        // Turning video off must also clear and disable audio, both on screen and in the info that
        // EncodeConfig holds.
        screen.findViewById(R.id.video_enable_btn).performClick();
        assertFalse(screen.findViewById(R.id.video_enable_btn).isSelected());
        assertFalse(screen.findViewById(R.id.audio_enable_btn).isSelected());
        assertFalse(screen.findViewById(R.id.audio_enable_btn).isEnabled());
        assertNotNull(EncodeConfig.getInstance().getEncodeInfo());
        assertFalse(EncodeConfig.getInstance().getEncodeInfo().stuExtraStream[0].bVideoEnable);
        assertFalse(EncodeConfig.getInstance().getEncodeInfo().stuExtraStream[0].bAudioEnable);
    }

    @Test
    public void theSpinnersPickComesBackToTheFormRow() throws Exception {
        ChannelConfigActivity screen = openChannelScreen();
        screen.findViewById(R.id.quality_lable).performClick();
        // The real spinner is built from the same request that the row started, so it receives the
        // extras the form sent.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;

        com.mm.android.base.views.CommonSpinnerActivity spinner =
                Robolectric.buildActivity(com.mm.android.base.views.CommonSpinnerActivity.class, request).setup().get();
        android.widget.ListView list = spinner.findViewById(R.id.list);
        // Clicking position 1 picks the second item; the spinner should finish with RESULT_OK and
        // a list holding only 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertTrue(spinner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(spinner).getResultCode());
        Intent answer = shadowOf(spinner).getResultIntent();
        assertEquals(Arrays.asList(1), answer.getIntegerArrayListExtra("item_selected_ids"));
        // Handing the answer back shows qualities[1] on the row, so a spinner position maps
        // straight to the array index here.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, answer);
        String[] qualities = context.getResources().getStringArray(com.mm.android.mobilecommon.R.array.remote_img_quality);
        assertEquals(qualities[1], text(screen, R.id.quality_text));
    }
}
