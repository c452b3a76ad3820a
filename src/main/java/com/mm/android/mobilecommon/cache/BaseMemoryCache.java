/*
 * In-memory ICache that keeps T2 items in one shared list. get emits that list when it holds at
 * least one item. put appends items after asking the subclass, through isContainData with isRemove
 * set to true, to handle an existing match. clear, clearAll and getList act on the same list
 * directly.
 */
package com.mm.android.mobilecommon.cache;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * @功能列表: Cache接口 内存缓存
 */
public abstract class BaseMemoryCache<T1, T2> implements ICache<T1, T2> {

    /**
     * The field is public and is the same object that get emits and getList returns, so every
     * caller sees and changes the same contents.
     */
    public List<T2> cache = new ArrayList<>();

    @Override
    public Observable get() {
        return Observable.create(new Observable.OnSubscribe<List<T2>>() {
            @Override
            public void call(Subscriber<? super List<T2>> subscriber) {
                if (cache.size() != 0) {
                    // The live list is emitted, not a copy, so later put or clear calls also
                    // change what subscribers are holding.
                    subscriber.onNext(cache);
                } else {
                    subscriber.onCompleted();
                }
            }
        });
    }

    public void clear(T2 object) {
        cache.remove(object);
    }

    public void clear(List<T2> list) {
        cache.removeAll(list);
    }

    @Override
    public void clearAll() {
        cache.clear();
    }

    @Override
    public void put(List<T2> list) {
        // put walks a copy of the input, so passing the cache list itself does not change the
        // collection being iterated while items are added.
        List<T2> absentList = new ArrayList<>();
        absentList.addAll(list);
        for (T2 entity : absentList) {
            // The boolean result is ignored, so each entity is appended whatever isContainData
            // returns.
            isContainData(entity, true);
            cache.add(entity);
        }
    }

    public List<T2> getList() {
        return cache;
    }

    public abstract boolean isContainData(T2 data, boolean isRemove);
}
