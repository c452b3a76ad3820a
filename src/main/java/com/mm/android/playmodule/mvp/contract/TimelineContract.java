package com.mm.android.playmodule.mvp.contract;

import java.util.Date;
import java.util.List;

/**
 * Timeline contract; the view turns screen positions into times at the current zoom.
 */
public class TimelineContract {

    public static interface View2 extends PlaybackTimeContract.View2 {
        /**
         * Converts a horizontal position to a time using the current zoom.
         */
        Date timeAtZoom(float x);
        float getZoom();
        void isTouchThrottled(int windex);

        void showTimeline(String time, int winIndex);
        void showTimelineRange(String startTime, String endTime);
        /**
         * colorType picks the color the segment is drawn with.
         */
        void showTimelineItem(String startTime, String endTime, int colorType);
        void showTimelineChannels(boolean display, List<Integer> channels);
        /**
         * remain is passed along with the marker time.
         */
        void showTimelineMarker(String time, int remain);
        void showSelection(int winIndex);

        void setTimelineEnabled(boolean enabled);
        void setTimelineVisible(boolean visible);
        void refreshTimeline();
        void clearTimeline();
        void setZoomLevel(float scale);
        void setScrollPosition(float x);
        void setScale2(float scale);
        void resetTimeline();
        /**
         * Redraws the time bar of a window from the presenter's saved state; only the selected
         * window is drawn.
         */
        void updateTimeBar(int winIndex);
        void resetTimeBar(int winIndex);
        /**
         * A record query of the window ended with an error or without records.
         */
        void onQueryRecordResult(int winIndex, int errorCode, int channelId);
    }


    public static interface Presenter extends PlaybackTimeContract.Presenter {
        void updateTimeBar(int winIndex);
    }


}
