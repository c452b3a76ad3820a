/*
 * Initializes and checks network devices through the INetSDK native layer: it validates a password
 * with a login and logout round trip, sets the admin account on a device by MAC, or by MAC and IP,
 * and looks up a device's MAC, IP, port and init status by a device search. searchDeviceInitInfo
 * and the mCb callback share mCurSearchDeviceId, mIsCurDeviceSearched and mDeviceInitInfo. The
 * search method resets them, starts the search with mCb, then polls the flag that mCb sets when a
 * result matches. Instances come from getInstance, and constructing one also initializes
 * LoginManager.
 */
package com.lorreno.opensdk;

import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.lorreno.common.log.Logger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.opensdk.media.DeviceInitInfo;

public class LCOpenSDK_DeviceInit {

    /**
     * Holder class: the JVM creates the instance only when getInstance first touches Instance, and
     * class initialization guarantees that creation happens once even across threads.
     */
    private static final class Instance {
        static LCOpenSDK_DeviceInit instance = new LCOpenSDK_DeviceInit();
    }

    //定义静态变量
    private static final String TAG = "LCOpenSDK_DeviceInit";

    /**
     * Set by the search callback and read under synchronized(this) in the wait loop; the callback
     * writes it under the same lock.
     */
    private boolean mIsCurDeviceSearched;

    /**
     * Serial number being searched for; searchDeviceInitInfo writes it before the search starts,
     * and mCb reads it for each device reported.
     */
    private String mCurSearchDeviceId;

    /**
     * Single result object reused by every search and returned to the caller, so a later search
     * overwrites the fields of an object an earlier caller may still hold.
     */
    private DeviceInitInfo mDeviceInitInfo = new DeviceInitInfo();
    
    /**
     * Each construction passes fixed server settings to LoginManager.init; when instances come
     * through getInstance this happens once.
     */
    public LCOpenSDK_DeviceInit(){
        String bdsIp = "bds.example";
        int bdsPort = 12345;
        String an = "asdfgh";
        String ru = "zxcvbn";
        LoginManager.getInstance().init(bdsIp, bdsPort, an, ru, false);
    }

    private boolean checkIPv4Address(String strIp)
    {
        if (strIp == null || strIp.length() == 0)
        {
            return false;
        }

        //1-255的任意数字
        String first = "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])";
        //0-255的任意数字
        String num = "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)";
        String regex = "^"+first+"\\."+num+"\\."+num+"\\."+num+"$";
        return strIp.matches(regex);
    }

    /**
     * LCOpenSDK_DeviceInit 单例
     */
    public static LCOpenSDK_DeviceInit getInstance() {
        return Instance.instance;
    }

    /**
     * function: 验证设备密码有效性
     * prarm: String ltId, 设备ID
     * prarm: String ltIp, 设备IP
     * prarm: int ltPort, 设备端口
     * prarm: String pwd 设备密码
     * return: int rc,
     * 0：有效
     * -1：参数错误
     * -2：登录失败
     */

    public int checkPwdValidity(String ltId, String ltIp, int ltPort, String pwd)
    {
        // All three strings must be non-null because isEmpty is called on them directly; any empty
        // string, or a port of zero or less, returns -1 before any network call.
        if (ltIp.isEmpty() || pwd.isEmpty() || ltId.isEmpty() || ltPort <= 0) {
            Logger.e(TAG, "checkParamValidity failed, input param is empty");
            return -1;
        }

        // Always logs in as "admin". A non-zero handle means success; the handle is logged out
        // before returning.
        long m_Handle = INetSDK.LoginEx2(ltIp, ltPort, "admin", pwd, 0, null, null, new Integer(-1));

        if ( 0 == m_Handle ) {
            Logger.e(TAG, "LoginEx2 failed," + INetSDK.GetLastError());
            return -2;
        }

        // Releases the session that was opened only for this check.
        INetSDK.Logout(m_Handle);
        return 0;
    }

    /**
     * function: 激活设备
     * prarm: String mac 设备MAC
     * prarm: String pwd 设备密码
     * return: int rc
     *          0  成功
     *          -1 参数错误
     *          -2 初始化失败
     */
    public int initDevice(String mac,String pwd){
        if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(pwd)) {
            NET_IN_INIT_DEVICE_ACCOUNT inParam = new NET_IN_INIT_DEVICE_ACCOUNT();
            NET_OUT_INIT_DEVICE_ACCOUNT outParam = new NET_OUT_INIT_DEVICE_ACCOUNT();

            // Copies the raw bytes, in the platform default charset, into a fixed-size field; a
            // value whose byte length exceeds the field makes arraycopy throw
            // IndexOutOfBoundsException instead of returning -1.
            System.arraycopy(mac.getBytes(), 0, inParam.szMac, 0, mac.getBytes().length);

            String strUser = "admin";
            System.arraycopy(strUser.getBytes(), 0, inParam.szUserName, 0, strUser.getBytes().length);

            System.arraycopy(pwd.getBytes(), 0, inParam.szPwd, 0, pwd.getBytes().length);

            if (!INetSDK.InitDevAccount(inParam, outParam, 15000, null)){
                // Masking with 0x7fffffff clears the sign bit so the logged code is non-negative;
                // for example, 0x80000001 is logged as 1.
                int error = 0x7fffffff & INetSDK.GetLastError();
                Logger.e(TAG, "InitDevAccount error: "+error);
                return -2;
            }
            return 0;
        }

        Logger.e(TAG, "initDevice failed, input param is empty");
        return -1;

    }

    /**
     * Works like initDevice but hands the device IP to InitDevAccountByIP; the IP must also be
     * non-empty, and the return codes are the same.
     */
    public int initDeviceByIP(String mac,String ip,String pwd){
        if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(ip) &&!TextUtils.isEmpty(pwd)) {
            NET_IN_INIT_DEVICE_ACCOUNT inParam = new NET_IN_INIT_DEVICE_ACCOUNT();
            NET_OUT_INIT_DEVICE_ACCOUNT outParam = new NET_OUT_INIT_DEVICE_ACCOUNT();

            System.arraycopy(mac.getBytes(), 0, inParam.szMac, 0, mac.getBytes().length);

            String strUser = "admin";
            System.arraycopy(strUser.getBytes(), 0, inParam.szUserName, 0, strUser.getBytes().length);

            System.arraycopy(pwd.getBytes(), 0, inParam.szPwd, 0, pwd.getBytes().length);

            if (!INetSDK.InitDevAccountByIP(inParam, outParam, 15000, null,ip)){
                int error = 0x7fffffff & INetSDK.GetLastError();
                Logger.e(TAG, "InitDevAccountByIP error: "+error);
                return -2;
            }
            return 0;
        }

        Logger.e(TAG, "initDevice failed, input param is empty");
        return -1;

    }

    /**
     * function: 获取设备MAC/IP/状态等
     * prarm: String deviceID 设备ID
     * return: DeviceInitInfo
     *          null 参数错误或启动搜索失败
     *          status = -1：未搜索到设备
     */
    public DeviceInitInfo searchDeviceInitInfo(String deviceID,int outTime)
    {
        // Reset before validation so that a rejected or unmatched search leaves status -1 in the
        // shared result.
        mDeviceInitInfo.mStatus = -1;
        // deviceID must be non-null, since isEmpty is called on it directly.
        if (deviceID.isEmpty()) {
            Logger.e(TAG, "searchDeviceInitInfo failed, input param is empty");
            return null;
        }

        // Both fields are set before StartSearchDevices so that mCb compares against this id and
        // the flag reflects only this search.
        mCurSearchDeviceId = deviceID;
        mIsCurDeviceSearched = false;

        long startTimeDelay = 1000;
        try {
            // Waits one second before starting; an interrupt here is only printed, and the search
            // still goes ahead.
            Thread.sleep(startTimeDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        long mStartHandle = INetSDK.StartSearchDevices(mCb);

        if ( mStartHandle == 0 ) {
            Logger.e(TAG, "StartSearchDevices failed,error:" + (0x7fffffff & INetSDK.GetLastError()));
            return null;
        }

        // 最多等待10次，每次5秒
        int waitCnt = 0;
        int nWaitMaxCnt = 10;
        // Worst case is the 1 s start delay plus 10 × 5 s, or 51 s, before the search is stopped;
        // a match is noticed only at the next 5-second check. An interrupt during a wait restores
        // the interrupt flag and ends the loop early.
        while (waitCnt < nWaitMaxCnt ) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
            waitCnt++;

            synchronized (this) {
                if (mIsCurDeviceSearched) {
                    Logger.d(TAG, "device searched");
                    break;
                }
            }
        }

        // Reached after every successful start, whether a match was found, the waits ran out or
        // the thread was interrupted. A failed stop is only logged, and the shared result is still
        // returned.
        if ( !INetSDK.StopSearchDevices(mStartHandle) ) {
            Logger.e(TAG, "StopSearchDevices failed,error:" + (0x7fffffff & INetSDK.GetLastError()));
        }
        return mDeviceInitInfo;
    }

    /**
     * 搜索设备的回调，在调用 {@link com.company.NetSDK.INetSDK#StartSearchDevices
     * StartSearchDevices}后每搜索到一个设备即调用。
     *
     * pDevNetInfo 设备信息
     */
    CB_fSearchDevicesCB mCb = new CB_fSearchDevicesCB() {

        @Override
        public void invoke(DEVICE_NET_INFO_EX pDevNetInfo) {
            // Compares the whole serial, with trailing padding trimmed, against the id.
            byte[] bytes = new byte[pDevNetInfo.szSerialNo.length];
            // trim drops characters up to U+0020, which includes NUL padding, so a buffer holding
            // "ABC\0\0" yields "ABC".
            System.arraycopy(pDevNetInfo.szSerialNo, 0, bytes, 0, pDevNetInfo.szSerialNo.length);
            String strSerialNo = new String(bytes).trim();

            byte[] bytes2 = new byte[pDevNetInfo.szIP.length];
            System.arraycopy(pDevNetInfo.szIP, 0, bytes2, 0, pDevNetInfo.szIP.length);
            String strIP = new String(bytes2).trim();

            // A matching serial whose IP is not valid IPv4 is ignored, so the waiting loop keeps
            // polling.
            if(mCurSearchDeviceId.equals(strSerialNo) && checkIPv4Address(strIP)) {
                synchronized (LCOpenSDK_DeviceInit.this) {
                // Keeps only the low two bits, giving a value of 0-3; for example, 0x06 becomes 2.
                mDeviceInitInfo.mStatus = pDevNetInfo.byInitStatus & 0x03;

                byte[] bytes3 = new byte[pDevNetInfo.szMac.length];
                System.arraycopy(pDevNetInfo.szMac, 0, bytes3, 0, pDevNetInfo.szMac.length);
                mDeviceInitInfo.mMac = new String(bytes3).trim();

                byte[] bytes4 = new byte[pDevNetInfo.szIP.length];
                System.arraycopy(pDevNetInfo.szIP, 0, bytes4, 0, pDevNetInfo.szIP.length);
                mDeviceInitInfo.mIp = new String(bytes4).trim();

                mDeviceInitInfo.mPort = pDevNetInfo.nPort;

                // Set last, inside the same lock the polling loop takes, so once the loop sees
                // true, all the fields above have been written.
                mIsCurDeviceSearched = true;
                }
            }
        }
    };
}
