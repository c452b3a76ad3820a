package com.mm.android.playmodule;

import static com.mm.android.playphone.PlayTestSteps.storeNvrChannel;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playphone.playback.camera.PlayBackRecordInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The record list of playback (PlayBackRecordInfoActivity with its PlayBackRecordPresenter) over
 * the device SDK stand-in's "nvr1" (127.0.0.1:37777, admin/admin123), whose records are listed in
 * stubs/netsdk/netsdk-devices.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRecordsJobTest {

    @Before
    public void setUp() {
        PhoneDatabase.open(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    private static Date day(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, dayOfMonth, 12, 0, 0);
        return calendar.getTime();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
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

    /** Opens the record list of nvr1's channel 0 for a day and returns the texts its rows show. */
    private static List<String> recordListTexts(Date day) throws Exception {
        int channelId = storeNvrChannel(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param", day);
        bundle.putSerializable("type", new PBRecordType("All", -1));
        bundle.putInt("channelId", channelId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackRecordInfoActivity.class)
                .putExtra("seria_param", bundle);
        ActivityController<PlayBackRecordInfoActivity> controller =
                Robolectric.buildActivity(PlayBackRecordInfoActivity.class, intent).setup();
        final RecyclerView list = controller.get().findViewById(PlayModuleResources.Id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collectTexts(list.getChildAt(i), texts);
        }
        controller.pause().stop().destroy();
        return texts;
    }

    @Test
    public void recordListShowsTheDaysFilesOfTheChannel() throws Exception {
        // 2026-12-02: channel 0 holds one file, 10:00:00-10:30:00 (channel 1's picture is not
        // listed): an hour title "10:00" and the file with its length.
        assertEquals(Arrays.asList("10:00", "00:30:00"), recordListTexts(day(2026, 12, 2)));
    }

    @Test
    public void recordListGroupsTheFilesByHour() throws Exception {
        // 2026-12-03: three ten-minute files from 08:00 and a five-minute one at 09:00. On a grid
        // of three cells a row, each hour opens with a title (view type 1); a row full of 08:00
        // files is followed by a repeated title, and the last 08:00 row is padded with an empty
        // cell so the 09:00 title starts a new row.
        int channelId = storeNvrChannel(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param", day(2026, 12, 3));
        bundle.putSerializable("type", new PBRecordType("All", -1));
        bundle.putInt("channelId", channelId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackRecordInfoActivity.class)
                .putExtra("seria_param", bundle);
        ActivityController<PlayBackRecordInfoActivity> controller =
                Robolectric.buildActivity(PlayBackRecordInfoActivity.class, intent).setup();
        final RecyclerView list = controller.get().findViewById(PlayModuleResources.Id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        assertEquals(Arrays.asList(1, 0, 0, 1, 0, 0, 1, 0), types);
        controller.pause().stop().destroy();
    }
}
