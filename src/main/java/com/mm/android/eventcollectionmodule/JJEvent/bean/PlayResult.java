/*
 * Play-result bean holding the result code as text, elapsed cost and a result type.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

public class PlayResult extends BasePlayEvent {

    public String code;
    public long cost;
    public String type;

}
