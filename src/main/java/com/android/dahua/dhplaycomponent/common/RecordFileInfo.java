/*
 * Describes one recorded file as a struct of public mutable fields with no methods, so callers
 * read and write them directly.
 */
package com.android.dahua.dhplaycomponent.common;

/**
 * frameNum is initialized to 0, which is also the default of every other int field.
 */
public class RecordFileInfo {
    /**
     * 文件编号
     */
    public int importantReCId;
    /**
     * 录像类型
     */
    public int recType;
    /**
     * 通道号
     */
    public int ch;
    /**
     * 保留字节
     */
    public int hint;
    /**
     * 文件大小
     */
    public int size;
    /**
     * 起始簇号
     */
    public int startCluster;
    /**
     * 分区号
     */
    public int driveNo;
    /**
     * 录象开始时间
     */
    public int beginTime;
    /**
     * 录象结束时间
     */
    public int endTime;
    /**
     * 视频帧数
     */
    public int frameNum = 0;

    /**
     * 文件类型
     */

    public int recordFileType;
    // 文件名
    public String fileName;

}
