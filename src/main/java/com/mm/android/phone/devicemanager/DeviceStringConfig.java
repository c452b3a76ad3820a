/*
 * Subclass of StringConfig that only passes its string value to the parent constructor.
 */
package com.mm.android.phone.devicemanager;

import com.mm.android.direct.gdmssphone.config.StringConfig;

public class DeviceStringConfig extends StringConfig {
	public DeviceStringConfig(String value) {
		super(value);
	}
}
