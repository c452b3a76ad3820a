/*
 * A second app-wide event that carries an action string and an optional Bundle, posted to the
 * default greenrobot EventBus. Its static strings are the actions that senders choose from and
 * that receivers compare against. There is only a non-sticky notifyEvent, so a subscriber must
 * already be registered when the event is posted.
 */
package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class DMSSCommonEvent extends BaseEvent{

    /**
     * Package-private, so classes in this package can read it without calling getBundle. It is
     * null unless set through the two-argument constructor or setBundle.
     */
    Bundle bundle;

    /**
     * These action strings are static fields without final. Because of that they cannot be used as
     * switch case labels, so receivers compare them with equals.
     */
    public static String PERSONAL_DETAIL_ACTION = "personal_detail_action";
    public static String DEVICE_NAME_MODITY = "device_name_modify";
    public static String USER_HEAD_IMG_UPDATE = "user_head_img_update";
    public static String VIDEO_ENCRY_PASSWORD_MODIFY_ACTION = "video_encry_password_modify_action";
    public static String VIDEO_ENCRY_PASSWORD_OPEN_ACTION = "video_encry_password_open_action";
    public static String VIDEO_ENCRY_PASSWORD_CLOSE_ACTION = "video_encry_password_close_action";
    public static String GO_MAIN_PAGE_ACTION = "go_main_page_action";
    public static String SIREN_LIGHT_MSG_RECEIVED = "siren_light_msg_received";
    public static String CALLING_HUNGUP_MSG_RECEIVED = "calling_hungup_received";
    public static String GO_MAIN_PAGE_ACTION_FROM_PLAYACTIVITY = "go_main_page_action_from_playactivity";
    public static String ADD_GO_CLOSE_LIST = "add_go_close_list";
    /**
     * Its value does not follow the lower_snake pattern of the other actions, so search for the
     * literal upgradeComplete when tracing where it is matched.
     */
    public static String  DEVICE_CLOUD_UPGRAD = "upgradeComplete";
    /** 设备修改了码流设置*/
    public static String DEVICE_PREVIEW_STREAM_MODITY = "device_preview_stream_modify";
    /** 设备修改了密码*/
    public static String DEVICE_PWD_MODIFY = "device_pwd_modify";
    /** list更新以后发送该事件*/
    public static String LIST_REFRESH_ACTION = "list_refresh_action";

    public static String DEVICE_DELETED = "device_deleted";
    //打开playActivity
    public static String OTHER_PLAY_PAGE_START ="other_play_page_start";
    public static String OTHER_GO_DEVICE_MANAGER_START ="other_go_device_manager_start";
    public static String OTHER_ALARMBOX_PAGE_START ="other_alarbox_page_start";
    public static String OTHER_DOORACCESS_PAGE_START ="other_dooraccess_page_start";
    // 打开PopWindow
    public static String POPWINDOW_FROM_PICTUIRES ="popwindow_from_pictuires";
    public static String POPWINDOW_FROM_PHOTOGRAPH ="popwindow_from_photofraph";

    /** 设备上下线变化的广播 */
    public static String DEVICE_ONLINE_OFFLINE_ACTION = "device_online_offline_action";
    /**
     * Action-only event, so bundle stays null.
     */
    public DMSSCommonEvent(String action) {
        super(action);
    }

    /**
     * Keeps the caller's Bundle reference rather than a copy.
     */
    public DMSSCommonEvent(String action, Bundle bundle) {
        super(action);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Posts to the current subscribers of this type on the default EventBus. Nothing is kept as
     * sticky.
     */
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}
