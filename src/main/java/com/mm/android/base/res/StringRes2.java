/*
 * Holds string resource ids as plain int constants, each equal to the id of the same-named string
 * in the app's R; callers pass them to string lookups such as getString or setText rather than
 * showing the number itself.
 */
package com.mm.android.base.res;

/**
 * Resource ids used by the device-add screens, each taken from the generated R,
 * in the nested classes and spellings its users write.
 */
public final class StringRes2 {
    /**
     * Names match the R entries exactly, so a string renamed in the resources must be renamed here
     * too or the build fails on the missing R field.
     */
    public static final int cloud_disk_account_null = com.mm.android.direct.toughdogphone.R.string.cloud_disk_account_null;
    /**
     * Same R id as common_cancel in AppResourceIds.StringRes2, so both resolve to one text.
     */
    public static final int common_cancel = com.mm.android.direct.toughdogphone.R.string.common_cancel;
    public static final int common_confirm = com.mm.android.direct.toughdogphone.R.string.common_confirm;
    public static final int common_msg_pwd_modify_login_error = com.mm.android.direct.toughdogphone.R.string.common_msg_pwd_modify_login_error;
    public static final int common_msg_request_timeout = com.mm.android.direct.toughdogphone.R.string.common_msg_request_timeout;
    public static final int common_msg_wait = com.mm.android.direct.toughdogphone.R.string.common_msg_wait;
    public static final int ddns_empty_dev = com.mm.android.direct.toughdogphone.R.string.ddns_empty_dev;
    public static final int device_init_succeed = com.mm.android.direct.toughdogphone.R.string.device_init_succeed;
    public static final int fun_alarm_out = com.mm.android.direct.toughdogphone.R.string.fun_alarm_out;
    public static final int import_device_card_success = com.mm.android.direct.toughdogphone.R.string.import_device_card_success;
    public static final int init_device_cloud_exit_tips = com.mm.android.direct.toughdogphone.R.string.init_device_cloud_exit_tips;
    public static final int login_psw_error = com.mm.android.direct.toughdogphone.R.string.login_psw_error;
    public static final int remote_chn_num = com.mm.android.direct.toughdogphone.R.string.remote_chn_num;
}
