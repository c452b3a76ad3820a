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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.AppHost;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.phone.favorite.view.FavoriteListFragment;
import com.mm.android.phone.main.ContainActivity;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Favourites > a group's play button (the main screen brought forward on its favourites page):
 * the group's channels open together in the live view of the fragment host, one window each,
 * from the device SDK stand-in's recorder nvr1.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteGroupPlayTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityHelper.saveCountry(app, "US");
        ActivityHelper.setForceSelectCountry(app, false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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
        Device stored = DeviceManager.instance().getAllDevice(0).get(0);
        ChannelManager.instance().insertChannelsByDid(stored.getId(), new String[]{"Front", "Back", "Side", "Roof"});
        List<Integer> ids = Arrays.asList(ChannelManager.instance().getChannelByDIDAndNum(stored.getId(), 1).getId(),
                ChannelManager.instance().getChannelByDIDAndNum(stored.getId(), 2).getId());
        Group group = new Group();
        group.setGroupName("Yard");
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        assertTrue(GroupManager.instance().addGroupWithChannels(group, ids, app, user));
        return ids;
    }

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
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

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

    /** The main screen brought forward on its favourites page, with the one saved group shown. */
    private RecyclerView favouritesOf(ActivityController<? extends Activity> main) throws Exception {
        main.newIntent(new Intent(app, main.get().getClass()).putExtra("main_page_index", 1));
        AppHost.runUntilIdle();
        FavoriteListFragment<?> favourites = find((FragmentActivity) main.get(), FavoriteListFragment.class);
        assertNotNull(favourites);
        RecyclerView list = favourites.getView().findViewById(R.id.rv_group_list);
        waitFor(() -> list.getChildCount() == 1);
        return list;
    }

    @Test
    public void aGroupsPlayButtonOpensItsChannelsInTheLiveView() throws Exception {
        ActivityController<? extends Activity> main = AppHost.follow(AppHost.startLauncher());
        List<Integer> channels = savedGroup();
        RecyclerView list = favouritesOf(main);

        list.getChildAt(0).findViewById(R.id.tv_play).performClick();

        Intent play = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(play);
        assertEquals(ContainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("index_type", -1));
        assertEquals(new ArrayList<>(channels), play.getBundleExtra("index_params").getIntegerArrayList("gIds"));
        FragmentActivity host = (FragmentActivity) AppHost.start(play, main).get();
        PreviewFragment<?> preview = find(host, PreviewFragment.class);
        assertNotNull(preview);
        PlayWindow window = playWindow(preview.getView());
        assertNotNull(window);
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getWinIndex(0))
                && window.getPlayerComponent().isStreamPlayed(window.getWinIndex(1)));
        assertTrue(window.getSplitNumber() >= 2);
    }

    @Test
    public void aGroupWithoutChannelsShowsTheTipInsteadOfPlaying() throws Exception {
        ActivityController<? extends Activity> main = AppHost.follow(AppHost.startLauncher());
        Group empty = new Group();
        empty.setGroupName("Nothing yet");
        assertTrue(GroupManager.instance().addGroup(empty));
        RecyclerView list = favouritesOf(main);

        list.getChildAt(0).findViewById(R.id.tv_play).performClick();

        assertEquals(app.getString(com.mm.android.mobilecommon.R.string.fav_no_device_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
