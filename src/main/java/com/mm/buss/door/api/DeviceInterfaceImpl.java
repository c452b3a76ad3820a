/*
 * Implements the PIR area read and save by calling the SaaS provider with the device serial number
 * inside Observable.create. Nothing runs until subscription, and the provider call then blocks the
 * subscribing thread. Each subscription emits one value through onNext. The read emits a
 * PIRAreaInfo; the save emits an int that is 20000 when setPirAreaInfo returns true and -1
 * otherwise. A BusinessException is printed and still leads to an emitted value.
 */
package com.mm.buss.door.api;

import android.util.SparseBooleanArray;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;

import rx.Observable;
import rx.Subscriber;

public class DeviceInterfaceImpl implements DeviceInterface {

    @Override
    public Observable<PIRAreaInfo> fetchPirAreaInfo(final DeviceEntity device, final int CHN) {
        return Observable.create(new Observable.OnSubscribe<PIRAreaInfo>() {
            @Override
            public void call(Subscriber<? super PIRAreaInfo> subscriber) {
                doFetch(subscriber);
            }

            public void doFetch(Subscriber<? super PIRAreaInfo> subscriber) {
                // This default object is kept if getPirArea throws BusinessException.
                // setResult(20000) is then skipped, so its result differs from the success path
                // only by what PIRAreaInfo holds by default.
                PIRAreaInfo info = new PIRAreaInfo();
                try {
                    info = ProviderFactory.getSaasProvider().getPirArea(device.getSN(), 15000);
                    // Only reached when getPirArea returns without throwing. The value 15000 above
                    // is passed to the provider as given.
                    info.setResult(20000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(info);
            }
        });
    }

    @Override
    public Observable<Integer> savePirAreaConfig(final DeviceEntity device, final int CHN, final SparseBooleanArray areaValue, final int detectMode) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                doSave(subscriber);
            }

            public void doSave(Subscriber<? super Integer> subscriber) {
                // Stays -1 when setPirAreaInfo returns false or throws BusinessException; either
                // way the subscriber still gets a value.
                int result = -1;
                try {
                    if (ProviderFactory.getSaasProvider().setPirAreaInfo(device.getSN(), detectMode, areaValue, 15000)) {
                        result = 20000;
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
            }
        });
    }
}
