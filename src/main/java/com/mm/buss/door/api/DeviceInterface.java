/*
 * Declares the two PIR area operations, read and save, each returned as an Observable whose device
 * call runs when it is subscribed to.
 */
package com.mm.buss.door.api;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import rx.Observable;

public interface DeviceInterface {

    public Observable<PIRAreaInfo> fetchPirAreaInfo(DeviceEntity device, int CHN);

    public Observable<Integer> savePirAreaConfig(DeviceEntity device, int id, SparseBooleanArray paramObjLast, int detectMode);

}
