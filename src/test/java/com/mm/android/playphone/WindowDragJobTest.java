package com.mm.android.playphone;

import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.openLiveView;
import static com.mm.android.playphone.PlayTestSteps.openLiveViewOfChannel;
import static com.mm.android.playphone.PlayTestSteps.playWindow;
import static com.mm.android.playphone.PlayTestSteps.storeNvr;
import static com.mm.android.playphone.PlayTestSteps.storeNvrChannel;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static com.mm.android.playphone.PlayTestSteps.waitUntilPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Long-press drag of a live-view window (stored device "nvr1" of the device SDK stand-in): the
 * delete area shows over the play window; a drop on it closes that channel, a drop elsewhere keeps
 * it, and a drop on another window of the split swaps the two.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowDragJobTest {

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
        connectToWifi(context);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    /** The popup the live view shows at the moment (the delete area while a window is dragged). */
    private static PopupWindow shownPopup(PreviewFragment<?> fragment) throws Exception {
        Field field = BasePlayFragment.class.getDeclaredField("popWindow");
        field.setAccessible(true);
        return (PopupWindow) field.get(fragment);
    }

    /** A finger on the screen: touches reach the play window through the screen's window. */
    private static class Finger {
        final View root;
        final long down = SystemClock.uptimeMillis();

        Finger(Activity screen) {
            root = screen.getWindow().getDecorView();
        }

        void send(int action, float x, float y) {
            MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            root.dispatchTouchEvent(ev);
            ev.recycle();
        }

        /** Holds on (x, y) long enough for a long press. */
        void press(float x, float y) {
            send(MotionEvent.ACTION_DOWN, x, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        }

        void dragTo(float x, float y) {
            send(MotionEvent.ACTION_MOVE, x, y);
            shadowOf(Looper.getMainLooper()).idle();
        }

        void lift(float x, float y) {
            send(MotionEvent.ACTION_UP, x, y);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void windowDroppedOnTheDeleteAreaClosesItsChannelAndDroppedElsewhereKeepsIt() throws Exception {
        FragmentActivity screen = (FragmentActivity) openLiveViewOfChannel(AppDefine.PlayType.preview.ordinal(), "Front",
                storeNvrChannel(0)).get();
        PreviewFragment<?> fragment = fragment(screen, PreviewFragment.class);
        final PlayWindow window = playWindow(fragment.getView());
        final int winIndex = window.getSelectedWindowIndex();
        waitUntilPlaying(window);
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        float x = at[0] + window.getWidth() / 2f;
        float middle = at[1] + window.getHeight() / 2f;

        // a long press shows the delete area over the window; dropped lower down, the channel keeps playing
        Finger finger = new Finger(screen);
        finger.press(x, middle);
        assertTrue(shownPopup(fragment).isShowing());
        finger.dragTo(x, at[1] + window.getHeight() - 2);
        assertFalse(shownPopup(fragment).getContentView().isSelected());
        finger.lift(x, at[1] + window.getHeight() - 2);
        assertFalse(shownPopup(fragment).isShowing());
        assertTrue(window.getPlayerComponent().isStreamPlayed(winIndex));

        // dragged up onto the delete area it is marked, and dropped there the channel stops
        finger = new Finger(screen);
        finger.press(x, middle);
        assertTrue(shownPopup(fragment).isShowing());
        finger.dragTo(x, at[1] + 2);
        assertTrue(shownPopup(fragment).getContentView().isSelected());
        finger.lift(x, at[1] + 2);
        assertFalse(shownPopup(fragment).isShowing());
        assertFalse(window.getPlayerComponent().isStreamPlayed(winIndex));
    }

    @Test
    public void windowDroppedOnAnotherWindowOfTheSplitTakesItsPlace() throws Exception {
        int deviceId = storeNvr().getId();
        ArrayList<Integer> ids = new ArrayList<>();
        for (int num = 0; num < 4; num++) {
            ids.add(ChannelManager.instance().getChannelByDIDAndNum(deviceId, num).getId());
        }
        FragmentActivity screen = (FragmentActivity) openLiveView(AppDefine.PlayType.preview.ordinal(), "Front", ids).get();
        final PlayWindow window = playWindow(fragment(screen, PreviewFragment.class).getView());
        waitFor(() -> window.getPlayerComponent().isStreamPlayed(window.getWinIndex(3)));
        int first = window.getWinIndex(0);
        int last = window.getWinIndex(3);
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        // the top-left window's centre, then the bottom-right one's
        float x0 = at[0] + window.getWidth() / 4f;
        float y0 = at[1] + window.getHeight() / 4f;
        float x3 = at[0] + window.getWidth() * 3 / 4f;
        float y3 = at[1] + window.getHeight() * 3 / 4f;

        // the top-right window dropped on the delete area first: the next drag is still a drag
        int closed = window.getWinIndex(1);
        Finger finger = new Finger(screen);
        finger.press(x3, y0);
        finger.dragTo(x3, at[1] + 2);
        finger.lift(x3, at[1] + 2);
        assertFalse(window.getPlayerComponent().isStreamPlayed(closed));

        finger = new Finger(screen);
        finger.press(x0, y0);
        finger.dragTo((x0 + x3) / 2, (y0 + y3) / 2);
        finger.dragTo(x3, y3);
        finger.lift(x3, y3);

        assertEquals(last, window.getWinIndex(0));
        assertEquals(first, window.getWinIndex(3));
        assertTrue(window.getPlayerComponent().isStreamPlayed(first));
        assertTrue(window.getPlayerComponent().isStreamPlayed(last));
    }
}
