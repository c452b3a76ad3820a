/*
 * Sorts the ids by kind into layouts, strings and view ids; device-add code imports these holders
 * instead of the app's R class.
 */
package com.mm.android.deviceadd;

/**
 * Resource ids used by the device-add screens, each taken from the generated R,
 * in the nested classes and spellings its users write.
 */
public final class AppResourceIds {

    public static final class LayoutRes {
        public static final int adddevicelayout = com.mm.android.direct.toughdogphone.R.layout.adddevicelayout;
        public static final int fragment_wifi_connect_tip_wificheck = com.mm.android.direct.toughdogphone.R.layout.fragment_wifi_connect_tip_wificheck;
    }

    /**
     * Shares its simple name with com.mm.android.base.res.StringRes2, so a file using both must
     * qualify one; common_cancel here has the same R id as there.
     */
    public static final class StringRes2 {
        public static final int common_cancel = com.mm.android.direct.toughdogphone.R.string.common_cancel;
        public static final int device_add_exit_confirm = com.mm.android.direct.toughdogphone.R.string.device_add_exit_confirm;
        public static final int device_add_exit_net_config = com.mm.android.direct.toughdogphone.R.string.device_add_exit_net_config;
        public static final int device_add_exit_tips = com.mm.android.direct.toughdogphone.R.string.device_add_exit_tips;
        public static final int permission_camera_tips = com.mm.android.direct.toughdogphone.R.string.permission_camera_tips;
        public static final int permission_refused_tips = com.mm.android.direct.toughdogphone.R.string.permission_refused_tips;
        public static final int smartconfig_next = com.mm.android.direct.toughdogphone.R.string.smartconfig_next;
    }

    /**
     * content is the app's own R.id.content, not android.R.id.content, so findViewById with it
     * only finds a view declared with that id in the app's layouts.
     */
    public static final class ViewIdRes {
        public static final int adddevice_framelayout = com.mm.android.direct.toughdogphone.R.id.adddevice_framelayout;
        public static final int content = com.mm.android.direct.toughdogphone.R.id.content;
        public static final int tv_goto_connect_ll = com.mm.android.direct.toughdogphone.R.id.tv_goto_connect_ll;
    }
}
