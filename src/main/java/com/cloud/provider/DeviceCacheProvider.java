/*
 * Serves device lookups for other modules from the local device and channel databases of the
 * current account. Every query opens its DAO with getUsername(3), the plain account name, so each
 * account reads its own tables. The list methods differ only in which DAO query they run and
 * whether share state is copied. isChildExist parses a dollar-separated child id and checks the
 * device, then the channel, against the same databases. init must run first, as every lookup
 * passes the stored context to the DAOs.
 */
package com.cloud.provider;

import android.content.Context;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.device.DeviceInfoProvider;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Maps locally stored device rows to UniDeviceInfo, copying only name and serial number, plus
 * share state for the full list and for the lookup by serial (which also keys it by the serial).
 */
@Route(path = "/LogicModule/provider/DeviceCacheProvider")
public class DeviceCacheProvider implements DeviceInfoProvider {

    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void uninit() {

    }

    @Override
    public List<UniDeviceInfo> getDBDevices(boolean flag, boolean extraFlag) {
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderFactory.getAccountCustomProvider().getUsername(3));
        List<DeviceEntity> devices = deviceDao.getDoorDeviceList();
        List<UniDeviceInfo> deviceInfos = new ArrayList<>();
        // A null list from the DAO comes back as an empty, modifiable list rather than null, so
        // callers can iterate without a check.
        if (devices == null) {
            return deviceInfos;
        }
        for (DeviceEntity entity : devices) {
            UniDeviceInfo info = new UniDeviceInfo();
            info.setName(entity.getDeviceName());
            info.setSnCode(entity.getSN());
            deviceInfos.add(info);
        }
        return deviceInfos;
    }

    @Override
    public List<UniDeviceInfo> getBoxDevices(boolean flag, boolean extraFlag) {
        return new ArrayList<>();
    }

    @Override
    public List<UniDeviceInfo> getCCTVDevices(boolean flag, boolean extraFlag) {
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderFactory.getAccountCustomProvider().getUsername(3));
        List<DeviceEntity> devices = deviceDao.getDeviceList();
        List<UniDeviceInfo> deviceInfos = new ArrayList<>();
        if (devices == null) {
            return deviceInfos;
        }
        for (DeviceEntity entity : devices) {
            UniDeviceInfo info = new UniDeviceInfo();
            info.setName(entity.getDeviceName());
            info.setSnCode(entity.getSN());
            deviceInfos.add(info);
        }
        return deviceInfos;
    }

    @Override
    public List<UniDeviceInfo> getAllDevices(boolean flag, boolean extraFlag) {
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderFactory.getAccountCustomProvider().getUsername(3));
        List<DeviceEntity> devices = deviceDao.getALLDeviceList();
        List<UniDeviceInfo> deviceInfos = new ArrayList<>();
        if (devices == null) {
            return deviceInfos;
        }
        for (DeviceEntity entity : devices) {
            UniDeviceInfo info = new UniDeviceInfo();
            info.setName(entity.getDeviceName());
            info.setSnCode(entity.getSN());
            // The raw share flag is copied here, while getDeviceInfoBySnCode maps it to 1 or 4, so
            // the two methods can report different values for the same device.
            info.setShareState(entity.getIsShared());
            deviceInfos.add(info);
        }
        return deviceInfos;
    }

    @Override
    public boolean isChildExist(String childId) {
        // The id has the form serial$channel$childType, split on a literal dollar sign, e.g.
        // SN1$2$t where t is a ChildType ordinal; split drops trailing empty parts, so SN1$2$ has
        // two parts and returns false.
        String[] childIds = childId.split("\\$");
        if (childIds.length < 3) {
            return false;
        }
        String deviceSn = childIds[0];
        String channelId = childIds[1];
        String channelType = childIds[2];
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderFactory.getAccountCustomProvider().getUsername(3));
        ChannelDao channelDao = ChannelDao.getInstance(mContext, ProviderFactory.getAccountCustomProvider().getUsername(3));
        if (deviceDao.getDeviceBySN(deviceSn) == null) {
            return false;
        }
        // Only the Channel child type checks the channel table; any other type counts as present
        // once the device exists. A non-numeric type or channel makes parseInt throw
        // NumberFormatException.
        if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal() == Integer.parseInt(channelType)) {
            // 通道号为-1时无法判断是否被删除，视为存在
            if ("-1".equals(channelId)) {
                return true;
            }
            // Looks up the channel by serial and numeric channel, so SN1$2 with the Channel
            // ordinal is present only if channel 2 of SN1 is stored.
            if (channelDao.getChannelBySNAndNum(deviceSn, Integer.parseInt(channelId)) == null) {
                return false;
            }
        }
        return true;
    }

    public boolean isDeviceExist(String deviceSn) {
        return false;
    }

    public Object getDeviceInfo(String deviceSn) throws BusinessException {
        return null;
    }

    @Override
    public Object getDeviceInfoBySnCode(String snCode) throws BusinessException {
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderFactory.getAccountCustomProvider().getUsername(3));
        DeviceEntity entity = deviceDao.getDeviceBySN(snCode);
        if (entity == null) {
            return null;
        }
        UniDeviceInfo info = new UniDeviceInfo();
        // The channel cache is keyed by the serial, as the channels' device uuid is.
        info.setUuid(entity.getSN());
        info.setName(entity.getDeviceName());
        info.setSnCode(entity.getSN());
        // Only a stored flag of 1 is kept as 1; every other value, including 0, becomes 4.
        info.setShareState(entity.getIsShared() == 1 ? 1 : 4);
        return info;
    }

    @Override
    public boolean isCanLinkAp(UniDeviceInfo info) {
        return false;
    }

    public void setDeviceCacheRTSPAuthUsername(String deviceSnCode, String username) {

    }

    public void setDeviceCacheRTSPAuthPassword(String deviceSnCode, String password) {

    }
}
