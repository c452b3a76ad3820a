/*
 * Singleton that receives the SDK's download callbacks and turns position reports into percentage
 * progress for the static playback download listener. The data callback ignores the bytes and
 * returns 0. Task names are looked up by download handle in a shared map that callers fill through
 * getTaskNames.
 */
package com.mm.android.playmodule.dipatcher;

import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fTimeDownLoadPosCallBack;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.playmodule.playback.PlaybackCallbacks;

import java.util.HashMap;

public class FileDownloadCallback implements CB_fDataCallBack, CB_fTimeDownLoadPosCallBack {

    private static volatile FileDownloadCallback instance;

    /**
     * Each single get, put, remove or clear call is synchronized on the map; iteration and
     * check-then-act sequences are not covered.
     */
    private HashMap<Long , String> taskNames = new HashMap<Long, String>() {
        @Override
        public synchronized String get(Object key) {
            return super.get(key);
        }

        @Override
        public synchronized String put(Long key, String value) {
            return super.put(key, value);
        }

        @Override
        public synchronized String remove(Object key) {
            return super.remove(key);
        }

        @Override
        public synchronized void clear() {
            super.clear();
        }
    };

    private FileDownloadCallback(){

    }

    /**
     * Double-checked locking; the volatile field makes the second check see a fully built object.
     */
    public static FileDownloadCallback getInstance(){
        if(instance == null){
            synchronized (FileDownloadCallback.class) {
                if (instance == null) {
                    instance = new FileDownloadCallback();
                }
            }
        }
        return instance;
    }

    @Override
    public int invoke(long lDownLoadHandle, int dwTotalSize, byte[] szBuffer, int dwBufSize) {
        return 0;
    }

    @Override
    public void invoke(long lDownLoadHandle, int dwTotalSize, int dwDownLoadSize, int index, NET_RECORDFILE_INFO recordfileinfo) {
        // A size of -1 means complete and maps to 100; otherwise this is the integer percent, e.g.
        // 250 of 1000 gives 25. dwTotalSize must be nonzero on this path.
        int progress = dwDownLoadSize == -1 ? 100 : ((dwDownLoadSize * 100) / dwTotalSize);
        // Null when the handle was never registered, and the listener receives it as is.
        String taskName = taskNames.get(lDownLoadHandle);
        if(PlaybackCallbacks.downloadListener != null) {
            PlaybackCallbacks.downloadListener.onProgress(progress, taskName);
        }
    }

    /**
     * Returns the live map itself, so names that callers put in are the ones invoke looks up.
     */
    public synchronized HashMap<Long ,String> getTaskNames(){
        return taskNames;
    }

}
