/*
 * Starts and stops downloads. Each request becomes a DownloadParam and goes through the shared
 * BusinessManager's prepare step, using the REST config from LCOpenSDK_RestApiParameter. When the
 * prepared JSON has code "0", it is handed to DownloadManager under the caller's index. Results
 * flow back through the single static LCOpenSDK_DownloadListener registered by setListener, which
 * bridges DownloadManager's callbacks. The asynchronous variants run as RunnableRest tasks keyed
 * by the download index.
 */
package com.lorreno.opensdk;

import com.lorreno.common.business.BusinessManager;
import com.lorreno.common.download.DownloadListener;
import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.download.DownloadParam;
import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.api.RestApiConfig;
import com.lorreno.opensdk.media.MainThreadScheduler;
import com.lorreno.opensdk.media.RunnableRest;

import org.json.JSONException;
import org.json.JSONObject;

public class LCOpenSDK_Download {
    /**
     * Record type that the alarm overload passes in place of a caller-supplied type.
     */
    private static final int ALARM_RECORD = 1000;
    private static final String TAG = "LCOpenSDK_Download";

    /**
     * One listener shared by all downloads; setListener replaces it, and every callback reads it
     * at call time.
     */
    private static LCOpenSDK_DownloadListener mListener;

    private static BusinessManager mBusiness = new BusinessManager();
    static {
        Loader.init();
        mBusiness.createBusiness("");
    }
    public static LCOpenSDK_DownloadListener getListener() {
        return mListener;
    }

    public static void setListener(LCOpenSDK_DownloadListener listener) {
        mListener = listener;
        // A new bridge is installed on each call. Only state changes are posted to the main
        // thread; progress and data callbacks run on whatever thread DownloadManager uses.
        DownloadManager.setListener(new DownloadListener() {
            @Override
            public void onDownloadState(final int id, final String result, final int code) {
                MainThreadScheduler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onDownloadState(id, result, code);
                    }
                });
            }

            @Override
            public void onDownloadProgress(int id, float progress, int totalsize) {
                mListener.onDownloadProgress(id, progress, totalsize);
            }

            @Override
            public void onDownloadReceiveData(int id, int timeStamp) {
                mListener.onDownloadReceiveData(id, timeStamp);
            }
        });
    }

    /**
     * {@sdk ENG}<p>
     * 历史视频下载
     *
     * @param token 传入的token
     * @param deviceID 传入的deviceID
     * @param id 下载索引
     * @param fileName  下载保存文件名
     * @param distributePointId 未使用
     * @param decryptkey 解密密钥
     * @param startTime 开始时间
     * @param recordType 录像类型
     * @param expire 下载速度设置
     */
    public static void startDownload(String token, final String deviceID, final int id, final String fileName , final String distributePointId,
                                     final String decryptkey, final int startTime, final int recordType, final float expire) {
        // The work runs later in a RunnableRest task, so this method returns before prepare runs
        // or the download starts.
        RunnableRest runnableRest = new RunnableRest() {
          @Override
          public void run(long instanceID) {
                  Logger.d(TAG, "startDownload...");
                  RestApiConfig apiConfig = LCOpenSDK_RestApiParameter.getConfig();

                  mBusiness.initRestApi(apiConfig);
                  DownloadParam downLoadParam = new DownloadParam(token,"",false,decryptkey,startTime,expire,"","",deviceID,0,1,false,
                          0L,0L, fileName,recordType);
                  // Code "0" means the parameters are ready, and the whole JSON goes to
                  // DownloadManager. Any other code is reported with its "type" to the listener
                  // directly on the task thread rather than the main thread. A result that is not
                  // valid JSON is only printed, and no callback fires.
                  String result = mBusiness.prepare(downLoadParam.toString());
                  try {
                      JSONObject resultjOb = null;
                      resultjOb = new JSONObject(result);
                      if ("0".equals(resultjOb.optString("code"))) {
                          DownloadManager.startDownloadWithJsonString(id, resultjOb.toString());
                      } else {
                          mListener.onDownloadState(id, resultjOb.optString("code"), resultjOb.optInt("type"));
                      }
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
              }
      };
       // The key is the index plus "Download", so id 7 gives "7Download"; stopDownload queues its
       // task under the same key.
       RunnableRest.addTask(runnableRest, id + "Download", 1, 1);
    }

    /**
     * {@sdk ENG}<p>
     * 普通设备历史视频文件下载
     *
     * @param id 下载索引
     * @param fileName  下载保存文件名
     * @param token 传入的token
     * @param recordId 录像ID
     * @param deviceID 传入的deviceID
     * @param channelId 设备通道号
     * @param decryptkey 解密密钥
     * @param recordType 录像类型
     * @param timeout 超时时间
     */
    public static void startDownload(final int id, final String fileName, String token, final String recordId, final String deviceID,
                                     final String channelId, final String decryptkey, final int recordType, final int timeout) {
        RunnableRest runnableRest = new RunnableRest() {
            @Override
            public void run(long instanceID) {
                Logger.d(TAG, "startDownload...");
                RestApiConfig apiConfig = LCOpenSDK_RestApiParameter.getConfig();

                mBusiness.initRestApi(apiConfig);
                // channelId is parsed with Integer.valueOf, so "2" becomes 2, while a non-numeric
                // value throws NumberFormatException inside the task.
                DownloadParam downLoadParam = new DownloadParam(token,"","",true,decryptkey,timeout,0,deviceID,
                        Integer.valueOf(channelId).intValue(),recordId,recordType, fileName,1);
                String result = mBusiness.prepare(downLoadParam.toString());
                try {
                    JSONObject resultjOb = null;
                    resultjOb = new JSONObject(result);
                    if ("0".equals(resultjOb.optString("code"))) {
                        DownloadManager.startDownloadWithJsonString(id, resultjOb.toString());
                    } else {
                        mListener.onDownloadState(id, resultjOb.optString("code"), resultjOb.optInt("type"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        RunnableRest.addTask(runnableRest, id + "Download", 1, 1);
    }

    // 以设备ID作为解密密钥
    public static void startDownload(final int id, final String fileName, String token, final String recordId, final String deviceID, final String channelId, final int recordType, final int timeout) {
        // Passes deviceID twice, the second time in the decryption-key position.
        startDownload(id, fileName, token, recordId, deviceID, channelId, deviceID, recordType, timeout);
    }

    // 下载报警录像
    public static void startDownload(final int id, final String fileName, String token, final String recordId, final String deviceID, final String channelId, final int timeout) {
        // Fixes recordType to ALARM_RECORD and, through the overload above, uses the device ID as
        // the key.
        startDownload(id, fileName, token, recordId, deviceID, channelId, ALARM_RECORD, timeout);
    }

    /**
     * {@sdk ENG}<p>
     * 下载文件开启来自于 rest 获取到的数据
     *
     * @param id 下载索引
     * @param downloadParamjson 创建一个下载配置的 jsonString
     */

    public static int startDownloadWithJsonString(int id, String downloadParamjson) {
        // Unlike startDownload, this runs prepare synchronously on the caller's thread and returns
        // 0 whether or not prepare, parsing or the start succeeded; failures appear only through
        // the listener or the printed stack trace.
        Logger.d(TAG, "startDownloadWithJsonString: ");
        RestApiConfig apiConfig = LCOpenSDK_RestApiParameter.getConfig();
        mBusiness.initRestApi(apiConfig);
        String result = mBusiness.prepare(downloadParamjson);
        try {
            JSONObject resultjOb = null;
            resultjOb = new JSONObject(result);
            if("0".equals(resultjOb.optString("code"))){
                DownloadManager.startDownloadWithJsonString(id, resultjOb.toString());
            }else {
                mListener.onDownloadState(id, resultjOb.optString("code"), resultjOb.optInt("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * {@sdk ENG}<p>
     * 停止下载
     *
     * @param id 下载索引
     */
    public static void stopDownload(final int id) {
        // Stopping is also queued as a task under the same key as the start, so
        // DownloadManager.stopDownload runs later rather than before this method returns.
        RunnableRest runnableRest = new RunnableRest() {
            @Override
            public void run(long instanceID) {
                    DownloadManager.stopDownload(id);
            }
        };
        RunnableRest.addTask(runnableRest, id + "Download", 2, 1);
    }
}
