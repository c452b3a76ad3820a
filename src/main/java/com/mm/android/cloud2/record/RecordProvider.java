/*
 * Declares a provider for searching, cancelling and downloading recordings, on top of
 * IBaseProvider. Every search, cancel and download method returns void and takes an
 * android.os.Handler, so no result comes back as a return value and the Handler is the only result
 * channel in the signature. getProviderType is the only method here that returns a value directly.
 */
package com.mm.android.cloud2.record;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public interface RecordProvider<T> extends IBaseProvider {

    /**
     * 获取设备录像
     */
    void searchDeviceRecords(String token, int beginRecNo, int count, Handler handler);
    /**
     * 按天查询录像文件信息
     */
    void searchRecordsByDate(String deviceId, String token, int year, int month, Handler handler);
    
    /**
     * 按事件查询录像文件信息
     */
    void searchRecordsByEvent(String deviceId, String token, int iChannelId, int iEventCode, RecordInfo.RecordEventType eventType,
            Handler handler);
    /**
     * 根据条件查询录像文件信息
     */
    void searchRecordsByEventAndRange(String deviceId, String token, RecordInfo.RecordEventType eventType, long iBeginTime,
            long iEndTime, Handler handler);
    /**
     * 查询录像文件信息
     */
    void searchRecords(RecReqParams recReqParams, Handler handler);
    
    /**
     * 取消录像查询
     */
    void cancelRecordSearch(RecReqParams recReqParams, Handler handler);
    

    /**
     * Takes a RecordInfo list plus device id, token and event type, while downloadRecord takes a
     * single RecReqParams instead.
     */
    void downloadRecords(List<RecordInfo> records, String deviceId, String token, RecordInfo.RecordEventType eventType,
            Handler handler);
    
    /**
     * 根据查询录像文件信息下载录像
     */
    void downloadRecord(RecReqParams recReqParams, Handler handler);
    
    
    /**
     * 获取录像Provider的类型
     */
    int getProviderType();

}
