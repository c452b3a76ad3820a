/*
 * Serializable motion-region grid: row and column counts plus a fixed 32 by 32 byte array of cell
 * states.
 */
package com.mm.android.phone.remoteconfig;

import java.io.Serializable;

/**
 * 类描述：侦测区域的行列数及侦测区域每个小块的状态
 */
public class RegionInfo implements Serializable{
    public int nRegionRow;// 侦测区域的行数
    public int nRegionCol;// 侦测区域的列数

    public byte[][] byRegion = new byte[32][32];
}
