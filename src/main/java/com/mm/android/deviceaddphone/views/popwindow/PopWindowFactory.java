package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.R;

/**
 * Builds the "more" menu of the device-add steps and shows it at the bottom of the screen; the
 * activity is dimmed to half opacity while it is open.
 */
public class PopWindowFactory {

    /**
     * Option sets of OptionPopWindow: restart plus the two other configuration modes (OPTION1 to
     * OPTION3), or restart alone (OPTION4).
     */
    public enum PopWindowType {
        OPTION1,
        OPTION2,
        OPTION3,
        OPTION4
    }

    /**
     * Shows the popup over parent, or over the activity's window when parent is null, and
     * returns it.
     */
    public BasePopWindow createPopWindow(final Activity activity, View parent, PopWindowType type) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.mobile_common_more_options_pop, null);
        OptionPopWindow popWindow = new OptionPopWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setOptionsByType(type);
        popWindow.attachActivity(activity);

        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

        View anchor = parent != null ? parent : activity.getWindow().getDecorView();
        popWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return popWindow;
    }
}
