/*
 * Collects in one holder the string keys, request and result codes and a few mutable global values
 * that the app's screens and modules share; it declares no methods. Most members are static final
 * Strings or ints with constant initializers. Java copies such constant values into each class
 * that reads them at compile time, so a changed value reaches a caller only after that caller is
 * recompiled. The fields declared static without final work differently: they are process-wide
 * state that any code may reassign, and every later reader sees the new value. Two nested types,
 * an enum of add-device stages and an interface of image-alarm keys, group related values.
 */
package com.mm.android.mobilecommon.common;

/**
 * Declares only static members and relies on the implicit public no-argument constructor, so
 * values are reached as LCConfiguration.NAME or by static import. Because the keys are plain
 * strings, a value written under one key can be read back only with the identical, case-sensitive
 * string.
 */
public class LCConfiguration {
    /**
     * LOG_TAG is not final, so it is not a compile-time constant: readers fetch it at run time,
     * and assigning a new tag changes it for every later reader. TAG is different: its value is
     * copied into callers when they compile.
     */
    public static String LOG_TAG = "applog";
    public static final String TAG = "STEP";
    /**
     * 用于配置项访问的权限
     */
    public static final String CONFIGURATION_SET_PARAMS = "com.android.lc.common.CONFIGURATION_SET_PARAMS";
    /**
     * 设置host的常量
     */
    public static final String CONFIGURATION_SET_HOST = "com.android.lc.CONFIGURATION_SET_HOST";
    /**
     * debug模式，日志打印
     */
    public static final String CONFIGURATION_DEBUG_LOG = "com.android.lc.CONFIGURATION_DEBUG_LOG";
    public static final String DEBUG_MODE = "DEBUG_MODE";

    public static final String HELP_TO_ACT = "HELP_TO_ACT";

    /**
     * The value is lowercase while many neighbouring keys are uppercase. String keys match
     * case-sensitively, so "error_des" and "ERROR_DES" would be two different entries.
     */
    public static final String ERROR_DES = "error_des";

    public static final String FRIEND_LIST_CHANGE = "FRIEND_LIST_CHANGE";
    public static final String FRIEND_DEVICE_INFO = "FRIEND_DEVICE_INFO";
    public static final String FRIEND_ADD_MESSAGE_TIP = "FRIEND_ADD_MESSAGE_TIP";
    public static final String FRIEND_ALIAS = "FRIEND_ALIAS";
    public static final String FRIEND_ID = "FRIEND_ID";
    public static final String FRIEND_INFO = "FRIEND_INFO";
    public static final String FRIEND_NICKNAME = "FRIEND_NICKNAME";
    public static final String FRIEND_OPERABLE = "FRIEND_OPERABLE";

    /**
     * The literal is spelled differently from the field name. Only the literal is stored and
     * compared, so renaming the field is harmless, but editing the string would stop new code from
     * finding data written under the old key.
     */
    public static final String STORAGE_INFO = "STROAGE_INFO";
    public static final String USEING_STORAGE_INFO = "useing_stograge_info";

    public static final String DEVICE_MODEL_INFO_TIME_STAMP = "DEVICE_MODEL_INFO_TIME_STAMP";

    /**
     * Shared flag that starts false when the class loads and keeps that value until some code
     * assigns it. Nothing in this class resets it.
     */
    public static boolean mIsDeviceCallAlive = false;

    /**
     * 微信授权登录相关字段
     */
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";// 微信开放平台申请的appid
    public static final String WEIXIN_SCOPE = "snsapi_userinfo";// 获取用户昵称等信息需要的参数信息
    public static final String WEIXIN_STATE = "weixin_lc";// 自定义字段
    /**
     * These two event names are not final. If one is reassigned, a sender and a receiver that read
     * it before and after the change would use different strings and no longer match.
     */
    public static String EVENT_BUS_RESET_PHOTO = "resetPhoto";
    public static String EVENT_BUS_UPDATE_PHOTO = "updatePhoto";
    public static final String WEIXIN_EVENT_ENGINE = "weixin_event_engine";// 微信登录的事件名称
    public static final String TYPE = "TYPE";
    public static final String DISPLAY_TYPE = "displayType";
    public static final String REQUEST_CODE = "request_code";           // 标签请求码
    /**
     * Request code 113. It stays distinct from the other low codes here: 100, 101, 106 and 200.
     */
    public static final int LOCALFILE_SHARE_CODE = 113;

    /**
     * 绑定手机号码相关字段
     */
    public static final int WEIXIN_USERINFO_REQUEST = 4000;
    /**
     * 8000, 8001 and 8002 are consecutive and distinct from the 3000 and 4000 codes declared
     * nearby, so dispatch on these numbers cannot mistake one for another.
     */
    public static final int USER_INFO_ACTIVITY_CODE = 8001;
    public static final int USER_INFO_ACTIVITY_UNBINDE_RESULT_CODE = 8002;
    public static final int BIND_PHONE_ACTIVITY_CODE = 8000;
    //微信授权登录回调code
    public static final int BIND_PHONE_ACTIVITY_REQ_CODE = 3000;
    /**
     * 3001 to 3003 follow directly after BIND_PHONE_ACTIVITY_REQ_CODE (3000). A new code in this
     * range must skip all four values to stay unique.
     */
    public static final int ACCOUNT_BIND_STEP = 3001;
    public static final int WEIXIN_BIND_STEP = 3002;
    public static final int ACCOUNT_UNBIND_STEP = 3003;
    /**
     * 从其他APP进行第一次登入
     */
    public static final String ACCOUNT_USERINFO_MOVE = "ACCOUNT_USERINFO_MOVE";
    public static final String ACCOUNT_INFO_EXPORT = "accountInfoExport";

    /**
     * the basic time stay slot to enter app
     */
    public static final String STAY_TIME = "STAY_TIME";
    public static final int THUMB_IMAGE_HIDE = 32752;

    /**
     * 帐号套餐
     */
    public static final String ACCOUNT_SUIT = "ACCOUNT_SUIT";

    /**
     * 基本常量
     */
    // 用户登录页面名称定义
    public static final String IS_NOT_FROM_DEVICELIST = "IS_NOT_FROM_DEVICELIST";

    public static final String USER_MODULE_NICK_NAME = "USER_MODULE_NICK_NAME";
    // 从哪里发起的登陆请求 如 mainactivtiy onchange之类的
    public static final String LOGIN_GOFROM = "LOGIN_GOFROM";
    //主页登陆发现页登陆设备list刷新
    public static final String LOGIN_REFRESH = "LOGIN_REFRESH";
    // 来自我的界面的登录请求
    public static final String LOGIN_MINE = "LOGIN_MINE";
    // 来自消息界面的登陆请求
    public static final String LOGIN_MESSAGE_PERSON = "LOGIN_MESSAGE_PERSON";
    // 来自发现界面的登录请求
    public static final String LOGIN_DISCOVER = "LOGIN_DISCOVER";
    // 来自消息界面的登录请求
    public static final String LOGIN_MESSAGE = "LOGIN_MESSAGE";
    /**
     * Field name and value differ: the value carries an extra "COMMENT_" prefix, and that prefixed
     * string is what gets matched.
     */
    public static final String LOGIN_SUCESS_EVENT_ENGINE = "COMMENT_LOGIN_SUCESS";
    //登录请求以及登录结果
    public static final int LOGIN_REQUEST = 10086;
    /**
     * 10086 and 10087 continue with FORCED_LOGOUT and FORCED_LOGOUT_RESULT (10088, 10089), making
     * a run of four consecutive, distinct codes.
     */
    public static final int LOGIN_RESPON = 10087;
    public static final int CHANGE_CURRENT_TAB = 1002;
    //app访问服务器端地址
    public static final String PROPERTY_HOST = "applicationserver.property.HOST";
    /**
     * The six property keys share the dotted prefix "applicationserver.property." and each adds an
     * uppercase suffix; for example, PROPERTY_APP_ID is that prefix plus "APP_ID".
     */
    public static final String PROPERTY_APP_ID = "applicationserver.property.APP_ID";
    public static final String PROPERTY_CLIENT_TYPE = "applicationserver.property.CLIENT_TYPE";
    public static final String PROPERTY_MAC_ADDRESS = "applicationserver.property.MAC_ADDRESS";
    public static final String PROPERTY_PROJECT = "applicationserver.property.PROJECT";
    public static final String PROPERTY_VERSION_NAME = "applicationserver.property.VERSION_NAME";
    //app做免登的cid
    public static final String ALIPAY = "alipay";
    /**
     * ALIPAY and WECHAT hold lowercase names. Comparisons against them are exact, so "WeChat" or
     * "WECHAT" would not match.
     */
    public static final String WECHAT = "wechat";
    // ESpace账号的国家码
    public static final String ACCOUNT_COUNTRY_CODE = "ACCOUNT_COUNTRY_CODE";

    public static final String SNAP_KEYS_OBTAIN_ACCOUNT = "SNAP_KEYS_OBTAIN_ACCOUNT";
    public static final String SNAP_KEYS_OBTAIN_VALICODE = "SNAP_KEYS_OBTAIN_VALICODE";

    public static final String SNAP_KEYS_RESET_POSITION = "SNAP_KEYS_RESET_POSITION";
    public static final String SNAP_KEYS_POSITION = "SNAP_KEYS_POSITION";
    public static final String IS_SNAP_KEYS_RESET = "IS_SNAP_KEYS_RESET";
    public static final String KEYS_GROUP_POSITION = "KEYS_GROUP_POSITION";
    public static final String KEYS_CHILD_POSITION = "KEYS_CHILD_POSITION";

    public static final String COMMON_ACCESSTOKEN = "COMMON_ACCESSTOKEN";

    public static final String DEVICE_VIDEO_ENCRYPTION_STATE = "DEVICE_VIDEO_ENCRYPTION_STATE";

    public static final String DEV_KEYS_KEY_INFO = "DEV_KEYS_KEY_INFO";
    public static final String DEV_KEYS_IS_DELETE = "DEV_KEYS_IS_DELETE";

    /**
     * Nested enums are implicitly static. The constants get ordinals 0 to 4 in declared order
     * (QUERY_STATUS is 0, CONFIG is 4). ordinal(), compareTo and any stored ordinal depend on that
     * order, while name() and valueOf depend on the spelling, so reordering or renaming changes
     * them.
     */
    public enum AddDeviceStage {QUERY_STATUS, INITING, MODEFY_IP, ENABLE_DHCP, CONFIG}

    //添加设备时设备入网失败之后，再试一次
    public static final String TRY_AGAIN = "TRY_AGAIN";

    public static final String BUY_CLOUD_NUM = "buy_cloud_num";
    public static final String BUY_CLOUD_STRATEGY = "buy_cloud_strategy";
    public static final String CLOUD_DESCRIPTION = "description";
    public static final String CLOUD_STORAGE_STRATEGY = "cloudStorageStrategy";
    /**
     * The two strategy values are distinct: "default" is lowercase and "cardNo" is camelCase, and
     * both must be matched exactly as written.
     */
    public static final String CLOUD_STORAGE_STRATEGY_DEFAULT = "default";
    public static final String CLOUD_STORAGE_STRATEGY_CARDNO = "cardNo";
    public static final String STRATEGY = "strategy";
    /**
     * 100, 101 and 200, together with REQUEST_VIDEO_ENCRYPTION (106) and LOCALFILE_SHARE_CODE
     * (113), share the low range without any two values colliding.
     */
    public static final int REST_CODE_BUY_STRATEGY = 100;
    public static final int REST_CODE_DEFAULT_STRATEGY = 101;
    public static final int REST_CODE_BUY_REPORT_STRATEGY = 200;

    public static final String RINGTONE_NAME = "RINGTONE_NAME";

    /**
     * Fields of an interface are implicitly public, static and final, so the modifiers written
     * below add nothing. The keys are reached as LCConfiguration.ImageAlarmKeys.NAME.
     */
    public interface ImageAlarmKeys {
        /**
         * Three distinct lowercase mode values. NONE_MODE is the literal "none", not null, so an
         * absent setting and an explicit none mode can be told apart.
         */
        public static final String PICTURE_MODE = "picture";
        public static final String STREAM_MODE = "stream";
        public static final String NONE_MODE = "none";

        public static final String CLOUD_PASSWORD = "CLOUD_PASSWORD";
        /**
         * Shares its field name with the outer LCConfiguration.IS_MESSAGE_SWITCH_SUPPORT but holds
         * an uppercase value, while the outer one is lowercase. They are two different keys, and
         * inside this interface the simple name resolves to this one.
         */
        public static final String IS_MESSAGE_SWITCH_SUPPORT = "IS_MESSAGE_SWITCH_SUPPORT";
        public static final String SINGLE_IMAGE_URL = "SINGLE_IMAGE_URL";
    }

    /**
     * 私有云部署
     */
    //私有云服务器地址
    public final static String HOST_NAME = "HOST_NAME";
    //生产环境地址
    public final static String HOST_ONLINE = "www.service.example";
    /**
     * HOST is initialized from another constant, so it is itself a compile-time constant equal to
     * HOST_ONLINE. Pointing it at HOST_FUN or HOST_DVL means editing this line and recompiling
     * every class that reads HOST.
     */
    public final static String HOST = HOST_ONLINE;
    public final static String HOST_FUN = "func.service.example";
    //开发地址
    public final static String HOST_DVL = "dvl.service.example";

    /**
     * 用户协议常量
     */
    public final static String REGISTERPROTOCOL_URL = "REGISTERPROTOCOL_URL";
    public final static String PRIVACYPOLICY_URL = "PRIVACYPOLICY_URL";

    public final static String WIFIINFO = "wifiInfo";
    public final static String DEFAULT_NAME = "DEFAULT_NAME";

    public static final int DEVICE_SHARE_BACK = 1420;
    public static final String DEVICE_SHARE_FRIEND = "DEVICE_SHARE_FRIEND";
    public static final String DEVICE_SHARE_LIST = "DEVICE_SHARE_LIST";
    public static final String LINKAGE_INFO = "linkage_info";
    public static final String LINK_DEVICE_NAME = "link_device_name";
    public static final String REMIND_SENSIBILITY_POSITION = "REMIND_SENSIBILITY_POSITION";
    public static final String REMIND_SENSIBILITY_INDEX = "REMIND_SENSIBILITY_INDEX";
    public static final String REMIND_EANBLE = "REMIND_EANBLE";
    public static final String REMIND_SETTING_CONTROLLER = "REMIND_SETTING_CONTROLLER";

    public static final String CHANNEL_INFO = "CHANNEL_INFO";

    public static final String IS_NO_TRAIL_STAREGY = "IS_NO_TRAIL_STAREGY";

    public static final String WEIXIN_BIND_REFRESH = "WEIXIN_BIND_REFRESH";
    /**
     * The value ends in "Restart", spelled differently from the field name. Only the value matters
     * at run time.
     */
    public static final String ACCOUNT_CANCEL_FAIL_AND_RESTRAT = "accountCancelFailAndRestart";

    public static final int FORCED_LOGOUT = 10088;
    public static final int FORCED_LOGOUT_RESULT = 10089;

    public static final String AP_UPGRADE_INFO = "ap_upgrade_info";//发现AP升级链接

    public static final String AP_NAME = "ap_name";//ap名称

    public static final String AP_ID = "ap_id";

    public static final String AP_UUID = "ap_uuid";

    /**
     * CHANNEL_UUID_ARRAY and CHANNEL_UUID, declared further down, are separate keys, and data
     * stored under one is not visible under the other.
     */
    public static final String CHANNEL_UUID_ARRAY = "CHANNEL_UUID_ARRAY";

    /**
     * The value is camelCase "channelNum" while the field is uppercase, so lookups must use the
     * camelCase string.
     */
    public static final String CHANNEL_NUM = "channelNum";

    public static final String ADD_ARC = "ADD_ARC";

    public static final String VERIFY_FINGERPRINT = "VERIFY_FINGERPRINT";

    public static final String MESSAGE_IS_SELECTALL = "selectAll";

    public static final String MESSAGE_EDIT_MODE = "edit";

    public static final String DEVICE_TYPE = "deviceType";
    public static final String TITLE_VISIBILITY = "title_visibility";

    public static final String IS_QUERY_FINISHED = "is_query_finished";

    public static final String IMAGE_ALARM = "image_alarm";
    public static final String ALARM_MESSAGE_LIST = "ALARM_MESSAGE_LIST";
    public static final String MESSAGE_PUSH_ACTION = "pushAction";
    public static final String IMAGE_LOADING_COMPLETE = "IMAGE_LOADING_COMPLETE";
    /**
     * The value reads "need_show_dialog" under the field name NOT_SHOW_DIALOG. Only the value is
     * matched, so going through the constant keeps writers and readers on the same key.
     */
    public static final String NOT_SHOW_DIALOG = "need_show_dialog";
    public static final String CHANNEL_INDEX = "CHANNEL_INDEX";
    /**
     * BEGIN_YEAR, BEGIN_MONTH and BEGIN_DAY use lowercase values, while the hour and minute keys
     * below use uppercase ones. Each must be read with its own constant, because a change of case
     * makes a different key.
     */
    public static final String BEGIN_YEAR = "begin_year";
    public static final String BEGIN_MONTH = "begin_month";
    public static final String BEGIN_DAY = "begin_day";
    public static final String BEGIN_HOUR = "BEGIN_HOUR";
    public static final String END_HOUR = "END_HOUR";
    public static final String BEGIN_MINUTE = "BEGIN_MINUTE";
    public static final String END_MINUTE = "END_MINUTE";

    public static final String IS_MESSAGE_SWITCH_SUPPORT = "is_message_switch_support";

    public static final String IS_REMIND_REGION = "IS_REMIND_REGION";
    /**
     * At -1, this marker lies outside every zero-based index range, so where it shares a slot with
     * a list position it cannot be mistaken for one.
     */
    public static final int ADD_LINKAGE = -1;
    public static final int REQUEST_VIDEO_ENCRYPTION = 106;

    public static final String ENABLE = "enable";

    /**
     * DEVICEINFO ("deviceinfo") and DEVICE_INFO ("DEVICE_INFO") differ only in case and an
     * underscore, yet they are distinct keys: a value put under one is not found under the other.
     */
    public static final String DEVICEINFO = "deviceinfo";
    public static final String DEVICE_INFO = "DEVICE_INFO";
    public static final String DEVICE_UUID = "DEVICE_UUID";

    public static final String REQUEST_DATA_EVENT_ENGINE = "REQUEST_DATA_EVENT_ENGINE";
    public static final String RESPONSE_DATA_EVENT_ENGINE = "RESPONSE_DATA_EVENT_ENGINE";

    public static final String IS_VREIFICATION_REGISTER = "IS_VREIFICATION_REGISTER";

    public static final String DEVICE_LOG = "deviceLog";
    public static final String DEVICE_LOG_STATE = "deviceLogState";
    /**
     * 报警铃声选择
     */
    public static final String ALARM_SOUND = "AlarmSound";
    public static final String GET_CS_INFO_EVENT_ENGINE = "GET_CS_INFO_EVENT_ENGINE";
    /**
     * The value is "DATA_SYNC", without the "_EVENT_ENGINE" suffix that the field name has.
     */
    public static final String DATA_SYNC_EVENT_ENGINE = "DATA_SYNC";
    public static final String FRAGMENT_INIT = "INIT";
    public static final String SHARE_RECORD_TIME = "SHARE_RECORD_TIME";
    public static final String SHARE_RECORD_COVER_URL = "SHARE_RECORD_COVER_URL";
    public static final String SHARE_RECORD_URL = "SHARE_RECORD_URL";

    public static final String IS_SUPORT_SHARE = "IS_SUPORT_SHARE";

    /**
     * Mutable capability flag that is true from class load. If some code sets it to false, every
     * later reader sees false until it is assigned again.
     */
    public static boolean IS_SUPPORT_PLAY_RECORD_BY_FILE_NAME = true; // 是否支持根据文件名播放录像

    public static final String IS_LINKAGE_VIDEO_SETTINT = "IS_LINKAGE_VIDEO_SETTINT";
    /**
     * Like every other positive int in this class, 29295 is below 65536, the bound that androidx
     * FragmentActivity places on request codes passed through it.
     */
    public static final int REQUEST_CODE_LINKAGE_VIDEO = 29295;

    public static final String DEVICE_SNCODE = "DEVICE_SNCODE";
    public static final String SNCODE = "SNCODE";
    public static final String WIFI = "WIFI";
    public static final String USER_INPUT_SNCODE = "userinputsncode";
    public static final String TITLE = "title";
    public static final String TIME = "time";
    public static final String URL = "url";
    // 公用显示文本框的文字
    public static final String COMMON_TITLE = "commonTitle";
    public static final String COMMON_TIPS = "commonTips";
    public static final String COMMON_ICON = "commonIcon";
    public static final String COMMON_LEFT_BTN_TEXT = "commonLeftBtnText";
    public static final String COMMON_RIGHT_BTN_TEXT = "commonRightBtnText";
    public static final String IS_SUPORT_CLOUD = "IS_SUPORT_CLOUD";
    /**
     * 发现设备是否支持云存储
     */
    public static final String DEVICE_IS_ClOUD_STORAGE_NOT_OPEN = "cloud_storage_not_open";
    //定义由分享设备跳转到分享好友列表的标志位
    public static final String DEVICE_IS_SHARE_FROM = "issharefrom";
    public static final int SHOW_DIALOG_PROGRESS = 9527;
    public static final String CHANNEL_UUID = "CHANNEL_UUID";
    public static final String RIGHT_TITLE_TEXT_CHANGE = "right_title_resid";
    public static final String RIGHT_TITLE_EVENT_ENGINE = "righttitle";
    public static final String UPDATE_PLAY_TIMES_EVENT_ENGINE = "Update_Play_Times";
    public static final String LIVE_SWITCH_EVENT_ENGINE = "Live_Switch";
    public static final String MEDIA_EVENT_ENGINE = "MediaPlay";
    public static final String SHARE_EVENT_ENGINE = "Share";
    public static final String TAB_CHANGE_EVENT_ENGINE = "tab_change";
    public static final String EXIT_EVENT_ENGINE = "exit";
    public static final String ADD_DIALOG_EVENT_ENGINE = "adddialog";
    public static final String REFRESH_ACTIVITY_EVENT_ENGINE = "REFRESH_ACTIVITY";
    public static final String REFRESH_ACTIVITY_FINISHED_EVENT_ENGINE = "REFRESH_ACTIVITY_FINISHED";
    public static final String DOWNLOADTMP = "LorreNoDownloadTmp";
    public static final String DEVICE_SHARE_LAYOUT = "DEVICE_SHARE_LAYOUT";
    public static final String WIFI_NAME = "wifiName";

    public static final String IS_CLEAR_USER_HEADER_CACHE = "clear_headercache";
    /**
     * 来活动通知
     */
    public static final String IS_ACTIVITY_MESSAGE = "activity_message";
    public static final String ACTIVITY_ID = "ACTIVITY_ID";
    public static final String ACTIVITY_SCREEN = "ACTIVITY_SCREEN";
    /**
     * 个人通知
     */
    public static final String IS_PERSONAL_MESSAGE = "personal_message";
    public static final String IS_PERSONAL_NO_LOGIN_MESSAGE = "personal_no_login_message";
    public static final String IS_VIDEO_NO_LOGIN_MESSAGE = "videomsg_no_login_message";
    /**
     * 资讯详情
     */
    public static final String IS_LCNEWS_MESSAGE_DETAIL = "lcnews_message_detail";
    /**
     * 系统通知
     */
    public static final String IS_SYSTEM_MESSAGE = "system_message";
    /**
     * 系统通知详情
     */
    public static final String IS_SYSTEM_MESSAGE_DETAIL = "system_message_detail";
    /**
     * 系统通知首页推送
     */
    public static final String IS_SYSTEM_MESSAGE_PUSH = "system_message_push";

    /**
     * The message-kind strings from IS_ACTIVITY_MESSAGE to IS_GENERAL_MESSAGE_DETAIL are all
     * distinct. Some are prefixes of others, for example "personal_message" of
     * "personal_message_detail", so only equals, not startsWith, separates them.
     */
    public static final String IS_PUSH_CENTER_MESSAGE = "push_center_message";

    public static final String IS_PERSONAL_MESSAGE_DETAIL = "personal_message_detail";

    public static final String IS_VIDEO_MESSAGE = "video_message";

    public static final String IS_PERSONAL_MESSAGE_PUSH = "personal_message_push";

    public static final String IS_PUSH = "is_push";

    public static final String IS_GENERAL_MESSAGE_DETAIL = "general_message_detail";
    public static final String MESSAGE_NOTIFY_TIME = "MESSAGE_NOTIFY_TIME";
    public static final String MSG_PUSH_TIME = "msg_push_time";
    public static final String CANCELED_NOTIFICATION_ID = "canceledNotificationId";
    public static final String MESSAGE_CONTENT = "MESSAGE_CONTENT";
    public static final String MESSAGE_ID = "message_id";
    public static final String MESSAGE_ADD_FRIEND = "AddFriend";
    public static final int MESSAGE_COVER_VIEW_REQUEST = 8961;
    public static final String FILE_PATH = "file_path";
    public static final String PUSH_SOUND_INDEX = "push_sound_Index";
    public static final String PUSH_SOUND_DISPLAY = "push_sound_display";
    /**
     * The field says LENGTH, but the value begins "pus_". The stored key is the value exactly as
     * written.
     */
    public static final String PUSH_SOUND_LENGTH = "pus_sound_length";
    public static final String PLAY_LOCAL_VIDEO = "PLAY_LOCAL_VIDEO";
    public static final String LAST_CALL_EVENT_NOTIFY_TIME = "LAST_CALL_EVENT_NOTIFY_TIME";
    public static final String LAST_CALL_EVENT_NOTIFY_CONTENT = "LAST_CALL_EVENT_NOTIFY_CONTENT";
    public static final String VIDEO_DOOR_CALL_EVENT = "video_door_call_event";
    /**
     * PUSH_TYPE_ALARM is 0, which is also Java's default for an unassigned int field, so an int
     * that was never set compares equal to this type.
     */
    public static final int PUSH_TYPE_ALARM = 0;

    public static final String DEBUG_TYPE = "LogDebug";


    public static final String SWITCH_STATE = "SWITCH_STATE";
    public static final String DISCOVERY_ACTIVITY = "discovery_activity";

    /**
     * DISCOVERY_LIVE_INDEX  二级推荐界面（好友分享通道列表跳转） 的标志
     * DISCOVERY_LIVE_TAB_INDEX 二级推荐标签界面  的标志
     * DISCOVERY_LIVE_TYPE       二级推荐界面是否显示标签界面区分状态标志
     */
    public static final String DISCOVERY_LIVE_INDEX = "discovery_live_index";
    public static final String DISCOVERY_LIVE_TAB_INDEX = "discovery_live_tab_index";
    public static final String DISCOVERY_LIVE_TYPE = "DISCOVERY_LIVE_TYPE";
    /**
     * 语音播报模式
     */
    public static final String IS_SPEECH_INTERACTION = "IS_SPEECH_INTERACTION";
    /**
     * 虚拟对讲（ipc/apc）的对讲连接的状态
     */
    public final static String IS_CORRIDOR_CALL_PREVIEW = "IS_CORRIDOR_CALL_PREVIEW";
    /**
     * 虚拟对讲（ipc/apc）的对讲连接触发视频的状态
     */
    public final static String IS_MEDIA_CALL_PREVIEW = "IS_MEDIA_CALL_PREVIEW";

    public static final String RECORD_CLAENDAR = "calendar";
    public static final String RECORD_INFO = "MediaPlayBackRecordItem";
    public static final String REMOVE_PUBLIC_RECORD_CALENDAR = "REMOVE_PUBLIC_RECORD_CALENDAR";
    public static final String CHANNEL_NAME = "CHANNEL_NAME";
    /**
     * MODE_DEVICE is also 0, so a mode field left at its default already equals MODE_DEVICE, and
     * only MODE_CHANNEL (1) needs an explicit assignment. The same 0 and 1 values recur in
     * PUSH_TYPE_ALARM, the two download types and USER_CHANGE_RESULT_OK, so these codes are only
     * unique within their own group.
     */
    public static final int MODE_DEVICE = 0;
    public static final int MODE_CHANNEL = 1;
    public static final String CLOSE_DIALOG = "closeDialogActivity";
    public static final String CLOSE_CALL_BACK = "alreadyclose";
    public static final String VALIDATE_PHONE_NUMBER = "VALIDATE_PHONE_NUMBER";
    /**
     * The field says REGCODE, but the value says CODE; the value is the key.
     */
    public static final String IS_GO_TO_REGCODE_INPUT = "IS_GO_TO_CODE_INPUT";
    public static final String IS_GO_TO_MAINACTIVITY = "IS_GO_TO_MAINACTIVITY";
    public static final String IS_GO_TO_RENAME = "IS_GO_TO_RENAME";
    public static final String ADD_DEVICE_STAGE = "ADD_DEVICE_STAGE";
    public static final String IS_GO_WIFI = "isgowifi";
    public static final String CONFIGWIFI_WITH_SELF_DEVICE = "configwif";


    /**
     * 设备当前时间段的数据统计的时间按钮选择的哪个
     */
    public static final String IS_DISCOVERY_DETAIL_BEING = "IS_DISCOVERY_DETAIL_BEING";
    /**
     * 设备当前时间段的数据统计的时间按钮选择的哪历史统计的按钮
     */
    public static final String IS_DISCOVERY_DETAIL_HISTORY = "IS_DISCOVERY_DETAIL_HISTORY";

    /**
     * 用户注册的账号类型(目前有:手机号注册，邮箱注册)
     */
    public static final String USER_VERIFICATION_TYPE = "USER_VERIFICATION_TYPE";
    public static final String FINGERPRINTABILITY = "FingerprintAbility";
    public static final String FP_AUTHENTICATE_ERROR_TIME = "FP_AUTHENTICATE_ERROR_TIME";
    public static final String FP_SWITCH_STATUS = "fpSwitchStatus";
    /**
     * FP_DIALOG_ENGINE and FP_FIRST_DIALOG both hold "first". Equal literals are interned to one
     * String, so neither equals nor == can tell them apart. FP_DIALOG_ENGINE_ACCOUNT_PWD ("two")
     * and FP_CANCEL_DIALOG ("second") do differ.
     */
    public static final String FP_DIALOG_ENGINE = "first";
    public static final String FP_DIALOG_ENGINE_ACCOUNT_PWD = "two";
    public static final String FP_FIRST_DIALOG = "first";
    public static final String FP_CANCEL_DIALOG = "second";
    public static final String FP_UNSET_DIALOG = "third";

    public static final String IS_ADD_AP_DEVICE = "IS_ADD_AP_DEVICE";
    /**
     * 判断设备是否是S1/P1标签
     */
    public static final String DEVICE_BRAND = "DEVICE_BRAND";
    /**
     * Two lowercase brand values; matching is exact and case-sensitive.
     */
    public static final String GENERAL_BRAND = "general";
    public static final String LORRENO_BRAND = "lorreno";
    /**
     * 判断设备是否处于AP模式下的状态值
     */
    public static final String MODE_S1 = "S1";
    public static final String DEVICE_NET_INFO_EX = "DEVICE_NET_INFO_EX";
    /**
     * Several model names are prefixes of others: TC5/TC5S, TP1/TP1S, TP6/TP6C and TC6/TC6C.
     * equals keeps them apart, but startsWith("TC5") or contains("TP6") would also accept the
     * longer names.
     */
    public static final String TYPE_G1 = "G1";
    public static final String TYPE_TC5 = "TC5";
    public static final String TYPE_TC1 = "TC1";
    public static final String TYPE_TC3 = "TC3";
    public static final String TYPE_TP1 = "TP1";
    public static final String TYPE_TP1S = "TP1S";
    public static final String TYPE_TP6 = "TP6";
    public static final String TYPE_TP6C = "TP6C";
    public static final String TYPE_TK3 = "TK3";
    public static final String TYPE_TC4 = "TC4";
    public static final String TYPE_TC6 = "TC6";
    public static final String TYPE_TC6C = "TC6C";
    public static final String TYPE_TC5S = "TC5S";
    /**
     * apk下载类型
     */
    public static final int APP_LORRENO = 0;
    /**
     * The two download types are 0 and 1. Because 0 is the default for an unset int, an unassigned
     * type reads as the first one.
     */
    public static final int APP_LORRENO_OVERSEA = 1;

    public static final String ON_LINE = "online";
    public static final String IS_WIFI_CONFIG_FOR_OFFLINE_DEVICE = "wifi_config";

    /**
     * 判断是否是网址配置过来
     */
    public static final String IS_LAN_CONFIG = "lan";

    /**
     * 判断是否是wlan配置过来
     */
    public static final String IS_SMART_CONFIG = "wlan";
    /**
     * 消息通知的数据传递使用
     * 消息通知的领取整合成object控制
     */
    public static final String DATA_LIST = "DATA_LIST";
    public static final String DATA_INFO = "DATA_INFO";
    public static final String RESULT_OBJECT = "result_object";
    /**
     * The value spells "objcet", unlike the field name, so reads and writes reach the same entry
     * only through this constant.
     */
    public static final String RESULT_OBJECT_INDEX = "result_objcet_index";
    public static final String RESULT_OBJECT_LIST = "result_object_list";
    // 当前位置
    public static final String IMAGE_INDEX = "IMAGE_INDEX";
    // 录像批量下载的位置集合
    public static final String RECORD_PIC_INDEX = "RECORD_PIC_INDEX";

    /**
     * A dotted, action-style string, while ISIPVISABLE just below is a short key; the two are not
     * interchangeable.
     */
    public static final String IS_IP_VISABLE_ACTION = "com.mm.android.lcxw.login.IsIpVisable";
    public static final String ISIPVISABLE = "IsIpVisable";
    public static final String SSID = "SSID";
    public static final String SSID_PWD = "SSID_PWD";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_PASSWORD = "USER_PASSWORD";
    public static final String REGCODE = "REGCODE";
    /**
     * The value 1 equals Android's Activity.RESULT_FIRST_USER and differs from Activity.RESULT_OK,
     * which is -1, so a result check must compare against this constant, not RESULT_OK.
     */
    public static final int USER_CHANGE_RESULT_OK = 1;
    public static final String K5_SECRECT_KEY = "K5_SECRECT_KEY";
    /**
     * The value reads "POWER" where the field name says "OPERATE"; only the value is stored.
     */
    public static final String K5_OPERATE_ENABLE = "K5_POWER_ENABLE";
    /**
     * Unlike the keys around it, this names a file, with a .txt extension.
     */
    public static final String LAST_CHECK_TIME = "lastchecktime.txt";
    /**
     * Distinct from DOWNLOADTMP ("LorreNoDownloadTmp"). The two constants name different
     * directories.
     */
    public static final String DOWNLOAD_TMP = "DownloadTmp";
    /**
     * A plain int of 10. As a compile-time constant it is copied into callers, which keep 10 until
     * they are recompiled.
     */
    public static final int MAX_SHARE_NUMBER = 10;
    public static final String LEFT_SHARE_COUNT = "LEFT_SHARE_COUNT";//剩余可共享次数显示字段
    public static final String IS_SHARE_RECORD = "IS_SHARE_RECORD";
    public static final String SHARED_TYPE = "SHARED_TYPE";
    public static final String SHARE_TITLE = "SHARE_TITLE";
    /**
     * SHARE_TYPE ("SHARE_TYPE") and SHARED_TYPE ("SHARED_TYPE") above are two different keys that
     * differ by one letter.
     */
    public static final String SHARE_TYPE = "SHARE_TYPE";
    public static final String SHARE_URL = "SHARE_URL";
    public static final String TOPDIRECTORY = "LorreNo";
    public static final String USER_INFO = "USER_INFO";

    public static final String SHARE_PLATFORM = "share_platform";
    public static final String LOCAL_FILE_INPUT = "LOCAL_FILE_INPUT";
    public static final String IS_PHONE = "IS_PHONE";
    public static final String NETWORK_TYPE = "NETWORK_TYPE";
    public static final String WIFI_BSSID = "WIFI_BSSID";
    public static final String NICK_NAME = "NICK_NAME";
    public static final String IS_VALIDATE_REGISTER = "IS_VALIDATE_REGISTER";
    /**
     * The value drops the "_BY_PHONE" suffix of the field name, while the email counterpart below
     * keeps "_BY_EMAIL" in its value.
     */
    public static final String IS_VALIDATE_FORGET_PASSWORD_BY_PHONE = "IS_VALIDATE_FORGET_PASSWORD";//修改密码界面是否请求过短信校验码
    public static final String IS_VALIDATE_FORGET_PASSWORD_BY_EMAIL = "IS_VALIDATE_FORGET_PASSWORD_BY_EMAIL";
    public static final String IS_UPDATE_PASSWORD = "IS_UPDATE_PASSWORD";
    public static final String UP_TO_MAXIXUM_WRONG_TIMES = "UP_TO_MAXIXUM_WRONG_TIMES";

    public static final String USER_VERIFICATION_PARAMETER = "USER_VERIFICATION_PARAMETER";
    /**
     * The value ends in "COUNTRYS", one letter longer than the field name.
     */
    public static final String USER_VERIFICATION_PARAMETER_COUNTRY = "USER_VERIFICATION_PARAMETER_COUNTRYS";
    public static final String USER_VERIFICATION_PARAMETER_NEW = "USER_VERIFICATION_PARAMETER_NEW";
    // 发现设备名称
    public static final String DEVICE_NAME = "DEVICE_NAME";
    // 发现设备品牌
    public static final String MODEL_NAME = "MODEL_NAME";
    public static final String CONTINUE_WAIT_TIME = "CONTINUE_WAIT_TIME";
    public static final String HEAD_IMAGE_URL = "HEAD_IMAGE_URL";

    public static final String WEIXIN_NICK_NAME = "WEIXIN_NICK_NAME";

    public static final String WEIXIN_HEAD_IMG_URL = "WEIXIN_HEAD_IMG_URL";
    public static final String WEIXIN_LOGIN_INFO = "WEIXIN_LOGIN_INFO";
    public static final String ADVERT_TITLE = "ADVERT_TITLE";
    public static final String ADVERT_WEB_URL = "ADVERT_WEB_URL";

    public static final String PANORAMA_URL_KEY = "PANORAMA_URL";
    public static final String PARAM_H = "PARAM_H";
    public static final String PARAM_V = "PARAM_V";
    public static final String PARAM_DURATION = "PARAM_DURATION";

    /**
     * The device-model keys use lowercase values, with "reset_"-prefixed forms for the reset
     * picture and caption, and "furtherHelp" in camelCase; each must be matched exactly.
     */
    public static final String DEVICE_MODE_PIC_URL = "picurl";
    public static final String DEVICE_MODE_CAPTION = "caption";
    public static final String DEVICE_MODE_COVER_URL = "coverurl";
    public static final String DEVICE_MODE_LOGO_URL = "logourl";
    public static final String DEVICE_MODE_RESET_PIC_URL = "reset_picurl";
    public static final String DEVICE_MODE_RESET_CAPTION = "reset_caption";
    public static final String DEVICE_MODE_FURTHER_HELP = "furtherHelp";

    /**
     * TK1 is declared apart from the other model names above. TK3 is the only other TK model here,
     * and the two differ in their last character, so a prefix check on "TK" matches both.
     */
    public static final String TYPE_TK1 = "TK1";

    /**
     * 2001, 2002 and 2005 are three distinct codes; 2003 and 2004 are not assigned in this class.
     */
    public static final int MINE_USER_PIC_TACKPHOTO = 2001;
    public static final int MINE_USER_PIC_GETPHOTO = 2002;
    public static final int MINE_USER_PIC_CUTPHOTO = 2005;
    public static final String PAY_RESULT = "pay_result";
    /**
     * PAY_SUCCESS and PAY_FAIL are distinct lowercase values that share the "pay_" prefix with
     * PAY_RESULT.
     */
    public static final String PAY_SUCCESS = "pay_success";
    public static final String PAY_FAIL = "pay_fail";
    /**
     * app冷启动日志传值交互
     */
    public static final String IS_FIRST_OPEN = "IS_FIRST_OPEN";
    public static final String SPLASH_TO_MAIN = "splash2Main";
    public static final String RESTART_MAINACTIVITY = "restart_mainactivity";
    /**
     * 设置密码状态标识
     */
    public static final String IS_SETTING_PASSWORD = "IS_SETTING_PASSWORD";
    public static final String BACE_ADDDEVICE_LINE = "BACE_ADDDEVICE_LINE";
    public static final String SHOW_ADD_BOX_TIP = "show_add_box_tip";

    //手机号，邮箱标识
    public static final String PHONE_IS_USER = "PHONE_IS_USER";
    public static final String VALIDATE_PHONE_CODE = "VALIDATE_PHONE_CODE";
    public static final String VALIDE_TIME = "VALIDE_TIME";

    public static final String IS_DELETE_DEVICE_DATA = "IS_DELETE_DEVICE_DATA";
    public static final String FROM_FINGER_GUIDE = "FROM_FINGER_GUIDE";

    public static final String IS_NEED_ALERT_BIND_EMAIL_DIALOG = "IS_NEED_ALERT_BIND_EMAIL_DIALOG";

    public static final String SIREN_DURATION_INFO = "sirenDurationInfo";
    public static final String SIREN_DURATION_CURRENT_VALUE = "sirenDurationCurrentValue";
    public static final String MESSAGE_INFO = "MESSAGE_INFO";

    /**
     * The value equals the Android broadcast action string held by
     * ConnectivityManager.CONNECTIVITY_ACTION.
     */
    public static final String CONNECTIVITY_CHAGET_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    // 历史云存储状态已开通event标识
    public static String DEVICE_STATUS_CHANGED = "device_status_changed";
    public static final String CHANNEL_HAS_VIDEO_RECORD_AUTHORITY = "CHANNEL_HAS_VIDEO_RECORD_AUTHORITY";
    public static final String DEVICE_IS_SUPPORT_HUMAN_RECORD = "DEVICE_IS_SUPPORT_HUMAN_RECORD";
    public static final String CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY = "CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY";
    public static final String CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY = "CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY";
    public static final String IS_DEFAULT_SHOW_CLOUD = "IS_DEFAULT_SHOW_CLOUD";//是否默认显示视频云存储
    public static final String IS_DEFAULT_SHOW_IMAGE = "IS_DEFAULT_SHOW_IMAGE";//是否默认显示图片报警
    public static final String IS_RECORD_PLAY_BACK = "IS_RECORD_PLAY_BACK";//执行播放录像的回退逻辑
    public static final String IS_VIDEO_RECORD_PLAY_BACK = "IS_VIDEO_RECORD_PLAY_BACK";//执行播放录像的回退逻辑
    public static final String IS_MESSAGE_PLAY_BACK = "IS_MESSAGE_PLAY_BACK";//执行云存储回放的回退逻辑
    public static final String IS_VIDEO_CAPTURE = "IS_VIDEO_CAPTURE";
    public static final String IS_NETWORK_ERROR = "IS_NETWORK_ERROR";//网络连接错误
    public static final String IS_CONNECT_NET_TIMEOUT = "IS_CONNECT_NET_TIMEOUT";//连接服务器超时


    public static final String IS_FROM_SPLASH = "IS_FROM_SPLASH";

    /**
     * The value is "IS_VIDEO_ONLINE", not the field name, and matching uses that value.
     */
    public static final String IS_LIVE_PREVIEW = "IS_VIDEO_ONLINE";//执行手机图传的回退逻辑
    public static final String IS_LOCAL_FILE_PLAY_BACK = "IS_LOCAL_FILE_PLAY_BACK";//执行本地录像播放回退逻辑
    public static final String LAST_NETWORK_TYPE = "LAST_NETWORK_TYPE";
    public static final String NETWORK_AVAILABLE = "NETWORK_AVAILABLE";
    /**
     * 20086 and 20087 sit exactly 10000 above the 10086/10087 login pair, which keeps the two
     * pairs distinct.
     */
    public static final int REQUEST_CODE_LIVE = 20086;
    public static final int RESULT_CODE_LIVE = 20087;
    /**
     * 10000 and 10001 sit below the 10086 run, so the blocks 10000–10001, 10086–10089 and
     * 20086–20087 do not overlap.
     */
    public static final int REQUEST_HIJACK_ALARM_CODE = 10000;
    public static final int RESULT_HIJACK_ALARM_CODE = 10001;

    /**
     * Two process-wide flags that start true. Once set to false, they stay false for every reader
     * until some code assigns them again.
     */
    public static boolean mIsShowShareNetworkTip = true;
    public static boolean mIsShowDownloadNetworkTip = true;
    /**
     * Screen size starts at 0 and keeps that value until some code stores real numbers. Integer
     * division by either field before then throws ArithmeticException.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Starts at 1.5f rather than 0, so a reader gets a nonzero factor even before assignment. Used
     * as a dp-to-pixel scale, 100 dp would map to 150 px.
     */
    public static float screenDensity = 1.5f;

    public static final String BIND_TYPE = "BIND_TYPE";
    public static final String IS_ACCOUNT_BIND = "IS_ACCOUNT_BIND";
    public static final String IS_ACCOUNT_UNBIND = "IS_ACCOUNT_UNBIND";
    public static final String IS_ACCOUNT_EXCHANGE = "IS_ACCOUNT_EXCHANGE";
    public static final String IS_WEIXIN_BIND_ACTIVE = "IS_WEIXIN_BIND_ACTIVE";
    public static final String IS_WEIXIN_BIND_PASSIVE = "IS_WEIXIN_BIND_PASSIVE";
    public static final String ACCOUNT_COUNTRY = "ACCOUNT_COUNTRY";

    public static final String ACCESS_TOKEN_FOR_EXCHANGE = "ACCESS_TOKEN_FOR_EXCHANGE";

    public static final String ADD_DEVICE_GUIDE_SLIDE_ANIMATION = "ADD_DEVICE_GUIDE_SLIDE_ANIMATION";
    public static final String ADD_DEVICE_HELP_CENTER_TITLE = "ADD_DEVICE_HELP_CENTER_TITLE";
    public static final String ADD_DEVICE_TYPE_CHOOSE_SET_CENTER_TITLE = "ADD_DEVICE_TYPE_CHOOSE_SET_CENTER_TITLE";
    public static final String ADD_DEVICE_TYPE_CHOOSE_RIGHT_TITLE_VISIBILTY = "ADD_DEVICE_TYPE_CHOOSE_RIGHT_TITLE_VISIBILTY";
    public static final String ADD_DEVICE_INIT = "ADD_DEVICE_INIT";
    /**
     * ADD_DEVICE_INIT is a prefix of ADD_DEVICE_INIT_PWD, so only exact comparison separates the
     * two keys.
     */
    public static final String ADD_DEVICE_INIT_PWD = "ADD_DEVICE_INIT_PWD";

    //添加设备 通过蓝牙配网进入H5界面时标志输入界面不需要点击注册 直接返回
    public static final String ADD_DEVICE_OPERATE_AGAIN_EVENT_ENGINE = "ADD_DEVICE_OPERATE_AGAIN_EVENT_ENGINE";

    public static final String DEVICE_UNBIND_APPLYID = "DEVICE_UNBIND_APPLYID";
    public static final String IS_USER_AUTO_LOGIN = "IS_USER_AUTO_LOGIN";
    public static final String IS_USER_REGISTER = "IS_USER_REGISTER";
    public static final String IS_FORGET_PASSWORD = "IS_FORGET_PASSWORD";

    public static final String FORBIT_FINGERPRINT = "FORBIT_FINGERPRINT";

    public static final String IS_ICON_DEFAULT = "IS_ICON_DEFAULT";
    public static final String BUY_REPORT_NUM = "BUY_REPORT_NUM"; //购买云报告通道号

    public static final String SHARE_STATE = "SHARE_STATE";

    public static final String FITTING_UUID = "FITTING_UUID";

    public static final String IS_WEATHER_SETTING = "IS_WEATHER_SETTING";
    public static final String WEATHER_AREA_LIST = "WEATHER_AREA_LIST";
    /**
     * 30001 differs from every other int in this class.
     */
    public static final int RESULT_CODE_WEATHER_SETTING = 30001;

    public static final String MERGE_DATABASE = "MERGE_DATABASE";
    public static final String RESOURCE_ADAPTATION = "RESOURCE_ADAPTATION";
    public static final String KEY_PARAMS_NAME = "KEY_PARAMS_NAME";

    /******************************************************************************************************
     ********************************************  低功耗设备相关 **********************************************
     ******************************************************************************************************/

    public static final String REPORT_STRATEGY = "REPORT_STRATEGY";
    public static final String REPORT_STRATEGY_NAME = "REPORT_STRATEGY_NAME";
    public static final String REPORT_TIME_LIST = "REPORT_TIME_LIST";
    public static final String REPORT_ID = "REPORT_ID";
    public static final String REPORT_UNIT = "REPORT_UNIT";
    //设备上报的数据
    public static final String REPORT_DATA = "REPORT_DATA";
    /**
     * The three report-period keys differ only in their last word; exact string matching keeps
     * them apart.
     */
    public static final String KEY_REPORT_DAY = "KEY_REPORT_DAY";
    public static final String KEY_REPORT_WEEK = "KEY_REPORT_WEEK";
    public static final String KEY_REPORT_MONTH = "KEY_REPORT_MONTH";

    //回跳标识
    public static final String KEY_MODE = "key_mode";

    //添加设备时设备权限 G2（普通用户设备），G3（超级用户设备）
    public static final String ADD_DEVICE_DEVICE_TYPE = "ADD_DEVICE_DEVICE_TYPE";

    public static final String PAAS_FLAG = "PAAS_FLAG";

    public static final String POLICY_TYPE = "POLICY_TYPE";

    /**
     * The value is camelCase "userExperiencePlan", unlike the uppercase field name, and lookups
     * must use that exact string.
     */
    public static final String USER_EXPERIENCE_PLAN = "userExperiencePlan";


    //注销用户成功后，清除全部用户敏感缓存数据
    public static final String CLEAR_ALL_USER_CACHE = "clearAllUserCache";

    //监控小屏小窗口播放放失败的原因
    public static final String ERROR_CODE = "error_code";
}
