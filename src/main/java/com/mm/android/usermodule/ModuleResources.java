/*
 * Republishes the resource ids of the module's generated R class as static int constants, grouped
 * into nested classes by resource kind, so callers write ModuleResources.<kind>.<name> instead of
 * R. There are two families of groups: lower-case ones (layout, id, string, drawable, color, anim,
 * style) and capitalised ones (Layout, Id, Strings, Drawable), and several capitalised entries
 * repeat a lower-case entry. Every field is assigned straight from the R field it names, so the
 * class keeps no state of its own and needs no call order. Each nested class is initialised on its
 * first use.
 */
package com.mm.android.usermodule;

/**
 * Resource ids of the user module, taken from its R. Both the lower-case and the capitalised
 * nested classes are used by the screens.
 */
public final class ModuleResources {

    /**
     * Private and empty so the class is never instantiated; it only serves as a namespace for the
     * static nested classes, which are reached without an instance.
     */
    private ModuleResources() {
    }

    /**
     * Layout resource ids, meant for LayoutInflater.inflate or Activity.setContentView. An int
     * from another group here, such as an R.id value, would match no layout and make the lookup
     * throw Resources.NotFoundException, so each entry must point into R.layout.
     */
    public static final class layout {
        /**
         * Each right-hand side must name an existing R field with its exact spelling, or the file
         * stops compiling once the resource is renamed or removed; the left-hand name is what
         * callers see. If R's fields are compile-time constants, javac copies the value into every
         * caller; otherwise the value is read from R when this nested class is first initialised.
         */
        public static final int activity_login_fingerprint = R.layout.activity_login_fingerprint;
        /**
         * Also declared in Layout from the same R field, so
         * ModuleResources.layout.common_progressdialog_layout ==
         * ModuleResources.Layout.common_progressdialog_layout always holds. Pointing one of them
         * at a different resource would give callers that use the other group a different layout.
         */
        public static final int common_progressdialog_layout = R.layout.common_progressdialog_layout;
        public static final int dmss_user_module_user_verification_step_1_fragment = R.layout.dmss_user_module_user_verification_step_1_fragment;
        public static final int dmss_user_module_user_verification_step_2_fragment = R.layout.dmss_user_module_user_verification_step_2_fragment;
        public static final int user_module_account_cancellation_failed_fragment = R.layout.user_module_account_cancellation_failed_fragment;
        public static final int user_module_account_info_export = R.layout.user_module_account_info_export;
        public static final int user_module_account_modify_nickname = R.layout.user_module_account_modify_nickname;
        public static final int user_module_activity_main_guide_fingerprint = R.layout.user_module_activity_main_guide_fingerprint;
        public static final int user_module_activity_setting_modify_password = R.layout.user_module_activity_setting_modify_password;
        public static final int user_module_common_activity = R.layout.user_module_common_activity;
        public static final int user_module_common_list_item = R.layout.user_module_common_list_item;
        public static final int user_module_dialog_image_valid_code = R.layout.user_module_dialog_image_valid_code;
        public static final int user_module_fragment_fingerprint_identify = R.layout.user_module_fragment_fingerprint_identify;
        public static final int user_module_user_change_step_2_fragment = R.layout.user_module_user_change_step_2_fragment;
        public static final int user_module_user_country_fragment = R.layout.user_module_user_country_fragment;
        public static final int user_module_user_verification_activity = R.layout.user_module_user_verification_activity;
    }

    /**
     * Second layout group with four entries, of which only common_progressdialog_layout overlaps
     * with layout. The two classes are independent, so an id added to one is not reachable through
     * the other, and a caller must name the class that declares it.
     */
    public static final class Layout {
        public static final int common_progressdialog_layout = R.layout.common_progressdialog_layout;
        public static final int user_module_activity_account_cancellation = R.layout.user_module_activity_account_cancellation;
        public static final int user_module_fragment_account_cancellation = R.layout.user_module_fragment_account_cancellation;
        /**
         * Exists only in Layout; naming it through ModuleResources.layout does not compile.
         */
        public static final int user_module_progress_dialog = R.layout.user_module_progress_dialog;
    }

    /**
     * View ids for findViewById on an inflated root or an activity. An id resolves to a view only
     * if the inflated layout contains a view declaring it; otherwise findViewById returns null.
     * Being listed here says nothing about which layout holds the id.
     */
    public static final class id {
        public static final int acc_modify_nickname_confirm = R.id.acc_modify_nickname_confirm;
        public static final int account_info_account_tv = R.id.account_info_account_tv;
        public static final int account_info_country_tv = R.id.account_info_country_tv;
        public static final int account_info_device_list_lv = R.id.account_info_device_list_lv;
        public static final int account_info_head_img = R.id.account_info_head_img;
        public static final int account_password = R.id.account_password;
        public static final int account_username = R.id.account_username;
        public static final int account_username_icon = R.id.account_username_icon;
        public static final int back_to_login = R.id.back_to_login;
        public static final int change_method = R.id.change_method;
        public static final int comment = R.id.comment;
        public static final int common_title = R.id.common_title;
        public static final int country_button = R.id.country_button;
        public static final int country_button_layout = R.id.country_button_layout;
        public static final int country_tip = R.id.country_tip;
        public static final int decode_pb = R.id.decode_pb;
        public static final int decode_switch = R.id.decode_switch;
        public static final int error_tip = R.id.error_tip;
        public static final int et_user_input = R.id.et_user_input;
        public static final int et_valid_code = R.id.et_valid_code;
        public static final int finger_switch = R.id.finger_switch;
        public static final int fp_btn = R.id.fp_btn;
        public static final int fp_content = R.id.fp_content;
        public static final int fp_icon = R.id.fp_icon;
        public static final int fp_tv_message = R.id.fp_tv_message;
        public static final int fp_tv_title = R.id.fp_tv_title;
        public static final int has_bind_dev_rl = R.id.has_bind_dev_rl;
        public static final int head_img = R.id.head_img;
        public static final int image_code_progressbar = R.id.image_code_progressbar;
        public static final int is_open_platform_user_rl = R.id.is_open_platform_user_rl;
        public static final int iv_fingerprint = R.id.iv_fingerprint;
        public static final int iv_valid_image = R.id.iv_valid_image;
        public static final int list_item = R.id.list_item;
        public static final int num_two = R.id.num_two;
        public static final int protocol = R.id.protocol;
        public static final int protocol_iv = R.id.protocol_iv;
        public static final int protocol_layout = R.id.protocol_layout;
        public static final int protocol_url = R.id.protocol_url;
        public static final int reg_devide_line_below_passwd = R.id.reg_devide_line_below_passwd;
        public static final int reg_devide_line_below_username = R.id.reg_devide_line_below_username;
        /**
         * Named exactly after R.id.regiser_button. Renaming this constant means changing every
         * caller, while renaming the view id in XML means changing this right-hand side as well.
         */
        public static final int regiser_button = R.id.regiser_button;
        public static final int setting_allow_finger_login = R.id.setting_allow_finger_login;
        public static final int setting_allow_lc_decode = R.id.setting_allow_lc_decode;
        public static final int setting_history_login_record = R.id.setting_history_login_record;
        public static final int setting_modify_password = R.id.setting_modify_password;
        public static final int show_area = R.id.show_area;
        public static final int submit_button = R.id.submit_button;
        public static final int tip = R.id.tip;
        public static final int title = R.id.title;
        public static final int title_back = R.id.title_back;
        public static final int title_center = R.id.title_center;
        public static final int title_direct_btn = R.id.title_direct_btn;
        public static final int title_left_image = R.id.title_left_image;
        public static final int title_login = R.id.title_login;
        public static final int title_name = R.id.title_name;
        public static final int title_right_text = R.id.title_right_text;
        public static final int title_root = R.id.title_root;
        public static final int tv_allow_lc_decode = R.id.tv_allow_lc_decode;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_cancel_fp = R.id.tv_cancel_fp;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_error_tip = R.id.tv_error_tip;
        public static final int tv_open_fp = R.id.tv_open_fp;
        public static final int tv_refresh_image = R.id.tv_refresh_image;
        public static final int use_pwd_login = R.id.use_pwd_login;
        public static final int user_account = R.id.user_account;
        public static final int user_account_apply_export = R.id.user_account_apply_export;
        public static final int valide_code_tip = R.id.valide_code_tip;
        public static final int vciv_code_input = R.id.vciv_code_input;
        public static final int waiting_progressbar = R.id.waiting_progressbar;
    }

    /**
     * Three view ids. comment and title hold the same ints as id.comment and id.title because both
     * read the same R fields, so in a given hierarchy either constant finds the same view.
     */
    public static final class Id {
        public static final int comment = R.id.comment;
        public static final int title = R.id.title;
        public static final int user_module_cancellation_apply = R.id.user_module_cancellation_apply;
    }

    /**
     * String resource ids. The int is an id, not text: it must go through Context.getString or an
     * overload that takes a resource id, such as TextView.setText(int). Converting it with
     * String.valueOf would show the number itself.
     */
    public static final class string {
        public static final int common_alert_hint = R.string.common_alert_hint;
        public static final int common_button_cancel = R.string.common_button_cancel;
        public static final int common_button_close = R.string.common_button_close;
        public static final int common_button_confirm = R.string.common_button_confirm;
        public static final int common_button_know = R.string.common_button_know;
        public static final int common_button_open = R.string.common_button_open;
        public static final int common_button_setting = R.string.common_button_setting;
        public static final int common_password_inconformity_rules = R.string.common_password_inconformity_rules;
        public static final int common_save = R.string.common_save;
        public static final int dev_msg_username_null = R.string.dev_msg_username_null;
        public static final int device_password_rule = R.string.device_password_rule;
        public static final int door_db_tip_go_login = R.string.door_db_tip_go_login;
        public static final int mobile_common_media_play_common_image_valid_error = R.string.mobile_common_media_play_common_image_valid_error;
        public static final int terms_Conditions = R.string.terms_Conditions;
        /**
         * Repeated in Strings from the same R field, so both constants are equal.
         */
        public static final int user_account_cancellation = R.string.user_account_cancellation;
        public static final int user_account_common_none = R.string.user_account_common_none;
        public static final int user_account_info_export = R.string.user_account_info_export;
        public static final int user_account_info_update_failed = R.string.user_account_info_update_failed;
        public static final int user_account_info_update_success = R.string.user_account_info_update_success;
        public static final int user_account_info_username = R.string.user_account_info_username;
        public static final int user_account_safe_account_and_security = R.string.user_account_safe_account_and_security;
        public static final int user_account_safe_determine_the_closure = R.string.user_account_safe_determine_the_closure;
        public static final int user_account_safe_do_you_close_fingerprint_login = R.string.user_account_safe_do_you_close_fingerprint_login;
        public static final int user_account_safe_fingerprint_login = R.string.user_account_safe_fingerprint_login;
        public static final int user_account_safe_fingerprint_login_close_success = R.string.user_account_safe_fingerprint_login_close_success;
        public static final int user_account_safe_fingerprint_try_again = R.string.user_account_safe_fingerprint_try_again;
        public static final int user_account_safe_fingerprint_verify_failed = R.string.user_account_safe_fingerprint_verify_failed;
        public static final int user_fingerprint_app_fingerprint_login = R.string.user_fingerprint_app_fingerprint_login;
        public static final int user_fingerprint_do_you_open_fingerprint_login = R.string.user_fingerprint_do_you_open_fingerprint_login;
        public static final int user_fingerprint_not_support_fingerprint = R.string.user_fingerprint_not_support_fingerprint;
        public static final int user_fingerprint_open_fingerprint_login_help_hints = R.string.user_fingerprint_open_fingerprint_login_help_hints;
        public static final int user_forget_pwd_forget_pwd = R.string.user_forget_pwd_forget_pwd;
        public static final int user_forget_pwd_forget_pwd_success = R.string.user_forget_pwd_forget_pwd_success;
        public static final int user_forget_pwd_get_password_by_email = R.string.user_forget_pwd_get_password_by_email;
        public static final int user_forget_pwd_get_password_by_phone = R.string.user_forget_pwd_get_password_by_phone;
        public static final int user_register_or_forget_pwd_please_input_email = R.string.user_register_or_forget_pwd_please_input_email;
        public static final int user_register_or_forget_pwd_please_input_phone = R.string.user_register_or_forget_pwd_please_input_phone;
        public static final int user_register_privacy_policy = R.string.user_register_privacy_policy;
        public static final int user_register_register_failed_for_exist_phone = R.string.user_register_register_failed_for_exist_phone;
        public static final int user_register_register_account = R.string.user_register_register_account;
        public static final int user_register_register_failed_and_login_now = R.string.user_register_register_failed_and_login_now;
        public static final int user_register_register_failed_for_exist_email = R.string.user_register_register_failed_for_exist_email;
        public static final int user_register_register_success = R.string.user_register_register_success;
        public static final int user_register_service_policy = R.string.user_register_service_policy;
        public static final int user_touch_login_not_using_touch_id = R.string.user_touch_login_not_using_touch_id;
        public static final int user_touch_login_please_login_using_pwd_for_too_many_failed_attempts = R.string.user_touch_login_please_login_using_pwd_for_too_many_failed_attempts;
        public static final int user_touch_login_please_turn_on_touch_id_in_system_settings = R.string.user_touch_login_please_turn_on_touch_id_in_system_settings;
        public static final int user_touch_login_please_verify_touch_id = R.string.user_touch_login_please_verify_touch_id;
        /**
         * These two and Strings.user_account_valid_code_sent_to_email_address are separate R
         * fields; similar names do not make their values equal.
         */
        public static final int user_verify_valid_code_valid_code_sent_to_email_address = R.string.user_verify_valid_code_valid_code_sent_to_email_address;
        public static final int user_verify_valid_code_valid_code_sent_to_phone_number = R.string.user_verify_valid_code_valid_code_sent_to_phone_number;
    }

    /**
     * Four more string ids. user_account_cancellation repeats the string group's entry, while the
     * other three exist only here.
     */
    public static final class Strings {
        /**
         * mobile_common_cancel and mobile_common_confirm read different R fields from
         * string.common_button_cancel and string.common_button_confirm, so their ids differ.
         */
        public static final int mobile_common_cancel = R.string.mobile_common_cancel;
        public static final int mobile_common_confirm = R.string.mobile_common_confirm;
        public static final int user_account_cancellation = R.string.user_account_cancellation;
        public static final int user_account_valid_code_sent_to_email_address = R.string.user_account_valid_code_sent_to_email_address;
    }

    /**
     * Drawable ids, for calls such as ImageView.setImageResource, View.setBackgroundResource or
     * ContextCompat.getDrawable.
     */
    public static final class drawable {
        public static final int me_softkey_choice_h = R.drawable.me_softkey_choice_h;
        public static final int me_softkey_choice_n1 = R.drawable.me_softkey_choice_n1;
        public static final int user_module_btn_fingerprint_small = R.drawable.user_module_btn_fingerprint_small;
        /**
         * Same value as Drawable.user_module_title_back, since both read
         * R.drawable.user_module_title_back.
         */
        public static final int user_module_title_back = R.drawable.user_module_title_back;
    }

    /**
     * Single entry that repeats drawable.user_module_title_back; either constant yields the same
     * drawable.
     */
    public static final class Drawable {
        public static final int user_module_title_back = R.drawable.user_module_title_back;
    }

    /**
     * Color resource ids, not ARGB values. Resolve them with ContextCompat.getColor or
     * Resources.getColor before they reach setTextColor(int) or setBackgroundColor(int); passed
     * directly, the id's bits would be read as a colour.
     */
    public static final class color {
        public static final int color_common_all_list_line_bg = R.color.color_common_all_list_line_bg;
        public static final int color_common_body_main_text = R.color.color_common_body_main_text;
        public static final int color_common_body_pop_text = R.color.color_common_body_pop_text;
        public static final int color_common_btn_main_bg_n = R.color.color_common_btn_main_bg_n;
    }

    /**
     * Animation resource ids, usable with AnimationUtils.loadAnimation or
     * Activity.overridePendingTransition. In overridePendingTransition the first argument is the
     * entering animation and the second the exiting one, so swapping a pair swaps which screen
     * each animation applies to.
     */
    public static final class anim {
        public static final int user_module_slide_in_right = R.anim.user_module_slide_in_right;
        public static final int user_module_slide_left_back_in = R.anim.user_module_slide_left_back_in;
        public static final int user_module_slide_out_left = R.anim.user_module_slide_out_left;
        public static final int user_module_slide_right_back_out = R.anim.user_module_slide_right_back_out;
    }

    /**
     * Style resource id, which can serve as a theme argument such as the themeResId of
     * Dialog(Context, int).
     */
    public static final class style {
        public static final int user_module_checks_dialog = R.style.user_module_checks_dialog;
    }
}
