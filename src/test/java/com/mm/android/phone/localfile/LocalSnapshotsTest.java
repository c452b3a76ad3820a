/*
 * Writes JPEG files into the app's snapshot folder and opens ContainActivity with
 * snapshot_goto_local_file set, so the local files page shows its photo grid. grid finds the
 * GridPhotoFragment under LocalFileFragment, and deletePicked switches to manage mode, picks
 * cells, presses delete in the popup and answers the confirmation. Deletion finishes after the
 * click, so the tests poll with waitUntil while idling the main looper. The last test drives the
 * activity controller through stop and restart to check that the grid reads the folder again on
 * return.
 */
package com.mm.android.phone.localfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.phone.main.ContainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Local files, snapshots (the play page's snapshot > local files): the snapshots kept in the app's
 * folder are listed, one opens in the image viewer, and the ones picked in manage mode are
 * deleted from storage after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSnapshotsTest {

    private Application app;
    /**
     * Emptied before each test so the grid lists only that test's snapshots.
     */
    private File snapshots;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        snapshots = new File(SDCardUtil.getAppSDCardPath(), "snapshot");
        // mkdirs returns false for a folder that already exists, so isDirectory is checked first.
        assertTrue(snapshots.isDirectory() || snapshots.mkdirs());
        // Only direct entries are removed; File.delete fails on a subfolder that is not empty, and
        // listFiles is null if the folder cannot be listed.
        File[] old = snapshots.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
    }

    /**
     * Writes a real 64x48 JPEG under the given name, which includes its extension.
     */
    private File snapshot(String name) throws IOException {
        File file = new File(snapshots, name);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    /** The local files page as the play page opens it after a snapshot. */
    private static FragmentActivity openSnapshots() {
        Bundle params = new Bundle();
        // With this flag set the page opens on its snapshot tab, as grid() asserts.
        params.putBoolean("snapshot_goto_local_file", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 6).putExtra("index_params", params);
        FragmentActivity host = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        // Runs posted main-thread work so the grid is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static GridPhotoFragment grid(FragmentActivity host) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalFileFragment) {
                // The tab's content is a child fragment in fragment_content; the assert fails the
                // test if the video tab is showing.
                Fragment shown = f.getChildFragmentManager().findFragmentById(R.id.fragment_content);
                assertTrue(shown instanceof GridPhotoFragment);
                return (GridPhotoFragment) shown;
            }
        }
        throw new AssertionError("no local files page");
    }

    private static GridView cells(GridPhotoFragment grid) {
        return grid.getView().findViewById(R.id.photo_grid);
    }

    private static void tap(GridView cells, int position) {
        cells.performItemClick(cells.getAdapter().getView(position, null, cells), position, position);
    }

    /** Manage mode: pick the cells, press delete in the bottom menu and answer the confirmation. */
    private static void deletePicked(FragmentActivity host, GridPhotoFragment grid, boolean confirm, int... positions) {
        // Manage mode must be on before the taps; outside it a tap opens the viewer instead of
        // picking.
        host.findViewById(R.id.manage).performClick();
        for (int position : positions) {
            tap(cells(grid), position);
        }
        // Picking raises the bottom menu as a popup, read from the application shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.localfile_manage_delete).performClick();
        // confirm selects which dialog button is pressed: true deletes, false cancels.
        ShadowDialog.getLatestDialog().findViewById(confirm ? R.id.common_alertdialog_confirm : R.id.common_alertdialog_cancel).performClick();
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 5000 ms, idling the main looper each pass; fails with "timed
        // out" once the deadline passes while done is false.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void snapshotsAreListedAndAPickedOneIsDeletedFromStorage() throws Exception {
        File first = snapshot("20261201080000.jpg");
        File second = snapshot("20261202090000.jpg");
        FragmentActivity host = openSnapshots();
        GridPhotoFragment grid = grid(host);
        assertEquals(2, cells(grid).getAdapter().getCount());

        // outside manage mode a tap opens the viewer on that picture
        tap(cells(grid), 0);
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals(com.mm.android.messagemodule.phone.image.ImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives every listed path plus the tapped one's index; the -1 fallback would
        // make get throw if the index were missing.
        ArrayList<String> shown = viewer.getStringArrayListExtra("paths");
        assertEquals(2, shown.size());
        String picked = shown.get(viewer.getIntExtra("index", -1));

        // Position 0 is the same cell whose path the viewer just received.
        deletePicked(host, grid, true, 0);

        waitUntil(() -> cells(grid).getAdapter().getCount() == 1);
        assertFalse(new File(picked).exists());
        // The order is not assumed: the kept file is whichever one the viewer did not pick.
        File kept = picked.equals(first.getPath()) ? second : first;
        assertTrue(kept.exists());
    }

    @Test
    public void deletingTheLastSnapshotShowsTheEmptyPage() throws Exception {
        File only = snapshot("20261203100000.jpg");
        FragmentActivity host = openSnapshots();
        GridPhotoFragment grid = grid(host);

        deletePicked(host, grid, true, 0);

        // The wait covers both the file's removal and the grid being hidden, since the two may not
        // happen in the same pass.
        waitUntil(() -> !only.exists() && cells(grid).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, grid.getView().findViewById(R.id.photo_grid_background).getVisibility());
    }

    @Test
    public void cancellingTheConfirmationKeepsTheFiles() throws Exception {
        File only = snapshot("20261204110000.jpg");
        FragmentActivity host = openSnapshots();
        GridPhotoFragment grid = grid(host);

        deletePicked(host, grid, false, 0);
        // Nothing is deleted, so a single idle runs whatever the cancel posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(only.exists());
        assertEquals(1, cells(grid).getAdapter().getCount());
    }

    @Test
    public void snapshotsRemovedElsewhereAreGoneWhenThePageComesBack() throws Exception {
        File only = snapshot("20261205120000.jpg");
        Bundle params = new Bundle();
        params.putBoolean("snapshot_goto_local_file", true);
        Intent intent = new Intent(app, ContainActivity.class)
                .putExtra("index_type", 6).putExtra("index_params", params);
        // The controller is kept so the lifecycle can be driven below.
        ActivityController<ContainActivity> page = Robolectric.buildActivity(ContainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        GridPhotoFragment grid = grid(page.get());
        assertEquals(1, cells(grid).getAdapter().getCount());

        // removed by another app while this page is in the background
        page.pause().stop();
        assertTrue(only.delete());
        // The same fragment instance is resumed; the checks below show it reads the folder again,
        // now empty.
        page.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, cells(grid).getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getView().findViewById(R.id.photo_grid_background).getVisibility());
    }
}
