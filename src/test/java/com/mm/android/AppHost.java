package com.mm.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mm.android.base.util.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's start command (not a test: its name keeps it out of the normal test run):
 * mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 * Robolectric plays Android's part: it creates the Application named in the manifest; this host
 * resolves the MAIN/LAUNCHER activity through the PackageManager, starts it, runs the main looper
 * until idle and starts each activity the shown one starts, until none is started. It keeps the
 * app's task (its activities, bottom first) and follows launch modes and intent flags as Android
 * does. It prints the activity shown and writes a PNG of its window to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /** Real time the looper must stay quiet (no new activity, no task) before the start counts as idle. */
    private static final long QUIET_MS = 4000;
    private static final int MAX_SCREENS = 20;
    /** Real time after which a screen counts as shown even if its looper never goes quiet (a ticking view). */
    private static final long MAX_MS = 20000;

    /** The app's task, bottom first, and the Application (the process) it belongs to. */
    private static final List<ActivityController<? extends Activity>> task = new ArrayList<>();
    private static Application taskOwner;

    @Test
    public void start() throws Exception {
        com.mm.android.usermodule.CloudServerSetting.start();
        giveMediaTheirLength();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Activity shown = follow(startLauncher()).get();
        System.out.println("Activity shown: " + shown.getClass().getName());
        File png = new File("target/app-start.png");
        writePng(shown, png);
        System.out.println("Window written to " + png.getPath());
    }

    /**
     * Host work: Robolectric knows no media (MediaPlayer.create returns null, a prepared player has
     * no length) until told; each sound or clip the app plays is given a length of one second.
     */
    public static void giveMediaTheirLength() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The app from the launcher on a later run (its country, US, chosen at the first): the main
     * screen it shows.
     */
    public static ActivityController<? extends Activity> startMainScreen() throws Exception {
        ActivityHelper.saveCountry(RuntimeEnvironment.getApplication(), "US");
        ActivityHelper.setForceSelectCountry(RuntimeEnvironment.getApplication(), false);
        return follow(startLauncher());
    }

    /**
     * Resolves the MAIN/LAUNCHER activity from the manifest and starts it as the launcher would;
     * while the app's task holds activities, the launcher brings that task to the front instead.
     */
    public static ActivityController<? extends Activity> startLauncher() throws Exception {
        List<ActivityController<? extends Activity>> task = task();
        if (!task.isEmpty()) {
            ActivityController<? extends Activity> top = task.get(task.size() - 1);
            toFront(top, null);
            return top;
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        if (info == null) {
            throw new IllegalStateException("No MAIN/LAUNCHER activity in the manifest");
        }
        main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(main, null);
    }

    /** The app's task with its destroyed activities dropped; empty for a new Application. */
    private static List<ActivityController<? extends Activity>> task() {
        if (taskOwner != RuntimeEnvironment.getApplication()) {
            task.clear();
            taskOwner = RuntimeEnvironment.getApplication();
        }
        task.removeIf(c -> c.get().isDestroyed());
        return task;
    }

    /**
     * Starts the activity an intent names, the way Android does: the one in front is paused, the
     * new one created and resumed, then the old one stopped (destroyed if it finished). An activity
     * of launch mode singleTask, or one named with FLAG_ACTIVITY_CLEAR_TOP, already in the task has
     * the activities above it finished and gets the intent through onNewIntent (a standard one
     * under CLEAR_TOP alone is finished too and made anew); singleTop / FLAG_ACTIVITY_SINGLE_TOP
     * does the same for the activity on top.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start(Intent intent, ActivityController<? extends Activity> previous)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("No activity for " + intent);
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        List<ActivityController<? extends Activity>> task = task();
        if (previous != null && !task.contains(previous)) {
            task.add(previous);
        }
        int mode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int found = -1;
        for (int i = task.size() - 1; i >= 0; i--) {
            Activity a = task.get(i).get();
            if (a.getClass() == type && !a.isFinishing()
                    && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE || clearTop
                    || (singleTop && i == task.size() - 1))) {
                found = i;
                break;
            }
        }
        if (found >= 0) {
            ActivityController<? extends Activity> existing = task.get(found);
            List<ActivityController<? extends Activity>> above = new ArrayList<>(task.subList(found + 1, task.size()));
            task.subList(found + 1, task.size()).clear();
            boolean makeNew = clearTop && !singleTop && mode == ActivityInfo.LAUNCH_MULTIPLE;
            if (!makeNew) {
                // the one in front is paused, the found one comes forward, then those above it end
                for (ActivityController<? extends Activity> gone : above) {
                    gone.get().finish();
                }
                if (!above.isEmpty()) {
                    pauseIfResumed(above.get(above.size() - 1));
                }
                toFront(existing, intent);
                for (ActivityController<? extends Activity> gone : above) {
                    end(gone);
                }
                return existing;
            }
            above.add(0, task.remove(found));
            for (ActivityController<? extends Activity> gone : above) {
                gone.get().finish();
                end(gone);
            }
            previous = null;
        }
        if (previous != null && !previous.get().isFinishing() && !previous.get().isDestroyed()) {
            previous.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        if (previous != null && !previous.get().isDestroyed()) {
            if (previous.get().isFinishing()) {
                previous.pause().stop().destroy();
            } else {
                previous.stop();
            }
        }
        task.add(next);
        return next;
    }

    private static void pauseIfResumed(ActivityController<? extends Activity> controller) {
        if (ReflectionHelpers.<Boolean>getField(controller.get(), "mResumed")) {
            controller.pause();
        }
    }

    /** Takes down a finished activity of the task: paused if it was not, stopped, destroyed. */
    private static void end(ActivityController<? extends Activity> controller) {
        if (controller.get().isDestroyed()) {
            return;
        }
        pauseIfResumed(controller);
        if (!ReflectionHelpers.<Boolean>getField(controller.get(), "mStopped")) {
            controller.stop();
        }
        controller.destroy();
    }

    /** Brings an activity of the task to the front, with a new intent if one is given, in Android's order. */
    private static void toFront(ActivityController<? extends Activity> controller, Intent intent) {
        Activity activity = controller.get();
        if (ReflectionHelpers.<Boolean>getField(activity, "mStopped")) {
            controller.restart();
        } else if (intent != null && ReflectionHelpers.<Boolean>getField(activity, "mResumed")) {
            controller.pause();
        }
        if (intent != null) {
            controller.newIntent(intent);
        }
        if (!ReflectionHelpers.<Boolean>getField(activity, "mResumed")) {
            controller.resume();
        }
    }

    /**
     * The back key on the shown activity; if it finishes, it is taken down and the one below it
     * comes to the front. Returns the activity shown then.
     */
    public static ActivityController<? extends Activity> back(ActivityController<? extends Activity> current) throws Exception {
        current.get().onBackPressed();
        return follow(current);
    }

    /** Runs the main looper until quiet, following every activity started on the way. Returns the one shown. */
    public static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> current) throws Exception {
        for (int screens = 0; screens < MAX_SCREENS; screens++) {
            Intent next = runUntilIdle();
            if (next == null) {
                List<ActivityController<? extends Activity>> task = task();
                int at = task.indexOf(current);
                if (!current.get().isFinishing() || at < 1) {
                    return current;
                }
                // a finished activity: paused, the one below it comes to the front (with the
                // result if it asked for one), then it ends
                task.remove(at);
                ActivityController<? extends Activity> finished = current;
                pauseIfResumed(finished);
                current = task.get(at - 1);
                if (ReflectionHelpers.<Boolean>getField(current.get(), "mStopped")) {
                    current.restart();
                }
                Map<Intent.FilterComparison, ?> requests = ReflectionHelpers.getField(
                        shadowOf(InstrumentationRegistry.getInstrumentation()), "intentRequestCodeMap");
                if (requests.containsKey(new Intent.FilterComparison(finished.get().getIntent()))) {
                    shadowOf(current.get()).receiveResult(finished.get().getIntent(),
                            shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
                }
                toFront(current, null);
                end(finished);
                continue;
            }
            System.out.println("Started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next));
            current = start(next, current);
        }
        throw new IllegalStateException("More than " + MAX_SCREENS + " screens started in a row");
    }

    /**
     * Runs the main looper, letting clock time pass as real time does, until an activity is started
     * or nothing happened for QUIET_MS (background threads post their results to the looper).
     * Returns the started activity's intent, or null when quiet.
     */
    public static Intent runUntilIdle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long begin = System.currentTimeMillis();
        long quietSince = begin;
        while (System.currentTimeMillis() - quietSince < QUIET_MS && System.currentTimeMillis() - begin < MAX_MS) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Draws the activity's window (decor view) into a bitmap and writes it as PNG. */
    public static void writePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
