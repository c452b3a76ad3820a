/*
 * Builds the camera and talker parameter objects the player needs, and answers device questions
 * from the account's device and channel tables. getPlayParams (live preview), getPBPlayParams and
 * getPBPlayParamsByChannelId (device playback), getCloudPBPlayParams and getFilePlayParams each
 * return a PlayCameraData holding a camera list. The channel-based builders also return one
 * Hashtable of extras per window index, stored under keys such as "device_id", "channel_id",
 * "can_reuse" and "deviceInfo". When the player later hands back a WindowChannelInfo, toWindowInfo
 * reads those same keys to rebuild a WindowInfo, which the ability, shared, online and talker
 * helpers then use. Ids at or above 1000000 take the branch the code marks as cloud devices and
 * are looked up in DeviceDao/ChannelDao with 1000000 subtracted; smaller ids go to
 * ChannelManager/DeviceManager. The class also builds the Bundles that open playback from a push
 * notification.
 */
package com.mm.android.playmodule.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.base.PBPlayParams;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.mvp.preview.PlayModel;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.playmodule.talker.DHHttpTalker;
import com.mm.android.playmodule.talker.DHHttpTalkerParam;
import com.mm.android.playmodule.talker.DirectTalker;
import com.mm.android.playmodule.talker.DirectTalkerParam;
import com.mm.android.playmodule.talker.RTSPExtInfo;
import com.mm.android.playmodule.talker.RTSPTalker;
import com.mm.android.playmodule.talker.RTSPTalkerParam;
import com.mm.db.Messages;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * All members are static and the class declares no fields, so every result comes from the
 * arguments, the DAOs and the providers reached through ProviderFactory at call time.
 */
public class PlayHelper {

    /**
     * 判断某个设备是否能直接取流播放
     */
    public static boolean isDirectPreviewAvailable(WindowChannelInfo windowInfo) {
        // Returns false unless a window with a non-null cameraParam was passed and that camera is
        // a DirectRTCamera; RTSP, HTTP, file and playback cameras are rejected here before any
        // lookup.
        if (windowInfo != null && (windowInfo == null || windowInfo.cameraParam != null)) {
            if (!(windowInfo.cameraParam instanceof DirectRTCamera)) {
                return false;
            }
        } else {
            return false;
        }
        // toWindowInfo copies the "device_id" extra into the WindowInfo as a string, and
        // Integer.valueOf requires it to parse as a decimal integer.
        WindowInfo info = PlayHelper.toWindowInfo(windowInfo);
        int deviceId = Integer.valueOf(info.getDeviceId());

        // Only ids below 1000000 can qualify, and only when the stored channel exists and its
        // previewNo is not -1. For example, device 12 with previewNo 0 gives true, while device
        // 1000012 gives false however its channel is set up.
        if (deviceId < 1000000) {
            Channel channel = PlayHelper.resolveChannel(info);
            return channel != null && channel.getPreviewNo() != -1;
        } else {
            return false;
        }
    }

    /**
     * Returns the Channel already held in the WindowInfo; no database read is made. For ids at or
     * above 1000000 it first requires a non-empty account token and returns null without one, so a
     * cloud window after logout yields null while a local window still yields its channel.
     */
    public static Channel resolveChannel(WindowInfo windowInfo) {
        int deviceId = Integer.parseInt(windowInfo.getDeviceId());
        if (deviceId >= 1000000) {
            //云设备
            if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                return null;
            }
            return windowInfo.getChannel();
        } else {
            return windowInfo.getChannel();
        }
    }

    /**
     * Mirrors resolveChannel for the Device object: the only difference between the two branches
     * is the token check, which makes cloud ids (at or above 1000000) return null when the account
     * token is empty.
     */
    public static Device resolveDevice(WindowInfo windowInfo) {
        int deviceId = Integer.parseInt(windowInfo.getDeviceId());
        if (deviceId >= 1000000) {
            //云设备
            if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                return null;
            }
            return windowInfo.getDevice();
        } else {
            return windowInfo.getDevice();
        }
    }

    /**
     * 判断一个camera是否是来自上云平台设备
     */
    public static boolean isCloudPlatformCamera(Camera camera, Context mContext) {
        // A null camera short-circuits to false before any DAO is opened.
        if (camera == null) {
            return false;
        }
        // Only the four RTSP and HTTP live and playback camera types carry a device serial in
        // their ext info; direct, file and cloud playback cameras fall through to false without a
        // lookup.
        if (camera != null && (camera instanceof RTSPRTCamera
                            || camera instanceof RTSPPBCamera
                            || camera instanceof HttpRTCamera
                            || camera instanceof HttpPBCamera)) {
            // The DeviceDao is obtained from the context and the username returned by
            // getUsername(3); every DAO lookup in this class uses that same pair, so results come
            // from the same per-user table.
            DeviceDao deviceDao = DeviceDao.getInstance(mContext,
                ProviderFactory.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = null;
            if (camera instanceof RTSPPBCamera) {
                RTSPPBCamera rtsppbCamera = (RTSPPBCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        rtsppbCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
            } else if (camera instanceof RTSPRTCamera) {
                RTSPRTCamera rtspRtCamera = (RTSPRTCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        rtspRtCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
            } else if (camera instanceof HttpPBCamera) {
                HttpPBCamera httpPBCamera = (HttpPBCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        httpPBCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
            } else if (camera instanceof HttpRTCamera) {
                HttpRTCamera httpRTCamera = (HttpRTCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        httpRTCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
            }
            // A camera counts as a cloud platform camera only when its device row exists and
            // getDevPlatform() returns exactly 2; a missing row or any other platform value gives
            // false.
            if (deviceEntity != null && deviceEntity.getDevPlatform() == 2) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 判断一个channel是否是来自上云平台设备
     */
    public static boolean isCloudChannel(WindowInfo windowInfo, Context mContext) {
        // A null window gives false without touching the database.
        if (windowInfo == null)
            return false;

        // The device id must parse as an integer, as it does for every id written by the builders
        // below.
        int deviceId = Integer.parseInt(windowInfo.getDeviceId());

        // Ids below 1000000 are never treated as cloud channels here. For an id such as 1000042,
        // the row with id 42 is read.
        if (deviceId >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderFactory.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(deviceId - 1000000);
            // This test accepts any platform value other than 0, which is wider than
            // isCloudPlatformCamera, which accepts only 2; a window can therefore be a cloud
            // channel without being a cloud platform camera.
            if (deviceEntity != null && deviceEntity.getDevPlatform() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断一个设备是否是分享设备
     */
    public static boolean isSharedDevice(WindowInfo windowInfo, Context mContext) {
        // A null window gives false; a non-null window must also carry a WindowChannelInfo,
        // because its cameraParam is read next.
        if (windowInfo == null)
            return false;

        Camera camera = windowInfo.getWindowChannelInfo().cameraParam;

        // Stream cameras, including cloud playback cameras through their M3u ext info, are matched
        // by device serial; direct cameras are handled by the second block below using the numeric
        // device id.
        if (camera != null && (camera instanceof RTSPRTCamera
                            || camera instanceof RTSPPBCamera
                            || camera instanceof HttpRTCamera
                            || camera instanceof HttpPBCamera
                            || camera instanceof CloudPBCamera)) {
            DeviceDao deviceDao = DeviceDao.getInstance(mContext,
                ProviderFactory.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = null;
            if (camera instanceof RTSPPBCamera) {
                RTSPPBCamera rtsppbCamera = (RTSPPBCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        rtsppbCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
            } else if (camera instanceof RTSPRTCamera) {
                RTSPRTCamera rtspRtCamera = (RTSPRTCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        rtspRtCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
            } else if (camera instanceof HttpPBCamera) {
                HttpPBCamera httpPBCamera = (HttpPBCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        httpPBCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
            } else if (camera instanceof HttpRTCamera) {
                HttpRTCamera httpRTCamera = (HttpRTCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        httpRTCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
            } else if (camera instanceof CloudPBCamera) {
                CloudPBCamera cloudPBCamera = (CloudPBCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        cloudPBCamera.getCameraParam().getM3uExtInfo().getDeviceSN());
            }
            // The shared flag is stored as an int, and only the value 1 counts as shared; a
            // missing row gives false.
            if (deviceEntity != null) {
                return deviceEntity.getIsShared() == 1;
            } else {
                return false;
            }
        }

        // Direct live and playback cameras have no serial in their params, so the row is located
        // by the window's device id minus 1000000, for example "1000042" gives row 42.
        if (camera instanceof DirectRTCamera || camera instanceof DirectPBCamera) {
            DeviceDao deviceDao = DeviceDao.getInstance(mContext,
                ProviderFactory.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(
                Integer.parseInt(windowInfo.getDeviceId()) - 1000000);
            if (deviceEntity != null) {
                return deviceEntity.getIsShared() == 1;
            }
        }

        // File cameras, null cameras and direct cameras whose row is missing all end here as not
        // shared.
        return false;
    }

    /**
     * 判断一个通道所属设备是否在线
     */
    public static boolean isDeviceOnline(WindowInfo windowInfo, Context mContext) {
        // A null window gives false; otherwise the window must carry a WindowChannelInfo whose
        // camera decides which lookup is used.
        if (windowInfo == null)
            return false;

        Camera camera = windowInfo.getWindowChannelInfo().cameraParam;

        // Unlike isSharedDevice, cloud playback cameras are not in this list, so they reach the
        // final return false.
        if (camera != null && (camera instanceof RTSPRTCamera
                            || camera instanceof RTSPPBCamera
                            || camera instanceof HttpRTCamera
                            || camera instanceof HttpPBCamera)) {
            DeviceDao deviceDao = DeviceDao.getInstance(mContext,
                ProviderFactory.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = null;
            if (camera instanceof RTSPPBCamera) {
                RTSPPBCamera rtsppbCamera = (RTSPPBCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        rtsppbCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
            } else if (camera instanceof RTSPRTCamera) {
                RTSPRTCamera rtspRtCamera = (RTSPRTCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        rtspRtCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
            } else if (camera instanceof HttpPBCamera) {
                HttpPBCamera httpPBCamera = (HttpPBCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        httpPBCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
            } else if (camera instanceof HttpRTCamera) {
                HttpRTCamera httpRTCamera = (HttpRTCamera) camera;
                deviceEntity = deviceDao.getDeviceBySN(
                        httpRTCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
            }
            if (deviceEntity != null) {
                // The online state is a string compared to "true" ignoring case, so "TRUE" counts
                // as online and null, "false" or any other text counts as offline.
                return "true".equalsIgnoreCase(deviceEntity.getIsOnline());
            } else {
                return false;
            }
        }

        // Direct cameras use the numeric id path with the 1000000 offset removed, the same rule as
        // in isSharedDevice.
        if (camera instanceof DirectRTCamera || camera instanceof DirectPBCamera) {
            DeviceDao deviceDao = DeviceDao.getInstance(mContext,
                ProviderFactory.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(Integer.parseInt(windowInfo.getDeviceId()) -1000000);
            if (deviceEntity != null) {

                return "true".equalsIgnoreCase(deviceEntity.getIsOnline());
            }
        }

        return false;
    }

    /**
     * Always returns a new list, never null: a null or empty input gives an empty list. An element
     * is null wherever toWindowInfo returns null, that is for a null entry or an entry without a
     * camera.
     */
    public static List<WindowInfo> toWindowInfos(List<WindowChannelInfo> windowChannelInfos) {
        List<WindowInfo> windowInfos = new ArrayList<>();
        if (windowChannelInfos != null && windowChannelInfos.size() > 0) {
            for (WindowChannelInfo windowChannelInfo : windowChannelInfos) {
                windowInfos.add(PlayHelper.toWindowInfo(windowChannelInfo));
            }
        }
        return windowInfos;
    }

    /**
     * Rebuilds a WindowInfo from the extras the builders in this class store for each window, so
     * the key names here must stay identical to those written by getPlayParams, getPBPlayParams
     * and getPBPlayParamsByChannelId.
     */
    public static WindowInfo toWindowInfo(WindowChannelInfo windowChannelInfo) {
        // No camera means nothing to classify, so the caller gets null instead of a WindowInfo.
        if (windowChannelInfo == null || windowChannelInfo.cameraParam == null) {
            return null;
        }
        Camera camera = windowChannelInfo.cameraParam;
        WindowInfo windowInfo = new WindowInfo();
        // The four base keys are read only when "device_id" is present; "can_reuse" and
        // "can_opt_talk" are unboxed to boolean, so both must then be present, as every builder
        // here stores them next to "device_id".
        if (windowChannelInfo.getExtandAttributeValue("device_id") != null) {
            windowInfo.setDeviceId(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_id")));
            windowInfo.setChannelId(String.valueOf(windowChannelInfo.getExtandAttributeValue("channel_id")));
            windowInfo.setCanReuse((boolean) windowChannelInfo.getExtandAttributeValue("can_reuse"));
            windowInfo.setCanOptTalk((boolean) windowChannelInfo.getExtandAttributeValue("can_opt_talk"));

            // Device and channel objects are optional; when absent, the WindowInfo keeps whatever
            // its own defaults are.
            if (windowChannelInfo.getExtandAttributeValue("deviceInfo") != null) {
                windowInfo.setDevice((Device) windowChannelInfo.getExtandAttributeValue("deviceInfo"));
            }

            if (windowChannelInfo.getExtandAttributeValue("channelInfo") != null) {
                windowInfo.setChannel((Channel) windowChannelInfo.getExtandAttributeValue("channelInfo"));
            }

            // "start_play_time" and "play_request_id" are written only by getPlayParams, so
            // playback windows skip these two setters.
            if (windowChannelInfo.getExtandAttributeValue("start_play_time") != null) {
                windowInfo.setStartPlayTime((long) windowChannelInfo.getExtandAttributeValue("start_play_time"));
            }

            if (windowChannelInfo.getExtandAttributeValue("play_request_id") != null) {
                windowInfo.setPlayRequestId((String) windowChannelInfo.getExtandAttributeValue("play_request_id"));
            }

            if (windowChannelInfo.getExtandAttributeValue("is_offline_device") != null) {
                windowInfo.setOffline((boolean) windowChannelInfo.getExtandAttributeValue("is_offline_device"));
            }
        }

        // Camera type and channel index are set even when no extras exist. Direct cameras carry no
        // serial in their params, so it comes from the "device_sn" extra through String.valueOf,
        // which yields the text "null" when that extra is missing.
        if (camera instanceof DirectRTCamera || camera instanceof DirectPBCamera) {
            windowInfo.setCameraType(WindowInfo.CameraType.direct);
            if (camera instanceof DirectRTCamera) {
                windowInfo.setIndex(((DirectRTCamera) camera).getCameraParam().getChannelId());
                windowInfo.setDeviceSn(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_sn")));
            } else {
                windowInfo.setIndex(((DirectPBCamera) camera).getCameraParam().getChannelId());
                windowInfo.setDeviceSn(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_sn")));
            }
        } else if (camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera) {
            windowInfo.setCameraType(WindowInfo.CameraType.rtsp);
            if (camera instanceof RTSPRTCamera) {
                windowInfo.setIndex(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getChannelId());
                windowInfo.setDeviceSn(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            } else {
                windowInfo.setIndex(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getChannelId());
                windowInfo.setDeviceSn(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            }
        } else if (camera instanceof HttpRTCamera || camera instanceof HttpPBCamera) {
            windowInfo.setCameraType(WindowInfo.CameraType.http);
            if (camera instanceof HttpRTCamera) {
                windowInfo.setIndex(((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getChannelId());
                windowInfo.setDeviceSn(((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
            } else {
                windowInfo.setIndex(((HttpPBCamera) camera).getCameraParam().getHttpExtInfo().getChannelId());
                windowInfo.setDeviceSn(((HttpPBCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
            }
        } else if (camera instanceof FileCamera) {
            windowInfo.setCameraType(WindowInfo.CameraType.file);
        } else if (camera instanceof CloudPBCamera) {
            windowInfo.setCameraType(WindowInfo.CameraType.cloud);
            windowInfo.setIndex(((CloudPBCamera)camera).getCameraParam().getM3uExtInfo().getChannelId());
            windowInfo.setDeviceSn(((CloudPBCamera) camera).getCameraParam().getM3uExtInfo().getDeviceSN());
        }
        // The source WindowChannelInfo is kept so later helpers such as isSharedDevice,
        // isDeviceOnline and createTalker can reach the running camera.
        windowInfo.setWindowChannelInfo(windowChannelInfo);
        return windowInfo;
    }

    /**
     * 释放设备
     * @param deviceIds 设备id列表
     */
    private static void releaseDevices(List<String> deviceIds) {
        // Each id is handed to the main provider's releaseDevice in list order; getPlayParams
        // passes a list without duplicates, built after all of its cameras exist.
        for (String deviceId : deviceIds) {
            ProviderFactory.getDMSSMainProvider().releaseDevice(deviceId);
        }
    }

    /**
     * Layouts with one, four, nine or sixteen windows, produced by toSpliteMode.
     */
    public enum SpliteMode {
        one, four, nine, sixteen
    }

    /**
     * Maps a window count to a layout: 1, 4, 9 and 16 map to their own values, while any other
     * count, such as 0 or 6, keeps the initial four.
     */
    public static SpliteMode toSpliteMode(int splite) {
        SpliteMode spliteMode = SpliteMode.four;
        switch (splite) {
            case 1:
                spliteMode = SpliteMode.one;
                break;
            case 4:
                spliteMode = SpliteMode.four;
                break;
            case 9:
                spliteMode = SpliteMode.nine;
                break;
            case 16:
                spliteMode = SpliteMode.sixteen;
                break;
        }
        return spliteMode;
    }

    /**
     * Deletes the file when it exists; a missing file is a no-op, and a failed delete is not
     * reported to the caller.
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (!file.delete()) {
                return;
            }
        }
    }

    /**
     * Decodes an image file in two passes, scaling it down when it is large; returns null for a
     * null path or a file whose size cannot be read.
     */
    public static Bitmap decodeSampledBitmap(String filePath) {
        if (null == filePath) return null;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight and does not allocate pixels; a
            // value of -1 means the file could not be read as an image, and null is returned.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            // Calculate inSampleSize
            if (options.outWidth == -1 || options.outHeight == -1) return null;
            // Above 10,485,760 pixels (1024*1024*10) the image is decoded at half width and half
            // height. For example 4000x3000 = 12,000,000 pixels decodes to 2000x1500, while
            // 3000x3000 = 9,000,000 decodes at full size.
            if (options.outWidth * options.outHeight > 1024 * 1024 * 10)
                options.inSampleSize = 2;
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // The second pass must run after inJustDecodeBounds is turned off; otherwise only the
            // bounds are returned again and no pixels are decoded.
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the decode is retried once with fresh options at half size,
            // whatever size the first pass measured.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            // Any other exception is logged and the bitmap obtained so far is returned, which may
            // still be null.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds the Bundle that opens playback for a push message. extra is split on "::" into name,
     * device id, channel number, alarm type and time at positions 0 to 4, so it needs at least
     * five fields and a numeric device id.
     */
    public static Bundle buildPushBundle(Context context, int[] channelNums, String extra) {
        Bundle playbackBundle = new Bundle();
        String[] extras = extra.split("::");
        String deviceName = extras[0];
        String deviceId = extras[1];
        String channelNum = extras[2];

        String time = extras[4];
        int intDeviceId = Integer.parseInt(deviceId);

        int id = -1;
        int index = -1;
        String channelName = null;
        List<Channel> channels = new ArrayList<>();
        // 云设备
        if (intDeviceId >= 1000000) {
            // Cloud ids read the device row with 1000000 removed and then all channel rows for its
            // serial, converted to Channel objects; local ids take the normal channels of that
            // device from ChannelManager.
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(intDeviceId - 1000000);
            ChannelDao channelDao = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
            List<ChannelEntity> channelEntities = channelDao.getChannelListBySN(deviceEntity.getSN());
            for (ChannelEntity channelEntity : channelEntities) {
                channels.add(channelEntity.toChannel());
            }
        } else {
            channels = ChannelManager.instance().getNormalChannelsByDid(intDeviceId);
        }

        // 本地报警通道号越界时取最后一个通道
        if ((extras[3].equals("AlarmLocal")) && (channels.size() - 1) < Integer.valueOf(channelNum).intValue())
            channelNum = "" + (channels.size() - 1);
        // The caller's first channel number takes priority over both the value in extra and the
        // AlarmLocal clamp above. For example, with four channels an AlarmLocal push for channel
        // "6" is first clamped to "3", then replaced by channelNums[0] if one was given.
        if (null != channelNums && channelNums.length > 0) {
            channelNum = String.valueOf(channelNums[0]);
        }
        // channelNum is used as a position in the channel list, not matched against each channel's
        // own number; if the element is null, the bundle keeps id -1 and a null name.
        Channel channel = channels.get(Integer.parseInt(channelNum));
        if (null != channel) {
            id = channel.getId();
            channelName = channel.getName();
        }

        playbackBundle.putInt("channelId", id);
        try {
            // Re-parses the same string that already selected the channel, so "channelNum" in the
            // bundle equals that list position.
            index = Integer.parseInt(channelNum);
            playbackBundle.putInt("channelNum", index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playbackBundle.putString("channelName", channelName);
        playbackBundle.putString("deviceName", deviceName);
        playbackBundle.putBoolean("isPushEvent", true);

        // The push time must match "yyyy-MM-dd HH:mm:ss" under Locale.US; a parse failure is
        // logged and the bundle is returned without any time or playbackType keys.
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
        Date pushDate = null;
        try {
            pushDate = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The playback window starts 15 seconds before the push time and ends recordTimeSpan
        // seconds after it. For example, a push at 10:00:05 with a span of 30 gives 09:59:50 to
        // 10:00:35.
        int recordTimeSpan = PlayHelper.getRecordTimeSpan();
        if (pushDate != null) {
            Date startDate = TimeUtils.addDate(pushDate, Calendar.SECOND, -15);
            Date endDate = TimeUtils.addDate(pushDate, Calendar.SECOND, recordTimeSpan);

            Calendar startTime = TimeUtils.Date2Calendar(startDate);
            Calendar endTime = TimeUtils.Date2Calendar(endDate);
            // Both calendars go through TimeUtils.keepOnDayOf with the push date before any field
            // is read, so the stored hours, minutes and seconds are the adjusted ones.
            TimeUtils.keepOnDayOf(pushDate, startTime, endTime);

            playbackBundle.putInt("year", startTime.get(Calendar.YEAR));
            // Calendar.MONTH counts from zero, so 1 is added to store the month as 1 to 12.
            playbackBundle.putInt("month", startTime.get(Calendar.MONTH)+1);
            playbackBundle.putInt("day", startTime.get(Calendar.DATE));
            playbackBundle.putInt("startHour", startTime.get(Calendar.HOUR_OF_DAY));
            playbackBundle.putInt("startMinute", startTime.get(Calendar.MINUTE));
            playbackBundle.putInt("startSecond", startTime.get(Calendar.SECOND));
            playbackBundle.putInt("endHour", endTime.get(Calendar.HOUR_OF_DAY));
            playbackBundle.putInt("endMinute", endTime.get(Calendar.MINUTE));
            playbackBundle.putInt("endSecond", endTime.get(Calendar.SECOND));
            playbackBundle.putInt("playbackType", -1);
        }
        return playbackBundle;
    }

    /**
     * Fills in the playback keys on the bundle it receives and returns that same object. It
     * expects a serialized Messages under "Message" and an int under "ChannelID".
     */
    public static Bundle buildAlarmPushBundle(Bundle pushBundle) {
        Messages messages = (Messages) pushBundle.getSerializable("Message");

        String deviceName = messages.getDeviceName();
        String dateTime = messages.getAlarmTime();
        int channelID = pushBundle.getInt("ChannelID");
        // When ChannelManager does not know the channel, no keys are added and the bundle comes
        // back unchanged.
        Channel channel = ChannelManager.instance().getChannelByID(channelID);
        if (null != channel) {
            // Unlike buildPushBundle, playbackType is set before the alarm time is parsed, so it
            // is present even when the time cannot be parsed; the marker key here is
            // "isAlarmBoxPushEvent".
            pushBundle.putInt("playbackType", -1);
            pushBundle.putInt("channelId", channelID);
            pushBundle.putInt("channelNum", channel.getNum());
            pushBundle.putString("channelName", channel.getName());
            pushBundle.putString("deviceName", deviceName);
            pushBundle.putBoolean("isAlarmBoxPushEvent", true);

            String pattern = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
            Date pushDate = null;
            try {
                pushDate = simpleDateFormat.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Uses the same window as buildPushBundle: 15 seconds before the alarm time to
            // recordTimeSpan seconds after it, adjusted by keepOnDayOf on the alarm date.
            int recordTimeSpan = PlayHelper.getRecordTimeSpan();
            if (pushDate != null) {
                Date startDate = TimeUtils.addDate(pushDate, Calendar.SECOND, -15);
                Date endDate = TimeUtils.addDate(pushDate, Calendar.SECOND, recordTimeSpan);

                Calendar startTime = TimeUtils.Date2Calendar(startDate);
                Calendar endTime = TimeUtils.Date2Calendar(endDate);
                TimeUtils.keepOnDayOf(pushDate, startTime, endTime);

                pushBundle.putInt("year", startTime.get(Calendar.YEAR));
                pushBundle.putInt("month", startTime.get(Calendar.MONTH)+1);
                pushBundle.putInt("day", startTime.get(Calendar.DATE));
                pushBundle.putInt("startHour", startTime.get(Calendar.HOUR_OF_DAY));
                pushBundle.putInt("startMinute", startTime.get(Calendar.MINUTE));
                pushBundle.putInt("startSecond", startTime.get(Calendar.SECOND));
                pushBundle.putInt("endHour", endTime.get(Calendar.HOUR_OF_DAY));
                pushBundle.putInt("endMinute", endTime.get(Calendar.MINUTE));
                pushBundle.putInt("endSecond", endTime.get(Calendar.SECOND));
            }
        }
        return pushBundle;
    }

    /**
     * Turns the stored record span index into seconds: 0 to 4 give 15, 30, 60, 120 and 300; any
     * other index, such as -1 or 7, gives 15.
     */
    public static int getRecordTimeSpan(){
        int recordTimeSpan = 15;
        int selectedTimeSpan = ProviderFactory.getDMSSLocalDataProvider().getRecordTimeSpanIndex();
        switch (selectedTimeSpan) {
            case 0:
                recordTimeSpan = 15;
                break;
            case 1:
                recordTimeSpan = 30;
                break;
            case 2:
                recordTimeSpan = 60;
                break;
            case 3:
                recordTimeSpan = 120;
                break;
            case 4:
                recordTimeSpan = 300;
                break;
            default:
                recordTimeSpan = 15;
                break;
        }

        return recordTimeSpan;
    }


    /**
     * Rewrites a case-insensitive match of one of three mode names to its canonical casing, for
     * example "dusk to dawn" becomes "Dusk to Dawn"; unknown text and null are returned unchanged.
     */
    public static String normalizeMotionMode(String mode) {
        if ("Manual".equalsIgnoreCase(mode)) {
            mode = "Manual";
        } else if ("Dusk to Dawn".equalsIgnoreCase(mode)) {
            mode = "Dusk to Dawn";
        } else if ("Motion Activation".equalsIgnoreCase(mode)) {
            mode = "Motion Activation";
        }
        return mode;
    }


    public enum PageChangeType {page_trun, page_max, page_resume}
    /**
     * The ordinals are what setSharedLinkMode receives (noShared 0, mainLink 1, subLink 2), so
     * reordering these constants changes the values sent with every HTTP camera and talker.
     */
    public enum ShareOptLinkMode {noShared, mainLink, subLink}
    /**
     * A light ability means SearchLight, or both WhiteLight and Siren. Because hasCameraAbility
     * answers true for any camera that is not an RTSP or HTTP live camera, such cameras always
     * report a light ability here.
     */
    public static boolean hasLightAbility(Context context, Camera camera) {
        boolean needLight = hasCameraAbility(context, camera, "SearchLight");
        boolean hasLight = hasCameraAbility(context, camera, "WhiteLight");
        boolean hasAlarm = hasCameraAbility(context, camera, "Siren");
        return (hasLight && hasAlarm) || needLight;
    }

    /**
     * Same rule as hasLightAbility but read straight from the entity's ability string with
     * substring matching; a null entity or a null ability string gives false.
     */
    public static boolean hasLightAbilityDevice(DeviceEntity deviceEntity) {
        boolean needLight = false;
        boolean hasLight = false;
        boolean hasAlarm = false;
        if (deviceEntity != null && deviceEntity.getAbility() != null) {
            needLight = deviceEntity.getAbility().contains("SearchLight");
            hasLight = deviceEntity.getAbility().contains("WhiteLight");
            hasAlarm = deviceEntity.getAbility().contains("Siren");
        }
        return (hasLight && hasAlarm) || needLight;
    }

    /**
     * 判断camera是否拥有某种能力, 非RTSP/HTTP实时camera默认返回true
     * @param ability 该camera拥有的能力对应的字符串标识
     */
    public static boolean hasCameraAbility(Context context, Camera camera, String ability) {
        // Starts as true so that every camera other than an RTSP or HTTP live camera, including
        // null, reports the ability.
        boolean hasAbility = true;
        DeviceDao deviceDao;
        if (camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera) {
            // For RTSP and HTTP live cameras the answer turns false unless a table lookup finds
            // the ability text.
            hasAbility = false;
            DeviceEntity deviceEntity = null;
            deviceDao = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
            String deviceSN = "";
            int channelId = 0;
            if (camera instanceof RTSPRTCamera) {
                RTSPRTCamera rtspCamera = (RTSPRTCamera)camera;
                deviceSN = rtspCamera.getCameraParam().getRtspExtInfo().getDeviceSN();
                channelId = rtspCamera.getCameraParam().getRtspExtInfo().getChannelId();
                deviceEntity = deviceDao.getDeviceBySN(rtspCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
            } else if (camera instanceof HttpRTCamera) {
                HttpRTCamera httpCamera = (HttpRTCamera)camera;
                deviceSN = httpCamera.getCameraParam().getHttpExtInfo().getDeviceSN();
                channelId = httpCamera.getCameraParam().getHttpExtInfo().getChannelId();
                deviceEntity = deviceDao.getDeviceBySN(httpCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
            }

            // A missing device row leaves false without consulting the channel table; otherwise
            // the device's ability string is checked first and the channel row, found by serial
            // and channel number, only when the device lacks it.
            if (deviceEntity != null) {
                if (deviceEntity.getAbility() != null && deviceEntity.getAbility().contains(ability)) {
                    hasAbility = true;
                }
                else {
                    //设备能力中没有时, 从channel表中获取ability
                    ChannelEntity channelEntity = null;
                    ChannelDao channelDao = ChannelDao.getInstance(context,
                        ProviderFactory.getAccountCustomProvider().getUsername(3));
                    channelEntity = channelDao.getChannelBySNAndNum(deviceSN, channelId);
                    if (channelEntity != null && channelEntity.getAbility() != null
                        && channelEntity.getAbility().contains(ability)) {
                        hasAbility = true;
                    }
                }
            }
        }

        return hasAbility;
    }

    /**
     * 构造camera打开操作句柄时用到的key
     * @param deviceSn
     * @param channelNum
     */
    public static String buildHandleKey(String deviceSn, int channelNum) {
        // Joins serial and channel number with "+", for example ("ABC", 2) gives "ABC+2".
        // getPlayParams, the playback builders and createTalker all build keys this way, and
        // isOptHandleOK matches on them, so the format must stay the same everywhere.
        return deviceSn + "+" + channelNum;
    }

    /**
     * Posts a PlayEvent carrying only the action; whoever subscribes to PlayEvent decides what
     * opens.
     */
    public static void startPlayerActivity(String action) {
        PlayEvent event = new PlayEvent(action);
        event.post();
    }

    /**
     * Same as startPlayerActivity, with the bundle attached as the event's extras before it is
     * posted.
     */
    public static void startPlayerActivityWithBundle(String action, Bundle bundle) {
        PlayEvent event = new PlayEvent(action);
        event.setExtras(bundle);
        event.post();
    }

    public enum WindowMode {ptz, fisheye, focus, recordcut, common}

    public enum TalkMode    {device, channel}
    public enum TalkType    {talk, call}
    public enum WinState    {NORMAL, PROGRESS, REFRESH, REPLAY, PLAYING, NONE, LOCK}
    public enum PlayDeviceType {door, door_cloud, alarmbox, common_push, alarmbox_push, door_push, common, common_cloud, preview_nav}
    public enum PlayMode        {preview, calling, playback, cloud_playback, file}
    public enum ScreenMode  {port, land}
    public enum FlashBtn    {eptz, talk, record}
    public enum VideoType   {dav, mp4, online_dav}
    public enum PlayState   {STATUS_PLAYING, STATUS_STOPED, STATUS_PAUSE, STATUS_REQUESTING, STATUS_FAILED, STATUS_SEEKING}
    public enum FunctionMode{camera, door, alarmbox}

    /**
     * A null entity or null ability string gives false; otherwise either RTSV1 or RTSV2 is enough.
     * getPlayParams uses this to choose HTTP over RTSP for live streams.
     */
    public static boolean supportsRealTimeStream(DeviceEntity deviceEntity) {
        if (deviceEntity == null || deviceEntity.getAbility() == null)
            return false;
        return deviceEntity.hasAbility("RTSV1") || deviceEntity.hasAbility("RTSV2");
    }

    /**
     * A null entity or null ability string gives false; otherwise either TSV1 or TSV2 enables
     * talk, which in getPlayParams also decides canOptTalk.
     */
    public static boolean supportsTalk(DeviceEntity deviceEntity) {
        if (deviceEntity == null || deviceEntity.getAbility() == null)
            return false;
        return deviceEntity.hasAbility("TSV1") || deviceEntity.hasAbility("TSV2");
    }

    /**
     * A null entity or null ability string gives false; only PBSV1 selects the HTTP playback
     * camera in the playback builders.
     */
    public static boolean supportsPlayback(DeviceEntity deviceEntity) {
        if (deviceEntity == null || deviceEntity.getAbility() == null)
            return false;
        return deviceEntity.hasAbility("PBSV1");
    }

    /**
     * True only for device types 5, 8 and 9; the entity must not be null. The playback builders
     * use it to choose HTTP or RTSP playback instead of a direct camera.
     */
    public static boolean isCameraDeviceType(DeviceEntity deviceEntity) {
        if (deviceEntity.getDeviceType() == 5 ||
                deviceEntity.getDeviceType() == 8 || deviceEntity.getDeviceType() == 9) {
            return true;
        }
        return false;
    }

    /**
     * Channels with ids at or above 1000000 take the preview stream from their attached
     * ChannelEntity, others from the channel itself; the channel must not be null.
     */
    public static int getPreviewStreamType(Channel channel) {
        if (channel.getId() >= 1000000) {
            return channel.getChannelEntity().getPreviewStream();
        } else {
            return channel.getPreviewStream();
        }
    }

    /**
     * Builds playback cameras for a list of channel ids, giving consecutive window indexes from
     * winIndex on. It returns null for a null or empty list.
     */
    public static PlayCameraData getPBPlayParamsByChannelId(Context mContext,
                                                            int winIndex,
                                                            List<Integer> channels,
                                                            int startTime,
                                                            int endTime,
                                                            String fileId,
                                                            int recordType,
                                                            int streamType,
                                                            String psk,
                                                            int offsetTime) {
        // The key is logged only as "******" or empty, never in clear text.
        LogHelper.i("pbopt", "PlayHelper.getPBPlayParmsByChannelId, " +
            String.format("winIndex:%d, startTime:%d, endTime:%d, fileName:%s, recordType:%d, streamType:%d, vk:%s",
                winIndex, startTime, endTime, fileId, recordType, streamType,
                TextUtils.isEmpty(psk) ? "" : "******"), null);
        if (channels == null || (channels != null && channels.size() == 0)) {
            return null;
        }
        PlayCameraData playParams = new PlayCameraData();
        List<Camera> cameras = new ArrayList<Camera>();
        // Maps each window index to the extras that toWindowInfo reads back later.
        HashMap<Integer,Hashtable<String,Object> > windowInfo = new HashMap<>();
        Hashtable<String,Object> info;
        Channel channel;
        Device device;
        // Channels without a resolvable device are skipped with continue, which also leaves
        // winIndex unchanged, so the following channel takes that window.
        for (int channelId : channels) {
            String deviceId = "0";
            String sn = "0";
            channel = null;
            device = null;
            if (channelId >= 1000000) {
                ChannelDao channelDao = ChannelDao.getInstance(mContext, ProviderFactory.getAccountCustomProvider().getUsername(3));
                // Cloud channel ids are stored offset by 1000000; for example 1000007 reads
                // channel row 7, and its device is then found by the channel's serial.
                ChannelEntity channelEntity = channelDao.getChannelEntityById(channelId - 1000000);
                if (channelEntity != null) {
                    DeviceDao deviceDao = DeviceDao.getInstance(mContext,
                        ProviderFactory.getAccountCustomProvider().getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                    device = deviceEntity.toDevice();
                    channel = channelEntity.toChannel();

                    // The stored device password is decrypted with AesDecrypt256 using the account
                    // token, and the result is used both in the camera params and in the Device
                    // kept for the window.
                    String dst = Easy4IpComponentApi.instance()
                        .AesDecrypt256(ProviderFactory.getAccountProvider().getToken(), deviceEntity.getPassWord());
                    device.setPassWord(dst);
                    // The stream key is derived from the device serial unless the device has a
                    // non-empty cloud free password, which then replaces it; the psk argument is
                    // not used for these HTTP and RTSP cameras.
                    String cloudPsk = MD5Helper.encryptPsk(channelEntity.getDeviceSN());
                    if (deviceEntity.getCloudFreePwd() != null && !"".equals(deviceEntity.getCloudFreePwd())) {
                        cloudPsk = MD5Helper.encryptPsk(deviceEntity.getCloudFreePwd());
                    }
                    // Camera-type devices that advertise playback (PBSV1) get an HTTP playback
                    // camera, other camera-type devices get RTSP playback, and all remaining
                    // devices get a direct playback camera.
                    if (PlayHelper.isCameraDeviceType(deviceEntity) && PlayHelper.supportsPlayback(deviceEntity)) {
                        HttpPBCameraParam httpParam = new HttpPBCameraParam();
                        httpParam.setHttpURL("");
                        httpParam.setEncrypt(true);
                        httpParam.setPsk(cloudPsk);
                        httpParam.setOffsetTime(offsetTime);
                        httpParam.setSpeed(1);
                        httpParam.setPwd(dst);
                        httpParam.setUserName(deviceEntity.getUserName());
                        httpParam.setSharedLinkMode(ShareOptLinkMode.noShared.ordinal());
                        // The handle key for an HTTP playback camera is always built with the
                        // noShared link mode, so each playback camera opens its own link.
                        httpParam.setHandleKey(PlayHelper.buildHandleKey(deviceEntity.getSN(), channelEntity.getNum()));
                        httpParam.setIsAuth(0);
                        httpParam.setTls(false);
                        HttpExtInfo httpExtInfo = new HttpExtInfo();
                        httpExtInfo.setDeviceSN(deviceEntity.getSN());
                        httpExtInfo.setChannelId(channelEntity.getNum());
                        httpExtInfo.setStreamType(streamType);
                        httpExtInfo.setIsForceMts(false);
                        httpExtInfo.setUseRep(false);
                        // A non-empty fileId makes the camera play that file, and the begin and
                        // end times are then not set; an empty fileId plays by time range.
                        if (TextUtils.isEmpty(fileId)) {
                            httpExtInfo.setBeginTime(startTime);
                            httpExtInfo.setEndTime(endTime);
                        } else {
                            httpExtInfo.setFileId(fileId);
                        }
                        httpParam.setHttpExtInfo(httpExtInfo);
                        HttpPBCamera httpPBCamera = new HttpPBCamera(httpParam);
                        httpPBCamera.setThrowP2PAuthErr(true);
                        cameras.add(httpPBCamera);

                    } else if (PlayHelper.isCameraDeviceType(deviceEntity)) {
                        // The RTSP playback camera gets the same credentials, derived key and
                        // range-or-file choice as the HTTP camera, without a handle key or link
                        // mode.
                        RTSPPBCameraParam rtspParam = new RTSPPBCameraParam();
                        rtspParam.setEncrypt(true);
                        rtspParam.setRtspURL("");
                        rtspParam.setOffsetTime(offsetTime);
                        rtspParam.setSpeed(1);
                        rtspParam.setPwd(dst);
                        rtspParam.setUserName(deviceEntity.getUserName());
                        rtspParam.setPsk(cloudPsk);
                        RtspExtInfo extInfo = new RtspExtInfo();
                        extInfo.setChannelId(channelEntity.getNum());
                        extInfo.setDeviceSN(channelEntity.getDeviceSN());
                        extInfo.setForceMts(false);
                        extInfo.setOpt(true);
                        extInfo.setStreamType(streamType);
                        extInfo.setUseRep(false);
                        if (TextUtils.isEmpty(fileId)) {
                            extInfo.setBeginTime(startTime);
                            extInfo.setEndTime(endTime);
                        } else {
                            extInfo.setFileId(fileId);
                        }
                        rtspParam.setRtspExtInfo(extInfo);
                        RTSPPBCamera pbCamera = new RTSPPBCamera(rtspParam);
                        pbCamera.setThrowP2PAuthErr(true);
                        cameras.add(pbCamera);
                    } else {
                        // Direct playback logs into the device over P2P using the decrypted
                        // password and the serial stored on the device row.
                        DirectPBCameraParam p2pParam = new DirectPBCameraParam();
                        p2pParam.setChannelId(channelEntity.getNum());

                        LoginExtInfo extInfo = new LoginExtInfo();
                        int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                        extInfo.setDeviceType(deviceType);
                        // An empty port string uses LoginModule.DEFAULT_DEV_PORT, and "0" also
                        // falls back to it; any other value goes through Integer.parseInt and must
                        // be numeric.
                        int devPort = LoginModule.DEFAULT_DEV_PORT;
                        String devicePort = deviceEntity.getPort();
                        if (!TextUtils.isEmpty(devicePort)) {
                            devPort = Integer.parseInt(devicePort);
                            if (devPort == 0) {
                                devPort = LoginModule.DEFAULT_DEV_PORT;
                            }
                        }

                        // The login mode cache is keyed by the id with the 1000000 offset added
                        // back, the same id the window extras carry as "device_id".
                        int deviceID = device.getId()+1000000;
                        int loginOpt = DeviceLoginModeCache.newInstance().get(deviceID);
                        LogHelper.d("loginopt", "PlayHelper, PB, tag one, deviceID:"+ deviceID +", mode:"+loginOpt, null);
                        extInfo.setLoginType(loginOpt);
                        extInfo.setPort(devPort);
                        extInfo.setIP("");
                        extInfo.setDeviceSN(deviceEntity.getSN());
                        extInfo.setUserName(deviceEntity.getUserName());
                        extInfo.setPwd(dst);
                        p2pParam.setLoginExtInfo(extInfo);
                        p2pParam.setStreamType(streamType);

                        p2pParam.setStartTime(startTime);
                        p2pParam.setEndTime(endTime);
                        p2pParam.setRecordType(0);
                        // The caller's psk is used only here, for direct cameras; a non-empty
                        // value turns encryption on, and an empty one leaves the camera's
                        // defaults.
                        if (!TextUtils.isEmpty(psk)) {
                            p2pParam.setEncrypt(true);
                            p2pParam.setPsk(psk);
                        }
                        DirectPBCamera directPBCamera = new DirectPBCamera(p2pParam);
                        cameras.add(directPBCamera);
                    }
                    // The window's device id keeps the 1000000 offset so later checks such as
                    // isCloudChannel can tell cloud windows apart.
                    deviceId = String.valueOf(deviceEntity.getId() + 1000000);
                    sn = deviceEntity.getSN();
                }
            } else {
                // Local channels are resolved through the in-memory managers; a missing channel
                // still plays with channel number 0, but a missing device skips the channel.
                channel = ChannelManager.instance().getChannelByID(channelId);
                device = DeviceManager.instance().getDeviceByChannelID(channelId);
                if (null == device) continue;
                DirectPBCameraParam p2pParam = new DirectPBCameraParam();
                if (null == channel) {
                    p2pParam.setChannelId(0);
                } else {
                    p2pParam.setChannelId(channel.getNum());
                }
                LoginExtInfo extInfo = new LoginExtInfo();
                int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int devPort = LoginModule.DEFAULT_DEV_PORT;
                String devicePort = device.getPort();
                if (!TextUtils.isEmpty(devicePort)) {
                    devPort = Integer.parseInt(devicePort);
                    if (devPort == 0) {
                        devPort = LoginModule.DEFAULT_DEV_PORT;
                    }
                }
                String dev = "";
                String ipStr = "";
                if (device != null)
                {
                    dev = device.getIp();
                    // For devices LoginModule treats as IP devices, the login serial field carries
                    // the device id as text, the address goes into the IP field and the type
                    // switches to ip; other devices put the value from getIp() into the serial
                    // field and leave IP empty.
                    if(LoginModule.instance().isIPType(device))
                    {
                        dev = String.valueOf(device.getId());
                        ipStr = device.getIp();
                        deviceType = LoginModule.LoginDevType.ip.ordinal();
                    }
                }

                int deviceID = device.getId();
                int loginOpt = DeviceLoginModeCache.newInstance().get(deviceID);
                LogHelper.d("loginopt", "PlayHelper, PB, tag two, deviceID:"+ deviceID +", mode:"+loginOpt, null);
                extInfo.setLoginType(loginOpt);
                extInfo.setDeviceType(deviceType);
                extInfo.setIP(ipStr);
                extInfo.setDeviceSN(dev);
                extInfo.setPort(devPort);
                extInfo.setUserName(device.getUserName());
                extInfo.setPwd(device.getPassWord());
                p2pParam.setLoginExtInfo(extInfo);
                p2pParam.setStreamType(streamType);
                p2pParam.setStartTime(startTime);
                p2pParam.setEndTime(endTime);
                p2pParam.setRecordType(0);
                if (!TextUtils.isEmpty(psk)) {
                    p2pParam.setEncrypt(true);
                    p2pParam.setPsk(psk);
                }
                DirectPBCamera directPBCamera = new DirectPBCamera(p2pParam);
                cameras.add(directPBCamera);
                // Local windows store the plain device id and the value from getIp() as
                // "device_sn", the serial that toWindowInfo later reads for direct cameras.
                deviceId = String.valueOf(device.getId());
                sn = device.getIp();
            }

            // Playback windows never allow link reuse or talk, and they carry no request id or
            // start time.
            info = new Hashtable<>();
            info.put("channel_id", channelId);
            info.put("device_id", deviceId);
            info.put("device_sn", sn);
            info.put("can_reuse", false);
            info.put("can_opt_talk", false);
            info.put("deviceInfo", device);
            info.put("channelInfo", channel);
            info.put("is_offline_device", false);

            // A later channel given the same window index would replace the earlier entry; this
            // loop increases the index after each stored entry.
            windowInfo.put(winIndex, info);
            winIndex++;
        }

        playParams.setCameras(cameras);

        // 将windows和channel对应的关系填入playParams
        playParams.setWindowInfoMap(windowInfo);

        return playParams;
    }

    public static PlayCameraData getPBPlayParams(PBPlayParams playbackParams) {
        // Same construction as getPBPlayParamsByChannelId, with the settings packed in a
        // PBPlayParams. Direct cameras here play a list of record files instead of a time range.
        LogHelper.i("pbopt", "PlayHelper.getPBPlayParams, begin...", null);
        // A null or empty channel list returns null before any field of the params is changed.
        if (playbackParams.channelIds == null
                || (playbackParams.channelIds != null
                    && playbackParams.channelIds.size() == 0)) {

            return null;
        }

        // recordType is set to 0 on the caller's object itself, so the caller sees this change
        // after the call, and the direct cameras below receive 0.
        playbackParams.recordType = 0;

        PlayCameraData playParams = new PlayCameraData();
        List<Camera> cameras = new ArrayList<Camera>();
        HashMap<Integer,Hashtable<String,Object> > windowInfo = new HashMap<>();
        Hashtable<String,Object> info;
        // Window numbering starts at the caller's winIndex and increases once per stored channel.
        int winIndex = playbackParams.winIndex;
        for (int channelId : playbackParams.channelIds) {
            String deviceId = "0";
            String sn = "0";
            Channel channel = null;
            Device device = null;
            if (channelId >= 1000000) {
                ChannelDao channelDao = ChannelDao.getInstance(playbackParams.context,
                    ProviderFactory.getAccountCustomProvider().getUsername(3));
                ChannelEntity channelEntity = channelDao.getChannelEntityById(channelId - 1000000);
                if (channelEntity != null) {
                    DeviceDao deviceDao = DeviceDao.getInstance(playbackParams.context,
                        ProviderFactory.getAccountCustomProvider().getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                    device = deviceEntity.toDevice();
                    channel = channelEntity.toChannel();

                    String dst = Easy4IpComponentApi.instance()
                            .AesDecrypt256(ProviderFactory.getAccountProvider().getToken(), deviceEntity.getPassWord());
                    device.setPassWord(dst);
                    // Same key rule as the other builder: MD5Helper.encryptPsk on the serial,
                    // replaced by the cloud free password when that is non-empty.
                    String psk = MD5Helper.encryptPsk(channelEntity.getDeviceSN());
                    if (deviceEntity.getCloudFreePwd() != null && !"".equals(deviceEntity.getCloudFreePwd())) {
                        psk = MD5Helper.encryptPsk(deviceEntity.getCloudFreePwd());
                    }
                    // HTTP playback for camera-type devices with PBSV1, RTSP playback for other
                    // camera-type devices, direct file playback otherwise.
                    if (PlayHelper.isCameraDeviceType(deviceEntity) && PlayHelper.supportsPlayback(deviceEntity)) {
                        HttpPBCameraParam httpParam = new HttpPBCameraParam();
                        httpParam.setHttpURL("");
                        httpParam.setEncrypt(true);
                        httpParam.setPsk(psk);
                        httpParam.setOffsetTime(playbackParams.offsetTime);
                        httpParam.setSpeed(1);
                        httpParam.setPwd(dst);
                        httpParam.setUserName(deviceEntity.getUserName());
                        httpParam.setSharedLinkMode(ShareOptLinkMode.noShared.ordinal());
                        httpParam.setHandleKey(PlayHelper.buildHandleKey(deviceEntity.getSN(), channelEntity.getNum()));
                        httpParam.setIsAuth(0);
                        httpParam.setTls(false);
                        HttpExtInfo httpExtInfo = new HttpExtInfo();
                        httpExtInfo.setDeviceSN(deviceEntity.getSN());
                        httpExtInfo.setChannelId(channelEntity.getNum());
                        httpExtInfo.setStreamType(playbackParams.streamType);
                        httpExtInfo.setIsForceMts(false);
                        httpExtInfo.setUseRep(false);
                        if (TextUtils.isEmpty(playbackParams.fileId)) {
                            httpExtInfo.setBeginTime(playbackParams.startTime);
                            httpExtInfo.setEndTime(playbackParams.endTime);
                        } else {
                            httpExtInfo.setFileId(playbackParams.fileId);
                        }
                        httpParam.setHttpExtInfo(httpExtInfo);
                        HttpPBCamera httpPBCamera = new HttpPBCamera(httpParam);
                        httpPBCamera.setThrowP2PAuthErr(true);
                        cameras.add(httpPBCamera);
                    } else if (PlayHelper.isCameraDeviceType(deviceEntity)) {
                        RTSPPBCameraParam rtspParam = new RTSPPBCameraParam();
                        rtspParam.setEncrypt(true);
                        rtspParam.setRtspURL("");
                        rtspParam.setOffsetTime(playbackParams.offsetTime);
                        rtspParam.setSpeed(1);
                        rtspParam.setPwd(dst);
                        rtspParam.setUserName(deviceEntity.getUserName());
                        rtspParam.setPsk(psk);
                        RtspExtInfo extInfo = new RtspExtInfo();
                        extInfo.setChannelId(channelEntity.getNum());
                        extInfo.setDeviceSN(channelEntity.getDeviceSN());
                        extInfo.setForceMts(false);
                        extInfo.setOpt(true);
                        extInfo.setStreamType(playbackParams.streamType);
                        extInfo.setUseRep(false);
                        if (TextUtils.isEmpty(playbackParams.fileId)) {
                            extInfo.setBeginTime(playbackParams.startTime);
                            extInfo.setEndTime(playbackParams.endTime);
                        } else {
                            extInfo.setFileId(playbackParams.fileId);
                        }
                        rtspParam.setRtspExtInfo(extInfo);
                        RTSPPBCamera pbCamera = new RTSPPBCamera(rtspParam);
                        pbCamera.setThrowP2PAuthErr(true);
                        cameras.add(pbCamera);
                    } else {
                        // Direct playback in this method uses the record file list, not the time
                        // range; recordFiles must be non-null whenever a channel reaches this
                        // branch.
                        DirectPBCameraParam p2pParam = new DirectPBCameraParam();
                        p2pParam.setChannelId(channelEntity.getNum());

                        LoginExtInfo extInfo = new LoginExtInfo();
                        int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                        extInfo.setDeviceType(deviceType);
                        int devPort = LoginModule.DEFAULT_DEV_PORT;
                        String devicePort = deviceEntity.getPort();
                        if (!TextUtils.isEmpty(devicePort)) {
                            devPort = Integer.parseInt(devicePort);
                            if (devPort == 0) {
                                devPort = LoginModule.DEFAULT_DEV_PORT;
                            }
                        }

                        int deviceID = device.getId()+1000000;
                        int loginOpt = DeviceLoginModeCache.newInstance().get(deviceID);
                        LogHelper.d("loginopt", "PlayHelper, PB FILE, tag one, deviceID:"+ deviceID +", mode:"+loginOpt, null);
                        extInfo.setLoginType(loginOpt);
                        extInfo.setPort(devPort);
                        extInfo.setIP("");
                        extInfo.setDeviceSN(deviceEntity.getSN());
                        extInfo.setUserName(deviceEntity.getUserName());
                        extInfo.setPwd(dst);
                        p2pParam.setLoginExtInfo(extInfo);
                        p2pParam.setStreamType(playbackParams.streamType);

                        p2pParam.setStartTime(playbackParams.startTime);
                        p2pParam.setEndTime(playbackParams.endTime);
                        // Receives the 0 written into playbackParams.recordType at the start of
                        // this method.
                        p2pParam.setRecordType(playbackParams.recordType);
                        if (!TextUtils.isEmpty(playbackParams.psk)) {
                            p2pParam.setEncrypt(true);
                            p2pParam.setPsk(playbackParams.psk);
                        }
                        // With isPlayBackByTime false, the start and end times set just above
                        // accompany the record file list added below.
                        p2pParam.isPlayBackByTime = false;
                        for (NET_RECORDFILE_INFO net_recordfile_info : playbackParams.recordFiles) {
                            RecordFileInfo recordFileInfo = new RecordFileInfo();
                            // Each NET_RECORDFILE_INFO is copied field by field into a
                            // RecordFileInfo; the name bytes are decoded with the platform default
                            // charset, and start and end times are converted by NetTimeToSecode
                            // and cast to int.
                            recordFileInfo.ch = net_recordfile_info.ch;
                            ///文件长度
                            recordFileInfo.size = net_recordfile_info.size;
                            //录象文件所在磁盘的分区号
                            recordFileInfo.driveNo = net_recordfile_info.driveno;
                            //录象文件起始簇号
                            recordFileInfo.startCluster = net_recordfile_info.startcluster;
                            recordFileInfo.recordFileType = net_recordfile_info.nRecordFileType;
                            //是否为重要录象文件
                            recordFileInfo.importantReCId = net_recordfile_info.bImportantRecID;
                            recordFileInfo.hint = net_recordfile_info.bHint;
                            recordFileInfo.recType = net_recordfile_info.bRecType;
                            //录象文件名称
                            recordFileInfo.fileName = new String(net_recordfile_info.filename);
                            //开始时间
                            recordFileInfo.beginTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info.starttime);
                            //结束时间
                            recordFileInfo.endTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info.endtime);
                            // Files are added in the order of playbackParams.recordFiles, and the
                            // same list is given to every direct channel in this call.
                            p2pParam.addRecordFile(recordFileInfo);
                        }
                        DirectPBCamera directPBCamera = new DirectPBCamera(p2pParam);
                        cameras.add(directPBCamera);
                    }
                    deviceId = String.valueOf(deviceEntity.getId() + 1000000);
                    sn = deviceEntity.getSN();
                }
            } else {
                // Local channels follow the same rules as in getPBPlayParamsByChannelId: channel
                // number 0 if the channel is missing, skip if the device is missing.
                channel = ChannelManager.instance().getChannelByID(channelId);
                device = DeviceManager.instance().getDeviceByChannelID(channelId);
                if (null == device) continue;
                DirectPBCameraParam p2pParam = new DirectPBCameraParam();
                if (null == channel) {
                    p2pParam.setChannelId(0);
                } else {
                    p2pParam.setChannelId(channel.getNum());
                }
                LoginExtInfo extInfo = new LoginExtInfo();
                int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int devPort = LoginModule.DEFAULT_DEV_PORT;
                String devicePort = device.getPort();
                if (!TextUtils.isEmpty(devicePort)) {
                    devPort = Integer.parseInt(devicePort);
                    if (devPort == 0) {
                        devPort = LoginModule.DEFAULT_DEV_PORT;
                    }
                }
                String dev = "";
                String ipStr = "";
                if (device != null)
                {
                    dev = device.getIp();
                    // IP devices send their id as the serial and their address as IP; others send
                    // getIp() as the serial with an empty IP.
                    if(LoginModule.instance().isIPType(device))
                    {
                        dev = String.valueOf(device.getId());
                        ipStr = device.getIp();
                        deviceType = LoginModule.LoginDevType.ip.ordinal();
                    }
                }

                int deviceID = device.getId();
                int loginOpt = DeviceLoginModeCache.newInstance().get(deviceID);
                LogHelper.d("loginopt", "PlayHelper, PB FILE, tag two, deviceID:"+ deviceID +", mode:"+loginOpt, null);
                extInfo.setLoginType(loginOpt);
                extInfo.setDeviceType(deviceType);
                extInfo.setIP(ipStr);
                extInfo.setDeviceSN(dev);
                extInfo.setPort(devPort);
                extInfo.setUserName(device.getUserName());
                extInfo.setPwd(device.getPassWord());
                p2pParam.setLoginExtInfo(extInfo);
                p2pParam.setStreamType(playbackParams.streamType);
                p2pParam.setStartTime(playbackParams.startTime);
                p2pParam.setEndTime(playbackParams.endTime);
                p2pParam.setRecordType(playbackParams.recordType);
                if (!TextUtils.isEmpty(playbackParams.psk)) {
                    p2pParam.setEncrypt(true);
                    p2pParam.setPsk(playbackParams.psk);
                }
                // The local direct camera also plays the shared record file list instead of the
                // time range.
                p2pParam.isPlayBackByTime = false;
                for (NET_RECORDFILE_INFO net_recordfile_info : playbackParams.recordFiles) {
                    RecordFileInfo recordFileInfo = new RecordFileInfo();
                    recordFileInfo.ch = net_recordfile_info.ch;
                    ///文件长度
                    recordFileInfo.size = net_recordfile_info.size;
                    //录象文件所在磁盘的分区号
                    recordFileInfo.driveNo = net_recordfile_info.driveno;
                    //录象文件起始簇号
                    recordFileInfo.startCluster = net_recordfile_info.startcluster;
                    recordFileInfo.recordFileType = net_recordfile_info.nRecordFileType;
                    //是否为重要录象文件
                    recordFileInfo.importantReCId = net_recordfile_info.bImportantRecID;
                    recordFileInfo.hint = net_recordfile_info.bHint;
                    recordFileInfo.recType = net_recordfile_info.bRecType;
                    //录象文件名称
                    recordFileInfo.fileName = new String(net_recordfile_info.filename);
                    //开始时间
                    recordFileInfo.beginTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info.starttime);
                    //结束时间
                    recordFileInfo.endTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info.endtime);
                    p2pParam.addRecordFile(recordFileInfo);
                }
                DirectPBCamera directPBCamera = new DirectPBCamera(p2pParam);
                cameras.add(directPBCamera);
                deviceId = String.valueOf(device.getId());
                sn = device.getIp();
            }

            // Window extras match the other playback builder: no reuse, no talk and no request
            // tracking.
            info = new Hashtable<>();
            info.put("channel_id", channelId);
            info.put("device_id", deviceId);
            info.put("device_sn", sn);
            info.put("can_reuse", false);
            info.put("can_opt_talk", false);
            info.put("deviceInfo", device);
            info.put("channelInfo", channel);
            info.put("is_offline_device", false);

            windowInfo.put(winIndex, info);
            winIndex++;
        }

        // The cameras list holds only the channels that produced a camera, in the order the window
        // indexes were given out.
        playParams.setCameras(cameras);

        // 将windows和channel对应的关系填入playParams
        playParams.setWindowInfoMap(windowInfo);

        return playParams;
    }

    /**
     * Wraps one cloud recording in a single encrypted CloudPBCamera using the caller's key and
     * speed; no window map is set.
     */
    public static PlayCameraData getCloudPBPlayParams(RecordInfo record, String playKey, int speed) {
        PlayCameraData playParams = new PlayCameraData();
        List<Camera> cameras = new ArrayList<Camera>();

        CloudPBCameraParam cloudParam = new CloudPBCameraParam();
        cloudParam.setEncrypt(true);
        cloudParam.setIProtoType(PlayConstants.MAX_COUNT);
        // Playback starts at offset 0 of the recording.
        cloudParam.setStartTime(0);
        cloudParam.setTimeout(50);
        cloudParam.setPsk(playKey);
        cloudParam.setSpeed(speed);
        M3uExtInfo m3uExtInfo = new M3uExtInfo();
        // The record's channel index must be a numeric string, because it is parsed with
        // Integer.parseInt; the record id is passed on as text.
        m3uExtInfo.setChannelId(Integer.parseInt(record.getChannelIndex()));
        m3uExtInfo.setDeviceSN(record.getDeviceSnCode());
        m3uExtInfo.setRecordId(String.valueOf(record.getId()));
        m3uExtInfo.setRecordType(record.getRecordEventType());
        m3uExtInfo.setRegion(record.region);
        m3uExtInfo.setRecordPath(record.getCloudUrl());
        cloudParam.setM3uExtInfo(m3uExtInfo);
        CloudPBCamera cloudPBCamera = new CloudPBCamera(cloudParam);
        cameras.add(cloudPBCamera);
        playParams.setCameras(cameras);
        return playParams;
    }

    /**
     * Builds live preview cameras for the given channels. Window slots come from
     * playController.getWindowIndexByPosition, starting at position winIndex and moving one
     * position per channel. It returns null for a null or empty list.
     */
    public static PlayCameraData getPlayParams(Context context, int winIndex, PlayController playController, List<Integer> channels) {
        if (channels == null || (channels != null && channels.size() == 0)) {
            return null;
        }

        PlayCameraData playParams = new PlayCameraData();

        List<Camera> cameras = new ArrayList<Camera>();
        HashMap<Integer, Hashtable<String, Object>> windowInfo = new HashMap<>();
        Hashtable<String, Object> chInfo;
        Channel channel;
        Device device;
        List<String> needReleaseDeviceIds = new ArrayList<>();
        // Caches Device objects within this call, keyed by serial for cloud channels and by device
        // id text for local channels, so several channels of one device reuse a single lookup and
        // one password decryption.
        HashMap<String, Device> temp_Device = new HashMap<>();

        for (int channelId : channels) {
            boolean canReuse = false;
            boolean canOptTalk = false;
            String deviceId = "0";
            String sn = "0";
            // Each channel gets its own request id and start time; both are reported through
            // onPlayRequest and stored in the window extras so later events can refer to them.
            String requestId = ProviderFactory.getEventCollectionProvider().createRequestId();
            long requestTime = System.currentTimeMillis();
            channel = null;
            device = null;
            boolean isOfflineDeviceInCloudPlatform = false;
            // The slot is resolved from the current position before the channel is built, and the
            // window map is keyed by that slot, not by the raw position.
            int winPosit = playController.getWindowIndexByPosition(winIndex);

            if (channelId >= 1000000) {
                ChannelDao channelDao = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
                ChannelEntity channelEntity = channelDao.getChannelEntityById(channelId - 1000000);
                if (channelEntity != null) {
                    channel = channelEntity.toChannel();
                    String deviceKey = channelEntity.getDeviceSN();
                    // A cached device already holds the decrypted password, so only the first
                    // channel of each serial reads the row and decrypts it.
                    device = temp_Device.get(deviceKey);
                    DeviceEntity deviceEntity = null;
                    String deviceVK = "";
                    if (device != null) {
                        deviceEntity = device.getCloudDevice();
                        deviceVK = device.getPassWord();
                    } else {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
                        deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                        deviceVK = Easy4IpComponentApi.instance()
                                .AesDecrypt256(ProviderFactory.getAccountProvider().getToken(), deviceEntity.getPassWord());
                        device = deviceEntity.toDevice();
                        device.setPassWord(deviceVK);
                        temp_Device.put(deviceEntity.getSN(), device);
                    }

                    // The offline flag is derived from the entity's online string and stored as
                    // "is_offline_device"; the camera is still built for an offline device.
                    isOfflineDeviceInCloudPlatform = isDeviceOffline(deviceEntity);
                    // Platform 2 devices use HTTP or RTSP streaming with talk and link-sharing
                    // flags; every other platform value falls to a direct P2P camera with canReuse
                    // and canOptTalk left false.
                    if (deviceEntity.getDevPlatform() == 2) {
                        boolean streamSupport = supportsRealTimeStream(deviceEntity);
                        boolean talkSupport = supportsTalk(deviceEntity);
                        canOptTalk = talkSupport;
                        // canOptTalk follows talk support alone, while canReuse needs both
                        // real-time stream and talk support; a device with TSV1 but no RTSV gets
                        // talk without reuse.
                        if (streamSupport && talkSupport) {
                            canReuse = true;
                        }
                        String psk = MD5Helper.encryptPsk(channelEntity.getDeviceSN());
                        if (deviceEntity.getCloudFreePwd() != null && !"".equals(deviceEntity.getCloudFreePwd())) {
                            psk = MD5Helper.encryptPsk(deviceEntity.getCloudFreePwd());
                        }
                        // RTSV1 or RTSV2 selects the HTTP live camera, otherwise RTSP live is
                        // used.
                        if (streamSupport) {
                            HttpRTCameraParam httpParam = new HttpRTCameraParam();
                            httpParam.setUserName(deviceEntity.getUserName());
                            httpParam.setPwd(deviceVK);
                            httpParam.setPsk(psk);
                            httpParam.setEncrypt(true);
                            // If the controller already holds a usable handle with this key for
                            // the slot, the camera joins it as a sub link; otherwise it opens a
                            // main link when reuse is allowed, or an unshared link when it is not.
                            if (playController.isOptHandleOK(winPosit, PlayHelper.buildHandleKey(deviceEntity.getSN(), channelEntity.getNum()))) {
                                httpParam.setSharedLinkMode(PlayHelper.ShareOptLinkMode.subLink.ordinal());
                            } else {
                                httpParam.setSharedLinkMode(canReuse ? PlayHelper.ShareOptLinkMode.mainLink.ordinal() : PlayHelper.ShareOptLinkMode.noShared.ordinal());
                            }
                            httpParam.setHandleKey(PlayHelper.buildHandleKey(deviceEntity.getSN(), channelEntity.getNum()));
                            httpParam.setIsAuth(0);
                            httpParam.setTls(false);
                            HttpExtInfo httpExtInfo = new HttpExtInfo();
                            httpExtInfo.setDeviceSN(deviceEntity.getSN());
                            httpExtInfo.setChannelId(channelEntity.getNum());
                            // Stream type 1 is sent when the channel's preview stream equals
                            // PreviewStreamPresenter.mainStreamType, and 0 for any other value.
                            httpExtInfo.setStreamType(PlayHelper.getPreviewStreamType(channel) == PreviewStreamPresenter.mainStreamType ? 1 : 0);
                            httpExtInfo.setUseRep(false);
                            httpExtInfo.setIsForceMts(false);
                            httpParam.setHttpExtInfo(httpExtInfo);
                            httpParam.setRequestId(requestId);
                            // The play request is reported before the camera object is created,
                            // using the same request id and time that the window extras store.
                            ProviderFactory.getEventCollectionProvider().onPlayRequest(requestId, httpParam, "HTTP", requestTime);
                            HttpRTCamera rtCamera = new HttpRTCamera(httpParam);
                            rtCamera.setThrowP2PAuthErr(true);
                            cameras.add(rtCamera);
                        } else {
                            RTSPRTCameraParam rtspParam = new RTSPRTCameraParam();

                            rtspParam.setEncrypt(true);
                            rtspParam.setPwd(deviceVK);
                            rtspParam.setUserName(deviceEntity.getUserName());
                            rtspParam.setPsk(psk);
                            RtspExtInfo extInfo = new RtspExtInfo();
                            extInfo.setChannelId(channelEntity.getNum());
                            extInfo.setDeviceSN(channelEntity.getDeviceSN());
                            extInfo.setForceMts(false);
                            extInfo.setOpt(true);
                            extInfo.setStreamType(PlayHelper.getPreviewStreamType(channel) == PreviewStreamPresenter.mainStreamType ? 1 : 0);
                            extInfo.setUseRep(false);
                            rtspParam.setRtspExtInfo(extInfo);
                            rtspParam.setRequestId(requestId);
                            ProviderFactory.getEventCollectionProvider().onPlayRequest(requestId, rtspParam, "RTSP", requestTime);
                            RTSPRTCamera rtCamera = new RTSPRTCamera(rtspParam);
                            rtCamera.setThrowP2PAuthErr(true);
                            cameras.add(rtCamera);
                        }
                    } else {
                        // Non-platform-2 cloud devices log in directly over P2P with the serial
                        // from the row and the decrypted password.
                        DirectRTCameraParam directParam = new DirectRTCameraParam();
                        directParam.setChannelId(channelEntity.getNum());
                        LoginExtInfo extInfo = new LoginExtInfo();
                        int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                        int devPort = LoginModule.DEFAULT_DEV_PORT;
                        String devicePort = deviceEntity.getPort();
                        if (!TextUtils.isEmpty(devicePort)) {
                            devPort = Integer.parseInt(devicePort);
                            if (devPort == 0) {
                                devPort = LoginModule.DEFAULT_DEV_PORT;
                            }
                        }

                        // The login mode cache key adds the 1000000 offset back to the row id, so
                        // it matches the window's "device_id".
                        int deviceID = deviceEntity.getId()+1000000;
                        int loginOpt = DeviceLoginModeCache.newInstance().get(deviceID);
                        LogHelper.d("loginopt", "PlayHelper, RT, tag one, deviceID:"+ deviceID +", mode:"+loginOpt, null);
                        extInfo.setLoginType(loginOpt);
                        extInfo.setDeviceType(deviceType);
                        extInfo.setIP("");
                        extInfo.setPort(devPort);
                        extInfo.setDeviceSN(deviceEntity.getSN());
                        extInfo.setUserName(deviceEntity.getUserName());
                        extInfo.setPwd(deviceVK);
                        directParam.setLoginExtInfo(extInfo);
                        int previewStream = PlayHelper.getPreviewStreamType(channel);
                        directParam.setStreamType(previewStream == PreviewStreamPresenter.mainStreamType ? 1 : 0);
                        directParam.setRequestId(requestId);
                        ProviderFactory.getEventCollectionProvider().onPlayRequest(requestId, directParam, "P2P", requestTime);
                        DirectRTCamera directRTCamera = new DirectRTCamera(directParam);
                        cameras.add(directRTCamera);
                    }
                    // Cloud windows store the offset id and the row serial; toWindowInfo later
                    // reads these as "device_id" and "device_sn".
                    deviceId = String.valueOf(deviceEntity.getId() + 1000000);
                    sn = deviceEntity.getSN();
                }
            } else {
                // A local channel that cannot be found leaves deviceKey empty, so the device is
                // still looked up by channel id but is not cached.
                channel = ChannelManager.instance().getChannelByID(channelId);
                String deviceKey = "";
                if (channel != null) {
                    deviceKey = String.valueOf(channel.getdId());
                } else {
                    LogHelper.i("playtrace", "play channel is null", null);
                }
                device = temp_Device.get(deviceKey);
                if (device == null) {
                    device = DeviceManager.instance().getDeviceByChannelID(channelId);
                    // Only a non-empty key is cached; a null device stored here under a real key
                    // is looked up again for the next channel of the same device.
                    if (!TextUtils.isEmpty(deviceKey)) {
                        temp_Device.put(deviceKey, device);
                    }
                }

                // Channels without a device are logged and skipped, which leaves winIndex
                // unchanged, so the next channel takes the same position.
                if (null == device) {
                    LogHelper.i("playtrace", "play device is null", null);
                    continue;
                }
                DirectRTCameraParam directParam = new DirectRTCameraParam();
                LoginExtInfo extInfo = new LoginExtInfo();
                int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int devPort = LoginModule.DEFAULT_DEV_PORT;
                String devicePort = device.getPort();
                if (!TextUtils.isEmpty(devicePort)) {
                    devPort = Integer.parseInt(devicePort);
                    if (devPort == 0) {
                        devPort = LoginModule.DEFAULT_DEV_PORT;
                    }
                }
                String dev = "";
                String ipStr = "";
                if (device != null) {
                    dev = device.getIp();
                    // IP devices send their id as the serial and their address as IP with type ip;
                    // others send getIp() as the serial.
                    if (LoginModule.instance().isIPType(device)) {
                        dev = String.valueOf(device.getId());
                        ipStr = device.getIp();
                        deviceType = LoginModule.LoginDevType.ip.ordinal();
                    }
                }

                int deviceID = device.getId();
                int loginOpt = DeviceLoginModeCache.newInstance().get(deviceID);
                LogHelper.d("loginopt", "PlayHelper, RT, tag two, deviceID:"+ deviceID +", mode:"+loginOpt, null);
                extInfo.setLoginType(loginOpt);
                extInfo.setDeviceType(deviceType);
                extInfo.setIP(ipStr);
                extInfo.setDeviceSN(dev);
                extInfo.setPort(devPort);
                extInfo.setPwd(device.getPassWord());
                extInfo.setUserName(device.getUserName());
                // Local direct cameras also carry the TCP relay setting cached for their device
                // id; the cloud direct branch above does not set it.
                extInfo.setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
                directParam.setLoginExtInfo(extInfo);
                if (channel != null) {
                    // A negative channel number selects stream type 5 with channel id (-num - 1) *
                    // 4 when previewNo is 4, and stream type 8 with (-num - 1) * 16 otherwise. For
                    // example num -2 gives channel 4 with previewNo 4, or 16 otherwise.
                    if (channel.getNum() < 0) {
                        if (channel.getPreviewNo() == 4) {
                            directParam.setStreamType(5);
                            directParam.setChannelId((-channel.getNum() - 1) * 4);
                        } else {
                            directParam.setStreamType(8);
                            directParam.setChannelId((-channel.getNum() - 1) * 16);
                        }
                    } else {
                        int previewStream = PlayHelper.getPreviewStreamType(channel);
                        // For local channels, 2 is added to the preview value before it is
                        // compared with mainStreamType, while the cloud branches compare the raw
                        // value.
                        directParam.setStreamType(previewStream + 2 == PreviewStreamPresenter.mainStreamType ? 1 : 0);
                        directParam.setChannelId(channel.getNum());
                    }
                } else {
                    // Without a channel the device's preview type decides the stream with the same
                    // +2 rule, and channel 0 is played.
                    int streamType = device.getPreviewType();
                    directParam.setStreamType(streamType + 2 == PreviewStreamPresenter.mainStreamType ? 1 : 0);
                    directParam.setChannelId(0);
                }
                directParam.setRequestId(requestId);
                ProviderFactory.getEventCollectionProvider().onPlayRequest(requestId, directParam, "P2P", requestTime);

                DirectRTCamera directRTCamera = new DirectRTCamera(directParam);
                cameras.add(directRTCamera);
                deviceId = String.valueOf(device.getId());
                sn = device.getIp();
            }

            chInfo = new Hashtable<>();
            chInfo.put("channel_id", channelId);
            chInfo.put("device_id", deviceId);
            chInfo.put("device_sn", sn);
            chInfo.put("can_reuse", canReuse);
            chInfo.put("can_opt_talk", canOptTalk);
            chInfo.put("deviceInfo", device);
            chInfo.put("channelInfo", channel);
            chInfo.put("start_play_time", requestTime);
            chInfo.put("play_request_id", requestId);
            chInfo.put("is_offline_device", isOfflineDeviceInCloudPlatform);

            // Extras are keyed by the resolved slot; winIndex then moves to the next position.
            windowInfo.put(winPosit, chInfo);
            winIndex++;

            // Each distinct device id is collected once; several channels of one device add a
            // single entry.
            if (!needReleaseDeviceIds.contains(deviceId)) {
                needReleaseDeviceIds.add(deviceId);
            }

        }
        // releaseDevices runs after every camera has been built and before the result is returned.
        PlayHelper.releaseDevices(needReleaseDeviceIds);


        playParams.setCameras(cameras);
        // 将windows和channel对应的关系填入playParams
        playParams.setWindowInfoMap(windowInfo);

        return playParams;
    }

    /**
     * Plays a local file without encryption, with an empty key and the given file type; no window
     * map is set.
     */
    public static PlayCameraData getFilePlayParams(String fileName, int fileType) {
        PlayCameraData playParams = new PlayCameraData();

        List<Camera> cameras = new ArrayList<Camera>();

        FileCameraParam fileParam = new FileCameraParam();
        fileParam.setFilePath(fileName);
        fileParam.setFileType(fileType);
        fileParam.setEncrypt(false);
        fileParam.setPsk("");
        FileCamera fileCamera = new FileCamera(fileParam);
        cameras.add(fileCamera);

        playParams.setCameras(cameras);

        return playParams;
    }


    /**
     * Creates a talker for the camera shown in a window: RTSP or HTTP talkers for RTSP or HTTP
     * live cameras, a direct talker for direct live cameras, and null for any other camera. The
     * window must carry a WindowChannelInfo.
     */
    public static BaseTalker createTalker(Context ctx, WindowInfo windowInfo, TalkMode talkMode, TalkType talkType, boolean isSub) {
        BaseTalker talker = null;
        WindowChannelInfo windowChannelInfo = windowInfo.getWindowChannelInfo();
        Camera camera = windowChannelInfo.cameraParam;

        // A new request id and start time are written to preferences as "talk_request_id" and
        // "talk_start_time" before the camera type is checked, so they are replaced even when null
        // is returned.
        String requestId = ProviderFactory.getEventCollectionProvider().createRequestId();
        long requestTime = System.currentTimeMillis();
        PreferencesHelper.getInstance(ctx).set("talk_request_id", requestId);
        PreferencesHelper.getInstance(ctx).set("talk_start_time", requestTime);

        if (camera instanceof RTSPRTCamera
                || camera instanceof HttpRTCamera) {
            DeviceEntity deviceEntity = null;
            DeviceDao deviceDao = DeviceDao.getInstance(ctx, ProviderFactory.getAccountCustomProvider().getUsername(3));
            // The device row is found by the window's serial; a missing row still yields a talker,
            // which then takes the RTSP path with subtype 0.
            deviceEntity = deviceDao.getDeviceBySN(windowInfo.getDeviceSn());

            String deviceSN = "";
            int channelId = 0;
            String userName = "";
            String psk = "";
            String pwd = "";

            if (camera instanceof RTSPRTCamera) {
                RTSPRTCamera rtspCamera = (RTSPRTCamera)camera;
                channelId = rtspCamera.getCameraParam().getRtspExtInfo().getChannelId();
                deviceSN = rtspCamera.getCameraParam().getRtspExtInfo().getDeviceSN();
                userName = rtspCamera.getCameraParam().getUserName();
                pwd = rtspCamera.getCameraParam().getPwd();
                psk = rtspCamera.getCameraParam().getPsk();
            } else  {
                HttpRTCamera httpCamera = (HttpRTCamera)camera;
                channelId = httpCamera.getCameraParam().getHttpExtInfo().getChannelId();
                deviceSN = httpCamera.getCameraParam().getHttpExtInfo().getDeviceSN();
                userName = httpCamera.getCameraParam().getUserName();
                pwd = httpCamera.getCameraParam().getPwd();
                psk = httpCamera.getCameraParam().getPsk();
            }

            RTSPExtInfo extInfo = new RTSPExtInfo();
            // Device talk always uses channel 0, while channel talk uses the camera's channel.
            extInfo.setChannelId(talkMode == TalkMode.device ? 0 : channelId);
            extInfo.setForceMts(false);
            // Subtype 5 is sent when the device row reports more than one channel, else 0; this
            // also sets the last flag given to onTalkRequest.
            int subType = (deviceEntity != null && deviceEntity.getChannelCount() > 1) ? 5 : 0;
            extInfo.setSubtype(subType);
            extInfo.setDeviceSN(deviceSN);
            extInfo.setDeviceType(talkMode.name());
            extInfo.setTalkType(talkType.name());
            // The HTTP talker needs both a platform 2 device and a window whose "can_opt_talk" was
            // true; any other case uses the RTSP talker with the same credentials and ext info.
            if (deviceEntity != null && deviceEntity.getDevPlatform() == 2
                    && windowInfo.isCanOptTalk()) {
                DHHttpTalkerParam httpParam = new DHHttpTalkerParam();
                httpParam.setUserName(userName);
                httpParam.setPwd(pwd);
                httpParam.setPsk(psk);
                httpParam.setEncrypt(true);
                // A sub talker joins an existing link as subLink; otherwise the window's can_reuse
                // flag picks mainLink or noShared, as getPlayParams did for the matching camera.
                if (isSub) {
                    httpParam.setSharedLinkMode(ShareOptLinkMode.subLink.ordinal());
                } else {
                    httpParam.setSharedLinkMode(windowInfo.isCanReuse() ? ShareOptLinkMode.mainLink.ordinal() : ShareOptLinkMode.noShared.ordinal());
                }
                // The key built from the window's serial and index equals the one getPlayParams
                // gave the live HTTP camera, which lets the talker share that camera's handle.
                httpParam.setHandleKey(PlayHelper.buildHandleKey(windowInfo.getDeviceSn(), windowInfo.getIndex()));
                httpParam.setIsAuth(0);
                httpParam.setTls(false);
                httpParam.setHttpExtInfo(extInfo);
                httpParam.setRequestId(requestId);
                ProviderFactory.getEventCollectionProvider().onTalkRequest(requestId, httpParam, "HTTP", requestTime, isSub, talkMode.name(), talkType.name(), subType == 5 ? true : false);
                talker = new DHHttpTalker(httpParam);
            } else {
                RTSPTalkerParam param = new RTSPTalkerParam();

                param.setEncrypt(true);
                param.setPsk(psk);
                param.setPwd(pwd);
                param.setUserName(userName);
                param.setRtspExtInfo(extInfo);
                param.setRequestId(requestId);
                ProviderFactory.getEventCollectionProvider().onTalkRequest(requestId, param, "RTSP", requestTime, isSub, talkMode.name(), talkType.name(), subType == 5 ? true : false);
                talker = new RTSPTalker(param);
            }
        } else if (camera instanceof DirectRTCamera) {
            // The direct talker reuses the live camera's login handle and channel and sets
            // setAutoDecideParam to false.
            DirectTalkerParam param = new DirectTalkerParam();
            param.setTalkWithChannel(talkMode.equals(TalkMode.channel));
            param.setAutoDecideParam(false);
            DirectRTCamera rtCamera = (DirectRTCamera)camera;
            param.setLoginHandle(rtCamera.getCameraParam().getLoginHandle());
            param.setChannelId(rtCamera.getCameraParam().getChannelId());

            LoginExtInfo extInfo = new LoginExtInfo();
            // The device is fetched from DeviceManager by the window's numeric device id and must
            // exist, since its port, address and id are read next.
            Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(windowInfo.getDeviceId()));
            int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
            int devPort = LoginModule.DEFAULT_DEV_PORT;
            String devicePort = device.getPort();
            if (!TextUtils.isEmpty(devicePort)) {
                devPort = Integer.parseInt(devicePort);
                if (devPort == 0) {
                    devPort = LoginModule.DEFAULT_DEV_PORT;
                }
            }
            String dev = device.getIp();
            String ipStr = "";
            // IP devices send their id as the serial and their address as IP with type ip; others
            // send getIp() as the serial.
            if (LoginModule.instance().isIPType(device))
            {
                dev = String.valueOf(device.getId());
                ipStr = device.getIp();
                deviceType = LoginModule.LoginDevType.ip.ordinal();
            }

            int deviceID = device.getId();
            int loginOpt = DeviceLoginModeCache.newInstance().get(deviceID);
            LogHelper.d("loginopt", "PlayHelper, TK, tag one, deviceID:"+ deviceID +", mode:"+loginOpt, null);
            extInfo.setLoginType(loginOpt);
            extInfo.setDeviceType(deviceType);
            extInfo.setIP(ipStr);
            extInfo.setDeviceSN(dev);
            extInfo.setPort(devPort);
            // User and password come from the running camera's login ext info instead of the
            // Device record, so the talker logs in with the same credentials as the stream.
            extInfo.setPwd(rtCamera.getCameraParam().getLoginExtInfo().getPwd());
            extInfo.setUserName(rtCamera.getCameraParam().getLoginExtInfo().getUserName());
            extInfo.setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
            param.setLoginExtInfo(extInfo);
            param.setRequestId(requestId);
            // The multi-channel flag reported here comes from the local Device's channel count
            // being above 1.
            ProviderFactory.getEventCollectionProvider().onTalkRequest(requestId, param, "P2P", requestTime, isSub, talkMode.name(), talkType.name(), device.getChannelCount() > 1 ? true : false);
            talker = new DirectTalker(param);
        }

        return talker;
    }

    public static BaseTalker createTalkerByDeviceId(int deviceId, TalkMode talkMode, TalkType talkType, PlayModel playModel) {
        BaseTalker talker = null;

        // As in createTalker, the request id and start time are saved to preferences before any
        // branch, using the app context from the provider.
        String requestId = ProviderFactory.getEventCollectionProvider().createRequestId();
        long requestTime = System.currentTimeMillis();
        PreferencesHelper.getInstance(ProviderFactory.getAppProvider().getContext()).set("talk_request_id", requestId);
        PreferencesHelper.getInstance(ProviderFactory.getAppProvider().getContext()).set("talk_start_time", requestTime);
        DeviceEntity deviceEntity = null;
        Device device = null;
        // Cloud ids are resolved through the play model with 1000000 removed; a missing row
        // returns null before any talker is built.
        if (deviceId >= 1000000) {
            deviceEntity = playModel.getDeviceById2(deviceId - 1000000);
            if (deviceEntity == null) {
                return talker;
            }
            // Platform 2 devices talk over RTSP on channel 0 with a key from the serial or cloud
            // free password and the decrypted password, and return at once.
            if (deviceEntity.getDevPlatform() == 2) {
                RTSPTalkerParam param = new RTSPTalkerParam();
                param.setEncrypt(true);
                String psk = MD5Helper.encryptPsk(deviceEntity.getSN());
                if (deviceEntity.getCloudFreePwd() != null && !"".equals(deviceEntity.getCloudFreePwd())) {
                    psk = MD5Helper.encryptPsk(deviceEntity.getCloudFreePwd());
                }
                param.setPsk(psk);

                RTSPExtInfo extInfo = new RTSPExtInfo();
                extInfo.setChannelId(0);
                extInfo.setForceMts(false);
                extInfo.setDeviceSN(deviceEntity.getSN());
                extInfo.setDeviceType(talkMode.name());
                // Subtype 5 is sent when the device reports more than one channel, else 0.
                int subType = (deviceEntity != null && deviceEntity.getChannelCount() > 1) ? 5 : 0;
                extInfo.setSubtype(subType);
                extInfo.setTalkType(talkType.name());
                param.setRtspExtInfo(extInfo);
                param.setPwd(Easy4IpComponentApi.instance()
                        .AesDecrypt256(ProviderFactory.getAccountProvider().getToken(), deviceEntity.getPassWord()));
                param.setUserName(deviceEntity.getUserName());
                param.setRequestId(requestId);
                ProviderFactory.getEventCollectionProvider()
                        .onTalkRequest(requestId, param, "RTSP", requestTime, false, talkMode.name(), talkType.name(), subType == 5 ? true : false);

                talker = new RTSPTalker(param);
                return talker;
            }
            // Other cloud devices are converted to a Device and have their password decrypted with
            // the account token so the direct login below can use it.
            device = deviceEntity.toDevice();
            device.setPassWord(Easy4IpComponentApi.instance()
                    .AesDecrypt256(ProviderFactory.getAccountProvider().getToken(), device.getPassWord()));
        } else {
            // Local devices come from the play model and must be non-null, because the direct
            // talker below reads their port, address and id.
            device = playModel.getLocalDeviceById(deviceId);
        }

        DirectTalkerParam param = new DirectTalkerParam();
        param.setTalkWithChannel(talkMode.equals(TalkMode.channel));
        param.setAutoDecideParam(false);
        // Talk by device id always targets channel 0 and sets no login handle, unlike
        // createTalker, which reuses the running camera's handle.
        param.setChannelId(0);
        LoginExtInfo extInfo = new LoginExtInfo();

        int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
        int devPort = LoginModule.DEFAULT_DEV_PORT;
        // An empty port or "0" falls back to LoginModule.DEFAULT_DEV_PORT; any other value must be
        // numeric.
        String devicePort = device.getPort();
        if (!TextUtils.isEmpty(devicePort)) {
            devPort = Integer.parseInt(devicePort);
            if (devPort == 0) {
                devPort = LoginModule.DEFAULT_DEV_PORT;
            }
        }
        String dev = device.getIp();
        String ipStr = "";
        if (LoginModule.instance().isIPType(device))
        {
            dev = String.valueOf(device.getId());
            ipStr = device.getIp();
            deviceType = LoginModule.LoginDevType.ip.ordinal();
        }

        int deviceID = device.getId();
        int loginOpt = DeviceLoginModeCache.newInstance().get(deviceID);
        LogHelper.d("loginopt", "PlayHelper, TK, tag two, deviceID:"+ deviceID +", mode:"+loginOpt, null);
        extInfo.setLoginType(loginOpt);
        extInfo.setDeviceType(deviceType);
        extInfo.setIP(ipStr);
        extInfo.setDeviceSN(dev);
        extInfo.setPort(devPort);
        extInfo.setPwd(device.getPassWord());
        extInfo.setUserName(device.getUserName());
        // The TCP relay setting is looked up by the Device's id; for cloud devices this is the id
        // that toDevice produced.
        extInfo.setIsTcpRelay(TcpRelayCache.newInstance()
                .getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
        param.setLoginExtInfo(extInfo);
        param.setRequestId(requestId);
        ProviderFactory.getEventCollectionProvider()
                .onTalkRequest(requestId, param, "P2P", requestTime, false, talkMode.name(), talkType.name(), device.getChannelCount() > 1 ? true : false);

        talker = new DirectTalker(param);
        return talker;
    }

    /**
     * 构造通道封面截图的本地保存路径
     */
    public static String buildSnapshotPath(String sn, int channelNum, boolean isLocalDev) {
        // Only local devices prefix the file name with the account username; cloud covers use the
        // bare name.
        String userName = "";
        if (isLocalDev) {
            userName = ProviderFactory.getAccountCustomProvider().getUsername(3);
        }

        // The name joins the MD5Helper.encode of the serial, the channel number and 1 for local or
        // 0 for cloud, for example user "u", channel 3, local gives "u_<hash>_3_1.jpg" under
        // snapshot/cover on the SD card path.
        String fileName = MD5Helper.encode(sn)+"_"+channelNum+"_"+(isLocalDev?1:0);

        if (!TextUtils.isEmpty(userName)) {
            fileName = (userName + '_' + fileName);
        }
        fileName = SDCardUtil.getSDCardPath() + File.separator + "snapshot/cover/" + fileName + ".jpg";
        return fileName;
    }

    /**
     * Maps a record type code to its label and code: -1 all, 0 normal, 1 alarm, 2 motion, 3 smart;
     * any other code falls back to "all" with -1.
     */
    public static PBRecordType getPBRecordType(Context context, int recordType) {
        PBRecordType type = new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_all), -1);
        switch (recordType) {
            case -1:    //全部
                type = new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_all), -1);
                break;
            case 0:     //普通录像
                type = new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_normal), 0);
                break;
            case 1:    //外部报警
                type = new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_alarm), 1);
                break;
            case 2:   //移动侦测
                type = new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_motion), 2);
                break;
            case 3:   //智能录像
                type = new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_smart), 3);
                break;
        }

        return type;
    }

    /**
     * Only devices flagged isFromCloud are checked, using their attached cloud entity; local
     * devices and a null window are never reported offline.
     */
    public static boolean isCloudDeviceOffline(WindowInfo windowInfo) {
        if (windowInfo == null) return false;
        if (windowInfo.getDevice() != null && windowInfo.getDevice().isFromCloud()) {
            return isDeviceOffline(windowInfo.getDevice().getCloudDevice());
        }
        return false;
    }

    /**
     * A null entity counts as not offline; otherwise the device is offline unless its online
     * string equals "true" ignoring case, so null, "false" or "1" all count as offline.
     */
    public static boolean isDeviceOffline(DeviceEntity deviceEntity) {
        boolean isOfflineDevice = false;
        if (deviceEntity == null) return isOfflineDevice;
        isOfflineDevice = !"true".equalsIgnoreCase(deviceEntity.getIsOnline());
        return isOfflineDevice;
    }
}
