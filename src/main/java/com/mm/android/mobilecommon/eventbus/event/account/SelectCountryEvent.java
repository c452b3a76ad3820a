/*
 * Plain event holding a chosen country's name and code in public fields; not a BaseEvent.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

public class SelectCountryEvent {

    public String name;
    public String code;

    public SelectCountryEvent(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
