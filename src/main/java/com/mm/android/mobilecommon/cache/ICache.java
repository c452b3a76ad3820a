/*
 * Contract shared by the memory and disk caches: read as an Observable, store a list, and clear
 * everything.
 */
package com.mm.android.mobilecommon.cache;

import java.util.List;

import rx.Observable;

public interface ICache<T1, T2> {
    Observable<T1> get();
    void put(List<T2> list);
    void clearAll();
}
