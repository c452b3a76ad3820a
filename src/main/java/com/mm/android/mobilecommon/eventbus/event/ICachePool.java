/*
 * Contract for pooling: obtain hands out objects, recycle returns them.
 */
package com.mm.android.mobilecommon.eventbus.event;

public interface ICachePool<T> {
    T obtain();

    void recycle(T t);
}
