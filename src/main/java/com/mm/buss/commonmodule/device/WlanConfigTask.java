/*
 * Writes a Wi-Fi name, key and encryption type to a device that is already logged in, off the main
 * thread, and passes the SDK result to a callback. When the newer config protocol is supported,
 * the current WLan config is read and parsed into CFG_NETAPP_WLAN. Its first entry is then
 * overwritten, and the whole struct is packed to JSON and written back. Otherwise a single
 * SDKDEV_WLAN_INFO entry goes through the older numbered-config call. Both paths return 0 on
 * success or INetSDK.GetLastError() on failure. The address, user name and password fields are
 * stored, but only loginHandle is used.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_WLAN_INFO;
import com.mm.android.dahua.utility.LogHelper;

public class WlanConfigTask extends AsyncTask {

    private WlanSetCallback callback;
    private WlanInfo wlanInfo;
    private String wlanKey;
    private boolean isSupportV3;
    /**
     * This task neither logs in nor logs out with this handle, so its lifetime stays with the
     * caller.
     */
    private long loginHandle;
    private String address;
    private String userName;
    private String password;

    public WlanConfigTask(long loginHandle, WlanSetCallback callback, String address, String userName, String password, WlanInfo wlanInfo, String wlanKey, boolean isSupportV3) {
        this.loginHandle = loginHandle;
        this.callback = callback;
        this.address = address;
        this.userName = userName;
        this.password = password;
        this.wlanInfo = wlanInfo;
        this.wlanKey = wlanKey;
        this.isSupportV3 = isSupportV3;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return configWlan();

    }

    /**
     * params is not read. The result is 0 or the SDK's last error code, and onPostExecute passes
     * it on unchanged.
     */
    protected Integer configWlan(String... params) {
        if (isSupportV3) {
            LogHelper.d("blue", "support v3", null);
            // 读取配置
            CFG_NETAPP_WLAN cfg_netapp_wlan = new CFG_NETAPP_WLAN();
            LogHelper.d("blue", "v3 get start", null);
            // Reading first keeps the device's other WLan settings, so only the first entry
            // changes when the struct is packed back. The buffer is 1048576 chars (1024 × 1024).
            if (readWlanConfig(loginHandle, -1, "WLan", 1048576, cfg_netapp_wlan)) {

                LogHelper.d("blue", "v3 get end", null);
                // 设置配置
                cfg_netapp_wlan.stuWlanInfo[0].szSSID = new byte[36];
                // The only key field of this path, so it is sized like the old path's WPA buffer
                // and takes a WPA passphrase whole.
                cfg_netapp_wlan.stuWlanInfo[0].szKeys[0] = new byte[128];
                // The SSID bytes in the default charset are copied with no cut, so an SSID longer
                // than 36 bytes throws ArrayIndexOutOfBoundsException. A shorter one leaves the
                // tail zero-filled.
                System.arraycopy(wlanInfo.getWlanSSID().getBytes(), 0, cfg_netapp_wlan.stuWlanInfo[0].szSSID, 0, wlanInfo.getWlanSSID().getBytes().length);
                // The key is copied the same way, so a key longer than 128 bytes throws rather
                // than being cut.
                System.arraycopy(wlanKey.getBytes(), 0, cfg_netapp_wlan.stuWlanInfo[0].szKeys[0], 0, wlanKey.getBytes().length);
                cfg_netapp_wlan.stuWlanInfo[0].nEncryption = wlanInfo.getWlanEncry();
                cfg_netapp_wlan.stuWlanInfo[0].bEnable = true;
                cfg_netapp_wlan.stuWlanInfo[0].bConnectEnable = true;
                // Key ID 0 points at szKeys[0], the slot filled above.
                cfg_netapp_wlan.stuWlanInfo[0].nKeyID = 0;
                cfg_netapp_wlan.stuWlanInfo[0].bKeyFlag = true;
                cfg_netapp_wlan.stuWlanInfo[0].bLinkEnable = false;
                // Logs the name of each entry as a trace only, and nothing below depends on it.
                for (int i = 0; i < cfg_netapp_wlan.stuWlanInfo.length; i++) {
                    LogHelper.d("blue", "szWlanName : " + (new String(cfg_netapp_wlan.stuWlanInfo[i].szWlanName).trim()), null);
                }
                Integer error = new Integer(0);
                Integer restart = new Integer(0);
                // PacketData writes the packed JSON here. A new Java char array already holds '\0'
                // in each slot, which the loop sets again.
                char[] szJsonStr = new char[1048576];
                for (int i = 0; i < szJsonStr.length; i++) {
                    szJsonStr[i] = '\0';
                }
                // If packing fails, nothing has been sent, so the device config is unchanged and
                // the SDK's last error is returned.
                if (!INetSDK.PacketData("WLan", cfg_netapp_wlan, szJsonStr, 1048576)) {
                    LogHelper.d("blue", "v3 set false1", null);
                    return INetSDK.GetLastError();
                } else {
                    LogHelper.d("blue", "v3 set start", null);
                    // The values of error and restart after the call are not examined; only the
                    // boolean result decides. The write waits up to 3000 ms, against 5000 ms for
                    // the read.
                    if (!INetSDK.SetNewDevConfig(loginHandle, "WLan", -1, szJsonStr, 1048576, error, restart, 3000)) {
                        LogHelper.d("blue", "v3 set false2", null);
                        return INetSDK.GetLastError();
                    } else {
                        LogHelper.d("blue", "v3 set true", null);
                        return 0;
                    }
                }

            } else {
                // Reached when reading or parsing the current config failed, so no write is
                // attempted.
                LogHelper.d("blue", "v3 set false3", null);
                return INetSDK.GetLastError();
            }

        } else {
            LogHelper.d("blue", "support v2", null);
            // The old path sends a single entry with the key copied into both the first key slot
            // (cut to that slot's size) and the WPA key buffer, so it works whichever field the device reads.
            SDKDEV_WLAN_INFO[] iwInfos = new SDKDEV_WLAN_INFO[1];
            iwInfos[0] = new SDKDEV_WLAN_INFO();
            iwInfos[0].nEncryption = wlanInfo.getWlanEncry();
            iwInfos[0].byConnectedFlag = 1;
            iwInfos[0].szSSID = new byte[36];
            iwInfos[0].szKeys[0] = new byte[32];
            iwInfos[0].szKeys[1] = new byte[32];
            iwInfos[0].szKeys[2] = new byte[32];
            iwInfos[0].szKeys[3] = new byte[32];
            iwInfos[0].szWPAKeys = new byte[128];
            System.arraycopy(wlanInfo.getWlanSSID().getBytes(), 0, iwInfos[0].szSSID, 0, wlanInfo.getWlanSSID().getBytes().length);
            // Key slot 0 holds 32 bytes, so a 40-byte key is cut to 32 here, while all 40 bytes go
            // to szWPAKeys below.
            System.arraycopy(wlanKey.getBytes(), 0, iwInfos[0].szKeys[0], 0, Math.min(wlanKey.getBytes().length, iwInfos[0].szKeys[0].length));
            // This copy has no cut, so a key longer than 128 bytes throws.
            System.arraycopy(wlanKey.getBytes(), 0, iwInfos[0].szWPAKeys, 0, wlanKey.getBytes().length);
            // The same command number, channel and timeout as WlanConnectTask uses for its
            // single-entry array.
            if (!INetSDK.SetDevConfig(loginHandle, 21, -1, iwInfos, 5000)) {
                return INetSDK.GetLastError();
            } else {
                return 0;
            }
        }

    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Integer) o);
    }

    protected void notifyResult(Integer result) {
        if (callback != null) {
            LogHelper.d("blue", "set result = " + result, null);
            callback.onSetResult(result);
        }
    }

    /**
     * Fetches the named config as JSON into a buffer of buffsize chars and parses it into
     * netParams. It returns false if either step fails, and netParams is filled only after true.
     * The device-side error in nerror is not read.
     */
    public boolean readWlanConfig(long LoginID, int channelId, String commmand, int buffsize,
                                  CFG_NETAPP_WLAN netParams) {

        Integer nerror = new Integer(0);
        char[] szJsonStr = new char[buffsize];
        if (!INetSDK.GetNewDevConfig(LoginID, commmand, channelId, szJsonStr, buffsize, nerror, 5000)) {
            return false;
        }

        if (!INetSDK.ParseData(commmand, szJsonStr, netParams, null)) {
            return false;
        }
        return true;
    }

    public interface WlanSetCallback {
        void onSetResult(int result);
    }
}
