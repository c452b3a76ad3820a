/*
 * Carries a device-adding action string and an optional Bundle over the default EventBus. The
 * action is handed to BaseEvent, and the static fields below hold the action values used in this
 * flow. post publishes the event object itself.
 */
package com.mm.android.deviceaddbase.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class DeviceAddEvent extends BaseEvent {
    /**
     * Each static field holds one distinct action string to pass to the constructors.
     */
    public static String restartAction = "change_to_restart_action";
    public static String wirelessAction = "change_to_wireless_action";
    public static String wiredAction = "change_to_wired_action";
    public static String apAction = "change_to_ap_action";
    public static String softApStep2RetryAction = "softap_step2_error_try_again";
    public static String addModeAction = "device_add_mode_action";
    public static String smartConfigStep2BackAction = "smartconfig_step2_back";
    public static String deviceDetailBackAction = "device_detail_back";
    public static String aboutDsBackAction = "about_ds_back";
    /**
     * Null when the one-argument constructor is used, so code reading getExtras must allow for
     * null.
     */
    private Bundle extras;

    public DeviceAddEvent(String action) {
        super(action);
    }

    public DeviceAddEvent(String action, Bundle extras) {
        super(action);
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Publishes this object on the process-wide default EventBus, reaching subscribers registered
     * there for this event type.
     */
    public void post() {
        EventBus.getDefault().post(this);
    }
}
