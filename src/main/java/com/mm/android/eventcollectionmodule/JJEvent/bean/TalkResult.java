/*
 * Talk-result bean holding the result code, elapsed cost, protocol and a numeric type.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

public class TalkResult extends BasePlayEvent {

    public String code;
    public long cost;

    public String talkProtocolOnBegin;
    public int type;
}
