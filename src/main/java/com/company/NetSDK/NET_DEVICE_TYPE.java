package com.company.NetSDK;

import java.io.Serializable;

/**
 * Device series codes are plain ints; a value matches at most one constant because every constant
 * here is distinct.
 */
public class NET_DEVICE_TYPE implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 设备类型所属系列枚举  {@link NET_DEVICE_TYPE}
	 */
	public static final int NET_PRODUCT_NONE = 0;
    /**
     * Values run from 1 to 57 without gaps, so new series should take an unused number rather than
     * reuse one.
     */
    public static final int NET_DVR_NONREALTIME_MACE = 1;       // 原 DVR 非实时MACE系列
    public static final int NET_DVR_NONREALTIME = 2;            // 非实时特殊卡系列 对应 DVR_NONREALTIME_SERIAL
    public static final int NET_NVS_MPEG1 = 3;                  // 网络视频服务器
    public static final int NET_DVR_MPEG1_2 = 4;                // MPEG1二路录像机
    public static final int NET_DVR_MPEG1_8 = 5;                // MPEG1八路录像机
    public static final int NET_DVR_MPEG4_8 = 6;                // MPEG4八路录像机
    public static final int NET_DVR_MPEG4_16 = 7;               // MPEG4十六路录像机
    public static final int NET_DVR_MPEG4_SX2 = 8;              // LB系列   对应 DVR_SERIAL
    public static final int NET_DVR_MEPG4_ST2 = 9;              // GB系列
    public static final int NET_DVR_MEPG4_SH2 = 10;             // HB系列
    public static final int NET_DVR_MPEG4_GBE = 11;             // GBE系列   对应 DVR_SERIAL
    public static final int NET_DVR_MPEG4_NVSII = 12;           // II代网络视频服务器  对应 DVR_SERIAL
    public static final int NET_DVR_STD_NEW = 13;               // 新标准配置协议
    public static final int NET_DVR_DDNS = 14;                  // DDNS服务器
    public static final int NET_DVR_ATM = 15;                   // ATM机
    public static final int NET_NB_SERIAL = 16;                 // 二代非实时NB系列
    public static final int NET_LN_SERIAL = 17;                 // LN系列硬盘录像机
    public static final int NET_BAV_SERIAL = 18;                // BAV系列硬盘录像机
    public static final int NET_SDIP_SERIAL = 19;               // SDIP系列硬盘录像机
    public static final int NET_IPC_SERIAL = 20;                // IPC系列网络摄像机
    public static final int NET_NVS_B = 21;                     // NVS B系列
    public static final int NET_NVS_C = 22;                     // NVS C系列
    public static final int NET_NVS_S = 23;                     // NVS S系列
    public static final int NET_NVS_E = 24;                     // NVS E系列
    public static final int NET_DVR_NEW_PROTOCOL = 25;          // NEW-PSS/DSS 对应 DVR_SERIAL
    public static final int NET_NVD_SERIAL = 26;                // 解码器
    public static final int NET_DVR_N5 = 27;                    // N5系列
    public static final int NET_DVR_MIX_DVR = 28;               // 混合DVR
    public static final int NET_SVR_SERIAL = 29;                // SVR系列  对应 DVR_SERIAL
    public static final int NET_SVR_BS = 30;                    // SVR-BS 拼接控制服务器
    public static final int NET_NVR_SERIAL = 31;                // NVR系列
    public static final int NET_DVR_N51 = 32;                   // N51系列
	public static final int NET_ITSE_SERIAL = 33;               // 智能交通球
	public static final int NET_ITC_SERIAL = 34; 				// 智能交通像机
	public static final int NET_HWS_SERIAL = 35;				// 网络硬盘录像机
	public static final int NET_PVR_SERIAL = 36;				// 便携式音视频录像机
	public static final int NET_IVS_SERIAL = 37;				// 智能分析服务器
	public static final int NET_IVS_B = 38;    					// active 智能分析服务器
	public static final int NET_IVS_F = 39;    					// 人脸识别服务器 
	public static final int NET_IVS_V = 40;						// 车牌识别服务器
	public static final int NET_MATRIX_SERIAL = 41;				// 矩阵 
	public static final int NET_DVR_N52 = 42;					// N52
	public static final int NET_DVR_N56 = 43;					// N56
	public static final int NET_ESS_SERIAL = 44;				// 嵌入式存储系统
	public static final int NET_IVS_PC = 45;					// PC版智能分析服务器 原MIX_IVS
	public static final int NET_PC_NVR = 46;					// PC版NVR
	public static final int NET_DSCON = 47;						// 数字矩阵解码器
	public static final int NET_EVS = 48;						// 主动发现的视频服务器
	public static final int NET_EIVS = 49;						// 嵌入式智能分析服务器
	public static final int NET_DVR_N6 = 50;					// N6系列
	public static final int NET_UDS = 51;						// 统一设备系统
	public static final int NET_AF6016  = 52; 					// 人脸识别门禁模块
	/**
	 * This code has no description, unlike its neighbours.
	 */
	public static final int NET_AS5008  = 53;
	public static final int NET_AH2008  = 54;					// 人脸检测模块
	public static final int NET_A_SERIAL = 55;					// 门禁控制器门锁
	public static final int NET_BSC_SERIAL = 56;				// 一卡通后台服务器
	public static final int NET_NVS_SERIAL = 57;				// 网络语音服务器
	/**
	 * Codes 58 and 59 are skipped, so a lookup table indexed by this value needs a slot for them
	 * or a range check.
	 */
	public static final int NET_TPC_SERIAL = 60;				// 旋转全景像机
}
