/*
 * Keeps one shared copy of a channel's video encoding settings while the user edits them, and
 * passes EncodeConfigManager's results on to one EncodeCallback. The singleton registers itself as
 * the manager's listener when it is created. A successful load through onEncodeInfo or
 * onEncodeInfoList stores two separate clones, currentConfig and originalConfig. The compression,
 * resolution and frame-rate setters edit only originalConfig and pass it to getEncodeCapabilities,
 * while the other setters write the same value into both clones. The getters return the stored
 * objects themselves, not copies.
 */
package com.mm.android.base.remoteconfig;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.encode.EncodeConfigManager;
import com.mm.buss.cctv.encode.EncodeUtils;
import com.mm.buss.cctv.encode.ResolutionTable;

import java.util.ArrayList;

public class EncodeConfig implements EncodeConfigManager.EncodeListener 
{
	private static EncodeConfig instance = null;
	
	/**
	 * Synchronized so that two threads cannot each build an instance and register a second
	 * listener with EncodeConfigManager.
	 */
	public static synchronized EncodeConfig getInstance()
	{
		if(null == instance)
		{
			instance = new EncodeConfig();
		}
		return instance;
	}
	
	private EncodeConfig()
	{
		// Registration happens only here. clear() does not undo it, so later manager events still
		// reach this object and are dropped until setCallback is called again.
		EncodeConfigManager.getInstance().setListener(this);
	}
	
	private EncodeCallback callback;
	private CFG_ENCODE_INFO currentConfig;
	/**
	 * Working copy that the compression, resolution and frame-rate setters edit. A failed load
	 * overwrites it with currentConfig.
	 */
	private CFG_ENCODE_INFO originalConfig;
	private EncodeCapabilities capabilities;
	private VideoStandar videoStandard;
	
	/**
	 * After this, every listener method returns early without storing anything until a new
	 * callback is set.
	 */
	public void clear()
	{
		currentConfig = null;
		originalConfig = null;
		capabilities = null;
		videoStandard = null;
		callback = null;
	}
	
	public void setCallback(EncodeCallback callback) 
	{
		this.callback = callback;
	}
	
	public CFG_ENCODE_INFO getEncodeInfo()
	{
		return currentConfig;
	}
	
	public EncodeCapabilities getCapabilities()
	{
		return capabilities;
	}
	
	public void queryEncodeConfig(Device device, int channelId)
	{
		EncodeConfigManager.getInstance().getEncodeConfig(device, channelId);
	}
	
	public void queryEncodeCapabilities(Device device, int channelId)
	{
		EncodeConfigManager.getInstance().getFullEncodeConfig(device, channelId);
	}
	
	public void saveEncodeConfig(Device device, int channelId, String channelTitle, CFG_ENCODE_INFO encodeInfo)
	{
		EncodeConfigManager.getInstance().setChannelTitle(device, channelId, encodeInfo, channelTitle);
	}
	
	public void setCompression(Device device, int channelId, boolean bMainStream, String compression)
	{
		// Only originalConfig changes here, so a failed reload writes currentConfig's compression
		// back over this edit.
		CFG_VIDEO_FORMAT video_format = getVideoFormat(bMainStream, originalConfig);
		// A match in compressionNames stores its index, so the third name gives emCompression 2.
		for (int i = 0; i != EncodeUtils.compressionNames.length; ++i) 
		{
			if (EncodeUtils.compressionNames[i].equals(compression)) 
			{
				video_format.emCompression = i;
				break;
			}
		}
		// Profile names are checked second and override an earlier match: emCompression becomes 7,
		// abProfile is set, and emProfile is the index plus one, so h264ProfileNames[0] gives
		// emProfile 1. If neither table holds the string, the format stays unchanged but the
		// request below is still sent.
		for (int i = 0; i != EncodeUtils.h264ProfileNames.length; ++i)
		{
			if (EncodeUtils.h264ProfileNames[i].equals(compression)) 
			{
				video_format.emCompression = 7;
				video_format.abProfile = true;
				video_format.emProfile = i + 1;
				break;
			}
		}
		EncodeConfigManager.getInstance().getEncodeCapabilities(device, channelId, originalConfig);
	}
	
	public void setResolution(Device device, int channelId, boolean bMainStream, String resolution)
	{
		CFG_VIDEO_FORMAT video_format = getVideoFormat(bMainStream, originalConfig);
		// videoStandard is set only by a successful load, so this needs one first. Element 0 of
		// the looked-up size is the width and element 1 is the height.
		int[] resolutionSize = ResolutionTable.getResolutionSize(resolution, videoStandard.videoStandar);
		video_format.nWidth = resolutionSize[0];
		video_format.nHeight = resolutionSize[1];
		EncodeConfigManager.getInstance().getEncodeCapabilities(device, channelId, originalConfig);
	}
	
	public void setFrameRate(Device device, int channelId, boolean bMainStream, int frameRate)
	{
		CFG_VIDEO_FORMAT video_format = getVideoFormat(bMainStream, originalConfig);
		video_format.nFrameRate = frameRate;
		EncodeConfigManager.getInstance().getEncodeCapabilities(device, channelId, originalConfig);
	}
	
	/**
	 * Bit rate, the enable flags, rate control and quality go into both copies, so they survive
	 * the failure branch of the load handlers, which replaces originalConfig with a clone of
	 * currentConfig.
	 */
	public void setBitRate(boolean bMainStream, int bitRate)
	{
		CFG_VIDEO_FORMAT video_format_current = getVideoFormat(bMainStream, currentConfig);
		CFG_VIDEO_FORMAT video_format_original = getVideoFormat(bMainStream, originalConfig);
		video_format_current.nBitRate = bitRate;
		video_format_original.nBitRate = bitRate;
	}
	
	public void setVideoEnable(boolean bMainStream, boolean isChecked)
	{
		CFG_VIDEOENC_OPT encOpt_current= getVideoEncOpt(bMainStream, currentConfig);
		CFG_VIDEOENC_OPT encOpt_original= getVideoEncOpt(bMainStream, originalConfig);
		encOpt_current.bVideoEnable = isChecked;
		encOpt_original.bVideoEnable = isChecked;
		// Turning video off also turns audio off in both copies. Turning video back on leaves
		// audio off until setAudioEnable is called.
		if(!isChecked)
		{
			encOpt_current.bAudioEnable = false;
			encOpt_original.bAudioEnable = false;
		}
	}
	
	public void setAudioEnable(boolean bMainStream, boolean isChecked)
	{
		CFG_VIDEOENC_OPT encOpt_current= getVideoEncOpt(bMainStream, currentConfig);
		CFG_VIDEOENC_OPT encOpt_original= getVideoEncOpt(bMainStream, originalConfig);
		encOpt_current.bAudioEnable = isChecked;
		encOpt_original.bAudioEnable = isChecked;
	}
	
	public void setBitRateControl(boolean bMainStream, int pos)
	{
		CFG_VIDEO_FORMAT video_format_current = getVideoFormat(bMainStream, currentConfig);
		CFG_VIDEO_FORMAT video_format_original = getVideoFormat(bMainStream, originalConfig);
		video_format_current.emBitRateControl = pos;
		video_format_original.emBitRateControl = pos;
	}
	
	public void setImageQuality(boolean bMainStream, int pos)
	{
		CFG_VIDEO_FORMAT video_format_current = getVideoFormat(bMainStream, currentConfig);
		CFG_VIDEO_FORMAT video_format_original = getVideoFormat(bMainStream, originalConfig);
		// pos is a zero-based position and is stored one higher, so pos 2 becomes emImageQuality
		// 3. setBitRateControl stores its pos unchanged.
		video_format_current.emImageQuality = pos + 1;
		video_format_original.emImageQuality = pos + 1;
	}
	
	private CFG_VIDEO_FORMAT getVideoFormat(boolean bMainStream, CFG_ENCODE_INFO encodeInfo)
	{
		// Only element 0 of the main or extra stream array is read, so every setter edits that
		// first stream.
		return bMainStream ? 
				encodeInfo.stuMainStream[0].stuVideoFormat : encodeInfo.stuExtraStream[0].stuVideoFormat;
	}
	
	private CFG_VIDEOENC_OPT getVideoEncOpt(boolean bMainStream, CFG_ENCODE_INFO encodeInfo)
	{
		return bMainStream ? 
				encodeInfo.stuMainStream[0] : encodeInfo.stuExtraStream[0];
	}
	
	public static interface EncodeCallback
	{
		public void onConfigLoaded(int errorId, CFG_ENCODE_INFO encodeInfo, 
				EncodeCapabilities capabilities, VideoStandar videoStandard);
		public void onConfigLoadedWithNames(int errorId, CFG_ENCODE_INFO encodeInfo, 
                                            EncodeCapabilities capabilities, VideoStandar videoStandard, ArrayList<String> nameList);
		public void onSetConfigResult(int errorId);
		public void onGetConfigResult(int errorId);
	}
	
	@Override
	public void onEncodeInfo(int errorId, CFG_ENCODE_INFO encodeInfo, 
			EncodeCapabilities capabilities, VideoStandar videoStandard) 
	{
		// With no callback set, the result is dropped and neither copy changes.
		if(null == callback)
		{
			return;
		}
		
		if(errorId == 0)
		{
			// Two independent clones mean that edits to the working copy cannot change the restore
			// point.
			currentConfig = CloneUtils.clone(encodeInfo);
			originalConfig = CloneUtils.clone(encodeInfo);
			this.capabilities = capabilities;
			this.videoStandard = videoStandard;
		}
		else
		{
			// on failure, roll the edited config back to the last loaded one
			originalConfig = CloneUtils.clone(currentConfig);
		}
		// On failure the callback still gets currentConfig, plus the capabilities and standard
		// from the last successful load. These are null if no load has succeeded since creation or
		// clear().
		callback.onConfigLoaded(errorId, currentConfig, this.capabilities, this.videoStandard);
	}

    @Override
    public void onEncodeInfoList(int errorId, CFG_ENCODE_INFO encodeInfo,
                                 EncodeCapabilities capabilities, VideoStandar videoStandard, ArrayList<String> nameList) {
        if(null == callback)
        {
            return;
        }

        if(errorId == 0)
        {
            currentConfig = CloneUtils.clone(encodeInfo);
            originalConfig = CloneUtils.clone(encodeInfo);
            this.capabilities = capabilities;
            this.videoStandard = videoStandard;
        }
        else
        {
            originalConfig = CloneUtils.clone(currentConfig);
        }
        callback.onConfigLoadedWithNames(errorId, currentConfig, this.capabilities, this.videoStandard, nameList);
    }

	@Override
	public void onResult(int errorId) 
	{
		if(null == callback)
		{
			return;
		}
		// Set results go to onSetConfigResult, while onError goes to onGetConfigResult.
		callback.onSetConfigResult(errorId);
	}

	@Override
	public void onError(int errorId) 
	{
		if(null == callback)
		{
			return;
		}
		callback.onGetConfigResult(errorId);
	}
	
}
