/*
 * Serializable bean describing a cloud device's current software version and any available
 * upgrade. It holds the version strings, the build dates, the upgrade description and URL, a
 * status string, and an upgradeable flag. The two build-date setters take text and parse it with
 * BUILD_FORMAT through TimeUtils.stringToDate. All the other setters store their values as given.
 */
package com.mm.android.mobilecommon.cloud.bean;

import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 云设备软件版本对象
 *
 */
public class DeviceVersion implements Serializable {
    /**类DeviceVersion的序列化ID*/
    private static final long serialVersionUID = 1L;

    /**
     * The pattern is a four-digit year, month and day, followed by a 24-hour time with seconds.
     * Both build-date setters use it.
     */
    public static final String BUILD_FORMAT ="yyyy-MM-dd HH:mm:ss";

    private String mDeviceSN;

    /**
     * 状态：Install or Register or Factory
     */
    private String mStatues;

    /**
     * 当前软件版本号
     */
    private String mSWVersion;

    /**
     * 当前软件构建日期
     */
    private Date mSoftBuild;

    /**
     * 可升级的软件版本号
     */
    private String mUpgradeVersion;

    /**
     * 可升级的软件构建日期
     */
    private Date mUpgradeBuild;

    /**
     * 升级描述
     */
    private String mUpgradeDescription;

    /**
     * 设备是否可升级
     */
    private boolean canBeUpgrade;


    /**
     * 软件url
     */
    private String mUpgradeUrl;


    public String getUpgradeUrl() {
        return mUpgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.mUpgradeUrl = upgradeUrl;
    }

    public String getDeviceSN() {
        return mDeviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.mDeviceSN = deviceSN;
    }


    public String getStatues() {
        return mStatues;
    }

    public void setStatues(String statues) {
        this.mStatues = statues;
    }

    public  String getSWVersion() {
        return mSWVersion;
    }

    public void setSWVersion(String sWVersion) {
        mSWVersion = sWVersion;
    }

    public Date getSoftBuild() {
        return mSoftBuild;
    }

    /**
     * The setter accepts a string, but the getter returns the Date parsed from it, so the original
     * text is not kept.
     */
    public void setSoftBuild(String softBuild) {
        this.mSoftBuild = TimeUtils.stringToDate(softBuild, BUILD_FORMAT);
    }

    public String getUpgradeVersion() {
        return mUpgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.mUpgradeVersion = upgradeVersion;
    }

    public  Date getUpgradeBuild() {
        return mUpgradeBuild;
    }

    /**
     * Parsed the same way as the current build date, using the same format.
     */
    public void setUpgradeBuild(String upgradeBuild) {
        this.mUpgradeBuild = TimeUtils.stringToDate(upgradeBuild, BUILD_FORMAT);
    }

    public String getUpgradeDescription() {
        return mUpgradeDescription;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.mUpgradeDescription = upgradeDescription;
    }

    /**
     * setSEVersion writes the same field as setSWVersion, so whichever of the two runs last
     * decides what getSWVersion returns.
     */
    public void setSEVersion(String sWVersion) {
        this.mSWVersion = sWVersion;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    /**
     * canBeUpgrade is set independently and is never derived from the upgrade version or build
     * fields.
     */
    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    @Override
    public String toString() {
        // The dates are printed with Date.toString, not with BUILD_FORMAT, so their text differs
        // from the form the setters accept.
        return "DeviceVersion{" +
                "mDeviceSN='" + mDeviceSN + '\'' +
                ", mStatues='" + mStatues + '\'' +
                ", mSWVersion='" + mSWVersion + '\'' +
                ", mSoftBuild=" + mSoftBuild +
                ", mUpgradeVersion='" + mUpgradeVersion + '\'' +
                ", mUpgradeBuild=" + mUpgradeBuild +
                ", mUpgradeDescription='" + mUpgradeDescription + '\'' +
                ", mUpgradeUrl='" + mUpgradeUrl + '\'' +
                ", canBeUpgrade='" + canBeUpgrade + '}';
    }
}
