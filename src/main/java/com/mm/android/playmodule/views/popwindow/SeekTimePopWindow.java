/*
 * Popup that shows a seek time label. initViews finds the text view, and showSeekTime, which needs
 * initViews to have run first, sets the text and repositions the popup to the given coordinates.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.playmodule.PlayModuleResources;

public class SeekTimePopWindow extends BasePopWindow {

    protected SeekTimePopWindow(View anchor, int width, int height) {
        super(anchor, width, height);
    }

    TextView seekTimeText;

    @Override
    public void initViews(Activity activity) {
        View view = getContentView();
        seekTimeText = (TextView) view.findViewById(PlayModuleResources.Id.seek_time_txt);
    }

    public void showSeekTime(String seekTime, int x, int y) {
        // A null or empty time is shown as zeros instead of a blank label.
        if (TextUtils.isEmpty(seekTime))
            seekTime = "00:00:00";
        seekTimeText.setText(seekTime);
        this.update(x, y, -1, -1);
    }
}
