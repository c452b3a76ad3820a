/*
 * Joins a device to a chosen access point off the main thread. It logs in on port 37777 and builds
 * one SDKDEV_WLAN_INFO entry from the access point's SSID, the typed Wi-Fi password and an
 * encryption type derived from the point's auth mode and algorithm. It writes that entry with
 * SetDevConfig, logs out and gives 1 or -1 to the callback. Unlike WlanConfigTask, it owns its
 * login handle from start to end.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.company.NetSDK.SDKDEV_WLAN_INFO;
import com.mm.android.dahua.utility.LogHelper;

import java.io.UnsupportedEncodingException;

public class WlanConnectTask extends AsyncTask {

    private WlanConnectCallback callback;
    private String address;
    private String userName;
    private String password;
    private String wifiPassword;
    private NET_WLAN_ACCESSPOINT_INFO ssid;

    public WlanConnectTask(WlanConnectCallback callback, String address, String userName, String password, NET_WLAN_ACCESSPOINT_INFO ssid, String wifiPassword) {
        this.callback = callback;
        this.address = address;
        this.userName = userName;
        this.password = password;
        this.ssid = ssid;
        this.wifiPassword = wifiPassword;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return connectWifi();
    }

    protected Integer connectWifi(String... params) {
        // 登录设备
        Integer nerror = new Integer(-1);
        long loginHandle = INetSDK.LoginEx2(address, 37777, userName, password, 20, null, new NET_DEVICEINFO_Ex(), nerror);
        // A failed login is only logged, and the code goes on with handle 0; only the logout below
        // is skipped for it.
        if (loginHandle == 0) {
            LogHelper.i("nxw_loginerror1", "" + INetSDK.GetLastError(), null);
        }

        SDKDEV_WLAN_INFO[] iwInfos = new SDKDEV_WLAN_INFO[1];
        iwInfos[0] = new SDKDEV_WLAN_INFO();
        int encrAlgr = mapEncryptType(ssid.nAuthMode, ssid.nEncrAlgr);
        iwInfos[0].nEncryption = encrAlgr;
        iwInfos[0].byConnectedFlag = 1;
        iwInfos[0].szSSID = new byte[36];
        iwInfos[0].szKeys[0] = new byte[32];
        iwInfos[0].szKeys[1] = new byte[32];
        iwInfos[0].szKeys[2] = new byte[32];
        iwInfos[0].szKeys[3] = new byte[32];
        iwInfos[0].szWPAKeys = new byte[128];
        // The access point's SSID bytes are copied whole, so they must fit the 36-byte buffer.
        System.arraycopy(ssid.szSSID, 0, iwInfos[0].szSSID, 0, ssid.szSSID.length);
        // UTF-8 bytes are used, so a 10-character ASCII password fills 10 bytes of both key
        // buffers, while key slot 0 never takes more than 32.
        try {
            System.arraycopy(wifiPassword.getBytes("UTF-8"), 0, iwInfos[0].szKeys[0], 0, Math.min(wifiPassword.getBytes("UTF-8").length, iwInfos[0].szKeys[0].length));
            System.arraycopy(wifiPassword.getBytes("UTF-8"), 0, iwInfos[0].szWPAKeys, 0, wifiPassword.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result is kept so that logout runs whatever the outcome, and it then decides between
        // 1 and -1.
        boolean configured = INetSDK.SetDevConfig(loginHandle, 21, -1, iwInfos, 5000);
        if (loginHandle != 0) {
            INetSDK.Logout(loginHandle);
        }
        if (!configured) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Integer) o);
    }

    protected void notifyResult(Integer result) {
        if (callback != null) {
            callback.onConnectResult(result);
        }
    }

    // Maps the access point's auth mode and encryption algorithm to the device's encryption type
    private int mapEncryptType(int type, int algr) {
        // ret starts as algr, so any pair not matched below passes algr through unchanged. For
        // example: algr 1 gives 2 for mode 0 and 3 for mode 1; algr 2 gives 6 for mode 4; algr 3
        // gives 10 for mode 4.
        int ret = algr;
        switch (algr) {
            case 0:
                // Only auth mode 0 turns algorithm 0 into 1; every other mode keeps 0.
                ret = type == 0 ? 1 : algr;
                break;
            case 1:
                if (type == 0) {
                    ret = 2;
                } else if (type == 1) {
                    ret = 3;
                }
                break;
            case 2:
                // Modes 3, 5, 7 and 8 all give 4, while modes 2 and 4 give 4 and 6 through type +
                // 2.
                if (type == 7 || type == 5 || type == 3 || type == 8) {
                    ret = 4;
                } else if (type == 4 || type == 2) {
                    ret = type + 2;
                }
                break;
            case 3:
                if (type == 7 || type == 5 || type == 3) {
                    ret = 5;
                } else if (type ==4 || type == 2) {
                    ret = type + 6;
                } else if (type == 8) {
                    ret = 8;
                }
                break;
            case 4:
                // Same as case 3 except that modes 2 and 4 add 2 and mode 8 gives 4. As the last
                // case, it needs no break.
                if (type == 7 || type == 5 || type == 3) {
                    ret = 5;
                } else if (type ==4 || type == 2) {
                    ret = type + 2;
                } else if (type == 8) {
                    ret = 4;
                }
        }

        return ret;
    }

    public interface WlanConnectCallback {
        void onConnectResult(int result);
    }
}
