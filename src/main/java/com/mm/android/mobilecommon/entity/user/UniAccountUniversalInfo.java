/*
 * Carries the fields of a phone or email account request: the account string, its AccountType, a
 * verification code, a password, an old password, and the Usage naming the flow it serves. The two
 * static factories preset the account, type and usage, and the code and passwords are then set
 * through setters. The nested enums supply lowercase string keys for account kinds and third-party
 * login kinds.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniAccountUniversalInfo extends DataInfo {
    private String originalPassword;//旧密码验证，仅当绑定新用户专用

    public String getOriginalPassword() {
        return originalPassword;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }

    public enum AccountType {
        Email("email"),
        Phone("phone");

        /**
         * The key is a public, non-final field, so Email.type yields "email" and can be reassigned
         * at run time for every user of the constant.
         */
        public String type;

        AccountType(String type) {
            this.type = type;
        }
    }

    public enum ThirdAccountType {
        Weixin("weixin"),
        Facebook("facebook");

        /**
         * Weixin.type yields "weixin"; as in AccountType, the field is public and mutable.
         */
        public String type;

        ThirdAccountType(String type) {
            this.type = type;
        }
    }

    /**
     * Usage carries no string key, so it is identified only by constant name or ordinal, and
     * reordering the constants changes their ordinals.
     */
    public enum Usage {
        Register,//注册
        ChangeAccount,//更换账号
        BindAccount,//绑定
        UnBindAccount,//解绑
        ResetPassword,//(根据邮箱.手机短信)
        ThransferDevices,//转让设备
        CloudStorage,//云端备份
        AccountCancellation,//账号注销
        ExportAccountInfo,//账号信息通过邮件导出
        ResetCustomPassword//重置自定义密码
    }

    /**
     * account starts as an empty string while the other fields start as null, so getAccount
     * returns "" on a fresh instance.
     */
    private String account = "";
    private AccountType accountType;
    private String valideCode;
    private String password;
    private Usage usage;


    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public String getValideCode() {
        return valideCode;
    }

    public void setValideCode(String valideCode) {
        this.valideCode = valideCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Usage getUsage() {
        return usage;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }

    /**
     * Builds a Phone-type request for the given number and usage, leaving valideCode, password and
     * originalPassword null until set. A null changePhone replaces the empty-string default with
     * null.
     */
    public static UniAccountUniversalInfo createChangePhoneInfo(String changePhone, Usage usage) {
        UniAccountUniversalInfo uniAccountInfo = new UniAccountUniversalInfo();
        uniAccountInfo.setAccountType(AccountType.Phone);
        uniAccountInfo.setUsage(usage);
        uniAccountInfo.setAccount(changePhone);
        return uniAccountInfo;
    }

    /**
     * Works the same way as createChangePhoneInfo but tags the account as Email.
     */
    public static UniAccountUniversalInfo createChangeEmailInfo(String changeEmail, Usage usage) {
        UniAccountUniversalInfo uniAccountInfo = new UniAccountUniversalInfo();
        uniAccountInfo.setAccountType(AccountType.Email);
        uniAccountInfo.setUsage(usage);
        uniAccountInfo.setAccount(changeEmail);
        return uniAccountInfo;
    }
}
