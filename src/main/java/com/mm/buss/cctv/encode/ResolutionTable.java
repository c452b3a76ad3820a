/*
 * Translates resolution names to pixel sizes and back, using a fixed table of named resolutions.
 * Each entry has a PAL and an NTSC size. Unknown names and sizes fall back to a "width*height"
 * string, so getResolutionName output can always be parsed back by getResolutionSize.
 */
package com.mm.buss.cctv.encode;

import com.mm.android.mobilecommon.mm.params.DHResolution;
import com.mm.android.mobilecommon.mm.params.Resolution;

public class ResolutionTable {
	/**
	 * Each entry holds a name, a PAL size and an NTSC size. Table order defines the indexes
	 * returned by indexOfResolution, and the first matching entry wins, so inserting or reordering
	 * entries changes those results.
	 */
	private static DHResolution[] resolutions = {
			new DHResolution("D1", new Resolution(704, 576), new Resolution(704, 480)),
			new DHResolution("HD1", new Resolution(352, 576), new Resolution(352, 480)),
			new DHResolution("BCIF", new Resolution(704, 288), new Resolution(704, 240)),
			new DHResolution("CIF", new Resolution(352, 288), new Resolution(352, 240)),
			new DHResolution("QCIF", new Resolution(176, 144), new Resolution(176, 120)),
			new DHResolution("VGA", new Resolution(640, 480), new Resolution(640, 480)),
			new DHResolution("QVGA", new Resolution(320, 240), new Resolution(320, 240)),
			new DHResolution("SVCD", new Resolution(480, 480), new Resolution(480, 480)),
			new DHResolution("QQVGA", new Resolution(160, 128), new Resolution(160, 128)),
			new DHResolution("SVGA", new Resolution(800, 592), new Resolution(800, 592)),
			new DHResolution("XVGA", new Resolution(1024, 768), new Resolution(1024, 768)),
			new DHResolution("WXGA", new Resolution(1280, 800), new Resolution(1280, 800)),
			new DHResolution("SXGA", new Resolution(1280, 1024), new Resolution(1280, 1024)),
			new DHResolution("WSXGA", new Resolution(1600, 1024), new Resolution(1600, 1024)),
			new DHResolution("UXGA", new Resolution(1600, 1200), new Resolution(1600, 1200)),
			new DHResolution("WUXGA",new Resolution(1920, 1200), new Resolution(1920, 1200)),
			new DHResolution("LFT", new Resolution(240, 192), new Resolution(240, 192)),
			new DHResolution("720", new Resolution(1280, 720), new Resolution(1280, 720)),
			new DHResolution("1080",new Resolution(1920, 1080), new Resolution(1920, 1080)),
			new DHResolution("1.3M (1280*960)", new Resolution(1280, 960), new Resolution(1280, 960)),
			new DHResolution("2.5M (1872*1408)", new Resolution(1872, 1408), new Resolution(1872, 1408)),
			new DHResolution("5M (3744*1408)", new Resolution(3744, 1408), new Resolution(3744, 1408)),
			new DHResolution("3M (2048*1536)", new Resolution(2048, 1536), new Resolution(2048, 1536)),
			new DHResolution("5M (2432*2050)", new Resolution(2432, 2050), new Resolution(2432, 2050)),
			new DHResolution("1.2M (1216*1024)", new Resolution(1216, 1024), new Resolution(1216, 1024)),
			new DHResolution("1408*1024", new Resolution(1408, 1024), new Resolution(1408, 1024)),
			new DHResolution("8M (3296*2472)", new Resolution(3296, 2472), new Resolution(3296, 2472)),
			new DHResolution("5M (2560*1920)", new Resolution(2560, 1920), new Resolution(2560, 1920)),
			new DHResolution("960H", new Resolution(960, 576), new Resolution(960, 480)),
			new DHResolution("960*720", new Resolution(960, 720), new Resolution(960, 720)),
			new DHResolution("NHD", new Resolution(640, 360), new Resolution(640, 360)),
			new DHResolution("QNHD", new Resolution(320, 180), new Resolution(320, 180)),
			new DHResolution("QQNHD", new Resolution(160, 90), new Resolution(160, 90))
	};

	/**
	 * @method: getResolutionSize
	 * @explain: 根据影像制式获取相应分辨率
	 * @param:size[0]-宽度,size[1]-高度
	 * */
	public static int[] getResolutionSize(String Resolution, int videoStandard) {
		// Zero entries mean "not resolved yet" for the check after the loop.
		int[] size = new int[2];
		for (int i = 0; i < resolutions.length; i++) {
			// Names must match exactly, e.g. "1.3M (1280*960)" and not "1280*960". A null name
			// throws here.
			if (Resolution.equals(resolutions[i].getName())) {
				// 0 selects PAL and 1 selects NTSC. Any other value leaves size at zero, so even a
				// known name like "D1" drops to the parsing fallback.
				if (videoStandard == 0) {
					size[0] = resolutions[i].getResolutionPAL().getWidth();
					size[1] = resolutions[i].getResolutionPAL().getHeight();
				} else if (videoStandard == 1) {
					size[0] = resolutions[i].getResolutionNTSC().getWidth();
					size[1] = resolutions[i].getResolutionNTSC().getHeight();
				}
				// The lookup stops at the first name match.
				break;
			}
		}
		// Fallback for names not in the table: "2688*1520" splits into {2688, 1520}. A string
		// without '*' throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
		// NumberFormatException.
		if (size[0] == 0 || size[1] == 0) {
			String[] temps = Resolution.split("\\*");
			size[0] = Integer.valueOf(temps[0]);
			size[1] = Integer.valueOf(temps[1]);
		}

		return size;
	}

	/**
	 * @method: indexOfResolution
	 * @explain: 根据分辨率宽高获取相应索引
	 * @return 索引(未找到返回-1)
	 * */
	public static int indexOfResolution(int resolutionWidth, int resolutionHeight) {
		// Both standards are checked, so 704x480 (the NTSC size of D1) returns index 0, the same
		// as 704x576.
		for (int i = 0; i < resolutions.length; i++) {
			if (resolutions[i].getResolutionPAL().equals(resolutionWidth, resolutionHeight)
					|| resolutions[i].getResolutionNTSC().equals(resolutionWidth, resolutionHeight)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the table name when the size matches either standard, e.g. 1280x720 gives "720".
	 */
	public static String getResolutionName(int resolutionWidth, int resolutionHeight){
		int findIndex = indexOfResolution(resolutionWidth, resolutionHeight);
		if(-1 != findIndex && findIndex < resolutions.length){
			return resolutions[indexOfResolution(resolutionWidth, resolutionHeight)].getName();
		}
		// Unmatched sizes become "width*height", e.g. 2688x1520 gives "2688*1520".
		// getResolutionSize parses that form back.
		return resolutionWidth+"*"+resolutionHeight;
	}
}
