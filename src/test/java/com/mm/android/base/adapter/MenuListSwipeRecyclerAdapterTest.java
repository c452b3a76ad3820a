package com.mm.android.base.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.FrameLayout;

import com.mm.android.mobilecommon.entity.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The sliding menu's list: made with the menu items, it counts a row for each, makes the rows
 * and takes the selection of one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuListSwipeRecyclerAdapterTest {

    private static MenuItem item(int id, String title) {
        MenuItem item = new MenuItem();
        item.id = id;
        item.title = title;
        item.imageID = com.mm.android.mobilecommon.R.drawable.detection_wifi_n;
        item.selectedImageId = com.mm.android.mobilecommon.R.drawable.detection_push_n;
        return item;
    }

    @Test
    public void theMenuCountsARowForEachItemAndTakesTheSelectionOfOne() {
        Application app = RuntimeEnvironment.getApplication();
        MenuListSwipeRecyclerAdapter adapter = new MenuListSwipeRecyclerAdapter(app,
                Arrays.asList(item(0, "Live Preview"), item(1, "Playback")));

        assertEquals(2, adapter.getItemCount());
        // the rows are made from the menu's row layout
        MenuListSwipeRecyclerAdapter.ViewHolder row = adapter.createMenuViewHolder(new FrameLayout(app), 0);
        assertNotNull(row.nameView);
        assertNotNull(row.iconView);
        // as the main screen selects the page it opened
        adapter.setSelectedPosition(1);
    }
}
