/*
 * Stream-begin bean recording the time to first stream and the protocol in use.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

public class PlayStreamBegin extends BasePlayEvent {

    public long cost;

    public String playProtocolOnBegin;
}
