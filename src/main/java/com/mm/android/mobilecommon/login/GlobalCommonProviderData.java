/*
 * Process-wide holder of login data (context, country info, user name, password and pad mode)
 * shared by common modules. The single instance comes from the nested Inner class, whose static
 * field the JVM initializes once, on the first getInstance call. setCommonProviderData overwrites
 * all five values together, while each setter changes one; until either runs, the getters return
 * null or false.
 */
package com.mm.android.mobilecommon.login;

import android.content.Context;

public class GlobalCommonProviderData {

    private Context mContext;
    //国家码
    private String countryInfo;
    private String username;
    private String loginPassword;
    private boolean padMode;

    private static class Inner {
        private static final GlobalCommonProviderData instance = new GlobalCommonProviderData();
    }

    private GlobalCommonProviderData() {
    }

    public static GlobalCommonProviderData getInstance() {
        return Inner.instance;
    }

    //登录信息设置
    public void setCommonProviderData(Context context,
                                      String countryInfo,
                                      String username,
                                      String loginPassword,
                                      boolean padMode) {
        // All five values are replaced, including any set earlier through the single setters.
        this.mContext = context;
        this.countryInfo = countryInfo;
        this.username = username;
        this.loginPassword = loginPassword;
        this.padMode = padMode;
    }

    public String getCountryInfo() {
        return countryInfo;
    }
    public void setCountryInfo(String countryInfo) {
        this.countryInfo = countryInfo;
    }

    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getLoginPassword() {
        return loginPassword;
    }
    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }
    public boolean isPadMode() {
        return padMode;
    }
    public void setPadMode(boolean padMode) {
        this.padMode = padMode;
    }
    public Context getContext() {
        return mContext;
    }

    /**
     * Replaces only the context, leaving the other login values as they were.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }
}
