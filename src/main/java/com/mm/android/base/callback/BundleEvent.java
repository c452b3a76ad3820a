/*
 * Named event with an optional Bundle that post sends on the default EventBus. Subscribers receive
 * it by type, and getBundle returns null when it was built with the name-only constructor.
 */
package com.mm.android.base.callback;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class BundleEvent extends BaseEvent {
    private Bundle bundle;

    public BundleEvent(String name) {
        super(name);
    }

    public BundleEvent(String name, Bundle bundle) {
        super(name);
        this.bundle = bundle;
    }


    public Bundle getBundle() {
        return bundle;
    }


    public void post() {
        EventBus.getDefault().post(this);
    }
}
