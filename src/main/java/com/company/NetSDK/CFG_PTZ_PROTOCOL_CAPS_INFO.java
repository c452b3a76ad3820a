/*
 * Holds PTZ protocol capabilities: auxiliary support with device names, and wiper presence.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_PTZ_PROTOCOL_CAPS_INFO implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean		 bAux; 						/// 辅助属性
	/**
	 * Room for 32 auxiliary names, each a fixed 32-byte buffer.
	 */
	public byte[][]      szAuxs = new byte[32][32];	/// 辅助设备名字
    public boolean    	 bWiper;                     	/// 云台是否有雨刷
}
