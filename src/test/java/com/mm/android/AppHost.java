package com.mm.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start command (not a test: its name keeps it out of the normal test run):
 * mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 * Robolectric plays Android's part: it creates the Application named in the manifest; this host
 * resolves the MAIN/LAUNCHER activity through the PackageManager, starts it, runs the main looper
 * until idle and starts each activity the shown one starts, until none is started. It prints the
 * activity shown and writes a PNG of its window to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /** Real time the looper must stay quiet (no new activity, no task) before the start counts as idle. */
    private static final long QUIET_MS = 4000;
    private static final int MAX_SCREENS = 20;
    /** Real time after which a screen counts as shown even if its looper never goes quiet (a ticking view). */
    private static final long MAX_MS = 20000;

    @Test
    public void start() throws Exception {
        com.mm.android.usermodule.CloudServerSetting.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Activity shown = follow(startLauncher()).get();
        System.out.println("Activity shown: " + shown.getClass().getName());
        File png = new File("target/app-start.png");
        writePng(shown, png);
        System.out.println("Window written to " + png.getPath());
    }

    /** Resolves the MAIN/LAUNCHER activity from the manifest and starts it as the launcher would. */
    public static ActivityController<? extends Activity> startLauncher() throws Exception {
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

    /**
     * Starts the activity an intent names, the way Android does: the one in front is paused, the
     * new one created and resumed, then the old one stopped (destroyed if it finished).
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start(Intent intent, ActivityController<? extends Activity> previous)
            throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("No activity for " + intent);
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        if (previous != null) {
            if (previous.get().isFinishing()) {
                previous.pause().stop().destroy();
            } else {
                previous.stop();
            }
        }
        return next;
    }

    /** Runs the main looper until quiet, following every activity started on the way. Returns the one shown. */
    public static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> current) throws Exception {
        for (int screens = 0; screens < MAX_SCREENS; screens++) {
            Intent next = runUntilIdle();
            if (next == null) {
                return current;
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
