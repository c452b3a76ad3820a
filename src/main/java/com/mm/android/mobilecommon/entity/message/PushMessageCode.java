/*
 * Integer codes that identify push message kinds, kept as compile-time constants so that switch
 * statements such as UniUserPushMessageInfo.convertFromPushCode can use them as case labels. The
 * values are declared out of numeric order but are all distinct, so a new code must not reuse any
 * value listed here. Only some of them have a matching UniUserPushMessageInfo.Type, and any other
 * code falls to that method's default.
 */
package com.mm.android.mobilecommon.entity.message;

public class PushMessageCode {

	public static final int PIR = 0; //PIR告警
	public static final int UnknowAlarm = 2; //未知
	public static final int LowVoltage = 3;//手机端可忽略
	public static final int PIR_ZB = 4;// zb消息-人体红外告警
	public static final int MoveZBb_MoveAlarm = 5;// zb消息-震动感应告警
	public static final int MoveZB_UnMoveAlarm = 6;// zb消息-移动告警(毫米波)
	public static final int PIR_ZB_LongNoAlarm = 7;//缺失报文恢复，产生pir恢复报警
	public static final int DOOR_ALARM = 8;//门磁类产品，告警消息
	public static final int HEADER_DETECT = 120;//头肩检测
	public static final int EMERGENCY_BUTTON = 126;//紧急按钮
	public static final int VIDEO_MESSAGE = 121;//视频类消息
	public static final int AP_Failed = 95;//安防模式下，布防失败通知
	public static final int CURTAIN_SENSOR = 96;//幕帘探测器告警
	public static final int MOBILE_SENSOR = 97;//移动侦测告警
	public static final int SMOKE = 98;//气感烟雾告警
	public static final int FLOODING = 99;//漏水告警
	public static final int EQUIPMENT_FAULT = 100;//设备故障
	public static final int ALARM_CHECK = 101;//探测器心跳检测
	/**
	 * Values 90 to 101 form one block, spread over the lines above and below this one.
	 */
	public static final int DEFENCE_ALARM = 91;//门磁 红外等传感器触发告警
	public static final int MAGNETOMER_ALARM = 90;//入侵告警触发(智能锁撬锁)
	
	public static final int LOW_POWER = 92; //设备电量过低
	public static final int TAMPER_ALARM = 93;//防拆报警
	public static final int AP_Upgrade_Success = 94; //AP升级成功
	/**
	 * Of the device codes 11 to 17, only 11, 12 and 17 have their own Type in
	 * UniUserPushMessageInfo.convertFromPushCode.
	 */
	public static final int Channel_onLine = 11; // 通道上线
	public static final int Channel_offLine = 12; //通道下线
	public static final int Upgrade_start = 13; // 设备开始升级
	public static final int Upgrade_end = 14; //设备停止升级
	public static final int Upgrade_error = 15; //设备升级异常
	public static final int Upgrade_success = 16; // 设备升级成功
	public static final int Cloud_package_expiration = 17; // 云存储套餐过期
	public static final int System_message = 20; //系统
	public static final int Broadcast_news = 22; //播报
	public static final int Activity_message = 23; // 活动
	public static final int Lorreno_News = 24;
	public static final int Scene_Mode_Current_Changed = 34;
	public static final int Scene_Mode_Define_Changed = 35;
	public static final int Scene_Mode_Plan_Changed = 36;
	/**
	 * Codes 37 and 38 map to MotionDetectedChange and MotionRecordChange in
	 * UniUserPushMessageInfo.
	 */
	public static final int Motion_Plan_Changed = 37; //移动侦测策略
	public static final int Record_Plan_Changed = 38; //录像策略
	public static final int ZB_State_Switch = 33; //使能（关闭）
	
	
	/**
	 * Codes 40 and 41 map to LeChatFriendRequest and LeChatFriendResponse in
	 * UniUserPushMessageInfo.
	 */
	public static final int Chat_Friend_Add_Request = 40; //添加聊天好友命令
	public static final int Chat_addFriend_result = 41; //聊天添加好友返回
	
	public static final int SD_Empty = 50;//sd空，plat通知
	public static final int SD_Error = 51;//sd故障，plat通知
	public static final int SD_Initialize_Failure = 52;//SD卡初始化失败，plat通知
	public static final int SD_Initialize_Success = 53;//SD卡初始化成功，plat通知
	public static final int SD_Initialize_ing = 54;//SD卡初始化中，plat通知
	
	public static final int User_PassWord_Change = 60; //可视对讲管理员密码更改。
	public static final int Add_Device = 61; //可视对讲
	public static final int Del_Device = 62; //可视对讲
	public static final int Add_ZB = 63; //可视对讲
	public static final int Del_ZB = 64; //可视对讲
	
	
	/**
	 * Code 70 maps to ShareFriend in UniUserPushMessageInfo, while code 71 has no Type of its own
	 * there.
	 */
	public static final int Device_Share = 70; //设备共享通知
	public static final int Device_Author = 71; //设备授权通知
	public static final int File_Share = 80; //文件共享
	public static final int Nice_Day = 81; //空气质量良好
	
	/**
	 * Codes 85 to 88 each map to a shared-package Type in UniUserPushMessageInfo.
	 */
	public static final int Empty_Shared_Relationships = 88; //同时清空设备共享的用户
	public static final int Shared_Package_Empty_Reminders = 86; //设备共享套餐失效之前一周空间不足提醒（默认、委托订单）
	public static final int Shared_Package_Empty_Reminders_Ex = 87; //设备共享套餐失效之前一周空间不足提醒（持有订单）
	public static final int Shared_Package_Expiration = 85; // 设备共享套餐失效
	
	/**
	 * Value 1 is declared here rather than beside 0 and 2 at the top, so scan the whole class
	 * before picking a new number.
	 */
	public static final int DynamicMonitoring = 1; // 设备信号强度不够或者有多人同时观看
	public static final int OPEN_DOOR = 124;//门磁打开
	public static final int OPEN_DOOR_MALICIOUSLY = 123;//恶意开门
	public static final int NEW_VISITOR = 125;//门铃访客
	public static final int UNBIND_MESSAGE = 122;//解绑设备

	public static final int DEVICE_TRANSFER_FROM = 110;//设备转赠
}
