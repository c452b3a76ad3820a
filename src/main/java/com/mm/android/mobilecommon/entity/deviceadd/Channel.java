/*
 * Plain data holder for one channel's details, all public fields and no methods; most values are
 * strings, with an int id and a boolean upgrade flag.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

public class Channel {
    public int channelId;
    public String channelName;
    public String ability;
    public String picUrl;
    public String picType;
    public String status;
    public String shareStatus;
    public String shareRemark;
    public String shareFunctions;

    public String shareToOthers;

    public String cameraStatus;
    public String storageStrategyStatus;
    public String storageStrategyExpireTime;
    public String remindStatus;
    public boolean canBeUpgrade;
}
