/*
 * Supplies start and end time strings to SummerTimePresenter and shows its tips.
 */
package com.mm.android.devicemodule.devicemanager_base.view;

public interface SummerTimeSource {

    void showTip(String tip,int result);

    String getStartTime();

    String getEndTime();
}
