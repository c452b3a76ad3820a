/*
 * Event type that carries only the code passed to BaseEvent.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class SynchronizeDeviceEvent extends BaseEvent{
    public SynchronizeDeviceEvent(String code) {
        super(code);
    }
}
