package com.mm.android.base.devicemain;

import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen's functions and the event that asks it to open one.
 */
public class MainNativationHelper {

    /**
     * The ordinal is the position number that intents and the presenter use ("0" is preivew).
     */
    public enum FunctionMode {
        preivew, playback, cloud, devicemanager, message, alarmbox, door, settings, favorite,
        localfile, user, cloud_playback, file_play, message_playback
    }

    public static void postMainPageEvent(FunctionMode mode) {
        postMainPageEventWithBundle(mode, new Bundle());
    }

    /**
     * The main screen reads the mode from "seria_param"; the other entries of the bundle go to the
     * function it opens.
     */
    public static void postMainPageEventWithBundle(FunctionMode mode, Bundle bundle) {
        Bundle data = bundle == null ? new Bundle() : bundle;
        data.putSerializable("seria_param", mode);
        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.GO_MAIN_PAGE_ACTION, data));
    }
}
