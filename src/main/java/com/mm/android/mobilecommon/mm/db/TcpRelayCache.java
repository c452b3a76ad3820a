/*
 * Holds one process-wide, thread-safe map from a device id string to a boolean TCP relay flag,
 * shared through a lazily created singleton.
 */
package com.mm.android.mobilecommon.mm.db;

import java.util.concurrent.ConcurrentHashMap;

public class TcpRelayCache {
    /**
     * volatile ensures that the unlocked first check in newInstance sees a fully constructed
     * object.
     */
    private static volatile TcpRelayCache tcpRelayCache;
    ConcurrentHashMap<String, Boolean> mTcpRelayInfos = new ConcurrentHashMap<>();

    public static TcpRelayCache newInstance() {
        if (tcpRelayCache == null) {
            synchronized (TcpRelayCache.class) {
                if (tcpRelayCache == null) {
                    tcpRelayCache = new TcpRelayCache();
                }
            }
        }
        return tcpRelayCache;
    }

    private TcpRelayCache() {
    }

    public boolean getTcpRelayInfoByDeviceId(String did) {
        // Checking for an empty map first skips get, so a null did returns false there instead of
        // throwing. Any id never set reads as false.
        Boolean info = this.mTcpRelayInfos.size() <= 0 ? null : this.mTcpRelayInfos.get(did);
        if (info == null) {
            return false;
        }
        return info.booleanValue();
    }

    public void setTcpRelayInfo(String did, boolean isTCP) {
        this.mTcpRelayInfos.put(did, Boolean.valueOf(isTCP));
    }

    public void clearTcpRelayInfo() {
        this.mTcpRelayInfos.clear();
    }
}
