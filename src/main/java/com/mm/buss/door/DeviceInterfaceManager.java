/*
 * Wraps the PIR area calls of a DeviceInterface so that results reach callers on the Android main
 * thread. Each method gets an Observable from the interface, subscribes to it on a new thread and
 * delivers to the caller's Subscriber on the main thread. The only state is the interface instance
 * built in the constructor.
 */
package com.mm.buss.door;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.buss.door.api.DeviceInterface;
import com.mm.buss.door.api.DeviceInterfaceImpl;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceInterfaceManager {

    /**
     * Set once in the constructor to a DeviceInterfaceImpl, and both methods go through it.
     */
    private DeviceInterface deviceInterface;

    public DeviceInterfaceManager() {
        deviceInterface = new DeviceInterfaceImpl();
    }

    public enum DeviceType {
        SDK_TYPE,
        PAAS_TYPE
    }

    public void loadPirAreaInfo(DeviceEntity device, int CHN, Subscriber<PIRAreaInfo> subscriber) {
        Observable<PIRAreaInfo> pirAreaInfoObservable = deviceInterface.fetchPirAreaInfo(device, CHN);

        // Each call starts a fresh thread to run the blocking provider call. The subscriber's
        // callbacks then run on the main thread, so they may touch views.
        pirAreaInfoObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * areaNum is passed as the interface's id parameter and result as its detectMode parameter, so
     * the caller's result value selects the detect mode.
     */
    public void savePirAreaConfig(DeviceEntity device, int areaNum, SparseBooleanArray areaList, int result, Subscriber<Integer> subscriber) {
        Observable<Integer> pirAreaInfoObservable = deviceInterface.savePirAreaConfig(device, areaNum, areaList, result);

        pirAreaInfoObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
