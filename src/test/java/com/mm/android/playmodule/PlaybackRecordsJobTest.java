package com.mm.android.playmodule;

import static com.mm.android.playphone.PlayTestSteps.connectToWifi;
import static com.mm.android.playphone.PlayTestSteps.openRecordListFromPlayback;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The record list of playback (PlayBackRecordInfoActivity with its PlayBackRecordPresenter), opened
 * from device playback's date bar, over the device SDK stand-in's "nvr1" (127.0.0.1:37777,
 * admin/admin123), whose records are listed in stubs/netsdk/netsdk-devices.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRecordsJobTest {
    private List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        PhoneDatabase.open(RuntimeEnvironment.getApplication());
        connectToWifi(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        DBHelper.instance().close();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Opens the record list of nvr1's channel 0 for a day from playback and returns its rows, laid out. */
    private RecyclerView recordList(int dayOfMonth) throws Exception {
        opened = openRecordListFromPlayback(dayOfMonth);
        final RecyclerView list = opened.get(1).get().findViewById(PlayModuleResources.Id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void recordListShowsTheDaysFilesOfTheChannel() throws Exception {
        // 2026-12-02: channel 0 holds one file, 10:00:00-10:30:00 (channel 1's picture is not
        // listed): an hour title "10:00" and the file with its length, under its picture.
        RecyclerView list = recordList(2);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collectTexts(list.getChildAt(i), texts);
        }
        assertEquals(Arrays.asList("10:00", "00:30:00"), texts);
        Rect picture = new Rect();
        Rect length = new Rect();
        View file = list.getChildAt(1);
        assertTrue(file.findViewById(R.id.src_img_iv).getGlobalVisibleRect(picture));
        assertTrue(file.findViewById(R.id.time_tv).getGlobalVisibleRect(length));
        assertTrue(picture + " " + length, length.top >= picture.bottom);
    }

    @Test
    public void recordListGroupsTheFilesByHour() throws Exception {
        // 2026-12-03: three ten-minute files from 08:00 and a five-minute one at 09:00. On a grid
        // of three cells a row, each hour opens with a title (view type 1); a row full of 08:00
        // files is followed by a repeated title, and the last 08:00 row is padded with an empty
        // cell so the 09:00 title starts a new row.
        RecyclerView list = recordList(3);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        assertEquals(Arrays.asList(1, 0, 0, 1, 0, 0, 1, 0), types);
    }
}
