package com.company.NetSDK;

import java.io.Serializable;

public class SDK_PIC_INFO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Coordinates use a 0 to 8192 scale, not pixels; for example 4096 is the midpoint.
	 */
	public SDK_POINT	stuPoint; //目标区域中心位置点（取值范围 0~8192 ）
	public byte	bIsDetected; //是否检测到
	public short	wWidth; //目标图像分辨率宽，包括 0 点在内 ( 适用于算法出图 )
	public short	wHeight; //目标图像分辨率高，包括 0 点在内 ( 适用于算法出图 )
	public int	dwFileLenth; //文件长度
	/**
	 * The picture occupies bytes dwOffSet through dwOffSet plus dwFileLenth minus one of the
	 * packet.
	 */
	public int	dwOffSet; //文件在整包数据中的偏移位置
	public String pszFilePath; //图片文件路径
	
	public SDK_PIC_INFO()
	{
		// stuPoint is created here so it is never null after construction.
		stuPoint = new SDK_POINT();
	}
}
