/*
 * Operations a summer-time settings screen exposes: messages and error resources, city name, start
 * and end times, loading, input clearing, confirm state.
 */
package com.mm.android.devicemodule.devicemanager_base.view;

public interface SummerTimeView {

    void showMessage(String message, int messageCode);

    void setCityName(String name);

    void showErrorRes(int error);

    void clearInput();

    void showLoading();

    void hideTip();

    void setConfirmEnabled(boolean enabled);

    void setStartTime(String time);

    void setEndTime(String time);

    boolean isDstEnabled();
}
