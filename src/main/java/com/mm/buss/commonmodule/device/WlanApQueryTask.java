/*
 * Logs in to a device by IP with the given credentials and queries the wireless access points it
 * reports. doInBackground runs login(), which returns 0 or an SDK error code. onPostExecute then
 * gives that code, the access-point result and the login handle to the callback.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_IN_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;

import java.io.UnsupportedEncodingException;

public class WlanApQueryTask extends AsyncTask {
    private WlanApCallback callback;
    private String ip;
    private String userName;
    private String password;
    /**
     * Set by the login call and handed to the callback whether or not the query succeeds; this
     * class does not log out with it.
     */
    private long loginHandle;
    /**
     * Stays null unless the query succeeds and reports at least one entry.
     */
    private NET_OUT_WLAN_ACCESSPOINT apInfo;

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground only returns the Integer from login().
        onResult((Integer) result);
    }


    public WlanApQueryTask(WlanApCallback callback, String ip, String userName, String password) {
        this.callback = callback;
        this.ip = ip;
        this.userName = userName;
        this.password = password;
    }

    @Override
    protected Object doInBackground(Object[] strings) {
        return login();
    }

    protected Integer login(String... params){
        Integer error = new Integer(-1);
        NET_DEVICEINFO_Ex device = new NET_DEVICEINFO_Ex();
        // A returned handle of 0 means the login failed, and the SDK's last error is returned at
        // once.
        loginHandle = INetSDK.LoginEx2(ip, 37777, userName, password, 20, null, device, error);
        if(loginHandle == 0){
            return INetSDK.GetLastError();
        }else {
            NET_IN_WLAN_ACCESSPOINT netInWlanAccesspoint = new NET_IN_WLAN_ACCESSPOINT();
            try {
                // If UTF-8 were unavailable, the exception is only logged and the SSID field keeps
                // its initial contents.
                System.arraycopy("*".getBytes("UTF-8"), 0, netInWlanAccesspoint.szSSID, 0,
                        "*".getBytes("UTF-8").length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            NET_OUT_WLAN_ACCESSPOINT netOutWlanAp = new NET_OUT_WLAN_ACCESSPOINT();
            // Query type 25 with a 10000 ms timeout fills netOutWlanAp, and nCount says how many
            // entries it holds.
            if (INetSDK.QueryDevInfo(loginHandle, 25, netInWlanAccesspoint, netOutWlanAp, null, 10000)) {
                for (int i = 0; i < netOutWlanAp.nCount; i++) {
                    apInfo = netOutWlanAp;
                }
                return 0;
            }
            return INetSDK.GetLastError();
        }
    }

    protected void onResult(Integer error){
        if (callback!=null){
            callback.onApResult(error, apInfo, loginHandle);
        }
    }

    public interface WlanApCallback{
        void onApResult(int error, NET_OUT_WLAN_ACCESSPOINT apInfo, long loginHandle);
    }
}
