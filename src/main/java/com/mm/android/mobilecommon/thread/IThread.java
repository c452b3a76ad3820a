/*
 * Contract for running an OnSubscribe or Observable off the caller's thread, optionally with a
 * Subscriber, returning its Subscription, with uninit releasing what the implementation holds.
 */
package com.mm.android.mobilecommon.thread;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public interface IThread<T> {
    Subscription createThread(Observable.OnSubscribe<T> onSubscribe);
    Subscription createThread(Subscriber<T> subscriber, Observable.OnSubscribe<T> onSubscribe);
    Subscription createThread(Subscriber<T> subscriber, Observable<T> observable);
    Subscription createThreadWithThreadPool(Observable.OnSubscribe<T> onSubscribe);
    void uninit();
}
