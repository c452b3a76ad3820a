/*
 * Holds a switch-channel state query result: a count plus a fixed 82-slot boolean array.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_OUTPUT_STATE implements Serializable{
	private static final long serialVersionUID = 1L;

	public int nStateRet; //返回的通道状态个数
	public boolean arrStates[] = new boolean[82]; //返回的开关量通道状态
}
