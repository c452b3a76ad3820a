/*
 * Reads and writes a channel's encode settings and channel title through CommonConfigServer and
 * INetSDK, and works out the ranges a device supports. getEncodeCapabilities is the main path: it
 * reads the video standard, packs the current encodeInfo, asks the device for encode caps against
 * it, then fills compression, resolution, frame-rate and bit-rate limits in that order, clamping
 * encodeInfo's frame rates on the way. setEncodeConfig and queryEncodeCaps both first overwrite
 * each stream's I-frame interval with twice its frame rate. Each public method returns 0 on
 * success and a non-zero code otherwise.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ENCODE_CFG_CAPS;
import com.company.NetSDK.NET_OUT_ENCODE_CFG_CAPS;
import com.company.NetSDK.NET_STREAM_CFG_CAPS;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

public class EncodeConfigService {
	private static EncodeConfigService instance;
	public static EncodeConfigService getInstance(){
		if (instance == null){
			instance = new EncodeConfigService();
		}
		return instance;
	}
	
	public int getEncodeConfig(long handle, int channel, CFG_ENCODE_INFO encodeInfo){
		// encodeInfo is set as the output object, so the device's "Encode" config lands in the
		// caller's object; on failure the code from the out structure is returned.
		IN_GetNewDevConfig inParam = new IN_GetNewDevConfig();
		inParam.nChannelID = channel;
		inParam.nStrCommand = "Encode";
		OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
		outParam.outData = encodeInfo;
		if (!CommonConfigServer.instance().getNewDevConfig(handle, inParam, outParam)){
			return outParam.nErrorCode;
		}
		
		return 0;
	}
	
	public int setEncodeConfig(long handle, int channel, CFG_ENCODE_INFO encodeInfo){
		if (encodeInfo == null){
			return -1;
		}
		
		// The fraction is dropped, so 25 fps gives an interval of 50 and 7.7 fps gives 15; only
		// element 0 of each stream array is changed.
		encodeInfo.stuMainStream[0].stuVideoFormat.nIFrameInterval=(int)(encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate*2.0f);
		encodeInfo.stuExtraStream[0].stuVideoFormat.nIFrameInterval=(int)(encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate*2.0f);
		IN_SetNewDevConfig inParam = new IN_SetNewDevConfig();
		inParam.nChannelID = channel;
		inParam.nCommand = "Encode"; 
		inParam.nCommandObject = encodeInfo;
		OUT_SetNewDevConfig outParam = new OUT_SetNewDevConfig();
		if (!CommonConfigServer.instance().setNewDevConfig(handle, inParam, outParam)){
			// This path reads the SDK's last error, while the title setter and the config read
			// return the out structure's nErrorCode.
			return INetSDK.GetLastError();
		}
		
		return 0;
	}
	
	public int setChannelTitle(long handle, int channel, String channelName){
		IN_SetNewDevConfig inParam = new IN_SetNewDevConfig();
		inParam.nChannelID = channel;
		inParam.nCommand = "ChannelTitle";
		AV_CFG_ChannelName params = new AV_CFG_ChannelName();
		try {
			// The name goes out as UTF-8 in a fixed, zero-filled 64-byte array; anything longer is
			// refused with -1 before any device call. Twenty three-byte characters need 60 bytes
			// and fit; twenty-two need 66 and fail.
			byte[] b = channelName.getBytes("utf-8");
			byte[] buffer = new byte[64];
			if (b.length > buffer.length) {
				return -1;
			}
			System.arraycopy(b, 0, buffer, 0, b.length);
			params.szName = buffer;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this branch is not expected
			// to run; it still returns -1.
			e.printStackTrace();
			return -1;
		}
		inParam.nCommandObject = params;
		OUT_SetNewDevConfig outParam = new OUT_SetNewDevConfig();
		if (!CommonConfigServer.instance().setNewDevConfig(handle, inParam, outParam)){
			return outParam.nErrorCode;
		}
		
		return 0;
	}
	
	public int getEncodeCapabilities(long handle, int channel, VideoStandar videoStandar, CFG_ENCODE_INFO encodeInfo,
											EncodeCapabilities capabilities){
		// All three outputs must be non-null; they are filled in place, and the returned code
		// tells whether their contents can be used.
		if (videoStandar == null || encodeInfo == null || capabilities == null)
			return -1;
		
		//获取制式
		SDKDEV_SYSTEM_ATTR_CFG[] pVideoStandar = new SDKDEV_SYSTEM_ATTR_CFG[1];
		pVideoStandar[0] = new SDKDEV_SYSTEM_ATTR_CFG();
		// Reads the system attributes (config command 1, channel 0, 5000 ms timeout) for the video
		// standard; a failure here stops before any caps query.
		if(!INetSDK.GetDevConfig(handle, 1, 0, pVideoStandar, null, 5000)){
			return INetSDK.GetLastError();			
		}
		videoStandar.setVideoStandar(pVideoStandar[0].byVideoStandard);
		
		NET_OUT_ENCODE_CFG_CAPS capsOut = new NET_OUT_ENCODE_CFG_CAPS();
		// The caps are asked for against the current encodeInfo, so the answer depends on the
		// settings passed in; this call also rewrites encodeInfo's I-frame intervals.
		boolean ret = queryEncodeCaps(capsOut,handle,channel,encodeInfo);
		if(!ret){
			return INetSDK.GetLastError();
		}
		
		// A main stream with no encode-mode bit set is reported as -1.
		if (capsOut.stuMainFormatCaps[0].dwEncodeModeMask == 0){
			return -1;
		}
		
		fillCompressionTypes(capsOut, capabilities);
		
		// true selects the per-compression lists from capsOut, so the two mask arguments of 0 are
		// not read.
		fillResolutionTypes(true, 0, 0, videoStandar, encodeInfo,capsOut, capabilities);
		
		// Either stream offering no resolution fails the whole call with this fixed code, after
		// compression types have already been filled.
		if (capabilities.extraFormat[0].VideoResolutionTypes.size() == 0 || capabilities.mainFormat[0].VideoResolutionTypes.size() == 0){
			return 0x80000017;
		}
		
		// Frame-rate limits must come before bit rates: fillFpsMax may lower encodeInfo's frame
		// rate, and the estimated bit-rate range is computed from that lowered value.
		fillFpsMax(capsOut, encodeInfo, capabilities);
		
		fillBitRates(capsOut, encodeInfo, capabilities);
		
		return 0;
	}
	
	/**
	 * Packs encodeInfo as the "Encode" config into a 10240-char buffer and asks the device (caps
	 * type 2, stream type 0, 5000 ms) what it supports for those settings.
	 */
	private boolean queryEncodeCaps(NET_OUT_ENCODE_CFG_CAPS capsOut,Long handle, int channel,CFG_ENCODE_INFO encodeInfo){
		encodeInfo.stuMainStream[0].stuVideoFormat.nIFrameInterval=(int)(encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate*2.0f);
		encodeInfo.stuExtraStream[0].stuVideoFormat.nIFrameInterval=(int)(encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate*2.0f);
		char[] data = new char[10240];	
		byte[] pchEncodeJson = new byte[10240];
		boolean ret =  INetSDK.PacketData("Encode", encodeInfo, data, 10240);
		if(!ret){
			return false;
		}
		// Each char is narrowed to its low byte, so only single-byte content survives unchanged;
		// the whole buffer is copied, trailing zeros included.
		for(int i = 0;i < data.length;i++){
			pchEncodeJson[i] = (byte) data[i];
		}
		NET_IN_ENCODE_CFG_CAPS capsIn = new NET_IN_ENCODE_CFG_CAPS();
		capsIn.nChannelId = channel;
		capsIn.nStreamType = 0;
		capsIn.pchEncodeJson = pchEncodeJson;		
		
		ret = INetSDK.GetDevCaps(handle, 2, capsIn, capsOut, 5000);
		
		return ret;		
	}

	private void fillCompressionTypes(NET_OUT_ENCODE_CFG_CAPS capsOut,
			EncodeCapabilities capabilities) {
		capabilities.mainFormat[0].VideoCompressionTypes = EncodeUtils.listCompressionTypes(capsOut.stuMainFormatCaps[0].dwEncodeModeMask,capsOut.stuMainFormatCaps[0]);
		capabilities.extraFormat[0].VideoCompressionTypes = EncodeUtils.listCompressionTypes(capsOut.stuExtraFormatCaps[0].dwEncodeModeMask,capsOut.stuExtraFormatCaps[0]);
	}

	private void fillResolutionTypes(boolean byEncodeInfo, int dwMainVideoResolutionMask, int dwExtraVideoResolutionMask,
			VideoStandar videoStandar, CFG_ENCODE_INFO encodeInfo,
			NET_OUT_ENCODE_CFG_CAPS capsOut, EncodeCapabilities capabilities) {
		// Both branches sort each list by area, largest first.
		ResolutionComparator comparator = new ResolutionComparator();
		if (!byEncodeInfo) {
			capabilities.mainFormat[0].VideoResolutionTypes = EncodeUtils.listResolutions(dwMainVideoResolutionMask);
			
			Collections.sort(capabilities.mainFormat[0].VideoResolutionTypes,comparator);
			
			capabilities.extraFormat[0].VideoResolutionTypes = EncodeUtils.listResolutions(dwExtraVideoResolutionMask);
			
			Collections.sort(capabilities.extraFormat[0].VideoResolutionTypes,comparator);
			
		}
		else{
		
			// Resolutions are taken for the compression each stream uses now, so choosing another
			// compression needs a new caps query to get matching sizes.
			int mainVedioCmp = encodeInfo.stuMainStream[0].stuVideoFormat.emCompression;
			NET_STREAM_CFG_CAPS mainVedioCap = capsOut.stuMainFormatCaps[0];
			capabilities.mainFormat[0].VideoResolutionTypes = EncodeUtils.listResolutionsFromCaps(mainVedioCmp,mainVedioCap);
			
			Collections.sort(capabilities.mainFormat[0].VideoResolutionTypes,comparator);
			
			int extraVedioCmp = encodeInfo.stuExtraStream[0].stuVideoFormat.emCompression;
			NET_STREAM_CFG_CAPS extraVedioCap = capsOut.stuExtraFormatCaps[0];
			capabilities.extraFormat[0].VideoResolutionTypes = EncodeUtils.listResolutionsFromCaps(extraVedioCmp, extraVedioCap);
			
			Collections.sort(capabilities.extraFormat[0].VideoResolutionTypes,comparator);  
			
		}
	}

	private void fillFpsMax(NET_OUT_ENCODE_CFG_CAPS capsOut,
			CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities) {
		// The overall cap is used when non-zero; otherwise the per-resolution cap for the stream's
		// current width and height, and 25 when that entry is zero or the size is not in
		// ResolutionTable.
		if (capsOut.stuMainFormatCaps[0].nFPSMax != 0) {
			capabilities.mainFormat[0].FPSMax = capsOut.stuMainFormatCaps[0].nFPSMax;
		}
		else{
			int index = ResolutionTable.indexOfResolution(encodeInfo.stuMainStream[0].stuVideoFormat.nWidth, encodeInfo.stuMainStream[0].stuVideoFormat.nHeight);
			if (index >= 0 && capsOut.stuMainFormatCaps[0].nResolutionFPSMax[index] != 0) {
				capabilities.mainFormat[0].FPSMax = capsOut.stuMainFormatCaps[0].nResolutionFPSMax[index];
			}
			else{
				capabilities.mainFormat[0].FPSMax = 25;
			}
		}
		
		// A 30 fps main stream against a cap of 25 is set to 25.0 in encodeInfo itself, so the
		// caller sees the clamped value.
		if (encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate > capabilities.mainFormat[0].FPSMax) {
			encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate = (float)capabilities.mainFormat[0].FPSMax;
		}
		
		// Same three-step choice and clamp for the extra stream.
		if (capsOut.stuExtraFormatCaps[0].nFPSMax != 0) {
			capabilities.extraFormat[0].FPSMax = capsOut.stuExtraFormatCaps[0].nFPSMax;
		}
		else{
			int index = ResolutionTable.indexOfResolution(encodeInfo.stuExtraStream[0].stuVideoFormat.nWidth, encodeInfo.stuExtraStream[0].stuVideoFormat.nHeight);
			if (index >= 0 && capsOut.stuExtraFormatCaps[0].nResolutionFPSMax[index] != 0) {
				capabilities.extraFormat[0].FPSMax = capsOut.stuExtraFormatCaps[0].nResolutionFPSMax[index];
			}
			else{
				capabilities.extraFormat[0].FPSMax = 25;
			}
		}
		
		if (encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate > capabilities.extraFormat[0].FPSMax) {
			encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate = (float)capabilities.extraFormat[0].FPSMax;
		}
	}

	private void fillBitRates(NET_OUT_ENCODE_CFG_CAPS capsOut,
			CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities) {
		// A range is estimated only when the device gives neither bound, with GOP taken as twice
		// the truncated frame rate; CIF at 25 fps in a mode other than 5 gives 192 to 1024.
		if (capsOut.stuMainFormatCaps[0].nMinBitRateOptions == 0 && capsOut.stuMainFormatCaps[0].nMaxBitRateOptions == 0) {
			int mainFps = (int)encodeInfo.stuMainStream[0].stuVideoFormat.nFrameRate;
			int mainBitRateRange[]  = {0,0};
			EncodeUtils.calcBitRateRange(mainFps, mainFps*2, encodeInfo.stuMainStream[0].stuVideoFormat.nWidth, 
					encodeInfo.stuMainStream[0].stuVideoFormat.nHeight, 
					encodeInfo.stuMainStream[0].stuVideoFormat.emCompression,mainBitRateRange);
			capabilities.mainFormat[0].BitRateMin = mainBitRateRange[0];
			capabilities.mainFormat[0].BitRateMax = mainBitRateRange[1];
		}
		else {
	
			// When only one bound is non-zero, both are still copied as given, so a 0 can reach
			// the caller.
			capabilities.mainFormat[0].BitRateMin = capsOut.stuMainFormatCaps[0].nMinBitRateOptions;
		
			capabilities.mainFormat[0].BitRateMax = capsOut.stuMainFormatCaps[0].nMaxBitRateOptions;
		}
		
		if (capsOut.stuExtraFormatCaps[0].nMinBitRateOptions == 0 && capsOut.stuExtraFormatCaps[0].nMaxBitRateOptions == 0) {
			int extraFps = (int)encodeInfo.stuExtraStream[0].stuVideoFormat.nFrameRate;
			int extraBitRateRange[] = {0,0};
			EncodeUtils.calcBitRateRange(extraFps, extraFps*2, encodeInfo.stuExtraStream[0].stuVideoFormat.nWidth, 
					encodeInfo.stuExtraStream[0].stuVideoFormat.nHeight, 
					encodeInfo.stuExtraStream[0].stuVideoFormat.emCompression,extraBitRateRange);
			capabilities.extraFormat[0].BitRateMin = extraBitRateRange[0];
			capabilities.extraFormat[0].BitRateMax = extraBitRateRange[1];
		}
		else {
			capabilities.extraFormat[0].BitRateMin = capsOut.stuExtraFormatCaps[0].nMinBitRateOptions;
			capabilities.extraFormat[0].BitRateMax = capsOut.stuExtraFormatCaps[0].nMaxBitRateOptions;
		}
		
	}

	
	
}
