/*
 * Keeps one app-wide instance that wraps the shared encode manager and holds two clones of a
 * channel's encode config. currentConfig is the last config that loaded successfully, and
 * backupConfig is the working copy. Codec, resolution and frame-rate edits go only into
 * backupConfig, which is then sent in a capability query. The answer comes back through
 * onEncodeInfo or onEncodeInfoList, which either replaces both copies or resets backupConfig from
 * currentConfig. Setters need a successful load first, because they dereference the stored configs
 * without checks.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.encode.EncodeUtils;
import com.mm.buss.cctv.encode.ResolutionTable;

import java.util.ArrayList;

public class EncodeConfigManager implements com.mm.buss.cctv.encode.EncodeConfigManager.EncodeListener {
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still produce
     * a single object.
     */
    private static EncodeConfigManager instance;

    private EncodeConfigListener listener;

    /**
     * Working copy sent with each capability query; a failed query overwrites it with a clone of
     * currentConfig, dropping codec, resolution and frame-rate edits.
     */
    private CFG_ENCODE_INFO backupConfig;

    /**
     * Last config returned with errorId 0; this is what the listener receives, and it stays null
     * until the first successful load.
     */
    private CFG_ENCODE_INFO currentConfig;

    private EncodeCapabilities capabilities;

    /**
     * Stored only on success; setResolution reads its videoStandar field, so it must be set before
     * that call.
     */
    private VideoStandar videoStandard;

    private EncodeConfigManager() {
        // The shared manager reports to this single instance from now on. clear() does not undo
        // this, so later callbacks only reach the null-listener checks and are dropped.
        com.mm.buss.cctv.encode.EncodeConfigManager.getInstance().setListener(this);
    }

    public synchronized static EncodeConfigManager getInstance() {
        if (null == instance) {
            instance = new EncodeConfigManager();
        }
        return instance;
    }

    /**
     * After this, setters throw until a new load succeeds, and callbacks are ignored until
     * setListener is called again.
     */
    public void clear() {
        currentConfig = null;
        backupConfig = null;
        capabilities = null;
        videoStandard = null;
        listener = null;
    }

    public void setListener(EncodeConfigListener listener) {
        this.listener = listener;
    }

    public CFG_ENCODE_INFO getCurrentConfig() {
        return currentConfig;
    }

    public EncodeCapabilities getCapabilities() {
        return capabilities;
    }

    /**
     * Only starts the request; the result arrives later through one of the callbacks below, not as
     * a return value.
     */
    public void queryConfig(Device device, int channelId) {
        com.mm.buss.cctv.encode.EncodeConfigManager.getInstance().getEncodeConfig(device, channelId);
    }

    /**
     * Only calls getFullEncodeConfig on the shared manager; nothing is sent from here, and the
     * outcome comes back through a callback.
     */
    public void saveConfig(Device device, int channelId) {
        com.mm.buss.cctv.encode.EncodeConfigManager.getInstance().getFullEncodeConfig(device,channelId);
    }

    /**
     * Sends the encodeInfo the caller passes, such as getCurrentConfig(), together with the title;
     * the stored copies are not changed.
     */
    public void sendConfig(Device device, int channelId, String cameraName, CFG_ENCODE_INFO encodeInfo) {
        com.mm.buss.cctv.encode.EncodeConfigManager.getInstance().setChannelTitle(device, channelId, encodeInfo, cameraName);
    }


    public void setVideoCodec(Device device, int channelId, boolean isMainEncode, String codecName) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainEncode, backupConfig);
        // First pass stores the index of codecName in compressionNames. If the name also matches
        // an H.264 profile, the second pass overrides it with compression 7 and profile index+1;
        // for example, the profile at index 2 gives emProfile 3. A name in neither list leaves the
        // format untouched, but the query still runs.
        for (int i = 0; i < EncodeUtils.compressionNames.length; i++) {
            if (EncodeUtils.compressionNames[i].equals(codecName)) {
                videoFormat.emCompression = i;
                break;
            }
        }
        for (int i = 0; i < EncodeUtils.h264ProfileNames.length; i++) {
            if (EncodeUtils.h264ProfileNames[i].equals(codecName)) {
                videoFormat.emCompression = 7;
                videoFormat.abProfile = true;
                videoFormat.emProfile = i + 1;
                break;
            }
        }
        // On success, the returned config replaces both copies; on failure, this edit is lost when
        // backupConfig is reset.
        com.mm.buss.cctv.encode.EncodeConfigManager.getInstance().getEncodeCapabilities(device, channelId, backupConfig);
    }

    public void setResolution(Device device, int channelId, boolean isMainEncode, String resolutionName) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainEncode, backupConfig);
        // Returns {width, height} for the name under the stored standard; element 0 becomes nWidth
        // and element 1 becomes nHeight.
        int[] widthAndHeightArray = ResolutionTable.getResolutionSize(resolutionName, videoStandard.videoStandar);
        videoFormat.nWidth = widthAndHeightArray[0];
        videoFormat.nHeight = widthAndHeightArray[1];
        com.mm.buss.cctv.encode.EncodeConfigManager.getInstance().getEncodeCapabilities(device, channelId, backupConfig);
    }

    public void setFrameRate(Device device, int channelId, boolean isMainEncode, int frameRate) {
        // Same edit-then-query path as codec and resolution, so a rejected frame rate is rolled
        // back with the rest of backupConfig.
        getVideoFormat(isMainEncode, backupConfig).nFrameRate = frameRate;
        com.mm.buss.cctv.encode.EncodeConfigManager.getInstance().getEncodeCapabilities(device, channelId, backupConfig);
    }

    /**
     * Bit rate, enable flags, rate control and quality edit both copies, so a failed capability
     * query, which restores backupConfig from currentConfig, keeps them.
     */
    public void setBitRate(boolean isMainEncode, int bitRate) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainEncode, currentConfig);
        CFG_VIDEO_FORMAT backupVideoFormat = getVideoFormat(isMainEncode, backupConfig);
        videoFormat.nBitRate = bitRate;
        backupVideoFormat.nBitRate = bitRate;
    }

    public void setVideoEnable(boolean isMainEncode, boolean videoEnable) {
        CFG_VIDEOENC_OPT videoOpt = getVideoEncOpt(isMainEncode, currentConfig);
        CFG_VIDEOENC_OPT backupVideoOpt = getVideoEncOpt(isMainEncode, backupConfig);
        videoOpt.bVideoEnable = videoEnable;
        backupVideoOpt.bVideoEnable = videoEnable;
        // Turning video off also clears audio in both copies; turning it on leaves audio as it
        // was.
        if (!videoEnable) {
            videoOpt.bAudioEnable = false;
            backupVideoOpt.bAudioEnable = false;
        }
    }

    public void setAudioEnable(boolean isMainEncode, boolean audioEnable) {
        CFG_VIDEOENC_OPT videoOpt = getVideoEncOpt(isMainEncode, currentConfig);
        CFG_VIDEOENC_OPT backupVideoOpt = getVideoEncOpt(isMainEncode, backupConfig);
        videoOpt.bAudioEnable = audioEnable;
        backupVideoOpt.bAudioEnable = audioEnable;
    }

    public void setBitRateControl(boolean isMainEncode, int bitRateControl) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainEncode, currentConfig);
        CFG_VIDEO_FORMAT backupVideoFormat = getVideoFormat(isMainEncode, backupConfig);
        videoFormat.emBitRateControl = bitRateControl;
        backupVideoFormat.emBitRateControl = bitRateControl;
    }

    public void setImageQuality(boolean isMainEncode, int imageQuality) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainEncode, currentConfig);
        CFG_VIDEO_FORMAT backupVideoFormat = getVideoFormat(isMainEncode, backupConfig);
        // Stores imageQuality plus one, so a UI index of 0 becomes 1 and 5 becomes 6.
        backupVideoFormat.emImageQuality = videoFormat.emImageQuality = imageQuality + 1;
    }


    private CFG_VIDEO_FORMAT getVideoFormat(boolean isMainEncode, CFG_ENCODE_INFO config) {
        // Only element 0 of each stream array is read or written; config must not be null.
        return isMainEncode ? config.stuMainStream[0].stuVideoFormat : config.stuExtraStream[0].stuVideoFormat;
    }

    private CFG_VIDEOENC_OPT getVideoEncOpt(boolean isMainEncode, CFG_ENCODE_INFO config) {
        return isMainEncode ? config.stuMainStream[0] : config.stuExtraStream[0];
    }

    @Override
    public void onEncodeInfo(int errorId, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar) {
        // Without a listener, even a successful result is discarded and the stored state stays
        // unchanged.
        if (null == listener) {
            return;
        }
        // On failure, backupConfig is rolled back to currentConfig, the last good one; capabilities
        // and videoStandard keep their previous values.
        if (errorId == 0) {
            currentConfig = CloneUtils.clone(encodeInfo);
            backupConfig = CloneUtils.clone(encodeInfo);
            this.capabilities = capabilities;
            this.videoStandard = videoStandar;
        }else {
            // on failure, roll the edited config back to the last loaded one
            backupConfig = CloneUtils.clone(currentConfig);
        }

        // After a failure, the listener still gets currentConfig, which is null if nothing has
        // loaded yet, together with the nonzero errorId.
        listener.onConfigLoaded(errorId, currentConfig, this.capabilities, this.videoStandard);
    }

    @Override
    public void onResult(int result) {
        if (null == listener) {
            return;
        }
        // onResult is forwarded to onConfigFailed with its code unchanged.
        listener.onConfigFailed(result);
    }

    @Override
    public void onError(int result) {
        if (null == listener) {
            return;
        }
        // onError is forwarded to onConfigSaved with its code unchanged.
        listener.onConfigSaved(result);
    }

    @Override
    public void onEncodeInfoList(int errorId, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> channelNameList) {
        if (null == listener) {
            return;
        }
        // Same success and rollback rule as onEncodeInfo; channelNameList is only passed through
        // and not stored.
        if (errorId == 0) {
            currentConfig = CloneUtils.clone(encodeInfo);
            backupConfig = CloneUtils.clone(encodeInfo);
            this.capabilities = capabilities;
            this.videoStandard = videoStandar;
        }else {
            // on failure, roll the edited config back to the last loaded one
            backupConfig = CloneUtils.clone(currentConfig);
        }
        listener.onConfigLoadedWithNames(errorId, currentConfig, this.capabilities, this.videoStandard, channelNameList);
    }

    /**
     * Receives every outcome routed through this manager; at most one listener is held at a time.
     */
    public interface EncodeConfigListener {
        void onConfigLoaded(int errorId, CFG_ENCODE_INFO encodeConfig, EncodeCapabilities capabilities, VideoStandar videoStandar);

        void onConfigSaved(int errorId);

        void onConfigFailed(int errorId);

        void onConfigLoadedWithNames(int errorId, CFG_ENCODE_INFO encodeConfig, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> channelNameList);
    }
}
