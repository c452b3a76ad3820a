/*
 * Drives the shared LCOpenSDK_LoginManager for device login. It forwards SDK and P2P server setup
 * and teardown, adds and removes devices, and queries device state and login handles. It also
 * builds DeviceLoginParams lists from cloud DeviceEntity or local Device records. Each add method
 * works on a new thread: it stamps a login mode on every params object and records it in
 * DeviceLoginModeCache, and the new-mode variants also persist it through DeviceManager. It then
 * serializes the params with Gsoner and passes the JSON to addDevices, while the method itself
 * returns true at once. fetchDevicePort looks up private ports, remembers them per serial in
 * mPortList and re-adds those devices through addP2PDevices.
 */
package com.mm.android.mobilecommon.cloud.commonmodule;

import android.text.TextUtils;

import com.lorreno.opensdk.LCOpenSDK_LoginListener;
import com.lorreno.opensdk.LCOpenSDK_LoginManager;
import com.lorreno.opensdk.LCOpenSDK_NetsdkLogin;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginSAASModule {

    /**
     * Created on the first instance() call and kept for the rest of the process. instance() takes
     * no lock.
     */
    private static LoginSAASModule mModule = null;

    /**
     * Maps a serial to the private port found by fetchDevicePort. The shown code only adds
     * entries, so a serial with a stored port is never looked up again.
     */
    private HashMap<String, Integer> mPortList = new HashMap<>();

    private LoginSAASModule() {

    }

    public static LoginSAASModule instance() {
        if (mModule == null) {
            mModule = new LoginSAASModule();
        }
        return mModule;
    }


    
    /**
     * The init and server methods below forward their arguments unchanged to the manager
     * singleton.
     */
    public void initNetSDK() {
        LCOpenSDK_LoginManager.getInstance().initNetSDK();
    }

    
    public void initAfterP2P(String addr, int port, String info, String info2, boolean flag) {
        LCOpenSDK_LoginManager.getInstance().initP2PSeverAfterSDK(addr, port, info, info2, flag);
    }

    
    public void initP2pSvrWithHost(String host, int port, String user, String pwd, boolean netSwitch) {
        LCOpenSDK_LoginManager.getInstance().initP2pSvrWithHost(host, port, user, pwd, netSwitch);
    }

    
    public void initReporterSvrWithHost(String host, int port, int mode, int cmd_port) {
        LCOpenSDK_LoginManager.getInstance().initReporterSvrWithHost(host, port, mode, cmd_port);
    }

    public void addP2pSvr(String host, int port, String user, String pwd, boolean netSwitch) {
        LCOpenSDK_LoginManager.getInstance().addP2pSvr(host, port, user, pwd, netSwitch);
    }


    
    /**
     * unInit runs on the current manager before clearInstance drops it, so the shutdown reaches
     * the instance that was set up.
     */
    public void uninit() {
        LCOpenSDK_LoginManager.getInstance().unInit();
        LCOpenSDK_LoginManager.clearInstance();
    }

    
    /**
     * Callers get true before any device is added. The list is read, and each params object is
     * mutated, later on the worker thread, so the caller must not change the list meanwhile.
     */
    public boolean addP2PDevices(List<DeviceLoginParams> paramList) {
        final List<DeviceLoginParams> devices = paramList;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < devices.size(); i++) {
                    // The int device id widens to long for both the DeviceManager lookup and the
                    // cache key.
                    int mode = getLoginType(devices.get(i).getDeviceID());
                    devices.get(i).setLoginType(mode);
                    LogHelper.d("loginopt", "LoginSAASModule.addP2PDevices, deviceID:" + devices.get(i).getDeviceID() + ", mode:" + mode, null);
                    DeviceLoginModeCache.newInstance().add(devices.get(i).getDeviceID(), mode);
                }

                // Serializing after the loop puts each stamped LoginType into the JSON. Done
                // before the loop, it would send the old values.
                String device = Gsoner.getInstance().toJson(devices);
                // the JSON carries device passwords, so only the count is logged
                LogHelper.d("dmssopt", "LoginSAASModule.addP2PDevices, device count:" + devices.size(), null);
                LCOpenSDK_LoginManager.getInstance().addDevices(device);
            }
        }).start();
        return true;
    }

    /**
     * Unlike addP2PDevices, this applies the caller's mode to every device and also persists it
     * through DeviceManager together with each device's Type.
     */
    public boolean addDeviceWithNewMode(List<DeviceLoginParams> paramList, final int mode) {
        final List<DeviceLoginParams> devices = paramList;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < devices.size(); i++) {
                    devices.get(i).setLoginType(mode);
                    LogHelper.d("loginopt", "LoginSAASModule.addP2PDevices, deviceID:" + devices.get(i).getDeviceID() + ", mode:" + mode, null);
                    DeviceLoginModeCache.newInstance().add(devices.get(i).getDeviceID(), mode);
                    DeviceManager.instance().updateDeviceLoginMode(devices.get(i).getDeviceID(), devices.get(i).getType(), mode);
                }

                String device = Gsoner.getInstance().toJson(devices);
                LogHelper.d("dmssopt", "LoginSAASModule.addP2PDevices, device count:" + devices.size(), null);
                LCOpenSDK_LoginManager.getInstance().addDevices(device);
            }
        }).start();
        return true;
    }

    /**
     * Single-device form of the method above. It serializes the one params object rather than a
     * list before calling addDevices.
     */
    public boolean addDeviceWithNewMode(DeviceLoginParams param, final int mode) {
        final DeviceLoginParams devices = param;
        new Thread(new Runnable() {
            @Override
            public void run() {
                devices.setLoginType(mode);
                LogHelper.d("loginopt", "LoginSAASModule.addP2PDevices, deviceID:" + devices.getDeviceID() + ", mode:" + mode, null);
                DeviceLoginModeCache.newInstance().add(devices.getDeviceID(), mode);
                DeviceManager.instance().updateDeviceLoginMode(devices.getDeviceID(), devices.getType(), mode);

                String device = Gsoner.getInstance().toJson(devices);
                LogHelper.d("dmssopt", "LoginSAASModule.addP2PDevices, deviceID:" + devices.getDeviceID(), null);
                LCOpenSDK_LoginManager.getInstance().addDevices(device);
            }
        }).start();
        return true;
    }

    /**
     * Reads DeviceManager on each call. DeviceLoginModeCache is written by the add methods but is
     * not consulted here.
     */
    public int getLoginType(long deviceId) {
        return DeviceManager.instance().checkDeviceLoginModeBySNOrIP(deviceId);
    }

    
    public int isDeviceOnline(String sn) {
        // The SDK writes the server info into this 1024-byte buffer, and slot 0 of the length
        // array tells it that capacity.
        byte[] serverInfoOut = new byte[1024];
        int[] serverInfoOutLen = new int[2];
        serverInfoOutLen[0] = serverInfoOut.length;
        int state = LCOpenSDK_LoginManager.getInstance().getDevState(sn, serverInfoOut, serverInfoOutLen);

        // Unwritten bytes stay 0, and trim strips them because it removes every char up to U+0020.
        // This lets the text be compared without padding.
        LogHelper.d("blue", "state=" + state + " serverInfoOut=" + (new String(serverInfoOut).trim()), null);
        // Returns 0 only when state is 0 and the server info contains P2P_SERVER_OVERSEAS. Any
        // other state, or state 0 with other info, gives 2.
        if (state == 0 && (LoginModule.P2P_SERVER_OVERSEAS.equals((new String(serverInfoOut)).trim())
                || (new String(serverInfoOut)).trim().contains((LoginModule.P2P_SERVER_OVERSEAS)))) {
            return 0;
        } else {
            return 2;
        }

    }

    /**
     * The same query with a caller-chosen match string and a boolean result. modeString must be
     * non-null whenever state is 0, because equals and contains are then called with it.
     */
    public boolean isDeviceOnline(String sn, final String modeString) {
        byte[] serverInfoOut = new byte[1024];
        int[] serverInfoOutLen = new int[2];
        serverInfoOutLen[0] = serverInfoOut.length;
        int state = LCOpenSDK_LoginManager.getInstance().getDevState(sn, serverInfoOut, serverInfoOutLen);

        LogHelper.d("blue", "state=" + state + " serverInfoOut=" + (new String(serverInfoOut).trim()), null);
        if (state == 0 && (modeString.equals((new String(serverInfoOut)).trim())
                || (new String(serverInfoOut)).trim().contains((modeString)))) {
            return true;
        } else {
            return false;
        }

    }

    
    /**
     * The server info is left in the caller's buffer. 1024 is reported as its capacity whatever
     * its real length, so it needs at least that many bytes.
     */
    public int isDeviceOnline(String sn, byte[] serverInfoOut) {
        int[] serverInfoOutLen = new int[2];
        serverInfoOutLen[0] = 1024;
        int state = LCOpenSDK_LoginManager.getInstance().getDevState(sn, serverInfoOut, serverInfoOutLen);

        LogHelper.d("blue", "state=" + state + " serverInfoOut=" + (new String(serverInfoOut).trim()), null);
        // States 0 and 1 pass through unchanged, and any other value maps to 2; for example,
        // getDevState returning -1 gives 2.
        if (state == 0) {
            return 0;
        } else if (state == 1) {
            return 1;
        } else {
            return 2;
        }
    }


    
    /**
     * Runs on a new thread and sets the port on those of the caller's params objects that qualify.
     * It then hands just those to addP2PDevices, which starts a further thread.
     */
    public void fetchDevicePort(final List<DeviceLoginParams> devices) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DeviceLoginParams> fetchParams = new ArrayList<>();
                synchronized (mPortList) {
                    for (DeviceLoginParams param : devices) {
                        if (mPortList.get(param.getSn()) != null) continue;
                        // This lookup runs while mPortList is locked, so concurrent
                        // fetchDevicePort calls wait for each other's lookups.
                        int port = Easy4IpComponentApi.instance().GetDevicePrivatePort(param.getSn());
                        // A result of 37777 or a non-positive result is not stored, so that serial
                        // is looked up again on the next call. A result of 8000 is stored, copied
                        // into the params and queued for re-adding.
                        if (port != 37777 && port > 0) {
                            // mPortList is a plain HashMap written from worker threads, so concurrent
                            // calls hold its lock while checking and filling it.
                            mPortList.put(param.getSn(), port);
                            param.setPort(port);
                            fetchParams.add(param);
                        }
                    }
                }
                // Nothing is re-added when no serial got a new port.
                if (fetchParams.size() != 0) {
                    addP2PDevices(fetchParams);
                }
            }
        }).start();
    }


    
    /**
     * Starts reConnectAll on a new thread and returns before it finishes. disConnectAllSync below
     * does the same for disConnectAll.
     */
    public void reConnectAllSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LCOpenSDK_LoginManager.getInstance().reConnectAll();
            }
        }).start();
    }

    
    public void disConnectAllSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LCOpenSDK_LoginManager.getInstance().disConnectAll();
            }
        }).start();
    }


    
    /**
     * Unlike the add methods, this runs on the caller's thread, serializing the list with Gsoner.
     */
    public void delDevices(List<DeviceLoginParams> devices) {
        LCOpenSDK_LoginManager.getInstance().delDevices(Gsoner.getInstance().toJson(devices));
    }


    
    public void delAllDevices() {
        LCOpenSDK_LoginManager.getInstance().delAllDevices();
    }

    
    /**
     * The params go to the manager as JSON, together with the sync flag and timeout. The long it
     * returns is the handle.
     */
    public long getLoginHandle(DeviceLoginParams device, boolean isSyncMode, int timeout) {
        String jsonInfo = Gsoner.getInstance().toJson(device);
        return LCOpenSDK_LoginManager.getInstance().getNetSDKHandler(jsonInfo, isSyncMode, timeout);
    }

    
    public String getLoginInfo(String sn) {
        return LCOpenSDK_LoginManager.getInstance().getDevLogInfo(sn);
    }

    
    public void setListener(LCOpenSDK_LoginListener listener) {
        LCOpenSDK_LoginManager.getInstance().setListener(listener);
    }

    
    public void setNetSdkLogin(LCOpenSDK_NetsdkLogin netSdkLogin) {
        LCOpenSDK_LoginManager.getInstance().setNetSDKLogin(netSdkLogin);
    }


    
    public void notifyLoginResult(String info) {
        LCOpenSDK_LoginManager.getInstance().notifyLoginResult(info);
    }

    
    public int getErrCode(String info) {
        return LCOpenSDK_LoginManager.getInstance().getErrNo(info);
    }

    
    public int getP2PPort(String sn, int nCmd, int nTimeout) {
        return LCOpenSDK_LoginManager.getInstance().getP2PPort(sn, nCmd, nTimeout);
    }

    
    /**
     * A null input gives an empty list. Each entity's password is decrypted with remoteKey before
     * use, and its device id comes from toDevice().getId().
     */
    public List<DeviceLoginParams> getDeviceLoginParams(final List<DeviceEntity> deviceEntities, String remoteKey) {
        List<DeviceLoginParams> params = new ArrayList<>();
        String remotePw;
        String remoteUser;

        int localType;
        int localPort;

        if (null == deviceEntities)
            return params;
        for (DeviceEntity device : deviceEntities) {
            remotePw = device.getPassWord();
            remoteUser = device.getUserName();
            remotePw = Easy4IpComponentApi.instance().AesDecrypt256(remoteKey, remotePw);
            int dhtype = LoginModule.LoginDevType.dahua_p2p.ordinal();
            // An empty port string falls back to DEFAULT_DEV_PORT. A non-numeric one makes
            // parseInt throw NumberFormatException, which ends the whole build.
            int dhport = (TextUtils.isEmpty(device.getPort())) ? LoginModule.DEFAULT_DEV_PORT : Integer.parseInt(device.getPort());
            ExtP2PInfo extP2PInfo = new ExtP2PInfo();
            extP2PInfo.setDstPort(dhport);
            extP2PInfo.setPwd(remotePw);
            extP2PInfo.setUser(remoteUser);
            extP2PInfo.setType(dhtype);
            List<ExtP2PInfo> extp2plist = new ArrayList<>();
            extp2plist.add(extP2PInfo);
            DeviceLoginParams param;
            // Platform 2 logs in as a lorreno device, with the dahua_p2p endpoint first and a
            // lorreno endpoint second in the extra list.
            if (device.getDevPlatform() == 2) {
                localType = LoginModule.LoginDevType.lorreno.ordinal();
                // Both ports start at the RTSP port when it is positive, else at
                // DEFAULT_CLOUD_DEV_PORT. For example, RTSP port 0 gives DEFAULT_CLOUD_DEV_PORT
                // for both.
                localPort = (device.getRtspPort() > 0) ? device.getRtspPort() : LoginModule.DEFAULT_CLOUD_DEV_PORT;

                int port = (device.getRtspPort() > 0) ? device.getRtspPort() : LoginModule.DEFAULT_CLOUD_DEV_PORT;

                // Devices with only the V1 stream abilities use STREAM_OPT_PORT for the main port;
                // the extra lorreno port changes too only with TSV1. Example: RTSV1 without TSV1
                // keeps the RTSP port or default for the extra entry.
                if (!device.hasAbility("RTSV2") && !device.hasAbility("PBSV2")) {
                    if (device.hasAbility("RTSV1") || device.hasAbility("PBSV1")) {
                        localPort = LoginModule.STREAM_OPT_PORT;
                        if (device.hasAbility("TSV1")) {
                            port = LoginModule.STREAM_OPT_PORT;
                        }
                    }
                }

                int channelType = LoginModule.LoginDevType.lorreno.ordinal();
                ExtP2PInfo extP2PInfo2 = new ExtP2PInfo();
                extP2PInfo2.setDstPort(port);
                extP2PInfo2.setPwd(remotePw);
                extP2PInfo2.setUser(remoteUser);
                extP2PInfo2.setType(channelType);
                extp2plist.add(extP2PInfo2);

                param = new DeviceLoginParams(device.getSN(), localType, localPort, remoteUser, remotePw);
                param.setExtP2PInfo(extp2plist);
            } else {
                // Other platforms log in as dahua_p2p on the device port. extp2plist is built but
                // not attached here, so extP2PInfo stays the constructor's empty list.
                param = new DeviceLoginParams(device.getSN(), dhtype, dhport, remoteUser, remotePw);
            }
            param.setDeviceID(device.toDevice().getId());
            params.add(param);
        }
        return params;
    }

    
    /**
     * Builds params from local records, using each stored password as it is. A null list gives an
     * empty one.
     */
    public List<DeviceLoginParams> getDeviceLoginParamsForLocal(final List<Device> deviceEntity) {
        List<DeviceLoginParams> paramsLocal = new ArrayList<>();
        String localPw;

        int localType;
        int localPort;
        String localSn;

        if (null == deviceEntity)
            return paramsLocal;
        for (Device device : deviceEntity) {
            int deviceType = LoginModule.LOGIN_COMMON_TYPE;
            // Record type 1 marks a VTO login, and every other type uses LOGIN_COMMON_TYPE. If
            // these params pass through addP2PDevices, it overwrites this LoginType with the
            // DeviceManager mode.
            if (device.getType() == 1) {
                deviceType = LoginModule.LOGIN_VTO_TYPE;
            }

            localPw = device.getPassWord();
            localType = LoginModule.LoginDevType.lorreno.ordinal();
            int dahuaType = LoginModule.LoginDevType.dahua_p2p.ordinal();

            int defaultLanPort = LoginModule.DEFAULT_CLOUD_DEV_PORT;
            int dahuaLanPort = LoginModule.DEFAULT_DEV_PORT;
            // A non-empty port string must be numeric, or parseInt throws.
            if (!TextUtils.isEmpty(device.getPort())) {
                dahuaLanPort = Integer.parseInt(device.getPort());
            }

            localPort = defaultLanPort;
            // Non-IP devices use their IP as the login serial, with the lorreno type and
            // DEFAULT_CLOUD_DEV_PORT. IP-type devices instead use their id as the serial, pass the
            // IP through setIP and log in with the ip type on the record's port. For example, an
            // IP-type device with id 42 and an empty port gives serial "42" and port
            // DEFAULT_DEV_PORT.
            localSn = device.getIp();
            String devIp = "";
            if (isIPType(device)) {
                localSn = String.valueOf(device.getId());
                devIp = device.getIp();
                localType = LoginModule.LoginDevType.ip.ordinal();
                dahuaType = localType;
                localPort = dahuaLanPort;
            }

            DeviceLoginParams paramLocal = new DeviceLoginParams(localSn, localType, localPort, device.getUserName(), localPw);
            paramLocal.setLoginType(deviceType);
            // The relay flag comes from TcpRelayCache, keyed by the device id as a string.
            paramLocal.setTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
            paramLocal.setIP(devIp);

            // Only non-IP devices get an extra dahua_p2p endpoint, on the record's port.
            if (!isIPType(device)) {
                ExtP2PInfo localInfo2 = new ExtP2PInfo();
                localInfo2.setDstPort(dahuaLanPort);
                localInfo2.setUser(device.getUserName());
                localInfo2.setPwd(localPw);
                localInfo2.setType(dahuaType);
                List<ExtP2PInfo> extp2plistlocal = new ArrayList<>();
                extp2plistlocal.add(localInfo2);
                paramLocal.setExtP2PInfo(extp2plistlocal);
            }
            paramLocal.setDeviceID(device.getId());
            paramsLocal.add(paramLocal);
        }
        return paramsLocal;
    }

    /**
     * Device types 1, 2 and 3 count as IP type. Any other value, such as 0 or 4, does not.
     */
    public boolean isIPType(Device device) {
        return device.getDeviceType() == 3
                || device.getDeviceType() == 2
                || device.getDeviceType() == 1;
    }

}
