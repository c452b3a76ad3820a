package com.mm.android.playphone;

import static com.mm.android.devicemodule.HomeSteps.card;
import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.playWindow;
import static com.mm.android.playphone.PlayTestSteps.seen;
import static com.mm.android.playphone.PlayTestSteps.startRoutedScreen;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.playphone.PlayTestSteps.waitUntilPlayerReportsPlaying;
import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.display.MessageConstants;
import com.mm.android.messagemodule.ui.activity.PushVideoMessageFragment;
import com.mm.android.phone.cloudstorage.EncryptionConfirmPwdActivity;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.PlaybackTimeBarJobTest;
import com.mm.android.playmodule.base.PlayPwdDialogFragment;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

/**
 * The streams of a recorder on the cloud platform (stubs/cloudserver/cloud-devices.properties) in
 * the app started from the launcher: with a key set through the cloud from elsewhere, which the
 * phone does not hold, live view and the recorder's cloud record show the lock, whose tap asks for
 * the key; a record's prompt offers the cloud recording key reset; once live view took the key, the
 * record plays with the one the phone keeps. A stream cut by the recorder restarting shows the
 * refresh button.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedStreamJobsTest {
    private static final String RECORDER = "6C01234PAZ00003";

    private Application app;
    private CloudServer server;
    private String email;
    /** The key the recorder holds, taken away after the test. */
    private String key;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        connectToWifi(app);
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        email = signInAsNewAccount(server, "streamkey@example.com");
        bindFreeDevice("CNVR2", "admin123", RECORDER);
    }

    @After
    public void tearDown() throws Exception {
        if (key != null) {
            String token = ProviderFactory.getSaasProvider().getVerifyEncryptInfo(RECORDER, key, 10000).getAccessToken();
            ProviderFactory.getSaasProvider().closeVideoEncryption(RECORDER, token, 10000);
        }
        ProviderFactory.getSaasProvider().updateSummerTime(RECORDER, "retain", 10000);
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    /** Another phone of the account gives the recorder a key through the cloud. */
    private void keySetElsewhere(String newKey) throws Exception {
        String token = ProviderFactory.getSaasProvider().getVerifyEncryptInfo(RECORDER, RECORDER, 10000).getAccessToken();
        assertTrue(ProviderFactory.getSaasProvider().modifyEncryptionPassword(RECORDER, newKey, token, 10000));
        key = newKey;
    }

    /** From the launcher: Home's card of the recorder, its first channel's picture: live view. */
    private static ActivityController<? extends Activity> liveView() throws Exception {
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        RecyclerView channels = card(main.get(), "CNVR2").findViewById(ResourceIds.Id.item_rv_device_channel);
        waitFor(() -> channels.getChildCount() > 0);
        tap(channels.getChildAt(0));
        return startRoutedScreen(PlayActivity.class, main);
    }

    @Test
    public void liveViewShowsTheLockWhosePromptRefusesAWrongKeyAndPlaysWithTheRightOne() throws Exception {
        keySetElsewhere("Cipher2024a");
        FragmentActivity live = (FragmentActivity) liveView().get();
        PlayWindow window = playWindow(live.findViewById(R.id.content));

        tap(shownLock(live));
        enterKey(live, "Wrong2024a");
        View lock = shownLock(live);
        assertFalse(window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));

        tap(lock);
        enterKey(live, "Cipher2024a");
        waitUntilPlayerReportsPlaying(window);
        assertFalse(seen(lock));
    }

    @Test
    public void theCloudRecordsPromptResetsTheKeyThroughItsForgotLinkAndTheNewKeyPlaysIt() throws Exception {
        keySetElsewhere("Cipher2024a");
        server.leaveVideoMessage(RECORDER, "0", "Motion", 20);
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        card(main.get(), "CNVR2");
        ActivityController<? extends Activity> player = newestCloudRecord(main);
        PlayWindow window = playWindow(player.get().findViewById(android.R.id.content));

        tap(shownLock(player.get()));
        // the prompt is as wide as the screen, its tip whole
        assertEquals(player.get().getWindow().getDecorView().getWidth(), prompt(player.get()).getView().getWidth());
        tap(prompt(player.get()).getView().findViewById(R.id.cloud_pwd_forget));
        ActivityController<? extends Activity> code = AppHost.follow(player);
        // a code asked for, the one the account's inbox got typed in, next
        String first = server.lastCodeSentTo(email);
        tap(code.get().findViewById(R.id.register_code_count_down));
        CloudServerSetting.waitUntil(() -> !first.equals(server.lastCodeSentTo(email)));
        type(code.get(), R.id.register_code, server.lastCodeSentTo(email));
        tap(code.get().findViewById(R.id.register_code_next));
        ActivityController<? extends Activity> confirm = AppHost.follow(code);
        assertEquals(EncryptionConfirmPwdActivity.class, confirm.get().getClass());
        // two different keys are refused; matching ones are kept by the cloud and both screens close
        type(confirm.get(), R.id.et_input_psw, "Vault2024x");
        type(confirm.get(), R.id.et_input_psw_again, "Vault2024y");
        tap(confirm.get().findViewById(R.id.encryption_confirm));
        assertFalse(confirm.get().isFinishing());
        assertEquals(app.getString(R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());
        type(confirm.get(), R.id.et_input_psw_again, "Vault2024x");
        tap(confirm.get().findViewById(R.id.encryption_confirm));
        assertEquals(player, AppHost.follow(confirm));
        key = "Vault2024x";
        assertTrue(ProviderFactory.getSaasProvider().getVerifyEncryptInfo(RECORDER, "Vault2024x", 10000).isValid());
        assertFalse(ProviderFactory.getSaasProvider().getVerifyEncryptInfo(RECORDER, "Cipher2024a", 10000).isValid());

        // back in the prompt, the new key plays the record
        enterKey((FragmentActivity) player.get(), "Vault2024x");
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));
    }

    @Test
    public void theKeyLiveViewTookOncePlaysTheRecordersCloudRecordWithoutAPrompt() throws Exception {
        keySetElsewhere("Cipher2024a");
        server.leaveVideoMessage(RECORDER, "0", "Motion", 20);
        ActivityController<? extends Activity> live = liveView();
        PlayWindow liveWindow = playWindow(live.get().findViewById(R.id.content));
        tap(shownLock(live.get()));
        enterKey((FragmentActivity) live.get(), "Cipher2024a");
        waitUntilPlayerReportsPlaying(liveWindow);

        // back on Home, the recorder's record plays with the key the phone keeps
        ActivityController<? extends Activity> player = newestCloudRecord(AppHost.back(live));
        PlayWindow window = playWindow(player.get().findViewById(android.R.id.content));
        waitUntilPlayerReportsPlaying(window);
        assertNull(seenView(player.get().getWindow().getDecorView(), R.id.lock_img));
        assertNull(fragment((FragmentActivity) player.get(), PlayPwdDialogFragment.class));
    }

    @Test
    public void liveViewCutByTheRecorderRestartingPlaysAgainFromTheRefreshButtonOnceItIsBack() throws Exception {
        FragmentActivity live = (FragmentActivity) liveView().get();
        PlayWindow window = playWindow(live.findViewById(R.id.content));
        waitUntilPlayerReportsPlaying(window);
        assertFalse(ShadowToast.showedToast(app.getString(R.string.no_camera_play_tip)));

        // the recorder restarted from elsewhere is off for a while
        long off = System.currentTimeMillis();
        ProviderFactory.getSaasProvider().rebootDevice(RECORDER, 10000);
        View refresh = window.getWindow(window.getSelectedWindowIndex()).getRefreshView();
        waitFor(() -> seen(refresh));
        assertFalse(window.getPlayerComponent().isStreamPlayed(window.getSelectedWindowIndex()));
        waitFor(() -> System.currentTimeMillis() > off + 5000);
        tap(refresh);
        waitUntilPlayerReportsPlaying(window);
    }

    @Test
    public void aCloudCamerasPlaybackGoesOnToTheNextRecordFileWhenOneEnds() throws Exception {
        // the camera's card holds 2026-12-05's files 07:00-07:20 and 18:30-18:31
        String camera = bindFreeDevice("Porch", "admin123", "5B01234PAZ00008");
        try {
            // Home's card of the camera, its picture: live view; its Playback button
            ActivityController<? extends Activity> main = AppHost.startMainScreen();
            tap(card(main.get(), "Porch").findViewById(ResourceIds.Id.item_iv_device_channel));
            ActivityController<? extends Activity> live = startRoutedScreen(PlayActivity.class, main);
            waitUntilPlayerReportsPlaying(playWindow(live.get().findViewById(R.id.content)));
            tap(live.get().findViewById(R.id.home_menu_playback));
            View screen = fragment((FragmentActivity) AppHost.follow(live).get(), PlaybackFragment.class).getView();
            View dates = screen.findViewById(R.id.date_view);
            for (int i = 0; i < 60 && !"2026-12-05".contentEquals(((TextView) dates.findViewById(R.id.date_txt)).getText()); i++) {
                // (the date bar ignores a tap within 500 ms of the last one)
                Thread.sleep(600);
                tap(dates.findViewById(R.id.previous_img));
            }
            DateSeekBar bar = screen.findViewById(R.id.playBackSeekBar);
            waitFor(() -> bar.getProgress() > 25200);
            // dragged to 07:19:58, the first file ends and the next plays on from 18:30
            PlaybackTimeBarJobTest.dragTo(bar, 26398);
            waitFor(() -> bar.getProgress() > 66600);
            waitUntilPlayerReportsPlaying(playWindow(screen));
        } finally {
            ProviderFactory.getSaasProvider().updateSummerTime(camera, "retain", 10000);
        }
    }

    /** The video messages, as the message centre opens them, over main; the newest plays its cloud record: that screen. */
    private ActivityController<? extends Activity> newestCloudRecord(ActivityController<? extends Activity> main) throws Exception {
        ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity")
                .withInt(MessageConstants.logTag, MessageModuleResources.id.video_news_layout).navigation(app);
        ActivityController<? extends Activity> messages = AppHost.follow(main);
        ListView list = ((PullToRefreshListView) fragment((FragmentActivity) messages.get(), PushVideoMessageFragment.class)
                .getView().findViewById(MessageModuleResources.Id.refresh_layout)).getRefreshableView();
        int row = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return AppHost.follow(messages);
    }

    /** The lock of a play window, once the screen shows it. */
    private static View shownLock(Activity screen) throws Exception {
        View[] lock = new View[1];
        waitFor(() -> (lock[0] = seenView(screen.getWindow().getDecorView(), R.id.lock_img)) != null);
        return lock[0];
    }

    private static View seenView(View view, int id) {
        if (view.getId() == id && seen(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = seenView(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static PlayPwdDialogFragment prompt(Activity screen) throws Exception {
        PlayPwdDialogFragment[] shown = new PlayPwdDialogFragment[1];
        waitFor(() -> (shown[0] = fragment((FragmentActivity) screen, PlayPwdDialogFragment.class)) != null
                && shown[0].getView() != null && shown[0].getView().isShown());
        return shown[0];
    }

    /** Types the key in the prompt and confirms it (a tap within half a second of the last counts as none). */
    private static void enterKey(FragmentActivity screen, String text) throws Exception {
        View prompt = prompt(screen).getView();
        ((EditText) prompt.findViewById(R.id.pwd_edit)).setText(text);
        Thread.sleep(510);
        tap(prompt.findViewById(R.id.pwd_confirm_btn));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
