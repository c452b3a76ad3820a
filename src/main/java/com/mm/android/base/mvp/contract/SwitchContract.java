/*
 * View callbacks for the time-zone screen: time-zone and summer-time strings, the summer-time
 * switch and an option checkbox, loading indicators, messages and closing.
 */
package com.mm.android.base.mvp.contract;

public interface SwitchContract {
    boolean isSummerTimeEnabled();

    void setSummerTimeVisibility(int visibility);

    void showBeginTime(String time);

    void showMessage(String message, int type);

    void setSummerTimeEnabled(boolean enabled);

    void showEndTime(String time);

    boolean isOptionChecked();

    void showLoading();

    void showTimeZone(String timeZone);

    void hideLoading();

    void close();
}
