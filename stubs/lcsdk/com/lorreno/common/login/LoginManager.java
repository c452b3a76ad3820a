// Stand-in for the vendor SDK's P2P login component (com.lorreno.common.login.LoginManager).
// It keeps what it is given (P2P servers, devices, listener, NetSDK login hook, session info,
// log level); no P2P device gets a port (0) and every device reads as offline. A login by address
// (Type 2, "ip") goes to the device SDK (its stand-in, com.company.NetSDK.INetSDK) as the
// component does; a login by serial (Type 0, P2P), once the P2P client is set up (init), reaches
// the device SDK stand-in's device with that serial, whether or not a LAN search finds it (a P2P
// service knows its devices wherever they are), at its address and port (all on this machine).
// The handle, the login info and the SDK's error are kept by serial (the "Sn" of the login
// parameters). A device allows several sessions: a new login asked for a serial leaves the kept
// ones valid; all of a serial's sessions end when the device is removed.
package com.lorreno.common.login;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_DEV_CHN_COUNT_INFO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoginManager {
    /** Error number of a device that has not been reached. */
    private static final int ERR_NOT_CONNECTED = -1;
    /** Login type of a device reached by its serial through P2P (LoginModule.LoginDevType.dahua_p2p). */
    private static final int TYPE_P2P = 0;
    /** Login type of a device reached by address (LoginModule.LoginDevType.ip). */
    private static final int TYPE_IP = 2;

    private static volatile LoginManager sInstance;

    private boolean mInit;
    private boolean mNetSdkInit;
    private final List<String[]> mP2pServers = new ArrayList<>();
    private final Map<String, String> mDevices = new LinkedHashMap<>();
    private int mMaxDevices;
    private ILoginListener mListener;
    private INetsdkLogin mNetsdkLogin;
    private int mLogLevel;
    private int mTutkSessions;
    private String mTutkLogPath = "";
    private String mOzHost = "";
    private final Map<String, Object[]> mSessions = new LinkedHashMap<>();
    /** Logins by address: serial -> {handle, login info JSON}; and the last error by serial. */
    private final Map<String, Object[]> mLogins = new LinkedHashMap<>();
    private final Map<String, Integer> mErrors = new LinkedHashMap<>();
    /** Every session handle still open, by serial. */
    private final Map<String, List<Long>> mOpen = new LinkedHashMap<>();

    public static LoginManager getInstance() {
        if (sInstance == null) {
            synchronized (LoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginManager();
                }
            }
        }
        return sInstance;
    }

    private LoginManager() {
    }

    public synchronized boolean init(String host, int port, String user, String pwd, boolean isRelay) {
        mP2pServers.clear();
        mP2pServers.add(new String[]{host, String.valueOf(port), user, pwd, String.valueOf(isRelay)});
        mInit = true;
        return true;
    }

    public synchronized boolean initNetSDK() {
        mNetSdkInit = true;
        return true;
    }

    public synchronized boolean initP2PSeverAfterSDK(String host, int port, String user, String pwd, boolean isRelay) {
        if (!mNetSdkInit) {
            return false;
        }
        return init(host, port, user, pwd, isRelay);
    }

    public synchronized boolean addP2pSvr(String host, int port, String user, String pwd, boolean isRelay) {
        if (!mInit) {
            return false;
        }
        mP2pServers.add(new String[]{host, String.valueOf(port), user, pwd, String.valueOf(isRelay)});
        return true;
    }

    public synchronized void unInit() {
        mInit = false;
        mNetSdkInit = false;
        mP2pServers.clear();
        mDevices.clear();
        mListener = null;
    }

    public synchronized void setListener(ILoginListener listener) {
        mListener = listener;
    }

    public synchronized void setNetSDKLogin(INetsdkLogin login) {
        mNetsdkLogin = login;
    }

    public synchronized void setLogLevel(int level) {
        mLogLevel = level;
    }

    public synchronized void setMaxDeviceNum(int num) {
        mMaxDevices = num;
    }

    /** Takes a JSON array of device objects (keyed by "Sn") or a single serial number. */
    public synchronized boolean addDevices(String devices) {
        if (devices == null || devices.isEmpty()) {
            return false;
        }
        try {
            JSONArray arr = new JSONArray(devices);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                if (!put(o.optString("Sn"), o.toString())) {
                    return false;
                }
            }
            return true;
        } catch (Exception notJson) {
            return put(devices, "{\"Sn\":" + JSONObject.quote(devices) + "}");
        }
    }

    private boolean put(String sn, String info) {
        if (mMaxDevices > 0 && mDevices.size() >= mMaxDevices && !mDevices.containsKey(sn)) {
            return false;
        }
        mDevices.put(sn, info);
        return true;
    }

    public synchronized boolean delDevices(String devices) {
        try {
            JSONArray arr = new JSONArray(devices);
            for (int i = 0; i < arr.length(); i++) {
                Object o = arr.get(i);
                String sn = o instanceof JSONObject ? ((JSONObject) o).optString("Sn") : String.valueOf(o);
                mDevices.remove(sn);
                logout(sn);
            }
            return true;
        } catch (Exception notJson) {
            logout(devices);
            return mDevices.remove(devices) != null;
        }
    }

    public synchronized boolean delAllDevices() {
        mDevices.clear();
        for (String sn : new ArrayList<>(mLogins.keySet())) {
            logout(sn);
        }
        return true;
    }

    private void logout(String sn) {
        mLogins.remove(sn);
        mErrors.remove(sn);
        List<Long> open = mOpen.remove(sn);
        if (open != null) {
            for (long handle : open) {
                INetSDK.Logout(handle);
            }
        }
    }

    public synchronized int initTUTKP2P(int sessionMax) {
        mTutkSessions = sessionMax;
        return 0;
    }

    public synchronized int uninitTUTKP2P() {
        mTutkSessions = 0;
        return 0;
    }

    public synchronized void setTUTKP2PLogPath(String path, int sizeM) {
        mTutkLogPath = path;
    }

    public synchronized boolean startOzP2P(String host) {
        mOzHost = host;
        return true;
    }

    public int getP2PPort(String device, int mode, int timeout) {
        return 0;
    }

    public int getP2PPort(String device, int timeout) {
        return 0;
    }

    /**
     * Logs in a device given as its login parameters (JSON: Sn, Type, IP, Port, User, Pwd): by
     * address (Type 2), or by serial (Type 0) once the P2P client is set up; a kept login is
     * reused unless a new one is asked for, which then is kept beside the earlier sessions.
     */
    public long getNetSDKHandler(String device, boolean needNewClient, int mode) {
        JSONObject params;
        try {
            params = new JSONObject(device);
        } catch (Exception notJson) {
            return 0;
        }
        String sn = params.optString("Sn");
        int type = params.optInt("Type");
        synchronized (this) {
            if (type != TYPE_IP && (type != TYPE_P2P || !mInit)) {
                return 0;
            }
            Object[] kept = mLogins.get(sn);
            if (kept != null && !needNewClient) {
                return (Long) kept[0];
            }
        }
        String address = params.optString("IP");
        int port = params.optInt("Port");
        if (type == TYPE_P2P) {
            DEVICE_NET_INFO_EX found = INetSDK.standInDeviceBySerial(sn);
            if (found == null) {
                // not reached: its error stays ERR_NOT_CONNECTED
                return 0;
            }
            address = new String(found.szIP).trim();
            port = found.nPort;
        }
        long handle = INetSDK.LoginEx2(address, port, params.optString("User"),
                params.optString("Pwd"), 0, null, new NET_DEVICEINFO_Ex(), 0);
        synchronized (this) {
            if (handle == 0) {
                mErrors.put(sn, INetSDK.GetLastError());
                return 0;
            }
            NET_DEV_CHN_COUNT_INFO channels = new NET_DEV_CHN_COUNT_INFO();
            int count = INetSDK.QueryDevState(handle, 0, channels, 3000) ? channels.stuVideoIn.nMaxTotal : 0;
            String info = "{\"ChanNum\":" + count + ",\"LoginHandler\":\"" + handle + "\"}";
            mLogins.put(sn, new Object[]{handle, info});
            if (!mOpen.containsKey(sn)) {
                mOpen.put(sn, new ArrayList<Long>());
            }
            mOpen.get(sn).add(handle);
            mErrors.put(sn, 0);
            return handle;
        }
    }

    public int getNetSDKHandlerByTUTK(String uid, String account, String password, int localChannel,
                                      int remoteChannel, int timeout, String type) {
        return 0;
    }

    public long getNetSDKHandleByOZ(String deviceId, String devicePwd, String user, String ip, int port,
                                    int msgId, String callId) {
        return 0;
    }

    public boolean destroyNetSDKHandleByOZ(String deviceId) {
        return false;
    }

    /**
     * 0 and offline (isOnline[0] = 0); errno[0] carries ERR_NOT_CONNECTED as a byte. -1 for a
     * device that was never added.
     */
    public synchronized int getDevState(String sn, boolean queryCache, byte[] errno, int[] isOnline) {
        if (errno != null && errno.length > 0) {
            errno[0] = (byte) ERR_NOT_CONNECTED;
        }
        if (isOnline != null && isOnline.length > 0) {
            isOnline[0] = 0;
        }
        return mDevices.containsKey(sn) ? 0 : -1;
    }

    public synchronized int getErrNo(String sn) {
        Integer error = mErrors.get(sn);
        return error == null ? ERR_NOT_CONNECTED : error;
    }

    public synchronized String getDevLogInfo(String sn) {
        Object[] login = mLogins.get(sn);
        if (login != null) {
            return (String) login[1];
        }
        String d = mDevices.get(sn);
        return d == null ? "" : d;
    }

    /** Forwards a login result given as JSON ({"Type","Sn","Code","DevType","Info"}) to the listener. */
    public void notifyLoginResult(String result) {
        ILoginListener l;
        synchronized (this) {
            l = mListener;
        }
        if (l == null || result == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject(result);
            l.onLoginResult(o.optInt("Type"), o.optString("Sn"), o.optInt("Code"), o.optInt("DevType"), o.optString("Info"));
        } catch (Exception ignored) {
            // Not a login result.
        }
    }

    /** Network changed: the added devices are reported as disconnected. */
    public void notifyConnectionChange() {
        ILoginListener l;
        List<String> sns;
        synchronized (this) {
            l = mListener;
            sns = new ArrayList<>(mDevices.keySet());
        }
        if (l != null) {
            for (String sn : sns) {
                l.onNetSDKDisconnect(sn, 0);
            }
        }
    }

    public synchronized boolean disConnectByDeviceId(String deviceId) {
        return mDevices.containsKey(deviceId);
    }

    public synchronized boolean disConnectAll() {
        return mInit;
    }

    public synchronized boolean reConnectAll() {
        return mInit;
    }

    /** The media endpoint a play or talk session reported, kept by request id. */
    public synchronized void setSessionInfo(int remotePort, String remoteIp, int errorCode, String requestId, String params) {
        mSessions.put(requestId, new Object[]{remotePort, remoteIp, errorCode, params});
    }
}
