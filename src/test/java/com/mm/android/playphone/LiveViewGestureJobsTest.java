package com.mm.android.playphone;

import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.keptByDevice;
import static com.mm.android.playphone.PlayTestSteps.mountStorageCard;
import static com.mm.android.playphone.PlayTestSteps.openLiveViewFromHome;
import static com.mm.android.playphone.PlayTestSteps.playWindow;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_LENS_FOCUS_CMD;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playphone.preview.camera.PreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * Fingers on the picture of live view (channel 1 of the device SDK stand-in's "nvr1", opened from
 * Home): a pinch zooms the picture and a double tap resets it; with PTZ on, a pinch zooms the
 * camera and a swipe turns it until the finger lifts; with fisheye on, a drag moves the view; else
 * a swipe up or down sets the media volume.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewGestureJobsTest {

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
        connectToWifi(context);
        mountStorageCard();
    }

    private ActivityController<? extends Activity> shown;

    @After
    public void tearDown() {
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        DBHelper.instance().close();
    }

    private View root;
    private PlayWindow window;
    private int winIndex;
    /** The middle of the picture on the screen, and the window's size. */
    private float cx;
    private float cy;
    private float w;
    private float h;

    /** Opens channel 1 ("Back") in live view from Home, playing. */
    private void liveViewOfChannel1() throws Exception {
        shown = openLiveViewFromHome(1);
        root = fragment((FragmentActivity) shown.get(), PreviewFragment.class).getView();
        window = playWindow(root);
        winIndex = window.getSelectedWindowIndex();
        measure();
    }

    private void measure() {
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        w = window.getWidth();
        h = window.getHeight();
        cx = at[0] + w / 2f;
        cy = at[1] + h / 2f;
    }

    /** Sends a touch of the fingers at points (x, y pairs) to the screen, then lets 20 ms pass. */
    private void touch(long down, int action, float... points) {
        int n = points.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        shown.get().getWindow().getDecorView().dispatchTouchEvent(ev);
        ev.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Two fingers on the picture's diagonal, from a spread of a fraction from of the window's size
     * to a fraction to (more: spread apart, zooming in; less: pinched together).
     */
    private void pinch(float from, float to) throws Exception {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, cx - from * w / 2, cy - from * h / 2);
        touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx - from * w / 2, cy - from * h / 2, cx + from * w / 2, cy + from * h / 2);
        float f = from;
        // (slowly: longer than a long press, which would start a drag of the window)
        for (int step = 1; step <= 5; step++) {
            f = from + (to - from) * step / 5;
            touch(down, MotionEvent.ACTION_MOVE, cx - f * w / 2, cy - f * h / 2, cx + f * w / 2, cy + f * h / 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        assertFalse(windowDragged());
        touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx - f * w / 2, cy - f * h / 2, cx + f * w / 2, cy + f * h / 2);
        touch(down, MotionEvent.ACTION_UP, cx - f * w / 2, cy - f * h / 2);
    }

    /** Whether live view shows the delete area of a window dragged. */
    private boolean windowDragged() throws Exception {
        Field field = BasePlayFragment.class.getDeclaredField("popWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(fragment((FragmentActivity) shown.get(), PreviewFragment.class));
        return popup != null && popup.isShowing();
    }

    private float scale() {
        return window.getPlayerComponent().getScale(winIndex);
    }

    @Test
    public void pinchZoomsThePictureInAndOutAndADoubleTapResetsIt() throws Exception {
        liveViewOfChannel1();
        assertEquals(1f, scale(), 0.001f);

        // (the second pinch right after the first: no double tap of the two)
        pinch(0.4f, 0.9f);
        float zoomed = scale();
        assertTrue("zoomed in: " + zoomed, zoomed > 1.5f);
        pinch(0.9f, 0.6f);
        assertTrue("zoomed out: " + scale(), scale() < zoomed && scale() > 1f);

        // a double tap on the picture brings it back whole
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, cx, cy);
        touch(t, MotionEvent.ACTION_UP, cx, cy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, cx, cy);
        touch(t, MotionEvent.ACTION_UP, cx, cy);
        assertEquals(1f, scale(), 0.001f);
    }

    private static int[] ptzOfChannel1() throws Exception {
        return (int[]) keptByDevice("nvr1", "ptz.1");
    }

    private static NET_LENS_FOCUS_CMD lensOfChannel1() throws Exception {
        return (NET_LENS_FOCUS_CMD) keptByDevice("nvr1", "lens.1");
    }

    @Test
    public void withPtzOnAPinchZoomsTheCameraAndASwipeTurnsItUntilTheFingerLifts() throws Exception {
        liveViewOfChannel1();
        tap(root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_cloud));
        waitFor(() -> window.getPageHandle().isPTZEnable(window.getPageHandle().getPositionByWinIndex(winIndex)));
        measure();

        // fingers spread apart zoom the camera in, as the PTZ panel's plus does; the picture keeps its size
        final Object before = lensOfChannel1();
        pinch(0.4f, 0.9f);
        waitFor(() -> lensOfChannel1() != before);
        assertTrue(lensOfChannel1().nZoom > 0);
        assertEquals(1f, scale(), 0.001f);
        final Object zoomedIn = lensOfChannel1();
        pinch(0.9f, 0.4f);
        waitFor(() -> lensOfChannel1() != zoomedIn);
        assertTrue(lensOfChannel1().nZoom < 0);

        // a swipe up turns the camera up (command 0, not a stop), and it goes on while the finger moves on
        final Object still = ptzOfChannel1();
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, cx, cy + h / 4);
        touch(down, MotionEvent.ACTION_MOVE, cx, cy);
        waitFor(() -> ptzOfChannel1() != still && ptzOfChannel1()[4] == 0);
        assertEquals(0, ptzOfChannel1()[0]);
        Object moving = ptzOfChannel1();
        touch(down, MotionEvent.ACTION_MOVE, cx, cy - h / 4);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(moving, ptzOfChannel1());
        // lifted, it stops
        touch(down, MotionEvent.ACTION_UP, cx, cy - h / 4);
        waitFor(() -> ptzOfChannel1()[4] == 1);
        assertEquals(0, ptzOfChannel1()[0]);
    }

    /** What the player of the window keeps of a drag of its fisheye view. */
    private Object fishEye(String what) throws Exception {
        long[] player = new long[1];
        assertTrue(window.getPlayerComponent().getPlayAndLoginHandle(winIndex, player, new long[1]));
        Class<?> players = Class.forName("nativebridge.PlayManagerNatives");
        Field all = players.getDeclaredField("PLAYERS");
        all.setAccessible(true);
        Object kept = ((Map<?, ?>) all.get(null)).get(player[0]);
        Field field = kept.getClass().getDeclaredField(what);
        field.setAccessible(true);
        return field.get(kept);
    }

    @Test
    public void withFisheyeOnADragMovesTheCorrectedViewUntilTheFingerLifts() throws Exception {
        liveViewOfChannel1();
        View fisheye = root.findViewById(R.id.bottom_control_view).findViewById(R.id.menu_fisheye);
        tap(fisheye);
        waitFor(fisheye::isSelected);
        measure();

        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, cx - w / 4, cy);
        touch(down, MotionEvent.ACTION_MOVE, cx, cy);
        assertEquals(true, fishEye("fishEyeDragging"));
        float at = (Float) fishEye("fishEyeX");
        touch(down, MotionEvent.ACTION_MOVE, cx + w / 4, cy);
        assertEquals(at + w / 4, (Float) fishEye("fishEyeX"), 1f);
        touch(down, MotionEvent.ACTION_UP, cx + w / 4, cy);
        assertEquals(false, fishEye("fishEyeDragging"));
    }

    /** A finger on the picture from y to y + dy, then lifted. */
    private void swipe(float y, float dy) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, cx, y);
        touch(down, MotionEvent.ACTION_MOVE, cx, y + dy);
        touch(down, MotionEvent.ACTION_UP, cx, y + dy);
    }

    @Test
    public void aSwipeUpOnThePictureRaisesTheVolumeAndASwipeDownLowersIt() throws Exception {
        liveViewOfChannel1();
        AudioManager audio = (AudioManager) shown.get().getSystemService(Application.AUDIO_SERVICE);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        swipe(cy + h / 4, -120);
        int raised = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(before + " raised to " + raised, raised > before);
        View volume = root.findViewById(R.id.volume_set_container);
        assertEquals(View.VISIBLE, volume.getVisibility());

        swipe(cy - h / 4, 120);
        assertTrue(raised + " lowered to " + audio.getStreamVolume(AudioManager.STREAM_MUSIC),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC) < raised);
        // the volume view hides after its delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlayConstants.DELAY_MS));
        assertEquals(View.GONE, volume.getVisibility());
    }
}
