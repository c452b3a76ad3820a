/*
 * A calendar popup built on BasePopWindow that starts with no content view and a size of 0 by 0.
 * initViews keeps the activity and the current content view, registers this object as the click
 * listener of the two arrow images and creates a BubbleTipView. CalendarListener declares no
 * methods, and the click and item-click handlers only read a view id or a screen position.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.widget.BubbleTipView;
import com.mm.android.mobilecommon.widget.calendarlist.CalendarList;

/**
 * Description: 回放Calendar
 */

public class CalendarPopWindow extends BasePopWindow implements View.OnClickListener, CalendarList.CalendarItemClick {
    private ImageView leftArrow;
    private ImageView rightArrow;

    private CalendarListener listener;
    private Activity activity;

    private View contentView;

    private BubbleTipView tipView;

    protected CalendarPopWindow() {
        super(null, 0, 0);
    }


    @Override
    public void onCalendarItemClick(View view, int position) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
    }

    public static interface CalendarListener {

    }

    public void setListener(CalendarListener listener) {
        this.listener = listener;
    }

    @Override
    public void initViews(Activity activity) {
        this.activity = activity;
        contentView = getContentView();
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        tipView = new BubbleTipView(activity);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
