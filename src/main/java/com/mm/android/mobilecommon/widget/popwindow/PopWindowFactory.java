package com.mm.android.mobilecommon.widget.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.R;

/**
 * Builds and shows the option popups of the common module at the bottom of the screen. The
 * activity is dimmed to half opacity while the popup is open.
 */
public class PopWindowFactory {

    /**
     * Option sets of MoreOptionsPopWindow: OPTION1 to OPTION4 are the add-device choices, OPTION5
     * the photo source (camera or album).
     */
    public enum PopWindowType {
        OPTION1,
        OPTION2,
        OPTION3,
        OPTION4,
        OPTION5
    }

    /**
     * Shows the popup over parent, or over the activity's window when parent is null, and
     * returns it.
     */
    public BasePopWindow createPopWindow(final Activity activity, View parent, PopWindowType type) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.mobile_common_more_options_pop, null);
        MoreOptionsPopWindow popWindow = new MoreOptionsPopWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setType(type);
        popWindow.drawContent(activity);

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
