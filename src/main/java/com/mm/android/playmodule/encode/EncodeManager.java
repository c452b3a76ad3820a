/*
 * Caches a channel's encode configuration between the app and the business-layer encode manager.
 * Requests go out through EncodeConfigManager, and results come back through the callbacks below.
 * Those callbacks copy the configuration into mainConfig and subConfig before passing it to the
 * one registered listener. The setters then edit the cached copies in place, so they rely on a
 * channel 0 callback having arrived while a listener was set.
 */
package com.mm.android.playmodule.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.encode.EncodeConfigManager;
import com.mm.buss.cctv.encode.ResolutionTable;

import java.util.ArrayList;

public class EncodeManager implements EncodeConfigManager.EncodeListener {

    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static EncodeManager instance;
    private CFG_ENCODE_INFO mainConfig;
    private CFG_ENCODE_INFO subConfig;
    private EncodeCapabilities capabilities;
    private VideoStandar videoStandard;
    private EncodeListener listener;


    /**
     * Registering here means this object receives EncodeConfigManager callbacks from the moment
     * the singleton is first built.
     */
    private EncodeManager() {
        EncodeConfigManager.getInstance().setListener(this);
    }

    public synchronized static EncodeManager getInstance() {
        if (instance == null) {
            instance = new EncodeManager();
        }
        return instance;
    }


    public interface EncodeListener {
        void onResult(int code);

        void onEncodeInfo(int channelIndex, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard);

        void onEncodeInfoList(int channelIndex, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard, ArrayList<String> frameArray);

        void onError(int code);
    }

    public void setListener(EncodeListener listener) {
        this.listener = listener;
    }

    public void requestEncodeInfo(Device device, int channel) {
        EncodeConfigManager.getInstance().getEncodeConfig(device, channel);
    }

    public void setEncodeInfo(Device device, int channel, CFG_ENCODE_INFO encodeInfo) {
        EncodeConfigManager.getInstance().setEncodeConfig(device, channel, encodeInfo);
    }

    /**
     * Looks up the size for the resolution name under the cached video standard, where entry 0 is
     * the width and entry 1 the height. It writes both into the chosen stream of subConfig, then
     * asks for capabilities of that edited config.
     */
    public void setResolution(Device device, int channel, boolean isMainStream, String resolution) {
        CFG_VIDEO_FORMAT formatInfo = getVideoFormat(isMainStream, subConfig);
        int[] arrResolution = ResolutionTable.getResolutionSize(resolution, videoStandard.videoStandar);
        formatInfo.nWidth = arrResolution[0];
        formatInfo.nHeight = arrResolution[1];
        EncodeConfigManager.getInstance().getEncodeCapabilities(device, channel, subConfig);
    }

    public void setFrameRate(Device device, int channelIndex, boolean isMainStream, int frameRate) {
        CFG_VIDEO_FORMAT formatInfo = getVideoFormat(isMainStream, subConfig);
        formatInfo.nFrameRate = frameRate;
        EncodeConfigManager.getInstance().getEncodeCapabilities(device, channelIndex, subConfig);
    }


    /**
     * Writes the same bit rate into the chosen stream of both cached configs; nothing is sent to
     * the device here.
     */
    public void setBitRate(boolean isMainStream, int bitRate) {
        CFG_VIDEO_FORMAT mainStream = getVideoFormat(isMainStream, mainConfig);
        CFG_VIDEO_FORMAT subStream = getVideoFormat(isMainStream, subConfig);
        mainStream.nBitRate = bitRate;
        subStream.nBitRate = bitRate;
    }

    /**
     * Only entry 0 of each stream array is used; the flag picks the main or the extra stream.
     */
    private CFG_VIDEO_FORMAT getVideoFormat(boolean isMainStream, CFG_ENCODE_INFO encodeInfo) {
        return isMainStream ? encodeInfo.stuMainStream[0].stuVideoFormat : encodeInfo.stuExtraStream[0].stuVideoFormat;
    }

    @Override
    public void onEncodeInfo(int channelIndex, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard) {
        // Without a listener the callback returns before caching, so the fields keep their
        // previous values.
        if (listener == null) {
            return;
        }

        // Channel 0 stores clones of the delivered config and caches capabilities and standard.
        // Other channels keep those cached values and rebuild mainConfig from subConfig.
        if (channelIndex == 0) {
            mainConfig = CloneUtils.clone(encodeInfo);
            subConfig  = CloneUtils.clone(encodeInfo);
            this.capabilities = capabilities;
            this.videoStandard   = videoStandard;
        } else {
            mainConfig = CloneUtils.clone(subConfig);
        }


        // The listener receives the cached mainConfig object itself, the same one setBitRate later
        // edits.
        listener.onEncodeInfo(channelIndex, mainConfig, this.capabilities, this.videoStandard);
    }

    @Override
    public void onResult(int code) {
        if (listener == null) {
            return;
        }
        listener.onResult(code);
    }

    @Override
    public void onError(int code) {
        if (listener == null) {
            return;
        }
        listener.onError(code);
    }

    @Override
    public void onEncodeInfoList(int channelIndex, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandard, ArrayList<String> frameArray) {
        if (listener == null) {
            return;
        }

        // Same caching as onEncodeInfo; frameArray is passed through unchanged.
        if (channelIndex == 0) {
            mainConfig = CloneUtils.clone(encodeInfo);
            subConfig = CloneUtils.clone(encodeInfo);
            this.capabilities = capabilities;
            this.videoStandard = videoStandard;
        } else {
            mainConfig = CloneUtils.clone(subConfig);
        }

        listener.onEncodeInfoList(channelIndex, mainConfig, this.capabilities, this.videoStandard, frameArray);
    }

}
