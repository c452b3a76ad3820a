package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Result of a common spinner (choice list) page; the bundle holds the selection.
 */
public class CommonSpinerEvent extends BaseEvent {
    private Bundle bundle;

    public CommonSpinerEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}
