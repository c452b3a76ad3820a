/*
 * Record provider registered with ARouter. Its methods report to the caller's Handler with fixed
 * message codes: 3 carries a record list, 1 carries day flags or a boolean result, and 2 is an
 * error. For an error, arg1 is the BusinessException code (or 1 for other exceptions) and arg2 is
 * 1. searchRecords pages through one device's records using a page counter bound to that device's
 * serial. init must run before the RxThread-based methods and before uninit, since rxThread is
 * only created there.
 */
package com.mm.android.base.provider;

import android.content.Context;
import android.os.Handler;

import com.mm.android.base.record.DeviceRecordLoader;
import com.mm.android.base.record.RecordLoader;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.record.RecordProvider;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.usermodule.provider.HandlerTask;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/apiModule/provider/RecordProvider")
public class RecordServiceImpl implements RecordProvider {

    /**
     * Null until init creates it.
     */
    RxThread rxThread;
    // Page of records to request next; advanced after each successful search
    int pageIndex = 0;
    // Device whose pages pageIndex counts
    String pageDeviceSn;

    @Override
    public void searchRecords(final RecReqParams params, final Handler handler) {
        // Count and limit both take getProviderType's 16, so each page asks for 16 records.
        params.setCount(getProviderType());
        params.setLimit(getProviderType());
        params.setType("all");
        String account = ProviderFactory.getAccountCustomProvider().getUsername(3);
        // The device lookup may return null; the loader is given it as is, and the platform then
        // falls back to 2.
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), account).getDeviceBySN(params.getDeviceSn());
        // Switching to another serial restarts paging at page 0; repeated calls for the same
        // serial continue from the current page.
        synchronized (this) {
            if (!isPageDevice(params.getDeviceSn())) {
                pageDeviceSn = params.getDeviceSn();
                pageIndex = 0;
            }
        }
        final RecordLoader loader = new DeviceRecordLoader(deviceEntity);
        params.setPlatform(deviceEntity != null ? deviceEntity.getDevPlatform() : 2);
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                ArrayList<RecordInfo> items = new ArrayList<>();
                List<RecordInfo> ret;
                final int page;
                // The page is read under the lock but the load runs without holding it, so
                // concurrent searches are not serialized.
                synchronized (RecordServiceImpl.this) {
                    page = pageIndex;
                }
                try {
                    ret = loader.loadRecords(params, items, page);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                    // A failed load leaves pageIndex unchanged, so the next call asks for the same
                    // page again.
                    return;
                }
                synchronized (RecordServiceImpl.this) {
                    // Advance only if nothing moved the counter or device meanwhile. Example: two
                    // searches both read page 0; the first success sets pageIndex to 1, the second
                    // sees 0 != 1 and leaves it, so one page advances it only once.
                    if (page == pageIndex && isPageDevice(params.getDeviceSn())) {
                        pageIndex++;
                    }
                }
                if (handler != null) {
                    handler.obtainMessage(3, ret).sendToTarget();
                }
            }
        };
    }

    @Override
    public void downloadRecord(final RecReqParams params, final Handler handler) {
        // Unlike searchRecords, the count is 30, no limit, type or platform is set, and paging
        // state is untouched.
        params.setCount(defaultCount());
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                List<RecordInfo> localMediaInfos = null;
                try {
                    localMediaInfos = ProviderFactory.getSaasProvider().getRecordList(params, 15000);
                    if (handler != null) {
                        handler.obtainMessage(3, localMediaInfos).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void searchRecordsByDate(final String deviceId, final String channelId, final int year, final int month, Handler handler) {
        // Exceptions from doTask are not caught here; only success posts message 1 with the
        // returned flags.
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                boolean[] ret = ProviderFactory.getSaasProvider().queryRecordDays(deviceId, channelId, year, month, RecordInfo.RecordEventType.SaasDeviceAll, 15000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, ret).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void searchRecordsByEvent(final String deviceId, final String channelId, final int year, final int month, final RecordInfo.RecordEventType type, final Handler handler) {
        Observable.OnSubscribe<String> onSubscribe = new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    boolean[] ret = ProviderFactory.getSaasProvider().queryEventRecordDays(deviceId, channelId, year, month, type, 15000);
                    handler.obtainMessage(1, ret).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        };
        // Runs on RxThread's pool, whereas searchRecordsByDate uses createThread.
        rxThread.createThreadWithThreadPool(onSubscribe);
    }

    /**
     * Starts no work; it only posts message 1 with a null object, as searchDeviceRecords does.
     */
    @Override
    public void cancelRecordSearch(final RecReqParams params, final Handler handler) {
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void searchDeviceRecords(String deviceId, int year, int month, Handler handler) {
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void downloadRecords(final List records, final String dstPath, final String sync, final RecordInfo.RecordEventType type, final Handler handler) {
        Observable.OnSubscribe<String> onSubscribe = new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // A null type is sent as an empty description; the boolean result goes out as
                    // message 1.
                    boolean ret = ProviderFactory.getSaasProvider().deleteRecords(records, dstPath, sync, type == null ? "" : type.getDescription(), 15000);
                    handler.obtainMessage(1, ret).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        };
        rxThread.createThreadWithThreadPool(onSubscribe);
    }

    @Override
    public void searchRecordsByEventAndRange(final String deviceId, final String channelId, final RecordInfo.RecordEventType type, final long begin,
                                             final long end, final Handler handler) {
        Observable.OnSubscribe<String> onSubscribe = new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Like downloadRecords, a null type becomes an empty description, and the
                    // boolean result is posted as message 1.
                    boolean ret = ProviderFactory.getSaasProvider().setTimeRange(channelId, begin, end, deviceId, type == null ? "" : type.getDescription(), 15000);
                    handler.obtainMessage(1, ret).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        };
        rxThread.createThreadWithThreadPool(onSubscribe);
    }

    @Override
    public void init(Context context) {
        rxThread = new RxThread();
    }

    @Override
    public int getProviderType() {
        return 16;
    }

    public int defaultCount(){
        return 30;
    }

    @Override
    public void uninit() {
        rxThread.uninit();
    }

    /**
     * Null-tolerant match: a null serial matches only a null pageDeviceSn, the initial state, so a
     * first search without a serial keeps page 0.
     */
    private boolean isPageDevice(String sn) {
        return sn == null ? pageDeviceSn == null : sn.equals(pageDeviceSn);
    }
}
