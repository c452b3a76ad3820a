/*
 * Event with a code and an optional Bundle, posted to the default EventBus by notifyEvent. The two
 * constants are code values for showing and hiding a card.
 */
package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class ShowHideBarEvent extends BaseEvent {
    private Bundle bundle;
    public static final String DEVICE_MANAGER_CARD_SHOW_ACTION="device_manager_card_show_action";
    public static final String DEVICE_MANAGER_CARD_HIDE_ACTION="device_manager_card_hide_action";

    /**
     * Leaves the bundle null, so receivers should check getBundle first.
     */
    public ShowHideBarEvent(String code) {
        super(code);
    }

    public ShowHideBarEvent(String code, Bundle args) {
        super(code);
        bundle = args;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Posts this instance to subscribers of this type on the default EventBus.
     */
    public void notifyEvent(){
        EventBus.getDefault().post(this);
    }
}
