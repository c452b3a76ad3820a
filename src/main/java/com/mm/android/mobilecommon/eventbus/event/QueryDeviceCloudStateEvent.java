/*
 * Event built from a code string. The two constants are the code values for a query in progress
 * and for a finished query.
 */
package com.mm.android.mobilecommon.eventbus.event;

/**
 * @fun 查询设备云状态
 */
public class QueryDeviceCloudStateEvent extends BaseEvent {
    public static final String CODE_QUERY_ING = "CODE_QUERY_ING";
    public static final String CODE_QUERY_OVER = "CODE_QUERY_OVER";
    public QueryDeviceCloudStateEvent(String code) {
        super(code);
    }
}
