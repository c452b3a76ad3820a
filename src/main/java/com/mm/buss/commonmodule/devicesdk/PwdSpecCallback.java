/*
 * Receives a result code and a password specification struct; GetPwdSpecTask passes null when the
 * query failed.
 */
package com.mm.buss.commonmodule.devicesdk;

import com.company.NetSDK.NET_OUT_PWD_SPECI;

public interface PwdSpecCallback {
	void onResult(int result, NET_OUT_PWD_SPECI specResult);
}
