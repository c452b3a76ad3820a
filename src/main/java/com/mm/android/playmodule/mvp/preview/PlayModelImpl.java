/*
 * Implements PlayModel as a thin layer over three stores. The first is a set of per-account DAOs
 * for devices, channels and memory previews, each opened with the name returned by getUsername(3).
 * The second is the DeviceManager and ChannelManager singletons for local devices, and the third
 * is the private "dss_config" SharedPreferences file for split and max-window settings.
 * setDevicePassword chooses between the cloud and local stores at id 1000000, and cloud writes
 * subtract that offset before reaching the DAO. Slow work runs as BaseRxOnSubscribe tasks on the
 * shared rxThread. Subclasses reuse context, rxThread and getLoginHandle4.
 */
package com.mm.android.playmodule.mvp.preview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.cloud.db.dao.MemoryDoorPreviewDao;
import com.mm.android.mobilecommon.cloud.db.dao.MemoryPreviewDao;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.db.ChannelGroup;
import com.mm.db.PreChannelDb;

import java.util.List;

public class PlayModelImpl implements PlayModel
{
    /**
     * Application context from the app provider, used to open every DAO and the preferences file.
     */
    Context context;
    /**
     * Each instance has one RxThread, and subclasses start their background tasks on it as well.
     */
    RxThread rxThread;

    public PlayModelImpl()
    {
        context = ProviderFactory.getAppProvider().getContext();
        rxThread = new RxThread();
    }

    @Override
    public int getDefaultSplit()
    {
        return ProviderFactory.getDMSSLocalDataProvider().getDefaultSplit();
    }

    @Override
    public int getMaxSplit()
    {
        return ProviderFactory.getDMSSLocalDataProvider().getMaxSplit();
    }

    @Override
    public DeviceEntity getDeviceBySN2(String sn)
    {
        return DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);
    }

    @Override
    public List<ChannelEntity> getChannelListBySN2(String sn)
    {
        // The device is looked up first so that an unknown serial number yields null rather than
        // an empty channel list.
        DeviceEntity mDevice = getDeviceBySN2(sn);
        if (mDevice != null)
        {
            List<ChannelEntity> mChannelList = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelListBySN(sn);

            return mChannelList;
        }
        return null;
    }

    @Override
    public ChannelEntity getChannelEntityById2(int id)
    {
        return ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelEntityById(id);
    }

    @Override
    public ChannelEntity getChannelBySNAndNum2(String sn, int channelNum)
    {
        // Returns null when no device has this serial number, without querying the channel table.
        DeviceEntity mDevice = getDeviceBySN2(sn);
        if (mDevice != null)
        {
            return ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(sn, channelNum);
        }
        return null;
    }

    @Override
    public List<MemoryPreviewEntity> getMemoryPreviewList2()
    {
        return MemoryPreviewDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getMemoryPreviewList();
    }

    @Override
    public ChannelGroup getDataCache(boolean isPreview)
    {
        return PreChannelDb.getInstance().queryGroups(isPreview);
    }

    /**
     * Deletes every stored entry of the chosen kind for the current account. Door-device and
     * ordinary previews are kept in separate tables.
     */
    public void clearMemoryPreviews(boolean isDoorDevice)
    {
        if (isDoorDevice)
        {
            MemoryDoorPreviewDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).deleteAllMemoryPreview();
        }
        else
        {
            MemoryPreviewDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).deleteAllMemoryPreview();
        }
    }

    public void addMemoryPreview(MemoryPreviewEntity entity)
    {
        MemoryPreviewDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).add(entity);
    }

    /**
     * Saves the group asynchronously, so a getDataCache call made right after this may still
     * return the old group. No handler is attached, so the caller is never told whether the save
     * succeeded.
     */
    public void saveDataCache(final ChannelGroup group, final boolean preview)
    {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(null)
        {
            @Override
            public void doTask()
            {
                ChannelGroup channelGroup = PreChannelDb.getInstance().queryGroups(preview);
                // An existing group with no channels counts as absent. For example, a stored group
                // with 0 channels is followed by insertGroup rather than updateGroup.
                if (channelGroup != null && channelGroup.getChannels().size() > 0)
                {
                    PreChannelDb.getInstance().updateGroup(group, preview);
                }
                else
                {
                    PreChannelDb.getInstance().insertGroup(group, preview);
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    public List<MemoryDoorPreviewEntity> getMemoryDoorPreviewList()
    {
        return MemoryDoorPreviewDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getMemoryPreviewList();
    }

    public void addMemoryDoorPreview(MemoryDoorPreviewEntity entity)
    {
        MemoryDoorPreviewDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).add(entity);
    }

    @Override
    public Channel getChannelByDIDAndNum2(int deviceId, int channelNo)
    {
        return ChannelManager.instance().getChannelByDIDAndNum(deviceId, channelNo);
    }

    @Override
    public Channel getChannelById(int channelId)
    {
        return ChannelManager.instance().getChannelByID(channelId);
    }

    @Override
    public DeviceEntity getDeviceById2(int deviceId)
    {
        return DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId);
    }

    @Override
    public Device getLocalDeviceById(int deviceId)
    {
        return DeviceManager.instance().getDeviceByID(deviceId);
    }

    @Override
    public Device getDeviceByChannelId(int channelId)
    {
        return DeviceManager.instance().getDeviceByChannelID(channelId);
    }

    @Override
    public DoorDevice getDoorDevice(int deviceId)
    {
        // A null result passes through the cast. A stored device that is not a DoorDevice makes
        // the cast throw ClassCastException.
        return (DoorDevice) getLocalDeviceById(deviceId);
    }

    /**
     * Returns true when the device's ability value contains the string. Only if it does not is the
     * channel's ability value checked, and both are looked up in the cloud DAOs by the ids as
     * given. Returns false when both records are missing or neither has the ability.
     */
    public boolean hasAbility(int deviceId, int channelId, String ability)
    {
        DeviceEntity device = getDeviceById2(deviceId);
        if (device != null && device.getAbility() != null && device.getAbility().contains(ability))
        {
            return true;
        }

        ChannelEntity channel = getChannelEntityById2(channelId);
        if (channel != null && channel.getAbility() != null && channel.getAbility().contains(ability))
        {
            return true;
        }

        return false;
    }

    @Override
    public void setDevicePassword(int deviceId, String password)
    {
        // ids from 1000000 up belong to cloud devices
        if (deviceId >= 1000000)
        {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
            // The offset is removed to get the DAO key. For example, id 1000005 updates cloud
            // device 5, and an unknown id changes nothing.
            DeviceEntity device = deviceDao.getDeviceById(deviceId - 1000000);
            if (device != null)
            {
                // The cloud password is encrypted with the current account token as the key before
                // the device row is updated.
                device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(ProviderFactory.getAccountProvider().getToken(), password));
                deviceDao.updateDevice(device);
            }
        }
        else
        {
            try
            {
                // The local password is encrypted with Aes256Utiles and written through
                // DeviceManager. Any exception is only printed, so the caller gets no sign of
                // failure.
                String encryPwd = Aes256Utiles.encrypt("YOUR_ENCRYPT_KEY", password);
                DeviceManager.instance().updateDevicePwd(encryPwd, deviceId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPreSplit(int split)
    {
        // Every view setting in this class is stored in the same private "dss_config" file, one
        // key per value.
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("preSplit", split);
        editor.apply();
    }

    @Override
    public int getPreSplit()
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Returns 4 when no split has been saved yet.
        return sharedPreferences.getInt("preSplit", 4);
    }

    @Override
    public boolean getMemorySwitchState()
    {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return shared.getBoolean("memorySwitchState", false);
    }

    @Override
    public void setMemorySwitchState(boolean state)
    {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("memorySwitchState", state);
        editor.apply();
    }

    @Override
    public void setPreviewMaxWindow(boolean maxwindow, int maxwindowIndex)
    {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // The key spellings must match their readers exactly: "privewMaxWindow" here, and
        // "privewMaxwindowchannel", which is read by two getters with different defaults.
        editor.putBoolean("privewMaxWindow", maxwindow);
        editor.putInt("privewMaxwindowchannel", maxwindowIndex);
        editor.apply();
    }

    @Override
    public boolean isPreviewMaxWindow()
    {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return shared.getBoolean("privewMaxWindow", false);
    }

    @Override
    public int getPreviewMaxWindowChannel()
    {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Returns -1000 when nothing has been saved. getPreviewChannelIndex reads the same key but
        // defaults to 0.
        return shared.getInt("privewMaxwindowchannel", -1000);
    }

    @Override
    public void setPlaybackMaxWindow(boolean maxflag, int index)
    {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("playbackMaxWindow", maxflag);
        // PlaybackRecordModelImpl.getPlaybackMaxWindowIndex reads this index back, with a default
        // of 0.
        editor.putInt("playbackmaxwindowIndex", index);
        editor.apply();
    }

    @Override
    public boolean isPlaybackMaxWindow()
    {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return shared.getBoolean("playbackMaxWindow", false);
    }

    @Override
    public int getPreviewChannelIndex()
    {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return shared.getInt("privewMaxwindowchannel", 0);
    }

    protected long getLoginHandle4(Device device)
    {
        // Returns the handle field of LoginModule's result for this device. downloadByTime treats
        // a value of 0 as a failed login.
        return LoginModule.instance().getLoginHandle(device).handle;
    }

    @Override
    public void verifyDeviceLogin(final String ip, final String userName, final String userPwd, final Handler handler)
    {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler)
        {
            @Override
            public void doTask() throws BusinessException
            {
                boolean result;
                result = ProviderFactory.getSaasProvider().verifyDeviceLogin(ip, userName, userPwd, 15000);
                // Posts what=1 with the Boolean result. A BusinessException thrown by the SaaS
                // call leaves this method early and is passed to BaseRxOnSubscribe, which was
                // given the same handler.
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void setCloudStreamType(int channel, int type)
    {
        LogHelper.d("blue", "cloud: channelId = " + channel + ", streamType = " + type, null);
        ChannelDao channelDao = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
        // The channel id loses the cloud offset and the stored type is shifted by 2. For example,
        // channel 1000003 with type 0 updates channel 3 to 2.
        channelDao.updateChannelStreamType(channel - 1000000, type + 2);
    }

    @Override
    public void setLocalStreamType(int channel, int type)
    {
        LogHelper.d("blue", "local: channelId = " + channel + ", streamType = " + type, null);
        // Local channels store the id and the type exactly as given.
        ChannelManager.instance().updateChannelStreamType(channel, type);
    }

    @Override
    public void setDeviceLoginMode(int id, int proxy)
    {
        // Writes the login mode to DeviceManager, then sets the in-memory DeviceLoginModeCache
        // entry to the same common login type.
        DeviceManager.instance().updateDeviceLoginMode(id, proxy, LoginModule.LOGIN_COMMON_TYPE);
        DeviceLoginModeCache.newInstance().change(id, LoginModule.LOGIN_COMMON_TYPE);
    }
}
