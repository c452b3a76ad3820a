/*
 * Play-start bean recording the network type and the protocol used to start playback.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

public class PlayStart extends BasePlayEvent {

    public String networkType;
    public String playProtocolOnStart;


}
