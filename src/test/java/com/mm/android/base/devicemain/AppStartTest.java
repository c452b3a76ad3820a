/*
 * Drives the launcher, the main screen and its tabs through Robolectric and AppHost to check the
 * start-up path and the pages it leads to. Each test stores a country, or leaves it unset to see
 * the picker, starts the launcher or main screen, and follows activity starts. It then clicks
 * tabs, home shortcuts or settings rows and checks the fragment or intent that results.
 * shownFragment finds the visible page in main_content_fragment. tapHomeShortcut waits for the
 * home list to fill before clicking. shownColour reads the colour a selector drawable currently
 * draws, so that on and off states can be compared.
 */
package com.mm.android.base.devicemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.AppHost;
import com.mm.android.base.provider.GeneralConfig;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeMenuAdapter;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.message.center.MessageCenterManager;
import com.mm.android.phone.kotlin.UniGeneralSettingActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final String MAIN = "com.mm.android.phone.main.CCTVMainActivity";

    @Test
    public void launcherReachesMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the Application named in the manifest, so these tests run the app's
        // own start-up code.
        assertTrue(app instanceof MyApplication);
        // A later run: the country was chosen before.
        ActivityHelper.saveCountry(app, "US");
        // With the country saved and the forced choice off, the splash goes on to the main screen
        // instead of asking for a country.
        ActivityHelper.setForceSelectCountry(app, false);

        ActivityController<? extends Activity> launcher = AppHost.startLauncher();
        // startLauncher starts the launcher activity and returns its controller, which here holds
        // SplashActivity.
        assertTrue(launcher.get() instanceof SplashActivity);
        // the splash names this edition of the app
        TextView name = launcher.get().findViewById(R.id.splash_app_name);
        assertTrue(name.isShown());
        assertEquals(app.getString(R.string.DMSS), name.getText().toString());
        Activity shown = AppHost.follow(launcher).get();

        assertEquals(MAIN, shown.getClass().getName());
        assertFalse(shown.isFinishing());
        // the app's icon again while it runs: its task comes back, with the same main screen
        assertEquals(shown, AppHost.follow(AppHost.startLauncher()).get());
    }

    @Test
    public void menuOpensEachTabsPage() throws Exception {
        // startMainScreen opens the main screen directly; HomeFragment is the first page it shows.
        FragmentActivity main = (FragmentActivity) AppHost.startMainScreen().get();
        assertEquals("com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment", shownPage(main));

        main.findViewById(R.id.menu_message).performClick();
        // Fragment transactions commit on the main looper, so the shown page is read only after
        // the looper has run idle.
        AppHost.runUntilIdle();
        assertEquals("com.mm.android.messagemodulephone.p_center.MessageCenterFragment", shownPage(main));

        main.findViewById(R.id.menu_me).performClick();
        AppHost.runUntilIdle();
        assertEquals("com.mm.android.phone.kotlin.UniSettingFragment", shownPage(main));

        main.findViewById(R.id.menu_index).performClick();
        AppHost.runUntilIdle();
        assertEquals("com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment", shownPage(main));
    }

    @Test
    public void theCallShortcutOpensTheDoorLiveViewWithItsRing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHelper.saveCountry(app, "US");
        ActivityHelper.setForceSelectCountry(app, false);
        AppHost.giveMediaTheirLength();
        ActivityController<? extends Activity> main = AppHost.follow(AppHost.startLauncher());

        // Index 2 is the call shortcut, per tapHomeShortcut's list of indexes.
        tapHomeShortcut(main, 2);
        FragmentActivity call = (FragmentActivity) AppHost.follow(main).get();

        assertEquals(ContainActivity.class, call.getClass());
        boolean door = false;
        for (Fragment page : call.getSupportFragmentManager().getFragments()) {
            // The flag is ORed over every fragment, so the check passes if any fragment in the
            // list is a visible DoorPreviewFragment.
            door |= page instanceof DoorPreviewFragment && page.isVisible();
        }
        assertTrue(door);
        assertFalse(call.isFinishing());
    }

    /** Taps the home page's shortcut of the given menu index (HomeFragment's actions: 2 call, 3 favourites ...). */
    public static void tapHomeShortcut(ActivityController<? extends Activity> main, int index) throws Exception {
        RecyclerView menus = main.get().findViewById(R.id.rv_menus);
        // Children appear only as the list is filled and laid out. The looper is idled until there
        // are more children than index, or until 10 s pass; index 2, for example, waits for three
        // children.
        for (long end = System.currentTimeMillis() + 10000; menus.getChildCount() <= index && System.currentTimeMillis() < end; ) {
            AppHost.runUntilIdle();
        }
        HomeMenuAdapter adapter = (HomeMenuAdapter) menus.getAdapter();
        for (int i = 0; i < menus.getChildCount(); i++) {
            View item = menus.getChildAt(i);
            // The child's adapter position gives the item, and the item's own index is compared,
            // so the shortcut is found wherever it sits in the list.
            if (adapter.getItem(menus.getChildAdapterPosition(item)).getIndex() == index) {
                item.performClick();
                return;
            }
        }
        // Reached when no laid-out child carries the index, which includes the case where the 10 s
        // wait ran out.
        throw new AssertionError("no home shortcut " + index);
    }

    /** The page shown in the main screen's content area. */
    private static String shownPage(FragmentActivity main) {
        Fragment page = shownFragment(main);
        // Returns null when no visible page fills the content area, so a comparison fails on the
        // null value rather than with a NullPointerException.
        return page == null ? null : page.getClass().getName();
    }

    private static View shownPageView(FragmentActivity main) {
        // Unlike shownPage, this throws a NullPointerException when nothing is shown.
        return shownFragment(main).getView();
    }

    private static Fragment shownFragment(FragmentActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            // isVisible skips pages that have been added but are hidden; the id check keeps only
            // fragments placed in the main content container.
            if (page.isVisible() && page.getId() == R.id.main_content_fragment) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void firstRunAsksForCountryThenGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No country is saved here, so the splash asks for one first.
        ActivityController<? extends Activity> splash = AppHost.startLauncher();

        // runUntilIdle returns the intent that the splash started, which here is the picker's.
        Intent ask = AppHost.runUntilIdle();
        assertNotNull(ask);
        assertEquals(SplashCountrySelectActivity.class.getName(), ask.getComponent().getClassName());

        // start launches the picker from that intent, with the splash as the activity that started
        // it.
        ActivityController<? extends Activity> picker = AppHost.start(ask, splash);
        // Tapping the recommended country chooses it; the done button then stores it, so
        // getCountry is no longer empty.
        picker.get().findViewById(R.id.city_recommend_layout).performClick();
        // the button that finishes is seen with its word
        TextView done = picker.get().findViewById(R.id.splash_country_select_complete);
        // A zero width would mean the button is laid out but cannot be seen, so both conditions
        // are checked.
        assertTrue(done.isShown() && done.getWidth() > 0);
        assertEquals("Done", done.getText().toString());
        done.performClick();
        assertTrue(picker.get().isFinishing());
        assertFalse(ActivityHelper.getCountry(app).isEmpty());

        // Back in the splash screen with the picker's (empty) result, as Android delivers it.
        shadowOf(splash.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
        Intent next = AppHost.runUntilIdle();
        assertNotNull(next);
        assertEquals(MAIN, next.getComponent().getClassName());
        // Finishing the pick also clears the forced-choice flag.
        assertFalse(ActivityHelper.isForceSelectCountry(app));
    }

    @Test
    public void homeShortcutsOpenThePageTheirLabelsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHelper.saveCountry(app, "US");
        ActivityHelper.setForceSelectCountry(app, false);
        // room for recordings: playback opens only then
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        FragmentActivity main = (FragmentActivity) AppHost.follow(AppHost.startLauncher()).get();
        View home = shownPageView(main);
        assertEquals("Home", ((TextView) home.findViewById(R.id.title_center)).getText().toString());
        ViewGroup shortcuts = home.findViewById(R.id.rv_menus);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < shortcuts.getChildCount(); i++) {
            // Labels are read from each child's text view in child order, so labels.indexOf later
            // maps a label to its child view.
            labels.add(((TextView) shortcuts.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Live View", "Playback", "Local Files")));

        // the page each opens: index 0 live view, 1 playback, 6 local files
        String[] label = {"Live View", "Playback", "Local Files"};
        int[] page = {0, 1, 6};
        for (int i = 0; i < label.length; i++) {
            View shortcut = shortcuts.getChildAt(labels.indexOf(label[i]));
            // A hidden child or one with zero height would be bound but not on screen.
            assertTrue(label[i], shortcut.getHeight() > 0 && shortcut.isShown());
            shortcut.performClick();
            Intent opened = AppHost.runUntilIdle();
            assertNotNull(label[i], opened);
            // -1 is the default, so a missing index_type extra fails the check instead of matching
            // page 0.
            assertEquals(label[i], page[i], opened.getIntExtra("index_type", -1));
        }
    }

    @Test
    public void generalSettingsShowEachRowAndKeepASwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        main.get().findViewById(R.id.menu_me).performClick();
        AppHost.runUntilIdle();
        // The general_setting row is on the Me page, so that tab is clicked and the looper idled
        // first.
        main.get().findViewById(R.id.general_setting).performClick();
        Activity settings = AppHost.follow(main).get();

        // Each row must be shown and have a height, not just be present in the layout.
        for (int row : new int[]{R.id.default_preview_layout, R.id.auto_playback, R.id.memory_playback,
                R.id.picture_in_picture_switch, R.id.clear_cache}) {
            View view = settings.findViewById(row);
            assertTrue(view.isShown() && view.getHeight() > 0);
        }
        // The stored value is read first because it may already be on or off, and the click is
        // expected to flip it.
        boolean before = GeneralConfig.getInstance(app).isAutoPlayback();
        ImageView autoPlayback = settings.findViewById(R.id.auto_playback);
        // The colour drawn before the click; the toggle has to change the stored config, the
        // selected state and the drawn colour.
        int look = shownColour(autoPlayback);
        autoPlayback.performClick();
        assertEquals(!before, GeneralConfig.getInstance(app).isAutoPlayback());
        assertEquals(!before, autoPlayback.isSelected());
        // on and off look apart
        assertNotEquals(look, shownColour(autoPlayback));
    }

    @Test
    public void generalSettingsAskedOfTheMainScreenOpenOnceAndNotAgainWhenTheScreenTurns() throws Exception {
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        // Sent to the main activity's own class with main_page_index 3 and general_goto 1, which
        // asks the main screen to open general settings.
        Intent toGeneral = new Intent(main.get(), main.get().getClass())
                .putExtra("main_page_index", 3).putExtra("general_goto", 1);
        // runUntilIdle then returns the activity start that this request caused.
        AppHost.start(toGeneral, main);
        Intent opened = AppHost.runUntilIdle();
        assertEquals(UniGeneralSettingActivity.class.getName(), opened.getComponent().getClassName());

        // the phone turns: the main screen is made again from its saved state
        main.recreate();
        // Null means the recreated screen started nothing, so the request from the saved state is
        // not handled a second time.
        assertNull(AppHost.runUntilIdle());
    }

    private static int shownColour(ImageView view) {
        // getCurrent picks the drawable for the view's current state; the cast expects that
        // drawable to be a GradientDrawable, and getDefaultColor takes its colour without states.
        return ((GradientDrawable) view.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void theMessagesTabMarksUnreadMessagesBesideItsWord() throws Exception {
        Activity main = AppHost.startMainScreen().get();
        ImageView mark = main.findViewById(R.id.menu_message_red);
        // An alpha of 0 means the red mark is fully transparent while nothing is unread.
        assertEquals(0, Color.alpha(shownColour(mark)));

        // the system message list found a new one
        MessageCenterManager.getInstance().setSystemMessageUnread(true);
        try {
            // The provider recomputes the unread state and posts the update, which the looper then
            // runs.
            ProviderFactory.getMessageProvider().updateUnreadState();
            AppHost.runUntilIdle();
            assertTrue(mark.isShown() && Color.alpha(shownColour(mark)) > 0);
            TextView word = (TextView) ((ViewGroup) main.findViewById(R.id.menu_message)).getChildAt(0);
            // With the word centred in its view, the text ends at (view width + text width) / 2;
            // for example, a width of 100 and a text width of 40 give 70, and the mark must start
            // at or after that point.
            float wordEnd = (word.getWidth() + word.getPaint().measureText(word.getText().toString())) / 2;
            assertTrue(mark.getLeft() >= wordEnd);
        } finally {
            // The singleton's flag is reset even when an assert fails, so tests that expect
            // nothing unread are not affected.
            MessageCenterManager.getInstance().setSystemMessageUnread(false);
        }
    }
}
