/*
 * Declares named int constants and nothing else, with no methods and no changing state. The
 * constants are split across three nested holder classes, Anim, Id and Layout. Every value in a
 * holder shares that holder's upper sixteen bits: 0x7f04 for Anim, 0x7f10 for Id and 0x7f03 for
 * Layout. So a value from one holder never equals a value from another. Each field is a static
 * final int set from a literal, so Java treats it as a compile-time constant: callers copy the
 * number into their own class files and may use it as a switch case label.
 */
package com.mm.android.fluttermodule;

/**
 * The outer class is only a namespace, reached as ResourceIds.Anim.fade_in and so on; it declares
 * no fields of its own. Being final it cannot be subclassed. Because every constant is inlined
 * into the code that reads it, editing a number here changes nothing in an already compiled caller
 * until that caller is rebuilt. A mismatch can leave two classes disagreeing about the same name.
 */
public final class ResourceIds {

    /**
     * Every value here lies between 0x7f040000 and 0x7f04003b and shares the upper half 0x7f04.
     * Fields are declared in name order, and within each run shown below the numbers happen to
     * follow that order. That is true of this holder only, so no code should assume it for Id,
     * where name order and number order part ways.
     */
    public static final class Anim {

        /**
         * The twelve abc_ entries run with no break from 0x7f040000 for abc_fade_in to 0x7f04000b
         * for abc_tooltip_exit, a difference of 11 across twelve fields. Each pair such as
         * abc_popup_enter 0x7f040003 and abc_popup_exit 0x7f040004 sits on adjacent numbers.
         */
        public static final int abc_fade_in = 0x7f040000;
        public static final int abc_fade_out = 0x7f040001;
        public static final int abc_grow_fade_in_from_bottom = 0x7f040002;
        public static final int abc_popup_enter = 0x7f040003;
        public static final int abc_popup_exit = 0x7f040004;
        public static final int abc_shrink_fade_out_from_bottom = 0x7f040005;
        public static final int abc_slide_in_bottom = 0x7f040006;
        public static final int abc_slide_in_top = 0x7f040007;
        public static final int abc_slide_out_bottom = 0x7f040008;
        public static final int abc_slide_out_top = 0x7f040009;
        public static final int abc_tooltip_enter = 0x7f04000a;
        public static final int abc_tooltip_exit = 0x7f04000b;
        /**
         * The run continues unbroken from the abc_ block: activity_left is 0x7f04000c, one past
         * abc_tooltip_exit, and activity_right_back closes the group at 0x7f04000f. The four
         * activity_ fields are separate numbers, so passing activity_left where activity_left_back
         * is expected selects a different entry, not an alias of the same one.
         */
        public static final int activity_left = 0x7f04000c;
        public static final int activity_left_back = 0x7f04000d;
        public static final int activity_right = 0x7f04000e;
        public static final int activity_right_back = 0x7f04000f;
        /**
         * alpha_on 0x7f040010 and alpha_over 0x7f040011 extend the same unbroken sequence, which
         * goes on through design_ and design_snackbar_ up to 0x7f040017.
         */
        public static final int alpha_on = 0x7f040010;
        public static final int alpha_over = 0x7f040011;
        public static final int design_bottom_sheet_slide_in = 0x7f040012;
        public static final int design_bottom_sheet_slide_out = 0x7f040013;
        public static final int design_snackbar_in = 0x7f040014;
        public static final int design_snackbar_out = 0x7f040015;
        /**
         * fade_in 0x7f040016 and fade_out 0x7f040017 are distinct from abc_fade_in 0x7f040000,
         * abc_fade_out 0x7f040001 and mobile_common_dark_fade_in 0x7f04001f. Three separate
         * fade-in constants therefore exist side by side, and choosing one never selects either of
         * the others.
         */
        public static final int fade_in = 0x7f040016;
        public static final int fade_out = 0x7f040017;
        /**
         * The numbers jump here: the field before is 0x7f040017 and this one is 0x7f04001f, a step
         * of 8. None of the fields in this holder holds any of the seven values 0x7f040018 through
         * 0x7f04001e. Code that walks from the first Anim value to the last in steps of one would
         * meet numbers that match no name here.
         */
        public static final int mobile_common_dark_fade_in = 0x7f04001f;
        public static final int mobile_common_dark_fade_out = 0x7f040020;
        /**
         * The ten mobile_common_ fields form an unbroken block from 0x7f04001f to 0x7f040028, in
         * the same order as their names. mobile_common_slide_in_from_bottom 0x7f040023 differs
         * from abc_slide_in_bottom, slide_in_bottom and slide_in_from_bottom further down, though
         * the names overlap.
         */
        public static final int mobile_common_layout_animation_slide_from_top = 0x7f040021;
        public static final int mobile_common_shade_alpha = 0x7f040022;
        public static final int mobile_common_slide_in_from_bottom = 0x7f040023;
        public static final int mobile_common_slide_in_from_top = 0x7f040024;
        public static final int mobile_common_slide_in_right = 0x7f040025;
        public static final int mobile_common_slide_left_back_in = 0x7f040026;
        public static final int mobile_common_slide_out_left = 0x7f040027;
        public static final int mobile_common_slide_right_back_out = 0x7f040028;
        /**
         * modal_in 0x7f040029 and modal_out 0x7f04002a follow directly after the mobile_common_
         * block and close the second run of this holder.
         */
        public static final int modal_in = 0x7f040029;
        public static final int modal_out = 0x7f04002a;
        /**
         * A second jump of 8 follows: modal_out is 0x7f04002a and scale_in is 0x7f040032. No field
         * in this holder covers 0x7f04002b to 0x7f040031. The scale_ and slide_ fields then run
         * without a break to the end.
         */
        public static final int scale_in = 0x7f040032;
        public static final int scale_out = 0x7f040033;
        /**
         * slide_in_bottom 0x7f040034 and slide_in_from_bottom 0x7f040035 are adjacent but separate
         * values. With abc_slide_in_bottom 0x7f040006 and mobile_common_slide_in_from_bottom
         * 0x7f040023, this holder has four bottom-entry constants, each its own number.
         */
        public static final int slide_in_bottom = 0x7f040034;
        public static final int slide_in_from_bottom = 0x7f040035;
        public static final int slide_in_from_top = 0x7f040036;
        public static final int slide_in_right = 0x7f040037;
        public static final int slide_out_bottom = 0x7f040038;
        public static final int slide_out_right = 0x7f040039;
        public static final int slide_out_to_bottom = 0x7f04003a;
        /**
         * slide_out_to_top at 0x7f04003b is the largest value in this holder. The eight slide_
         * fields from 0x7f040034 up to here are consecutive and in name order, so inserting a
         * field in the middle would break that pattern unless the numbers after it also moved.
         */
        public static final int slide_out_to_top = 0x7f04003b;

    }

    /**
     * Every value here starts with 0x7f10, from 0x7f100000 up to 0x7f100c64. Fields are listed by
     * character code of the name, so capitalised names come first, but the numbers do not follow
     * that order. Neighbours in the listing can be far apart in value, and the reverse also holds.
     * Any lookup by number must compare exact values rather than rely on position.
     */
    public static final class Id {

        /**
         * These five capitalised names sort ahead of all lowercase names because uppercase letters
         * precede lowercase ones in character-code order. Their values also form a short unbroken
         * run, 0x7f1000f2 for FixedBehind to 0x7f1000f6 for Translate.
         */
        public static final int FixedBehind = 0x7f1000f2;
        public static final int FixedFront = 0x7f1000f3;
        public static final int MatchLayout = 0x7f1000f4;
        public static final int Scale = 0x7f1000f5;
        public static final int Translate = 0x7f1000f6;
        public static final int accordion = 0x7f100138;
        /**
         * action0 is 0x7f1009b5 while action_bar, listed right after it, is 0x7f100195. A gap of
         * 0x820 between adjacent lines shows that listing order says nothing about numeric
         * distance in this holder.
         */
        public static final int action0 = 0x7f1009b5;
        public static final int action_bar = 0x7f100195;
        /**
         * action_bar_activity_content holds 0x7f100000, the smallest value in Id.
         * action_bar_spinner 0x7f100001, action_menu_divider 0x7f100002 and action_menu_presenter
         * 0x7f100003 complete the lowest four, though other names are listed between them.
         */
        public static final int action_bar_activity_content = 0x7f100000;
        public static final int action_bar_container = 0x7f100194;
        public static final int action_bar_root = 0x7f100190;
        public static final int action_bar_spinner = 0x7f100001;
        public static final int action_bar_subtitle = 0x7f100172;
        public static final int action_bar_title = 0x7f100171;
        public static final int action_container = 0x7f1009b2;
        public static final int action_context_bar = 0x7f100196;
        public static final int action_divider = 0x7f1009b8;
        public static final int action_image = 0x7f1009b3;
        public static final int action_menu_divider = 0x7f100002;
        public static final int action_menu_presenter = 0x7f100003;
        public static final int action_mode_bar = 0x7f100192;
        public static final int action_mode_bar_stub = 0x7f100191;
        public static final int action_mode_close_button = 0x7f100173;
        public static final int action_text = 0x7f1009b4;
        public static final int actions = 0x7f1009bf;
        public static final int activity_chooser_view_content = 0x7f100174;
        public static final int add = 0x7f100106;
        public static final int adjust_height = 0x7f100145;
        public static final int adjust_width = 0x7f100146;
        public static final int alarm_device_search_layout = 0x7f100423;
        public static final int alertTitle = 0x7f100187;
        public static final int alert_dialog_root = 0x7f100397;
        public static final int always = 0x7f10014e;
        /**
         * arrorw_img 0x7f10031b and arrorw_img_down 0x7f10031d are two apart. The number between
         * them, 0x7f10031c, belongs to bubble_tip_txt, declared much later in the listing. Numeric
         * neighbours can thus sit far apart in name order.
         */
        public static final int arrorw_img = 0x7f10031b;
        public static final int arrorw_img_down = 0x7f10031d;
        public static final int async = 0x7f100134;
        public static final int auto = 0x7f10010f;
        /**
         * The begin_ date wheels run opposite to their listing: begin_year_wheel 0x7f1007c1,
         * begin_month_wheel 0x7f1007c2, begin_day_wheel 0x7f1007c3. The hour and minute wheels
         * form a separate run of four, begin_hour 0x7f1007b0 and begin_minute 0x7f1007b1, then
         * end_hour 0x7f1007b2 and end_minute 0x7f1007b3.
         */
        public static final int begin_day_wheel = 0x7f1007c3;
        public static final int begin_hour_wheel = 0x7f1007b0;
        public static final int begin_minute_wheel = 0x7f1007b1;
        public static final int begin_month_wheel = 0x7f1007c2;
        public static final int begin_year_wheel = 0x7f1007c1;
        public static final int beginning = 0x7f100143;
        public static final int blocking = 0x7f100135;
        public static final int both = 0x7f100155;
        public static final int both_month_week_view = 0x7f100117;
        public static final int bottom = 0x7f1000dd;
        public static final int bottom_layout = 0x7f1001df;
        public static final int bubble_tip_txt = 0x7f10031c;
        public static final int buttonPanel = 0x7f10017a;
        public static final int button_parent_layout = 0x7f100991;
        public static final int calendar = 0x7f100321;
        public static final int calendar_root = 0x7f100861;
        /**
         * cancal_btn 0x7f1007b5 is its own value, apart from cancel_btn 0x7f10028c, cancel
         * 0x7f100322 and cancel_action 0x7f1009b6. Code that looks up one of these four names will
         * not match an entry registered under another.
         */
        public static final int cancal_btn = 0x7f1007b5;
        public static final int cancel = 0x7f100322;
        public static final int cancel_action = 0x7f1009b6;
        public static final int cancel_btn = 0x7f10028c;
        public static final int center = 0x7f10010e;
        public static final int center_title = 0x7f100999;
        public static final int check = 0x7f10035a;
        public static final int check_alertdialog_msg = 0x7f100359;
        public static final int check_layout = 0x7f100358;
        public static final int check_text = 0x7f10035b;
        public static final int checkbox = 0x7f10018e;
        public static final int chronometer = 0x7f1009bc;
        public static final int circle = 0x7f100130;
        public static final int clear = 0x7f100131;
        public static final int cloud_pwd_error_tip = 0x7f10037e;
        public static final int cloud_pwd_forget = 0x7f100380;
        public static final int collapseActionView = 0x7f10014f;
        public static final int comm = 0x7f10098e;
        /**
         * The common_alertdialog_ and check_ fields share one unbroken range, 0x7f100353 to
         * 0x7f10035d. In numeric order it runs common_alertdialog_noraml_mode, msg, edit_mode,
         * editext_tips, editext, then check_layout, check_alertdialog_msg, check, check_text, then
         * common_alertdialog_cancel and confirm. common_alertdialog_line 0x7f10028d,
         * line_horizontal 0x7f100398 and title 0x7f100399 fall outside that range.
         */
        public static final int common_alertdialog_cancel = 0x7f10035c;
        public static final int common_alertdialog_confirm = 0x7f10035d;
        public static final int common_alertdialog_edit_mode = 0x7f100355;
        public static final int common_alertdialog_editext = 0x7f100357;
        public static final int common_alertdialog_editext_tips = 0x7f100356;
        public static final int common_alertdialog_line = 0x7f10028d;
        public static final int common_alertdialog_line_horizontal = 0x7f100398;
        public static final int common_alertdialog_msg = 0x7f100354;
        public static final int common_alertdialog_noraml_mode = 0x7f100353;
        public static final int common_alertdialog_title = 0x7f100399;
        public static final int confirm_btn = 0x7f10028e;
        public static final int conform = 0x7f100323;
        public static final int container = 0x7f1003d4;
        public static final int content = 0x7f10018a;
        public static final int contentPanel = 0x7f10017d;
        public static final int coordinator = 0x7f1003d5;
        public static final int cubein = 0x7f100139;
        public static final int cubeout = 0x7f10013a;
        public static final int custom = 0x7f100184;
        public static final int customPanel = 0x7f100183;
        /**
         * dark 0x7f10015f and light 0x7f100160 are consecutive numbers although the listing puts
         * them far apart. icon_only 0x7f10015d and wide 0x7f10015e sit just below them.
         */
        public static final int dark = 0x7f10015f;
        public static final int date = 0x7f10062c;
        public static final int date_view_day_list = 0x7f10090d;
        public static final int date_view_item_day = 0x7f10090b;
        public static final int date_view_item_layout = 0x7f100909;
        public static final int date_view_item_week = 0x7f10090a;
        public static final int date_view_month = 0x7f10090c;
        public static final int decor_content_parent = 0x7f100193;
        public static final int default_activity_button = 0x7f100177;
        public static final int default_mode = 0x7f100115;
        public static final int design_bottom_sheet = 0x7f1003d7;
        public static final int design_menu_item_action_area = 0x7f1003dc;
        public static final int design_menu_item_action_area_stub = 0x7f1003db;
        public static final int design_menu_item_text = 0x7f1003da;
        public static final int design_navigation_view = 0x7f1003d9;
        public static final int device_search_cancel = 0x7f100425;
        public static final int device_search_normal = 0x7f100424;
        public static final int device_search_search = 0x7f100426;
        public static final int device_search_search_edit = 0x7f1001ee;
        public static final int dh_scannerstyle_view = 0x7f100020;
        public static final int dialog_bottom_message = 0x7f10098d;
        public static final int dialog_bottom_title = 0x7f10098b;
        public static final int dialog_bottom_title_view = 0x7f100021;
        public static final int dialog_bottom_title_view2 = 0x7f10098c;
        public static final int dialog_period_select_title = 0x7f1007ae;
        public static final int dialog_playback_bottom = 0x7f1007b4;
        public static final int dialog_root = 0x7f100288;
        public static final int dialog_title = 0x7f1007af;
        public static final int disableHome = 0x7f1000fa;
        public static final int disabled = 0x7f100116;
        public static final int divider = 0x7f1005d9;
        public static final int edit_layout = 0x7f100736;
        public static final int edit_query = 0x7f100197;
        public static final int end = 0x7f1000de;
        public static final int end_hour_wheel = 0x7f1007b2;
        public static final int end_minute_wheel = 0x7f1007b3;
        public static final int end_padder = 0x7f1009c2;
        public static final int enter_pwd_tips = 0x7f100289;
        public static final int et_user_input = 0x7f100737;
        public static final int expand = 0x7f100113;
        public static final int expand_activities_button = 0x7f100175;
        public static final int expanded_menu = 0x7f10018d;
        public static final int fill = 0x7f10012a;
        public static final int filled = 0x7f100168;
        public static final int fixed = 0x7f100166;
        public static final int fl_image_valid_code = 0x7f100738;
        public static final int fl_inner = 0x7f100b6e;
        public static final int flip = 0x7f10015b;
        public static final int fliphorizontal = 0x7f10013b;
        public static final int flipvertical = 0x7f10013c;
        public static final int flutter_container = 0x7f1001e1;
        public static final int forever = 0x7f100136;
        public static final int frameContent = 0x7f1003c0;
        public static final int fullscreen = 0x7f100161;
        public static final int ghost_view = 0x7f100062;
        public static final int gone = 0x7f1000e3;
        public static final int goto_settings = 0x7f1007ba;
        public static final int gridview = 0x7f100065;
        public static final int group_divider = 0x7f100189;
        public static final int gvPermission = 0x7f1007b9;
        public static final int head_arrowImageView = 0x7f10083c;
        public static final int head_progressBar = 0x7f10083d;
        public static final int home = 0x7f100067;
        public static final int homeAsUp = 0x7f1000fb;
        public static final int hour_24 = 0x7f10016a;
        public static final int hour_48 = 0x7f10016b;
        public static final int icon = 0x7f100179;
        public static final int icon_group = 0x7f1009c0;
        public static final int icon_only = 0x7f10015d;
        public static final int icon_view = 0x7f1008e3;
        public static final int ifRoom = 0x7f100150;
        public static final int image = 0x7f100176;
        /**
         * The digit at the end of these names does not give numeric position. In value order they
         * run imageView1 0x7f1003cc, imageView4 0x7f1003cd, imageView2 0x7f1003ce, imageView3
         * 0x7f1003cf, imageView5 0x7f1003d0, imageView6 0x7f1003d1. Computing imageView1 plus an
         * index therefore lands on the wrong field.
         */
        public static final int imageView1 = 0x7f1003cc;
        public static final int imageView2 = 0x7f1003ce;
        public static final int imageView3 = 0x7f1003cf;
        public static final int imageView4 = 0x7f1003cd;
        public static final int imageView5 = 0x7f1003d0;
        public static final int imageView6 = 0x7f1003d1;
        public static final int image_code_progressbar = 0x7f10073a;
        public static final int info = 0x7f1009bd;
        public static final int invisible = 0x7f1000e4;
        public static final int italic = 0x7f100137;
        public static final int item_touch_helper_previous_elevation = 0x7f100069;
        public static final int iv_bg = 0x7f10039e;
        public static final int iv_valid_image = 0x7f100739;
        public static final int labeled = 0x7f100110;
        public static final int largeLabel = 0x7f1003d3;
        public static final int lay_down = 0x7f100163;
        public static final int left = 0x7f1000df;
        public static final int light = 0x7f100160;
        public static final int line = 0x7f1001c7;
        /**
         * line1 0x7f10006b and line3 0x7f10006c sit on adjacent numbers despite the name suffixes.
         * The plain line field is 0x7f1001c7 and line_horizontal 0x7f10028b, both far from them.
         */
        public static final int line1 = 0x7f10006b;
        public static final int line3 = 0x7f10006c;
        public static final int line_horizontal = 0x7f10028b;
        public static final int listMode = 0x7f1000f7;
        public static final int list_item = 0x7f100178;
        public static final int llRoot = 0x7f1007b6;
        /**
         * The title bar fields share the range 0x7f1009a0 to 0x7f1009aa, interleaved.
         * ll_title_left 9a0, tv_title_left 9a1, ll_title_left2 9a2, tv_title_left2 9a3,
         * ll_title_right2 9a4, ll_title_right 9a5, tv_title_right2 9a6, ll_title_center 9a7,
         * tv_title_center 9a8, v_bottom_line 9a9, tv_title_right 9aa. Right-side pairs are ordered
         * differently from left-side pairs, so no fixed offset maps an ll_ field to its tv_
         * partner.
         */
        public static final int ll_title_center = 0x7f1009a7;
        public static final int ll_title_left = 0x7f1009a0;
        public static final int ll_title_left2 = 0x7f1009a2;
        public static final int ll_title_right = 0x7f1009a5;
        public static final int ll_title_right2 = 0x7f1009a4;
        public static final int ll_week = 0x7f1003c4;
        public static final int main = 0x7f10084f;
        public static final int manualOnly = 0x7f100156;
        public static final int margin = 0x7f100162;
        /**
         * masked 0x7f100c64 and visible 0x7f100c63, listed far apart, are the two largest values
         * in Id. gone 0x7f1000e3 and invisible 0x7f1000e4 sit at the low end, so these four
         * similar-sounding names span almost the whole range.
         */
        public static final int masked = 0x7f100c64;
        public static final int media_actions = 0x7f1009b7;
        public static final int message = 0x7f1001a4;
        public static final int middle = 0x7f100144;
        public static final int mini = 0x7f100133;
        public static final int mobile_common_rename_file_success = 0x7f100096;
        public static final int mobile_common_snap_shot_success = 0x7f100097;
        public static final int mode_all = 0x7f10011a;
        public static final int mode_fix = 0x7f10011b;
        public static final int mode_only_current = 0x7f10011c;
        /**
         * mon 0x7f10011d, sat 0x7f10011e and sun 0x7f10011f are three consecutive numbers. Nearby,
         * mode_all, mode_fix and mode_only_current hold 0x7f10011a to 0x7f10011c, directly below
         * mon.
         */
        public static final int mon = 0x7f10011d;
        public static final int mtrl_child_content_container = 0x7f100098;
        public static final int mtrl_internal_children_alpha_tag = 0x7f100099;
        public static final int multi_mode = 0x7f100120;
        public static final int multiply = 0x7f100107;
        public static final int name = 0x7f1009ca;
        public static final int name_text = 0x7f10028a;
        public static final int navigation_header_container = 0x7f1003d8;
        public static final int never = 0x7f100151;
        public static final int none = 0x7f1000f0;
        public static final int normal = 0x7f1000f8;
        public static final int notification_background = 0x7f1009be;
        public static final int notification_main_column = 0x7f1009ba;
        public static final int notification_main_column_container = 0x7f1009b9;
        public static final int only_month_view = 0x7f100118;
        public static final int only_week_view = 0x7f100119;
        public static final int option_list = 0x7f100997;
        public static final int option_name = 0x7f100996;
        public static final int outline = 0x7f100169;
        public static final int packed = 0x7f1000e9;
        public static final int parallax = 0x7f100126;
        public static final int parent = 0x7f1000e5;
        public static final int parentPanel = 0x7f10017c;
        public static final int parent_matrix = 0x7f10009c;
        public static final int password = 0x7f100132;
        public static final int percent = 0x7f1000e6;
        public static final int pin = 0x7f100127;
        public static final int progressBar = 0x7f1009ae;
        public static final int progress_circular = 0x7f1000a0;
        public static final int progress_horizontal = 0x7f1000a1;
        /**
         * The four pull-direction fields are consecutive from pullDownFromTop 0x7f100157 to
         * pullUpFromBottom 0x7f10015a, with manualOnly 0x7f100156 and both 0x7f100155 just below.
         * These six form one block despite being split in the listing.
         */
        public static final int pullDownFromTop = 0x7f100157;
        public static final int pullFromEnd = 0x7f100158;
        public static final int pullFromStart = 0x7f100159;
        public static final int pullUpFromBottom = 0x7f10015a;
        public static final int pull_out = 0x7f100164;
        public static final int pull_to_refresh_fl = 0x7f10099b;
        public static final int pull_to_refresh_image = 0x7f10099c;
        public static final int pull_to_refresh_img = 0x7f10099d;
        public static final int pull_to_refresh_progress = 0x7f10099e;
        public static final int pull_to_refresh_sub_text = 0x7f100b6f;
        public static final int pull_to_refresh_text = 0x7f10099f;
        public static final int pwd_cancel_btn = 0x7f100381;
        public static final int pwd_check_dialog = 0x7f100287;
        public static final int pwd_confirm_btn = 0x7f100382;
        public static final int pwd_edit = 0x7f10037c;
        public static final int pwd_progressbar = 0x7f10037f;
        /**
         * Listed by name as blue, red, yellow, but numbered red 0x7f100b81, yellow 0x7f100b82,
         * blue 0x7f100b83. Code that steps through these three by value visits them in that
         * numeric order, not the listed one.
         */
        public static final int pwd_strength_bar_blue = 0x7f100b83;
        public static final int pwd_strength_bar_red = 0x7f100b81;
        public static final int pwd_strength_bar_yellow = 0x7f100b82;
        public static final int pwd_tips = 0x7f10037d;
        public static final int radio = 0x7f10018f;
        public static final int range_mode = 0x7f100121;
        public static final int rb_never_remind = 0x7f100990;
        public static final int realrectangle = 0x7f10012d;
        public static final int rectangle = 0x7f10012e;
        public static final int recyclerView = 0x7f100863;
        public static final int right = 0x7f1000e0;
        public static final int right_icon = 0x7f1009c1;
        public static final int right_side = 0x7f1009bb;
        public static final int rl = 0x7f1003ca;
        public static final int rotate = 0x7f10015c;
        public static final int rotatedown = 0x7f10013d;
        public static final int rotateup = 0x7f10013e;
        public static final int round = 0x7f10012f;
        public static final int sat = 0x7f10011e;
        public static final int save_image_matrix = 0x7f1000aa;
        public static final int save_non_transition_alpha = 0x7f1000ab;
        public static final int save_scale_type = 0x7f1000ac;
        public static final int screen = 0x7f100108;
        public static final int scrollIndicatorDown = 0x7f100182;
        public static final int scrollIndicatorUp = 0x7f10017e;
        public static final int scrollView = 0x7f10017f;
        public static final int scrollable = 0x7f100167;
        public static final int scrollview = 0x7f1000ad;
        public static final int search_badge = 0x7f100199;
        public static final int search_bar = 0x7f100198;
        public static final int search_button = 0x7f10019a;
        public static final int search_close_btn = 0x7f10019f;
        public static final int search_edit_frame = 0x7f10019b;
        public static final int search_go_btn = 0x7f1001a1;
        public static final int search_mag_icon = 0x7f10019c;
        public static final int search_plate = 0x7f10019d;
        public static final int search_src_text = 0x7f10019e;
        public static final int search_voice_btn = 0x7f1001a2;
        public static final int seek_bar = 0x7f100b22;
        public static final int selectLayout = 0x7f1003c3;
        public static final int select_dialog_listview = 0x7f1001a3;
        public static final int selected = 0x7f100111;
        public static final int share_close_time = 0x7f1000b7;
        public static final int shortcut = 0x7f10018b;
        public static final int showCustom = 0x7f1000fc;
        public static final int showHome = 0x7f1000fd;
        public static final int showTitle = 0x7f1000fe;
        public static final int shrink = 0x7f100114;
        public static final int single_mode = 0x7f100122;
        public static final int smallLabel = 0x7f1003d2;
        public static final int snackbar_action = 0x7f1000c0;
        public static final int snackbar_text = 0x7f1000c1;
        public static final int spacer = 0x7f10017b;
        public static final int split_action_bar = 0x7f1000c2;
        public static final int spread = 0x7f1000e7;
        public static final int spread_inside = 0x7f1000ea;
        public static final int src_atop = 0x7f100109;
        public static final int src_in = 0x7f10010a;
        public static final int src_over = 0x7f10010b;
        /**
         * The srl_classics_ group is numbered arrow 0x7f100bc7, title 0x7f100bc8, progress
         * 0x7f100bc9, center 0x7f100bca, update 0x7f100bcb. Its value order does not match its
         * name order.
         */
        public static final int srl_classics_arrow = 0x7f100bc7;
        public static final int srl_classics_center = 0x7f100bca;
        public static final int srl_classics_progress = 0x7f100bc9;
        public static final int srl_classics_title = 0x7f100bc8;
        public static final int srl_classics_update = 0x7f100bcb;
        public static final int stack = 0x7f10013f;
        public static final int standard = 0x7f1000f1;
        public static final int start = 0x7f1000e1;
        public static final int status_bar_latest_event_content = 0x7f10084a;
        public static final int stretch = 0x7f100165;
        public static final int submenuarrow = 0x7f10018c;
        public static final int submit_area = 0x7f1001a0;
        public static final int sun = 0x7f10011f;
        public static final int tabMode = 0x7f1000f9;
        public static final int tablet = 0x7f100140;
        public static final int tag_transition_group = 0x7f1000c9;
        public static final int tag_unhandled_key_event_manager = 0x7f1000ca;
        public static final int tag_unhandled_key_listeners = 0x7f1000cb;
        public static final int text = 0x7f1000cc;
        public static final int text2 = 0x7f1000cd;
        public static final int textSpacerNoButtons = 0x7f100181;
        public static final int textSpacerNoTitle = 0x7f100180;
        public static final int textView1 = 0x7f1003c9;
        public static final int text_input_password_toggle = 0x7f1003dd;
        public static final int textinput_counter = 0x7f1000ce;
        public static final int textinput_error = 0x7f1000cf;
        public static final int textinput_helper_text = 0x7f1000d0;
        /**
         * time 0x7f10091e and timepicker 0x7f100bd1 are unrelated numbers despite the shared
         * prefix. toast_text 0x7f100bd3 and toast_img 0x7f100bd4 sit just above timepicker.
         */
        public static final int time = 0x7f10091e;
        public static final int timepicker = 0x7f100bd1;
        public static final int title = 0x7f1000d1;
        public static final int title1 = 0x7f100998;
        public static final int titleDividerNoCustom = 0x7f100188;
        public static final int title_template = 0x7f100186;
        public static final int toast_img = 0x7f100bd4;
        public static final int toast_text = 0x7f100bd3;
        public static final int today_frame = 0x7f1003cb;
        public static final int top = 0x7f1000e2;
        public static final int topPanel = 0x7f100185;
        public static final int touch_outside = 0x7f1003d6;
        public static final int transition_current_scene = 0x7f1000d2;
        public static final int transition_layout_save = 0x7f1000d3;
        public static final int transition_position = 0x7f1000d4;
        public static final int transition_scene_layoutid_cache = 0x7f1000d5;
        public static final int transition_transform = 0x7f1000d6;
        public static final int triangle = 0x7f10016c;
        public static final int tvDesc = 0x7f1007b8;
        public static final int tvTitle = 0x7f1007b7;
        public static final int tv_cancel = 0x7f1001ed;
        public static final int tv_check_in_check_out = 0x7f100865;
        public static final int tv_confirm = 0x7f10073e;
        public static final int tv_day = 0x7f100864;
        public static final int tv_error_tip = 0x7f10073c;
        public static final int tv_left_btn = 0x7f100993;
        public static final int tv_message = 0x7f10098f;
        public static final int tv_month = 0x7f100869;
        public static final int tv_refresh_image = 0x7f10073b;
        public static final int tv_right_btn = 0x7f100994;
        public static final int tv_single_btn = 0x7f100995;
        public static final int tv_title = 0x7f1007a9;
        public static final int tv_title_center = 0x7f1009a8;
        public static final int tv_title_left = 0x7f1009a1;
        public static final int tv_title_left2 = 0x7f1009a3;
        public static final int tv_title_right = 0x7f1009aa;
        public static final int tv_title_right2 = 0x7f1009a6;
        public static final int two_button_layout = 0x7f100992;
        public static final int underline = 0x7f10016d;
        public static final int uniform = 0x7f10010c;
        public static final int unlabeled = 0x7f100112;
        public static final int up = 0x7f1000d7;
        public static final int useLogo = 0x7f1000ff;
        public static final int v_bottom_line = 0x7f1009a9;
        public static final int view_offset_helper = 0x7f1000d8;
        public static final int visible = 0x7f100c63;
        public static final int vp_month = 0x7f1003c1;
        public static final int vp_week = 0x7f1003c2;
        public static final int waiting_progressbar = 0x7f10073d;
        public static final int webview = 0x7f1000d9;
        public static final int week_view = 0x7f100862;
        public static final int wheel_vertical_view = 0x7f10099a;
        public static final int wide = 0x7f10015e;
        public static final int withText = 0x7f100152;
        public static final int wrap = 0x7f1000e8;
        public static final int wrap_content = 0x7f10010d;
        /**
         * zoomin 0x7f100141 and zoomout 0x7f100142 are the last fields listed but among the lower
         * values. The listing end is not the numeric end of this holder.
         */
        public static final int zoomin = 0x7f100141;
        public static final int zoomout = 0x7f100142;

    }

    /**
     * Every value here starts with 0x7f03, below both Anim's 0x7f04 and Id's 0x7f10, even though
     * this holder is declared last. Values run from 0x7f030000 to 0x7f0302bf and follow name
     * order.
     */
    public static final class Layout {
        /**
         * The twenty-eight abc_ layouts form one unbroken run from 0x7f030000 to 0x7f03001b. Each
         * field is exactly one above the field before it.
         */
        public static final int abc_action_bar_title_item = 0x7f030000;
        public static final int abc_action_bar_up_container = 0x7f030001;
        public static final int abc_action_menu_item_layout = 0x7f030002;
        public static final int abc_action_menu_layout = 0x7f030003;
        public static final int abc_action_mode_bar = 0x7f030004;
        public static final int abc_action_mode_close_item_material = 0x7f030005;
        public static final int abc_activity_chooser_view = 0x7f030006;
        public static final int abc_activity_chooser_view_list_item = 0x7f030007;
        public static final int abc_alert_dialog_button_bar_material = 0x7f030008;
        public static final int abc_alert_dialog_material = 0x7f030009;
        public static final int abc_alert_dialog_title_material = 0x7f03000a;
        public static final int abc_cascading_menu_item_layout = 0x7f03000b;
        public static final int abc_dialog_title_material = 0x7f03000c;
        public static final int abc_expanded_menu_layout = 0x7f03000d;
        public static final int abc_list_menu_item_checkbox = 0x7f03000e;
        public static final int abc_list_menu_item_icon = 0x7f03000f;
        public static final int abc_list_menu_item_layout = 0x7f030010;
        public static final int abc_list_menu_item_radio = 0x7f030011;
        public static final int abc_popup_menu_header_item_layout = 0x7f030012;
        public static final int abc_popup_menu_item_layout = 0x7f030013;
        public static final int abc_screen_content_include = 0x7f030014;
        public static final int abc_screen_simple = 0x7f030015;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f030016;
        public static final int abc_screen_toolbar = 0x7f030017;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f030018;
        public static final int abc_search_view = 0x7f030019;
        public static final int abc_select_dialog_material = 0x7f03001a;
        public static final int abc_tooltip = 0x7f03001b;
        /**
         * After the abc_ run ends at 0x7f03001b, the next value is 0x7f030025, a step of 10. No
         * field in this holder holds 0x7f03001c through 0x7f030024.
         */
        public static final int activity_flutter_help = 0x7f030025;
        public static final int add_group_land_dialog_layout = 0x7f030047;
        public static final int bubble_tip_layout = 0x7f03005d;
        public static final int calendar_pop_layout = 0x7f03005f;
        public static final int choose_alertdialog_index_layout = 0x7f030064;
        public static final int choose_alertdialog_layout = 0x7f030065;
        public static final int common_alertdialog_layout = 0x7f030071;
        public static final int common_alertdialog_with_title_layout = 0x7f030072;
        public static final int common_choose_alertdialog_layout = 0x7f030073;
        public static final int common_fragment_layout = 0x7f030075;
        public static final int common_hor_divider = 0x7f030076;
        public static final int common_progressdialog_layout = 0x7f030079;
        public static final int cv_layout_calendar_view = 0x7f03007e;
        public static final int cv_week_bar = 0x7f03007f;
        public static final int day_of_week = 0x7f030082;
        public static final int day_view = 0x7f030083;
        public static final int design_bottom_navigation_item = 0x7f030087;
        public static final int design_bottom_sheet_dialog = 0x7f030088;
        public static final int design_layout_snackbar = 0x7f030089;
        public static final int design_layout_snackbar_include = 0x7f03008a;
        public static final int design_layout_tab_icon = 0x7f03008b;
        public static final int design_layout_tab_text = 0x7f03008c;
        public static final int design_menu_item_action_area = 0x7f03008d;
        public static final int design_navigation_item = 0x7f03008e;
        public static final int design_navigation_item_header = 0x7f03008f;
        public static final int design_navigation_item_separator = 0x7f030090;
        public static final int design_navigation_item_subheader = 0x7f030091;
        public static final int design_navigation_menu = 0x7f030092;
        public static final int design_navigation_menu_item = 0x7f030093;
        public static final int design_text_input_password_icon = 0x7f030094;
        /**
         * dialog_pad_period_select 0x7f030165, dialog_period_select 0x7f030166 and
         * dialog_request_permission 0x7f030167 are consecutive. dialog_year_month_day_select then
         * skips to 0x7f030169, and no field here has 0x7f030168.
         */
        public static final int dialog_pad_period_select = 0x7f030165;
        public static final int dialog_period_select = 0x7f030166;
        public static final int dialog_request_permission = 0x7f030167;
        public static final int dialog_year_month_day_select = 0x7f030169;
        public static final int head = 0x7f030187;
        public static final int item_calendar = 0x7f030194;
        public static final int item_day = 0x7f030195;
        public static final int item_effective_time_hour_list = 0x7f030196;
        public static final int item_effective_time_minute_list = 0x7f030197;
        public static final int item_month = 0x7f03019b;
        public static final int message_module_date_view_item = 0x7f0301d6;
        public static final int message_module_date_view_layout = 0x7f0301d7;
        /**
         * The ten mobile_common_ layouts run with no break from 0x7f03020b to 0x7f030214 in name
         * order. mobile_common_dialog_bottom_item_layout is the first and
         * mobile_common_widget_common_title the last.
         */
        public static final int mobile_common_dialog_bottom_item_layout = 0x7f03020b;
        public static final int mobile_common_dialog_bottom_layout_new = 0x7f03020c;
        public static final int mobile_common_guide_tap_dialog = 0x7f03020d;
        public static final int mobile_common_lc_alert_dialog_layout = 0x7f03020e;
        public static final int mobile_common_more_options_layout = 0x7f03020f;
        public static final int mobile_common_option_item = 0x7f030210;
        public static final int mobile_common_rename_dialog = 0x7f030211;
        public static final int mobile_common_single_wheel_picker_dialog = 0x7f030212;
        public static final int mobile_common_srl_custom_smartrefresh_header = 0x7f030213;
        public static final int mobile_common_widget_common_title = 0x7f030214;
        public static final int mtrl_layout_snackbar = 0x7f030219;
        public static final int mtrl_layout_snackbar_include = 0x7f03021a;
        /**
         * The fifteen notification_ layouts are consecutive from 0x7f03021c for
         * notification_action to 0x7f03022a for notification_template_part_time, in the same order
         * as their names.
         */
        public static final int notification_action = 0x7f03021c;
        public static final int notification_action_tombstone = 0x7f03021d;
        public static final int notification_media_action = 0x7f03021e;
        public static final int notification_media_cancel_action = 0x7f03021f;
        public static final int notification_template_big_media = 0x7f030220;
        public static final int notification_template_big_media_custom = 0x7f030221;
        public static final int notification_template_big_media_narrow = 0x7f030222;
        public static final int notification_template_big_media_narrow_custom = 0x7f030223;
        public static final int notification_template_custom_big = 0x7f030224;
        public static final int notification_template_icon_group = 0x7f030225;
        public static final int notification_template_lines_media = 0x7f030226;
        public static final int notification_template_media = 0x7f030227;
        public static final int notification_template_media_custom = 0x7f030228;
        public static final int notification_template_part_chronometer = 0x7f030229;
        public static final int notification_template_part_time = 0x7f03022a;
        public static final int permission_info_item = 0x7f03022d;
        public static final int play_pwd_dialog_layout = 0x7f03028c;
        public static final int pull_to_refresh_header_horizontal = 0x7f030297;
        public static final int pull_to_refresh_header_vertical = 0x7f030298;
        public static final int pwd_strength_bar = 0x7f03029b;
        public static final int search_layout = 0x7f03029f;
        public static final int search_layout_with_close = 0x7f0302a0;
        public static final int select_dialog_item_material = 0x7f0302a1;
        public static final int select_dialog_multichoice_material = 0x7f0302a2;
        public static final int select_dialog_singlechoice_material = 0x7f0302a3;
        public static final int srl_classics_footer = 0x7f0302b5;
        public static final int srl_classics_header = 0x7f0302b6;
        public static final int support_simple_spinner_dropdown_item = 0x7f0302b7;
        public static final int timepicker_pop_layout = 0x7f0302bb;
        public static final int toast_layout = 0x7f0302bd;
        public static final int toast_layout_with_error = 0x7f0302be;
        /**
         * uni_dialog_image_valid_code holds 0x7f0302bf, the largest value in Layout. toast_layout
         * 0x7f0302bd and toast_layout_with_error 0x7f0302be sit directly below it.
         */
        public static final int uni_dialog_image_valid_code = 0x7f0302bf;

    }
}
