/*
 * Asks a logged-in device to run a cloud firmware upgrade, using the package details from an
 * earlier upgrade check. BaseTask supplies the login handle to doTask, which copies the check
 * result's version, package URL, package ID and checksum into the SDK request and returns 0 or the
 * SDK's last error code. onPostExecute then forwards that code to the optional callback.
 */
package com.mm.buss.commonmodule.device;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_EXECUTE_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_EXECUTE_CLOUD_UPGRADER;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.io.UnsupportedEncodingException;

public class CloudUpgradeExecuteTask extends BaseTask {
    private ExecuteCallback callback;
    /**
     * Output of an earlier upgrade check; its byte arrays are copied whole, so each must be no
     * longer than the matching request field or System.arraycopy throws.
     */
    private NET_OUT_CHECK_CLOUD_UPGRADER checkResult;


    @Override
    protected void onPostExecute(Integer result) {
        onResult(result);
    }

    public CloudUpgradeExecuteTask(Device device, NET_OUT_CHECK_CLOUD_UPGRADER checkResult, ExecuteCallback callback) {
        this.mLoginDevice = device;
        this.checkResult = checkResult;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        NET_IN_EXECUTE_CLOUD_UPGRADER netInfo = new NET_IN_EXECUTE_CLOUD_UPGRADER();
        netInfo.nWay = 0;
        System.arraycopy(checkResult.szNewVersion, 0, netInfo.szNewVersion, 0, checkResult.szNewVersion.length);
        try {
            // The device IP goes in as UTF-8 bytes; if that charset were unavailable, the platform
            // default charset is used instead.
            System.arraycopy(mLoginDevice.getIp().getBytes("UTF-8"), 0, netInfo.stProxy.szIP, 0, mLoginDevice.getIp().getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            System.arraycopy(mLoginDevice.getIp().getBytes(), 0, netInfo.stProxy.szIP, 0, mLoginDevice.getIp().getBytes().length);
        }
        // The proxy port is fixed at 8080, whatever port the device itself uses.
        netInfo.stProxy.nPort = 8080;
        System.arraycopy(checkResult.szPackageURL, 0, netInfo.stInfo.szPackageURL, 0, checkResult.szPackageURL.length);
        System.arraycopy(checkResult.szPackageID, 0, netInfo.stInfo.szPackageID, 0, checkResult.szPackageID.length);
        System.arraycopy(checkResult.szCheckSum, 0, netInfo.stInfo.szCheckSum, 0, checkResult.szCheckSum.length);

        NET_OUT_EXECUTE_CLOUD_UPGRADER outInfo = new NET_OUT_EXECUTE_CLOUD_UPGRADER();
        // Blocks for up to 10000 ms; a false return becomes the SDK's last error, so the callback
        // sees 0 only on success.
        if (INetSDK.ExecuteCloudUpgrader(loginHandle.handle, netInfo, outInfo, 10000)) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    protected void onResult(Integer result) {
        if (callback!=null){
            callback.onResult(result);
        }
    }

    public interface ExecuteCallback{
        void onResult(int result);
    }
}
