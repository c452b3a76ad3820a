/*
 * Talk-start bean recording the network, the protocol, the target channel, the talk type and the
 * handle and multi-channel flags.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

public class TalkStart extends BasePlayEvent {

    public String networkType;
    public String talkProtocolOnStart;
    public String talkToChannel;
    public boolean isOptHandleOk;
    public String talkType;
    public boolean isMultiChannel;

}
