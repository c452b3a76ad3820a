/*
 * Carries three yes/no answers about an account being cancelled: whether it has bound devices,
 * whether it has shared devices, and whether it was created through the open platform. Each flag
 * defaults to false until its setter is called. toString renders all three flags on one line, for
 * example AccountCancellationInfo{hasBindDev=false, hasShareDev=false, isOpenPlatformUser=false}.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * 申请注销用户实体类
 */
public class AccountCancellationInfo extends DataInfo {

    private boolean hasBindDev; //是否有绑定的设备，true:有,false:没有
    private boolean hasShareDev;//是否有分享的设备 ，true:有,false:没有
    private boolean isOpenPlatformUser;//是否从开放平台创建的用户，true:是,false:不是

    public boolean isHasBindDev() {
        return hasBindDev;
    }

    public void setHasBindDev(boolean hasBindDev) {
        this.hasBindDev = hasBindDev;
    }

    public boolean isOpenPlatformUser() {
        return isOpenPlatformUser;
    }

    /**
     * The accessor pair is isOpenPlatformUser and setOpenPlatformUser, matching the field name
     * minus its "is" prefix, while the other two flags keep "Has" in their accessor names.
     */
    public void setOpenPlatformUser(boolean openPlatformUser) {
        isOpenPlatformUser = openPlatformUser;
    }

    public boolean isHasShareDev() {
        return hasShareDev;
    }

    public void setHasShareDev(boolean hasShareDev) {
        this.hasShareDev = hasShareDev;
    }

    @Override
    public String toString() {
        return "AccountCancellationInfo{" +
                "hasBindDev=" + hasBindDev +
                ", hasShareDev=" + hasShareDev +
                ", isOpenPlatformUser=" + isOpenPlatformUser +
                '}';
    }
}
