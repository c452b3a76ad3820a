/*
 * Event for the play module carrying an action string and an optional Bundle, delivered with post
 * to the default EventBus. The static strings are the action names used with it, such as
 * ptzOpenAction.
 */
package com.mm.android.playmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class PlayEvent extends BaseEvent {
    /**
     * Null unless set through the two-argument constructor or setExtras.
     */
    Bundle extras;
    /**
     * The action fields are public static and not final, so any code can reassign an action name
     * at run time.
     */
    public static String devPwdConfirmFloatWindowAction = "dev_pwd_confim_action_floatwindow";
    public static String cloudPwdConfirmResultAction = "cloud_pwd_confim_result_action";
    /**
     * Float-window variants share the plain action's value with a _floatwindow suffix added.
     */
    public static String cloudPwdConfirmResultFloatWindowAction = "cloud_pwd_confim_result_action_floatwindow";
    public static String changePlayPskAction = "change_play_psk_action";
    public static String changePlayPwdAction = "change_play_pwd_action";
    public static String doorDevListStateAction = "door_dev_list_state_action";
    public static String controlLandSmoothAction = "control_land_smooth_action";
    public static String controlLandPicFlipAction = "control_land_picflip_action";
    public static String controlLandImgAdjustAction = "control_land_imgadjust_action";
    public static String controlLandNetAdaptAction = "control_land_netadapt_action";
    public static String landAddGroup = "land_add_group";
    public static String playSpeedSetAction = "play_speed_set_action";
    public static String closeFloatWindowAction = "close_float_window";
    public static String sharedLinStopAction = "shared_lin_stop";
    /**
     * Unlike the other values this one starts with capitals; matching is by exact string.
     */
    public static String orientationChangedEvent = "Orientation_Changed_Event";
    public static String changeLoginModeEvent = "change_login_mode_event";
    public static String controlOperateAction = "control_operate_action";
    public static String controlStreamAction = "control_stream_action";
    public static String controlSplitAction = "control_split_action";
    public static String controlFavAction = "control_fav_action";
    public static String favAddAction = "fav_add_action";
    public static String favAddDoorAction = "fav_add_door_action";
    public static String favItemClickAction = "fav_item_click_action";
    public static String favDoorItemClickAction = "fav_door_item_click_action";
    public static String refreshTopControlAction = "refresh_top_control_action";
    public static String openTalkListAction = "open_talk_list_action";
    /**
     * PTZDispatcher hands this to PlayHelper.startPlayerActivity after switching a window into PTZ
     * mode.
     */
    public static String ptzOpenAction = "ptz_open_action";
    public static String addPreviewChildControlAction = "add_preview_child_control_action";
    public static String addPtzControlViewAction = "add_ptz_control_view_action";
    public static String addColorControlViewAction = "add_color_control_view_action";
    public static String removeControlViewAction = "remove_control_view_action";
    public static String restoreDefaultViewAction = "restore_default_view_action";
    public static String configOpenAction = "config_open_action";
    public static String rainbrushOpenAction = "rainbrush_open_action";
    public static String pirOpenAction = "pir_open_action";
    public static String pbCloseCloseAction = "pb_close_close_action";
    public static String pbOpenDeviceListAction = "pb_open_device_list_action";
    public static String showCloudPwdDialogAction = "show_cloud_pwd_dialog_action";
    public static String cloudPwdConfirmAction = "cloud_pwd_confim_action";
    public static String cloudPwdConfirmFloatWindowAction = "cloud_pwd_confim_action_floatwindow";
    public static String showDevPwdDialogAction = "show_dev_pwd_dialog_action";
    public static String devPwdConfirmAction = "dev_pwd_confim_action";

    /**
     * Extras stay null with this constructor.
     */
    public PlayEvent(String action) {
        super(action);
    }

    public PlayEvent(String action, Bundle extras) {
        super(action);
        this.extras = extras;
    }

    /**
     * May return null.
     */
    public Bundle getExtras() {
        return this.extras;
    }

    /**
     * Replaces the Bundle reference kept by the event.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Posts to the process-wide default EventBus, so subscribers registered there for PlayEvent
     * receive it according to their own thread mode.
     */
    public void post() {
        EventBus.getDefault().post(this);
    }
}
