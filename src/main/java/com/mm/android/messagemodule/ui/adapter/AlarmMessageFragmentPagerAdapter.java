/*
 * Builds each day's fragment on demand from the page position, passing along the fixed channel
 * identity given to the constructor. It also records the fragment the pager last made primary, so
 * callers can reach it. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only that page is resumed.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * One AlarmMessageFragment page per day of the date bar (MessageDateView): the last page is
 * today, each earlier page one day before.
 */
public class AlarmMessageFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /** Days listed by MessageDateView. */
    private static final int DAY_COUNT = 30;

    private final String childId;
    private final String deviceId;
    private final String deviceType;
    private final String channelName;
    private Date date;
    private Fragment currentFragment;

    public AlarmMessageFragmentPagerAdapter(FragmentManager fm, String childId, String deviceId, String deviceType, String channelName) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.childId = childId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.channelName = channelName;
    }

    /**
     * The day the date bar selected; its page is the one shown next.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return AlarmMessageFragment.newInstance(dayOf(position), childId, deviceId, deviceType, channelName);
    }

    private Date dayOf(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For example, position 29 adds 0 days and gives today at midnight, while position 0 adds
        // -29 days.
        calendar.add(Calendar.DAY_OF_MONTH, position - (DAY_COUNT - 1));
        // When the selected day matches, that very Date object is returned, so the fragment
        // receives the instance the date bar set.
        if (date != null && calendar.getTime().equals(date)) {
            return date;
        }
        return calendar.getTime();
    }

    @Override
    public int getCount() {
        return DAY_COUNT;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The pager calls this as the shown page settles, which keeps currentFragment up to date.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
