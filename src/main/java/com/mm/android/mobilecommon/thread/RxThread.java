/*
 * Runs Rx work on either the io scheduler or a private five-thread pool and delivers results on
 * the Android main thread. Each instance-method subscription is recorded in one
 * CompositeSubscription. When the OnSubscribe is a BaseRxOnSubscribe whose handler is a
 * VideoEncryHandler, the two no-subscriber methods call its onStart after subscribing. uninit
 * cancels every recorded subscription and shuts the pool, so it must be the last call on an
 * instance; the static createAsyncTask is never recorded.
 */
package com.mm.android.mobilecommon.thread;

import android.os.Handler;

import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@SuppressWarnings("unchecked")
public class RxThread implements IThread {
    /**
     * A fixed pool of five threads backs the ThreadPool variants, so at most five of their tasks
     * run at once and the rest wait in its queue.
     */
    Executor mExecutor = Executors.newFixedThreadPool(5);
    /**
     * Collects subscriptions so uninit can cancel them together; once it is unsubscribed, any
     * subscription added later is unsubscribed at once.
     */
    CompositeSubscription compositeSubscription = new CompositeSubscription();

    public Subscription createThreadWithThreadPool(Observable.OnSubscribe onSubscribe) {
        // No subscriber is attached, so emitted values are discarded and only the OnSubscribe's
        // side effects matter; onTerminateDetach drops upstream and downstream references when the
        // stream ends.
        Subscription subscription = Observable
                .create(onSubscribe)
                .subscribeOn(Schedulers.from(mExecutor))
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        // onStart runs after subscribe has already scheduled the task on the pool, so it may
        // overlap with the task or follow it.
        if (onSubscribe != null && onSubscribe instanceof BaseRxOnSubscribe) {
            BaseRxOnSubscribe baseRxOnSubscribe = (BaseRxOnSubscribe) onSubscribe;
            if (baseRxOnSubscribe.getHander() != null && baseRxOnSubscribe.getHander() instanceof VideoEncryHandler) {
                ((VideoEncryHandler) baseRxOnSubscribe.getHander()).onStart();
            }
        }
        compositeSubscription.add(subscription);
        return subscription;
    }

    public Subscription createThread(Observable.OnSubscribe onSubscribe) {
        // Same as the pool variant but on the io scheduler, and without onTerminateDetach.
        Subscription subscription = Observable
                .create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        if (onSubscribe != null && onSubscribe instanceof BaseRxOnSubscribe) {
            BaseRxOnSubscribe baseRxOnSubscribe = (BaseRxOnSubscribe) onSubscribe;
            if (baseRxOnSubscribe.getHander() != null) {
                Handler handler = baseRxOnSubscribe.getHander();
                if (handler instanceof VideoEncryHandler) {
                    ((VideoEncryHandler) handler).onStart();
                }
            }
        }
        compositeSubscription.add(subscription);
        return subscription;
    }

    @Override
    public Subscription createThread(Subscriber subscriber, Observable observable) {
        Subscription subscription = observable
                .subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        compositeSubscription.add(subscription);
        return subscription;
    }

    public Subscription createThreadWithThreadPool(Subscriber subscriber, Observable.OnSubscribe onSubscribe) {
        Subscription subscription = Observable
                .create(onSubscribe)
                .subscribeOn(Schedulers.from(mExecutor))
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        compositeSubscription.add(subscription);
        return subscription;
    }

    public Subscription createThreadWithThreadPool(Action1 action1, Observable.OnSubscribe onSubscribe) {
        // Only onNext values reach action1; no error or completion callback is supplied.
        Subscription subscription = Observable
                .create(onSubscribe)
                .subscribeOn(Schedulers.from(mExecutor))
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1);
        compositeSubscription.add(subscription);
        return subscription;
    }

    @Override
    public Subscription createThread(Subscriber subscriber, Observable.OnSubscribe onSubscribe) {
        Subscription subscription = Observable
                .create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        compositeSubscription.add(subscription);
        return subscription;
    }

    public void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    @Override
    public void uninit() {
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
        }
        // After this, pool variants called on the instance see the executor refuse new tasks.
        if (mExecutor instanceof ExecutorService) {
            ((ExecutorService) mExecutor).shutdown();
        }
    }

    /**
     * Not added to the composite, so uninit never cancels it; the caller owns the returned
     * subscription.
     */
    public static <T> Subscription createAsyncTask(Subscriber subscriber, Observable.OnSubscribe<T> onSubscribe) {
        Subscription subscription = Observable
                .create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return subscription;
    }
}
