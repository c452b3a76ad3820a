/*
 * Device-add module hooks: a target Class, and a call that opens the target with a Context and a
 * channel type.
 */
package com.mm.android.cloud2.provider;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface DeviceAddProvider extends IBaseProvider {

    Class getTargetClass();

    void openTarget( Context context, int channelType);

}
