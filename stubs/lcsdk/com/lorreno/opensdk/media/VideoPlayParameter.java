// Stand-in for the vendor SDK's record of the current play request
// (com.lorreno.opensdk.media.VideoPlayParameter): a field bag with chained setters.
package com.lorreno.opensdk.media;

public class VideoPlayParameter {
    private String jsonString = "";
    private String token = "";
    private String deviceID = "";
    private String encryptKey = "";
    private int channelID;
    private String fileId = "";
    private long startTime;
    private long endTime;
    private int offsetTime;
    private int playType;
    private int bateMode;
    private int platForm;
    private boolean isP2pUrl;
    private boolean throwP2PAuthErr;

    public VideoPlayParameter setJsonString(String v) { jsonString = v; return this; }
    public String getJsonString() { return jsonString; }
    public VideoPlayParameter setToken(String v) { token = v; return this; }
    public String getToken() { return token; }
    public VideoPlayParameter setDeviceID(String v) { deviceID = v; return this; }
    public String getDeviceID() { return deviceID; }
    public VideoPlayParameter setEncryptKey(String v) { encryptKey = v; return this; }
    public String getEncryptKey() { return encryptKey; }
    public VideoPlayParameter setChannelID(int v) { channelID = v; return this; }
    public int getChannelID() { return channelID; }
    public VideoPlayParameter setFileId(String v) { fileId = v; return this; }
    public String getFileId() { return fileId; }
    public VideoPlayParameter setStartTime(long v) { startTime = v; return this; }
    public long getStartTime() { return startTime; }
    public VideoPlayParameter setEndTime(long v) { endTime = v; return this; }
    public long getEndTime() { return endTime; }
    public VideoPlayParameter setOffsetTime(int v) { offsetTime = v; return this; }
    public int getOffsetTime() { return offsetTime; }
    public VideoPlayParameter setPlayType(int v) { playType = v; return this; }
    public int getPlayType() { return playType; }
    public VideoPlayParameter setBateMode(int v) { bateMode = v; return this; }
    public int getBateMode() { return bateMode; }
    public VideoPlayParameter setPlatForm(int v) { platForm = v; return this; }
    public int getPlatForm() { return platForm; }
    public void setIsP2pUrl(boolean v) { isP2pUrl = v; }
    public boolean getIsP2pUrl() { return isP2pUrl; }
    public void setThrowP2PAuthErr(boolean v) { throwP2PAuthErr = v; }
    public boolean isThrowP2PAuthErr() { return throwP2PAuthErr; }
}
