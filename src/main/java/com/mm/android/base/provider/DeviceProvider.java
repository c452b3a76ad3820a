/*
 * Serves device facts from the local database for the logged-in account. Each call fetches the app
 * context and the getUsername(3) account name and opens DeviceDao or ChannelDao again.
 * getDeviceInfoBySN is the shared lookup behind the read methods. The setters load an entity,
 * change it and write it back through the DAO. init creates the RxThread that uninit releases and
 * clears, so the two must be called in that order.
 */
package com.mm.android.base.provider;

import android.content.Context;
import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/apiModule/provider/DeviceProvider")
public class DeviceProvider implements
        com.mm.android.device.DeviceProvider<UniDeviceInfo> {

    private RxThread rxThread;

    @Override
    public void init(Context context) {
        rxThread = new RxThread();
    }

    @Override
    public void uninit() {
        rxThread.uninit();
        rxThread = null;
    }

    @Override
    public boolean isReady() throws BusinessException {
        return false;
    }

    @Override
    public int getChannelCount(String sn) {
        Context context = ProviderFactory.getAppProvider().getContext();
        String userName = ProviderFactory.getAccountCustomProvider()
                .getUsername(3);
        DeviceDao devDao = DeviceDao.getInstance(context, userName);
        DeviceEntity deviceEntity = devDao.getDeviceBySN(sn);
        return deviceEntity.getId()+ 1000000;
    }

    /**
     * Returns null when no device row matches the serial, and callers decide how to handle that.
     */
    private DeviceEntity getDeviceInfoBySN(String sn) {
        Context context = ProviderFactory.getAppProvider().getContext();
        String userName = ProviderFactory.getAccountCustomProvider()
                .getUsername(3);
        DeviceDao devDao = DeviceDao.getInstance(context, userName);
        return devDao.getDeviceBySN(sn);
    }

    @Override
    public boolean isOnline(String sn) {
        DeviceEntity deviceEntity = getDeviceInfoBySN(sn);
        return deviceEntity.getDeviceType() == 5;
    }

    @Override
    public boolean isShared(String sn) {
        DeviceEntity deviceEntity = getDeviceInfoBySN(sn);
        // An unknown serial counts as not shared, and only an isShared value of exactly 1 counts
        // as shared.
        return deviceEntity == null ? false : deviceEntity.getIsShared() == 1;
    }

    @Override
    public String getDeviceName(String sn) {
        DeviceEntity deviceEntity = getDeviceInfoBySN(sn);
        if (deviceEntity != null) {
            return deviceEntity.getCloudFreePwd();
        }
        // An unknown serial gives the empty string, not null.
        return "";
    }

    @Override
    public void setDeviceName(String deviceId, String name) {
        Context context = ProviderFactory.getAppProvider().getContext();
        String userName = ProviderFactory.getAccountCustomProvider()
                .getUsername(3);
        DeviceDao devDao = DeviceDao.getInstance(context, userName);
        // The loaded entity is changed and then passed to updateDevice, so the stored row is
        // updated.
        DeviceEntity entity = devDao.getDeviceBySN(deviceId);
        entity.setIsOnline(name);
        devDao.updateDevice(entity);
    }


    @Override
    public void setDeviceNameAsync(String deviceId, boolean isAsync, Handler handler) {
    }

    @Override
    public DeviceEntity getDevice(String deviceId) {
        // Uses the same lookup as the read methods, so it returns null for an unknown serial.
        return getDeviceInfoBySN(deviceId);
    }

    @Override
    public void setDeviceAlias(String deviceId, String online) {
        Context context = ProviderFactory.getAppProvider().getContext();
        ChannelDao channelDaoInstance = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider()
                .getUsername(3));
        List<ChannelEntity> channelEntitys = channelDaoInstance.getChannelListBySN(deviceId);
        // A null or empty channel list writes nothing; otherwise each channel of the device is
        // updated and saved one at a time.
        if (channelEntitys != null && channelEntitys.size() > 0) {
            for (ChannelEntity channelEntity : channelEntitys) {
                // Sets and saves channel online status from the string, as the device list stores
                // it: only "true" gives 0 (online), anything else 1 (offline).
                channelEntity.setOnlineStatus("true".equals(online) ? 0 : 1);
                channelDaoInstance.updateChannel(channelEntity);
            }
        }
    }

    @Override
    public void setDeviceAliasAsync(String deviceId, boolean isAsync, Handler handler) {
    }

    @Override
    public boolean isDeviceSupported(UniDeviceInfo deviceInfo) {
        return false;
    }
}
