// Stand-in for the vendor SDK's record downloader (com.lorreno.common.download.DownloadManager).
// There is no media server behind it: a started download keeps its request until it is stopped;
// no data arrives, so the listener is kept but never called.
package com.lorreno.common.download;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    private static volatile DownloadListener sListener;
    private static final Map<Integer, String> ACTIVE = new ConcurrentHashMap<>();

    public static void setListener(DownloadListener listener) {
        sListener = listener;
    }

    /** 0 when the request is taken; -1 for a request that is not JSON. */
    public static int startDownloadWithJsonString(int id, String json) {
        try {
            new JSONObject(json);
        } catch (Exception e) {
            return -1;
        }
        ACTIVE.put(id, json);
        return 0;
    }

    public static int stopDownload(int id) {
        return ACTIVE.remove(id) == null ? -1 : 0;
    }
}
