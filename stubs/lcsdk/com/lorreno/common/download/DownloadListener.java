// Stand-in for the vendor SDK's download callback interface (com.lorreno.common.download).
package com.lorreno.common.download;

public interface DownloadListener {
    void onDownloadState(int id, String result, int code);

    void onDownloadProgress(int id, float progress, int totalSize);

    void onDownloadReceiveData(int id, int receiveSize);
}
