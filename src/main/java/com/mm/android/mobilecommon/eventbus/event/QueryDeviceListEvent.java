/*
 * Device-list query event with a code. The two constants are code values, and the event also
 * carries a manual-refresh flag.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class QueryDeviceListEvent extends BaseEvent {
    public static final String CODE_QUERY_DEVICE_ING = "CODE_QUERY_DEVICE_ING";
    public static final String CODE_QUERY_DEVICE_OVER = "CODE_QUERY_DEVICE_OVER";

    /**
     * 手动刷新标志
     */
    private boolean mIsManualRefresh;

    public boolean ismIsManualRefresh() {
        return mIsManualRefresh;
    }

    public void setIsManualRefresh(boolean isManualRefresh) {
        mIsManualRefresh = isManualRefresh;
    }

    public QueryDeviceListEvent(String code) {
        super(code);
    }
}
