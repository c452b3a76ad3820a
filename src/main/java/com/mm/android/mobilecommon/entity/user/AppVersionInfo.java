/*
 * Holds four strings for an app version check: the latest version, a download address, a base
 * version and the update text. Each starts as null and is only stored and returned here, with no
 * comparison or parsing done on it.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class AppVersionInfo extends DataInfo {
    private String lastVersion;//谷歌应用商店对应的版本号
    private String apkUrl;//apk最新版本的下载地址
    private String baseVersion;//apk下载基准线版本号
    private String updateInfo;//更新详细信息

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
