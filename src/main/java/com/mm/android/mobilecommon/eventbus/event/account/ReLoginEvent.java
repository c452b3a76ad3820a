package com.mm.android.mobilecommon.eventbus.event.account;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the main screen to log out and sign in again. Code "0" is the one the main screens act on;
 * the bundle may carry "NoInvalidToast".
 */
public class ReLoginEvent extends BaseEvent {
    private Bundle bundle;

    public ReLoginEvent(String code, Bundle bundle) {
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
