package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

import java.io.Serializable;

/**
 * The logged-in user's account data as the login and user-info requests return it; saved whole
 * in the preferences under "USER_DATA". userType is 0 for an own account, 1 for a third-party
 * account and 2 for a Weixin account.
 */
public class UniUserInfo extends DataInfo {

    private static final long serialVersionUID = 1L;

    /**
     * The user's avatar: its URL and MD5 from the server, and the MD5 of the copy last loaded.
     */
    public static class UserIcon implements Serializable {
        private static final long serialVersionUID = 1L;
        public String avatarUrl;
        public String avatarMD5;
        public String lastMD5;
    }

    private long userId;
    private int userType;
    private String phone;
    private String email;
    private String nickName;
    private String country;
    private String preCountry;
    private String entryUrl;
    private String weixinName;
    private String facebookName;
    private UserIcon userIcon;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPreCountry(String preCountry) {
        this.preCountry = preCountry;
    }

    public String getEntryUrl() {
        return entryUrl;
    }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    public String getWeixinName() {
        return weixinName;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public UserIcon getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(UserIcon userIcon) {
        this.userIcon = userIcon;
    }

    /**
     * The avatar URL, or "" when there is none.
     */
    public String getHeadIconUrl() {
        if (userIcon == null || userIcon.avatarUrl == null) {
            return "";
        }
        return userIcon.avatarUrl;
    }
}
