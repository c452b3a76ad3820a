/*
 * Play-stop bean whose cost and string fields start at zero and empty.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

public class PlayStop extends BasePlayEvent {

    public long cost = 0;

    public String res = "";
    public String stopBeforePlayBegin = "";

    public long costOfFirstDataToIFrame;
}
