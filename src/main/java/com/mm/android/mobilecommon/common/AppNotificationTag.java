/*
 * Gathers the string keys used to read fields of push-notification messages, with inline notes on
 * the formats and codes of their values. The plain keys such as did and cname sit beside a
 * parallel msg-prefixed set, and the nested enum lists the values a msgSource field can take. The
 * class holds only constants and has no methods.
 */
package com.mm.android.mobilecommon.common;

public class AppNotificationTag {

    public static final String TIME = "time";               // 推送时间(格式2016-03-03 12:12:12)
    public static final String TITLE = "title";             // 推送标题（空串标识后台没有自定义标题，采用默认标题）
    public static final String MSG = "msg";                 // 推送正文
    public static final String SUB_TYPE = "subType";        // 推送子类型
    public static final String MESSAGE_ID = "messageID";    // 消息ID
    public static final String REGION = "region";           // 海外区域信息
    public static final String USERNAME = "username";       // 用户id
    public static final String REMARK = "remark";           // 备注
    public static final String CID = "cid";                 // 通道id
    public static final String CNAME = "cname";             // 通道名称
    public static final String DID = "did";                 // 设备id
    public static final String DNAME = "dname";             // 设备名
    /**
     * These two keys differ only in letter case. String key lookups are case-sensitive, so each
     * one matches a differently spelled field, and a reader must try the one its message source
     * uses.
     */
    public static final String APTYPE_easy4ip = "apType";       // 推送方Type
    public static final String APTYPE_lorreno = "aptype";       // 推送方Type
    /**
     * ID, DID and DEVICE_ID are three different keys: "id" names the alarm record, while "did" and
     * "device_id" both carry a device id under different spellings.
     */
    public static final String ID = "id";                   // 告警记录id
    public static final String DEVICE_ID = "device_id";     // 设备id
    public static final String CHANNELS = "channels";       // 报警通道
    public static final String TYPE = "type";               // 消息类型（1: 告警消息 2:邀请等其他信息(敏感数据需要单独处理)）
    public static final String STATE = "state";             // 是否已读 0：未读 1：已读
    public static final String NICKNAME = "nickname";       // 设备昵称
    public static final String STATUS = "status";           // 消息状态 消息的不同状态 邀请消息 0：待用户处理 1：同意 2：拒绝 3：用户在其它终端已处理
    public static final String HANDLE_RESULT = "handleResult";      // 报警信息 handleResult 信息 0：待用户处理 1：处理成功 2：处理失败 3：用户在其它终端已处理
    public static final String OBJECT_TYPE = "objectType";          // 推送类型
    public static final String RECORD_ID = "recordId";              // 历史记录id，-2:RECORD_ID_INVALID:挂机状态下唤醒时的心跳包，以及保活的socket消息，无消息id，客户端可以通过此消息刷新挂机状态下的设备在线状态
    public static final String LINKAGE = "linkage";                 // 联动信息
    /**
     * Unlike its neighbours, this constant is a literal value to compare against, not a field key.
     */
    public static final String CHINA = "中国";
    /**
     * ALERT_BODY and ALERT_LAUNCH_IMAGE do not use the alert prefix in their strings. They are
     * plain "body" and "launch-image", so a lookup with them must run on whatever object holds
     * those fields.
     */
    public static final String ALERT = "alert";
    public static final String ALERT_BODY = "body";
    public static final String ALERT_LAUNCH_IMAGE = "launch-image";

    public static final String ZB_DEVICE_ID = "zbDeviceId";

    /**
     * The msg-prefixed keys mirror the plain keys above, for example msgDeviceId beside did and
     * msgChannelName beside cname. A reader should use whichever set its message carries.
     */
    public static final String MSG_TYPE = "msgType";
    public static final String MSG_SOURCE = "msgSource";
    public static final String MSG_AP_TYPE = "msgApType";
    public static final String MSG_AP_ID = "msgApId";
    public static final String MSG_REMARK = "msgRemark";
    public static final String MSG_DEVICE_ID = "msgDeviceId";
    public static final String MSG_CHANNEL_ID = "msgChannelId";
    public static final String MSG_DEVICE_NAME = "msgDeviceName";
    public static final String MSG_ID = "msgId";
    public static final String MSG_CHANNEL_NAME = "msgChannelName";
    public static final String MSG_LINKAGE = "msgLinkage";

    public static final String MSG_TOKEN = "msgToken";
    public static final String MSG_TITLE = "msgTitle";
    /**
     * Although the constant is named MSG_TIME, its key is msgDeviceTime. It is not the same key as
     * TIME.
     */
    public static final String MSG_TIME = "msgDeviceTime";  // 推送时间(格式2016-03-03 12:12:12)
    public static final String MSG_LOCAL_TIME = "msgDeviceLocalTime"; // 设备本地时间(格式 20160303121212)
    public static final String MSG_SERVER_TIME = "msgServerTime"; // 服务器时间(格式 20160303121212)
    public static final String MSG_CONTENT = "msgContent";
    public static final String MSG_LRECORD_STOP_TIME = "msgLrecordStopTime";

    /**
     * msgSource 可能的值
     */
    public enum MsgSourceType {
        /**
         * Declaration order fixes the ordinals, AP at 0 through SYSTEM at 4. Reordering these
         * constants would change any ordinal-based use.
         */
        AP,         // 接入方
        DEVICE,     // 设备
        ACCESS,     // 接入
        USER,       // 用户
        SYSTEM,     // 系统消息
    }

}
