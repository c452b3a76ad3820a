/*
 * Adds channel info and a time value to the request id for the play and talk event beans.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

public class BasePlayEvent extends BaseReportEvent {

    public Object channelInfo;
    public long time;

}
