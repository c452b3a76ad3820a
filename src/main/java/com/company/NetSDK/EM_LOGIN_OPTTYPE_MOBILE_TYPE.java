/*
 * Login option flags for mobile login, each a distinct single bit so several options can be
 * combined in one int.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 登陆选项
 * 
 */
public class EM_LOGIN_OPTTYPE_MOBILE_TYPE implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Example: device attributes plus serial number gives 0x01 | 0x02 = 0x03.
	 */
	public static final int LOGIN_OPTTYPE_MOBILE_DEVICE_ATTR = 0x01;//设备属性
	public static final int LOGIN_OPTTYPE_MOBILE_DEVICE_SN = 0x02;// 序列号
	public static final int LOGIN_OPTTYPE_MOBILE_DISK_INFO = 0x04;// 磁盘信息
	public static final int LOGIN_OPTTYPE_MOBILE_DIGITAL_NUM = 0x08;//数字通道数
	public static final int LOGIN_OPTTYPE_MOBILE_ALARM_IO = 0x10;//报警输入输出通道个数
	public static final int LOGIN_OPTTYPE_MOBILE_DEVICE_ABILITY = 0x20;//设备能力
}
