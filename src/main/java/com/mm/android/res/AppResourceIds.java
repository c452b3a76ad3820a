/*
 * Gathers resource ids from the app's generated R class into four nested classes by kind:
 * drawables, layouts, strings and view ids. Screens can then refer to the ids through these
 * classes instead of the R class of another package. Each field holds the id of the R field with
 * the same name and nothing is computed. Renaming or removing one of these resources in R breaks
 * compilation here.
 */
package com.mm.android.res;

/**
 * Resource ids used by the device-add screens, each taken from the generated R,
 * in the nested classes and spellings its users write.
 */
public final class AppResourceIds {

    /**
     * Drawable ids. Each field name matches its drawable resource name exactly, so searching for
     * the name finds both the resource and this field.
     */
    public static final class DrawableRes {
        public static final int c26_light_loading = com.mm.android.direct.toughdogphone.R.drawable.c26_light_loading;
        public static final int common_nav_more_selector = com.mm.android.direct.toughdogphone.R.drawable.common_nav_more_selector;
        public static final int common_title_close = com.mm.android.direct.toughdogphone.R.drawable.common_title_close;
        public static final int devicemanager_adddevice_db11_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_db11_n;
        public static final int devicemanager_adddevice_ds11_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_ds11_n;
        public static final int devicemanager_adddevice_generalipc_wired_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_generalipc_wired_n;
        public static final int devicemanager_adddevice_generalipc_wireless_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_generalipc_wireless_n;
        /**
         * The power_supply_n_ group differs only in the suffix; a new suffix needs both the
         * drawable in the resources and a field of the same name here.
         */
        public static final int devicemanager_adddevice_power_supply_n_access = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_access;
        public static final int devicemanager_adddevice_power_supply_n_alarmcp = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_alarmcp;
        public static final int devicemanager_adddevice_power_supply_n_alarmstation = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_alarmstation;
        public static final int devicemanager_adddevice_power_supply_n_vto = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_vto;
        public static final int devicemanager_adddevice_power_supply_n_wirelessipc = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_wirelessipc;
        public static final int devicemanager_adddevice_power_supply_n_xvr = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_xvr;
        public static final int l26_light_loading = com.mm.android.direct.toughdogphone.R.drawable.l26_light_loading;
        public static final int title_btn_back = com.mm.android.direct.toughdogphone.R.drawable.title_btn_back;
    }

    /**
     * Layout ids. A screen inflates a layout through one of these fields rather than through R
     * directly.
     */
    public static final class LayoutRes {
        public static final int bind_by_other_layout = com.mm.android.direct.toughdogphone.R.layout.bind_by_other_layout;
        public static final int cloud_local_different_phone_layout = com.mm.android.direct.toughdogphone.R.layout.cloud_local_different_phone_layout;
        public static final int config_guide_pop = com.mm.android.direct.toughdogphone.R.layout.config_guide_pop;
        public static final int smartconfig_step0_error_phone = com.mm.android.direct.toughdogphone.R.layout.smartconfig_step0_error_phone;
        public static final int smartconfig_step0_phone = com.mm.android.direct.toughdogphone.R.layout.smartconfig_step0_phone;
    }

    /**
     * String ids, under the class name StringRes2 that their users write.
     */
    public static final class StringRes2 {
        public static final int add_device_bound_by_self = com.mm.android.direct.toughdogphone.R.string.add_device_bound_by_self;
        public static final int add_device_only_account_unlogined_tips = com.mm.android.direct.toughdogphone.R.string.add_device_only_account_unlogined_tips;
        public static final int capture_module_error = com.mm.android.direct.toughdogphone.R.string.capture_module_error;
        public static final int cloud_add_device_bind_by_others_new = com.mm.android.direct.toughdogphone.R.string.cloud_add_device_bind_by_others_new;
        public static final int cloud_add_device_bind_repeat = com.mm.android.direct.toughdogphone.R.string.cloud_add_device_bind_repeat;
        /**
         * These fields point at the same R entries that any other user of these names reads, so
         * changing the text in the resources changes it in every place that uses the ids.
         */
        public static final int common_cancel = com.mm.android.direct.toughdogphone.R.string.common_cancel;
        public static final int common_msg_wait = com.mm.android.direct.toughdogphone.R.string.common_msg_wait;
        public static final int decode_qr_error = com.mm.android.direct.toughdogphone.R.string.decode_qr_error;
        public static final int dev_msg_dev_exsit = com.mm.android.direct.toughdogphone.R.string.dev_msg_dev_exsit;
        public static final int dev_msg_sn_null = com.mm.android.direct.toughdogphone.R.string.dev_msg_sn_null;
        public static final int dev_qrcode_wrong_list = com.mm.android.direct.toughdogphone.R.string.dev_qrcode_wrong_list;
        public static final int device_add_scan_connect_failed = com.mm.android.direct.toughdogphone.R.string.device_add_scan_connect_failed;
        public static final int device_add_title = com.mm.android.direct.toughdogphone.R.string.device_add_title;
        public static final int device_sn_not_exist = com.mm.android.direct.toughdogphone.R.string.device_sn_not_exist;
        public static final int door_db_tip_go_login = com.mm.android.direct.toughdogphone.R.string.door_db_tip_go_login;
        public static final int import_device_card_success = com.mm.android.direct.toughdogphone.R.string.import_device_card_success;
        public static final int permission_gps_tips = com.mm.android.direct.toughdogphone.R.string.permission_gps_tips;
        public static final int smartconfig_next = com.mm.android.direct.toughdogphone.R.string.smartconfig_next;
    }

    /**
     * View ids, used to find views inside inflated layouts; a lookup returns null when the id is
     * not part of the layout being searched.
     */
    public static final class ViewIdRes {
        public static final int bind_text = com.mm.android.direct.toughdogphone.R.id.bind_text;
        public static final int pop_add_root_view = com.mm.android.direct.toughdogphone.R.id.pop_add_root_view;
        public static final int smartconfig_step0_img = com.mm.android.direct.toughdogphone.R.id.smartconfig_step0_img;
        public static final int title_center = com.mm.android.direct.toughdogphone.R.id.title_center;
        public static final int title_left_image = com.mm.android.direct.toughdogphone.R.id.title_left_image;
        public static final int title_right_image = com.mm.android.direct.toughdogphone.R.id.title_right_image;
        public static final int wifi_step0_connect_wifi = com.mm.android.direct.toughdogphone.R.id.wifi_step0_connect_wifi;
        /**
         * As in every group here, the field's name is the same as its R field's name, which keeps
         * the mapping checkable at a glance.
         */
        public static final int wifi_step0_next = com.mm.android.direct.toughdogphone.R.id.wifi_step0_next;
    }
}
