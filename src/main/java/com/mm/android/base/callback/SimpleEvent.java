/*
 * Named event with no payload; post sends it on the default EventBus, where subscribers receive it
 * by type.
 */
package com.mm.android.base.callback;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class SimpleEvent extends BaseEvent {
    public SimpleEvent(String name) {
        super(name);
    }

    public void post() {
        EventBus.getDefault().post(this);
    }

}
