/*
 * Reads the account's local device list from the SaaS provider and mirrors each entry into the
 * local device store. Each remote entry becomes a Device, or a DoorDevice for door modules. Its
 * user, password and address fields are decrypted with a string derived from the account token and
 * the entry's did. checkDeviceExistAndUpdate then updates a matching row or inserts a new one.
 * After a run that ends normally, with or without a BusinessException, a SynchronizeDeviceEvent is
 * posted.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.SynchronizeDeviceEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class LocalDeviceListTask extends AsyncTask<String, String, Integer> {

    /**
     * Always returns null and never reads params; the outcome is signalled by the
     * SynchronizeDeviceEvent posted at the end instead.
     */
    @Override
    protected Integer doInBackground(String... params) {
        try {
            // A null or empty list skips the loop but still reaches the event post below.
            List<LocalDeviceToCloudEntity> deviceEntities = ProviderFactory.getSaasProvider().getLocalDeviceEntities(15000);
            if (deviceEntities != null && deviceEntities.size() > 0) {
                for (int i = 0; i < deviceEntities.size(); i++) {
                    LogHelper.d("blue", "local did = " + deviceEntities.get(i).getDid(), null);
                    // decryptStr comes from the account token and this entry's did, and is passed
                    // with every encrypted field below (user, password, IP, DDNS domain); the SN
                    // used for P2P entries is taken as is.
                    String decryptStr = SynchronizeLocalDeviceHelper.getDecryptStr(ProviderFactory.getAccountProvider().getToken(), deviceEntities.get(i).getDid());
                    LogHelper.d("blue", "decrypt did done", null);
                    Device device = new Device();
                    // A DOOR entry is built as a DoorDevice from the start so the cast further
                    // down holds; module type codes are DOOR 1, ALARM 2, anything else 0.
                    if ("DOOR".equals(deviceEntities.get(i).getModuleType())) {
                        device = new DoorDevice();
                        device.setType(1);
                    } else if ("ALARM".equals(deviceEntities.get(i).getModuleType())) {
                        device.setType(2);
                    } else {
                        device.setType(0);
                    }
                    device.setDeviceName(deviceEntities.get(i).getDeviceName());
                    // A null or empty port falls back to 37777.
                    if (deviceEntities.get(i).getDevicePort() != null && !"".equals(deviceEntities.get(i).getDevicePort())) {
                        device.setPort(deviceEntities.get(i).getDevicePort());
                    } else {
                        device.setPort("37777");
                    }
                    device.setUserName(SynchronizeLocalDeviceHelper.getDecryptStrByDid(decryptStr, deviceEntities.get(i).getDeviceUser()));
                    device.setPassWord(SynchronizeLocalDeviceHelper.getDecryptStrByDid(decryptStr, deviceEntities.get(i).getDevicePassword()));
                    // The two mappings differ: preview StreamMain gives 0 and anything else 1,
                    // while playback StreamMain gives 1 and anything else 2.
                    if ("StreamMain".equals(deviceEntities.get(i).getPreviewType())) {
                        device.setPreviewType(0);
                    } else {
                        device.setPreviewType(1);
                    }
                    if ("StreamMain".equals(deviceEntities.get(i).getPlaybackType())) {
                        device.setPlaybackType(1);
                    } else {
                        device.setPlaybackType(2);
                    }
                    // Every synced device is stored with a channel count of 1, whatever the remote
                    // entry holds.
                    device.setChannelCount(1);
                    // Any add type containing "IP" wins before the exact matches; an unknown add
                    // type leaves IP and device type unset. A null add type is treated like an
                    // unknown one.
                    if (deviceEntities.get(i).getDeviceAddType() != null && deviceEntities.get(i).getDeviceAddType().contains("IP")) {
                        device.setIp(SynchronizeLocalDeviceHelper.getDecryptStrByDid(decryptStr, deviceEntities.get(i).getDeviceIp()));
                        device.setDeviceType(3);
                    } else if ("P2P".equals(deviceEntities.get(i).getDeviceAddType())) {
                        device.setIp(deviceEntities.get(i).getDeviceSN());
                        device.setDeviceType(4);
                    } else if ("P2POverSea".equals(deviceEntities.get(i).getDeviceAddType())) {
                        device.setIp(deviceEntities.get(i).getDeviceSN());
                        // 0 表示境外 P2P 设备
                        device.setDeviceType(0);
                    } else if ("DahuaDDNS".equals(deviceEntities.get(i).getDeviceAddType())) {
                        device.setIp(SynchronizeLocalDeviceHelper.getDecryptStrByDid(decryptStr, deviceEntities.get(i).getDeviceDdnsDomain()));
                        device.setDeviceType(2);
                    } else if ("QuickDDNS".equals(deviceEntities.get(i).getDeviceAddType())) {
                        device.setIp(SynchronizeLocalDeviceHelper.getDecryptStrByDid(decryptStr, deviceEntities.get(i).getDeviceDdnsDomain()));
                        device.setDeviceType(1);
                    }
                    // Set on every device this task writes, whatever its module or add type.
                    device.setFromCloudLocal(1);
                    if ("DOOR".equals(deviceEntities.get(i).getModuleType())) {
                        DoorDevice doorDevice = (DoorDevice) device;
                        doorDevice.setmRoomNo(deviceEntities.get(i).getRoomName());
                        doorDevice.setmShowRoomNo(deviceEntities.get(i).getShowRoomName());
                        checkDeviceExistAndUpdate(doorDevice);
                    } else {
                        checkDeviceExistAndUpdate(device);
                    }
                }

            }
        } catch (BusinessException e) {
            // Only BusinessException is caught: the loop stops at the first one, devices already
            // written stay written, and the event below is still posted; any other exception ends
            // the task before the post.
            e.printStackTrace();
        }

        // Posted from the background thread with an empty string argument.
        EventBus.getDefault().post(new SynchronizeDeviceEvent(""));
        return null;
    }


    /**
     * isDevExist is asked with IP, port and the module type code (0/1/2), not the add-type
     * deviceType. A match is updated in place; otherwise the device gets a fresh random UUID as
     * uid and is added, so syncing the same entry twice updates rather than duplicates.
     */
    private void checkDeviceExistAndUpdate(Device device) {
        boolean isDevExist = DeviceManager.instance().isDevExist(device.getIp(), device.getPort(), device.getType());
        if (isDevExist) {
            DeviceManager.instance().updateDevice(device);
        } else {
            device.setUid(UUID.randomUUID().toString().trim());
            DeviceManager.instance().addDevice(device);
        }
    }
}
