/*
 * Turns device capability masks and lists into display names, and estimates a bit-rate range when
 * the device gives none. Array positions carry the meaning: bit i of a resolution mask maps to
 * resolutionNames[i], bit i of an encode-mode mask maps to compressionNames[i], and an H.264
 * profile rank r maps to h264ProfileNames[r - 1].
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.NET_STREAM_CFG_CAPS;

import java.util.ArrayList;
import java.util.List;

public class EncodeUtils {
	public final static String[] resolutionNames = {
		"D1",
		"HD1",
		"BCIF",
		"CIF",
		"QCIF",
		"VGA",
		"QVGA",
		"SVCD",
		"QQVGA",
		"SVGA",
		"XVGA",
		"WXGA",
		"SXGA",
		"WSXGA",
		"UXGA",
		"WUXGA",
		"LFT",
		"720",
		"1080",
		"1.3M (1280*960)",
		"2.5M (1872*1408)",
		"5M (3744*1408)",
		"3M (2048*1536)",
		"5M (2432*2050)",
		"1.2M (1216*1024)",
		"1408*1024",
		"8M (3296*2472)",
		"5M (2560*1920)",
		"960H", 
		"960*720",
		"NHD",
		"QNHD",
		"QQNHD"
	};
	
	public final static String[] compressionNames = {
		"MPEG4",
		"MS-MPEG4",
		"MPEG2",
		"MPEG1",
		"H.263",
		"MJPG",
		"FCC-MPEG4",
		"H.264",
		"H.265",
		"SVAC"
	};
	
	public final static String[] h264ProfileNames = {
		"H.264B",
		"H.264",
		"H.264E",
		"H.264H",
	};
	
	private static final String[] bitRateOptions = {
		"10", "20", "32", "48", "64", "80", "96", "128",  
	    "160", "192", "224", "256", "320", "384", "448", "512",  
	    "640", "768", "896", "1024", "1280", "1536", "1792", "2048",  
	    "4096", "6144", "8192", "10240", "12288", "14336", "16384"  
	};
	
	public static List<String> listResolutions(int capsValue){
		List<String> list = new ArrayList<String>();
		// A mask of 9 (bits 0 and 3) gives D1 and CIF, in table order.
		for (int i = 0; i < resolutionNames.length; i++){
			// an int mask only has 32 bits; 1<<32 would wrap around to bit 0
			if (i < 32 && ((1<<i) & capsValue) != 0){
				list.add(resolutionNames[i]);
			}
		}
		
		return list;
	}
	
	public static List<String> listResolutionsFromCaps(int emCompression,NET_STREAM_CFG_CAPS caps){
		List<String> list = new ArrayList<String>();
		// A compression past the end of compressionNames yields an empty list; otherwise it
		// indexes the per-compression rows.
		if(emCompression >= compressionNames.length){
			return list;
		}
		
		// Per-compression sizes are used when abIndivResolution is set, otherwise the shared list;
		// sizes with a zero width or height are skipped.
		if(caps.abIndivResolution){
			for(int n = 0; n < caps.nIndivResolutionNums[emCompression]; n++){
				
				short snWidth = caps.stuIndivResolutionTypes[emCompression][n].snWidth;
				short snHight = caps.stuIndivResolutionTypes[emCompression][n].snHight;
				
				if(snWidth != 0 && snHight != 0)
					list.add(ResolutionTable.getResolutionName(snWidth, snHight));
			}
		}else{
			for(int n = 0; n < caps.nResolutionTypeNum; n++){
				
				short snWidth = caps.stuResolutionTypes[n].snWidth;
				short snHight = caps.stuResolutionTypes[n].snHight;
				
				if(snWidth != 0 && snHight != 0)
					list.add(ResolutionTable.getResolutionName(snWidth, snHight));
			}
		}
		
		
		return list;
	}

	public static List<String> listCompressionTypes(int dwEncodeModeMask, NET_STREAM_CFG_CAPS caps){
		List<String> list = new ArrayList<String>();
		int count = compressionNames.length;
		for (int i = 0; i < count; i++){
			if (((1<<i) & dwEncodeModeMask) != 0){
				// Ranks {3, 1} give H.264B then H.264E, in h264ProfileNames order rather than rank
				// order; ranks outside 1 to 4 match nothing, and with no ranks the plain H.264
				// name is used.
				if (compressionNames[i].equals("H.264") && caps.nH264ProfileRankNum > 0){
					for (int j = 0; j < h264ProfileNames.length; j++){
						boolean match = false;
						for (int k = 0; k < caps.nH264ProfileRankNum; k++){
							if (j == caps.bH264ProfileRank[k] - 1){
								match = true;
								break;
							}
						}
						if (match){
							list.add(h264ProfileNames[j]);
						}
					}
				}
				else {
					list.add(compressionNames[i]);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Scales a CIF reference by area over 352*288, divided by GOP, times (GOP + 2), fps and a
	 * compression ratio of 7 for the minimum or 40 for the maximum; the minimum is tripled when
	 * emCompression is 5. CIF at 25 fps, GOP 50: 182 rounds to 192, 1040 to 1024.
	 */
	public static void calcBitRateRange(int nFPS, int nGOP, int nWidth, 
			int nHeight, int emCompression, int  bitRateReferent[]){  
	    /* 设定标准分辨率为352*288(CIF) */    
	    int nRefDFrames = 3;    
	    int nRefWidth = 352;    
	    int nRefHeight = 288;    
	    int nRefMinCompressRatio = 7;    
	    int nRefMAXCompressRatio = 40;    
	    double dbBitRatePerFrame = 0.0f;    
	    /* gop大于149时默认为50 */    
	    if (nGOP > 149)    
	        nGOP = 50;  
	  
	    /* 按分辨率和GOP的调整系数 */    
	    double dbAdjustRatio = nWidth * nHeight 
	    		/ (double)(nRefWidth * nRefHeight) / nGOP;    
	  
	    if(emCompression == 5)
	    {  
	        /* motion jpeg 关键帧连续 */    
	        dbBitRatePerFrame = (nGOP + nRefDFrames - 1) 
	        		* nFPS * nRefMinCompressRatio * 3 * dbAdjustRatio;    
	    }    
	    else  
	    {    
	        /* 其它 */    
	        dbBitRatePerFrame = (nGOP + nRefDFrames - 1) 
	        		* nFPS * nRefMinCompressRatio * dbAdjustRatio;    
	    }  
	    // The rounding step is a quarter of the highest power of two not above the value: 32 for
	    // 182. Values below 4 give a step of 0 and stay unrounded, and a zero frame rate yields 0
	    // for both bounds.
	    int nAdjustValue = (int)log2(dbBitRatePerFrame);    
	    bitRateReferent[0] = RoundToMultiple((int)dbBitRatePerFrame, 
	    			(1<<nAdjustValue)/4);    
	  
	    /* 上限 */    
	    dbBitRatePerFrame = (nGOP + nRefDFrames - 1) * nFPS 
	     					* nRefMAXCompressRatio * dbAdjustRatio;    
	    nAdjustValue = (int)log2(dbBitRatePerFrame);    
	    bitRateReferent[1] = RoundToMultiple((int)dbBitRatePerFrame, 
	    			(1<<nAdjustValue)/4);    
	}
		
	private static double log2(double idx){    
		return Math.log(idx) / Math.log(2);  
	}
	
	private static int RoundToMultiple(int idx, int RoundValue)    
	{    
	    // 182 with a step of 32 is 5.69 steps, rounded to 6, giving 192.
	    if(RoundValue == 0)    
	    {    
	        return idx;    
	    }    
	  
	    int nRoundTimes = RoundHalfUp((float)idx/ RoundValue);    
	    idx =  RoundValue * nRoundTimes;    
	    return idx;    
	}
	
	private static int RoundHalfUp(float idx)    
	{    
	   // Rounds half up only for non-negative input: 4.5 gives 5.
	   return (int)(idx + 0.5);    
	}
}
