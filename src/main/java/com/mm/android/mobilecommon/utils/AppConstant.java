/*
 * Holds shared constants with no logic: device type numbers, user types, a notification id, and
 * groups of string keys and int codes gathered in nested interfaces and one nested class. Callers
 * compare against these values or pass them along. Fields declared in the nested interfaces are
 * implicitly public static final. Several top-level fields are static but not final, so they can
 * be reassigned at run time.
 */
package com.mm.android.mobilecommon.utils;

/**
 * Has only static members and nested types, so it is used without an instance.
 */
public class AppConstant {

    /**
     * Not final: any code can reassign it, and callers read its current value at run time rather
     * than a value inlined at compile time. Its value is the same text as its name.
     */
    public static String BUNDLE_KEY = "BUNDLE_KEY";

    /*
     * :: device type ::
     */
    public static int DB10_TYPE = 1;
    /**
     * Device types are the plain ints 1 through 8, each used once. Like BUNDLE_KEY they are not
     * final, so they are not constant expressions and cannot be used as switch case labels.
     */
    public static int IPC_TYPE = 2;
    public static int NVR_TYPE = 3;
    public static int HUB_TYPE = 4;
    public static int DB11_TYPE = 5;
    public static int DS11_TYPE = 6;
    public static int ARC_TYPE = 7;
    public static int ARC_CAMERA_TYPE = 8;

    /**
     * These are final compile-time constants, so their values are copied into calling classes at
     * compile time, and changing one needs those classes rebuilt. The two user types are told
     * apart by 0 and 1.
     */
    public static final int USER_TYPE_EASY4IP = 0;
    public static final int USER_TYPE_FACEBOOK = 1;

    /**
     * 0x7d1 is 2001 in decimal; being final, the id stays fixed for every caller.
     */
    public static final int ALARM_NOTIFY_ID = 0x7d1;


    //IntentKey
    public interface IntentKey
    {

        /**
         * Members of an interface are implicitly public static final, so each key here is a
         * compile-time String constant that the compiler inlines into any class using it.
         */
        String IS_LOCAL_PIC = "isLocalPic";

        String IS_REGISTER = "isRegister";

        String SERVICE_ADDRESS_INFO = "serviceAddressInfo";


        String IS_FIRST_LOGIN = "isFirstLogin";

        String LOGOUT_MSG = "logoutMsg";

        String DEV_SN = "devSN";
        String CHANNEL_NUM = "channelNum";
        String UPGREDE_PERCENT = "upgradePercent";
        String UPGREDE_STATUS = "upgradeStatus";
        /**
         * Callers match on the value, not on the constant name; this one holds "deviecVersion", so
         * any code that reads or writes the key should use the constant rather than retyping the
         * string.
         */
        String DEVICE_VERSION = "deviecVersion";
        String IS_FROM_PLAY = "isFromPlay";
    }

    //home displayfragment
    public static class APPHomeFragment
    {
        /**
         * A nested static class rather than an interface, so its field needs an explicit public
         * static final; the value equals the constant's name.
         */
        public static final String DEVICES_LIST = "DEVICES_LIST";
    }

    //homeDevicesearch fragment
    public interface HomeDeviceSearch
    {
        /**
         * The result codes -1, 1 and 2 are distinct and none is 0, so an int field left at its
         * default of 0 matches no result kind.
         */
        int SEARCh_RESULT_CHANNEL = -1;
        int SEARCh_RESULT_DEVICE = 1;
        int SEARCh_RESULT_HISTORY = 2;
    }


    //commonDialog key
    public interface CommonDialog
    {
        /**
         * Five distinct string keys; as interface constants they can serve as case labels in a
         * switch on a String.
         */
        String COMMON_TIPS = "commonTips";

        String COMMON_TITLE = "commonTitle";

        String COMMON_ICON = "commonIcon";

        String COMMON_LEFT_BTN_TEXT = "commonLeftBtnText";

        String COMMON_RIGHT_BTN_TEXT = "commonRightBtnText";
    }


    /**
     * A group of event-name strings, each written as camelCase text. Constant names and values are
     * independent: renaming a constant leaves the string that callers get unchanged, while editing
     * a value changes it for every caller.
     */
    public interface FlurryKey
    {
        //注册-点击注册
        String REGISTER_REGISTER_CLICK = "registerClick";

        //注册-点击登录
        String REGISTER_LOGIN_CLICK = "registerClickLogin";

        //注册-点击返回
        String REGISTER_BACK_CLICK = "registerClickBack";

        //注册-验证码重发点击
        String REGISTER_CODE_RESEND_CLICK = "registerClickCodeResend";

        //注册-邮箱输入时长
        String REGISTER_EMAIL_DURATION = "registerEmailDuration";

        //注册-密码输入时长
        String REGISTER_PWD_DURATION = "registerPwdDuration";

        //注册-验证码输入时长
        String REGISTER_CODE_DYRATION = "registerCodeDuration";


        //登录-facebook点击
        String LOGIN_FACEBOOK_CLICK = "loginClickFacebook";

        //登录-密码可视点击
        String LOGIN_PWD_VISIBLE_CLICK = "loginClickPwdVisible";


        //忘记密码-点击忘记密码
        String FORGET_FORGETPWD_CLICK = "forgetClickPwdClick";

        //忘记密码-点击登录
        String FORGET_LOGIN_CLICK = "forgetClickLogin";

        //忘记密码-点击返回
        String FORGET_BACK_CLICK = "forgetClickBack";

        //忘记密码-重发验证码点击
        String FORGET_CODE_RESEND_CLICK = "forgetClickCodeResend";

        //忘记密码-验证码输入时长
        String FORGET_CODE_DURATION = "forgetCodeDuration";

        //忘记密码-账号输入时长
        String FORGET_ACCOUT_DURATION = "forgetAccountDuration";

        //忘记密码-密码输入时长
        String FORGET_PWD_DURATION = "forgetPwdDuration";


        //主页面-添加设备扫描二维码时长
        String ADD_DEVICE_SCAN_CODE_DURATION = "addDeviceScanCodeDuration";

        //主页面-设备配网时长
        String ADD_DEVICE_CONFIG_DEVICE_NET_DURATION = "addDeviceConfigDeviceNetDuration";

        //主页面-设置设备密码时长
        String ADD_DEVICE_DEVICE_PWD_DURATION = "addDeviceDevicePwdDuration";

        //主页面-绑定设备时长
        String ADD_DEVICE_BINDING_DURATION = "addDeviceBindingDuration";

        //主页面-取消添加
        String ADD_DEVICE_CANCEL_ADD = "addDeviceCancelAdd";

        //主页面-提醒对话框取消
        String ADD_DEVICE_REMINDER_CANCEL = "addDeivceReminderCancel";

        //主页面-提醒对话框确认
        String ADD_DEVICE_REMINDER_CONFIRM = "addDeviceReminderConfirm";

        //主页面-点击右上角
        String ADD_DEVICE_CLICK_RIGHT_CORNER = "addDeviceClickRightCorner";

        //主页面-点击中间视图
        String ADD_DEVICE_CLICK_CENTER = "addDeviceClickCenter";
        //主页面-点击添加设备界面默认设置
        String ADD_DEVICE_CLICK_DEFAULT_SET = "addDeviceClickDefaultSet";

        //主页面-点击夏令时
        String ADD_DEVICE_CLICK_SUMMER_TIME = "addDeviceClickSummerTime";

        //主页面-点击实时预览
        String ADD_DEVICE_CLICK_LIVEPREVIEW = "addDeviceClickLivePreview";

        //主页面-关闭时区设置界面
        String ADD_DEVICE_CLOSE_TIME_ZONE_PAGE = "addDeviceCloseTimeZonePage";
        //主页面-手动输入SN
        String ADD_DEVICE_MANUAL_INPUT_SN = "addDeviceManualInputSN";
        //主页面-设置手机wifi
        String ADD_DEVICE_SET_PHONE_WIFI = "addDeviceSetPhoneWifi";
        //主页面-设置设备wifi
        String ADD_DEVICE_SET_DEVICE_WIFI = "addDeviceSetDeviceWifi";
        //主页面-重置设备wifi
        String ADD_DEVICE_RESET_DEVICE_WIFI = "addDeviceResetDeviceWifi";
        //主页面-未设置wifi
        String ADD_DEVICE_NOT_SET_WIFI = "addDeviceNotSetWifi";
        //主页面-保存预留邮箱
        String ADD_DEVICE_SET_RESERVE_EMAIL = "addDeviceSetReserveEmail";
        //主页面-设置时区
        String ADD_DEVICE_SET_TIME_ZONE = "addDeviceSetTimeZone";




        //播放页面-点击播放/暂停按钮
        String PREVIEW_CLICK_PLAY_PAUSE_BTN = "previewClickPlayPauseBtn";

        //播放页面-点击切换SD
        String PREVIEW_SWITCH_SD = "previewSwitchSD";

        //播放页面-点击切换HD
        String PREVIEW_SWITCH_HD = "previewSwitchHD";

        //播放页面_点击音频
        String PREVIEW_CLICK_AUDIO = "previewClickAudio";

        //播放页面-点击刷新
        String PREVIEW_CLICK_REFRESH = "previewClickRefresh";

        //播放页面-点击返回按钮
        String PREVIEW_CLICK_BACK = "previewClickBack";


        //播放页面-播放页面时长
        String PLAY_ACTIVITY_PAGE_DURATION = "playActivityPageDuration";

        //播放页面_对讲
        String PREVIEW_INTERCOM = "previewIntercom";

        //播放页面_录像
        String PREVIEW_VIDEO_RECORD = "previewVideoRecord";

        //播放页面_点击截屏
        String PREVIEW_CAPTURE = "previewCapture";

        //播放页面_点击全屏
        String PREVIEW_FULL_SCREEN = "previewFullScreen";

        //播放页面_点击屏幕
        String PREVIEW_SWITCH_SCREEN = "previewSwitchScreen";

        //播放页面_点击设置
        String PREVIEW_CLICK_SETUP = "previewClickSetup";

        //播放页面_点击操作云台
        String PREVIEW_OPERATION_PTZ = "previewOperatePTZ";

        //播放页面_点击扩展云台
        String PREVIEW_PTZ_CLICK = "previewPTZClick";

        //播放页面_点击回放
        String PREVIEW_CLICK_PLAYBACK = "previewClickPlayback";


        //播放页面-去回放
        String PLAYBACK_RECORDING = "playbackRecording";

        //播放页面-拖动录像进行回放
        String PLAYBACK_DEV_RECORDING = "playbackDevRecording";

        //播放页面-点击进度条播放
        String PLAYBACK_CLICK_PROGRESS = "playbackClickProgress";

        //播放页面-拖动进度条播放
        String PLAYBACK_DRAG_PROGRESS = "playbackDragProgress";

        //播放页面-拖动录像进度条
        String PLAYBACK_DRAG_RECORDING_PROGRESSING = "playbackDragRecordingProgress";

        //播放页面-切换日期
        String PLAYBACK_SWITCH_DATE = "playbackSwitchDate";

        //播放页面-日历点击切换日期
        String PLAYBACK_CALENDAR = "playbackCalendar";


        //播放页面-回放刷新
        String PLAYBACK_REFRESH = "playbackRefresh";

        //播放页面-回放切换音频
        String PLAYBACK_AUDIO_SWITCH = "playbackAudioSwitch";

        //播放页面-回放切换视频
        String PLAYBACK_VIDEO_SWITCH = "playbackVideoSwitch";


        //显示消息详情
        String MESSAGE_SHOW_MSG_DETAIL = "messageShowMsgDetail";


        //我的-修改昵称
        String ME_EDIT_NICKNAME = "meEditNickname";

        //我的-修改头像
        String ME_EDIT_HEAD_PORTRAIT = "meEditHeadPortrait";

        //我的-修改账号密码
        String ME_MODIFY_ACCOUNT_PWD = "meModifyAccountPwd";

        //我的-用户体验改进计划开启
        String ME_USER_EXPERIENCE_OPEN = "meUserExperienceOpen";

        //我的-用户体验改进计划关闭
        String ME_USER_EXPERIENCE_CLOSE = "meUserExperienceClose";

        //我的-消息推送提醒开启
        String ME_MESSAGE_REMIND_OPEN = "meMessageRemindOpen";

        //我的-消息推送提醒关闭
        String ME_MESSAGE_REMIND_CLOSE = "meMessageRemindClose";

        //我的-改变消息推送时段
        String ME_MESSAGE_REMIND_PERIOD = "meMessageRemindPeriod";

        //我的-修改国家信息
        String ME_EDIT_COUNTRY = "meEditCountry";

        //我的-意见反馈
        String ME_FEEDBACK= "meFeedback";

        //我的-退出账号
        String ME_ACCOUNT_EXIT = "meAccountExit";


        //我的-点击通知列表详情
        String ME_CLICK_NOTICE_LIST_DETAILS = "meClickNoticeListDetails";

        //-消息中心编辑删除
        String MESSAGE_EDIT_DELETE = "messageEditDelete";

        //-消息中心编辑消息
        String MESSAGE_EDIT_READED = "messageEditReaded";



        //-从服务器拉取消息时长
        String MESSAGE_PULL_STREAM_TIME = "messagePullStreamTime";

        //-点击消息预览（从点击item到预览界面直到资源显示完成）时长
        String MESSAGE_CLICK_PREVIEW = "messageClickPreview";

        //-点击回放（从点击item到回放界面直到资源显示完成）
        String MESSAGE_PLAYBACK_TIME = "messagePlaybackTime";

        //我的-点击通知
        String ME_CLICK_NOTICE = "meClickNotice";


        //点击本地图片列表
        String ME_LOCAL_PICTURE_CLICK = "meClickLocalPicture";

        //点击本地视频列表
        String ME_LOCAL_VIDEO_CLICK = "meClickLocalVideo";

        //全选本地文件
        String ME_LOCAL_ALL_SELECT = "meLocalFileAllSelect";

        //删除本地文件
        String ME_LOCAL_FILE_DELETE = "meLocalFileDelete";

        //分享本地文件
        String ME_LOCAL_FILE_SHARE = "meLocalFileShare";


        //设备设置页面_点击删除设备
        String DEV_SETTING_DELETE_DEV = "devSettingDeleteDev";

        //设备设置页面_打开云存储开关不需要密码
        String DEV_SETTING_OPEN_CLOUD_STORE_NOPWD = "devSettingOpenCloudStoragyNoPwd";

        //设备设置页面_关闭云存储开关不需要密码
        String DEV_SETTING_CLOSE_CLOUD_STORE_NOPWD = "devSettingCloseCloudStoragyNoPwd";

        //设备设置页面_保存云存储密码
        String DEV_SETTING_SAVE_CLOUD_STORAGE_PWD = "devSettingSaveCloudStoragyPwd";

        //设备设置页面_查看云存储详情
        String DEV_SETTING_CHECK_CLOUD_STORAGE = "devSettingCheckCloudStorage";

        //设备设置页面_点击打开设备本地存储
        String DEV_SETTING_OPEN_LOCAL_STORAGE = "devSettingOpenDevLocalStorage";

        //设备设置页面_格式化设备本地存储
        String DEV_SETTING_FORMAT_LOCAL_STORAGE = "devSettingFormatDevLocalStorary";

        //设备设置页面_点击进行设备更新
        String DEV_SETTING_DEV_UPGRADE = "devSettingClickDevUpgrade";

        //设备设置页面_点击进行设备名称修改
        String DEV_SETTING_SET_DEV_NAME = "devSettingSetDevName";

        //设备设置页面_点击修改设备密码
        String DEV_SETTING_SET_DEV_NEW_PWD = "devSettingSetDevNewPwd";

        //设备设置页面_点击配置设备新wifi
        String DEV_SETTING_SAVE_DEV_NEW_WIFI = "devSettingSaveDevNewWIFI";

        //设备设置页面_点击设置,封面相册
        String DEV_SETTING_SET_COVER_ALBUM = "devSettingSetCoverAlbum";

        //设备设置页面_点击设置,封面拍照
        String DEV_SETTING_SET_COVER_PHOTO = "devSettingSetCoverPhotograph";

        //设备设置页面_点击设备通道名字
        String DEV_SETTING_SET_CHANNEL_NAME = "devSettingSetChannelName";

        //设备设置页面_点击打开夏令时
        String DEV_SETTING_OPEN_SUMMER_TIME = "devSettingOpenDaylightSaveTime";

        //设备设置页面_点击设置夏令时
        String DEV_SETTING_SUMMER_TIME_PERIOD = "devSettingSetDaylightSaveTime";

        //设备设置页面_点击设置时区
        String DEV_SETTING_SET_TIME_ZONE = "devSettingSetTimezone";

        //设备设置页面_点击设备图像翻转设置
        String DEV_SETTING_PIC_ROTATION = "devSettingPicRotation";

        //设备设置页面_开启关闭告警推送
        String DEV_SETTING_ALARM_LOCAL = "devSettingClickAlarmLocal";

        //设备设置页面_添加分享用户
        String DEV_SETTING_ADD_SHARE_USER = "devSettingAddSharingUser";

        //设备设置页面_删除分享用户
        String DEV_SETTING_DELETE_SAHRE_USER = "devSettingDeleteSharingUser";

        //设备设置页面_清空画区
        String DEV_SETTING_CLEAR_REGION = "devSettingClearRegion";

        //设备设置页面_拖动区域
        String DEV_SETTING_DRAG_REGION = "devSettingDragRegion";

        //设备设置页面_设置区域
        String DEV_SETTING_SETUP_REGION = "devSettingSetupRegion";


    }

    /**
     * These keys are lowercase snake_case, unlike the camelCase keys in IntentKey; each value is
     * its constant name in lower case.
     */
    public interface ScheduleTime
    {

        String WEEK_POSITION = "week_position";

        String ALL_DETECT_TIME_MAP = "all_detect_time_map";

        String JUDGE_LESS_THAN_MAX_NUM = "judge_less_than_max_num";

        String ALL_DETECT_TIME_NUM = "all_detect_time_num";

        String ADD_NEW_ITEM = "add_new_item";

        String MAX_NUM = "max_num";

        String MORE_TYPE_KEEP_WEEK = "more_type_keep_week";

        String TIME_SECTION_INFO = "time_section_info";



    }

    /**
     * Most type strings are the constant name in lower case, but TYPE_BLIND_INFO holds
     * "type_blind_Info" with a capital I. String comparison is case-sensitive, so the constant
     * should be used as it stands.
     */
    public interface TelTeleConfigList {

        String TYPE_IPC_OUT_LINE_ALARM = "type_ipc_out_line_alarm";
        String TYPE_ALARM_BOX_IN = "type_alarm_box_in";
        String TYPE_ALARM_BOX = "type_alarm_box";
        String TYPE_NET_ALARM = "type_net_alarm";
        String TYPE_IPC_OUT_SIDE_ALARM = "type_ipc_out_side_alarm";
        String TYPE_LINKAGE_TIME_SECTION = "type_linkage_time_section";
        String TYPE_MOTION_INFO = "type_motion_info";
        String TYPE_LIGHT_CONFIG = "type_light_config";
        String TYPE_MOTION_ALARM = "type_motion_alarm";
        String TYPE_BLIND_INFO = "type_blind_Info";
        /**
         * Breaks the type_ pattern of the entries above: its value is the single word "device".
         */
        String ACTION_INTENT_DEVICE = "device";

    }



    /**
     * Unlike the device types above, this is final, so it is a constant expression that can appear
     * in case labels.
     */
    public static final int MAX_HISTORY_RECORDS = 6;


    /**
     * AUTHORITY_HARDISK holds "MHardisk", a value not taken from its name, so comparisons must use
     * that exact text.
     */
    public final static String AUTHORITY_STORE_CONFIG = "AuthStoreCfg";
    public final static String AUTHORITY_HARDISK= "MHardisk";

    /**
     * The push type strings mix naming styles: "VideoMotion" starts with a capital letter and the
     * others do not. Because equals is case-sensitive, incoming text must match each value
     * exactly.
     */
    public final static String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";
    /**
     * Holds "headerDetect", not a word taken from the constant's name; code comparing on the
     * string sees only this value.
     */
    public final static String PUSH_TYPE_HUMAN_DETECT = "headerDetect";
    public final static String PUSH_TYPE_MOTION_DETECT = "motionDetect";
    public final static String PUSH_TYPE_ALARM_LOCAL = "alarmLocal";
    public final static String PUSH_TYPE_MOBILE_DETECT = "mobileDetect";
    public final static String PUSH_TYPE_ALARM_PIR = "alarmPIR";


    //指纹密码
    public interface Finferprint
    {
        //不开启指纹密码
        String NOT_OPEN_FINGERPRINT = "notOpenFingerprint";

        //打开指纹密码页面
        String OPEN_FINGERPRINT = "openFingerprint";

        //关闭指纹密码
        String CLOSE_FINGERPRINT = "closeFingerprint";

        //验证指纹密码
        String VERIFY_FINGERPRINT = "verifyFingerprint";

        //取消验证指纹密码
        String CANCLE_VERIFY_FINGERPRINT = "cancleVerifyFingerprint";

        //使用账号密码登录
        String GOTO_USE_PWD_LOGIN = "gotoUsePwdLogin";

        //重新验证指纹密码
        String TRY_AGAIN = "tryAgain";

        //了解指纹密码并设置账号安全
        String SETTING_FINGERPRINT = "settingFingerprint";

        //超过最大验证次数
        String UP_TO_MAXIXUM_WRONG_TIMES = "upTpMaxixumWrongTimes";

        //显示设置账号验证对话框
        String SHOW_SETTING_ACCOUNT_TIP = "showSettingAccountTip";

        //跳转到账号安全界面
        String GOTO_ACCOUNT_SAFETY = "gotoAccountSafety";

        //关闭对话框
        String DISMISS_DIALOG = "dismissDialog";

        //检查是否有录入指纹
        String CHECK_FINGERPRINT_ENROLLED = "checkFingerprintEnrolled";

        //我知道了
        String I_KNOW = "iKnow";

    }


}
