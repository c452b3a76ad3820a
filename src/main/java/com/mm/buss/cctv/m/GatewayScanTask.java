/*
 * Builds the list of gateways for a device and stores it through AlarmPartDao, replacing what was
 * saved for that device's IP. Wireless gateways come from a capability query over all channels,
 * with one entry for each reply that reports wireless gateway support. A USB gateway entry is
 * added when includeUsb is set. The old camera and USB parts are deleted before the new list is
 * inserted, and the same list then goes to the callback.
 */
package com.mm.buss.cctv.m;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.db.AlarmPartDao;

import java.util.LinkedList;
import java.util.List;

public class GatewayScanTask extends BaseTask {
    private List<GatewayInfo> gateways = new LinkedList();
    private GatewayCallback callback;
    private boolean includeUsb;
    private boolean includeWireless;
    private String nameFormat;
    private String namePrefix;

    public GatewayScanTask(Device loginDevice, String namePrefix, String nameFormat, boolean includeUsb, boolean includeWireless, GatewayCallback callback) {
        this.mLoginDevice = loginDevice;
        this.includeUsb = includeUsb;
        this.includeWireless = includeWireless;
        this.callback = callback;
        this.namePrefix = namePrefix;
        this.nameFormat = nameFormat;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        if (this.includeWireless) {
            NET_IN_GET_REMOTELOWRATEWPAN_CAPS stInParam = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
            // Requests channels 0 through getChannelCount minus 1, with each array slot holding
            // its own index.
            stInParam.nChannelCount = this.mLoginDevice.getChannelCount();
            for (int i = 0; i < this.mLoginDevice.getChannelCount(); i++) {
                stInParam.stChannels[i] = i;
            }
            NET_OUT_GET_REMOTELOWRATEWPAN_CAPS stOutParam = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
            if (INetSDK.GetRemoteLowRateWPANCaps(loginHandle.handle, stInParam, stOutParam, 5000)) {
                for (int i = 0; i < stOutParam.nRetChannelCount; i++) {
                    if (stOutParam.stCaps[i].bSupportWirelessGateway) {
                        // The id is the reply index as a string, and the name is nameFormat
                        // followed by the one-based index padded to two digits. For example, index
                        // 4 with "Gate" gives "Gate05". Because nameFormat becomes part of the
                        // format string, any % in it is read as a format specifier.
                        GatewayInfo gateway = new GatewayInfo("" + i, String.format(this.nameFormat + "%02d", new Object[]{Integer.valueOf(i + 1)}), 0, AlarmPart.CAMERACAP, this.mLoginDevice.getIp());
                        this.gateways.add(gateway);
                    }
                }
            }
        }
        if (this.includeUsb) {
            // The USB entry always has id "0" and the name namePrefix plus "01", and it comes
            // after any wireless entries in the list.
            this.gateways.add(new GatewayInfo("0", this.namePrefix + "01", 1, AlarmPart.USBCAP, this.mLoginDevice.getIp()));
        }
        // Runs even when both flags are false or the wireless query fails; then the stored camera
        // and USB parts for this IP are cleared and nothing is inserted.
        AlarmPartDao.getInstance().delAllCameraAndUsbParts(this.mLoginDevice.getIp());
        for (int i = 0; i < this.gateways.size(); i++) {
            AlarmPartDao.getInstance().insertGatewayPart(this.gateways.get(i));
        }
        // Always 0; query failures show up only as a shorter list.
        return Integer.valueOf(0);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    protected void notifyResult(Integer result) {
        if (this.callback != null) {
            this.callback.onResult(result.intValue(), this.gateways);
        }
    }

    public interface GatewayCallback {
        void onResult(int result, List<GatewayInfo> gateways);
    }
}
