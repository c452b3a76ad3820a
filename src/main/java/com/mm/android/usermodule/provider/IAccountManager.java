package com.mm.android.usermodule.provider;

/**
 * The account manager behind the account provider (UserAccountManager): login state, session and
 * user data of the signed-in account.
 */
public interface IAccountManager {
}
