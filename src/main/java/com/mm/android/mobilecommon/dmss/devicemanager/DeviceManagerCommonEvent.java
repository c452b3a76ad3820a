/*
 * Carries a string action and an optional Android Bundle payload through the default greenrobot
 * EventBus. The constants are the action and flag strings that senders and receivers share. The
 * action goes to the BaseEvent constructor and the Bundle stays in this object. A sender builds
 * the event, fills the Bundle with the two-argument constructor or with setBundle, and then calls
 * notifyEvent. Subscribers read the payload with getBundle. Every subscriber is handed this same
 * instance, so a change one subscriber makes to the Bundle is seen by the subscribers called after
 * it.
 */
package com.mm.android.mobilecommon.dmss.devicemanager;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class DeviceManagerCommonEvent extends BaseEvent {
    /**
     * These are action strings for device manager events. Each value in this class is a distinct
     * literal, so a receiver can tell events apart by comparing the action with equals.
     */
    public static final String DEVICE_LIST_SMOOTH_SCROLL_TOP = "device_list_smooth_scroll_top";
    public static final String DEVICE_MANAGER_SOLAR_DETAIL = "device_manager_solar_detail";
    public static final String DEVICE_MANAGER_SOLAR_SETTING = "device_manager_solar_setting";
    public static final String DEVICE_MANAGER_GOTO_SOLAR_LIST_WITH_NEW_NAME = "device_mgr_goto_solar_list_with_new_name";
    public static final String LEAVE_WORD_IMG_UPDATE = "leave_word_img_update";
    public static final String MODIFY_CHANNEL_NAME_ACTION = "mofify_channel_name_action";
    public static final String DEVICE_DELETE_CLOUD_ACTION = "device_delete_cloud_action";
    public static final String DEVICE_DELETE_LOCAL_ACTION = "device_delete_local_action";
    public static final String DEVICE_ADD_OVER_REFRESH_ACTION = "device_add_over_refresh_action";
    public static final String DEVICE_MANAGER_GET_USB_CAP_ACTION = "device_manager_get_usb_cap_action";
    public static final String CLOUD_IMPORT_ACTION = "cloud_import_action";
    public static final String IMPORT_DEVICE_CARD_ACTION = "import_device_card_action";
    public static final String DEVICE_SNAPSHOT_ACTION = "device_snapshot_action";
    public static final String BELL_CONFIG_ABOUT_SELECT_ACTION = "bell_config_about_select_action";
    public static final String BELL_CONFIG_SOUND_INDEX_SELECT_ACTION = "bell_config_sound_index_select_action";
    public static final String DEVICE_MANAGER_3PAGE_ACTION = "device_manager_3page_action";
    public static final String DEVICE_MANAGER_RESULT_ACTION = "device_manager_result_action";
    /**
     * These two strings end in key rather than action, unlike the two actions just above. They sit
     * with the flag strings that follow, and this class only declares them and never reads them.
     */
    public static final String DEVICE_MANAGER_3PAGE_FLAG_KEY = "device_manager_3page_flag_key";
    public static final String DEVICE_MANAGER_RESULT_FLAG_KEY = "device_manager_result_flag_key";

    public static final String MODIFY_WIRED_ALARM_DEVICE_AREA_NAME = "modify_wired_alarm_device_area_name";
    public static final String MODIFY_WIRED_ALARM_DEVICE_ZONE_NAME = "modify_wired_alarm_device_zone_name";

    /**
     * Fragment flag strings, one per settings page. Several have a matching RESULT_FLAG string
     * below, where fragment is replaced by result, but not all do: the password, security zones,
     * gateway and PGM pages have only a fragment flag.
     */
    public static final String DEVICE_MANAGER_ALARM_SOUND_LIST_FRAGMENT_FLAG = "device_manager_alarm_sound_list_fragment_flag";
    public static final String DEVICE_MANAGER_WHITE_LIGHT_VALUE_FRAGMENT_FLAG = "device_manager_white_light_vale_fragment_flag";
    public static final String DEVICE_MANAGER_MODIFY_PWD_FRAGMENT_FLAG = "device_manager_modify_pwd_fragment_flag";
    public static final String DEVICE_MANAGER_MODIFY_AREA_CONFIG_FRAGMENT_FLAG = "device_manager_modify_area_config_fragment_flag";
    public static final String DEVICE_MANAGER_MODIFY_AREA_NAME_FRAGMENT_FLAG = "device_manager_modify_area_name_fragment_flag";
    public static final String DEVICE_MANAGER_MODIFY_ZONE_CONFIG_FRAGMENT_FLAG = "device_manager_modify_zone_config_fragment_flag";
    public static final String DEVICE_MANAGER_MODIFY_ZONE_NAME_FRAGMENT_FLAG = "device_manager_modify_zone_name_fragment_flag";
    public static final String DEVICE_MANAGER_SECURITY_ZONES_ABOUT_FRAGMENT_FLAG = "device_manager_security_zones_about_fragment_flag";
    public static final String DEVICE_MANAGER_ABOUT_GATEWAY_PART_FRAGMENT_FLAG = "device_manager_about_gateway_part_fragment_flag";
    /***
     * 详情页面，关联设备列表Fragment flag码
     */
    public static final String DEVICE_MANAGER_LINKED_DEVICE_LIST_FRAGMENT_FLAG = "device_manager_linked_device_list_fragment_flag";
    public static final String DEVICE_MANAGER_ALARM_SOUND_LIST_RESULT_FLAG = "device_manager_alarm_sound_list_result_flag";
    public static final String DEVICE_MANAGER_WHITE_LIGHT_VALUE_RESULT_FLAG = "device_manager_white_light_vale_result_flag";
    public static final String DEVICE_MANAGER_MODIFY_AREA_NAME_RESULT_FLAG = "device_manager_modify_area_name_result_flag";
    public static final String DEVICE_MANAGER_MODIFY_ZONE_NAME_RESULT_FLAG = "device_manager_modify_zone_name_result_flag";
    public static final String DEVICE_MANAGER_MODIFY_AREA_CONFIG_RESULT_FLAG = "device_manager_modify_area_config_result_flag";
    public static final String DEVICE_MANAGER_MODIFY_ZONE_CONFIG_RESULT_FLAG = "device_manager_modify_zone_config_result_flag";
    /***
     * 关联设备页面，添加关联设备列表，关联结果页面flag码
     */
    public static final String DEVICE_MANAGER_LINK_DEVICE_LIST_RESULT_FLAG = "device_manager_link_device_list_result_flag";
    public static final String DEVICE_MANAGER_PGM_MODIFY_CONFIG_FRAGMENT_FLAG = "device_manager_pgm_modify_config_fragment_flag";
    /** 检测灵敏度设置页面flag */
    public static final String DEVICE_MANAGER_DETECTION_SENSITIVITY_FRAGMENT_FLAG = "device_manager_detection_sensitivity_fragment_flag";
    /** 检测灵敏度设置结果页面flag */
    public static final String DEVICE_MANAGER_DETECTION_SENSITIVITY_RESULT_FLAG = "device_manager_detection_sensitivity_result_flag";
    /**
     * This action is declared apart from the actions at the top of the class. It follows the same
     * naming pattern as DEVICE_MANAGER_GET_USB_CAP_ACTION.
     */
    public static final String DEVICE_MANAGER_GET_CAMERA_CAP_ACTION = "device_manager_get_camera_cap_action";

    /**
     * Optional payload. It stays null when the one-argument constructor is used and setBundle is
     * never called, so receivers must null-check getBundle.
     */
    private Bundle bundle;

    /**
     * Action-only event, so bundle is left null.
     */
    public DeviceManagerCommonEvent(String action) {
        super(action);
    }

    /**
     * Stores the caller's Bundle reference as it is, without copying it. Changes the sender makes
     * to that Bundle later also show up in this event.
     */
    public DeviceManagerCommonEvent(String action, Bundle bundle) {
        super(action);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Attaches or replaces the payload after construction. Call it before notifyEvent, because
     * subscribers may run during the post itself.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Posts to the default EventBus. Only subscribers that are registered at this moment receive
     * the event, unlike the sticky variant below.
     */
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }

    /**
     * @param isSticky 是否是粘性消息
     */
    public void notifyEvent(boolean isSticky) {
        // When isSticky is true, postSticky also keeps this event as the latest sticky event of
        // its class. A subscriber that registers later with sticky enabled still receives it. When
        // isSticky is false, this behaves the same as notifyEvent().
        if (isSticky) {
            EventBus.getDefault().postSticky(this);
        } else {
            EventBus.getDefault().post(this);
        }
    }
}
