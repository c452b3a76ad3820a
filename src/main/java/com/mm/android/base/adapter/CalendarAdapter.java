/*
 * Backs a month grid in which the first seven adapter positions are weekday headers and each later
 * position p shows items[p - 7], one of 42 prebuilt day cells covering six weeks. initCalendar
 * builds the cells once from the constructor's date, and setDate rebuilds them for another date.
 * setDaySelection marks days of the current month, which switches a cell between view type 1
 * (marked, with an icon) and type 2 (plain). getCount shows only as many week rows as the month
 * needs, and taps on enabled day cells go to OnDayClickListener with the adapter position.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.cloud.CalendarAdapterItemBean;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Short weekday labels from resources, indexed by header position 0 to 6 in getView; there
     * must be at least seven, and column 0 lines up with offset 0, which is Sunday.
     */
    private String[] weekNames;
    private LayoutInflater inflater;
    /**
     * Holds 42 cells after construction and after each setDate; cell ix holds the date ix -
     * firstDayOffset days from the reference day, and stays type 2 until setDaySelection marks it.
     */
    private List<CalendarAdapterItemBean> items = new ArrayList<>();
    private Context context;
    /**
     * Reference date owned by the adapter, first cloned from the caller's value. Its month decides
     * which cells show their number. setDate mutates it in place, and getCurrentDate hands out
     * this same instance.
     */
    private Calendar currentDate;
    /**
     * Set once at construction and used only to pick the text color for today's cell.
     */
    private Calendar today;
    /**
     * Number of cells before the reference day's column in the first row, computed as DAY_OF_WEEK
     * - 1. Sunday (1) gives 0; Wednesday (4) gives 3, so cells 0 to 2 hold the three preceding
     * days.
     */
    private int firstDayOffset;
    /**
     * One flag per cell of items: 1 for a marked day, 0 otherwise. setDaySelection keeps each
     * item's type in step with it, and setDate resets it.
     */
    private int[] dayStates = new int[42];
    private OnDayClickListener listener;
    /**
     * Week rows the current month spans when weeks start on Sunday; getCount adds one header row.
     * For a 31-day month starting on a Saturday, with a one-day minimal first week, this is 6,
     * giving 49 positions.
     */
    private int weekRows;

    public CalendarAdapter(Context context,Calendar mCurrentDate) {
        weekNames = context.getResources()
                .getStringArray(R.array.play_module_week_short);
        this.context=context;
        inflater=LayoutInflater.from(context);
        initCalendar(mCurrentDate);
    }

    /**
     * Day views carry their adapter position as a tag. Positions below 7 are headers and are
     * ignored, and disabled views (days after today) are dropped. The listener receives the raw
     * position, so 7 means items[0], not day 1 of the month.
     */
    @Override
    public void onClick(View v) {
        if (listener != null && v.isEnabled()) {
            int ix = (Integer) v.getTag(com.mm.android.direct.toughdogphone.R.id.play_module_calendar_item_position);
            if (ix - 7 >= 0) {
                listener.onDayClick(ix);
            }
        }
    }

    /**
     * state[k] marks day k + 1 of currentDate's month and maps to cell firstDayOffset + k; cells
     * outside the month or past state's length are cleared. Example: with offset 3, a 30-day month
     * and state {true, false}, cell 3 becomes 1 and cells 0-2 and 4-41 become 0. A null state
     * changes nothing, and the grid is redrawn only when at least one cell changed.
     */
    public void setDaySelection(boolean[] state) {
        if(state == null) return;
        int days = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        int modifyNum =0;
        for (int i = 0; i < dayStates.length; i++) {
            int newState;
            // Both ends are bounded, so a state array shorter or longer than the month is
            // accepted.
            if (i < firstDayOffset || i >= firstDayOffset + days || !(state.length-1 >= i - firstDayOffset) || !(i - firstDayOffset >= 0)) {
                newState = 0;
            }
            else {
                newState = state[i-firstDayOffset] ? 1 : 0;
            }

            if (dayStates[i] != newState) {
                modifyNum++;
                dayStates[i] = newState;
                if (items != null) {
                    if(!(i >= 0 && i <=  items.size()-1)) continue;
                    CalendarAdapterItemBean itemBean = items.get(i);
                    // The item's type mirrors the flag, so getItemViewType chooses the icon
                    // drawing for marked days.
                    itemBean.setType(dayStates[i]==0?2:1);
                }
            }
        }
        if (modifyNum > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Discards all marks and rebuilds the 42 cells from the given date; month is zero-based, as in
     * Calendar.set. The offset comes from that date's own weekday, cells count from that date, and
     * weekRows is recomputed for its month before a single redraw.
     */
    public void setDate(int year, int month, int day) {
        items.clear();
        Arrays.fill(dayStates, 0);
        currentDate.set(year, month, day);
        firstDayOffset = currentDate.get(Calendar.DAY_OF_WEEK) - 1;
        for (int ix = 0; ix < 42; ix++) {
            CalendarAdapterItemBean itemBean=new CalendarAdapterItemBean();
            itemBean.setType(2);
            // Each cell needs its own clone because Calendar.add mutates in place.
            Calendar calendar = (Calendar) currentDate.clone();
            calendar.add(Calendar.DATE, ix - firstDayOffset);
            itemBean.setCalendar(calendar);
            items.add(itemBean);
        }

        Calendar temCal=(Calendar) currentDate.clone();
        // Weeks are counted from Sunday, matching the column order that firstDayOffset assumes.
        temCal.setFirstDayOfWeek(Calendar.SUNDAY);
        weekRows=temCal.getActualMaximum(Calendar.WEEK_OF_MONTH);
        notifyDataSetChanged();
    }


    public Calendar getCurrentDate() {
        return currentDate;
    }

    /**
     * A null calendar means the current time, and a non-null one is cloned so that later changes
     * by the caller don't reach the adapter. This method appends to items without clearing it, so
     * it relies on running once, from the constructor.
     */
    private void initCalendar(Calendar calendar) {
        Calendar calTemp = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
        today=(Calendar) Calendar.getInstance().clone();
        currentDate = (Calendar) calTemp.clone();
        Calendar temCal=(Calendar) calTemp.clone();
        temCal.setFirstDayOfWeek(Calendar.SUNDAY);
        weekRows=temCal.getActualMaximum(Calendar.WEEK_OF_MONTH);


        // The offset comes from the weekday of the 1st, and cells are counted from the 1st as
        // well, so the grid lines up for any day of the month.
        calTemp.set(calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH), 1);
        firstDayOffset = calTemp.get(Calendar.DAY_OF_WEEK) - 1;

        // With the 1st on a Wednesday (offset 3), cell 0 is three days before the 1st and cell 3
        // is the 1st itself.
        for (int ix = 0; ix < 42; ix++) {
            CalendarAdapterItemBean itemBean=new CalendarAdapterItemBean();
            itemBean.setType(2);
            Calendar newCalendar = (Calendar) calTemp.clone();
            newCalendar.add(Calendar.DATE, ix - firstDayOffset);
            itemBean.setCalendar(newCalendar);
            items.add(itemBean);
        }
    }

    /**
     * One header row plus weekRows day rows; cells of items beyond this count are never shown.
     */
    @Override
    public int getCount() {
        return (weekRows+1) * 7;
    }

    /**
     * Returns null for header positions 0 to 6 and for positions past the 42 cells; any other
     * position maps to items[position - 7].
     */
    @Override
    public Object getItem(int position) {
        if(items==null || items.size()<=0){
            return null;
        }
        int type = position - 7;
        if (!(type >= 0 && type <= items.size()-1)) {
            return null;
        }
        return items.get(type);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three view types: 0 for a header, 1 for a marked day and 2 for a plain day.
        // getItemViewType must stay within 0 to 2 for view recycling.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = position -7;
        if (type < 0 && position >= 0) {
            return 0;
        }

        if(items==null || items.size()<=0){
            return 0;
        }

        if (!(type >= 0 && type <= items.size()-1)) {
            return 0;
        }

        return items.get(type).getType();
    }

    /**
     * Types 1 and 2 share the day layout and differ only in the icon that is set. Every row is
     * sized to a fixed 37 dp, and recycled views reuse their holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarViewHolder holder;
        int  type=getItemViewType(position);
        if (convertView == null) {
            if (type == 0) {
                holder = new CalendarViewHolder();
                convertView = inflater.inflate(com.mm.android.direct.toughdogphone.R.layout.play_module_calendar_item_type_1, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(context,37.0F)));
                holder.dayText = convertView.findViewById(com.mm.android.direct.toughdogphone.R.id.txt_weekName);
            } else {
                holder = new CalendarViewHolder();
                convertView = inflater.inflate(com.mm.android.direct.toughdogphone.R.layout.play_module_calendar_item_type_with_record, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(context,37.0F)));
                holder.rootLayout=convertView.findViewById(com.mm.android.direct.toughdogphone.R.id.root_layout);
                holder.dayText =  convertView.findViewById(com.mm.android.direct.toughdogphone.R.id.txt_dateName);
                holder.pictureView =  convertView.findViewById(com.mm.android.direct.toughdogphone.R.id.img_pic);
            }
            convertView.setTag(holder);
        } else {
            holder = (CalendarViewHolder) convertView.getTag();
        }

        if (type == 0) {
            holder.dayText.setText(weekNames[position]);

            // Outer columns 0 and 6 get rounded left and right backgrounds, and the middle columns
            // get a plain color.
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.shape_corner_left_search_8dp);
            } else if (position == 6) {
                convertView.setBackgroundResource(R.drawable.shape_corner_right_search_8dp);
            } else {
                convertView.setBackgroundResource(R.color.color_common_search_bar_default_bg);
            }

        } else if(type == 1 || type==2){
            // This tag is what onClick reads back.
            holder.rootLayout.setTag(com.mm.android.direct.toughdogphone.R.id.play_module_calendar_item_position, position);
            holder.rootLayout.setOnClickListener(this);
            Calendar data = items.get(position - 7).getCalendar();
            int sign = data.get(Calendar.DAY_OF_MONTH);
            // Only today and earlier days are enabled and so clickable.
            boolean isBeforeNow= TimeUtils.isTodayOrBefore(data);
            if(isBeforeNow){
                holder.rootLayout.setEnabled(true);
            }else{
                holder.rootLayout.setEnabled(false);
            }
            // Cells from neighbouring months keep their space but hide the number.
            if (data.get(Calendar.MONTH) != currentDate.get(Calendar.MONTH)) {
                holder.dayText.setVisibility(View.INVISIBLE);
            } else {
                holder.dayText.setVisibility(View.VISIBLE);
                holder.dayText.setBackgroundResource(0);
                if(type == 1) {
                    holder.pictureView.setImageResource(R.drawable.calendar_body_video_n);
                }else{
                    holder.pictureView.setImageResource(0);
                }
                // Today's date gets the main text color, and other days of the month get the pop
                // color.
                if (sign == today.get(Calendar.DAY_OF_MONTH) && data.get(Calendar.MONTH) == today.get(Calendar.MONTH) && data.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                    if(type!=1){
                        holder.pictureView.setImageResource(0);
                    }
                    holder.dayText.setTextColor(context.getResources().getColor(com.mm.android.direct.toughdogphone.R.color.color_common_body_main_text));
                }else{
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.color_common_body_pop_text));
                }
            }

            // Future days are greyed last, so this color overrides the ones set above.
            if(!isBeforeNow){
                holder.dayText.setTextColor(context.getResources().getColor(com.mm.android.direct.toughdogphone.R.color.color_common_level2_text));
            }

            // The number is set even when the text is invisible.
            holder.dayText.setText(""+sign);
        }
        return convertView;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    /**
     * Compares only the month field with currentDate's month.
     */
    public boolean isInCurrentMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH);
    }

    /**
     * True when any cell is still marked; setDate clears every mark.
     */
    public boolean hasSelectedDay() {
        if (dayStates != null) {
            for (int i = 0; i < dayStates.length; i++) {
                if (dayStates[i] == 1) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Header views use only dayText; rootLayout and pictureView are filled only for the day
     * layout.
     */
    private static class CalendarViewHolder {
        private RelativeLayout rootLayout;
        private TextView dayText;
        private ImageView pictureView;
    }

    /**
     * Receives the adapter position of a tapped, enabled day cell, which is always 7 or more.
     */
    public interface OnDayClickListener {
        void onDayClick(int day);
    }
}
