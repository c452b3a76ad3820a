/*
 * Time layer of playback. The view gets time, date, range and timeline display calls plus
 * per-window play state. The presenter adds state restore from a Bundle and the selected date. The
 * date, speed and timeline contracts extend it.
 */
package com.mm.android.playmodule.mvp.contract;

import android.os.Bundle;

import java.util.Date;

public class PlaybackTimeContract {
    public interface View2 extends PlaybackContract.View2 {

        void showTime(int seconds);
        void showDate(Date date);
        void showTimeRange(int start, int end);
        void hideTimeline();
        void showTimeline();
        void disableTimeline();
        void enableTimeline();
        void setTimeEnabled(boolean enabled);
        void showTimeParts(int hours, int minutes, int seconds);
        /**
         * playState is an ordinal of PlayHelper.PlayState for the window.
         */
        void updatePlayState(int winIndex, int playState);
    }

    public interface Presenter extends PlaybackContract.Presenter {
        void restoreState(Bundle bundle, int winIndex, int winCount);
        /**
         * The day shown for the selected window.
         */
        Date getSelectedDate();
    }


}
