/*
 * Copies resource ids from the generated R of com.mm.android.direct.toughdogphone into int
 * constants for code in com.mm.android.resource, grouped by resource type into static nested
 * holders. No method runs here. Each field is a single assignment from the R field of the same
 * name, and the holders share no state, so there is no call order to keep. If an R field is a
 * compile-time constant, its value is inlined into every user at compile time. Otherwise a holder
 * reads its R fields once, when the JVM first initializes that holder. The outer class declares no
 * fields of its own, so using a holder does not initialize the outer class.
 */
package com.mm.android.resource;

/**
 * Resource ids used by the device-add screens, each taken from the generated R,
 * in the nested classes and spellings its users write.
 */
public final class AppResourceIds {

    /**
     * Array resource ids. An int here is only a reference: the items are fetched through
     * Resources, with getStringArray for a string-array or obtainTypedArray for a typed array, and
     * which call fits depends on how the array is declared in XML. Only this package's class has
     * an ArrayRes holder; the same-named class in com.mm.android.resources has none, so switching
     * a user's import to that package loses both fields at compile time.
     */
    public static final class ArrayRes {
        /**
         * Ids of every resource type are plain ints and these fields carry no resource-type
         * annotation, so the compiler accepts this value anywhere an int goes. Passing it to a
         * string lookup such as getString compiles but fails at run time with
         * Resources.NotFoundException.
         */
        public static final int city_list = com.mm.android.direct.toughdogphone.R.array.city_list;
        /**
         * Nothing here ties zone_list to city_list beyond the shared suffix. Any caller that
         * indexes one array by a position taken from the other relies on the two XML arrays having
         * matching length and order.
         */
        public static final int zone_list = com.mm.android.direct.toughdogphone.R.array.zone_list;
    }

    /**
     * These are ids of color resources, not ARGB values. Resolve them with ContextCompat.getColor
     * or Resources.getColor before calling a setter such as setTextColor(int), which would
     * otherwise paint the id's own bits as a color. If a color resource is a selector,
     * getColorStateList is the call that keeps its states.
     */
    public static final class ColorRes {
        /**
         * This package exposes two color ids. The other package's ColorRes has only
         * color_common_prompt_text_warning, and neither holder repeats a name from the other.
         */
        public static final int color_common_body_pop_text = com.mm.android.direct.toughdogphone.R.color.color_common_body_pop_text;
        public static final int color_common_nav_main_text = com.mm.android.direct.toughdogphone.R.color.color_common_nav_main_text;
    }

    /**
     * Drawable ids for setImageResource, setBackgroundResource or ContextCompat.getDrawable. Each
     * right-hand side names an R field directly, so a drawable deleted or renamed in resources
     * makes this holder fail to compile rather than fail at run time. A user file that also
     * imports androidx.annotation.DrawableRes must qualify one of the two, because they share a
     * simple name.
     */
    public static final class DrawableRes {
        /**
         * The other package's DrawableRes declares the same name from the same R field, so the two
         * constants hold one value whichever package a caller imports.
         */
        public static final int c26_light_loading = com.mm.android.direct.toughdogphone.R.drawable.c26_light_loading;
        /**
         * common_nav_more_selector is shared with the other package, but
         * common_nav_picture_selector is declared only in this holder.
         */
        public static final int common_nav_more_selector = com.mm.android.direct.toughdogphone.R.drawable.common_nav_more_selector;
        public static final int common_nav_picture_selector = com.mm.android.direct.toughdogphone.R.drawable.common_nav_picture_selector;
        /**
         * The db11 and ds11 entries here are the plain *_n drawables. The *_lightup_n variants of
         * these names are declared only in the other package's DrawableRes.
         */
        public static final int devicemanager_adddevice_db11_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_db11_n;
        public static final int devicemanager_adddevice_ds11_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_ds11_n;
        public static final int devicemanager_adddevice_generalipc_wired_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_generalipc_wired_n;
        public static final int devicemanager_adddevice_generalipc_wireless_n = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_generalipc_wireless_n;
        /**
         * This holder has six power_supply_n_* ids: access, alarmcp, alarmstation, vto, wiredipc
         * and xvr. The com.mm.android.resources copy lists five and has no wiredipc entry, so code
         * moved to that package's import stops compiling on that field alone.
         */
        public static final int devicemanager_adddevice_power_supply_n_access = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_access;
        public static final int devicemanager_adddevice_power_supply_n_alarmcp = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_alarmcp;
        public static final int devicemanager_adddevice_power_supply_n_alarmstation = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_alarmstation;
        public static final int devicemanager_adddevice_power_supply_n_vto = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_vto;
        /**
         * power_supply_n_wiredipc is the one power-supply drawable absent from the other package.
         * Any code that switches its import must handle this field separately.
         */
        public static final int devicemanager_adddevice_power_supply_n_wiredipc = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_wiredipc;
        public static final int devicemanager_adddevice_power_supply_n_xvr = com.mm.android.direct.toughdogphone.R.drawable.devicemanager_adddevice_power_supply_n_xvr;
        public static final int l26_light_loading = com.mm.android.direct.toughdogphone.R.drawable.l26_light_loading;
        /**
         * title_btn_back is declared with the same R field in the other package's DrawableRes, so
         * the two constants are equal.
         */
        public static final int title_btn_back = com.mm.android.direct.toughdogphone.R.drawable.title_btn_back;
        /**
         * Three fields hold this same value from one R field: this one, the other package's
         * DrawableRes.title_manage_back_btn and its lowercase drawable.title_manage_back_btn. Any
         * pair of them compares equal with ==.
         */
        public static final int title_manage_back_btn = com.mm.android.direct.toughdogphone.R.drawable.title_manage_back_btn;
    }

    /**
     * Layout ids for setContentView, LayoutInflater.inflate or a dialog's content view. Each
     * inflation builds a fresh view tree, and ViewIdRes ids are looked up inside that tree.
     * findViewById returns null for an id whose view is not part of the layout that was actually
     * inflated.
     */
    public static final class LayoutRes {
        /**
         * The other package's LayoutRes also exposes config_guide_pop from the same R field, so
         * both names give one int.
         */
        public static final int config_guide_pop = com.mm.android.direct.toughdogphone.R.layout.config_guide_pop;
        /**
         * The field name copies the R name exactly, including its spelling, because the right-hand
         * side must name the generated field. Renaming the layout file means editing this line and
         * every caller of the constant.
         */
        public static final int device_addmode_dailog_fragment = com.mm.android.direct.toughdogphone.R.layout.device_addmode_dailog_fragment;
        public static final int device_manager_devicecard_depwd_phone = com.mm.android.direct.toughdogphone.R.layout.device_manager_devicecard_depwd_phone;
        public static final int device_online_layout_phone = com.mm.android.direct.toughdogphone.R.layout.device_online_layout_phone;
        public static final int device_online_no_wifi_layout_phone = com.mm.android.direct.toughdogphone.R.layout.device_online_no_wifi_layout_phone;
        public static final int smart_capture_phone = com.mm.android.direct.toughdogphone.R.layout.smart_capture_phone;
        public static final int smart_sn_edit_phone = com.mm.android.direct.toughdogphone.R.layout.smart_sn_edit_phone;
        /**
         * The step1, step1_tip, step2 and step3 layouts are four separate resources. Nothing in
         * this holder orders them: the order in which screens appear is decided by whichever code
         * inflates each one.
         */
        public static final int smartconfig_step1_phone = com.mm.android.direct.toughdogphone.R.layout.smartconfig_step1_phone;
        public static final int smartconfig_step1_tip_phone = com.mm.android.direct.toughdogphone.R.layout.smartconfig_step1_tip_phone;
        public static final int smartconfig_step2_phone = com.mm.android.direct.toughdogphone.R.layout.smartconfig_step2_phone;
        public static final int smartconfig_step3_phone = com.mm.android.direct.toughdogphone.R.layout.smartconfig_step3_phone;
        /**
         * The three wired_* layouts here are layout ids. The wired_step* ids in ViewIdRes are view
         * ids of another resource type, and handing one of those to inflate fails at run time.
         */
        public static final int wired_step1_power_tip = com.mm.android.direct.toughdogphone.R.layout.wired_step1_power_tip;
        public static final int wired_step2_error = com.mm.android.direct.toughdogphone.R.layout.wired_step2_error;
        public static final int wired_step2_same_net_tip = com.mm.android.direct.toughdogphone.R.layout.wired_step2_same_net_tip;
    }

    /**
     * This holder exposes a single string id, and StringRes2.device_add_title reads the same R
     * field, so both names give one int. The two therefore can't both be case labels in one
     * switch. If R is constant, the compiler rejects the duplicate label; if R is not constant, it
     * rejects both as non-constant labels.
     */
    public static final class StringRes {
        /**
         * The other package's StringRes has no device_add_title. There it is reached only as
         * StringRes2.device_add_title, so a caller that changes its import must change the holder
         * name too.
         */
        public static final int device_add_title = com.mm.android.direct.toughdogphone.R.string.device_add_title;
    }

    /**
     * Most of the text ids, for Context.getString, Resources.getString, Toast.makeText or
     * TextView.setText(int). A string that holds format specifiers needs getString(id, args), and
     * the ids themselves don't show which strings do, so check the XML before adding arguments.
     * Every entry must exist in R, or this holder stops compiling.
     */
    public static final class StringRes2 {
        /**
         * add_device_gps_tips is declared in both packages' StringRes2 from one R field, so either
         * import yields the same value.
         */
        public static final int add_device_gps_tips = com.mm.android.direct.toughdogphone.R.string.add_device_gps_tips;
        /**
         * This package has the logined variants (add_device_only_p2p_way_logined_tips,
         * add_device_type_error_logined_tips), while the other package's StringRes2 has the
         * unlogined ones. Code that needs both variants must reach both classes, using a qualified
         * name for at least one since they share a simple name.
         */
        public static final int add_device_only_p2p_way_logined_tips = com.mm.android.direct.toughdogphone.R.string.add_device_only_p2p_way_logined_tips;
        public static final int add_device_only_sn_tips = com.mm.android.direct.toughdogphone.R.string.add_device_only_sn_tips;
        public static final int add_device_type_error_logined_tips = com.mm.android.direct.toughdogphone.R.string.add_device_type_error_logined_tips;
        public static final int bind_device_failed = com.mm.android.direct.toughdogphone.R.string.bind_device_failed;
        /**
         * Four cloud_add_device_* ids here, none of which appears in the other package. That
         * package has its own cloud_add_device_* set under different names.
         */
        public static final int cloud_add_device_bound_by_self = com.mm.android.direct.toughdogphone.R.string.cloud_add_device_bound_by_self;
        public static final int cloud_add_device_no_register = com.mm.android.direct.toughdogphone.R.string.cloud_add_device_no_register;
        public static final int cloud_add_device_not_support = com.mm.android.direct.toughdogphone.R.string.cloud_add_device_not_support;
        public static final int cloud_add_device_p2p_offline = com.mm.android.direct.toughdogphone.R.string.cloud_add_device_p2p_offline;
        public static final int cloud_add_device_settings_summertime_rule = com.mm.android.direct.toughdogphone.R.string.cloud_add_device_settings_summertime_rule;
        /**
         * common_cancel is one of the ids present in both packages' StringRes2.
         */
        public static final int common_cancel = com.mm.android.direct.toughdogphone.R.string.common_cancel;
        public static final int common_connect_failed = com.mm.android.direct.toughdogphone.R.string.common_connect_failed;
        public static final int common_msg_dev_not_supported = com.mm.android.direct.toughdogphone.R.string.common_msg_dev_not_supported;
        public static final int common_msg_get_cfg_failed = com.mm.android.direct.toughdogphone.R.string.common_msg_get_cfg_failed;
        public static final int common_msg_no_permission = com.mm.android.direct.toughdogphone.R.string.common_msg_no_permission;
        /**
         * Seven common_msg_pwd_modify_* messages: dif_pwd, exceed_times, login_error, low_safe,
         * not_allowed, pwd_error and pwd_not_null. Nothing here maps a result code to one of them;
         * that mapping lives wholly in the caller, and an unmapped code needs its own fallback
         * such as common_msg_unknow_error.
         */
        public static final int common_msg_pwd_modify_dif_pwd = com.mm.android.direct.toughdogphone.R.string.common_msg_pwd_modify_dif_pwd;
        public static final int common_msg_pwd_modify_exceed_times = com.mm.android.direct.toughdogphone.R.string.common_msg_pwd_modify_exceed_times;
        public static final int common_msg_pwd_modify_login_error = com.mm.android.direct.toughdogphone.R.string.common_msg_pwd_modify_login_error;
        public static final int common_msg_pwd_modify_low_safe = com.mm.android.direct.toughdogphone.R.string.common_msg_pwd_modify_low_safe;
        public static final int common_msg_pwd_modify_not_allowed = com.mm.android.direct.toughdogphone.R.string.common_msg_pwd_modify_not_allowed;
        public static final int common_msg_pwd_modify_pwd_error = com.mm.android.direct.toughdogphone.R.string.common_msg_pwd_modify_pwd_error;
        public static final int common_msg_pwd_modify_pwd_not_null = com.mm.android.direct.toughdogphone.R.string.common_msg_pwd_modify_pwd_not_null;
        /**
         * common_msg_save_cfg_failed and common_msg_get_cfg_failed also exist in the other
         * package. common_msg_save_cfg_success exists only there.
         */
        public static final int common_msg_save_cfg_failed = com.mm.android.direct.toughdogphone.R.string.common_msg_save_cfg_failed;
        public static final int common_msg_unknow_error = com.mm.android.direct.toughdogphone.R.string.common_msg_unknow_error;
        /**
         * common_msg_wait is shared with the other package from the same R field.
         */
        public static final int common_msg_wait = com.mm.android.direct.toughdogphone.R.string.common_msg_wait;
        public static final int common_name_invalid = com.mm.android.direct.toughdogphone.R.string.common_name_invalid;
        public static final int ddns_invalid_email = com.mm.android.direct.toughdogphone.R.string.ddns_invalid_email;
        public static final int dev_device_card_title = com.mm.android.direct.toughdogphone.R.string.dev_device_card_title;
        /**
         * Nine dev_msg_* ids follow: dev_exsit, ip_null, name_null, password_invalid,
         * port_invalid, port_null, sn_null, username_invalid and username_null. They are only
         * text; the check that decides which one to show is written by each caller.
         */
        public static final int dev_msg_dev_exsit = com.mm.android.direct.toughdogphone.R.string.dev_msg_dev_exsit;
        public static final int dev_msg_ip_null = com.mm.android.direct.toughdogphone.R.string.dev_msg_ip_null;
        public static final int dev_msg_name_null = com.mm.android.direct.toughdogphone.R.string.dev_msg_name_null;
        public static final int dev_msg_password_invalid = com.mm.android.direct.toughdogphone.R.string.dev_msg_password_invalid;
        public static final int dev_msg_port_invalid = com.mm.android.direct.toughdogphone.R.string.dev_msg_port_invalid;
        public static final int dev_msg_port_null = com.mm.android.direct.toughdogphone.R.string.dev_msg_port_null;
        public static final int dev_msg_sn_null = com.mm.android.direct.toughdogphone.R.string.dev_msg_sn_null;
        public static final int dev_msg_username_invalid = com.mm.android.direct.toughdogphone.R.string.dev_msg_username_invalid;
        public static final int dev_msg_username_null = com.mm.android.direct.toughdogphone.R.string.dev_msg_username_null;
        public static final int device_add_detail_room_not_get = com.mm.android.direct.toughdogphone.R.string.device_add_detail_room_not_get;
        /**
         * The three device_add_exit_* ids (confirm, net_config, tips) are also declared in the
         * other package's StringRes2 from the same R fields.
         */
        public static final int device_add_exit_confirm = com.mm.android.direct.toughdogphone.R.string.device_add_exit_confirm;
        public static final int device_add_exit_net_config = com.mm.android.direct.toughdogphone.R.string.device_add_exit_net_config;
        public static final int device_add_exit_tips = com.mm.android.direct.toughdogphone.R.string.device_add_exit_tips;
        public static final int device_add_online_no_wifi = com.mm.android.direct.toughdogphone.R.string.device_add_online_no_wifi;
        public static final int device_add_only_to_cloud = com.mm.android.direct.toughdogphone.R.string.device_add_only_to_cloud;
        public static final int device_add_only_to_local = com.mm.android.direct.toughdogphone.R.string.device_add_only_to_local;
        /**
         * This is the third name for the device_add_title R field, alongside
         * StringRes.device_add_title here and StringRes2.device_add_title in the other package;
         * all three are equal.
         */
        public static final int device_add_title = com.mm.android.direct.toughdogphone.R.string.device_add_title;
        public static final int device_in_black_list = com.mm.android.direct.toughdogphone.R.string.device_in_black_list;
        public static final int device_init_china_tips = com.mm.android.direct.toughdogphone.R.string.device_init_china_tips;
        public static final int device_init_failed = com.mm.android.direct.toughdogphone.R.string.device_init_failed;
        public static final int device_init_failed_by_ap_disconnect = com.mm.android.direct.toughdogphone.R.string.device_init_failed_by_ap_disconnect;
        public static final int device_init_initializing = com.mm.android.direct.toughdogphone.R.string.device_init_initializing;
        /**
         * device_init_search_failed is shared with the other package's StringRes2.
         */
        public static final int device_init_search_failed = com.mm.android.direct.toughdogphone.R.string.device_init_search_failed;
        /**
         * Six password-rule strings: device_password_rule, its combine_1, combine_2 and length
         * variants, and device_pwd_rule_max and device_pwd_rule_min. Any limits their text states
         * are not enforced here; a caller that validates passwords must keep its checks in line
         * with the wording.
         */
        public static final int device_password_rule = com.mm.android.direct.toughdogphone.R.string.device_password_rule;
        public static final int device_password_rule_combine_1 = com.mm.android.direct.toughdogphone.R.string.device_password_rule_combine_1;
        public static final int device_password_rule_combine_2 = com.mm.android.direct.toughdogphone.R.string.device_password_rule_combine_2;
        public static final int device_password_rule_length = com.mm.android.direct.toughdogphone.R.string.device_password_rule_length;
        public static final int device_pwd_rule_max = com.mm.android.direct.toughdogphone.R.string.device_pwd_rule_max;
        public static final int device_pwd_rule_min = com.mm.android.direct.toughdogphone.R.string.device_pwd_rule_min;
        public static final int device_soft_ap_step2_no_wifi_state = com.mm.android.direct.toughdogphone.R.string.device_soft_ap_step2_no_wifi_state;
        public static final int device_type_in_black_list = com.mm.android.direct.toughdogphone.R.string.device_type_in_black_list;
        public static final int door_us_db_tips = com.mm.android.direct.toughdogphone.R.string.door_us_db_tips;
        public static final int emap_save_failed = com.mm.android.direct.toughdogphone.R.string.emap_save_failed;
        public static final int emap_save_success = com.mm.android.direct.toughdogphone.R.string.emap_save_success;
        public static final int fun_alarm_out = com.mm.android.direct.toughdogphone.R.string.fun_alarm_out;
        /**
         * The six login_* ids are message text only. Choosing one for a given failure is up to the
         * caller.
         */
        public static final int login_out_of_max_con = com.mm.android.direct.toughdogphone.R.string.login_out_of_max_con;
        public static final int login_system_busy = com.mm.android.direct.toughdogphone.R.string.login_system_busy;
        public static final int login_timeout = com.mm.android.direct.toughdogphone.R.string.login_timeout;
        public static final int login_user_in_black_list = com.mm.android.direct.toughdogphone.R.string.login_user_in_black_list;
        public static final int login_user_locked = com.mm.android.direct.toughdogphone.R.string.login_user_locked;
        public static final int login_user_logined = com.mm.android.direct.toughdogphone.R.string.login_user_logined;
        /**
         * Twelve part_detail_* ids run from alarm through wireless_repeater. Names such as
         * magnetomer and red are the R names as written and must be typed exactly.
         */
        public static final int part_detail_alarm = com.mm.android.direct.toughdogphone.R.string.part_detail_alarm;
        public static final int part_detail_curtain_sensor = com.mm.android.direct.toughdogphone.R.string.part_detail_curtain_sensor;
        public static final int part_detail_detect_area = com.mm.android.direct.toughdogphone.R.string.part_detail_detect_area;
        public static final int part_detail_flood_detector = com.mm.android.direct.toughdogphone.R.string.part_detail_flood_detector;
        public static final int part_detail_magnetomer = com.mm.android.direct.toughdogphone.R.string.part_detail_magnetomer;
        public static final int part_detail_mobile_sensor = com.mm.android.direct.toughdogphone.R.string.part_detail_mobile_sensor;
        public static final int part_detail_red = com.mm.android.direct.toughdogphone.R.string.part_detail_red;
        public static final int part_detail_remotecontrol = com.mm.android.direct.toughdogphone.R.string.part_detail_remotecontrol;
        public static final int part_detail_smartlock = com.mm.android.direct.toughdogphone.R.string.part_detail_smartlock;
        public static final int part_detail_smoke_detector = com.mm.android.direct.toughdogphone.R.string.part_detail_smoke_detector;
        public static final int part_detail_triple_tech_pir_detector = com.mm.android.direct.toughdogphone.R.string.part_detail_triple_tech_pir_detector;
        public static final int part_detail_wireless_repeater = com.mm.android.direct.toughdogphone.R.string.part_detail_wireless_repeater;
        public static final int pb_no_record = com.mm.android.direct.toughdogphone.R.string.pb_no_record;
        public static final int permission_refused_tips = com.mm.android.direct.toughdogphone.R.string.permission_refused_tips;
        public static final int permission_storage_tips = com.mm.android.direct.toughdogphone.R.string.permission_storage_tips;
        public static final int push_type_urgency_button = com.mm.android.direct.toughdogphone.R.string.push_type_urgency_button;
        public static final int remote_chn_chn_name_too_long = com.mm.android.direct.toughdogphone.R.string.remote_chn_chn_name_too_long;
        public static final int remote_chn_num = com.mm.android.direct.toughdogphone.R.string.remote_chn_num;
        public static final int remote_no_alarm_out = com.mm.android.direct.toughdogphone.R.string.remote_no_alarm_out;
        /**
         * smartconfig_msg_no_wifi is shared with the other package. smartconfig_next is declared
         * only here, and smartconfig_restart only there.
         */
        public static final int smartconfig_msg_no_wifi = com.mm.android.direct.toughdogphone.R.string.smartconfig_msg_no_wifi;
        public static final int smartconfig_next = com.mm.android.direct.toughdogphone.R.string.smartconfig_next;
        /**
         * Last entry of the holder. Entries are kept in ASCII name order, so a new id goes where
         * its name sorts.
         */
        public static final int solar_getdata_error = com.mm.android.direct.toughdogphone.R.string.solar_getdata_error;
    }

    /**
     * View ids to look up inside inflated layouts. R makes each id unique as a number, but a
     * screen can hold several views with one id: findViewById returns the first match under the
     * view it is called on, and null when none exists. The title_* ids here read the same R fields
     * as the other package's ViewIdRes, so they compare equal across the two.
     */
    public static final class ViewIdRes {
        /**
         * add_local_cloud_layout, add_to_cloud and add_to_local are view ids. The similarly named
         * device_add_only_to_cloud and device_add_only_to_local in StringRes2 are string ids of
         * another type.
         */
        public static final int add_local_cloud_layout = com.mm.android.direct.toughdogphone.R.id.add_local_cloud_layout;
        public static final int add_to_cloud = com.mm.android.direct.toughdogphone.R.id.add_to_cloud;
        public static final int add_to_local = com.mm.android.direct.toughdogphone.R.id.add_to_local;
        /**
         * Four addmode_* ids: dahua, ip, p2p and quick. A click handler that switches on the
         * clicked view's id can use them as case labels only if R's fields are compile-time
         * constants.
         */
        public static final int addmode_dahua = com.mm.android.direct.toughdogphone.R.id.addmode_dahua;
        public static final int addmode_ip = com.mm.android.direct.toughdogphone.R.id.addmode_ip;
        public static final int addmode_p2p = com.mm.android.direct.toughdogphone.R.id.addmode_p2p;
        public static final int addmode_quick = com.mm.android.direct.toughdogphone.R.id.addmode_quick;
        public static final int check_help = com.mm.android.direct.toughdogphone.R.id.check_help;
        public static final int config_layout = com.mm.android.direct.toughdogphone.R.id.config_layout;
        /**
         * countdown_view and loading_image are plain ints like every other entry. The type of view
         * each one names is set in the layout XML, so the cast after findViewById must match that
         * XML, or a ClassCastException follows at run time.
         */
        public static final int countdown_view = com.mm.android.direct.toughdogphone.R.id.countdown_view;
        public static final int device_listview = com.mm.android.direct.toughdogphone.R.id.device_listview;
        public static final int dh_scanview = com.mm.android.direct.toughdogphone.R.id.dh_scanview;
        public static final int display_password = com.mm.android.direct.toughdogphone.R.id.display_password;
        /**
         * enter_code and enter_code_next are two separate ids. Looking up one never returns the
         * view that carries the other.
         */
        public static final int enter_code = com.mm.android.direct.toughdogphone.R.id.enter_code;
        public static final int enter_code_next = com.mm.android.direct.toughdogphone.R.id.enter_code_next;
        public static final int error_layout = com.mm.android.direct.toughdogphone.R.id.error_layout;
        public static final int help_btn = com.mm.android.direct.toughdogphone.R.id.help_btn;
        public static final int input_sn_btn = com.mm.android.direct.toughdogphone.R.id.input_sn_btn;
        public static final int loading_image = com.mm.android.direct.toughdogphone.R.id.loading_image;
        /**
         * next, restart and retry are short generic names. If more than one view in the same tree
         * uses one of them, findViewById returns only the first.
         */
        public static final int next = com.mm.android.direct.toughdogphone.R.id.next;
        public static final int online_search_refresh = com.mm.android.direct.toughdogphone.R.id.online_search_refresh;
        /**
         * password_new_text and wifi_pwd are view ids. The text in those views comes from the user
         * at run time, not from a string resource here.
         */
        public static final int password_new_text = com.mm.android.direct.toughdogphone.R.id.password_new_text;
        /**
         * pop_add_root_view is also in the other package's ViewIdRes from the same R field, so
         * either constant finds the same view.
         */
        public static final int pop_add_root_view = com.mm.android.direct.toughdogphone.R.id.pop_add_root_view;
        public static final int restart = com.mm.android.direct.toughdogphone.R.id.restart;
        public static final int retry = com.mm.android.direct.toughdogphone.R.id.retry;
        public static final int scan_flashlight = com.mm.android.direct.toughdogphone.R.id.scan_flashlight;
        public static final int scanningarea_tip_img = com.mm.android.direct.toughdogphone.R.id.scanningarea_tip_img;
        public static final int search_error_layout = com.mm.android.direct.toughdogphone.R.id.search_error_layout;
        public static final int search_ok_layout = com.mm.android.direct.toughdogphone.R.id.search_ok_layout;
        /**
         * The two smartconfig_step1_* view ids share a prefix with
         * LayoutRes.smartconfig_step1_phone, but they are view ids, not layouts, and can't be
         * passed to inflate.
         */
        public static final int smartconfig_step1_go_set_wifi = com.mm.android.direct.toughdogphone.R.id.smartconfig_step1_go_set_wifi;
        public static final int smartconfig_step1_help = com.mm.android.direct.toughdogphone.R.id.smartconfig_step1_help;
        public static final int ssid = com.mm.android.direct.toughdogphone.R.id.ssid;
        /**
         * title_center, title_left_image, title_right_image and title_right_text appear in both
         * packages' ViewIdRes. The other package also repeats title_center and title_left_image in
         * its lowercase id holder and adds title_right_image2.
         */
        public static final int title_center = com.mm.android.direct.toughdogphone.R.id.title_center;
        public static final int title_left_image = com.mm.android.direct.toughdogphone.R.id.title_left_image;
        public static final int title_right_image = com.mm.android.direct.toughdogphone.R.id.title_right_image;
        public static final int title_right_text = com.mm.android.direct.toughdogphone.R.id.title_right_text;
        public static final int wifi_pwd = com.mm.android.direct.toughdogphone.R.id.wifi_pwd;
        public static final int wifi_step1_hotspot = com.mm.android.direct.toughdogphone.R.id.wifi_step1_hotspot;
        /**
         * Four wired_step* view ids. Passing one to LayoutInflater.inflate compiles, because all
         * ids are ints, but fails at run time with Resources.NotFoundException. The layouts of
         * similar name are in LayoutRes.
         */
        public static final int wired_step1_next = com.mm.android.direct.toughdogphone.R.id.wired_step1_next;
        public static final int wired_step2_next = com.mm.android.direct.toughdogphone.R.id.wired_step2_next;
        public static final int wired_step2_restart = com.mm.android.direct.toughdogphone.R.id.wired_step2_restart;
        public static final int wired_step2_try_again = com.mm.android.direct.toughdogphone.R.id.wired_step2_try_again;
    }
}
