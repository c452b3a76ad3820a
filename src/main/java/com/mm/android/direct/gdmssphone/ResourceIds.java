/*
 * Gives the settings screens stable names for the view ids and the styleable they look up, each
 * copied from the app's generated R in the toughdogphone package. Callers read them as
 * ResourceIds.ViewIds.x instead of importing that R, so only this class depends on where the
 * resources are generated. Every constant equals its R counterpart: a view that a screen finds
 * through here needs a matching line, and removing its id from the layouts breaks compilation here
 * first.
 */
package com.mm.android.direct.gdmssphone;

import com.mm.android.direct.toughdogphone.R;

/**
 * Resource ids the settings screens and views look up through this holder; each one is the
 * generated R constant of the same name.
 */
public final class ResourceIds {

    /**
     * Private so the holder is never instantiated; it only carries nested constant classes.
     */
    private ResourceIds() {
    }

    /**
     * View ids for findViewById and similar lookups. The names match the layout ids one for one
     * and are listed in alphabetical order, which makes a missing or duplicate name easy to spot.
     */
    public static final class ViewIds {
        private ViewIds() {
        }

        public static final int about = R.id.about;
        public static final int alexa = R.id.alexa;
        public static final int auto_playback = R.id.auto_playback;
        public static final int build_date = R.id.build_date;
        public static final int ccpa_privacy_notice = R.id.ccpa_privacy_notice;
        public static final int check_tool = R.id.check_tool;
        public static final int country_select_change = R.id.country_select_change;
        public static final int debug_container = R.id.debug_container;
        public static final int debug_switch = R.id.debug_switch;
        public static final int declare = R.id.declare;
        /**
         * The default_* ids come in sets per option (alarm, door, door access, home, preview): the
         * item, its _img and its _layout, and preview also has a _text, so a new option needs the
         * full set here.
         */
        public static final int default_alarm = R.id.default_alarm;
        public static final int default_alarm_img = R.id.default_alarm_img;
        public static final int default_alarm_layout = R.id.default_alarm_layout;
        public static final int default_door = R.id.default_door;
        public static final int default_door_access = R.id.default_door_access;
        public static final int default_door_access_img = R.id.default_door_access_img;
        public static final int default_door_access_layout = R.id.default_door_access_layout;
        public static final int default_door_img = R.id.default_door_img;
        public static final int default_door_layout = R.id.default_door_layout;
        public static final int default_home = R.id.default_home;
        public static final int default_home_img = R.id.default_home_img;
        public static final int default_home_layout = R.id.default_home_layout;
        public static final int default_page_tips = R.id.default_page_tips;
        public static final int default_preview = R.id.default_preview;
        public static final int default_preview_img = R.id.default_preview_img;
        public static final int default_preview_layout = R.id.default_preview_layout;
        public static final int default_preview_text = R.id.default_preview_text;
        /**
         * Like every entry, this name must match its R.id field character for character, so it
         * changes only together with the layout id.
         */
        public static final int disturb_message_remind_contianer = R.id.disturb_message_remind_contianer;
        public static final int disturb_message_remind_layout = R.id.disturb_message_remind_layout;
        public static final int feed_back = R.id.feed_back;
        public static final int general_setting = R.id.general_setting;
        public static final int google_home = R.id.google_home;
        public static final int help = R.id.help;
        public static final int help_des = R.id.help_des;
        public static final int local_cfg_hard_decoding_checkbox = R.id.local_cfg_hard_decoding_checkbox;
        public static final int local_config = R.id.local_config;
        public static final int log_enter = R.id.log_enter;
        public static final int login_area = R.id.login_area;
        public static final int logined_icon = R.id.logined_icon;
        public static final int logined_layout = R.id.logined_layout;
        public static final int logined_name = R.id.logined_name;
        public static final int logining_btn = R.id.logining_btn;
        public static final int logining_layout = R.id.logining_layout;
        public static final int memory_playback = R.id.memory_playback;
        public static final int more_func = R.id.more_func;
        public static final int new_fun_introduction = R.id.new_fun_introduction;
        public static final int privacy_policy = R.id.privacy_policy;
        public static final int pwd_protect = R.id.pwd_protect;
        public static final int registration_agreement = R.id.registration_agreement;
        public static final int registration_agreement_line = R.id.registration_agreement_line;
        public static final int registration_agreement_text = R.id.registration_agreement_text;
        public static final int remind_switch = R.id.remind_switch;
        public static final int rl_open_source_info = R.id.rl_open_source_info;
        public static final int select_device = R.id.select_device;
        /**
         * The setting_* ids pair each row with a _value id for the same setting, so adding a
         * setting adds two lines.
         */
        public static final int setting_capture_mode = R.id.setting_capture_mode;
        public static final int setting_capture_mode_value = R.id.setting_capture_mode_value;
        public static final int setting_denoise = R.id.setting_denoise;
        public static final int setting_denoise_value = R.id.setting_denoise_value;
        public static final int setting_preplayback_time = R.id.setting_preplayback_time;
        public static final int setting_preplayback_time_value = R.id.setting_preplayback_time_value;
        public static final int setting_ptz = R.id.setting_ptz;
        public static final int setting_ptz_value = R.id.setting_ptz_value;
        public static final int setting_push_time = R.id.setting_push_time;
        public static final int setting_push_time_value = R.id.setting_push_time_value;
        public static final int sys_msg = R.id.sys_msg;
        /**
         * The time section has three ids (layout, tip and value), kept together like the other
         * grouped rows.
         */
        public static final int time_section_layout = R.id.time_section_layout;
        public static final int time_section_tip = R.id.time_section_tip;
        public static final int time_section_value = R.id.time_section_value;
        public static final int tips = R.id.tips;
        public static final int title = R.id.title;
        public static final int title_center = R.id.title_center;
        public static final int title_left_image = R.id.title_left_image;
        public static final int title_right_image = R.id.title_right_image;
        public static final int user_experience = R.id.user_experience;
        public static final int user_experience_checkbox = R.id.user_experience_checkbox;
        public static final int user_protect_guide = R.id.user_protect_guide;
        public static final int version = R.id.version;
    }

    /**
     * The lower-case name mirrors the generated R.styleable, so call sites read the same as they
     * would with R.
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * Attribute array of the DHLine declare-styleable, passed to obtainStyledAttributes. Only
         * the array is republished here, not its attribute indexes.
         */
        public static final int[] DHLine = R.styleable.DHLine;
    }
}
