/*
 * Gathers a device's sharing figures and friend list as a plain bean filled through setters. The
 * allowed and left counts are ints, while defaultNum and shareCount are kept as strings, so
 * callers must parse them to get numbers.
 */
package com.mm.android.mobilecommon.entity.share;

import java.util.List;

/**
 * Sharing state of a device: how many shares are allowed and left, and the friends it is shared
 * with.
 */
public class DeviceShareInfo {

    private int allowShareCount;
    private int leftShareCount;
    private String defaultNum;
    private String shareCount;
    /**
     * Stays null until set, so check it before iterating; the getter returns the same list object
     * that was stored.
     */
    private List<ShareFriendInfo> shareFriendInfolist;

    public void setAllowShareCount(int allowShareCount) {
        this.allowShareCount = allowShareCount;
    }

    public void setLeftShareCount(int leftShareCount) {
        this.leftShareCount = leftShareCount;
    }

    public void setDefaultNum(String defaultNum) {
        this.defaultNum = defaultNum;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public List<ShareFriendInfo> getShareFriendInfolist() {
        return shareFriendInfolist;
    }

    public void setShareFriendInfolist(List<ShareFriendInfo> shareFriendInfolist) {
        this.shareFriendInfolist = shareFriendInfolist;
    }
}
