/*
 * Carries a message centre action string and an optional Bundle through the default greenrobot
 * EventBus. The action goes to BaseEvent. Senders attach data with the two-argument constructor or
 * setBundle and then call notifyEvent, and subscribers read the payload with getBundle.
 */
package com.mm.android.mobilecommon.dmss.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class MessageCenterEvent extends BaseEvent{

    /**
     * Every value in this class is a distinct literal. SUBSCRIBE_SUCCESS_ACTION and
     * MESSAGE_SUBSCRIBE_SUCCESS below are different strings, so a receiver matching one does not
     * see the other.
     */
    public static final String SHOW_SUBSCRIBE_ACTION = "show_subscribe_action";
    public static final String SUBSCRIBE_SUCCESS_ACTION = "subscribe_success_action";

    public static final String MESSAGE_TAB_RED_POINT_ACTION = "messag_tab_point_action";
    /**
     * Its value ends in flag even though it sits among the action strings.
     */
    public static final String MESSAGE_COMMONSPINEER_FLAG = "message_commonspinner_flag";
    /** 订阅成功*/
    public static final String MESSAGE_SUBSCRIBE_SUCCESS = "message_subscribe_success";
    /** 订阅失败*/
    public static final String MESSAGE_SUBSCRIBE_FAILED= "message_subscribe_failed";
    /**
     * The cancel outcomes are strings separate from the subscribe outcomes above, so a receiver
     * that handles all results checks four distinct values.
     */
    public static final String MESSAGE_CANCEL_SUBSCRIBE_SUCCESS = "message_cancel_subscribe_success";
    public static final String MESSAGE_CANCEL_SUBSCRIBE_FAILED = "message_cancel_subscribe_failed";
    /** 删除全部消息*/
    public static final String DELETE_MESSAGE_ACTION = "delete_message_action";
    /** 删除设备*/
    public static final String MESSAGE_DELETE_DEVICE_ACTION = "message_delete_device_action";
    /** 刷新消息中心*/
    public static final String MESSAGE_CENTER_REFRESH_ACTION = "message_center_refresh_action";
    public static final String MESSAGE_CENTER_RECEIVE_ACTION = "message_center_receive_action";
    /** 请求消息推送配置 */
    public static final String MESSAGE_CENTER_REFRESH_CLOUD_ACTOIN = "message_center_refresh_cloud_action";
    /** 初始化完成 */
    public static final String MESSAGE_INIT_OVER_ACTION = "message_init_over_action";
    /** 跳转关联通道界面 */
    public static final String MESSAGE_LINK_CAMERA_ACTION = "message_link_camera_action";
    /** 推送设置，删除一个推送项*/
    public static final String MESSAGE_DELETE_ACTION = "message_delete_action";
    /** 推送点击*/
    public static final String MESSAGE_ITEM_CLICK_ACTION = "message_item_click_action";
    /** 修改云推送配置*/
    public static final String MODIFY_CLOUD_PUSH_CONFIG_ACTION = "modify_cloud_push_config_action";
    /** 修改本地推送配置*/
    public static final String MODIFY_LOCAL_PUSH_CONFIG_ACTION = "modify_local_push_config_action";
    /** 修改本地推送配置时，选择推送类型需要改变父pager上面的可见标签*/
    public static final String MODIFY_LOCAL_PUSH_SELECT_CONFIG_ACTION = "modify_local_push_select_config_action";

    /**
     * MESSAGE_3PAGE_ACTION is an action string. The flag strings from here down are separate
     * values that this class never reads, and MESSAGE_3PAGE_FLAG_KEY ends in key rather than flag.
     */
    public static final String MESSAGE_3PAGE_ACTION = "message_3page_action";
    public static final String MESSAGE_3PAGE_FLAG_KEY = "message_3page_flag_key";
    public static final String MESSAGE_LOCAL_PUSH_CONFIG_FLAG = "message_local_push_config_flag";
    public static final String MESSAGE_CLOUD_PUSH_CONFIG_FLAG = "message_cloud_push_config_flag";
    public static final String MESSAGE_ITEM_DELETE_FLAG = "message_item_delete_flag";
    public static final String MESSAGE_ITEM_CLICK_FLAG = "message_item_click_flag";
    /** 跳转推送通道选择页面*/
    public static final String MESSAGE_PUSH_SELECT_FLAG = "message_push_select_flag";
    /** 订阅*/
    public static final String MESSAGE_SUBSCRIBE_FLAG = "message_subscribe_flag";
    public static final String MESSAGE_LOCAL_PUSH_EMPTY_FRAGMENT_FLAG = "message_local_push_empty_fragment_flag";
    public static final String MESSAGE_CLOUD_PUSH_EMPTY_FRAGMENT_FLAG = "message_cloud_push_empty_fragment_flag";
    public static final String MESSAGE_CLOUD_ALARM_MESSAGE_FLAG = "message_cloud_alarm_message_flag";

    /**
     * These detail page flags differ only in their middle word (local, ivs or face), so take care
     * to pick the right one.
     */
    public static final String MESSAGE_LOCAL_PUSH_DETAIL_FRAGMENT_FLAG = "message_local_push_detail_fragment_flag";
    public static final String MESSAGE_IVS_PUSH_DETAIL_FRAGMENT_FLAG = "message_ivs_push_detail_fragment_flag";
    public static final String MESSAGE_FACE_PUSH_DETAIL_FRAGMENT_FLAG = "message_face_push_detail_fragment_flag";
    public static final String MESSAGE_LOCAL_CHANNEL_FRAGMENT_FLAG = "message_local_channel_fragment_flag";

    /**
     * Null unless a constructor or setBundle supplied it, so receivers need a null check.
     */
    private Bundle bundle;

    public MessageCenterEvent(String action) {
        super(action);
    }

    /**
     * Stores the caller's Bundle reference without copying it.
     */
    public MessageCenterEvent(String action, Bundle bundle) {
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
     * Non-sticky post, so a subscriber that registers after this call never receives the event.
     */
    public void notifyEvent() {
        EventBus.getDefault().post(this);
    }
}
