/*
 * General-purpose event for the message screens: the action string selects what happened (read
 * state, edit mode, selection, new message kinds, device changes, cache clearing), and one of four
 * constructors attaches a payload. Each constructor fills just one of bundle, the two int
 * arguments or object, leaving the rest at null or 0, so a subscriber must know from the action
 * which getter to read. There are no setters, so the payload is fixed once built, and the class
 * has no posting method of its own.
 */
package com.mm.android.mobilecommon.eventbus.event.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class UniMessageEvent extends BaseEvent {

    // 正常读取和变化标志
    public static final String EVENT_MESSAGE_READTYPE = "event_message_readtype";
    /**
     * Shares the comment above with EVENT_MESSAGE_READTYPE but is a separate value, so the two are
     * handled as different actions.
     */
    public static final String EVENT_MESSAGE_UNREAD_CHANGE = "event_message_unread_change";

    // 全选按钮样式
    public static final String EVENT_MESSAGE_SELECT_ALL = "event_message_select_all";

    // 删除按钮可用与否样式
    public static final String EVENT_MESSAGE_DELETE_CHANGE = "event_message_delete_change";

    // 编辑点击按钮
    public static final String EVENT_MESSAGE_EDITMODE = "event_message_editmode";

    // 进入编辑模式
    public static final String EVENT_MESSAGE_ALLOW_EDITMODE = "event_message_allow_editmode";

    // 标记已读
    public static final String EVENT_MESSAGE_MARK = "event_message_mark";

    // 删除已读
    public static final String EVENT_MESSAGE_DELETE = "event_message_delete";

    // 选择项数量改变，标记为已读及删除按钮可用与否样式
    public static final String EVENT_MESSAGE_SELECTCOUNT_CHANGE = "event_message_selectcount_change";

    // 二维码扫描类型控制
    public static final String EVENT_MESSAGE_SWEEP_ENABLE = "event_message_sweep_enable";

    // 新版推送中心
    public static final String EVENT_MESSAGE_PUSH_CENTER_REFRESH = "event_message_push_center_refresh";

    // 新到的服务告警消息类型
    public static final String EVENT_MESSAGE_NEW_ALARM_MESSAGE = "event_message_new_alarm_message";

    // 新到的服务告警消息结果
    public static final String EVENT_MESSAGE_ALARM_MESSAGE_RESULT = "event_message_alarm_message_result";

    // 服务告警消息刷新
    public static final String EVENT_MESSAGE_NEW_ALARM_MESSAGE_REFRESH = "event_message_new_alarm_message_refresh";

    // 新到的服务(个人/系统消息)已读消息
    public static final String EVENT_MESSAGE_NEW_PERSONAL_MESSAGE = "event_message_new_personal_message";
    public static final String EVENT_MESSAGE_NEW_SYSTEM_MESSAGE = "event_message_new_system_message";

    // 新到的乐橙消息已读消息
    public static final String EVENT_MESSAGE_NEW_LORRENO_MESSAGE = "event_message_new_lorreno_message";

    // 新到的解绑消息
    public static final String EVENT_MESSAGE_NEW_UNBIND_MESSAGE = "event_message_new_unbind_message";
    // 新到的美好一天提醒
    public static final String EVENT_MESSAGE_NEW_NICE_DAY = "event_message_new_nice_day";


    // 新到的视频消息(听点)
    public static final String EVENT_MESSAGE_NEW_VIDEO_MESSAGE = "event_message_new_video_message";

    // 是否显示无视频消息(听点)
    public static final String EVENT_MESSAGE_NO_VIDEO_MESSAGE = "event_message_no_video_message";

    // 编辑状态退出
    public static final String EVENT_MESSAGE_EXIT_EDITMODE = "event_message_exit_editmode";


    // 清空列表
    public static final String EVENT_MESSAGE_CLEAR = "event_message_clear";

    /**
     * Title text and title visibility are separate actions, so one can change without the other.
     */
    public static final String EVENT_MESSAGE_TITLE_CHANGE = "event_message_title_change";
    public static final String EVENT_MESSAGE_TITLE_VISIBILITY_CHANGE = "event_message_title_visibility_change";


    // 其他类型通知
    public static final String EVENT_MESSAGE_FORBID_EDITMODE = "event_message_forbid_editmode";

    // 新版推送中心
    public static final String EVENT_MESSAGE_PUSHCENTER_UNREAD_CHANGE = "event_message_pushcenter_unread_change";

    public static final String EVENT_POPUPWINDOW_DISMISS = "event_popupwindow_dismiss";
    public static final String EVENT_MESSAGE_HIDE_SYSTEM_MESSAGE_DIALOG = "event_message_hide_system_message_dialog";

    // 新到的语音来电设备推送消息
    public static final String EVENT_MESSAGE_SOUND_CAMERA_RECEIVED = "event_message_sound_camera_received";

    // 新到的设备解绑事件
    public static final String EVENT_MESSAGE_DEVICE_DELETE = "event_message_device_deleted";
    /**
     * EVENT_MESSAGE_DEVICE_DELETE above has a value ending in "deleted", not "delete", so matching
     * code should compare against the constants rather than typed strings.
     */
    public static final String EVENT_MESSAGE_DEVICE_STATUS_CHANGED = "event_message_device_status_changed";

    // 修改设备名称成功
    public static final String EVENT_MESSAGE_RENAME_SUCCESS = "event_message_rename_success";

    //亮度变化
    public static final String EVENT_MESSAGE_BRIGHTNESS_CHANGE = "event_message_brightness_change";

    // 清空缓存
    public static final String EVENT_MESSAGE_CLEAR_CACHE = "event_message_clear_cache";

    // 乐橙消息标记已读
    public static final String EVENT_MESSAGE_ALREADY_READ_LECHAT = "event_message_already_read_lechat";

    /**
     * Set only by the Bundle constructor; null for every other constructor.
     */
    Bundle bundle ;
    /**
     * arg1 and arg2 are set together by the int constructor; otherwise both read 0, which cannot
     * be told apart from a real 0.
     */
    int arg1 ;
    int arg2 ;

    /**
     * Set only by the Object constructor; getObject returns it uncast, so the reader casts it and
     * a wrong guess fails with ClassCastException at the reader.
     */
    Object object;

    public UniMessageEvent(String action) {
        super(action);
    }

    public UniMessageEvent(String action, Bundle bundle) {
        super(action);
        this.bundle = bundle ;
    }

    /**
     * Example: new UniMessageEvent(EVENT_MESSAGE_SELECTCOUNT_CHANGE, 3, 0) gives getArg1() 3,
     * getArg2() 0, getBundle() null and getObject() null.
     */
    public UniMessageEvent(String action, int arg1, int arg2) {
        super(action);
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public UniMessageEvent(String action, Object object) {
        super(action);
        this.object = object;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public Object getObject() {
        return object;
    }
}
