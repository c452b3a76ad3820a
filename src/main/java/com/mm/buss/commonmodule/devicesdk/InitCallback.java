/*
 * Callback that receives the integer result code of a device access initialization.
 */
package com.mm.buss.commonmodule.devicesdk;

public interface InitCallback {
	void onResult(int result);
}
