/*
 * Integer codes for the first-card entry status of an access point, kept as plain constants.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ACCESS_FIRSTENTER_STATUS implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Zero marks an unknown status, which an unset int also holds by default.
	 */
	public static final int ACCESS_FIRSTENTER_STATUS_UNKNOWN     =  0;    // 未知
    public static final int ACCESS_FIRSTENTER_STATUS_KEEPOPEN    =  1;    // 首卡常开
    public static final int ACCESS_FIRSTENTER_STATUS_NORMAL      =  2;    // 首卡正常
}
