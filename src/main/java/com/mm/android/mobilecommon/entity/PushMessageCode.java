/*
 * Defines integer codes for push message kinds, such as SD card states, device and sub-device
 * changes, alarms, sharing, upgrades and visitor events. They are static final int constants
 * rather than an enum, so they are compile-time constants that work as switch case labels and
 * compare directly with raw integers. Every value in the class is distinct, but declaration order
 * does not follow numeric order. Related codes often share a range, such as 11 to 17, 50 to 54 and
 * 120 to 126.
 */
package com.mm.android.mobilecommon.entity;

public class PushMessageCode {

    /** 推送消息类型 */
    /** SD 错误 */
    public static final int SD_Error = 51;

    /** SD 为空初始化失败 */
    public static final int SD_Initialize_Failure = 52;

    /** SD 为空初始化成功 */
    public static final int SD_Initialize_Success = 53;

    /** SD 初始化中 */
    public static final int SD_Initialize_ing = 54;

    /** SD 空间不获 */
    public static final int SD_Empty = 50;

    /** 加好友请求 */
    public static final int Chat_Friend_Add_Request = 40;

    /** 加好友结果 */
    public static final int Chat_addFriend_result = 41;

    /** 添加设备到个人账号 */
    public static final int Add_Device = 61;

    /** 删除设备从个人账号 */
    public static final int Del_Device = 62;

    /** 添加子设备 */
    public static final int Add_ZB = 63;

    /** 删除子设备 */
    public static final int Del_ZB = 64;

    /** 移动侦测 */
    public static final int DynamicMonitoring = 1;

    /** 低电压 */
    public static final int LowVoltage = 3;

    //物联网设备低电量消息
    /** 低电压 */
    public static final int LOW_POWER = 92;

    /** 防拆报警 */
    public static final int TAMPER_ALARM = 93;

    /** 门磁报警 */
    public static final int DOOR_ALARM = 8;

    //布防报警及撤防报警
    /** 布防报警 */
    public static final int DEFENCE_ALARM = 91;

    /** 磁场探测报警 */
    public static final int MAGNETOMER_ALARM = 90;

    /** 燃气探测 */
    public static final int SMOKE = 98;

    /** PIR 移动侦测*/
    public static final int PIR = 0;

    /** 出入报警 */
    public static final int UnknowAlarm = 2;

    /** PIR ZB移动侦测 */
    public static final int PIR_ZB = 4;

    /** Move ZB 运动到非运动alarm */
    public static final int MoveZB_UnMoveAlarm = 6;

    /** Move ZB 非运动到运动alarm */
    public static final int MoveZBb_MoveAlarm = 5;

    /** PIR ZB无移动长时间无信号 */
    public static final int PIR_ZB_LongNoAlarm = 7;

    /** 广播消息 */
    public static final int Broadcast_news = 22;

    /** 活动消息 */
    public static final int Activity_message = 23;

    /** 乐橙消息 */
    public static final int Lorreno_News = 24;

    /** 系统消息 */
    public static final int System_message = 20;

    /** 通道上线 */
    public static final int Channel_onLine = 11;

    /** 下线通知 */
    public static final int Channel_offLine = 12;

    /** 开始升级 */
    public static final int Upgrade_start = 13;

    /** 升级失败 */
    public static final int Upgrade_error = 15;

    /** 升级结束 */
    public static final int Upgrade_end = 14;

    /** 升级成功 */
    public static final int Upgrade_success = 16;

    /** 文件分享 */
    public static final int File_Share = 80;

    /** 开启分享 */
    public static final int Device_Share = 70;

    /** 设备授权 */
    public static final int Device_Author = 71;

    /** 晴天分享*/
    public static final int Nice_Day = 81;

    /** 云能力到期 */
    public static final int Cloud_package_expiration = 17;

    /** 账号或密码改变 */
    public static final int User_PassWord_Change = 60;

    /** ZB状态切换*/
    public static final int ZB_State_Switch = 33;

    /** 情景模式 当前检测项改变 */
    public static final int Scene_Mode_Current_Changed = 34;

    /** 情景模式 自定义 */
    public static final int Scene_Mode_Define_Changed = 35;

    /** 情景模式 情景模式打开 */
    public static final int Scene_Mode_Plan_Changed = 36;

    /** 移动侦测 计划打开 */
    public static final int Motion_Plan_Changed = 37;

    /** 录像计划 */
    public static final int Record_Plan_Changed = 38;
    
    /**
     * @OnlineShare
     */
    public static final int Shared_Package_Expiration = 85; //分享包过期

	/**
	 * 86 and 87 are separate codes, so a handler that matches 86 alone does not catch the repeated
	 * reminder.
	 */
	public static final int Shared_Package_Empty_Reminders = 86; //分享包空间不足
	public static final int Shared_Package_Empty_Reminders_Ex = 87; //分享包空间不足，有重复提醒


    /**
     * 30 is the only code in the 30s outside 33 to 38; 31 and 32 are not assigned in this class.
     */
    public static final int Find_New_ZB = 30;

	/**
	 * @Alarm
	 * 警情列表检查
	 */
	public static final int ALARM_CHECK = 101;

    /**
     * 清空分享关系列
     */
    public static final int Empty_Shared_Relationships = 88;

    //AP升级提示消息
   public static final int AP_Upgrade_Success = 94;
   /**
    * Every value from 90 to 101 is taken, with 94 and 95 in the middle, so a new code cannot go
    * into that range without reusing a value.
    */
   public static final int AP_Failed = 95;

   /**
    * 96 and 97 fill the gap between the AP codes and SMOKE at 98.
    */
   public static final int CURTAIN_SENSOR = 96;
   public static final int MOBILE_SENSOR = 97;

   /**
    * 100 sits next to ALARM_CHECK at 101, which is declared further up.
    */
   public static final int EQUIPMENT_FAULT = 100;

   /** 视频消息 */
    public static final int VIDEO_MESSAGE = 121;
    /** 人形检测 */
    public static final int HEADER_DETECT = 120;
    /**
     * 122 to 126 follow directly after HEADER_DETECT at 120 and VIDEO_MESSAGE at 121, so 120 to
     * 126 is one unbroken run.
     */
    public static final int UNBIND_MESSAGE = 122;
    public static final int OPEN_DOOR_MALICIOUSLY = 123;
    public static final int OPEN_DOOR = 124;
    public static final int NEW_VISITOR = 125;
    /**
     * 126 is the highest code here; DEVICE_TRANSFER_FROM at 110 is the only value between 101 and
     * 120.
     */
    public static final int EMERGENCY_BUTTON = 126;

    /** 漏水报警 */
    public static final int FLOODING = 99;

    /** 设备转移 **/
    public static final int DEVICE_TRANSFER_FROM = 110;

}
