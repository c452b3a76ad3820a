package com.mm.android.mobilecommon.entity.share;

/**
 * One share to create or remove: the account it concerns, how that account is named
 * (accountType, e.g. "Email" or "userId") and the shared functions, comma-separated.
 */
public class ShareInfo {

    private String account;
    private String accountType;
    private String functions;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getFunctions() {
        return functions;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }
}
