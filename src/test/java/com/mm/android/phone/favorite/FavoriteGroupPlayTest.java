/*
 * Drives the favourites screens end to end under Robolectric, starting the app from its launcher
 * through AppHost and reaching the favourites list from the home shortcut. Groups are stored
 * either directly through DeviceManager, ChannelManager and GroupManager, or through the
 * favourites popup in live view. Playback and list refreshes finish asynchronously, so waitFor
 * polls the main looper until a condition holds. Intents for newly started activities are read
 * from the shadow application, checked, and then launched through AppHost so the next screen can
 * be inspected.
 */
package com.mm.android.phone.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.AppHost;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.base.devicemain.AppStartTest;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.phone.favorite.view.FavoriteListFragment;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playphone.PlayTestSteps;
import com.mm.android.playphone.preview.camera.PreviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Home > the favourites shortcut > a group's play button:
 * the group's channels open together in the live view of the fragment host, one window each,
 * from the device SDK stand-in's recorder nvr1.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteGroupPlayTest {

    /**
     * Set in setUp and used for the shadow's started-activity queue, toast strings and group
     * saving.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityHelper.saveCountry(app, "US");
        ActivityHelper.setForceSelectCountry(app, false);
        // The connectivity service reports a connected Wi-Fi network for the whole test.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // External storage is reported as mounted, and the shadow StatFs registers total, free and
        // available block counts of 1 << 20 (1,048,576) each for its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    /** Stores nvr1 with four channels and saves its channels 1 and 2 as the group "Yard". */
    private List<Integer> savedGroup() {
        Device device = new Device();
        device.setType(0);
        device.setDeviceName("Recorder");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setDeviceType(1);
        device.setChannelCount(4);
        assertTrue(DeviceManager.instance().addDevice(device));
        // The device is read back from the store to get its generated id, which the channel rows
        // are keyed on.
        Device stored = DeviceManager.instance().getAllDevice(0).get(0);
        // Channels take their names from the array, so the four names become four channel rows of
        // this device.
        ChannelManager.instance().insertChannelsByDid(stored.getId(), new String[]{"Front", "Back", "Side", "Roof"});
        List<Integer> ids = Arrays.asList(ChannelManager.instance().getChannelByDIDAndNum(stored.getId(), 1).getId(),
                ChannelManager.instance().getChannelByDIDAndNum(stored.getId(), 2).getId());
        Group group = new Group();
        group.setGroupName("Yard");
        // The group is saved under the user name the account provider returns.
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        assertTrue(GroupManager.instance().addGroupWithChannels(group, ids, app, user));
        return ids;
    }

    /**
     * Each round advances the main looper by 50 ms of virtual time and sleeps 20 ms of real time,
     * so both posted work and other threads make progress. After 20 s of wall-clock time it throws
     * AssertionError.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    private static <F extends Fragment> F find(FragmentActivity screen, Class<F> type) {
        // Searches only the activity's top-level support fragments, not nested child fragments. It
        // returns the first one of the type that is added, or null.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Depth-first search of the view tree for the first PlayWindow; it returns null when none
     * exists.
     */
    private static PlayWindow playWindow(View root) {
        if (root instanceof PlayWindow) {
            return (PlayWindow) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                PlayWindow found = playWindow(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Home > the favourites shortcut (menu index 3): the favourites list, with the one saved group shown. */
    private ActivityController<? extends Activity> favouritesOf(ActivityController<? extends Activity> main) throws Exception {
        // Menu index 3 is the favourites shortcut on the home screen.
        AppStartTest.tapHomeShortcut(main, 3);
        // follow gives the controller of the activity the home screen started.
        ActivityController<? extends Activity> shown = AppHost.follow(main);
        assertEquals(ContainActivity.class, shown.get().getClass());
        // The list binds its rows asynchronously, so the test waits until exactly one row, the one
        // group, is laid out.
        waitFor(() -> list(shown).getChildCount() == 1);
        return shown;
    }

    private static RecyclerView list(ActivityController<? extends Activity> favourites) {
        // Looked up by raw class; a null result fails the assertion rather than the later getView
        // call.
        FavoriteListFragment<?> fragment = find((FragmentActivity) favourites.get(), FavoriteListFragment.class);
        assertNotNull(fragment);
        return fragment.getView().findViewById(R.id.rv_group_list);
    }

    @Test
    public void aGroupsPlayButtonOpensItsChannelsInTheLiveView() throws Exception {
        ActivityController<? extends Activity> main = AppHost.follow(AppHost.startLauncher());
        List<Integer> channels = savedGroup();
        ActivityController<? extends Activity> favourites = favouritesOf(main);

        list(favourites).getChildAt(0).findViewById(R.id.tv_play).performClick();

        // The started intent is taken from the shadow instead of launching it, so its extras can
        // be checked first.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertNotNull(play);
        assertEquals(ContainActivity.class.getName(), play.getComponent().getClassName());
        // Index type 0 and the gIds list, equal in content and order to the saved channel ids,
        // tell the host what to open.
        assertEquals(0, play.getIntExtra("index_type", -1));
        assertEquals(new ArrayList<>(channels), play.getBundleExtra("index_params").getIntegerArrayList("gIds"));
        // The intent is launched with the favourites screen as its caller, and the preview
        // fragment is searched for in the new host.
        FragmentActivity host = (FragmentActivity) AppHost.start(play, favourites).get();
        PreviewFragment<?> preview = find(host, PreviewFragment.class);
        assertNotNull(preview);
        PlayWindow window = playWindow(preview.getView());
        assertNotNull(window);
        // Both of the group's channels must reach playing state, in windows 0 and 1.
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getWinIndex(0))
                && window.getPlayerComponent().isStreamPlayed(window.getWinIndex(1)));
        // The split must show at least two windows so both channels are visible.
        assertTrue(window.getSplitNumber() >= 2);
    }

    @Test
    public void aGroupWithoutChannelsShowsTheTipInsteadOfPlaying() throws Exception {
        ActivityController<? extends Activity> main = AppHost.follow(AppHost.startLauncher());
        Group empty = new Group();
        empty.setGroupName("Nothing yet");
        // A group saved with addGroup has no channels, which is the case the play button answers
        // with a tip.
        assertTrue(GroupManager.instance().addGroup(empty));
        ActivityController<? extends Activity> favourites = favouritesOf(main);

        list(favourites).getChildAt(0).findViewById(R.id.tv_play).performClick();

        // The tip toast is shown, and no activity was started.
        assertEquals(app.getString(com.mm.android.mobilecommon.R.string.fav_no_device_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aGroupMadeInLiveViewsFavouritesIsListedRenamedAndPlayed() throws Exception {
        ActivityController<? extends Activity> main = AppHost.follow(AppHost.startLauncher());
        // live view of nvr1's "Back" > favourites > add: the name screen saves the shown channel
        int channel = PlayTestSteps.storeNvrChannel(1);
        ActivityController<? extends Activity> live = PlayTestSteps.openLiveViewOfChannel(AppDefine.PlayType.preview.ordinal(), "Back", channel);
        PreviewFragment<?> preview = find((FragmentActivity) live.get(), PreviewFragment.class);
        PlayTestSteps.waitUntilPlaying(playWindow(preview.getView()));
        preview.getView().findViewById(R.id.favorite_switch).performClick();
        // The favourites popup is kept in the fragment's private field favPopWindow, so the test
        // polls that field by reflection until it is created.
        waitFor(() -> ReflectionHelpers.getField(preview, "favPopWindow") != null);
        PopupWindow popup = ReflectionHelpers.getField(preview, "favPopWindow");
        popup.getContentView().findViewById(R.id.add).performClick();
        // Tapping add in the popup opens the name screen.
        ActivityController<? extends Activity> name = AppHost.follow(live);
        ((TextView) name.get().findViewById(com.mm.android.mobilecommon.R.id.name_text)).setText("Yard");
        name.get().findViewById(R.id.title_right_text_round).performClick();
        // Saving the name returns to live view, and backing out of live view returns to the home
        // screen.
        assertEquals(live, AppHost.follow(name));
        assertEquals(main, AppHost.back(live));

        ActivityController<? extends Activity> favourites = favouritesOf(main);
        // The row label is the group name with its channel count in brackets: one channel gives
        // "Yard(1)".
        assertEquals("Yard(1)", ((TextView) list(favourites).getChildAt(0).findViewById(R.id.tv_group_name)).getText().toString());

        list(favourites).getChildAt(0).findViewById(R.id.tv_detail).performClick();
        ActivityController<? extends Activity> details = AppHost.follow(favourites);
        details.get().findViewById(R.id.ll_edit_title).performClick();
        name = AppHost.follow(details);
        ((TextView) name.get().findViewById(com.mm.android.mobilecommon.R.id.name_text)).setText("Garden");
        // Confirming the new name finishes the name screen and returns to the details screen,
        // which must already show "Garden".
        name.get().findViewById(R.id.title_right_text).performClick();
        assertTrue(name.get().isFinishing());
        assertEquals(details, AppHost.follow(name));
        assertEquals("Garden", ((TextView) details.get().findViewById(R.id.fav_name)).getText().toString());
        details.get().findViewById(R.id.title_left_image).performClick();
        assertEquals(favourites, AppHost.follow(details));
        // The list refreshes asynchronously after returning from details, so the test waits for
        // the renamed label.
        waitFor(() -> "Garden(1)".equals(((TextView) list(favourites).getChildAt(0).findViewById(R.id.tv_group_name)).getText().toString()));

        list(favourites).getChildAt(0).findViewById(R.id.tv_play).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(ContainActivity.class.getName(), play.getComponent().getClassName());
        // The play intent carries only the single channel saved from live view.
        assertEquals(new ArrayList<>(Arrays.asList(channel)), play.getBundleExtra("index_params").getIntegerArrayList("gIds"));
    }
}
