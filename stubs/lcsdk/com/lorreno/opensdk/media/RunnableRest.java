// Stand-in for the vendor SDK's REST task base (com.lorreno.opensdk.media.RunnableRest).
// Tasks are queued by key and run one after another on that key's worker thread; each task gets
// the generation of its key at the time it was added, and getBreakPoint tells it that a later
// task for the same key (a new play or a stop) has superseded it. The open-platform REST queries
// (device status, play and cloud addresses) have no service behind the stand-in: they answer
// null and leave mErrorCode at REST_UNAVAILABLE. Nor is there a P2P network: the P2P address and
// NetSDK handle queries answer null and 0, which the callers take as "use the relay path".
package com.lorreno.opensdk.media;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public abstract class RunnableRest {
    private static final String REST_UNAVAILABLE = "-1";

    private static final Map<String, ExecutorService> WORKERS = new ConcurrentHashMap<>();
    private static final Map<String, AtomicLong> GENERATIONS = new ConcurrentHashMap<>();

    /** "0" after a successful REST query, otherwise the error of the last one. */
    protected String mErrorCode = "0";
    private String mKey = "";

    public abstract void run(long generation);

    /**
     * Queues task under key. type and flag say what kind of task it is (play 1, stop 2) and are
     * kept with it; every task bumps the key's generation.
     */
    public static void addTask(final RunnableRest task, String key, int type, int flag) {
        task.mKey = key;
        final long generation = GENERATIONS.computeIfAbsent(key, k -> new AtomicLong()).incrementAndGet();
        WORKERS.computeIfAbsent(key, k -> Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "RunnableRest-" + k);
            t.setDaemon(true);
            return t;
        })).execute(() -> task.run(generation));
    }

    /** True when a later task was added for this task's key. */
    protected boolean getBreakPoint(long generation) {
        AtomicLong current = GENERATIONS.get(mKey);
        return current != null && current.get() != generation;
    }

    /** A server configuration is usable when it is a JSON object. */
    public static boolean checkServerConfig(String conf) {
        if (conf == null || conf.isEmpty()) {
            return false;
        }
        try {
            new JSONObject(conf);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected Device getDeviceStatus(String token, String deviceID) {
        mErrorCode = REST_UNAVAILABLE;
        return null;
    }

    protected String getPlayAddress(String relativePath, String token, String deviceID) {
        mErrorCode = REST_UNAVAILABLE;
        return null;
    }

    protected String getCloudPlayAddress(String token, String deviceID, String channelID, String recordID, int recordType) {
        mErrorCode = REST_UNAVAILABLE;
        return null;
    }

    protected String getCloudRecordDomain(String token) {
        mErrorCode = REST_UNAVAILABLE;
        return null;
    }

    protected String getCloudRecordEncryptDomain(String token) {
        mErrorCode = REST_UNAVAILABLE;
        return null;
    }

    protected String getP2PPlayAddress(String token, String deviceID, int channelID, boolean isEncrypt, int bateMode) {
        return null;
    }

    protected String getP2PPlayAddress(String token, String deviceID, int channelID, boolean isEncrypt, long startTime, long endTime) {
        return null;
    }

    protected String getP2PPlayAddress(String token, String deviceID, boolean isEncrypt, String fileId) {
        return null;
    }

    protected String getEasy4ipP2PPlayAddress(String token, String deviceID, Device device) {
        return null;
    }

    protected String getEasy4ipP2PPlayAddress(String token, String deviceID, int channelID, int bateMode, Device device) {
        return null;
    }

    protected String getEasy4ipP2PPlayAddress(String token, String deviceID, int channelID, long startTime, long endTime, Device device) {
        return null;
    }

    protected long getNetsdk(String token, String deviceID, int type) {
        return 0;
    }
}
