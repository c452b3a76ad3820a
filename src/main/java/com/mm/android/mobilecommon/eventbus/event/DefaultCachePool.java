/*
 * Pool of reusable objects. obtain hands out the most recently recycled object, or makes a new one
 * by reflection when the pool is empty. recycle returns objects until the cap is reached. Both
 * lock the list, so several threads can share one pool.
 */
package com.mm.android.mobilecommon.eventbus.event;

import java.util.ArrayList;
import java.util.List;

public class DefaultCachePool<T> implements ICachePool<T> {
    private final static int DEFAULT_MAX_POOL_SIZE = 1000;
    private int maxPoolSize = DEFAULT_MAX_POOL_SIZE;
    private final List<T> cachePool = new ArrayList<>();
    private Class<T> cls;

    /**
     * The cap replaces the default. With a cap of zero, no object is ever kept.
     */
    public DefaultCachePool(Class<T> cls, int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        this.cls = cls;
    }

    @Override
    public T obtain() {
        T result = null;
        synchronized (cachePool) {
            int count = cachePool.size();
            if (count > 0) {
                return cachePool.remove(count - 1);
            }
        }

        // Runs outside the lock. It needs a no-argument constructor, and on any failure it returns
        // null.
        try {
            result = cls.newInstance();
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    @Override
    public void recycle(T t) {
        synchronized (cachePool) {
            if (cachePool.size() < maxPoolSize) {
                cachePool.add(t);
            }
        }
    }
}
