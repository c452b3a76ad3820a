/*
 * Logout-success event identified only by its code passed to BaseEvent.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class LogoutSuccessEvent extends BaseEvent {

    public LogoutSuccessEvent(String code) {
        super(code);
    }
}
