/*
 * Collects the app's shared constants in one interface, grouped by nested interfaces: activity
 * request and result codes, intent extra keys and values, event ids, push event type strings,
 * device capability names, shared-preference keys, file path prefixes, solar data point ids, and
 * two enums. There are no methods and nothing changes after load; the only value computed at
 * runtime is CPU_NUMS, read once when the interface is initialized. Callers reach a constant
 * either by implementing AppDefine or by writing the qualified name, such as
 * AppDefine.IntentKey.DEVICE_ID. Because values are compared by equality, a sender and a receiver
 * only agree when both use the same constant.
 */
package com.mm.android.mobilecommon.dmss;

/**
 * Fields declared in an interface are implicitly public, static and final, and nested interfaces
 * are implicitly static. The explicit modifiers written on many lines below therefore change
 * nothing, and members written without them are exactly the same.
 */
public interface AppDefine {

    /**
     * Like every field in this file except CPU_NUMS, this is a compile-time constant, so javac
     * copies its value into each class that reads it. Changing a value therefore means rebuilding
     * those classes as well, or they keep the old number.
     */
    public static final int TOAST_COMPLETE_CODE  = 20000;
    public static final int TOAST_WARING_CODE    = 0;

    /**
     * A SimpleDateFormat-style pattern with a 24-hour clock and minute precision. Seconds are
     * dropped, and a time of five past two in the afternoon renders as 14:05.
     */
    public static final String DATE_FORMAT          = "yyyy-MM-dd HH:mm";

    /**
     * Activity request and result codes. If they are passed as Android activity request codes,
     * they must fit in the low 16 bits, so no more than 65535; the largest value here is 307.
     */
    public interface IntentCode {
        /**
         * Same key strings as IntentKey.DEVICE_ID, IntentKey.TYPE and IntentKey.DEV_SN, so an
         * extra written under either name is read back under the other.
         */
        public static final String DEVICE_ID            = "deviceId";
        public static final String TYPE                 = "type";
        public static final String DEV_SN               = "devSN";

        /**
         * Many request codes are followed by a result code one higher, for example 100 and 101 or
         * 104 and 105. When adding a code, check that neither number is already taken.
         */
        public static final int ALARMOUT_CONFIG_REQUEST_CODE = 100;
        public static final int ALARMOUT_CONFIG_RESULT_CODE = 101;
        public static final int MDY_ALARMOUT_REQUEST_CODE = 102;
        public static final int MDY_ALARMOUT_RESULT_CODE = 103;
        public static final int QUERY_DISK_REQUEST_CODE = 104;
        public static final int QUERY_DISK_RESULT_CODE = 105;
        public static final int CHANNEL_CONFIG_REQUEST_CODE = 106;
        public static final int CHANNEL_CONFIG_RESULT_CODE = 107;
        /**
         * From 108 to 118 the codes step by two, so the odd values 109 to 117 are not defined
         * here.
         */
        public static final int ENCODE_MODE_REQUEST_CODE = 108;
        public static final int RESOLUTION_REQUEST_CODE = 110;
        public static final int FRAME_RATE_REQUEST_CODE = 112;
        public static final int BIT_RATE_CONTROL_REQUEST_CODE = 114;
        public static final int QUALITY_REQUEST_CODE = 116;
        public static final int COMMON_SPINNER_REQUEST_CODE = 118;
        public static final int OPEN_DEVICE_LIST = 120;
        public static final int CAPTUER_DEVICE_CAED_REQUEST_CODE = 121;
        public static final int OPEN_TALK_LIST_REQUEST_CODE = 122;
        public static final int CAPTUER_REQUEST_CODE = 124;
        public static final int SMARTCONFIG_REQUEST_CODE = 126;
        public static final int FORCE_CHANGE_PWD = 127;
        public static final int PUSH_REQUEST_CODE = 128;
        public static final int PUSH_SUCCESS_RESUIL_CODE = 129;
        public static final int PUSH_CANLCE_RESUIL_CODE = 130;
        public static final int SETTING_PTZ_REQUEST_CODE = 132;
        public static final int SETTING_CAPTURE_REQUEST_CODE = 134;
        public static final int SETTING_PUSH_REQUEST_CODE = 136;
        public static final int SETTING_PLAYBACK_REQUEST_CODE = 138;
        public static final int SETTING_DENOISE_CODE = 139;
        public static final int UPDATE_PASSWORD_REQUEST_CODE = 140;
        public static final int DIALOG_REQUEST_CODE = 142;
        public static final int DEVICE_UPDATA_REQUEST_CODE = 144;
        public static final int DEVICE_ADD_REQUEST_CODE = 146;
        public static final int PUSH_SELECT_REQUEST_CODE = 148;
        public static final int LINK_DEVICE_SELECT_REQUEST_CODE = 150;
        public static final int PART_DELETE_REQUEST_CODE = 152;
        public static final int ALARMBOX_CONFIG_SOUND_REQUEST_CODE = 154;
        public static final int ADD_DEVICE_CONFIG = 156;
        public static final int DEVICE_SETTINGS_TIME_ZONE = 158;
        public static final int DEVICE_SETTINGS_SUMMER_TIME = 160;
        public static final int CLOUD_PWD_FORGET_REQUEST_CODE = 161;
        public static final int CLOUD_PWD_FORGET_CONFIRM_RESULT_CODE = 163;
        /**
         * The device-function codes fall in the 200 to 217 range, separate from the 100 to 163
         * block above and the 300 block below.
         */
        public static final int DEVICE_FUNCTION_EDIT_CODE = 200;
        public static final int DEVICE_FUNCTION_SHARE_CODE = 201;
        public static final int DEVICE_FUNCTION_CLOUD_UPGRADE_CODE = 202;
        public static final int DEVICE_FUNCTION_TIME_ZONE_CODE = 203;
        public static final int DEVICE_FUNCTION_REMOTE_CONFIG_CODE = 204;
        public static final int DEVICE_FUNCTION_ALARMOUT_CODE = 206;
        public static final int DEVICE_FUNCTION_SD_MANAGER_CODE = 207;
        public static final int DEVICE_FUNCTION_STREAM_CONFIG_CODE = 208;
        public static final int AUTHORIZATION_MODE = 213;
        public static final int CHANGE_AUTHORIZATION_MODE_DONE = 214;
        public static final int MODIFY_CHANNEL_NAME = 215;
        public static final int FACEDB_SPINNER_REQUEST_CODE = 216;
        public static final int ADD_SHARE_ACCOUNT_OVER = 217;
        /**
         * The network-configuration flow uses 300 to 305 for both requests and results; 306 and
         * 307 continue the same numbering.
         */
        public static final int DEVICE_SETTING_NET_CONFIG_REQUEST = 300;
        public static final int DEVICE_SETTING_NET_CONFIG_FINISH = 301;
        public static final int DEVICE_SETTING_NET_CONFIG_PWD_SUCCESS = 302;
        public static final int DEVICE_SETTING_NET_CONFIG_PWD_REQUEST = 303;
        public static final int DEVICE_SETTING_NET_CONFIG_REQUEST_FROM_FUNCTION = 304;
        public static final int DEVICE_SETTING_NET_CONFIG_RESULT_TO_FUNCTION = 305;
        public static final int ADD_DEVICE_UNI_DEFAULT_REQUEST_CODE = 306;
        public static final int OPEN_DATE_REQUEST_CODE = 307;
    }

    /**
     * The literal four-letter text NULL, which is an ordinary string and not the Java null
     * reference. A null check does not match it; it only matches through equals.
     */
    public static final String STRING_NULL          = "NULL";

    public static final String  VERSION_LITE       = "lite";
    public static final String  VERSION_PLUS       = "plus";

    /**
     * Evaluated once, when AppDefine is first initialized. Because a method call is not a
     * compile-time constant, readers get the stored value and not an inlined copy, and later
     * changes in the processor count are not reflected.
     */
    public static final int CPU_NUMS = Runtime.getRuntime().availableProcessors();
    /**
     * A fixed size of three, which does not depend on CPU_NUMS.
     */
    public static final int POOL_SIZE = 3;

    /**
     * 30 × 1024 = 30720.
     */
    public static final int BUFFERLEN = 30 * 1024;

    /**
     * A pixel count: 1920 × 1080 = 2073600, which fits easily in an int. For comparison, 1280 ×
     * 720 gives 921600, well below this value.
     */
    public static final int MAX_RESOLUTION	   = 1920*1080;

    /**
     * Matches SplitModeDefine.SPLIT_MODE_SIXTEEN, the largest split count defined in this file.
     */
    public static final int SURFACEVIEW_COUNT  = 16;

    public static final int WINDOWCOUNT        = 256;

    public static final int CHANNELBUFLEN      = 1024;

    /**
     * NORMALMODE and PUSHMODE are the two mode values, 0 and 1.
     */
    public static final int NORMALMODE         = 0;

    public static final int PUSHMODE           = 1;

    /**
     * The four levels rise from 0 to 100, and VOLUME_SILENT is zero.
     */
    public static final int VOLUME_SILENT = 0;                                                          //音量大小
    public static final int VOLUME_LOW = 60;
    public static final int VOLUME_MIDDLE = 80;
    public static final int VOLUME_HIGH = 100;

	/**
	 * The horizontal limit of 5 is lower than the general limit of 8.
	 */
	public static final int SHOW_MAX_TIPS = 8;
	public static final int SHOW_HOR_MAX_TIPS = 5;

    /**
     * 1000 lies outside every IntentCode value, whose highest is 307.
     */
    public static final int SHARE_ACCOUNT_LIST = 1000;

    /**
     * Every value in this group is distinct: the add types use 100 to 104, the dialogs use 1 to 6
     * plus 51 and 52, and the push sources use 7 to 11.
     */
    public interface IntentValue {
        /**
         * These are declared in descending order, from 104 down to 100; only the numbers matter.
         */
        public static final int  DEVICE_ADD_TYPE_SETTING_NET_CONFIG = 104;
        public static final int DEVICE_ADD_TYPE_CLOUD_IMPORT = 103;
        public static final int DEVICE_ADD_TYPE_WIFISEARCH = 102;
        public static final int DEVICE_ADD_TYPE_IPDDNS = 101;
        public static final int DEVICE_ADD_TYPE_SCAN = 100;
        public static final int DIALOG_PSD_PROTECTION = 1;
        public static final int DIALOG_MODIFY_ALARMOUT = 2;
        public static final int DIALOG_ADD_EMAP = 3;
        public static final int DIALOG_MODIFY_EMAP = 4;
        public static final int DIALOG_ADD_GROUP = 5; // 收藏夹添加分组
        /**
         * The two real-time group dialogs sit at 51 and 52, apart from the 1 to 6 run, so adding
         * dialog 7 would not collide with them.
         */
        public static final int DIALOG_ADD_CCTV_GROUP = 51; // cctv实时新添加分组
        public static final int DIALOG_ADD_VTO_GROUP = 52; // 门口机实时新添加分组
        public static final int DIALOG_MODIFY_GROUP = 6; // 收藏夹修改分组

        //推送来源
        public static final int PUSH_RESOURCE_CCTV = 7;
        /**
         * The push-source numbers carry on directly after the dialog values, which keeps them from
         * overlapping DIALOG_MODIFY_GROUP = 6.
         */
        public static final int PUSH_RESOURCE_DOOR = 8;
        public static final int PUSH_RESOURCE_DOOR_CALL = 9;
        public static final int PUSH_RESOURCE_ALRAMBOX = 10;
        public static final int PUSH_RESOURCE_SOFTAP_ALARMBOX = 11;
    }

    /**
     * Event ids are plain ints starting at 0 and compared by value, so a handler tells events
     * apart only by their numbers.
     */
    public interface EventId {
        public static final int EVENT_OPEN_PREVIEW_CHANNEL = 0;
        public static final int EVENT_OPEN_PREVIEW_VIEW = 1;
        public static final int EVENT_SHOWTOAST = 2;
        public static final int EVENT_SHOWPROGRESS = 3;
        public static final int EVENT_HIDEPROGRESS = 4;
        public static final int EVENT_START_PREVIEW = 5;
        public static final int EVENT_LOGIN_CLOUD_ACCOUNT = 6;
        public static final int EVENT_DELETE_DEVICE = 7;
        public static final int EVENT_DEVICE_CANCEL = 8;
        public static final int EVENT_PUSH_PUSHTYPE = 9;
        public static final int EVENT_PUSH_VIDEO_MOTION = 10;
        public static final int EVENT_PUSH_VIDEO_BLIND = 11;
        public static final int EVENT_PUSH_FACE_DETECT = 12;
        public static final int EVENT_PUSH_ALARM_LOCAL = 13;
        public static final int EVENT_PUSH_STORAGE = 14;

        public static final int EVENT_MODIFY_ALARMOUT_NAME = 14;
        public static final int EVENT_ENCODETYPE_SPINNER = 15;
        public static final int EVENT_RESOLUTION_SPINNER = 16;
        public static final int EVENT_FRAMERATE_SPINNER = 17;
        public static final int EVENT_BITRATETYPE_SPINNER = 18;
        public static final int EVENT_QUALITY_SPINNER = 19;
        public static final int EVENT_BITRATE_SPINNER = 20;
        public static final int EVENT_PUSH_NEW_MESSAGE_NUM = 22;
        public static final int EVENT_PUSH_NEW_MESSAGE = 23;
        public static final int EVENT_DEVICETYPE_SPINNER = 24;
        public static final int EVENT_LIVE_STREAM_SPINNER = 25;
        public static final int EVENT_PLAYBACK_STREAM_SPINNER = 26;
        public static final int EVENT_REFRESH_DEVICELIST = 27;
        public static final int EVENT_TEST_ADD_DEVICE = 28;
        public static final int EVENT_UPDATE_DEVICE = 29;
        public static final int EVENT_ACCOUNTTYPE_SPINNER = 30;
        public static final int EVENT_CONFIG_CHANGE = 31;
        public static final int EVENT_LOCALSET_PTZ_SPINNER = 32;
        public static final int EVENT_LOCALSET_CAPTURE_SPINNER = 33;
        public static final int EVENT_LOCALSET_PUSH_SPINNER = 34;
        public static final int EVENT_LOCALSET_REALTIME_SPINNER = 35;
        public static final int EVENT_LOCALSET_PROTECTION_SPINNER = 36;
        public static final int EVENT_DISKTITLE_SPINNER = 37;
        public static final int EVENT_DELETE_DEVICE_SUCCESS = 38;

        /**
         * The guide, repush, alarm-out and download events take 39 to 44, after
         * EVENT_DELETE_DEVICE_SUCCESS = 38.
         */
        public static final int EVENT_GUIDE_LIVE = 39;
        public static final int EVENT_GUIDE_PLAYBACK = 40;
        public static final int EVENT_REPUSH_SAVE = 41;
        public static final int EVENT_REPUSH_CANCLE = 42;
        public static final int EVENT_HIDE_ALARMOUT = 43;
        public static final int EVENT_DOWNLOAD_CUT = 44;
    }


    /**
     * String markers for opening one channel or several; callers compare them with equals, and the
     * check is case-sensitive.
     */
    public static final String OPEN_ONE_CHANNEL = "singleopen";
    public static final String OPEN_MULTI_CHANNELS = "multiopen";


    /**
     * Preview numbers its streams from 0, with main at 0 and sub at 1, while the playback
     * constants below number them from 1, with main at 1 and sub at 2. A value taken from one pair
     * must not be passed where the other pair is expected.
     */
    public static final int PREVIEW_MAIN_STREAM = 0;
    public static final int PREVIEW_SUB_STREAM = 1;

    public static final int PLAYBACK_MAIN_STREAM = 1;
    public static final int PLAYBACK_SUB_STREAM = 2;

    /**
     * The constant names are lowercase, and Enum.valueOf is case-sensitive, so valueOf("preview")
     * returns preview while valueOf("PREVIEW") throws IllegalArgumentException. Inserting a
     * constant in the middle shifts the ordinal() of every constant after it.
     */
    public static enum PlayType{preview,playback,playback_img,playback_video,door,door_calling,cloud,file,message,access,config_preview}

    /**
     * The push request codes 100 to 104 and the push modes 2 to 4 are two separate ranges;
     * PUSH_PLAYBACK_PIC and PUSH_PLAYBACK_VIDEO below reuse 1 and 0 for a different choice.
     */
    public static final int    PUSH_RETURN = 100;
    public static final int    PUSH_REQUEST_PLAYBACK = 101;      //推送打开播放界面录像
    public static final int    PUSH_REQUEST_PLAYBACK_IMG = 102;  //推送打开播放界面图片
    public static final int    PUSH_REQUEST_DISK = 103;          //推送到存储界面
    public static final int    PUSH_REQUEST_REAPLAY = 104;          //通过推送重新拨打门口机投过来的
    public static final int    PUSH_PREVIEW = 2;
    public static final int    PUSH_NOANSWER_CALL = 3;           //门口机未接来电
    public static final int    PUSH_DB_CALL = 4;                 //门口机对讲

    /**
     * A two-way switch between picture and video: picture is 1 and video is 0.
     */
    public static final int    PUSH_PLAYBACK_PIC = 1;            //告警图片
    public static final int    PUSH_PLAYBACK_VIDEO = 0;          //告警录像


    /**
     * An intent key, not a push type, even though it shares the PUSH_ prefix.
     */
    public static final String PUSH_IS_WIRED_ALARM_DEVICE   = "isWiredAlarmDevice";      //是否是有线报警器的推送


    /**
     * RECORD_TYPE_ALL is -1, below the concrete types 0 to 5, so it can stand for "all types"
     * without clashing with any of them.
     */
    public interface recordType {
        public static final int RECORD_TYPE_ALL = -1;
        public static final int RECORD_TYPE_NORMAL = 0;
        public static final int RECORD_TYPE_ALARM = 1;
        public static final int RECORD_TYPE_MOTION = 2;
        public static final int RECORD_TYPE_CARDNUM = 3;
        public static final int RECORD_TYPE_PIC = 4;
        public static final int RECORD_TYPE_INTELLIGENT = 5;
    }


    /**
     * Push type strings are matched by exact, case-sensitive text, so each value must equal the
     * event name character for character.
     */
    public static final String PUSH_TYPE_NET_ALARM = "AlarmNet";
    public static final String PUSH_TYPE_ALARM_LOCAL = "AlarmLocal";
    public static final String PUSH_TYPE_BREAK_IN = "BreakIn";
    public static final String PUSH_TYPE_NOANSWER_CALL = "NoAnswerCall";

    public static final String PUSH_TYPE_FACE_DETECTION = "FaceDetection";
    public static final String PUSH_TYPE_FACE_COMPARISON = "FaceComparision";
    /**
     * Built as PUSH_TYPE_FACE_COMPARISON, then "::", then PUSH_TYPE_FACE_DETECTION. It equals
     * neither part, so matching it needs its own case.
     */
    public static final String PUSH_TYPE_FACE_EVENT = "FaceComparision::FaceDetection"; //Face 和 FaceComparision的部分功能
    public static final String PUSH_TYPE_VISIBLE_SMOKING = "SmokeDetection";
    public static final String PUSH_TYPE_VIDEO_LOSS = "VideoLoss";
    public static final String PUSH_TYPE_VIDEO_BLIND = "VideoBlind";
    public static final String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";
    public static final String PUSH_TYPE_VIDEO_ABNORMAL_DETECTION = "VideoAbnormalDetection";
    public static final String PUSH_TYPE_ANTI_PASS_ALARM = "AccessControl";
    public static final String PUSH_TYPE_DURESS_ALARM = "Duress";
    public static final String PUSH_TYPE_MALICIOUS_ALARM = "MaliciousAccessControl";
    public static final String PUSH_TYPE_BLACK_LIST_ALARM = "AccessControlBlacklist";

    public static final String PUSH_TYPE_AREAALARM = "AreaAlarm";       //区域入侵
    public static final String PUSH_TYPE_QUICK_MOVE = "MoveDetection";      //快动检测
    public static final String PUSH_TYPE_LEFT_DETECTION = "LeftDetection";      //遗留物检测
    public static final String PUSH_TYPE_TAKEAWAY_DETECTION = "TakenAwayDetection";     //被拿走检测
    public static final String PUSH_TYPE_STAY_DETECTION = "StayDetection";
    public static final String PUSH_TYPE_SCENE_CHANGE = "SceneChange";      //场景变换
    /**
     * Although this has the same annotation as PUSH_TYPE_AREAALARM, its string differs, so the two
     * are matched separately.
     */
    public static final String PUSH_TYPE_CROSS_REFION_DETECTION = "CrossRegionDetection";   //区域入侵
    public static final String PUSH_TYPE_CROSS_LINE_DETECTION = "CrossLineDetection";   //绊线检测
    public static final String PUSH_TYPE_PHONECALL_DETECTION = "PhoneCallDetect";       //打电话
    public static final String PUSH_TYPE_SMOKING_DETECTION = "SmokingDetect";       //吸烟
    public static final String PUSH_TYPE_FIGHT_DETECTION = "FightDetection";        //斗殴
    public static final String PUSH_TYPE_MANNUM_DETECTION = "ManNumDetection";       //人数统计
    public static final String PUSH_TYPE_QUEUE_STAY_DETECTION = "QueueStayDetection";  //排队逗留
    public static final String PUSH_TYPE_QUEUE_NUM_DETECTION = "QueueNumDetection"; //排队人数
    public static final String PUSH_TYPE_DISTANCE_DETECTION = "DistanceDetection";
    public static final String PUSH_TYPE_TRAFFIC_JUNCTION = "TrafficJunction";       //交通卡口
    public static final String PUSH_TYPE_IPC_OUTSIDE = "AlarmIPC";       //IPC对外报警
    public static final String PUSH_TYPE_IPC_OUTLINE = "NetMonitorAbort";   //IPC网络断开
    public static final String PUSH_TYPE_UNFOCUS_DETECTION = "VideoUnFocus";   //画面失焦
    public static final String PUSH_TYPE_TUMBLE_DETECTION = "TumbleDetection";   //人倒地检测
    public static final String PUSH_TYPE_AUDIO_DETECTION= "AudioAnomaly"; //音频异常
    public static final String PUSH_TYPE_AUDIO_MUTATION= "AudioMutation";  //音频突变
    public static final String PUSH_TYPE_PARTSSELFCHECK = "PartsSelfCheck";

    /**
     * Both smart-motion types start with "SmartMotion". A prefix test on that text matches both,
     * while equals tells them apart.
     */
    public static final String PUSH_TYPE_VIDEO_MOTION_HUMAN = "SmartMotionHuman";
    public static final String PUSH_TYPE_VIDEO_MOTION_VEHICLE = "SmartMotionVehicle";

    public static final String PUSH_TYPE_LEHEAD_DETECTION = "LeHeadDetection";

    public static final String PUSH_TYPE_ALARM_BOX = "AlarmBoxAlarm";//防盗报警设备，报警箱，有声光的那种
    public static final String PUSH_TYPE_RCEMERGENCYCALL = "RCEmergencyCall";//紧急按钮呼叫
    /**
     * The three storage alarms share the "Storage" prefix and differ only in their suffix.
     */
    public static final String PUSH_TYPE_STORAGE_FAILURE = "StorageFailure";
    public static final String PUSH_TYPE_STORAGE_LOW_SPACE = "StorageLowSpace";
    public static final String PUSH_TYPE_STORAGE_NOT_EXIST = "StorageNotExist";

    public static final String PUSH_TYPE_MODULELOST = "ModuleLost";                 //探头报警模块移除
    public static final String PUSH_TYPE_ZONE_MODULE_LOST = "ZoneModuleLost";   //防区报警模块移除
    public static final String PUSH_TYPE_SYSTEM_TAMPER = "SystemTamper";          //系统拆除
    public static final String PUSH_TYPE_TAMPER_ALARM = "ChassisIntruded";    //机箱入侵
    public static final String PUSH_TYPE_CALL_NOANSWERED = "CallNoAnswered";

    public static final String PUSH_TYPE_TEMPERATURE = "HeatImagingTemper";   //红外测温告警
    public static final String PUSH_TYPE_HOT_SPOT = "HotSpotWarning";       //高温点
    public static final String PUSH_TYPE_COLD_SPOT = "ColdSpotWarning";      //低温点
    public static final String PUSH_TYPE_FIRE = "FireWarning";                 //着火
    public static final String PUSH_TYPE_LOW_POWER = "BatteryLowPower";       //电量过低

    public static final String PUSH_TYPE_SENSORABNORMAL = "SensorAbnormal";       //无线温湿度 温度传感器异常报警
    public static final String PUSH_TYPE_LOWSYSTEMBATTERY = "LowSystemBattery";    //无线温湿度 系统电池电量低
    public static final String PUSH_TYPE_OVER_VOLTAGE = "OverVoltage";              //过压
    public static final String PUSH_TYPE_UNDER_VOLTAGE = "UnderVoltage";        //欠压
    public static final String PUSH_TYPE_WIRELESSDEVLOWPOWER = "WireLessDevLowPower";        //无线温湿度 从机电量电量低

    public static final String PUSH_TYPE_ACLOSS = "ACLoss";               //断电

    /**
     * All five coaxial alarm types begin with "Coaxial".
     */
    public static final String PUSH_TYPE_LOW_HUM = "CoaxialLowHumidityAlarm";   //同轴报警模块 低湿度推送
    public static final String PUSH_TYPE_HIGH_HUM  = "CoaxialHighHumidityAlarm"; //同轴报警模块 高湿度推送
    public static final String PUSH_TYPE_LOW_TEMP = "CoaxialLowTemperatureAlarm" ; //同轴报警模块 低温推送
    public static final String PUSH_TYPE_HIGH_TEMP = "CoaxialHighTemperatureAlarm"; //同轴报警模块 高温推送
    public static final String  PUSH_TYPE_SWITCH_VALUE = "CoaxialAlarmLocal"; //同轴报警模块 开关量报警
    /**
     * These differ from the coaxial temperature strings above, so "LowTemperature" does not equal
     * "CoaxialLowTemperatureAlarm".
     */
    public static final String PUSH_TYPE_LOW_TEMPERATURE = "LowTemperature";           //低温报警(门口机、人脸识别一体机)
    public static final String PUSH_TYPE_HIGH_TEMPERATURE = "HighTemperature";          //高温报警（门口机、人脸识别一体机）

    public static final String  PUSH_TYPE_ANATOTEMP_DETECT = "AnatomyTempDetectToPhone";       //人脸测温推送
    public static final String  PUSH_TYPE_FEVER = "FaceOverHeating";       //面部过热推送
    public static final String PUSH_TYPE_RROFILEALARM_TRANSMIT = "ProfileAlarmTransmit";         //防盗报警器

    public static final String PUSH_TYPE_SOLAR = "SCADADevAlarm";           //光伏推送
    public static final String PUSH_TYPE_DOOR_NOT_CLOSED = "DoorNotClosed";           //门未关推送
    public static final String PUSH_TYPE_DIFFERENCE_IN_TEMPERATURE = "BetweenRulesTemperDiffAlarm";

    /**
     * Four icon states. Their ordinals are 0 for NORMAL through 3 for NONE, in declaration order.
     */
    public static enum CENTER_ICON_MODE {NORMAL,REFRASH,PROGRESSBAR,NONE}

    //光伏设备功能码及数据点编号
    public interface ScadaFunction {
        /**
         * 0x13 is 19 in decimal.
         */
        public static final int SCADA_SOLAR = 0x13;

        /**
         * Every data point id below is an eight-digit string that begins with 201 and ends with
         * 001. They are stored as text, so they are compared with equals and not as numbers.
         */
        public static final String SOLAR_RT_TYNGZZT = "20124001";
        public static final String SOLAR_RT_JRZFDL = "20125001";   //当日总发电量(kw/h)
        public static final String SOLAR_ST_YFDL = "20126001";
        public static final String SOLAR_RT_ZLJFDL = "20128001";
        public static final String SOLAR_RT_XDCGZZT = "20133001";
        public static final String SOLAR_ST_RYDL = "20119001";      //当日用电量(kw/h)
        public static final String SOLAR_RT_DQFDGL = "20123001";   //当前发电功率(kw)
        public static final String SOLAR_RT_TYNDL = "20121001";
        public static final String SOLAR_RT_XDCDY = "20107001";   //蓄电池电压(V)
        public static final String SOLAR_RT_TYNDY = "20122001";
        public static final String SOLAR_RT_BATTERY_PLANT = "20131001";
        public static final String SOLAR_RT_XDCDRZDDY = "20130001";
        public static final String SOLAR_RT_XDCDRZGDY = "20129001";
        public static final String SOLAR_RT_CHARGING_STATUS = "20132001";
        public static final String SOLAR_RT_KZQGZZT = "20140001";
        public static final String SOLAR_ST_RFDL = "20125001";   //日发电量(kw/h)
        public static final String SOLAR_ST_YYDL = "20138001";
        public static final String SOLAR_ST_NYDL = "20139001";
        public static final String SOLAR_RT_XDCDL = "20106001";   //蓄电池电流(A)
        public static final String SOLAR_RT_FZGL = "20136001";   //负载功率(kw)
        public static final String SOLAR_RT_FZGZZT = "20137001";
        public static final String SOLAR_RT_XDCZDCDDL = "20141001";
        public static final String SOLAR_RT_KZQWD = "20105001";
        public static final String SOLAR_ST_NFDL = "20127001";
        public static final String SOLAR_RT_FZDL = "20135001";
        public static final String SOLAR_RT_FZDY = "20134001";
    }
    /**
     * Capability names are matched by exact text. VIDEO_LOSS is "Video_Loss", with an underscore,
     * which does not equal the push type "VideoLoss". TRAFFIC_JUNCTION has the same text as
     * PUSH_TYPE_TRAFFIC_JUNCTION.
     */
    public interface OemFunction {
        public static final String LOW_POWER_ALARM = "LowPowerAlarm";
        public static final String NETWORK_ALARM = "NetworkAlarm";
        public static final String VOLTAGE_TEST = "VoltageTest";
        public static final String COLOR_SETTING = "ColorSetting";
        public static final String ALARM_OUT = "AlarmOut";
        public static final String CAM_MASKING = "CamMasking";
        public static final String HDD_ALARM = "HddAlarm";
        public static final String VIDEO_LOSS = "Video_Loss";
        public static final String FOCUS = "Focus";
        public static final String DEFOCUS = "Defocus";
        public static final String WIPER = "Wiper";
        public static final String IVS = "IVS";
        public static final String AUDIO_DETECT = "AudioDetect";
        public static final String FISHEYE = "FishEye";
        public static final String ROTATE = "Rotate";
        public static final String PTZ = "PTZ";
        public static final String PTZ_ZOOM = "Zoom";
        public static final String REAL_PLAYBACK = "Playback";
        public static final String PIR_LIGHT_SOUND = "LightSound";
        public static final String SENSOR_ALARM = "SensorAlarm";
        public static final String SMART_TRACK = "SmartTrack";
        public static final String FACE_DETECT = "FaceDetect";//人脸
        public static final String TRAFFIC_JUNCTION = "TrafficJunction";//交通卡口
        public static final String NETADAPT = "NetAdapt";
        public static final String SOLAR_ALARM = "SolarAlarm";
        public static final String SBA = "SBA";
        public static final String THERMAL_IMAGE = "ThermalImage";
    }

    /**
     * SMART_TRACK_PAAS and SMART_TRACK differ only in the case of their first letter, so equals
     * treats them as different abilities. PTZ has the same text as OemFunction.PTZ.
     */
    public interface DeviceAbility {
        public static final String PTZ = "PTZ";
        public static final String SMART_TRACK_PAAS = "SmartTrack";
        public static final String SMART_TRACK = "smartTrack";
        public static final String AUDIO_TALK = "AudioTalk";
    }

    /**
     * These members have no modifiers, but as interface fields they are still public static final
     * constants.
     */
    public interface localAbility {
        String ARM_DISARM = "ArmDisArm";
        String ASSOCIATED_GATEWAY_CAMERA = "AGCamera";                    //点击门禁跳转摄像机
        String ASSOCIATED_GATEWAY_USB = "AGUSB";                          //点击门禁跳转外部USB相机
    }

    /**
     * The values are in milliseconds: 10 × 1000 = 10000 for ten seconds and 5 × 1000 = 5000 for
     * five.
     */
    public interface WaitTime {
        public static final int TIME_OUT_10SEC = 10 * 1000;
        public static final int TIME_OUT_5SEC  = 5 * 1000;
    }
    
    /**
     * Fixed tag strings, shared so that several classes can use the same tag text.
     */
    public interface TAG {
        public static final String PREVIEW_TAG = "RealplayerManager";
        public static final String C2DM_TAG = "C2DM";
    }
    
    /**
     * A full weekly table with the holiday row holds DAYS_OF_WEEK_WITH_HOLIDAY × MAX_COUNT_OF_TS =
     * 8 × 6 = 48 segments; without the holiday row it holds 7 × 6 = 42.
     */
    public interface TimeSection {
        int MAX_COUNT_OF_TS = 6;            // 每天最多能够设置的时间段数目
        int DAYS_OF_WEEK = 7;               // 一个星期中天数
        int DAYS_OF_WEEK_WITH_HOLIDAY = 8;  // 增加要假日，总共8个
    }

    /**
     * Key strings for stored settings. A stored value is found only if the same key text is used
     * to write and to read it, so renaming a value here hides data already saved under the old
     * key.
     */
    public interface SharedDefine {
        public static final String SHSRED_PUSH_MESSAGE  = "pushMessage";
        public static final String SHSRED_PREVIEW_GUIDE = "preview_guide";
        public static final String SHSRED_SPLASH_GUIDE = "start_guide";

        public static final String SHSRED_CLOUD_CONFIG = "cloud_config";
        public static final String SHSRED_AlARM_CONFIG = "alarm_config";
        public static final String SHSRED_DSS_CONFIG = "dss_config";
        public static final String SHSRED_TCP_RELAY_INFO = "tcp_relay_info";
        public static final String SHSRED_IN_MEMORY_POSITION = "in_memory_position";
        public static final String SHSRED_IS_FIRST_SELECT_COUNTRY = "is_first_select_country";     //是否第一次进入选择国家界面
        public static final String SHSRED_DOOR_PREVIEW_GUIDE = "door_preview_guide";
        public static final String HOME_LIST_MODE        = "HOME_LIST_MODE";
        public static final String SUMMER_DEFAULT_CONFIG = "summerDefConfig";                      //注册应用以后第一次登录默认设置夏令时
        public static final String IS_SUMMER_DEF_SETTING = "isSummerDefSet";                       //默认一次，不是默认画面不用再次判断该标志
        public static final String ADD_DEVICE_CONFIG = "adddeviceconfig";
        String SHSRED_DSS_PSD = "dss_password";
        String SHSRED_IS_REPLACE = "is_replace";
    }

    /**
     * Each prefix ends with a slash, so a file name can be appended directly: SNAPSHOT + "a.jpg"
     * gives "snapshot/a.jpg".
     */
    public interface FilePathDefine{
        public static final String COVER = "cover/";
        public static final String CACHE = "cache/";
        public static final String SNAPSHOT = "snapshot/";
        public static final String VIDEO = "video/";
        public static final String THUMb = "thumb/";
        public static final String DOOR = "door/";
    }
    /**
     * Key strings for player state passed between components.
     */
    public interface PlayerFlagDefine{
        public static final String FULL_SCREEN_GUIDE = "full_screen_guide";

        public static final String WAITING_PREIVEW = "waiting_preview";




        public static final String SNAPSHOT_PATH = "snapshotPath";
        public static final String RECORD_SNAPSHOT_PATH = "recordSnapshotPath";
        public static final String RECORD_START_TIME = "startTime";

        /**
         * PLAYBACK_WINCELL and PREVIEW_WINCELL hold the same text, "winCell", so both names
         * address the same entry.
         */
        public static final String PLAYBACK_WINCELL = "winCell";
        public static final String PREVIEW_WINCELL = "winCell";

        public static final String PLAYBACK_DATE_RECORDTYPE = "date_recordtype";
        public static final String PLAYBACK_RECORD_REQUEST_CELL = "recordRequestCell";
        public static final String PLAYBACK_RECORD_CURRENT_INDEX ="record_current_index";

        public static final String CLOUD_DEVICE_STATE = "cloudDeviceState";     //多窗口序号设备在线离线状态
        public static final String AUDIO_IS_ON = "audioIsOn";                   //音频关闭或者开启
        public static final String STATUS_SEEK = "status_seek";
        public static final String STATUS_FRAME = "framePlay" ; //帧播放
    }
    /**
     * Each value equals the window count in its name: 4, 9, 6 and 16.
     */
    public interface SplitModeDefine{
        public static final int SPLIT_MODE_FOUR = 4;
        public static final int SPLIT_MODE_NINE = 9;
        public static final int SPLIT_MODE_SIX = 6;
        public static final int SPLIT_MODE_SIXTEEN = 16;
    }
    /**
     * Intent extra keys. Members written as static final without public are still public, because
     * they are declared in an interface.
     */
    public interface IntentKey {
	    static final String SSID = "ssid";//SSID
        static final String PLAYBACK_RECORD_INFOS  = "playback_record_infos"; //回放录像信息
        static final String PLAYBACK_RECORD_INFOS_PLAY  = "PLAYBACK_RECORD_INFOS_PLAY";   //配置回放录像信号
        static final String SSID_PWD = "ssidPassword";//SSID_PASSWORD
        static final String HIDE_FISHEYE = "hide_fisheye";         //是否隐藏鱼眼设置选项
        static final String IS_NORTHAMERICA_DEVICE = "is_northAmerica_device";         //是否是北美项目的设备
        static final String CHOSED_CHANNELS = "usefulChannel";//扫码后有多通道选择的情况选择的通道
        static final String FLASH_LIGHT_INFO = "flashLightInfo";
        static final String GUIDE_CAN_CANCLE = "isCanCanle";//是否能够Cancle
        static final String ENCODE_CAPS = "encode_caps";//编码能力集合
        static final String ENCODE_INFO = "encode_info";//编码信息
        static final String GUIDE_ISFIRTIN = "isFirstIn";
        static final String ENCODE_VIDEO_STANDAR = "encode_video_standar";//制式
        static final String ONLY_PLAY_SHOW_SETTINGS ="only_play_show_settings";  //只有播放界面显示设置选项
        static final String IS_PAAS = "is_paas";
        static final String STATUS_BACKGROUND = "status_background";//app在后台
        static final String MAIN_PAGE_DATA = "mainPageData";
        static final String ACCOUNT_INFO = "ACCOUNT_INFO";
        static final String PASS_SINGLE_CHANNEL_DISK = "pass_single_channel_disk";

        static final String CHANNEL_ID = "channel_id";
        static final String CHANNEL_NAME = "channelName";
        static final String CHANNEL_NAMES = "channelNames";
        static final String MENU_POSTION = "position";
        static final String RESULT = "result";

        static final String STRING_PARAM = "string_param";
        static final String SOURCE = "source";
        static final String TYPE = "type";
        static final String DEV_USERNAME = "devUsername";
        static final String DEV_PWD = "devPassword";
        static final String POSITION = "Position";
        static final String ALARMIN_COUNT = "alarmInCount";
        static final String ALARMOUT_COUNT = "alarmOutCount";
        static final String RECORD_PARAM = "record_param";
        static final String INTEGER_PARAM = "integer_param";
        static final String BOOL_PARAM = "bool_param";
        static final String SERIA_PARAM = "seria_param";
        static final String PLAY_PARAM = "play_param";
        static final String PLAY_TYPE = "play_type";
        static final String PASSWORD_TYPE = "password_type";

        static final String PLAY_DEVICE_PARAM = "play_device_alarm";
        static final String FROM_HOME_PAGE = "from_home_page";
        static final String FROM_HOME_HISTORY_PLAY = "from_home_history_play";
        static final String TIME = "time";

        static final String DEV_PLAYBACK_TYPE = "devPlaybackType";
        static final String CHANNEL_NUM = "channelNum";// 设备通道号
        static final String DEV_PREVIEW_TYPE = "devPreviewType";

        /**
         * DEVICE_ID ("deviceId") and Device_ID ("device_id") are two different keys, so a reader
         * must use the same one the sender used.
         */
        static final String DEVICE_ID = "deviceId";
        static final String Device_ID = "device_id";
        static final String DEVICE_TYPE = "deviceType";//设备类型
        static final String DVR_TYPE = "dvrType";
        static final String DEV_SN = "devSN";
        static final String DEV_NAME = "devName";// 设备名称
        static final String DATA_TYPE = "data_type";

        static final String ALARM_OUT_CHANNEL = "alarmout_channel";
        static final String MOTION_DETECT = "motionDetect";
        static final String BLIND_DETECT  = "blindDetect";

        /**
         * Key text is "openChannels", which does not match the constant's name; sender and reader
         * should both go through this constant.
         */
        static final String CHANNEL_IDS = "openChannels"; //二维码扫描通道信号列表
        static final String LINK_CHANNEL_IDS = "link_Channel_Ids"; //二维码扫描门口机关联的通道id集合
        static final String ALARM_INFO = "alarmMotionInfo";
        static final String ALARM_NET_INFO = "alamrNetInfo";
        static final String ALARM_BOX_INFO = "alarmBoxInfo";
        static final String ALARM_BOX_STATE_INFO = "alarmBoxStateInfo";
        static final String ALARM_BOX_ALARM_ENABLE = "alarmBoxAlarmEnable";           //消息推送中  防盗报警器报警按钮。
        static final String ALARM_BOX_PART_INFO = "alarmPartInfo";

        static final String PUSH_PUSH_TYPE = "pushType";
        static final String PUSH_PUSH_TIME = "pushTime";
        static final String PUSH_PUSH_MSG = "msg";
        static final String PUSH_IS_REPUSH = "isRepush";
        //消息推送分页跳转
        static final String PUSH_IS_ALARM_BOX =  "isPushAlarmBox";
        static final String PUSH_IS_ALARM_BOX_PUSH_EVENT = "isAlarmBoxPushEvent";
        static final String PUSH_IS_GOTO_PUSHTAB = "isGoToPushTab";
        static final String PUSH_IS_WIRE_ALARM = "isPushWireAlarm";
        static final String PUSH_IS_WIRE_ALARM_SINGLE = "isWireAlarmSingle";
        /**
         * Has the same text as PUSH_TYPE_NOANSWER_CALL, "NoAnswerCall", although it is used here
         * as an intent key.
         */
        static final String PUSH_IS_VTO = "NoAnswerCall";

        static final String IS_FROM_NOTIFY = "is_from_notify";         //是否从消息中心点进来的
        static final String IS_FROM_NEW_AREA_DETECT = "is_from_new_area_detect";         //是否是新的多分区区域按钮
        static final String CHOOSE_MODE = "chooseMode";

        static final String IS_DEVICE_LIST_REQUESTING = "mDeviceListIsRequest";
        static final String RECORD_PLAN = "recordPlan";//录像计划跳到时间段

        static final String SNAPSHOT_GOTO_LOCAL_FILE = "snapshot_goto_local_file";  //截图查看本地文件标志位

        static final String DISK_INFO = "disk_info";
        static final String DISK_STORAGE_INFO = "disk_storage_info";

        static final String SUMMER_TIME_TYPE = "summer_time_type";                     //夏令时时间
        static final String SUMMER_TIME_FROM = "from_time";
        static final String SUMMER_TIME_TO = "to_time";

        static final String IS_FROM_PLAY_PAGE = "is_from_play_page";
        static final String ATTACH_EXTERNAL_ACTIVITY = "attach_external_activity";

        /**
         * The key text is just "disconnect", without any package prefix.
         */
        static final String ACTION_INTENT_DISCONNECT = "disconnect";

        static final String MSG_NOTIFY_TIME = "msg_notify_time";
        static final String PLAY_SHOW_NONE = "play_show_none";
        static final String FROM_REMOTE_CONTROL = "fromRemoteControl";
        static final String PLAY_SHOW_SETTINGS = "play_show_settings";  //播放界面显示部分设置项目
        static final String PLAYBACK_ONE_HOUR = "playback_one_hour";
        static final String PLAY_WITH_SINGLE_WINDOW = "play_with_single_window";
        static final String FROM_PLAYACTIVITY = "from_playactivity";
        static final String FROM_INDEX = "fromIndex";
        static final String SCAN_MODULE_TYPE = "scanModuleType";
        static final String PUSH_IS_PUSH_EVENT = "isPushEvent";
        static final String VTO_PUSH_FLAG = "vto_push_flag";                           //VTO, 摄像头等推送分支
        /**
         * The stored key text is "data_form_param"; callers should use this constant rather than
         * retyping the key.
         */
        static final String DATA_FROM_PARAM = "data_form_param";

        static final String REGION_INTO = "regionInfo"; //区域列表入口标记

        static final String FAV_GROUP_NAME = "fav_group_name"; //收藏夹名称
        static final String SOURCE_MODULE="sourceModule";//从哪个界面进来的，如按设备类型

        static final String GO_GENERAL_SETTINGS = "go_general_settings";
        static final String ENABLE_USER_DEBUG = "userDebugEnable";             // “消息推送”选项里的“调试”选项
        static final String SHSRED_ENABLE_FLURRY = "flurryEnable";                    // 关于界面的“确保软件质量”选项

        /**
         * TALK_ID and MAIN_PAGE_INDEX are plain key strings, used like the other extras in this
         * group.
         */
        static final String TALK_ID = "talkId";
        static final String MAIN_PAGE_INDEX = "main_page_index";

        /**
         * The key text keeps its mixed case, "PBExtandInfo", and lookups are case-sensitive.
         */
        static final String PBEXTANDINFO = "PBExtandInfo";//回放传输给回放执行的信息

    }
}
