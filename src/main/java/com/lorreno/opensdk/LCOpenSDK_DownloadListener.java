package com.lorreno.opensdk;

import com.lorreno.common.download.DownloadListener;

/**
 * Adapter with empty default methods, so subclasses override only the callbacks they need.
 */
public class LCOpenSDK_DownloadListener implements DownloadListener {
    /**
     * {@sdk ENG}<p>
     * 下载状态回调
     *
     * @param id        下载索引
     * @param message   状态码
     * @param mediacode 类型
     */
    public void onDownloadState(int id, String message, int mediacode) {
    }

    /**
     * {@sdk ENG}<p>
     * 下载进度回调
     *
     * @param id            下载索引
     * @param percent       下载的进度
     * @param downloadSize  下载的大小
     */
    public void onDownloadProgress(int id, float percent, int downloadSize) {
    }

    /**
     * {@sdk ENG}<p>
     * 接收到内容的回调
     *
     * @param id          下载索引
     * @param receiveSize 接收数据
     */
    public void onDownloadReceiveData(int id, int receiveSize) {
    }


}
