/*
 * Logs in to a device and collects the Wi-Fi networks it reports, using one of two SDK paths
 * chosen by the supportV3 flag. login() runs on the background thread, fills wlanList through
 * queryWlanList or getWlanDevConfig, and returns 0 or an SDK error code. onPostExecute then passes
 * that code, the list and the login handle to the callback. Both paths turn each network's auth
 * mode and encryption algorithm into one type with toEncryptionType, and both drop entries whose
 * SSID is blank.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_IN_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.SDKDEV_NETINTERFACE_INFO;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.mm.android.dahua.utility.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class WlanScanTask extends AsyncTask {
    private WlanScanCallback callback;
    private String ip;
    private String userName;
    private String password;
    private long loginHandle;
    /**
     * Entries from the chosen path are appended here, and this same list object reaches the
     * callback; it stays empty when the query fails.
     */
    List<WlanInfo> wlanList = new ArrayList<>();
    private boolean supportV3;

    @Override
    protected void onPostExecute(Object result) {
        onResult((Integer) result);
    }


    public WlanScanTask(WlanScanCallback callback, String ip, String userName, String password, boolean supportV3) {
        this.callback = callback;
        this.ip = ip;
        this.userName = userName;
        this.password = password;
        this.supportV3 = supportV3;
    }

    @Override
    protected Object doInBackground(Object[] strings) {
        return login();
    }

    protected Integer login(String... params){
        Integer error = new Integer(-1);
        NET_DEVICEINFO_Ex device = new NET_DEVICEINFO_Ex();
        // A handle of 0 means the login failed, and the SDK's last error is returned at once.
        loginHandle = INetSDK.LoginEx2(ip, 37777, userName, password, 20, null, device, error);
        if(loginHandle == 0){
            return INetSDK.GetLastError();
        }else {
            if (supportV3){
                LogHelper.d("blue", "support v3", null);
                if (queryWlanList(loginHandle)){
                    return 0;
                }
            }else {
                LogHelper.d("blue", "support v2", null);
                if (getWlanDevConfig(loginHandle)){
                    return 0;
                }
            }
            // Reached when the chosen query fails; the handle from the successful login still goes
            // to the callback.
            return INetSDK.GetLastError();
        }
    }

    protected void onResult(Integer error){
        if (callback!=null){
            callback.onWlanResult(error, wlanList, loginHandle);
        }
    }

    public interface WlanScanCallback{
        void onWlanResult(int error, List<WlanInfo> wlanList, long loginHandle);
    }

    private boolean getWlanDevConfig(long m_user){
        SDKDEV_WLAN_DEVICE_LIST_EX devlist = new SDKDEV_WLAN_DEVICE_LIST_EX();
        Integer retLen = new Integer(-1);
        // Config command 88 on channel 0, with a 10000 ms timeout, fills devlist, whose
        // bWlanDevCount gives the number of valid entries.
        if (INetSDK.GetDevConfig(m_user, 88, 0, new Object[]{devlist}, retLen, 10000)) {
            for (int j = 0; j < devlist.bWlanDevCount; j++) {
                int encry = toEncryptionType(devlist.lstWlanDev[j].byAuthMode,
                        devlist.lstWlanDev[j].byEncrAlgr);
                LogHelper.d("blue", "byAuthMode : " + devlist.lstWlanDev[j].byAuthMode + " byEncrAlgr : "
                        + devlist.lstWlanDev[j].byEncrAlgr + " encry : " + encry, null);
                // trim also removes the trailing zero bytes of the fixed-size SSID array, since
                // String.trim strips every char up to U+0020.
                String strSSID = new String(devlist.lstWlanDev[j].szSSID).trim();
                if (!TextUtils.isEmpty(strSSID)) {
                    WlanInfo wlanInfo = new WlanInfo();
                    // This path stores the RSSI value shifted by 100, so an nRSSIQuality of -60 is
                    // stored as 40; the v3 path stores nStrength unchanged.
                    wlanInfo.setWlanQuality(devlist.lstWlanDev[j].nRSSIQuality + 100);
                    wlanInfo.setWlanSSID(strSSID);
                    wlanInfo.setWlanEncry(encry);
                    wlanInfo.setWlanAuthMode(devlist.lstWlanDev[j].byAuthMode);
                    wlanInfo.setWlanEncrAlgr(devlist.lstWlanDev[j].byEncrAlgr);
                    wlanList.add(wlanInfo);
                }
            }
            return true;
        } else {
            LogHelper.d("blue", "GetDevConfig error = "+ INetSDK.GetLastError(), null);
        }
        return false;
    }

    private boolean queryWlanList(long m_user){
        // The SDK writes into these 64 pre-created structs, so each slot must hold an object
        // before the call; retLen then reports how many were filled.
        SDKDEV_NETINTERFACE_INFO[] szDevInfo = new SDKDEV_NETINTERFACE_INFO[64];
        boolean hasWlan = false;

        for (int i = 0; i < szDevInfo.length; ++i) {
            szDevInfo[i] = new SDKDEV_NETINTERFACE_INFO();
        }

        Integer retLen = new Integer(0);
        if (INetSDK.QueryDevStateEx(m_user, 69, szDevInfo, 5000, retLen)) {
            for (int j = 0; j < retLen.intValue(); j++) {
                String strName = new String(szDevInfo[j].szName).trim();
                LogHelper.d("blue", "name:" + strName, null);
                // Only an interface named wlan0, matched without regard to case, is recognised,
                // and the loop stops at the first match.
                if ("wlan0".equalsIgnoreCase(strName)) {
                    hasWlan = true;
                    break;
                }
            }
        }else {
            LogHelper.d("blue", "QueryDevStateEx error = "+ INetSDK.GetLastError(), null);
        }

        // The access-point query runs even when the interface query failed; in that case the
        // interface name sent is empty.
        NET_IN_WLAN_ACCESSPOINT netInWlanAccesspoint = new NET_IN_WLAN_ACCESSPOINT();
        System.arraycopy("".getBytes(), 0, netInWlanAccesspoint.szSSID, 0,
                "".getBytes().length);
        String name = hasWlan ? "wlan0" : "";
        System.arraycopy(name.getBytes(), 0, netInWlanAccesspoint.szName, 0,
                name.getBytes().length);

        NET_OUT_WLAN_ACCESSPOINT netOutWlanAp = new NET_OUT_WLAN_ACCESSPOINT();
        // Query type 25 with a 5000 ms timeout. Success returns true even if no network had a
        // usable SSID.
        if (INetSDK.QueryDevInfo(m_user, 25, netInWlanAccesspoint, netOutWlanAp, null, 5000)){
            for (int i = 0; i < netOutWlanAp.nCount; i++) {

                int encry = toEncryptionType(netOutWlanAp.stuInfo[i].nAuthMode, netOutWlanAp.stuInfo[i].nEncrAlgr);
                String ssidName = new String(netOutWlanAp.stuInfo[i].szSSID).trim();

                LogHelper.d("blue", "ssidName : " + ssidName + " nAuthMode : " + netOutWlanAp.stuInfo[i].nAuthMode +
                        " nEncrAlgr : " + netOutWlanAp.stuInfo[i].nEncrAlgr + " encry : " + encry, null);

                if (!TextUtils.isEmpty(ssidName)) {
                    WlanInfo wlanInfo = new WlanInfo();
                    wlanInfo.setWlanQuality(netOutWlanAp.stuInfo[i].nStrength);
                    wlanInfo.setWlanSSID(ssidName);
                    wlanInfo.setWlanEncry(encry);
                    wlanInfo.setWlanAuthMode(netOutWlanAp.stuInfo[i].nAuthMode);
                    wlanInfo.setWlanEncrAlgr(netOutWlanAp.stuInfo[i].nEncrAlgr);
                    wlanList.add(wlanInfo);
                }
            }
            return true;
        } else {
            LogHelper.d("blue", "QueryDevInfo error = "+ INetSDK.GetLastError(), null);
        }

        return false;
    }

    // Maps the SDK's auth mode and encryption algorithm pair to the app's encryption type index.
    public static int toEncryptionType(int nAuthMode, int nEncrAlgr) {

        // Each input pair reaches exactly one assignment below, so this starting value is always
        // replaced. Pairs not listed, such as auth mode 0 with algorithm 2, give 12.
        int encryType = 11;

        if (nAuthMode == 6 && nEncrAlgr == 0) {
            encryType = 0;
        } else if (nAuthMode == 0 && nEncrAlgr == 0) {
            encryType = 1;
        } else if (nAuthMode == 0 && nEncrAlgr == 1) {
            encryType = 2;
        } else if (nAuthMode == 1 && nEncrAlgr == 1) {
            encryType = 3;
        } else if (nAuthMode == 2 && nEncrAlgr == 2) {
            encryType = 4;
        } else if (nAuthMode == 3 && nEncrAlgr == 2) {
            encryType = 5;
        } else if (nAuthMode == 4 && nEncrAlgr == 2) {
            encryType = 6;
        } else if (nAuthMode == 5 && nEncrAlgr == 2) {
            encryType = 7;
        } else if (nAuthMode == 2 && nEncrAlgr == 3) {
            encryType = 8;
        } else if (nAuthMode == 3 && nEncrAlgr == 3) {
            encryType = 9;
        } else if (nAuthMode == 4 && nEncrAlgr == 3) {
            encryType = 10;
        } else if (nAuthMode == 5 && nEncrAlgr == 3) {
            encryType = 11;
        } else if (nAuthMode == 2 && nEncrAlgr == 4) {
            encryType = 8;
        } else if (nAuthMode == 3 && nEncrAlgr == 4) {
            encryType = 9;
        } else if (nAuthMode == 4 && nEncrAlgr == 4) {
            encryType = 10;
        } else if (nAuthMode == 5 && nEncrAlgr == 4) {
            encryType = 11;
        } else if (nAuthMode == 7) {
            if (nEncrAlgr == 2) {
                encryType = 7;
            } else if (nEncrAlgr == 3 || nEncrAlgr == 4) {
                encryType = 11;
            } else {
                encryType = 12;
            }
        } else if (nAuthMode == 8) {
            if (nEncrAlgr == 2) {
                encryType = 6;
            } else if (nEncrAlgr == 3 || nEncrAlgr == 4) {
                encryType = 10;
            } else {
                encryType = 12;
            }
        } else if (nAuthMode == 9) {
            if (nEncrAlgr == 2) {
                encryType = 5;
            } else if (nEncrAlgr == 3 || nEncrAlgr == 4) {
                encryType = 9;
            } else {
                encryType = 12;
            }
        } else if(nAuthMode == 10){
            if (nEncrAlgr == 2) {
                encryType = 7;
            } else if (nEncrAlgr == 3 || nEncrAlgr == 4) {
                encryType = 11;
            } else {
                encryType = 12;
            }
        } else if(nAuthMode == 11){
            if (nEncrAlgr == 2) {
                encryType = 7;
            } else if (nEncrAlgr == 3 || nEncrAlgr == 4) {
                encryType = 11;
            } else {
                encryType = 12;
            }
        } else {
            encryType = 12;
        }

        return encryType;
    }

}
