/*
 * Marks external storage as mounted, fills the app's snapshot/video folder with recordings written
 * by recording(), and opens the local files page either directly through ContainActivity or from
 * the main screen's shortcut. grid finds the GridVideoFragment shown inside LocalFileFragment, and
 * the tests click its cells, then the manage button, the popup menu and the dialog that follow.
 * Deleting and exporting do not finish within the click, so the tests poll with waitUntil or
 * PlayTestSteps.waitFor until the grid and the files reach the expected state. Shares and plays
 * are checked through the intents the host started.
 */
package com.mm.android.phone.localfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.AppHost;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playphone.PlayTestSteps;
import com.mm.android.playphone.pfile.FilePlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Local files, recordings (Me > local files, video tab): each recording kept in the app's folder
 * (a .dav beside its .jpg thumbnail) is listed; a tap plays it in the file player; the ones
 * picked in manage mode are deleted, video and thumbnail, after the confirmation, or exported as
 * MP4 files to the folder the export names.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalRecordingsTest {

    /**
     * The folder the page lists; it is emptied before each test so the cell counts start from the
     * files that test writes.
     */
    private File videos;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The directory gets 1 << 20 = 1048576 blocks as its total, free and available counts, so
        // StatFs reads of it report these values.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        videos = new File(SDCardUtil.getAppSDCardPath(), "snapshot/video");
        // mkdirs returns false when the folder already exists, so isDirectory is checked first.
        assertTrue(videos.isDirectory() || videos.mkdirs());
        // listFiles is null if the folder cannot be listed. Only direct entries are removed, and
        // File.delete fails on a subfolder that is not empty.
        File[] old = videos.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
    }

    /** A recording as the live view leaves it: the video and its first frame under the same name. */
    private File recording(String name) throws IOException {
        // The thumbnail is a real 64x48 JPEG so it can be decoded; the .dav holds just four bytes.
        // The thumbnail is returned, and tests find the video by swapping the extension.
        File thumb = new File(videos, name + ".jpg");
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(videos, name + ".dav"))) {
            out.write(new byte[]{'D', 'H', 'A', 'V'});
        }
        return thumb;
    }

    private static FragmentActivity openRecordings() {
        // These extras pick the page ContainActivity hosts; with an empty index_params the video
        // grid is shown, as grid() asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 6).putExtra("index_params", new Bundle());
        FragmentActivity host = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        // Runs posted main-thread work so the grid is filled before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static GridVideoFragment grid(FragmentActivity host) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalFileFragment) {
                // The tab's content is a child fragment of LocalFileFragment in fragment_content;
                // the assert fails the test if the photo tab is showing instead.
                Fragment shown = f.getChildFragmentManager().findFragmentById(R.id.fragment_content);
                assertTrue(shown instanceof GridVideoFragment);
                return (GridVideoFragment) shown;
            }
        }
        throw new AssertionError("no local files page");
    }

    private static GridView cells(GridVideoFragment grid) {
        return grid.getView().findViewById(R.id.video_grid);
    }

    private static void tap(GridView cells, int position) {
        cells.performItemClick(cells.getAdapter().getView(position, null, cells), position, position);
    }

    /**
     * Polls every 20 ms for up to 5000 ms, idling the main looper on each pass so results posted
     * to it are applied; fails with "timed out" once the deadline passes while done is still
     * false.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recordingsAreListedPlayedAndAPickedOneIsDeletedWithItsThumbnail() throws Exception {
        File first = recording("20261201080000");
        File second = recording("20261202090000");
        FragmentActivity host = openRecordings();
        GridVideoFragment grid = grid(host);
        assertEquals(2, cells(grid).getAdapter().getCount());

        // outside manage mode a tap plays the recording's video file
        tap(cells(grid), 0);
        Intent player = shadowOf(host).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(FilePlayActivity.class.getName(), player.getComponent().getClassName());
        String played = player.getStringExtra("fileName");
        assertTrue(played.endsWith(".dav"));
        // The played file's thumbnail is found by turning name.dav into name.jpg; replace changes
        // every ".dav" in the path, not just the extension.
        File picked = new File(played.replace(".dav", ".jpg"));

        // In manage mode a cell tap picks the recording instead of playing it, and a pick raises
        // the popup menu read from the application shadow.
        host.findViewById(R.id.manage).performClick();
        tap(cells(grid), 0);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.localfile_manage_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();

        // Waits until one cell is left and the picked thumbnail is gone, since the deletion
        // finishes after the confirm click.
        waitUntil(() -> cells(grid).getAdapter().getCount() == 1 && !picked.exists());
        assertFalse(new File(played).exists());
        // The list order is not assumed: the kept recording is whichever one the player did not
        // receive.
        File kept = picked.equals(first) ? second : first;
        assertTrue(kept.exists());
        assertTrue(new File(kept.getPath().replace(".jpg", ".dav")).exists());
    }

    @Test
    public void pickedRecordingsAreExportedToTheFolderTheExportNames() throws Exception {
        recording("20261206100000");
        recording("20261206110000");
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        ViewGroup shortcuts = main.get().findViewById(R.id.rv_menus);
        // The page is reached from the main screen's shortcut whose label reads "Local Files";
        // every row with that label is tapped.
        for (int i = 0; i < shortcuts.getChildCount(); i++) {
            TextView label = shortcuts.getChildAt(i).findViewById(R.id.text);
            if (label.getText().toString().equals("Local Files")) {
                PlayTestSteps.tap(label);
            }
        }
        FragmentActivity host = (FragmentActivity) AppHost.follow(main).get();
        GridVideoFragment grid = grid(host);

        PlayTestSteps.tap(host.findViewById(R.id.manage));
        // the grid acts on a tap when the tap has passed
        for (int cell = 0; cell < 2; cell++) {
            // Cells are taken as laid-out child views here, so only those already on screen can be
            // tapped; getChildAt returns null past the last one.
            PlayTestSteps.tap(cells(grid).getChildAt(cell));
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The export item is identified by its content description matching phone_export.
        assertEquals(host.getString(R.string.phone_export), menu.findViewById(R.id.localfile_manage_export).getContentDescription());
        PlayTestSteps.tap(menu.findViewById(R.id.localfile_manage_export));

        // the export says where the files go and puts them there
        TextView where = ShadowDialog.getLatestDialog().findViewById(R.id.mp4_savepath);
        assertTrue(where.isShown());
        String saveTo = host.getString(com.mm.android.mobilecommon.R.string.mp4_save_path);
        // The dialog text is the mp4_save_path string followed by the folder path, so cutting off
        // the prefix's length leaves the folder.
        File folder = new File(where.getText().toString().substring(saveTo.length()));
        // The export dialog closing is taken as the export being complete.
        PlayTestSteps.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Each exported file keeps its recording's base name, with .mp4 in place of .dav.
        assertTrue(new File(folder, "20261206100000.mp4").isFile());
        assertTrue(new File(folder, "20261206110000.mp4").isFile());
    }

    @Test
    public void withNoRecordingsTheEmptyPageShows() {
        GridVideoFragment grid = grid(openRecordings());

        // With no recordings the grid is hidden and the empty background is shown in its place.
        assertEquals(View.GONE, cells(grid).getVisibility());
        assertEquals(View.VISIBLE, grid.getView().findViewById(R.id.video_grid_background).getVisibility());
    }

    @Test
    public void aPickedRecordingIsSharedAsItsVideoFile() throws Exception {
        recording("20261205120000");
        FragmentActivity host = openRecordings();
        GridVideoFragment grid = grid(host);

        host.findViewById(R.id.manage).performClick();
        tap(cells(grid), 0);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The message item shares the picked recording through a chooser.
        menu.getContentView().findViewById(R.id.localfile_manage_message).performClick();

        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("file://" + new File(videos, "20261205120000.dav").getPath(),
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void aRecordingWhoseNameIsNotATimeIsLabelledWithItsName() throws Exception {
        recording("garden");
        GridVideoFragment grid = grid(openRecordings());

        View cell = cells(grid).getAdapter().getView(0, null, cells(grid));
        // A base name that does not read as a time is shown unchanged as the cell's label.
        assertEquals("garden", ((TextView) cell.findViewById(R.id.video_text)).getText().toString());
    }
}
