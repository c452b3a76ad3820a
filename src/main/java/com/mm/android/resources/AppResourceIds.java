/*
 * Copies a second, larger set of ids from the generated R of com.mm.android.direct.toughdogphone
 * into int constants for code in com.mm.android.resources, grouped into static nested holders by
 * resource type. It shares its simple name with the class in com.mm.android.resource, and only a
 * file's import decides which one it gets; the two expose different fields. The holders include
 * three lowercase ones (drawable, id, layout) named like R's own nested classes, so
 * AppResourceIds.id.title_center reads like R.id.title_center. Each field is one assignment from
 * an R field, with no logic, shared state or call order, and every copy of one R field holds the
 * same int.
 */
package com.mm.android.resources;

/**
 * Resource ids used by the device-add screens, each taken from the generated R,
 * in the nested classes and spellings its users write.
 */
public final class AppResourceIds {

    /**
     * A single color id. Resolve it with ContextCompat.getColor or Resources.getColor first:
     * setTextColor(int) given the id would read the id's bits as an ARGB color. If the resource is
     * a selector, getColorStateList keeps its states. The other package's ColorRes has two
     * different colors and does not repeat this one.
     */
    public static final class ColorRes {
        /**
         * This is the only color reachable through this package's class. Code needing
         * color_common_body_pop_text or color_common_nav_main_text must import the other package's
         * class, by qualified name if this one is also in use.
         */
        public static final int color_common_prompt_text_warning = com.mm.android.direct.toughdogphone.R.color.color_common_prompt_text_warning;
    }

    /**
     * Drawable ids for setImageResource, setBackgroundResource or ContextCompat.getDrawable. The
     * fields shared with the other package's DrawableRes each read the same R field, so they are
     * equal: c26_light_loading, common_nav_more_selector, the db11/ds11 *_n and generalipc
     * wired/wireless entries, five power_supply ids, l26_light_loading, title_btn_back and
     * title_manage_back_btn. A file that also imports androidx.annotation.DrawableRes must qualify
     * one of the two names.
     */
    public static final class DrawableRes {
        public static final int c26_light_loading = com.mm.android.direct.toughdogphone.R.drawable.c26_light_loading;
        /**
         * Six common_list_*_n drawables: access, alrambox, livepreview, nvr, other and vto. The
         * names are the R names as written, so alrambox must be typed exactly as it stands.
         */
        public static final int common_list_access_n = com.mm.android.direct.toughdogphone.R.drawable.common_list_access_n;
        public static final int common_list_alrambox_n = com.mm.android.direct.toughdogphone.R.drawable.common_list_alrambox_n;
        public static final int common_list_livepreview_n = com.mm.android.direct.toughdogphone.R.drawable.common_list_livepreview_n;
        public static final int common_list_nvr_n = com.mm.android.direct.toughdogphone.R.drawable.common_list_nvr_n;
        public static final int common_list_other_n = com.mm.android.direct.toughdogphone.R.drawable.common_list_other_n;
        public static final int common_list_vto_n = com.mm.android.direct.toughdogphone.R.drawable.common_list_vto_n;
        public static final int common_nav_more_selector = com.mm.android.direct.toughdogphone.R.drawable.common_nav_more_selector;
        /**
         * common_nav_refresh_n and common_title_close are declared only in this package. The other
         * package's nearby entries are common_nav_more_selector and common_nav_picture_selector.
         */
        public static final int common_nav_refresh_n = com.mm.android.direct.toughdogphone.R.drawable.common_nav_refresh_n;
        public static final int common_title_close = com.mm.android.direct.toughdogphone.R.drawable.common_title_close;
        public static final int devicemanager_adddevice_alarmbox_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_alarmbox_n;
        /**
         * c26, db11, ds11 and l26 each have an adddevice *_lightup_n drawable here. Only db11 and
         * ds11 also have a plain *_n drawable in this holder, so code that builds one from the
         * other by name finds no plain c26 or l26 entry.
         */
        public static final int devicemanager_adddevice_c26_lightup_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_c26_lightup_n;
        public static final int devicemanager_adddevice_db11_lightup_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_db11_lightup_n;
        public static final int devicemanager_adddevice_db11_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_db11_n;
        public static final int devicemanager_adddevice_ds11_lightup_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_ds11_lightup_n;
        public static final int devicemanager_adddevice_ds11_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_ds11_n;
        /**
         * devicemanager_adddevice_generalipc_n sits beside the wired and wireless generalipc
         * drawables and is a distinct id. Only the wired and wireless ones are also declared in
         * the other package.
         */
        public static final int devicemanager_adddevice_generalipc_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_generalipc_n;
        public static final int devicemanager_adddevice_generalipc_wired_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_generalipc_wired_n;
        public static final int devicemanager_adddevice_generalipc_wireless_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_generalipc_wireless_n;
        public static final int devicemanager_adddevice_l26_lightup_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_l26_lightup_n;
        /**
         * Five power_supply_n_* ids: access, alarmcp, alarmstation, vto and xvr. The other
         * package's holder also has wiredipc; that field does not exist here, and referring to it
         * through this class fails to compile.
         */
        public static final int devicemanager_adddevice_power_supply_n_access = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_access;
        public static final int devicemanager_adddevice_power_supply_n_alarmcp = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_alarmcp;
        public static final int devicemanager_adddevice_power_supply_n_alarmstation = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_alarmstation;
        public static final int devicemanager_adddevice_power_supply_n_vto = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_vto;
        public static final int devicemanager_adddevice_power_supply_n_xvr = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_xvr;
        /**
         * devicemanager_adddevice_vto_n and devicemanager_manual_choice_vto_n are separate
         * drawables with separate ids, despite the shared vto segment.
         */
        public static final int devicemanager_adddevice_vto_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_vto_n;
        /**
         * Thirteen manual_choice_*_n drawables run from access through xvr. No field links an icon
         * to a label such as StringRes' device_type_* ids, so a chooser that pairs them keeps that
         * pairing in its own code, and a change to one list needs a matching change to the other.
         */
        public static final int devicemanager_manual_choice_access_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_access_n;
        public static final int devicemanager_manual_choice_alarm_host_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_alarm_host_n;
        public static final int devicemanager_manual_choice_alarmbox_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_alarmbox_n;
        public static final int devicemanager_manual_choice_c26_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_c26_n;
        public static final int devicemanager_manual_choice_doorbell_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_doorbell_n;
        public static final int devicemanager_manual_choice_ds11_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_ds11_n;
        public static final int devicemanager_manual_choice_ivss_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_ivss_n;
        public static final int devicemanager_manual_choice_l26_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_l26_n;
        public static final int devicemanager_manual_choice_nvr_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_nvr_n;
        public static final int devicemanager_manual_choice_vto_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_vto_n;
        public static final int devicemanager_manual_choice_wifi_camera_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_wifi_camera_n;
        public static final int devicemanager_manual_choice_wired_camera_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_wired_camera_n;
        public static final int devicemanager_manual_choice_xvr_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_manual_choice_xvr_n;
        public static final int l26_light_loading = com.mm.android.direct.toughdogphone.R.drawable.l26_light_loading;
        /**
         * set_wifidetection_icon_good and set_wifidetection_icon_poor share a prefix. The third
         * icon of the set, wifidetection_icon_notconnect, lacks the set_ prefix and sits at the
         * end of the holder, so a search by prefix misses it.
         */
        public static final int set_wifidetection_icon_good = com.mm.android.direct.toughdogphone.R.drawable.set_wifidetection_icon_good;
        public static final int set_wifidetection_icon_poor = com.mm.android.direct.toughdogphone.R.drawable.set_wifidetection_icon_poor;
        public static final int title_btn_back = com.mm.android.direct.toughdogphone.R.drawable.title_btn_back;
        public static final int title_manage_back_btn = com.mm.android.direct.toughdogphone.R.drawable.title_manage_back_btn;
        /**
         * title_save_btn is declared only in this package. The back-button drawables next to it
         * are declared in both.
         */
        public static final int title_save_btn = com.mm.android.direct.toughdogphone.R.drawable.title_save_btn;
        /**
         * Last drawable, placed after title_* because the holder keeps ASCII name order. Its
         * suffix echoes StringRes2.mine_tools_wifi_check_disconnect, but nothing in this class
         * pairs the two.
         */
        public static final int wifidetection_icon_notconnect = com.mm.android.direct.toughdogphone.R.drawable.wifidetection_icon_notconnect;
    }

    /**
     * Layout ids for setContentView, LayoutInflater.inflate or a dialog. The device_soft_ap_step*
     * entries are numbered by name only: this holder has step1, step3, step4, step5, step6 and
     * step7 layouts and no step2. The order of screens comes from the callers, not from these
     * numbers.
     */
    public static final class LayoutRes {
        public static final int activity_device_cloud_update_phone = com.mm.android.direct.toughdogphone.R.layout.activity_device_cloud_update_phone;
        /**
         * activity_wifi_check and the four fragment_wifi_check* layouts are ordinary layout ids.
         * No activity or fragment class is bound to them here; the binding is whatever code
         * inflates them.
         */
        public static final int activity_wifi_check = com.mm.android.direct.toughdogphone.R.layout.activity_wifi_check;
        /**
         * config_guide_pop is declared in both packages' LayoutRes from one R field.
         */
        public static final int config_guide_pop = com.mm.android.direct.toughdogphone.R.layout.config_guide_pop;
        /**
         * device_add_time_zone_phone, the two device_settings_*timezone* layouts and
         * device_settings_summer_time_phone are separate layouts. Their view ids (time_zone_list,
         * time_zone_name, add_device_summer_time_switch and so on) are in ViewIdRes below.
         */
        public static final int device_add_time_zone_phone = com.mm.android.direct.toughdogphone.R.layout.device_add_time_zone_phone;
        public static final int device_edit_phone = com.mm.android.direct.toughdogphone.R.layout.device_edit_phone;
        public static final int device_init_layout_phone = com.mm.android.direct.toughdogphone.R.layout.device_init_layout_phone;
        public static final int device_online_item_phone = com.mm.android.direct.toughdogphone.R.layout.device_online_item_phone;
        public static final int device_settings_choose_timezone_phone = com.mm.android.direct.toughdogphone.R.layout.device_settings_choose_timezone_phone;
        public static final int device_settings_summer_time_phone = com.mm.android.direct.toughdogphone.R.layout.device_settings_summer_time_phone;
        public static final int device_settings_timezone_item_phone = com.mm.android.direct.toughdogphone.R.layout.device_settings_timezone_item_phone;
        /**
         * The step1 exception and guide layouts are two resources. Whichever one is inflated
         * decides which view ids findViewById can find afterwards.
         */
        public static final int device_soft_ap_step1_exception = com.mm.android.direct.toughdogphone.R.layout.device_soft_ap_step1_exception;
        public static final int device_soft_ap_step1_guide_phone = com.mm.android.direct.toughdogphone.R.layout.device_soft_ap_step1_guide_phone;
        public static final int device_soft_ap_step3_editinfo_phone = com.mm.android.direct.toughdogphone.R.layout.device_soft_ap_step3_editinfo_phone;
        public static final int device_soft_ap_step4_wificonfig_phone = com.mm.android.direct.toughdogphone.R.layout.device_soft_ap_step4_wificonfig_phone;
        public static final int device_soft_ap_step5_show_wifi_list = com.mm.android.direct.toughdogphone.R.layout.device_soft_ap_step5_show_wifi_list;
        /**
         * The step5 list layout and its item layout are distinct ids. The list's own view ids are
         * the deivce_soft_ap_step5_show_wifi_list_* entries, and the item's views are the
         * device_soft_ap_step5_show_wifi_list_* entries.
         */
        public static final int device_soft_ap_step5_show_wifi_list_item_phone = com.mm.android.direct.toughdogphone.R.layout.device_soft_ap_step5_show_wifi_list_item_phone;
        public static final int device_soft_ap_step6_edit_ssid_phone = com.mm.android.direct.toughdogphone.R.layout.device_soft_ap_step6_edit_ssid_phone;
        public static final int device_soft_ap_step7_confirm_net_error_phone = com.mm.android.direct.toughdogphone.R.layout.device_soft_ap_step7_confirm_net_error_phone;
        public static final int device_soft_ap_step7_confirm_net_phone = com.mm.android.direct.toughdogphone.R.layout.device_soft_ap_step7_confirm_net_phone;
        public static final int fragment_wifi_check_failed = com.mm.android.direct.toughdogphone.R.layout.fragment_wifi_check_failed;
        public static final int fragment_wifi_check_result = com.mm.android.direct.toughdogphone.R.layout.fragment_wifi_check_result;
        public static final int fragment_wifi_check_tip = com.mm.android.direct.toughdogphone.R.layout.fragment_wifi_check_tip;
        public static final int fragment_wifi_checking = com.mm.android.direct.toughdogphone.R.layout.fragment_wifi_checking;
        /**
         * option_item is a layout id. option_list and option_name in ViewIdRes are view ids, so
         * each goes to a different API (inflate and findViewById respectively).
         */
        public static final int option_item = com.mm.android.direct.toughdogphone.R.layout.option_item;
        public static final int softap_step6_edit_ssid_tip_phone = com.mm.android.direct.toughdogphone.R.layout.softap_step6_edit_ssid_tip_phone;
        /**
         * Last LayoutRes entry. The lowercase layout holder below adds
         * device_db_troubleshooting_phone, which this holder lacks.
         */
        public static final int vto_abnormal_layout = com.mm.android.direct.toughdogphone.R.layout.vto_abnormal_layout;
    }

    /**
     * Raw resource ids, opened as an InputStream with Resources.openRawResource or passed to
     * MediaPlayer.create(context, id). There are three entries. The trailing digits are part of
     * the R names, not indexes into anything in this class.
     */
    public static final class RawRes {
        public static final int call_dingdong_3 = com.mm.android.direct.toughdogphone.R.raw.call_dingdong_3;
        public static final int call_phone_ring_1 = com.mm.android.direct.toughdogphone.R.raw.call_phone_ring_1;
        public static final int call_smartphone_ringtone_2 = com.mm.android.direct.toughdogphone.R.raw.call_smartphone_ringtone_2;
    }

    /**
     * Short label strings. Unlike the other package's StringRes, this holder has no
     * device_add_title; here that id is reached only as StringRes2.device_add_title.
     */
    public static final class StringRes {
        /**
         * dev_ip, dev_sn and dev_type are string ids. ViewIdRes.device_ip, device_sn and
         * device_type are view ids with different values, and mixing them up compiles but fails at
         * run time.
         */
        public static final int dev_ip = com.mm.android.direct.toughdogphone.R.string.dev_ip;
        public static final int dev_sn = com.mm.android.direct.toughdogphone.R.string.dev_sn;
        public static final int dev_type = com.mm.android.direct.toughdogphone.R.string.dev_type;
        /**
         * device_add_bellring and device_add_type_vto are string ids. The bell sounds themselves
         * are the RawRes entries, a different resource type.
         */
        public static final int device_add_bellring = com.mm.android.direct.toughdogphone.R.string.device_add_bellring;
        public static final int device_add_type_vto = com.mm.android.direct.toughdogphone.R.string.device_add_type_vto;
        /**
         * Ten device_type_* labels run from alarm_hub through xvr. wiless is the R name as written
         * and must be typed exactly.
         */
        public static final int device_type_alarm_hub = com.mm.android.direct.toughdogphone.R.string.device_type_alarm_hub;
        public static final int device_type_alarm_main = com.mm.android.direct.toughdogphone.R.string.device_type_alarm_main;
        public static final int device_type_c26 = com.mm.android.direct.toughdogphone.R.string.device_type_c26;
        public static final int device_type_door_access = com.mm.android.direct.toughdogphone.R.string.device_type_door_access;
        public static final int device_type_dvr = com.mm.android.direct.toughdogphone.R.string.device_type_dvr;
        public static final int device_type_ivss = com.mm.android.direct.toughdogphone.R.string.device_type_ivss;
        public static final int device_type_l26 = com.mm.android.direct.toughdogphone.R.string.device_type_l26;
        public static final int device_type_wiless_camera = com.mm.android.direct.toughdogphone.R.string.device_type_wiless_camera;
        public static final int device_type_wired_camera = com.mm.android.direct.toughdogphone.R.string.device_type_wired_camera;
        public static final int device_type_xvr = com.mm.android.direct.toughdogphone.R.string.device_type_xvr;
        /**
         * push_type_door_bell is declared only here. The other package's StringRes2 has
         * push_type_urgency_button instead.
         */
        public static final int push_type_door_bell = com.mm.android.direct.toughdogphone.R.string.push_type_door_bell;
    }

    /**
     * The larger text holder, for getString, setText(int) or Toast.makeText. These names are
     * shared with the other package's StringRes2 and read the same R fields: add_device_gps_tips,
     * common_cancel, common_msg_get_cfg_failed, common_msg_save_cfg_failed, common_msg_wait, the
     * three device_add_exit_* ids, device_add_title, device_init_search_failed and
     * smartconfig_msg_no_wifi.
     */
    public static final class StringRes2 {
        /**
         * The leading underscore is part of the R name. Because '_' comes before lowercase letters
         * in ASCII, this entry sorts first in the holder.
         */
        public static final int _ddns = com.mm.android.direct.toughdogphone.R.string._ddns;
        public static final int add_device_about_ds_please_select = com.mm.android.direct.toughdogphone.R.string.add_device_about_ds_please_select;
        /**
         * Two add_device_alarmhost_reason* and two recommendation* strings.
         * ViewIdRes.recommendation1 and recommendation2 are view ids, so setText(int) wants these
         * string ids and findViewById wants those.
         */
        public static final int add_device_alarmhost_reason1 = com.mm.android.direct.toughdogphone.R.string.add_device_alarmhost_reason1;
        public static final int add_device_alarmhost_reason2 = com.mm.android.direct.toughdogphone.R.string.add_device_alarmhost_reason2;
        public static final int add_device_alarmhost_recommendation1 = com.mm.android.direct.toughdogphone.R.string.add_device_alarmhost_recommendation1;
        public static final int add_device_alarmhost_recommendation2 = com.mm.android.direct.toughdogphone.R.string.add_device_alarmhost_recommendation2;
        public static final int add_device_con_wifi = com.mm.android.direct.toughdogphone.R.string.add_device_con_wifi;
        /**
         * The softap tip strings come in numbered and _ex forms (tip1, tip1_ex, tip2, tip2_ex).
         * Each form is its own id, and nothing here picks one over another.
         */
        public static final int add_device_db_softap_tip1 = com.mm.android.direct.toughdogphone.R.string.add_device_db_softap_tip1;
        public static final int add_device_db_softap_tip2 = com.mm.android.direct.toughdogphone.R.string.add_device_db_softap_tip2;
        public static final int add_device_ds_exit = com.mm.android.direct.toughdogphone.R.string.add_device_ds_exit;
        public static final int add_device_gps_tips = com.mm.android.direct.toughdogphone.R.string.add_device_gps_tips;
        public static final int add_device_l26_softap_tip2 = com.mm.android.direct.toughdogphone.R.string.add_device_l26_softap_tip2;
        /**
         * This package has the unlogined variants (add_device_only_account_unlogined_tips,
         * add_device_only_p2p_way_unlogined_tips, add_device_type_error_unlogined_tips). The
         * logined ones are in the other package's StringRes2.
         */
        public static final int add_device_only_account_unlogined_tips = com.mm.android.direct.toughdogphone.R.string.add_device_only_account_unlogined_tips;
        public static final int add_device_only_p2p_way_unlogined_tips = com.mm.android.direct.toughdogphone.R.string.add_device_only_p2p_way_unlogined_tips;
        public static final int add_device_please_select = com.mm.android.direct.toughdogphone.R.string.add_device_please_select;
        public static final int add_device_softap_auto_ds11_tip1 = com.mm.android.direct.toughdogphone.R.string.add_device_softap_auto_ds11_tip1;
        public static final int add_device_softap_auto_ds11_tip2_ex = com.mm.android.direct.toughdogphone.R.string.add_device_softap_auto_ds11_tip2_ex;
        public static final int add_device_step7_db_tip1 = com.mm.android.direct.toughdogphone.R.string.add_device_step7_db_tip1;
        public static final int add_device_step7_db_tip2 = com.mm.android.direct.toughdogphone.R.string.add_device_step7_db_tip2;
        public static final int add_device_step7_tip1 = com.mm.android.direct.toughdogphone.R.string.add_device_step7_tip1;
        public static final int add_device_step7_tip1_ex = com.mm.android.direct.toughdogphone.R.string.add_device_step7_tip1_ex;
        public static final int add_device_step7_tip2 = com.mm.android.direct.toughdogphone.R.string.add_device_step7_tip2;
        public static final int add_device_time_zone_exit = com.mm.android.direct.toughdogphone.R.string.add_device_time_zone_exit;
        public static final int add_device_type_error_unlogined_tips = com.mm.android.direct.toughdogphone.R.string.add_device_type_error_unlogined_tips;
        public static final int add_exception = com.mm.android.direct.toughdogphone.R.string.add_exception;
        /**
         * The cloud_add_device_* ids here (bind_by_others_new, bind_repeat, summer_time,
         * time_zone) are not declared in the other package. That package's cloud set has different
         * names.
         */
        public static final int cloud_add_device_bind_by_others_new = com.mm.android.direct.toughdogphone.R.string.cloud_add_device_bind_by_others_new;
        public static final int cloud_add_device_bind_repeat = com.mm.android.direct.toughdogphone.R.string.cloud_add_device_bind_repeat;
        public static final int cloud_add_device_summer_time = com.mm.android.direct.toughdogphone.R.string.cloud_add_device_summer_time;
        public static final int cloud_add_device_time_zone = com.mm.android.direct.toughdogphone.R.string.cloud_add_device_time_zone;
        /**
         * common_button_done, common_msg_save_cfg_success and common_save are declared only in
         * this package's StringRes2.
         */
        public static final int common_button_done = com.mm.android.direct.toughdogphone.R.string.common_button_done;
        public static final int common_cancel = com.mm.android.direct.toughdogphone.R.string.common_cancel;
        public static final int common_msg_get_cfg_failed = com.mm.android.direct.toughdogphone.R.string.common_msg_get_cfg_failed;
        public static final int common_msg_save_cfg_failed = com.mm.android.direct.toughdogphone.R.string.common_msg_save_cfg_failed;
        public static final int common_msg_save_cfg_success = com.mm.android.direct.toughdogphone.R.string.common_msg_save_cfg_success;
        public static final int common_msg_wait = com.mm.android.direct.toughdogphone.R.string.common_msg_wait;
        public static final int common_save = com.mm.android.direct.toughdogphone.R.string.common_save;
        /**
         * Three device_add_change_* strings for the softap, wired and wireless options. Choosing
         * which to show is left to the caller.
         */
        public static final int device_add_change_softap = com.mm.android.direct.toughdogphone.R.string.device_add_change_softap;
        public static final int device_add_change_wired = com.mm.android.direct.toughdogphone.R.string.device_add_change_wired;
        public static final int device_add_change_wireless = com.mm.android.direct.toughdogphone.R.string.device_add_change_wireless;
        public static final int device_add_detail_mode_ip = com.mm.android.direct.toughdogphone.R.string.device_add_detail_mode_ip;
        public static final int device_add_exit_confirm = com.mm.android.direct.toughdogphone.R.string.device_add_exit_confirm;
        public static final int device_add_exit_net_config = com.mm.android.direct.toughdogphone.R.string.device_add_exit_net_config;
        public static final int device_add_exit_tips = com.mm.android.direct.toughdogphone.R.string.device_add_exit_tips;
        /**
         * kown is the R name as written. Each field name must match its generated name character
         * for character, or the line stops compiling.
         */
        public static final int device_add_kown_tag = com.mm.android.direct.toughdogphone.R.string.device_add_kown_tag;
        public static final int device_add_lock_tag = com.mm.android.direct.toughdogphone.R.string.device_add_lock_tag;
        /**
         * If this string holds format specifiers, it needs getString(id, args). The id alone
         * doesn't show whether it does, so check the XML before passing arguments.
         */
        public static final int device_add_login_error_count = com.mm.android.direct.toughdogphone.R.string.device_add_login_error_count;
        /**
         * The uppercase C26 and DB11 segments are part of the R names. Java names are
         * case-sensitive, so device_add_softap_step7_error_c26_tip3 would not resolve.
         */
        public static final int device_add_softap_step7_error_C26_tip3 = com.mm.android.direct.toughdogphone.R.string.device_add_softap_step7_error_C26_tip3;
        public static final int device_add_softap_step7_error_DB11_tip3 = com.mm.android.direct.toughdogphone.R.string.device_add_softap_step7_error_DB11_tip3;
        /**
         * This is the same R field as the other package's StringRes.device_add_title and
         * StringRes2.device_add_title, so all three names give one int.
         */
        public static final int device_add_title = com.mm.android.direct.toughdogphone.R.string.device_add_title;
        public static final int device_cloud_update = com.mm.android.direct.toughdogphone.R.string.device_cloud_update;
        public static final int device_init_search_failed = com.mm.android.direct.toughdogphone.R.string.device_init_search_failed;
        public static final int door_db_tip_go_login = com.mm.android.direct.toughdogphone.R.string.door_db_tip_go_login;
        public static final int green_light_not_light = com.mm.android.direct.toughdogphone.R.string.green_light_not_light;
        public static final int gx_login_with_compatible_mode_fail = com.mm.android.direct.toughdogphone.R.string.gx_login_with_compatible_mode_fail;
        public static final int ip_domian = com.mm.android.direct.toughdogphone.R.string.ip_domian;
        public static final int login_device_how_to_upgrade = com.mm.android.direct.toughdogphone.R.string.login_device_how_to_upgrade;
        /**
         * Three login_device_safe_mode_* strings and login_device_how_to_upgrade are text only.
         * Any flow that offers to continue or upgrade belongs to the caller.
         */
        public static final int login_device_safe_mode_continue = com.mm.android.direct.toughdogphone.R.string.login_device_safe_mode_continue;
        public static final int login_device_safe_mode_not_surpport = com.mm.android.direct.toughdogphone.R.string.login_device_safe_mode_not_surpport;
        public static final int login_device_safe_mode_upgrade = com.mm.android.direct.toughdogphone.R.string.login_device_safe_mode_upgrade;
        /**
         * The three mine_tools_wifi_check_* strings carry the suffixes disconnect, good and
         * warning, which echo the Wi-Fi check icons in DrawableRes. No field pairs text with icon,
         * so the caller keeps them in step.
         */
        public static final int mine_tools_wifi_check_disconnect = com.mm.android.direct.toughdogphone.R.string.mine_tools_wifi_check_disconnect;
        public static final int mine_tools_wifi_check_good = com.mm.android.direct.toughdogphone.R.string.mine_tools_wifi_check_good;
        public static final int mine_tools_wifi_check_warning = com.mm.android.direct.toughdogphone.R.string.mine_tools_wifi_check_warning;
        public static final int mobile_common_wifi_check_tool = com.mm.android.direct.toughdogphone.R.string.mobile_common_wifi_check_tool;
        /**
         * p_to_p, quick_ddns and ip_domian are the R names as written and must be typed exactly.
         * _ddns at the top of the holder is a separate id from quick_ddns.
         */
        public static final int p_to_p = com.mm.android.direct.toughdogphone.R.string.p_to_p;
        public static final int quick_ddns = com.mm.android.direct.toughdogphone.R.string.quick_ddns;
        public static final int smartconfig_msg_no_wifi = com.mm.android.direct.toughdogphone.R.string.smartconfig_msg_no_wifi;
        /**
         * smartconfig_restart is declared only here, and smartconfig_next only in the other
         * package, though smartconfig_msg_no_wifi is in both.
         */
        public static final int smartconfig_restart = com.mm.android.direct.toughdogphone.R.string.smartconfig_restart;
    }

    /**
     * View ids to look up in inflated layouts. findViewById returns the first match under its
     * root, or null if the layout holds no such view. title_center, title_left_image and
     * deivce_soft_ap_step_prepare_title are repeated in the lowercase id holder from the same R
     * fields, so either spelling finds the same view. Entries are in ASCII name order, so digits
     * and underscores sort before lowercase letters: check1 and check2 precede check_icon.
     */
    public static final class ViewIdRes {
        /**
         * Nine add_device_* time-zone and summer-time view ids. add_device_tiem_zone_preview keeps
         * the R spelling and sits beside add_device_time_zone, so the two must not be swapped.
         */
        public static final int add_device_date_time_from = com.mm.android.direct.toughdogphone.R.id.add_device_date_time_from;
        public static final int add_device_date_time_to = com.mm.android.direct.toughdogphone.R.id.add_device_date_time_to;
        public static final int add_device_def_switch = com.mm.android.direct.toughdogphone.R.id.add_device_def_switch;
        public static final int add_device_summer_time_select = com.mm.android.direct.toughdogphone.R.id.add_device_summer_time_select;
        public static final int add_device_summer_time_switch = com.mm.android.direct.toughdogphone.R.id.add_device_summer_time_switch;
        public static final int add_device_tiem_zone_preview = com.mm.android.direct.toughdogphone.R.id.add_device_tiem_zone_preview;
        public static final int add_device_time_zone = com.mm.android.direct.toughdogphone.R.id.add_device_time_zone;
        public static final int add_device_time_zone_save_text = com.mm.android.direct.toughdogphone.R.id.add_device_time_zone_save_text;
        public static final int add_device_timezone_utc = com.mm.android.direct.toughdogphone.R.id.add_device_timezone_utc;
        /**
         * address_row sorts after add_device_* because '_' comes before 'r' in ASCII. The *_row
         * ids are distinct views with distinct values.
         */
        public static final int address_row = com.mm.android.direct.toughdogphone.R.id.address_row;
        public static final int alarmbox_step7_hotspot = com.mm.android.direct.toughdogphone.R.id.alarmbox_step7_hotspot;
        public static final int bellconfig_about_item_name = com.mm.android.direct.toughdogphone.R.id.bellconfig_about_item_name;
        public static final int btn_next_ll = com.mm.android.direct.toughdogphone.R.id.btn_next_ll;
        public static final int btn_ok_ll = com.mm.android.direct.toughdogphone.R.id.btn_ok_ll;
        public static final int btn_try_again_ll = com.mm.android.direct.toughdogphone.R.id.btn_try_again_ll;
        public static final int cancel = com.mm.android.direct.toughdogphone.R.id.cancel;
        /**
         * check1 and check2 are separate ids from check_icon, check_reason and check_reason_row.
         * rel_check1 further down is another id again.
         */
        public static final int check1 = com.mm.android.direct.toughdogphone.R.id.check1;
        public static final int check2 = com.mm.android.direct.toughdogphone.R.id.check2;
        public static final int check_icon = com.mm.android.direct.toughdogphone.R.id.check_icon;
        public static final int check_reason = com.mm.android.direct.toughdogphone.R.id.check_reason;
        public static final int check_reason_row = com.mm.android.direct.toughdogphone.R.id.check_reason_row;
        public static final int cloud_tag = com.mm.android.direct.toughdogphone.R.id.cloud_tag;
        public static final int confirm = com.mm.android.direct.toughdogphone.R.id.confirm;
        public static final int connect_delay = com.mm.android.direct.toughdogphone.R.id.connect_delay;
        public static final int content = com.mm.android.direct.toughdogphone.R.id.content;
        /**
         * The entries from deivce_soft_ap_step2 through deivce_soft_ap_step_prepare_title keep the
         * R spelling deivce, while the device_soft_ap_step5_* and
         * device_soft_ap_step_prepare_instruction entries below use device. Both prefixes must be
         * typed exactly, and a search for one misses the other.
         */
        public static final int deivce_soft_ap_step2_setwifi_title = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step2_setwifi_title;
        public static final int deivce_soft_ap_step3_editinfo_edit_password = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step3_editinfo_edit_password;
        public static final int deivce_soft_ap_step3_editinfo_edit_sn = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step3_editinfo_edit_sn;
        public static final int deivce_soft_ap_step3_editinfo_edit_user_name = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step3_editinfo_edit_user_name;
        public static final int deivce_soft_ap_step3_editinfo_next_btn = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step3_editinfo_next_btn;
        public static final int deivce_soft_ap_step3_editinfo_pic_scan = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step3_editinfo_pic_scan;
        public static final int deivce_soft_ap_step3_editinfo_title = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step3_editinfo_title;
        /**
         * wificonifg is the R spelling and appears in all six step4 ids; these fields compile only
         * if typed that way.
         */
        public static final int deivce_soft_ap_step4_wificonifg_change_pwd = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step4_wificonifg_change_pwd;
        public static final int deivce_soft_ap_step4_wificonifg_connecting = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step4_wificonifg_connecting;
        public static final int deivce_soft_ap_step4_wificonifg_error_pwd = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step4_wificonifg_error_pwd;
        public static final int deivce_soft_ap_step4_wificonifg_error_tryagain = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step4_wificonifg_error_tryagain;
        public static final int deivce_soft_ap_step4_wificonifg_title = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step4_wificonifg_title;
        public static final int deivce_soft_ap_step4_wificonifg_try_again = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step4_wificonifg_try_again;
        /**
         * The list and title ids for step5 belong to the list screen. The row views are the
         * device_soft_ap_step5_show_wifi_list_* ids further down.
         */
        public static final int deivce_soft_ap_step5_show_wifi_list_list = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step5_show_wifi_list_list;
        public static final int deivce_soft_ap_step5_show_wifi_list_title = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step5_show_wifi_list_title;
        public static final int deivce_soft_ap_step6_edit_ssid_name = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step6_edit_ssid_name;
        public static final int deivce_soft_ap_step6_edit_ssid_next_btn = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step6_edit_ssid_next_btn;
        public static final int deivce_soft_ap_step6_edit_ssid_password = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step6_edit_ssid_password;
        public static final int deivce_soft_ap_step6_edit_ssid_title = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step6_edit_ssid_title;
        public static final int deivce_soft_ap_step7_confirm_net_confirm = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step7_confirm_net_confirm;
        public static final int deivce_soft_ap_step7_confirm_net_confirm_tips = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step7_confirm_net_confirm_tips;
        public static final int deivce_soft_ap_step7_confirm_net_readd = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step7_confirm_net_readd;
        public static final int deivce_soft_ap_step7_confirm_net_title = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step7_confirm_net_title;
        public static final int deivce_soft_ap_step7_confirm_net_yes = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step7_confirm_net_yes;
        public static final int deivce_soft_ap_step7_error_try_again = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step7_error_try_again;
        /**
         * deivce_soft_ap_step_prepare_title is also declared in the lowercase id holder.
         * deivce_soft_ap_step_prepare_next is declared only here.
         */
        public static final int deivce_soft_ap_step_prepare_next = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step_prepare_next;
        public static final int deivce_soft_ap_step_prepare_title = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step_prepare_title;
        public static final int detail_roomnum_loading = com.mm.android.direct.toughdogphone.R.id.detail_roomnum_loading;
        public static final int detail_roomnum_reload = com.mm.android.direct.toughdogphone.R.id.detail_roomnum_reload;
        public static final int device_addway_arrow = com.mm.android.direct.toughdogphone.R.id.device_addway_arrow;
        /**
         * Six device_edit_* field ids: address, name, password, port, sn and user_name. The
         * dev_msg_* strings shown on bad input are in the other package's StringRes2, not in this
         * class.
         */
        public static final int device_edit_address = com.mm.android.direct.toughdogphone.R.id.device_edit_address;
        public static final int device_edit_name = com.mm.android.direct.toughdogphone.R.id.device_edit_name;
        public static final int device_edit_password = com.mm.android.direct.toughdogphone.R.id.device_edit_password;
        public static final int device_edit_port = com.mm.android.direct.toughdogphone.R.id.device_edit_port;
        public static final int device_edit_sn = com.mm.android.direct.toughdogphone.R.id.device_edit_sn;
        public static final int device_edit_user_name = com.mm.android.direct.toughdogphone.R.id.device_edit_user_name;
        public static final int device_init_contact = com.mm.android.direct.toughdogphone.R.id.device_init_contact;
        public static final int device_init_password = com.mm.android.direct.toughdogphone.R.id.device_init_password;
        public static final int device_init_sure = com.mm.android.direct.toughdogphone.R.id.device_init_sure;
        public static final int device_ip = com.mm.android.direct.toughdogphone.R.id.device_ip;
        public static final int device_new_pwd_strength = com.mm.android.direct.toughdogphone.R.id.device_new_pwd_strength;
        public static final int device_roomnum_show = com.mm.android.direct.toughdogphone.R.id.device_roomnum_show;
        public static final int device_select = com.mm.android.direct.toughdogphone.R.id.device_select;
        public static final int device_sn = com.mm.android.direct.toughdogphone.R.id.device_sn;
        /**
         * Five device_soft_ap_step5_show_wifi_list_* ids use the device spelling, unlike the
         * deivce-prefixed list and title ids above.
         */
        public static final int device_soft_ap_step5_show_wifi_list_line = com.mm.android.direct.toughdogphone.R.id.device_soft_ap_step5_show_wifi_list_line;
        public static final int device_soft_ap_step5_show_wifi_list_lock = com.mm.android.direct.toughdogphone.R.id.device_soft_ap_step5_show_wifi_list_lock;
        public static final int device_soft_ap_step5_show_wifi_list_none = com.mm.android.direct.toughdogphone.R.id.device_soft_ap_step5_show_wifi_list_none;
        public static final int device_soft_ap_step5_show_wifi_list_none_text = com.mm.android.direct.toughdogphone.R.id.device_soft_ap_step5_show_wifi_list_none_text;
        public static final int device_soft_ap_step5_show_wifi_list_text = com.mm.android.direct.toughdogphone.R.id.device_soft_ap_step5_show_wifi_list_text;
        public static final int device_soft_ap_step_prepare_instruction = com.mm.android.direct.toughdogphone.R.id.device_soft_ap_step_prepare_instruction;
        public static final int device_type = com.mm.android.direct.toughdogphone.R.id.device_type;
        public static final int device_type_icon = com.mm.android.direct.toughdogphone.R.id.device_type_icon;
        public static final int download = com.mm.android.direct.toughdogphone.R.id.download;
        /**
         * The from_* and to_* picker and layout ids form two parallel sets. from_date_time_Layout
         * and to_date_time_Layout carry an uppercase L that must be typed exactly.
         */
        public static final int from_date_picker = com.mm.android.direct.toughdogphone.R.id.from_date_picker;
        public static final int from_date_time_Layout = com.mm.android.direct.toughdogphone.R.id.from_date_time_Layout;
        public static final int from_time_picker = com.mm.android.direct.toughdogphone.R.id.from_time_picker;
        public static final int item_container = com.mm.android.direct.toughdogphone.R.id.item_container;
        public static final int iv_pic = com.mm.android.direct.toughdogphone.R.id.iv_pic;
        public static final int light_state_text_tips = com.mm.android.direct.toughdogphone.R.id.light_state_text_tips;
        public static final int line = com.mm.android.direct.toughdogphone.R.id.line;
        /**
         * reasen is the R spelling and must be typed as it stands. These two view ids are separate
         * from the alarmhost reason strings in StringRes2.
         */
        public static final int might_be_reasen1 = com.mm.android.direct.toughdogphone.R.id.might_be_reasen1;
        public static final int might_be_reasen2 = com.mm.android.direct.toughdogphone.R.id.might_be_reasen2;
        public static final int option_list = com.mm.android.direct.toughdogphone.R.id.option_list;
        public static final int option_name = com.mm.android.direct.toughdogphone.R.id.option_name;
        public static final int password_row = com.mm.android.direct.toughdogphone.R.id.password_row;
        /**
         * pop_add_root_view is declared in both packages' ViewIdRes from one R field.
         */
        public static final int pop_add_root_view = com.mm.android.direct.toughdogphone.R.id.pop_add_root_view;
        public static final int port_row = com.mm.android.direct.toughdogphone.R.id.port_row;
        public static final int preview_btn = com.mm.android.direct.toughdogphone.R.id.preview_btn;
        public static final int re_smartconfig = com.mm.android.direct.toughdogphone.R.id.re_smartconfig;
        public static final int recommendation1 = com.mm.android.direct.toughdogphone.R.id.recommendation1;
        public static final int recommendation2 = com.mm.android.direct.toughdogphone.R.id.recommendation2;
        public static final int register_mode_row = com.mm.android.direct.toughdogphone.R.id.register_mode_row;
        public static final int register_mode_text = com.mm.android.direct.toughdogphone.R.id.register_mode_text;
        public static final int rel_check1 = com.mm.android.direct.toughdogphone.R.id.rel_check1;
        /**
         * The three rings_* ids are views. The ring sounds are the RawRes entries, another
         * resource type with different values.
         */
        public static final int rings_checked_iv = com.mm.android.direct.toughdogphone.R.id.rings_checked_iv;
        public static final int rings_list_rl = com.mm.android.direct.toughdogphone.R.id.rings_list_rl;
        public static final int rings_name_tv = com.mm.android.direct.toughdogphone.R.id.rings_name_tv;
        public static final int roomnum_row = com.mm.android.direct.toughdogphone.R.id.roomnum_row;
        public static final int sn_row = com.mm.android.direct.toughdogphone.R.id.sn_row;
        public static final int softap_step1_hotspot = com.mm.android.direct.toughdogphone.R.id.softap_step1_hotspot;
        public static final int softap_step1_tip1 = com.mm.android.direct.toughdogphone.R.id.softap_step1_tip1;
        public static final int softap_step1_tip2 = com.mm.android.direct.toughdogphone.R.id.softap_step1_tip2;
        public static final int softap_step6_help = com.mm.android.direct.toughdogphone.R.id.softap_step6_help;
        public static final int summer_time_from_date = com.mm.android.direct.toughdogphone.R.id.summer_time_from_date;
        public static final int summer_time_from_layout = com.mm.android.direct.toughdogphone.R.id.summer_time_from_layout;
        public static final int summer_time_to_date = com.mm.android.direct.toughdogphone.R.id.summer_time_to_date;
        public static final int summer_time_to_layout = com.mm.android.direct.toughdogphone.R.id.summer_time_to_layout;
        public static final int time_zone_list = com.mm.android.direct.toughdogphone.R.id.time_zone_list;
        public static final int time_zone_name = com.mm.android.direct.toughdogphone.R.id.time_zone_name;
        public static final int time_zone_select = com.mm.android.direct.toughdogphone.R.id.time_zone_select;
        /**
         * tips3, tips3_ReusePad, tips_area and tips_area_ReusePad are four distinct ids. A lookup
         * with one never finds the view that carries another, so each variant needs its own
         * findViewById.
         */
        public static final int tips3 = com.mm.android.direct.toughdogphone.R.id.tips3;
        public static final int tips3_ReusePad = com.mm.android.direct.toughdogphone.R.id.tips3_ReusePad;
        public static final int tips_area = com.mm.android.direct.toughdogphone.R.id.tips_area;
        public static final int tips_area_ReusePad = com.mm.android.direct.toughdogphone.R.id.tips_area_ReusePad;
        /**
         * title_center and title_left_image are also in the lowercase id holder.
         * title_right_image2 is declared only in this package's ViewIdRes.
         */
        public static final int title_center = com.mm.android.direct.toughdogphone.R.id.title_center;
        public static final int title_left_image = com.mm.android.direct.toughdogphone.R.id.title_left_image;
        public static final int title_right_image = com.mm.android.direct.toughdogphone.R.id.title_right_image;
        public static final int title_right_image2 = com.mm.android.direct.toughdogphone.R.id.title_right_image2;
        public static final int title_right_text = com.mm.android.direct.toughdogphone.R.id.title_right_text;
        public static final int to_date_picker = com.mm.android.direct.toughdogphone.R.id.to_date_picker;
        public static final int to_date_time_Layout = com.mm.android.direct.toughdogphone.R.id.to_date_time_Layout;
        public static final int to_time_picker = com.mm.android.direct.toughdogphone.R.id.to_time_picker;
        /**
         * Last block of view ids. type_img and type_text are unrelated to device_type_icon and
         * device_type above; each is its own R field.
         */
        public static final int tv_tip = com.mm.android.direct.toughdogphone.R.id.tv_tip;
        public static final int type_img = com.mm.android.direct.toughdogphone.R.id.type_img;
        public static final int type_text = com.mm.android.direct.toughdogphone.R.id.type_text;
        public static final int upload = com.mm.android.direct.toughdogphone.R.id.upload;
        public static final int username_row = com.mm.android.direct.toughdogphone.R.id.username_row;
    }

    /**
     * This holder is named like R.drawable, so a caller can write
     * AppResourceIds.drawable.title_manage_back_btn. Its one field equals
     * DrawableRes.title_manage_back_btn here, and also the other package's copy.
     */
    public static final class drawable {
        public static final int title_manage_back_btn = com.mm.android.direct.toughdogphone.R.drawable.title_manage_back_btn;
    }

    /**
     * Four view ids written the R way, as AppResourceIds.id.*. Three repeat ViewIdRes entries and
     * are equal to them. adddevice_framelayout is declared only here.
     */
    public static final class id {
        /**
         * No other holder in either package declares adddevice_framelayout, so referring to it
         * through ViewIdRes fails to compile.
         */
        public static final int adddevice_framelayout = com.mm.android.direct.toughdogphone.R.id.adddevice_framelayout;
        public static final int deivce_soft_ap_step_prepare_title = com.mm.android.direct.toughdogphone.R.id.deivce_soft_ap_step_prepare_title;
        public static final int title_center = com.mm.android.direct.toughdogphone.R.id.title_center;
        public static final int title_left_image = com.mm.android.direct.toughdogphone.R.id.title_left_image;
    }

    /**
     * A lowercase holder with one layout id, device_db_troubleshooting_phone, which LayoutRes does
     * not list. Callers must write AppResourceIds.layout to reach it.
     */
    public static final class layout {
        public static final int device_db_troubleshooting_phone = com.mm.android.direct.toughdogphone.R.layout.device_db_troubleshooting_phone;
    }
}
