/*
 * Opens UniDefaultPreviewActivity with Robolectric and checks which page is shown as picked and
 * which index the local data provider stores. setUp initialises ARouter on the test Application
 * before each test. Each test first writes a known index, because the provider keeps it across
 * screen instances. shownAsPicked counts a page as picked only when both its label and its image
 * are selected.
 */
package com.mm.android.base.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The default page the app opens on (Me > general settings > default preview): a picked page is
 * kept at once in the local settings; opened from device adding (save mode), the page suggested
 * for the device is kept only when saved.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultPreviewPageTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as MyApplication.initRouter does
        ARouter.init(app);
    }

    private static int storedPage() {
        // The stored default page as an index; the tests expect 3 for the door page and 8 for door
        // access.
        return ProviderFactory.getDMSSLocalDataProvider().getSelectedIndex();
    }

    private static boolean shownAsPicked(View page, int label, int image) {
        return page.findViewById(label).isSelected() && page.findViewById(image).isSelected();
    }

    @Test
    public void aPickedPageIsKeptAndShownPickedOnTheNextVisit() {
        // -1 stores no pick, and the screen then shows home as picked.
        ProviderFactory.getDMSSLocalDataProvider().setSelectedIndex(-1);
        UniDefaultPreviewActivity page = Robolectric.buildActivity(UniDefaultPreviewActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(shownAsPicked(root, R.id.default_home, R.id.default_home_img));
        // no save button: a pick is kept at once
        assertEquals(View.GONE, page.findViewById(R.id.title_right_image).getVisibility());

        page.findViewById(R.id.default_door_layout).performClick();

        // The click alone stores 3, the door page's index, with no save step.
        assertEquals(3, storedPage());
        assertFalse(shownAsPicked(root, R.id.default_home, R.id.default_home_img));
        // A second instance reads the stored index afresh, which shows that the pick outlives the
        // first screen.
        UniDefaultPreviewActivity again = Robolectric.buildActivity(UniDefaultPreviewActivity.class).setup().get();
        assertTrue(shownAsPicked(again.getWindow().getDecorView(), R.id.default_door, R.id.default_door_img));
        assertFalse(shownAsPicked(again.getWindow().getDecorView(), R.id.default_home, R.id.default_home_img));
    }

    @Test
    public void inSaveModeTheDevicesPageIsSuggestedAndKeptOnlyWhenSaved() {
        // 0 is stored first so the later checks can tell whether save mode changed it.
        ProviderFactory.getDMSSLocalDataProvider().setSelectedIndex(0);
        // With devModule 2 the screen comes up with the alarm page picked, even though 0 is
        // stored.
        Intent fromDeviceAdding = new Intent(app, UniDefaultPreviewActivity.class)
                .putExtra("isSaveMode", true).putExtra("devModule", 2);

        UniDefaultPreviewActivity closed = Robolectric.buildActivity(UniDefaultPreviewActivity.class, fromDeviceAdding).setup().get();
        assertTrue(shownAsPicked(closed.getWindow().getDecorView(), R.id.default_alarm, R.id.default_alarm_img));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.title_right_image).getVisibility());
        // Leaving through the back image finishes the screen without storing anything, so the
        // index stays 0.
        closed.findViewById(R.id.title_left_image).performClick();
        assertTrue(closed.isFinishing());
        assertEquals(0, storedPage());

        UniDefaultPreviewActivity saved = Robolectric.buildActivity(UniDefaultPreviewActivity.class, fromDeviceAdding).setup().get();
        saved.findViewById(R.id.default_door_access_layout).performClick();
        assertEquals(0, storedPage());
        // In save mode a click only changes which page is shown as picked; this save image writes
        // it, giving 8 for door access.
        saved.findViewById(R.id.title_right_image).performClick();
        assertEquals(8, storedPage());
    }
}
