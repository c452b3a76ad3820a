/*
 * Disk-backed cache that stores items of type T2 as raw records of type T1. Subclasses supply the
 * conversions in both directions and the methods that read, write and clear the stored records.
 * get reads and converts the records each time an observer subscribes. put converts items before
 * writing them.
 */
package com.mm.android.mobilecommon.cache;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * @功能列表: Cache接口 磁盘缓存
 */
public abstract class BaseDiskCache<T1, T2> implements ICache<T1, T2> {

    @Override
    public Observable get() {
        return Observable.create(new Observable.OnSubscribe<List<T2>>() {

            @Override
            public void call(Subscriber<? super List<T2>> subscriber) {
                // This read happens lazily, once for each subscriber, because Observable.create
                // runs call on every subscription.
                List<T1> databases = getDiskData();
                List<T2> datas = transferFromDBData(databases);
                // The check is made on the raw disk list and not on the converted one. An empty or
                // null read completes the stream without emitting anything, so callers can fall
                // through to another source.
                if (databases != null
                        && databases.size() > 0) {
                    subscriber.onNext(datas);
                } else {
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public void put(List<T2> objects) {
        // The items are converted to records first, so putDiskData only ever receives T1 records.
        putDiskData(transferToDBData(objects));
    }

    @Override
    public void clearAll() {
        clearData();
    }

    public abstract List<T2> transferFromDBData(List<T1> list);

    public abstract List<T1> transferToDBData(List<T2> list);

    public abstract List<T1> getDiskData();

    public abstract void putDiskData(List<T1> list);

    public abstract void clearData();

    /**
     * uninit is declared for subclasses to release their storage; nothing in this class calls it.
     */
    public abstract void uninit();
}
