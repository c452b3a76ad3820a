/*
 * Maps every resource the message module refers to onto a named int constant, grouped by resource
 * kind into static nested holder classes, with each value read straight from the generated R class
 * of this package. Callers read a holder field instead of R and hand the int to an Android API
 * that turns it into text, a color, a drawable, an inflated layout or a found view. Several kinds
 * have two holders whose names differ only in letter case, such as Drawable and drawable, Id and
 * id, or Strings and string, and where a name appears in both, the two fields read the same R
 * field and so hold equal values. No state exists beyond these constants, and no call order is
 * needed.
 */
package com.mm.android.messagemodule;

/**
 * Resource ids of the message module, each taken from the generated R, under the holder names the
 * module's classes use.
 */
public final class MessageModuleResources {
    /**
     * Private and empty, so the outer class can't be instantiated from other classes; it serves
     * only as a namespace, and every use goes through a nested holder's static fields.
     */
    private MessageModuleResources() {
    }

    /**
     * Animation resource ids, the kind taken by APIs such as AnimationUtils.loadAnimation or
     * Activity.overridePendingTransition, which read the XML animation when called; the lowercase
     * anim holder further down carries two other ids, and none of the four names overlap.
     */
    public static final class Anim {
        public static final int abc_slide_out_bottom = R.anim.abc_slide_out_bottom;
        public static final int message_module_date_view_slide_out = R.anim.message_module_date_view_slide_out;
    }

    /**
     * Array resource ids; the int is only a handle, and Resources.getStringArray or getIntArray,
     * matching how the array is declared, returns the elements in their declared order.
     */
    public static final class ArrayRes {
        public static final int push_display_type = R.array.push_display_type;
        public static final int push_storage_type = R.array.push_storage_type;
        /**
         * Shares its name with Id.push_type and Strings.push_type but reads R.array, so its value
         * differs from both: Android packs the resource type into each id, and a lookup needs the
         * API that matches that type.
         */
        public static final int push_type = R.array.push_type;
    }

    /**
     * Color resource ids, not ARGB values: an id passed where a color int is expected, such as
     * TextView.setTextColor(int), is read as a raw color and draws a wrong shade, so each one goes
     * through ContextCompat.getColor or Resources.getColor first, which also picks the variant for
     * the current theme or night mode.
     */
    public static final class Color {
        public static final int color_common_all_list_bg_n = R.color.color_common_all_list_bg_n;
        public static final int color_common_all_page_bg = R.color.color_common_all_page_bg;
        public static final int color_common_btn_main_bg_n = R.color.color_common_btn_main_bg_n;
        public static final int color_common_control_normal_video_bg = R.color.color_common_control_normal_video_bg;
        public static final int color_common_control_smart_video_bg = R.color.color_common_control_smart_video_bg;
        public static final int color_common_level2_text = R.color.color_common_level2_text;
        public static final int color_common_main_text = R.color.color_common_main_text;
        public static final int color_common_nav_text = R.color.color_common_nav_text;
        public static final int color_common_prompt_text_warning = R.color.color_common_prompt_text_warning;
    }

    /**
     * Drawable resource ids, resolved with ContextCompat.getDrawable, Resources.getDrawable or
     * ImageView.setImageResource; Resources may cache drawable state, so a drawable that gets
     * mutated should be mutate()d first to keep the change off other users of the same id.
     */
    public static final class Drawable {
        public static final int message_module_body_picture = R.drawable.message_module_body_picture;
        public static final int message_module_message_system_list_item_divider = R.drawable.message_module_message_system_list_item_divider;
        /**
         * Also present in Drawable2; both fields read R.drawable.mobile_common_title_back, so
         * either one gives the same id.
         */
        public static final int mobile_common_title_back = R.drawable.mobile_common_title_back;
    }

    /**
     * A second drawable holder; it repeats color_livepreview_pop_item_down_selector,
     * color_livepreview_pop_item_middle_selector, common_body_next_n, title_back_btn_s and
     * title_btn_back from the lowercase drawable holder and mobile_common_title_back from
     * Drawable, and each repeated pair holds one value because both read the same R field. Each
     * nested holder is a separate class that is initialized on its own, on first access to a field
     * that isn't a compile-time constant, so reading Drawable2 doesn't initialize Drawable.
     */
    public static final class Drawable2 {
        public static final int alarm_body_no_picture_n = R.drawable.alarm_body_no_picture_n;
        public static final int cameralist_list_bg_selector = R.drawable.cameralist_list_bg_selector;
        public static final int color_livepreview_pop_item_down_selector = R.drawable.color_livepreview_pop_item_down_selector;
        public static final int color_livepreview_pop_item_middle_selector = R.drawable.color_livepreview_pop_item_middle_selector;
        public static final int common_body_check_selector = R.drawable.common_body_check_selector;
        public static final int common_body_next_n = R.drawable.common_body_next_n;
        public static final int common_list_alrambox_n = R.drawable.common_list_alrambox_n;
        public static final int common_list_livepreview_n = R.drawable.common_list_livepreview_n;
        public static final int common_list_vto_n = R.drawable.common_list_vto_n;
        public static final int devicemanager_arrow_select = R.drawable.devicemanager_arrow_select;
        public static final int message_cover_ad2 = R.drawable.message_cover_ad2;
        public static final int message_eventlist_face = R.drawable.message_eventlist_face;
        public static final int message_module_common_cover_locked_small = R.drawable.message_module_common_cover_locked_small;
        public static final int message_module_common_defaultcover_small = R.drawable.message_module_common_defaultcover_small;
        public static final int message_module_common_defaultpage_nonetwork = R.drawable.message_module_common_defaultpage_nonetwork;
        public static final int message_module_home_icon__lock_silvery = R.drawable.message_module_home_icon__lock_silvery;
        public static final int message_module_home_icon__we1 = R.drawable.message_module_home_icon__we1;
        public static final int message_module_home_icon__wl1 = R.drawable.message_module_home_icon__wl1;
        public static final int message_module_home_icon__ws1 = R.drawable.message_module_home_icon__ws1;
        public static final int message_module_home_icon_wd1 = R.drawable.message_module_home_icon_wd1;
        public static final int message_module_home_icon_wm1 = R.drawable.message_module_home_icon_wm1;
        public static final int message_module_home_icon_wp2 = R.drawable.message_module_home_icon_wp2;
        public static final int message_module_home_icon_wp3 = R.drawable.message_module_home_icon_wp3;
        public static final int message_module_message_cover_alarmsystem = R.drawable.message_module_message_cover_alarmsystem;
        public static final int message_module_message_cover_detector = R.drawable.message_module_message_cover_detector;
        public static final int message_module_message_cover_firedetector = R.drawable.message_module_message_cover_firedetector;
        public static final int message_module_message_cover_lock = R.drawable.message_module_message_cover_lock;
        public static final int message_module_message_cover_pir = R.drawable.message_module_message_cover_pir;
        public static final int message_module_message_cover_wd1 = R.drawable.message_module_message_cover_wd1;
        public static final int message_module_message_cover_we1 = R.drawable.message_module_message_cover_we1;
        public static final int message_module_message_cover_wl1 = R.drawable.message_module_message_cover_wl1;
        public static final int message_module_message_cover_wm1 = R.drawable.message_module_message_cover_wm1;
        public static final int message_module_message_cover_wp2 = R.drawable.message_module_message_cover_wp2;
        public static final int message_module_message_cover_wp3 = R.drawable.message_module_message_cover_wp3;
        public static final int message_module_message_cover_ws1 = R.drawable.message_module_message_cover_ws1;
        public static final int message_no_subscribe_image_bg = R.drawable.message_no_subscribe_image_bg;
        public static final int mobile_common_title_back = R.drawable.mobile_common_title_back;
        public static final int title_back_btn_s = R.drawable.title_back_btn_s;
        public static final int title_btn_back = R.drawable.title_btn_back;
    }

    /**
     * View ids for findViewById on an inflated layout or activity. R.id holds one value per name
     * across all layouts, so the same field finds a view in any layout that declares that id, and
     * findViewById returns null when the current view tree has no such view. These ids are
     * assigned by the build and can change between builds, so they belong in memory only, never in
     * saved state or storage that outlives the app version. A static final int is a compile-time
     * constant, usable as a switch case label, only when its initializer is one, so that depends
     * on how the R fields are generated.
     */
    public static final class Id {
        public static final int alarm_device_search_layout = R.id.alarm_device_search_layout;
        public static final int alarm_message_date_view = R.id.alarm_message_date_view;
        public static final int alarm_message_viewpager = R.id.alarm_message_viewpager;
        public static final int alarm_record_image = R.id.alarm_record_image;
        public static final int alarmtype_listview = R.id.alarmtype_listview;
        public static final int big_pic = R.id.big_pic;
        public static final int capture_pic = R.id.capture_pic;
        public static final int car_number = R.id.car_number;
        public static final int car_type = R.id.car_type;
        public static final int channel_name = R.id.channel_name;
        public static final int channel_name_tv = R.id.channel_name_tv;
        public static final int cloud = R.id.cloud;
        public static final int cloud_mode = R.id.cloud_mode;
        public static final int comment = R.id.comment;
        public static final int common_list = R.id.common_list;
        public static final int common_text = R.id.common_text;
        /**
         * Same name as Strings.dataBase_pic but read from R.id, so the two ints differ; the view
         * id goes to findViewById and the string id to getString, never the other way round.
         */
        public static final int dataBase_pic = R.id.dataBase_pic;
        public static final int database_name = R.id.database_name;
        public static final int delete_checkbox = R.id.delete_checkbox;
        public static final int device_arrow = R.id.device_arrow;
        public static final int device_icon = R.id.device_icon;
        public static final int device_item_desc = R.id.device_item_desc;
        public static final int device_listview = R.id.device_listview;
        public static final int device_manager_add_device_type_layout = R.id.device_manager_add_device_type_layout;
        public static final int device_name = R.id.device_name;
        public static final int device_push_desc = R.id.device_push_desc;
        public static final int device_push_icon = R.id.device_push_icon;
        public static final int device_push_logo = R.id.device_push_logo;
        public static final int device_push_prompt = R.id.device_push_prompt;
        public static final int device_push_state = R.id.device_push_state;
        public static final int device_push_switch = R.id.device_push_switch;
        public static final int device_state = R.id.device_state;
        public static final int devicemanager_refresh_layout = R.id.devicemanager_refresh_layout;
        /**
         * One of a pair with devide_line_below_video; the spelling is part of the R field name,
         * and the reference only compiles if it matches the generated field exactly.
         */
        public static final int devide_line_below_live = R.id.devide_line_below_live;
        public static final int devide_line_below_video = R.id.devide_line_below_video;
        public static final int dissmiss = R.id.dissmiss;
        public static final int error_tip_iv = R.id.error_tip_iv;
        public static final int error_tip_tv = R.id.error_tip_tv;
        public static final int facedb_spinner_list = R.id.facedb_spinner_list;
        public static final int fragment_content = R.id.fragment_content;
        public static final int highorlow = R.id.highorlow;
        public static final int icon_badge_view = R.id.icon_badge_view;
        public static final int icon_view = R.id.icon_view;
        public static final int ignore_tv = R.id.ignore_tv;
        public static final int include_menu = R.id.include_menu;
        public static final int layout_center = R.id.layout_center;
        public static final int left_select_all = R.id.left_select_all;
        public static final int line = R.id.line;
        public static final int linkage_camera_list = R.id.linkage_camera_list;
        public static final int linkage_scrollview = R.id.linkage_scrollview;
        public static final int live = R.id.live;
        public static final int livepreview_tv = R.id.livepreview_tv;
        public static final int ll_lorreno_tip = R.id.ll_lorreno_tip;
        public static final int local = R.id.local;
        public static final int local_mode = R.id.local_mode;
        public static final int lorreno_shop = R.id.lorreno_shop;
        public static final int main = R.id.main;
        public static final int menu_delete_btn = R.id.menu_delete_btn;
        public static final int menu_mark_btn = R.id.menu_mark_btn;
        public static final int message_module_image_url = R.id.message_module_image_url;
        public static final int message_module_login = R.id.message_module_login;
        public static final int message_module_password = R.id.message_module_password;
        public static final int message_time_tv = R.id.message_time_tv;
        public static final int message_title_tv = R.id.message_title_tv;
        public static final int message_tv = R.id.message_tv;
        public static final int motion_switch_error = R.id.motion_switch_error;
        public static final int motion_switch_progressbar = R.id.motion_switch_progressbar;
        public static final int msg_time = R.id.msg_time;
        public static final int null_message_lv = R.id.null_message_lv;
        public static final int ori_loss = R.id.ori_loss;
        public static final int original_pic = R.id.original_pic;
        /**
         * Shares its name with Strings.person_name; the resource type packed into each id keeps
         * the two values apart, so they can't be swapped.
         */
        public static final int person_name = R.id.person_name;
        public static final int pic_area = R.id.pic_area;
        public static final int playback = R.id.playback;
        public static final int progressBar1 = R.id.progressBar1;
        public static final int push_all_message = R.id.push_all_message;
        public static final int push_box_message = R.id.push_box_message;
        public static final int push_box_message_layout = R.id.push_box_message_layout;
        public static final int push_camera_message = R.id.push_camera_message;
        public static final int push_config_device_name = R.id.push_config_device_name;
        public static final int push_config_enable_img = R.id.push_config_enable_img;
        public static final int push_config_pushtype_layout = R.id.push_config_pushtype_layout;
        public static final int push_config_pushtype_text = R.id.push_config_pushtype_text;
        public static final int push_content = R.id.push_content;
        public static final int push_enable_config_motion_img = R.id.push_enable_config_motion_img;
        public static final int push_enable_config_motion_layout = R.id.push_enable_config_motion_layout;
        public static final int push_enable_config_smd_img = R.id.push_enable_config_smd_img;
        public static final int push_enable_config_smd_layout = R.id.push_enable_config_smd_layout;
        public static final int push_top = R.id.push_top;
        /**
         * A view id; ArrayRes.push_type and Strings.push_type have the same name but belong to
         * other resource types and hold other values.
         */
        public static final int push_type = R.id.push_type;
        public static final int push_vto_message = R.id.push_vto_message;
        public static final int read_tag = R.id.read_tag;
        public static final int refresh_layout = R.id.refresh_layout;
        /**
         * Same name as Strings.similarity, different resource type and value; the string id gives
         * the label text, this one locates the view.
         */
        public static final int similarity = R.id.similarity;
        public static final int small_area = R.id.small_area;
        public static final int small_pic = R.id.small_pic;
        public static final int smd_switch_error = R.id.smd_switch_error;
        public static final int smd_switch_progressbar = R.id.smd_switch_progressbar;
        public static final int swipe = R.id.swipe;
        public static final int switch_open_layout = R.id.switch_open_layout;
        public static final int system_msg_time_tv = R.id.system_msg_time_tv;
        public static final int system_msg_title_tv = R.id.system_msg_title_tv;
        public static final int tabs_title_center = R.id.tabs_title_center;
        public static final int tag_live = R.id.tag_live;
        public static final int tag_live_tv = R.id.tag_live_tv;
        public static final int tag_parent = R.id.tag_parent;
        public static final int tag_photo = R.id.tag_photo;
        public static final int tag_video = R.id.tag_video;
        public static final int tag_video_tv = R.id.tag_video_tv;
        public static final int temper_num = R.id.temper_num;
        public static final int time = R.id.time;
        public static final int time_section_layout = R.id.time_section_layout;
        public static final int time_section_value = R.id.time_section_value;
        public static final int time_tv = R.id.time_tv;
        public static final int title = R.id.title;
        public static final int title_back = R.id.title_back;
        public static final int title_center = R.id.title_center;
        public static final int title_delete = R.id.title_delete;
        public static final int title_filter = R.id.title_filter;
        public static final int title_layout = R.id.title_layout;
        public static final int title_left_image = R.id.title_left_image;
        public static final int title_right_image = R.id.title_right_image;
        public static final int title_right_real_txt = R.id.title_right_real_txt;
        public static final int title_right_text = R.id.title_right_text;
        public static final int title_right_txt = R.id.title_right_txt;
        public static final int title_rightex_image2 = R.id.title_rightex_image2;
        public static final int title_subscribe = R.id.title_subscribe;
        public static final int title_tv = R.id.title_tv;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_content_img = R.id.tv_content_img;
        public static final int tv_content_time = R.id.tv_content_time;
        public static final int tv_content_title = R.id.tv_content_title;
        public static final int unknow_message_num = R.id.unknow_message_num;
        public static final int unknow_new_layout = R.id.unknow_new_layout;
        public static final int video_message_empty = R.id.video_message_empty;
        public static final int video_msg_time_tv = R.id.video_msg_time_tv;
        public static final int video_msg_title_tv = R.id.video_msg_title_tv;
    }

    /**
     * Layout resource ids for setContentView or LayoutInflater.inflate; each inflate call builds a
     * new view tree, so two inflations of one id give distinct view objects whose view ids are
     * equal. common_progressdialog_layout, message_module_alarm_manager_filter_type_pop and
     * message_module_device_item are repeated in the lowercase layout holder with equal values.
     */
    public static final class Layout {
        public static final int common_progressdialog_layout = R.layout.common_progressdialog_layout;
        public static final int message_module_activity_alarm_message = R.layout.message_module_activity_alarm_message;
        public static final int message_module_activity_message = R.layout.message_module_activity_message;
        public static final int message_module_activity_msg_alarm_peripheral = R.layout.message_module_activity_msg_alarm_peripheral;
        public static final int message_module_activity_system_message_content = R.layout.message_module_activity_system_message_content;
        public static final int message_module_alarm_cancle_item = R.layout.message_module_alarm_cancle_item;
        public static final int message_module_alarm_manager_filter_type_pop = R.layout.message_module_alarm_manager_filter_type_pop;
        public static final int message_module_alarm_message_layout = R.layout.message_module_alarm_message_layout;
        public static final int message_module_anatomytempdetect_detail = R.layout.message_module_anatomytempdetect_detail;
        /**
         * A layout separate from message_module_anatomytempdetect_detail with its own id; nothing
         * in this holder picks between the two, so whatever inflates it makes that choice.
         */
        public static final int message_module_anatomytempdetect_detail_pad = R.layout.message_module_anatomytempdetect_detail_pad;
        public static final int message_module_common_list_item = R.layout.message_module_common_list_item;
        public static final int message_module_device_item = R.layout.message_module_device_item;
        public static final int message_module_device_manager = R.layout.message_module_device_manager;
        public static final int message_module_device_push_item = R.layout.message_module_device_push_item;
        public static final int message_module_events_watch = R.layout.message_module_events_watch;
        public static final int message_module_face_detect_detail = R.layout.message_module_face_detect_detail;
        public static final int message_module_facedb_spinner_item = R.layout.message_module_facedb_spinner_item;
        public static final int message_module_facedb_spinner_layout = R.layout.message_module_facedb_spinner_layout;
        public static final int message_module_fragment_videotap_message = R.layout.message_module_fragment_videotap_message;
        public static final int message_module_listitem_alarm_msg = R.layout.message_module_listitem_alarm_msg;
        public static final int message_module_listitem_alarm_peripheral_msg = R.layout.message_module_listitem_alarm_peripheral_msg;
        public static final int message_module_listitem_sys_msg = R.layout.message_module_listitem_sys_msg;
        public static final int message_module_listitem_video_msg = R.layout.message_module_listitem_video_msg;
        public static final int message_module_message_nologin = R.layout.message_module_message_nologin;
        public static final int message_module_perimeter_detail = R.layout.message_module_perimeter_detail;
        public static final int message_module_push_alarmtype_spinner = R.layout.message_module_push_alarmtype_spinner;
        public static final int message_module_push_center_layout = R.layout.message_module_push_center_layout;
        public static final int message_module_push_cloud_enable_config = R.layout.message_module_push_cloud_enable_config;
        public static final int message_module_push_config_layout = R.layout.message_module_push_config_layout;
        public static final int message_module_push_door_config_layout = R.layout.message_module_push_door_config_layout;
        public static final int message_module_timeline = R.layout.message_module_timeline;
        /**
         * Paired with message_module_timeline, with a distinct id, the same way as the two
         * anatomytempdetect layouts.
         */
        public static final int message_module_timeline_pad = R.layout.message_module_timeline_pad;
        public static final int message_module_trafficjunction_detail = R.layout.message_module_trafficjunction_detail;
    }

    /**
     * String resource ids; Context.getString or Resources.getString resolves each to text in the
     * current locale at call time, so the text follows a configuration change while the id stays
     * the same. common_confirm, push_type_queue_num and vehicle_license_recognition are repeated
     * in the lowercase string holder with equal values.
     */
    public static final class Strings {
        public static final int Phonecall_alarm = R.string.Phonecall_alarm;
        public static final int Smoking_alarm = R.string.Smoking_alarm;
        public static final int Solar_alarm = R.string.Solar_alarm;
        public static final int alarm_repush_content_other = R.string.alarm_repush_content_other;
        public static final int alarm_repush_tag = R.string.alarm_repush_tag;
        public static final int alarmbox_alarm_check = R.string.alarmbox_alarm_check;
        public static final int alarmbox_message_cancel_alarm_failed = R.string.alarmbox_message_cancel_alarm_failed;
        public static final int alarmbox_message_cancel_alarm_success = R.string.alarmbox_message_cancel_alarm_success;
        public static final int anatomytemp_tips = R.string.anatomytemp_tips;
        public static final int capture_device = R.string.capture_device;
        public static final int capture_time = R.string.capture_time;
        public static final int car_normal = R.string.car_normal;
        public static final int car_trust = R.string.car_trust;
        public static final int car_untrust = R.string.car_untrust;
        public static final int cloud_device = R.string.cloud_device;
        /**
         * common_cancel and mobile_common_cancel below are separate R fields with separate ids, so
         * comparing ids never shows that two strings share their text, even where it matches.
         */
        public static final int common_cancel = R.string.common_cancel;
        public static final int common_confirm = R.string.common_confirm;
        public static final int common_msg_connecting = R.string.common_msg_connecting;
        public static final int common_msg_save_cfg_failed = R.string.common_msg_save_cfg_failed;
        public static final int common_msg_save_cfg_success = R.string.common_msg_save_cfg_success;
        public static final int common_msg_wait = R.string.common_msg_wait;
        public static final int common_normal = R.string.common_normal;
        public static final int common_save = R.string.common_save;
        public static final int common_stranger = R.string.common_stranger;
        /**
         * A string id whose name matches Id.dataBase_pic; as a different resource type it holds a
         * different value.
         */
        public static final int dataBase_pic = R.string.dataBase_pic;
        public static final int device_soft_ap_step7_confirm_error_tips1 = R.string.device_soft_ap_step7_confirm_error_tips1;
        public static final int facedb_name = R.string.facedb_name;
        public static final int fix_device_function_motion_setting = R.string.fix_device_function_motion_setting;
        public static final int fun_preview = R.string.fun_preview;
        public static final int local_device = R.string.local_device;
        public static final int local_file_video = R.string.local_file_video;
        public static final int message_linkage_cloudqueryfailed = R.string.message_linkage_cloudqueryfailed;
        public static final int message_linkage_devicenotfound = R.string.message_linkage_devicenotfound;
        public static final int message_linkage_titleforheader = R.string.message_linkage_titleforheader;
        public static final int message_linkage_turinoffalarmaudiofailed = R.string.message_linkage_turinoffalarmaudiofailed;
        public static final int message_message_deletefailed = R.string.message_message_deletefailed;
        public static final int message_message_emptymsg = R.string.message_message_emptymsg;
        public static final int message_message_initfailed = R.string.message_message_initfailed;
        public static final int message_message_list_newmsgandclickedupdate = R.string.message_message_list_newmsgandclickedupdate;
        public static final int message_message_videomsg = R.string.message_message_videomsg;
        public static final int message_module_lorreno_shop_website = R.string.message_module_lorreno_shop_website;
        public static final int message_module_lorreno_shop_website_dvl = R.string.message_module_lorreno_shop_website_dvl;
        public static final int message_module_lorreno_shop_website_func = R.string.message_module_lorreno_shop_website_func;
        public static final int message_module_message_center_lorreno_shop = R.string.message_module_message_center_lorreno_shop;
        public static final int message_module_personal = R.string.message_module_personal;
        public static final int message_module_system = R.string.message_module_system;
        public static final int message_msg_del_confirm = R.string.message_msg_del_confirm;
        public static final int message_msgtype_alarmpir = R.string.message_msgtype_alarmpir;
        public static final int message_msgtype_beopeneddoor = R.string.message_msgtype_beopeneddoor;
        public static final int message_msgtype_checkalarm = R.string.message_msgtype_checkalarm;
        public static final int message_msgtype_deviceshare = R.string.message_msgtype_deviceshare;
        public static final int message_msgtype_faultalarm = R.string.message_msgtype_faultalarm;
        public static final int message_msgtype_humandetect = R.string.message_msgtype_humandetect;
        public static final int message_msgtype_magnetomeralarm = R.string.message_msgtype_magnetomeralarm;
        public static final int message_msgtype_movealarm = R.string.message_msgtype_movealarm;
        public static final int message_msgtype_nomovealarm = R.string.message_msgtype_nomovealarm;
        public static final int message_msgtype_nozigbeeair = R.string.message_msgtype_nozigbeeair;
        public static final int message_msgtype_objectmoved = R.string.message_msgtype_objectmoved;
        public static final int message_msgtype_opendoorabnormal = R.string.message_msgtype_opendoorabnormal;
        public static final int message_msgtype_packageexpirationcontent = R.string.message_msgtype_packageexpirationcontent;
        public static final int message_msgtype_pressthedoor = R.string.message_msgtype_pressthedoor;
        public static final int message_msgtype_sensorabnormal = R.string.message_msgtype_sensorabnormal;
        public static final int message_msgtype_smokealarm = R.string.message_msgtype_smokealarm;
        public static final int message_msgtype_unknownalarm = R.string.message_msgtype_unknownalarm;
        public static final int message_msgtype_urgencyalarm = R.string.message_msgtype_urgencyalarm;
        public static final int message_msgtype_videomotion = R.string.message_msgtype_videomotion;
        public static final int message_msgtype_wateralarm = R.string.message_msgtype_wateralarm;
        public static final int message_msgtype_wirelessdevlowpower = R.string.message_msgtype_wirelessdevlowpower;
        public static final int message_title_someone_gohome = R.string.message_title_someone_gohome;
        public static final int message_title_someone_is_intimidated = R.string.message_title_someone_is_intimidated;
        public static final int message_title_someone_try_to_open_the_door = R.string.message_title_someone_try_to_open_the_door;
        public static final int mian_menu_door = R.string.mian_menu_door;
        /**
         * A different field from common_cancel, so it has a different id even if the two texts
         * read the same.
         */
        public static final int mobile_common_cancel = R.string.mobile_common_cancel;
        /**
         * Differs from common_confirm in the same way mobile_common_cancel differs from
         * common_cancel.
         */
        public static final int mobile_common_confirm = R.string.mobile_common_confirm;
        public static final int next_day = R.string.next_day;
        /**
         * The text counterpart of Id.person_name; the name is shared, the value is not.
         */
        public static final int person_name = R.string.person_name;
        public static final int push_cancel_push = R.string.push_cancel_push;
        public static final int push_cancel_push_failed = R.string.push_cancel_push_failed;
        public static final int push_closed = R.string.push_closed;
        public static final int push_delete_push = R.string.push_delete_push;
        public static final int push_detail = R.string.push_detail;
        public static final int push_no_data = R.string.push_no_data;
        public static final int push_push_failed = R.string.push_push_failed;
        public static final int push_push_success = R.string.push_push_success;
        /**
         * Text id named like ArrayRes.push_type; getString takes this one, while getStringArray
         * takes the array one.
         */
        public static final int push_type = R.string.push_type;
        public static final int push_type_alarm_box = R.string.push_type_alarm_box;
        public static final int push_type_alarm_offline = R.string.push_type_alarm_offline;
        public static final int push_type_alarmbox_invade = R.string.push_type_alarmbox_invade;
        public static final int push_type_anatomytemp_detect = R.string.push_type_anatomytemp_detect;
        public static final int push_type_audio_alarm = R.string.push_type_audio_alarm;
        public static final int push_type_audio_mutation = R.string.push_type_audio_mutation;
        public static final int push_type_coldspot_warning = R.string.push_type_coldspot_warning;
        public static final int push_type_crossLine_detection = R.string.push_type_crossLine_detection;
        public static final int push_type_crossregion_detection = R.string.push_type_crossregion_detection;
        public static final int push_type_difference_in_temperature = R.string.push_type_difference_in_temperature;
        public static final int push_type_disk_alarm = R.string.push_type_disk_alarm;
        public static final int push_type_face_alarm = R.string.push_type_face_alarm;
        public static final int push_type_firewaring = R.string.push_type_firewaring;
        public static final int push_type_high_humidity = R.string.push_type_high_humidity;
        public static final int push_type_high_temperature = R.string.push_type_high_temperature;
        public static final int push_type_hotspot_warning = R.string.push_type_hotspot_warning;
        public static final int push_type_intelligent = R.string.push_type_intelligent;
        public static final int push_type_left_detection = R.string.push_type_left_detection;
        public static final int push_type_low_humidity = R.string.push_type_low_humidity;
        public static final int push_type_low_power_alarm_kind = R.string.push_type_low_power_alarm_kind;
        public static final int push_type_low_power_alarm_title = R.string.push_type_low_power_alarm_title;
        public static final int push_type_low_temperature = R.string.push_type_low_temperature;
        public static final int push_type_net_alarm = R.string.push_type_net_alarm;
        public static final int push_type_net_alarm_kind = R.string.push_type_net_alarm_kind;
        public static final int push_type_over_voltage = R.string.push_type_over_voltage;
        public static final int push_type_part_switch = R.string.push_type_part_switch;
        public static final int push_type_pic_outline = R.string.push_type_pic_outline;
        public static final int push_type_pic_outside = R.string.push_type_pic_outside;
        /**
         * Equals string.push_type_queue_num in the lowercase holder, as both read
         * R.string.push_type_queue_num.
         */
        public static final int push_type_queue_num = R.string.push_type_queue_num;
        public static final int push_type_queue_stay = R.string.push_type_queue_stay;
        public static final int push_type_quick_move = R.string.push_type_quick_move;
        public static final int push_type_scenechange = R.string.push_type_scenechange;
        public static final int push_type_sensor_alarm_kind = R.string.push_type_sensor_alarm_kind;
        public static final int push_type_simulate = R.string.push_type_simulate;
        public static final int push_type_takenaway_detection = R.string.push_type_takenaway_detection;
        public static final int push_type_temperature = R.string.push_type_temperature;
        public static final int push_type_thermal_imaging = R.string.push_type_thermal_imaging;
        public static final int push_type_under_voltage = R.string.push_type_under_voltage;
        public static final int push_type_vedio_motion = R.string.push_type_vedio_motion;
        public static final int push_type_voltage_detection = R.string.push_type_voltage_detection;
        public static final int remote_alarm_in = R.string.remote_alarm_in;
        public static final int sba_distance = R.string.sba_distance;
        public static final int sba_fight = R.string.sba_fight;
        public static final int sba_man_num = R.string.sba_man_num;
        public static final int sba_stay = R.string.sba_stay;
        public static final int sba_tumble = R.string.sba_tumble;
        /**
         * String id named like Id.similarity, distinct in value because of its resource type.
         */
        public static final int similarity = R.string.similarity;
        public static final int smart_detection = R.string.smart_detection;
        public static final int stereo_behavior_analysis = R.string.stereo_behavior_analysis;
        public static final int temper_type_high = R.string.temper_type_high;
        public static final int temper_type_low = R.string.temper_type_low;
        public static final int time_section = R.string.time_section;
        /**
         * Equals string.vehicle_license_recognition, both reading the same R field.
         */
        public static final int vehicle_license_recognition = R.string.vehicle_license_recognition;
        public static final int visible_smoking_alarm = R.string.visible_smoking_alarm;
    }

    /**
     * Second animation holder, with the two marquee animations; no name here is shared with Anim.
     */
    public static final class anim {
        public static final int message_module_anim_marquee_in = R.anim.message_module_anim_marquee_in;
        public static final int message_module_anim_marquee_out = R.anim.message_module_anim_marquee_out;
    }

    /**
     * Lowercase color holder with a single entry; like the Color fields, it is an id that needs a
     * color lookup before it can be drawn.
     */
    public static final class color {
        public static final int pad_level3_screen_bg = R.color.pad_level3_screen_bg;
    }

    /**
     * Dimension resource id; Resources.getDimension returns a float in pixels for the current
     * density, getDimensionPixelOffset truncates that to an int, and getDimensionPixelSize rounds
     * it, giving at least 1 pixel for any nonzero size.
     */
    public static final class dimen {
        public static final int message_module_dp_10 = R.dimen.message_module_dp_10;
    }

    /**
     * Lowercase drawable holder, reached as MessageModuleResources.drawable; Java identifiers are
     * case-sensitive, so it is a separate class from Drawable. common_checkbox,
     * common_list_choice_n, common_nav_screen, common_nav_screen_d and common_nav_subscribe appear
     * only here.
     */
    public static final class drawable {
        public static final int color_livepreview_pop_item_down_selector = R.drawable.color_livepreview_pop_item_down_selector;
        public static final int color_livepreview_pop_item_middle_selector = R.drawable.color_livepreview_pop_item_middle_selector;
        public static final int common_body_next_n = R.drawable.common_body_next_n;
        public static final int common_checkbox = R.drawable.common_checkbox;
        public static final int common_list_choice_n = R.drawable.common_list_choice_n;
        public static final int common_nav_screen = R.drawable.common_nav_screen;
        /**
         * A separate drawable id from common_nav_screen, so swapping between the two images means
         * setting the other id; neither changes the other.
         */
        public static final int common_nav_screen_d = R.drawable.common_nav_screen_d;
        public static final int common_nav_subscribe = R.drawable.common_nav_subscribe;
        public static final int title_back_btn_s = R.drawable.title_back_btn_s;
        public static final int title_btn_back = R.drawable.title_btn_back;
    }

    /**
     * Lowercase view id holder. Seventeen of its forty names repeat in Id, the device_, title_ and
     * push_ message entries together with line and refresh_layout, and because each pair reads the
     * same R.id field, a view found with one holder's field is found with the other's.
     */
    public static final class id {
        public static final int account_msg = R.id.account_msg;
        public static final int alarm_cancle = R.id.alarm_cancle;
        public static final int alarmcancel_list = R.id.alarmcancel_list;
        public static final int alarmcancel_root = R.id.alarmcancel_root;
        /**
         * The package's own R.id.content, not the framework's android.R.id.content, so it finds
         * only a view declared with this id in a layout, not the activity's content frame.
         */
        public static final int content = R.id.content;
        public static final int device_arrow = R.id.device_arrow;
        public static final int device_icon = R.id.device_icon;
        public static final int device_item_desc = R.id.device_item_desc;
        public static final int device_manager_add_device_type_layout = R.id.device_manager_add_device_type_layout;
        public static final int device_state = R.id.device_state;
        public static final int empty_message_lv = R.id.empty_message_lv;
        public static final int line = R.id.line;
        /**
         * Read from this package's R, not android.R.id.list, so its value differs from the
         * framework list id.
         */
        public static final int list = R.id.list;
        public static final int message_layout = R.id.message_layout;
        public static final int message_module_srl = R.id.message_module_srl;
        public static final int mode_name = R.id.mode_name;
        public static final int personal_mark_img = R.id.personal_mark_img;
        public static final int personal_msg = R.id.personal_msg;
        public static final int personal_news = R.id.personal_news;
        public static final int push_access_message = R.id.push_access_message;
        public static final int push_access_message_layout = R.id.push_access_message_layout;
        public static final int push_all_message = R.id.push_all_message;
        public static final int push_box_message = R.id.push_box_message;
        public static final int push_box_message_layout = R.id.push_box_message_layout;
        public static final int push_camera_message = R.id.push_camera_message;
        public static final int push_camera_message_layout = R.id.push_camera_message_layout;
        public static final int push_vto_message = R.id.push_vto_message;
        public static final int push_vto_message_layout = R.id.push_vto_message_layout;
        public static final int refresh_layout = R.id.refresh_layout;
        /**
         * This package's R.id.root; it finds only a view declared with that id in a layout and has
         * no link to the top of the window's view hierarchy.
         */
        public static final int root = R.id.root;
        public static final int system_mark_img = R.id.system_mark_img;
        public static final int system_msg = R.id.system_msg;
        public static final int system_news = R.id.system_news;
        public static final int title_center = R.id.title_center;
        public static final int title_layout = R.id.title_layout;
        public static final int title_left_image = R.id.title_left_image;
        public static final int title_right_image = R.id.title_right_image;
        public static final int title_right_text = R.id.title_right_text;
        public static final int video_news_layout = R.id.video_news_layout;
        public static final int viewpager = R.id.viewpager;
    }

    /**
     * Lowercase layout holder; inflating any of these ids needs a Context, usually through
     * LayoutInflater.from(context), and a parent passed with attachToRoot set to false makes the
     * root's layout params apply without adding the view.
     */
    public static final class layout {
        public static final int common_progressdialog_layout = R.layout.common_progressdialog_layout;
        public static final int message_module_alarm_manager_filter_type_pop = R.layout.message_module_alarm_manager_filter_type_pop;
        public static final int message_module_common_list_for_device_module = R.layout.message_module_common_list_for_device_module;
        public static final int message_module_common_list_pad = R.layout.message_module_common_list_pad;
        public static final int message_module_device_item = R.layout.message_module_device_item;
        public static final int message_module_listitem_alarm_msg_channel = R.layout.message_module_listitem_alarm_msg_channel;
        public static final int message_module_loaclfile_image_layout = R.layout.message_module_loaclfile_image_layout;
        public static final int message_module_localfile_ui_photoview = R.layout.message_module_localfile_ui_photoview;
        public static final int message_module_menu_alarm_cancle = R.layout.message_module_menu_alarm_cancle;
        public static final int message_module_message_center_fragment = R.layout.message_module_message_center_fragment;
        public static final int message_module_person_message_layout = R.layout.message_module_person_message_layout;
    }

    /**
     * Lowercase string holder, resolved the same way as the Strings fields; common_confirm,
     * push_type_queue_num and vehicle_license_recognition hold the same values as the Strings
     * fields of those names.
     */
    public static final class string {
        public static final int bottom_bar_message = R.string.bottom_bar_message;
        public static final int common_confirm = R.string.common_confirm;
        /**
         * A different id from device_module_unselect_all; each label is its own string, and
         * showing one or the other means passing that id.
         */
        public static final int device_module_select_all = R.string.device_module_select_all;
        public static final int device_module_unselect_all = R.string.device_module_unselect_all;
        public static final int fun_alarm_box = R.string.fun_alarm_box;
        public static final int localfile_image_tab = R.string.localfile_image_tab;
        public static final int messgae_access_type = R.string.messgae_access_type;
        public static final int messgae_alarm_type = R.string.messgae_alarm_type;
        public static final int messgae_all_type = R.string.messgae_all_type;
        public static final int messgae_camera_type = R.string.messgae_camera_type;
        public static final int messgae_door_type = R.string.messgae_door_type;
        public static final int push_subscribe_face_fever_prompt = R.string.push_subscribe_face_fever_prompt;
        public static final int push_type_queue_num = R.string.push_type_queue_num;
        public static final int system_msg_name = R.string.system_msg_name;
        public static final int vehicle_license_recognition = R.string.vehicle_license_recognition;
    }

    /**
     * Styleable entries for a custom view's attributes: MarqueeViewStyle is the array of attribute
     * ids handed to Context.obtainStyledAttributes, and each MarqueeViewStyle_ field is an index
     * into that array rather than a resource id, used with the getters of the TypedArray that call
     * returns. The TypedArray is recycled once its values have been read.
     */
    public static final class styleable {
        /**
         * Holds the same array object as R.styleable.MarqueeViewStyle, because assigning an array
         * copies only its reference; final fixes the reference, not the elements.
         */
        public static final int[] MarqueeViewStyle = R.styleable.MarqueeViewStyle;
        /**
         * Index into MarqueeViewStyle; TypedArray.getInt or getInteger with this index returns the
         * given default when the view's XML and style leave the attribute unset.
         */
        public static final int MarqueeViewStyle_mvAnimDuration = R.styleable.MarqueeViewStyle_mvAnimDuration;
        /**
         * Index for the gravity attribute; a TypedArray getter with this index returns the
         * declared value, or the caller's default when the attribute is missing.
         */
        public static final int MarqueeViewStyle_mvGravity = R.styleable.MarqueeViewStyle_mvGravity;
        /**
         * Index for the interval attribute, read like mvAnimDuration with a fallback for an unset
         * attribute; the index itself is always in range for the MarqueeViewStyle array.
         */
        public static final int MarqueeViewStyle_mvInterval = R.styleable.MarqueeViewStyle_mvInterval;
        /**
         * Index for a boolean attribute; TypedArray.getBoolean with it returns the declared flag
         * or the supplied default.
         */
        public static final int MarqueeViewStyle_mvSingleLine = R.styleable.MarqueeViewStyle_mvSingleLine;
        /**
         * Index for the text color attribute; TypedArray.getColor with it returns a resolved ARGB
         * value, unlike the Color holder fields, which are ids that still need a lookup.
         */
        public static final int MarqueeViewStyle_mvTextColor = R.styleable.MarqueeViewStyle_mvTextColor;
        /**
         * Index for the text size attribute; TypedArray.getDimension or getDimensionPixelSize with
         * it turns a declared sp or dp size into pixels for the current display.
         */
        public static final int MarqueeViewStyle_mvTextSize = R.styleable.MarqueeViewStyle_mvTextSize;
    }
}
