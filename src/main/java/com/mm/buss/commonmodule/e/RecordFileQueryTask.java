/*
 * Finds recorded video for one channel and time span and passes the sorted list to a
 * QueryCallback. doTask first reads the media encryption config; if key frames are encrypted, it
 * gets the stream key and attaches a decryption callback. It then checks the user's replay right
 * for the channel. With that right, it queries records on the device's playback stream and, if
 * none come back, retries once on the other stream type. Every page and the final result go
 * through recordsCallback, which sorts records by start time and forwards them with the stream
 * type and key data.
 */
package com.mm.buss.commonmodule.e;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ATTACH_VK;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_MEDIA_ENCRYPT_INFO;
import com.company.NetSDK.NET_OUT_ATTACH_VK;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.utils.StreamTypeUtils;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RecordFileQueryTask extends BaseTask {
    private QueryCallback listener;
    /**
     * Filled by RecordFileQuery and sorted in place by recordsCallback; this same list object goes
     * to the listener in every report.
     */
    private List<NET_RECORDFILE_INFO> records;
    private int channelNum;
    private NET_TIME startTime;
    private NET_TIME endTime;
    private int streamType;
    private int recordType;
    public Channel channel;
    private List<NET_RECORDFILE_INFO> newRecords;
    private boolean encryptEnabled;
    private String vkKey;
    /**
     * -1 means no decryption handle is held. setupEncryption sets it from AttachVK.
     */
    private long vkHandle;
    private CB_fAttachVK vkCallback;
    private PlaybackConfig playbackConfig;

    /**
     * mLoginDevice is an inherited field. The playback config is built from it straight away, so
     * loginDevice must not be null.
     */
    public RecordFileQueryTask(int channelNum, Device loginDevice, Channel pointChannel, NET_TIME startTime, NET_TIME endTime, int recordType, QueryCallback listener, boolean encryptEnabled, CB_fAttachVK vkCallback) {
        this.channelNum = channelNum;
        this.mLoginDevice = loginDevice;
        channel = pointChannel;
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = recordType;
        this.listener = listener;
        records = new ArrayList<>();
        newRecords = new ArrayList<>();
        this.encryptEnabled = encryptEnabled;
        vkKey = "";
        vkHandle = -1;
        this.vkCallback = vkCallback;
        playbackConfig = new PlaybackConfig(mLoginDevice.getPlaybackType());
    }

    /**
     * After this, reports still pass through recordsCallback but reach no listener. The final
     * notifyResult then detaches the key handle, since no listener will own it.
     */
    public void cancel() {
        listener = null;
        vkCallback = null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    /**
     * A task cancelled with cancel(true) gets no onPostExecute, so its attached decryption handle,
     * which no listener will own, is detached here.
     */
    @Override
    protected void onCancelled(Integer result) {
        detachVK();
    }

    /**
     * Detaching blocks up to 5000 ms, so it runs on a background thread, as in PlaybackPresenter.
     */
    private void detachVK() {
        // The handle is copied and the field cleared first, so the thread detaches the old value
        // and any later call finds -1 and starts no thread.
        final long handle = vkHandle;
        vkHandle = -1;
        if (handle != -1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    INetSDK.DetachVK(handle, 5000);
                }
            }).start();
        }
    }

    /**
     * The final report always carries isFinish true and the doTask result as sdkError. Only the
     * log line depends on the listener.
     */
    protected void notifyResult(Integer result) {
        if (listener != null)
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask.onPostExecute, stream type to play:" + streamType, null);

        recordsCallback.onRecordsResult(records, true, result, newRecords);
        if (listener == null) {
            detachVK();
        }
    }

    private RecordsCallback recordsCallback = new RecordsCallback() {
        @Override
        public void onRecordsResult(List<NET_RECORDFILE_INFO> records, boolean isFinish, int sdkError, List<NET_RECORDFILE_INFO> newRecords) {
            // The check reads the argument but sorts the task's own list; every caller in this
            // class passes that same list.
            if (records.size() > 0) {
                Collections.sort(RecordFileQueryTask.this.records, new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareRecordFiles((NET_RECORDFILE_INFO) lhs, (NET_RECORDFILE_INFO) rhs);
                    }

                    public int compareRecordFiles(NET_RECORDFILE_INFO lhs, NET_RECORDFILE_INFO rhs) {
                        // Ascending start time, so the listener gets files in time order whatever
                        // order the pages came in.
                        return TimeUtils.compareNetTime(lhs.starttime, rhs.starttime);
                    }
                });
            }
            // Mid-search reports carry isFinish false and sdkError 0, while vkKey and vkHandle are
            // whatever setupEncryption left.
            if (listener != null) {
                listener.onQueryResult(sdkError, channelNum, endTime, channel, RecordFileQueryTask.this.records, streamType, recordType,
                        encryptEnabled, vkKey, vkHandle, isFinish, newRecords);
            }
        }
    };


    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // 'Replay_' plus the one-based channel number in two digits: channel 0 checks Replay_01
        // and channel 11 checks Replay_12.
        String rightName = "Replay_" + String.format(Locale.US, "%02d", channel.getNum() + 1);
        LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, check right:" + rightName + ", current user:" + mLoginDevice.getUserName(), null);
        long lHandle = loginHandle.handle;
        int result = setupEncryption(loginHandle.handle);
        // setupEncryption returns 31498 on every path, so the query goes on whether or not a key
        // was obtained.
        if (31498 != result) {
            return result;
        }

        int queryRightResult = CommonConfigServer.instance().queryRightOpt(lHandle, rightName);
        // A right check result of 0 gives the fixed code -2147483269, 1 carries on, and any other
        // value is returned as it is.
        if (queryRightResult == 0) {
            return -2147483269;
        } else if (1 == queryRightResult) {
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, wow！！！，" + mLoginDevice.getUserName() + " got the repaly right!", null);
            streamType = mLoginDevice.getPlaybackType();
            INetSDK.SetDeviceMode(loginHandle.handle, 8, 0);
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, first stream type:" + mLoginDevice.getPlaybackType(), null);
            // The device's own playback type is tried first, and streamType always names the
            // stream the returned records came from.
            INetSDK.SetDeviceMode(loginHandle.handle, 6, mLoginDevice.getPlaybackType());
            boolean isQuerySuccess = RecordFileQuery.getInstance().queryRecordFiles(records, loginHandle.handle, channel.getNum(), startTime, endTime, recordType, 0, recordsCallback);
            // An empty first result, failed or not, starts the retry on the other stream, and from
            // then on only the retry's outcome decides.
            if (records.size() == 0) {
                records.clear();
                int is = StreamTypeUtils.getAnotherPlaybackType(mLoginDevice.getPlaybackType());
                LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, second stream type:" + is, null);
                INetSDK.SetDeviceMode(loginHandle.handle, 6, is);
                streamType = is;
                isQuerySuccess = RecordFileQuery.getInstance().queryRecordFiles(records, loginHandle.handle, channel.getNum(), startTime, endTime, recordType, 0, recordsCallback);
                if (!isQuerySuccess) {
                    return INetSDK.GetLastError();
                }
                if (records.size() == 0) {
                    // A search that succeeds but finds nothing returns the fixed code -2147483624.
                    return -2147483624;
                }
            } else if (!isQuerySuccess) {
                // Reached when records were found but a later page failed three times; the SDK's
                // last error is returned although records exist.
                return INetSDK.GetLastError();
            } else {
                if (records.size() == 0) {
                    return -2147483624;
                }
            }
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, last mPlaybackStreamType: " + streamType + ", records count: " + records.size(), null);
            // On success the sorted records reach the listener through notifyResult with sdkError
            // 0.
            return 0;
        } else {
            return queryRightResult;
        }
    }

    /**
     * When key frames are encrypted, it gets the channel's stream key, builds vkKey from the key
     * ID and key, and attaches vkCallback, keeping the handle in vkHandle. A failed config read or
     * key fetch is only logged and leaves vkKey empty and vkHandle -1.
     */
    private int setupEncryption(long loginHandle) {
        NET_MEDIA_ENCRYPT_INFO encryptInfo = new NET_MEDIA_ENCRYPT_INFO();
        LogHelper.d("pbopt", "QueryRecordFileByTypeTask, before call GetConfig...", null);

        boolean ret = INetSDK.GetConfig(loginHandle, 9, -1, encryptInfo, 5000, null);
        LogHelper.d("pbopt", "BasePreviewPresenter, after call GetConfig...", null);
        if (ret) {
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask, GetConfig output: " + encryptInfo.toString(), null);
            if (encryptInfo.bKeyFrameEncryptEnable) {
                LogHelper.d("pbopt", "QueryRecordFileByTypeTask, frame encrypt ENABLE", null);

                // 码流加密
                NET_IN_GET_VKINFO vkin = new NET_IN_GET_VKINFO();
                vkin.nChannelID = channel.getNum();
                NET_OUT_GET_VKINFO vkout = new NET_OUT_GET_VKINFO();
                if (INetSDK.GetVK(loginHandle, vkin, vkout, 5000)) {
                    // 成功，构建解密码流的key
                    vkKey = StringUtility.getVk(vkout.stuVKInfo.szVKID, vkout.stuVKInfo.szVK);

                    // 构建解密码流回调
                    NET_IN_ATTACH_VK vkIN = new NET_IN_ATTACH_VK();
                    vkIN.nChannelID = channel.getNum();
                    vkIN.cbAttachVK = vkCallback;
                    vkHandle = INetSDK.AttachVK(loginHandle, vkIN, new NET_OUT_ATTACH_VK(), 5000);
                } else {
                    LogHelper.d("pbopt", "QueryRecordFileByTypeTask, GetVK failed:", null);
                }
            } else {
                LogHelper.d("pbopt", "QueryRecordFileByTypeTask, frame encrypt DISABLE", null);
            }
        } else {
            // The SDK error is logged in hexadecimal.
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask, GetConfig return error:" + Integer.toHexString(INetSDK.GetLastError()), null);
        }
        return 31498;
    }

    /**
     * sdkError is 0 in mid-search reports and the doTask result in the last one, which isFinish
     * marks. vkKey is empty and vkHandle is -1 when no decryption was set up.
     */
    public interface QueryCallback {
        void onQueryResult(int sdkError, int channelNum, NET_TIME endTime, Channel channel,
                           List<NET_RECORDFILE_INFO> recordList, int streamType, int recordType, boolean encryptEnabled,
                           String vkKey, long vkHandle, boolean isFinish, List<NET_RECORDFILE_INFO> newRecords);
    }

    /**
     * Implemented by recordsCallback, which RecordFileQuery calls after every page and
     * notifyResult calls once at the end.
     */
    public interface RecordsCallback {
        void onRecordsResult(List<NET_RECORDFILE_INFO>  recordList, boolean isFinish, int sdkError, List<NET_RECORDFILE_INFO> newRecords);
    }
}
