/*
 * Serializable settings for playback from a server given by IP, port, HTTPS flag and token. The
 * target is identified by device ID, channel sequence and stream type, with a time range, a source
 * value and a list of nested RecordFile entries. Every accessor pair maps one-to-one to its field,
 * keeping the underscores in the server names, and stores values unchanged. Nothing is validated
 * or cross-checked.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FinanceCloudPBCameraParam implements Serializable {
    private String dpRestToken;
    private String server_ip;
    private int server_port;
    /**
     * An int rather than a boolean, defaulting to 0. Any value passes through getIsUseHttps and
     * setIsUseHttps unchanged.
     */
    private int isUseHttps;
    private String deviceId;
    private int channelSeq;
    private int streamType;
    /**
     * A free-form String with no allowed values checked here, and null until set.
     */
    private String protocolType;
    /**
     * beginTime and endTime are plain ints defaulting to 0, with no ordering check between them.
     */
    private int beginTime;
    private int endTime;
    private int source;
    /**
     * Starts as an empty ArrayList, so getRecordFileList returns a usable list until
     * setRecordFileList replaces it, possibly with null.
     */
    private List<RecordFile> recordFileList = new ArrayList<>();

    public String getDpRestToken() {
        return dpRestToken;
    }

    public void setDpRestToken(String dpRestToken) {
        this.dpRestToken = dpRestToken;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public int getServer_port() {
        return server_port;
    }

    public void setServer_port(int server_port) {
        this.server_port = server_port;
    }

    public int getIsUseHttps() {
        return isUseHttps;
    }

    public void setIsUseHttps(int isUseHttps) {
        this.isUseHttps = isUseHttps;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannelSeq() {
        return channelSeq;
    }

    public void setChannelSeq(int channelSeq) {
        this.channelSeq = channelSeq;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Returns the live list, so adding to it adds records to this param without calling the
     * setter.
     */
    public List<RecordFile> getRecordFileList() {
        return recordFileList;
    }

    /**
     * Replaces the list by reference. Passing null makes later getRecordFileList calls return
     * null.
     */
    public void setRecordFileList(List<RecordFile> recordFileList) {
        this.recordFileList = recordFileList;
    }

    /**
     * Describes one recorded segment. It is declared Serializable, so the outer class can be
     * serialized with a non-empty list.
     */
    public static class RecordFile implements Serializable {
        /**
         * Each accessor here reads or writes one of the private fields declared at the end of this
         * class, with no validation.
         */
        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getSsID() {
            return ssID;
        }

        public void setSsID(int ssID) {
            this.ssID = ssID;
        }

        public int getFileHandler() {
            return fileHandler;
        }

        public void setFileHandler(int fileHandler) {
            this.fileHandler = fileHandler;
        }

        public String getDiskID() {
            return diskID;
        }

        public void setDiskID(String diskID) {
            this.diskID = diskID;
        }

        /**
         * Per-file times kept separately from the outer beginTime and endTime. Nothing here
         * relates the two ranges or checks their order.
         */
        public int getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        /**
         * Strings default to null and ints to 0 until set.
         */
        private String fileName;
        private int ssID;
        private int fileHandler;
        private String diskID;
        private int beginTime;
        private int endTime;
    }

}
