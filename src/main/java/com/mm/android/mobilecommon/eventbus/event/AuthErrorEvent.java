/*
 * Event type that carries only the code passed to BaseEvent.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class AuthErrorEvent extends BaseEvent{

    public AuthErrorEvent(String code) {
        super(code);
    }
}
