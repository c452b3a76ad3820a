/*
 * Event with a code and an optional Bundle of arguments, which notifyEvent posts to the default
 * EventBus. The string constants are values that senders and receivers can match on.
 */
package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class AlarmboxEvent extends BaseEvent{
    private Bundle bundle;

    public static final String ALARMBOX_EMPTY_FRAGMENT_FLAG="alarmbox_empty_fragment_fla";
    /**
     * 更换当前设备
     */
    public static final String ALARMBOX_CHANGE_DEVICE_ACTION="alarmbox_change_device_action";
    public static final String ALARMBOX_ADD_TYPE_SELECT_ACTION="alarmbox_add_type_select_action";
    public static final String ALARMBOX_3PAGE_ACTION="alarmbox_3page_action";
    public static final String ALARMBOX_3PAGE_FLAG_KEY="alarmbox_3page_flag_key";


    /**
     * Leaves the bundle null, so receivers should check getBundle before reading from it.
     */
    public AlarmboxEvent(String code) {
        super(code);
    }
    public AlarmboxEvent(String code, Bundle args) {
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
     * Subscribers registered on the default EventBus for this event type receive this same
     * instance.
     */
    public void notifyEvent(){
        EventBus.getDefault().post(this);
    }
}
