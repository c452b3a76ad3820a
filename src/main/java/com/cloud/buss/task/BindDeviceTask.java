/*
 * Binds one device to the cloud account in the background and, when the bind succeeds, rebuilds
 * that device's local records. doInBackground decrypts the stored password with mToken and derives
 * RTSP auth strings from the user name, password and serial. It then calls the provider's
 * bindDevice and maps the bind status or error code to a result integer. For a new bind or a
 * bindByMe status, it fetches the device's add info, fills in the platform, online flag, type,
 * ability and channel names, and replaces the local device row. mDevice and mIsUpdateDevInfo carry
 * that state into onPostExecute, which re-encrypts the password, starts a name task and reports
 * the result to the listener.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BindDeviceTask extends AsyncTask<String, Integer, Integer> {

    /**
     * May be null; in that case the access type stays 0, the catalog stays "IPC" and the model
     * stays empty when the type code is computed.
     */
    private DeviceAddInfo mAddDeviceInfo;
    /**
     * Needs at least two elements: index 0 and index 1 are each turned into a string by
     * concatenation and sent with the bind request.
     */
    private double[] mGpsInfo;
    private OnBindDeviceResultListener mListener;
    /**
     * Mutated in place throughout the task and written to the local device table; its password
     * field must hold a value that AesDecrypt256 can decrypt with mToken.
     */
    private DeviceEntity mDevice;
    /**
     * Set only after the local device row has been rewritten, so onPostExecute re-encrypts the
     * password and starts the name task only for a fully stored device.
     */
    private boolean mIsUpdateDevInfo;
    /**
     * passwd tag
     */
    private String mDeviceCode;
    /**
     * set pwd token
     */
    private String mToken;
    private Context mContext;
    private String mLoginUserName;

    /**
     * Timeout in milliseconds for the bind call; the later add-info request passes its own literal
     * 10000.
     */
    public static final int DEFAULT_TIMEOUT = 10 * 1000;

    public BindDeviceTask(
            DeviceAddInfo addDeviceInfo,
            double[] gpsInfo,
            OnBindDeviceResultListener onDeviceListener,
            String deviceCode,
            DeviceEntity device,
            String token,
            String loginUserName,
            Context context) {

        this.mAddDeviceInfo = addDeviceInfo;
        this.mGpsInfo = gpsInfo;
        this.mListener = onDeviceListener;
        this.mDevice = device;
        this.mDeviceCode = deviceCode;
        this.mToken = token;
        this.mLoginUserName = loginUserName;
        this.mContext = context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Starts at -1 and ends as -1 for any business error code that the catch block does not
        // map.
        int result = -1;
        String passwordTag = null;
        String encryptPwd;

        // The MD5 tag is computed only for a non-empty device code; an IllegalStateException
        // leaves passwordTag null.
        if (mDeviceCode != null && mDeviceCode.length() != 0) {
            try {
                passwordTag = MD5Utility.getMD5(mDeviceCode).toLowerCase();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        //设备密码以256位AES加密保存，现在取出来解密
        encryptPwd = mDevice.getPassWord();
        LogHelper.d("blue", "encrypt256Pwd=" + encryptPwd, null);
        // The result may be empty, and the branch below sends an empty password field in that case
        // rather than encoding an empty string.
        String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(mToken, encryptPwd);
        LogHelper.d("blue", "devicePwd isEmpty=" + TextUtils.isEmpty(devicePwd), null);
        try {
            String desUserD = "";
            String desPwd = "";
            // The user name is always encoded with the serial, while the password is encoded only
            // when decryption produced text.
            desUserD = StringUtils.getRTSPAuthPassword(mDevice.getUserName(), mDevice.getSN());
            if (TextUtils.isEmpty(devicePwd)) {
                desPwd = "";
            } else {
                desPwd = StringUtils.getRTSPAuthPassword(devicePwd, mDevice.getSN());
            }

            //绑定设备资源
        	DeviceBindResult deviceBindResult = ProviderFactory.getSaasProvider().bindDevice(
                    mDevice.getSN(), "", "", "", "" + mGpsInfo[0], "" + mGpsInfo[1],
                    desUserD, desPwd, "", DEFAULT_TIMEOUT);
            // Reached only when bindDevice returns; a BusinessException from it skips straight to
            // the error-code mapping below.
            LogUtil.d("blue", "BindDevice over deviceBindResult = " + deviceBindResult);
            // bindByMe maps to 40116 and bindByOther maps to 40108; any other status, including
            // null, counts as a fresh bind (20000).
            if (DeviceAddInfo.BindStatus.bindByMe.name().equals(deviceBindResult.getBindStatus())){
                result = 40116;
            } else if(DeviceAddInfo.BindStatus.bindByOther.name().equals(deviceBindResult.getBindStatus())) {
                result = 40108;
            } else {
                result = 20000;
            }

        }catch (BusinessException e){
            LogUtil.d("blue", "BindDevice over deviceBindResult = " + e.getMessage());
            // Only these four provider codes get their own result (3062→13043, 3059→13016,
            // 3063→13045, 3064→13046); exceptions other than BusinessException are not caught
            // here.
            if (e.errorCode == 3062) {
                result = 13043;
            } else if (e.errorCode == 3059) {
                result = 13016;
            } else if (e.errorCode == 3063) {
                result = 13045;
            } else if (e.errorCode == 3064) {
                result = 13046;
            } else {
                result = -1;
            }
        }

        //设备绑定资源成功，更新设备信息至本地设备列表
        if (20000 == result || 40116 == result) {
            // Both a fresh bind and a bindByMe status refresh local data, and both end as 20000
            // below.
            try {
                DeviceAddInfo dhDeviceLite = null;
                // A null answer makes updateAibility return null, which the channel block turns
                // into a single default channel.
                dhDeviceLite = ProviderFactory.getSaasProvider().getDeviceAddInfo(mDevice.getSN(), 10000);
                LogUtil.d("blue", "userDeviceInfoToBindGet is enter " + dhDeviceLite);
                int deviceAccessType = 0;
                String deviceCatalog = "IPC";
                String deviceModel = "";

                //更新设备接入方式
                if (mAddDeviceInfo != null) {
                    // The access-type string is compared case-insensitively, and any unrecognised
                    // value falls back to platform 0, like "P2P".
                    if ("P2P".equalsIgnoreCase(mAddDeviceInfo.getAccessType())) {
                        deviceAccessType = 0;
                    } else if ("Easy4IP".equalsIgnoreCase(mAddDeviceInfo.getAccessType())) {
                        deviceAccessType = 1;
                    } else if ("PaaS".equalsIgnoreCase(mAddDeviceInfo.getAccessType())) {
                        deviceAccessType = 2;
                    } else {
                        deviceAccessType = 0;
                    }

                    //更新设备类型
                    if (mAddDeviceInfo.getCatalog() != null && !mAddDeviceInfo.getCatalog().isEmpty()) {
                        // A non-empty catalog replaces the "IPC" default after upper-casing, so
                        // "nvr" becomes "NVR".
                        deviceCatalog = mAddDeviceInfo.getCatalog().toUpperCase();
                    }

                    deviceModel = mAddDeviceInfo.getDeviceModel();

                }
                mDevice.setDevPlatform(deviceAccessType);
                mDevice.setIsOnline("true");
                mDevice.setDeviceType(CommonHelper.getDevTypeCodeBySerial(deviceCatalog, deviceModel));

                ChannelDao channelDao = ChannelDao.getInstance(mContext , mLoginUserName);
                try {
                    // updateAibility also writes the device ability onto mDevice, so it must run
                    // before the device row is added below.
                    List<ChannelEntity> channelList = updateAibility(dhDeviceLite, deviceAccessType);
                    ArrayList<String> chnNames = new ArrayList<String>();

                    if (null != channelList && channelList.size() > 0) {
                        LogHelper.i("blue", "channels =" + channelList.size(), null);
                        mDevice.setChannelCount(channelList.size());
                        String deviceName = OEMMoudle.instance().getDefaultChnName();
                        for (int i=0; i<channelList.size(); i++) {
                            // Names are numbered from 1 with two digits: if the default name were
                            // "Channel" and there were three channels, this would give "Channel
                            // 01", "Channel 02" and "Channel 03". Locale.US keeps the digits
                            // ASCII.
                            chnNames.add(String.format(Locale.US, "%s %02d", deviceName, i+1));
                        }
                    } else {
                        LogHelper.i("blue", "channels null or 0", null);
                        // A null or empty channel list is still stored as one channel, so the
                        // device never ends up with zero channels.
                        mDevice.setChannelCount(1);
                        chnNames.add(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), 1));
                    }

                    mDevice.setChannelNames(chnNames);
                    channelDao.updateChannelNames(mDevice.getSN(), chnNames.toArray(new String[chnNames.size()]));
                } catch (Exception e) {
                    // Any failure while building channels falls back to the same single-channel
                    // naming; the updateChannelNames call inside this handler is not itself
                    // guarded.
                    e.printStackTrace();
                    LogHelper.i("blue", "channels Exception", null);
                    ArrayList<String> chnNames = new ArrayList<String>();
                    chnNames.add(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), 1));
                    mDevice.setChannelCount(1);
                    mDevice.setChannelNames(chnNames);
                    channelDao.updateChannelNames(mDevice.getSN(), chnNames.toArray(new String[chnNames.size()]));
                }


                DeviceDao deviceDao = DeviceDao.getInstance(mContext , mLoginUserName);
                // Any existing row for this serial is removed first, so the add below leaves a
                // single row for the device.
                DeviceEntity localDeviceEntity = deviceDao.getDeviceBySN(mDevice.getSN());
                if (localDeviceEntity != null){
                    deviceDao.deleteById(localDeviceEntity.getId());
                }

                // These three values are read before add and written back afterwards, so the
                // entity keeps them whatever add does to its fields.
                String sn = mDevice.getSN();
                String userName = mDevice.getUserName();
                String port = mDevice.getPort();
                deviceDao.add(mDevice);
                // The device is queried again by serial to obtain the ID assigned by add; a null
                // lookup here would throw.
                long deviceID = deviceDao.getDeviceBySN(sn).getId();
                // Both values are offset by 1000000 before storage; for example, ID 5 and type 3
                // become 1000005 and 1000003.
                saveLoginMode(deviceID + 1000000,
                        mDevice.getDeviceType() + 1000000);
                mDevice.setSN(sn);
                mDevice.setUserName(userName);
                mDevice.setPort(port);

                mIsUpdateDevInfo = true;
            } catch (BusinessException e1) {
            }

            // Forced to 20000 even when a BusinessException was swallowed above; in that case
            // mIsUpdateDevInfo stays false, and onPostExecute only reports the result.
            result = 20000;
        }
        return result;
    }

    /**
     * Does nothing when the add-info cache selects safe mode; otherwise it writes the common login
     * type to both the device manager and the login-mode cache under the same ID.
     */
    private void saveLoginMode(long deviceId, int devType) {
        if (!DeviceAddInfoCache.newInstance().getIsToUseSafeMode()) {
            DeviceManager.instance().updateDeviceLoginMode(deviceId, devType, LoginModule.LOGIN_COMMON_TYPE);
            DeviceLoginModeCache.newInstance().add(deviceId, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        //设备信息已更新时，重新加密保存密码并设置设备名
        if (mIsUpdateDevInfo) {

            String encryptPwd;
            //取出256位AES加密的设备密码并解密
            encryptPwd = mDevice.getPassWord();
            // The AES-256 value is decrypted and then re-stored with AesEncrypt under the same
            // token; only the in-memory entity changes, because no DAO call follows here.
            String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(mToken, encryptPwd);

            //将解密之后的密码重新用AES加密后保存
            mDevice.setPassWord(Easy4IpComponentApi.instance().AesEncrypt(mToken, devicePwd));
            // Starts a separate task with the device's serial and current name; its third argument
            // is null.
            new SetDevNameTask(mDevice.getSN(), mDevice.getDeviceName(), null).execute("");
        }
        //将当前数据返回主调界面
        if (mListener != null) {
            // The listener receives 20000 on success, 40108 when another account holds the device,
            // one of the 13xxx codes, or -1.
            mListener.onBindDeviceResult(result);
        }
    }

    public interface OnBindDeviceResultListener {
        public void onBindDeviceResult(int result);
    }


    /**
     * Returns null for null input; otherwise it sets mDevice's ability and builds one
     * ChannelEntity per server channel. On platform 0 or 1, when there are no server channels, it
     * builds synthetic channels from mDevice's channel count instead.
     */
    private List<ChannelEntity> updateAibility(DeviceAddInfo dhDeviceLite, int devicePlatForm) {
        if (dhDeviceLite == null) {
            return null;
        }
        mDevice.setAbility(dhDeviceLite.getAbility());
        List<ChannelEntity> channelList = new ArrayList<ChannelEntity>();

        // Platform 2 trusts only the server's channel list, so an empty list is returned when the
        // server sends none, and no ability default is applied.
        if (devicePlatForm >= 2) {
            if (null != dhDeviceLite.channels && dhDeviceLite.channels.size() > 0) {
                ChannelEntity channel;
                for (int i = 0; i < dhDeviceLite.channels.size(); i++) {
                    channel = new ChannelEntity();
                    channel.setDeviceSN(mDevice.getSN());
                    channel.setNum(dhDeviceLite.channels.get(i).channelId);
                    channel.setAbility(dhDeviceLite.channels.get(i).ability);
                    channelList.add(channel);
                }
            }
        } else {
            if (TextUtils.isEmpty(mDevice.getAbility())) {
                mDevice.setAbility("PTZ,AudioTalk");
            }

            ChannelEntity channel;
            if (null != dhDeviceLite.channels && dhDeviceLite.channels.size() > 0) {
                for (int i = 0; i < dhDeviceLite.channels.size(); i++) {
                    channel = new ChannelEntity();
                    channel.setDeviceSN(mDevice.getSN());
                    channel.setNum(dhDeviceLite.channels.get(i).channelId);
                    channel.setAbility(dhDeviceLite.channels.get(i).ability);
                    channelList.add(channel);
                }
            } else {
                // The count here is the entity's value from before this task set it; for example,
                // a count of 2 yields channels 0 and 1 with "PTZ,AudioTalk", while a count of 0
                // yields an empty list.
                for (int i=0; i<mDevice.getChannelCount(); i++) {
                    channel = new ChannelEntity();
                    channel.setDeviceSN(mDevice.getSN());
                    channel.setNum(i);
                    channel.setAbility("PTZ,AudioTalk");
                    channelList.add(channel);
                }
            }
        }
        return channelList;
    }
}
