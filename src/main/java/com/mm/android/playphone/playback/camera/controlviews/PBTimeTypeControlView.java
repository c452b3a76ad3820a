/*
 * Compact control row for the playback screen that shows the chosen date range and record type and
 * lets the user change either. Each constructor inflates the layout and wires both selector rows
 * to this view's onClick. The time row opens a calendar pop window anchored at the bottom of the
 * activity's decor view. The type row opens a single-wheel picker over recordTypes, whose confirm
 * handler relabels both rows and asks the presenter to replay the same startDate to endDate range
 * with the chosen type. presenter, activity, startDate, endDate and the contents of recordTypes
 * are read by both paths but not filled within this class, so they must be set before a selector
 * is tapped.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.views.popwindow.CalendarPopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PBTimeTypeControlView extends LinearLayout implements View.OnClickListener
{
    /**
     * Gets the replay request from the type picker and is handed to each new calendar pop window.
     */
    PlaybackPresenter presenter;
    
    private CalendarPopWindow calendarPopWindow;
    
    private TextView timeText;
    
    private TextView typeText;
    
    /**
     * Host for the pop window and the picker dialog; the type path casts it to FragmentActivity,
     * so it has to be one.
     */
    private Activity activity;
    
    private Date startDate;
    
    private Date endDate;
    
    /**
     * Starts at -1; after a confirmed pick it holds the wheel index minus one, which is the value
     * passed to playbackByTime.
     */
    private int selectedTypeIndex = -1;
    
    /**
     * Same list feeds the wheel and the label lookup in updateTimeAndType, so an empty list makes
     * a confirmed pick throw IndexOutOfBoundsException.
     */
    private ArrayList<String> recordTypes = new ArrayList<String>();
    
    public PBTimeTypeControlView(Context context)
    {
        super(context);
        initView(context);
    }
    
    public PBTimeTypeControlView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }
    
    public PBTimeTypeControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    private void initView(Context context)
    {
        // Inflating with this as root attaches the layout's children to this view, so bindViews
        // has to run after it to find them.
        LayoutInflater.from(context).inflate(
                PlayModuleResources.Layout.play_playback_timetype_control,
                this);
        bindViews();
    }
    
    private void bindViews()
    {
        findViewById(PlayModuleResources.Id.pb_time_select).setOnClickListener(this);
        findViewById(PlayModuleResources.Id.pb_type_select).setOnClickListener(this);
        timeText = (TextView)findViewById(PlayModuleResources.Id.pb_time);
        typeText = (TextView)findViewById(PlayModuleResources.Id.pb_type_text);
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == PlayModuleResources.Id.pb_time_select)
        {
            // A new pop window is built on every tap rather than reused.
            calendarPopWindow = (CalendarPopWindow)new PopWindowFactory().createPopWindow(activity,
                    PopWindowFactory.PopWindowType.calendar,
                    true,
                    presenter);
            calendarPopWindow.showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.BOTTOM,
                    0,
                    0);
            calendarPopWindow.initViews(activity);
            calendarPopWindow.setListener(new CalendarPopWindow.CalendarListener()
            {
                
            });
        }
        else if (v.getId() == PlayModuleResources.Id.pb_type_select)
        {
            // The wheel opens at index 0 each time, not at the previously chosen type.
            final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(
                    getResources().getString(PlayModuleResources.PlaybackStrings.pb_record_type),
                    "",
                    recordTypes,
                    0);
            dialog.setConfirmButtonClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (dialog == null)
                    {
                        return;
                    }
                    // Dismissed before the double-click check, so a rapid second tap still closes
                    // the dialog but starts no replay.
                    dialog.dismiss();
                    if (UIUtils.isFastDoubleClick())
                    {
                        return;
                    }
                    int value = dialog.getCurrentSelectedIndex();
                    // Example: wheel index 2 gives selectedTypeIndex 1, the label shown is
                    // recordTypes.get(2), and the presenter receives 1.
                    selectedTypeIndex = value - 1;
                    updateTimeAndType(startDate, endDate, selectedTypeIndex + 1);
                    presenter.playbackByTime(startDate, endDate, selectedTypeIndex);
                }
            });
            dialog.show(((FragmentActivity)activity).getSupportFragmentManager(),
                    "SingleWheelPickerDialog");
            
        }
    }
    
    /**
     * Calendar.MONTH is zero-based, hence the +1; year is not compared, so the same month and day
     * in different years shows as one date. Example: 5 Mar to 5 Mar gives "03/05", 5 Mar to 7 Mar
     * gives "03/05 - 03/07", with %02d padding single digits.
     */
    private void updateTimeAndType(Date startDate, Date endDate, int type)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        
        calendar.setTime(endDate);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        
        if (startMonth == endMonth && startDay == endDay)
        {
            String startMonthString = String.format("%02d", startMonth);
            String startDayString = String.format("%02d", startDay);
            timeText.setText(startMonthString + "/" + startDayString);
        }
        else
        {
            String startMonthString = String.format("%02d", startMonth);
            String startDayString = String.format("%02d", startDay);
            String endMonthString = String.format("%02d", endMonth);
            String endDayString = String.format("%02d", endDay);
            timeText.setText(
                    startMonthString + "/" + startDayString + " - " + endMonthString + "/"
                            + endDayString);
        }
        typeText.setText(recordTypes.get(type));
    }
}
