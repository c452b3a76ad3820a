package com.mm.android.devicemodule;

import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.playphone.PlayTestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The steps a user takes on Home, the screen the launcher opens, to a device's screens. */
public final class HomeSteps {
    private HomeSteps() {
    }

    /** Home's card of the named device, once Home lists it. */
    public static View card(Activity main, String name) throws Exception {
        RecyclerView cards = main.findViewById(ResourceIds.Id.rv_devices_list);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView shown = cards.getChildAt(i).findViewById(ResourceIds.Id.item_tv_device_name);
                if (shown != null && name.contentEquals(shown.getText())) {
                    found[0] = cards.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The app from the launcher: the named device's card on Home, its More, then Device settings in the menu. */
    public static ActivityController<? extends Activity> settingsFromHome(String name) throws Exception {
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        View more = card(main.get(), name).findViewById(ResourceIds.Id.item_iv_device_more);
        assertEquals(main.get().getString(R.string.fun_more), more.getContentDescription());
        tap(more);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView().findViewById(ResourceIds.Id.device_manager_device_detail));
        return AppHost.follow(main);
    }
}
