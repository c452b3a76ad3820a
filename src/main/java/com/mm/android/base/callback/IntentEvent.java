/*
 * Named event with an optional Intent that post sends on the default EventBus. getIntent returns
 * null when it was built with the name-only constructor.
 */
package com.mm.android.base.callback;

import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class IntentEvent extends BaseEvent {
    private Intent intent;

    public IntentEvent(String name) {
        super(name);
    }

    public IntentEvent(String name, Intent intent) {
        super(name);
        this.intent = intent;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }

    public Intent getIntent() {
        return intent;
    }
}
