/*
 * Loads the recording list for one device and channel. P2P-platform devices use a cloud query;
 * other devices use a direct query over a device login handle. On the direct path, the first page
 * sets the playback mode, and an empty first page is retried once with the other playback type.
 * Every returned record then gets the device's username and a password decrypted with the account
 * token.
 */
package com.mm.android.base.record;

import com.mm.android.base.devicemain.DeviceRecordQuery;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StreamTypeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

public class DeviceRecordLoader implements RecordLoader {

    boolean isP2pDevice = false;
    DeviceEntity deviceEntity;

    /**
     * A null entity leaves isP2pDevice false and deviceEntity null, so loadRecords later returns
     * null. A devPlatform of 2 selects the P2P path.
     */
    public DeviceRecordLoader(DeviceEntity deviceEntity) {
        if (deviceEntity == null) {
            return;
        }
        isP2pDevice = (deviceEntity.getDevPlatform() == 2);
        this.deviceEntity = deviceEntity;
    }

    @Override
    public List<RecordInfo> loadRecords(RecReqParams params, List<RecordInfo> result, int index) throws Exception {
        if (isP2pDevice) {
            // The caller's list is replaced by the returned one, and these records skip the
            // credential step below.
            result = ProviderFactory.getSaasProvider().queryRecordList(params, 15000);
            for (RecordInfo recordInfo : result) {
                recordInfo.setDeviceSnCode(params.getDeviceSn());
                recordInfo.setChannelIndex("" + params.getChannelNum());
            }
            return result;
        }

        if (null == deviceEntity) {
            LogUtil.d("device ", "device == null");
            return null;
        }

        // A handle of 0 means no login handle was obtained, and the load returns null.
        params.setHandle(LoginModule.instance().getLoginHandle(deviceEntity.toDevice()).handle);
        if (params.getHandle() == 0) {
            return null;
        }

        if (deviceEntity.getDeviceType() == AppConstant.DB10_TYPE) {
            Easy4IpComponentApi.instance().DeviceWakeUp(deviceEntity.getSN(), "");
        }

        // Only the first page sets the playback mode; later pages reuse the mode already set on
        // the handle.
        if (index == 0) {
            DeviceRecordQuery.getInstance().setDeviceMode(params.getHandle(), deviceEntity.getPlaybackType());
        }
        int ret = DeviceRecordQuery.getInstance().queryRecords(params, result);
        // queryRecords is given the caller's list, and this check reads that same list. After a
        // retry, the switched mode stays set on the handle for later pages.
        if (1 == ret) {
            // nothing found on the first page: retry with the other playback type
            if (0 == result.size() && 0 == index) {
                int anotherPlaybackType = StreamTypeUtils.getAnotherPlaybackType(deviceEntity.getPlaybackType());
                DeviceRecordQuery.getInstance().setDeviceMode(params.getHandle(), anotherPlaybackType);
                DeviceRecordQuery.getInstance().queryRecords(params, result);
            }
        }

        if (null != result && result.size() != 0) {
            // Credentials come from the device matching the first record's serial and are applied
            // to all records. If no such device exists, the username is empty and the password is
            // decrypted from the empty string.
            Device device = DeviceManager.instance().getDeviceBySN(result.get(0).getDeviceSnCode());

            String aesKey = ProviderFactory.getAccountProvider().getToken();
            String devicePassword = device == null ? "" : device.getPassWord();
            String pwd = com.mm.easy4IpApi.Easy4IpComponentApi.instance().AesDecrypt256(aesKey, devicePassword);

            for (RecordInfo recordInfo : result) {
                recordInfo.setUsername(device == null ? "" : device.getUserName());
                recordInfo.setPassword(pwd);
            }
        }

        return result;
    }

}
