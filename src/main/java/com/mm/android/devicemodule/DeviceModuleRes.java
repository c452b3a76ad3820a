package com.mm.android.devicemodule;

/**
 * String ids read by the device module presenters that name this holder; each is taken from the generated R.
 */
public final class DeviceModuleRes {

    public static final class DeviceModuleStrings {
        public static final int common_msg_connect_timeout = R.string.common_msg_connect_timeout;
        public static final int common_msg_wait = R.string.common_msg_wait;
        public static final int emap_save_failed = R.string.emap_save_failed;
        public static final int login_psw_error = R.string.login_psw_error;
        public static final int mobile_common_bec_common_timeout = R.string.mobile_common_bec_common_timeout;
    }
}
