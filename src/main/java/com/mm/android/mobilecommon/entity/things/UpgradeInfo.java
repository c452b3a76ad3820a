/*
 * Holds a device's firmware check result as a plain bean whose setters store values unchanged.
 * canBeUpgrade decides whether the upgrade version, URL and description mean anything, but nothing
 * here ties those three fields to the flag, so callers must check it before using them.
 */
package com.mm.android.mobilecommon.entity.things;

/**
 * A device's firmware version and, when an upgrade is available, the new version, its package
 * URL and description.
 */
public class UpgradeInfo {

    private String currentVersion;
    /**
     * Defaults to false, so an instance that was never filled reports that no upgrade is
     * available.
     */
    private boolean canBeUpgrade;
    /**
     * Versions are opaque strings; nothing here compares them with currentVersion.
     */
    private String upgradeVersion;
    private String upgradeUrl;
    private String upgradeDescription;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }
}
