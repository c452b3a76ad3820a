/*
 * Process-wide singleton that holds the current user's state and wraps account calls to the SaaS
 * provider. Login puts credentials into the app provider and fetches user info. It saves that
 * info, plus AES-encrypted credentials, in preferences, then resolves P2P servers on a background
 * thread and initializes P2P. User info is cached in a field and mirrored in preferences under
 * "USER_DATA". getUserInfo reloads it lazily, and the update helpers change it and save it again.
 * Remote calls pass a fixed 10000 as their last argument and let BusinessException propagate.
 */
package com.mm.android.usermodule.provider;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.P2pServerInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo.AccountType;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo.ThirdAccountType;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo.UserIcon;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AESHelper;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.usermodule.verification.RequestKeys;

import java.util.List;

public class UserAccountManager implements IAccountManager {
    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private static volatile UserAccountManager instance;

    private boolean loggedIn = false;
    /**
     * In-memory cache of the user. When it is null, getUserInfo restores it from the "USER_DATA"
     * preference.
     */
    private UniUserInfo userInfo;
    private UniLoginInfo loginInfo;
    private Context context;

    private UserAccountManager() {
        // This context is used for every PreferencesHelper lookup except updateIconMd5, which
        // reads the same app provider context itself.
        this.context = ProviderFactory.getAppProvider().getContext();
    }

    public static UserAccountManager getInstance() {
        if (instance == null) {
            synchronized (UserAccountManager.class) {
                if (instance == null) {
                    instance = new UserAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the saved password but keeps the saved account name and real name. resetSession then
     * puts the default key pair back into the app provider.
     */
    public void logout() {
        setLoggedIn(false);
        clearSavedPassword();
        userInfo = null;
        loginInfo = null;
        resetSession();
    }

    /**
     * With autoLogin true, account and password are the raw user input. The input is turned into a
     * token pair from getLoginInfo before the normal path runs. With false, they are used as
     * given; autoLogin() uses this to replay the saved token form.
     */
    public UniUserInfo login(String account, String password, double longitude, double latitude, boolean autoLogin) throws BusinessException {
        UniUserInfo userInfo = new UniUserInfo();

        String userName = account.replace("token/", "");

        try {
            if (autoLogin) {
                account = "account\\" + account;
                password = MD5Helper.encodeToLowerCase(password);

                // If hashing yields null, an empty UniUserInfo is returned, with no exception and
                // no state change.
                if (password == null) {
                    return userInfo;
                }

                // The hashed "account\\"-prefixed pair is put into the app provider before
                // getLoginInfo is requested. The token pair overwrites it below.
                storeCredentials(account, password);
                UniLoginInfo loginInfo = ProviderFactory.getSaasProvider().getLoginInfo(10000);

                // Saves the plain account, with the prefix stripped again, together with the MD5
                // hash as the real-name credentials.
                saveRealNameCredentials(account.replace("account\\", ""), password);
                // Example: a login info with username "u1" and token "t" gives account "token/u1"
                // and password "t".
                account = "token/" + loginInfo.getUsername();
                password = loginInfo.getToken();

                saveLoginSessionId(loginInfo.getSessionId());
                setServerSession(loginInfo.getSessionId());
            }

            // This writes the final pair: the token pair when autoLogin is true, otherwise the
            // arguments unchanged.
            storeCredentials(account, password);

            userInfo = ProviderFactory.getSaasProvider().getUserLocationInfo(TimeUtils.getTimeOffset(), longitude, latitude, 10000);
            setUserInfo(userInfo);
            // The saved account is the token form, so a later autoLogin() sends it back through
            // login with autoLogin false.
            saveLoginCredentials(account, password);
            if (userName.contains("@")) {
                PreferencesHelper.getInstance(context).set("USER_NAME_SHOW_HELP", userName);
            }

            setLoggedIn(true);

            ProviderFactory.getAppProvider().setUserPhone(userInfo.getPhone());
        } catch (BusinessException e) {
            // Only BusinessException triggers this rollback, resetting the session and the
            // logged-in flag before rethrowing. Unchecked exceptions propagate without it.
            resetSession();
            setLoggedIn(false);

            throw e;
        }
        {
            // This block runs only when the try block finished without throwing.
            ProviderFactory.getAppProvider().setAccessCredentials(account, password);
            // account and password are reassigned above, so the anonymous Runnable cannot capture
            // them; these never-reassigned copies are captured instead.
            String entityId_ = account;  //用于ThreadPool里的临时存放变量
            String secret = password;

            // Runs asynchronously, so login returns before the P2P setup below has finished.
            ThreadPool.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    P2pServerInfo p2pServerInfo = new P2pServerInfo();
                    List<ServerInfo> serverInfoList = null;
                    try
                    {
                        // The P2P provider's own list is tried first. The SaaS server list is
                        // fetched only when that list is null or empty, and a non-empty result is
                        // written back.
                        serverInfoList = ProviderFactory.getP2PProvider().getServers();
                        if (serverInfoList == null || serverInfoList.size() == 0)
                        {
                            serverInfoList = ProviderFactory.getSaasProvider().getServerList(15000);
                        }

                        if (serverInfoList != null && serverInfoList.size() > 0)
                        {
                            ProviderFactory.getP2PProvider().setServers(serverInfoList);
                        }
                    }
                    catch (BusinessException e)
                    {
                        // After a failure serverInfoList may still be null, and then P2P
                        // initialization is skipped entirely.
                        e.printStackTrace();
                    }

                    if (serverInfoList != null)
                    {
                        String pssIp = "";
                        int pssPort = 0;
                        // Null entries are skipped, and the last entry of each type wins. Without
                        // a "pss" entry, pssIp stays "" and pssPort stays 0.
                        for (ServerInfo serverInfo : serverInfoList)
                        {
                            if (serverInfo == null)
                            {
                                continue;
                            }
                            if (serverInfo.getType().equals("p2p"))
                            {
                                p2pServerInfo.setIp(serverInfo.getIp());
                                p2pServerInfo.setPort(serverInfo.getPort());
                            }
                            else if (serverInfo.getType().equals("pss"))
                            {
                                pssIp = serverInfo.getIp();
                                pssPort = serverInfo.getPort();
                            }
                        }

                        String tempUserName = new String(entityId_);
                        // App type 0 initializes P2P with the login pair; a "token/" account is
                        // rewritten by swapping that prefix for a fixed path prefix. Any other app
                        // type passes an empty user and a fixed password string.
                        if (ProviderFactory.getAppProvider().getAppType() == 0)
                        {
                            if (tempUserName.startsWith("token/"))
                            {
                                tempUserName = "ExampleCo\\Base\\phone\\ecbaseapp\\" + tempUserName.replace("token/", "");
                            }
                            ProviderFactory.getAppProvider().initP2P(p2pServerInfo.getIp(), p2pServerInfo.getPort(), pssIp, pssPort, tempUserName, secret);
                        }
                        else
                        {
                            ProviderFactory.getAppProvider().initP2P(p2pServerInfo.getIp(), p2pServerInfo.getPort(), pssIp, pssPort, "", "P2P_DEFAULT_PASSWORD");
                        }
                    }
                }
            });

            try
            {
                // The user id is pushed to the app provider only when an encrypted password is
                // saved. Any exception here is printed rather than thrown.
                if (hasSavedPassword())
                {
                    ProviderFactory.getAppProvider().setUserId(String.valueOf(userInfo.getUserId()));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * Automatically log in using saved credentials
     */
    public boolean autoLogin(double longitude, double latitude) throws BusinessException {
        // Returns false when either saved value is empty. Otherwise it relies on login returning
        // non-null, and a BusinessException from login propagates.
        String account = getSavedAccount();
        String password = getSavedPassword();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            return login(account, password, longitude, latitude, false) != null ? true : false;
        } else {
            return false;
        }
    }

    public void storeCredentials(String userName, String password) {
        ProviderFactory.getAppProvider().putValue(userName, password);
    }

    public void resetSession() {
        // Restores the RequestKeys pair in place of any user credentials stored by
        // storeCredentials.
        ProviderFactory.getAppProvider().putValue(RequestKeys.accessKey, RequestKeys.secretKey);
    }

    public UniUserInfo updateNickName(String nickName) throws BusinessException {
        // The local nickname is changed and saved again only when the provider call returns true.
        // The returned field may be null if nothing is cached.
        if (ProviderFactory.getSaasProvider().deleteItem(nickName, 10000)) {
            if (userInfo != null) {
                userInfo.setNickName(nickName);
                setUserInfo(userInfo);
            }
        }
        return userInfo;
    }

    public UniUserInfo fetchUserIcon(String path) throws BusinessException {
        UserIcon icon = ProviderFactory.getSaasProvider().getUserIcon(path, 10000);
        if (icon != null) {
            if (userInfo != null) {
                // Only reached with a cached user; otherwise the icon is fetched but discarded and
                // null is returned.
                return updateUserIcon(icon);
            }
        }
        return userInfo;
    }

    public boolean verifyPassword(String oldPassword, String newPassword) throws BusinessException {
        return ProviderFactory.getSaasProvider().deleteNamedItem(oldPassword, newPassword, 10000);
    }

    public boolean checkAccount(UniAccountUniversalInfo uniAccountUniversalInfo) throws BusinessException {
        return ProviderFactory.getSaasProvider().checkAccount(uniAccountUniversalInfo, 10000);
    }

    public boolean resetPassword(UniAccountUniversalInfo uniAccountUniversalInfo, String password) throws BusinessException {
        // Mutates the caller's info object before sending it.
        uniAccountUniversalInfo.setPassword(password);
        return ProviderFactory.getSaasProvider().deleteAccount(uniAccountUniversalInfo, 10000);
    }

    public UniLoginInfo loginWithThirdAccount(ThirdAccountType type, String uid) throws BusinessException {
        UniLoginInfo loginInfo = ProviderFactory.getSaasProvider().getThirdPartyLogin(type, uid, 10000);
        if (loginInfo != null) {
            // Unlike login, the session id goes only to the app provider and is not saved to
            // preferences.
            setServerSession(loginInfo.getSessionId());
        }
        return loginInfo;
    }

    public boolean bindThirdAccount(ThirdAccountType type, String uid) throws BusinessException {
        return ProviderFactory.getSaasProvider().unbindThirdAccount(type, uid, 10000);
    }

    public UniUserInfo loadUserInfo(UniAccountUniversalInfo info) throws BusinessException {
        // On success the phone or the email is updated according to the account type. On a false
        // result a new empty UniUserInfo is returned, not the cached one.
        if (ProviderFactory.getSaasProvider().modifyAccount(info, 10000)) {
            if (info.getAccountType() == AccountType.Phone) {
                return updatePhone(info.getAccount());
            } else {
                return updateEmail(info.getAccount());
            }
        }
        return new UniUserInfo();
    }

    public boolean updateAccount(UniAccountUniversalInfo info) throws BusinessException {
        return ProviderFactory.getSaasProvider().updateAccount(info, 10000);
    }

    public UniUserInfo changeAccount(UniAccountUniversalInfo origin, UniAccountUniversalInfo changeTo) throws BusinessException {
        boolean b = ProviderFactory.getSaasProvider().changeAccount(origin, changeTo, 10000);
        if (b) {
            // The old field is cleared first and then the new one is set. Example: changing phone
            // to email clears the phone to "" and stores the new email. When both have the same
            // type, the clear is simply overwritten.
            if (origin.getAccountType() == AccountType.Phone) {
                userInfo = updatePhone("");
            } else {
                userInfo = updateEmail("");
            }
            if (changeTo.getAccountType() == AccountType.Phone) {
                userInfo = updatePhone(changeTo.getAccount());
            } else {
                userInfo = updateEmail(changeTo.getAccount());
            }

            // Only the real name is replaced; the real password saved earlier is left unchanged.
            saveRealName(changeTo.getAccount());
        }
        return getUserInfo();
    }

    public boolean removeAccount(UniAccountUniversalInfo info) throws BusinessException {
        return ProviderFactory.getSaasProvider().logoutAccount(info, 10000);
    }

    public String fetchAccountField(UniAccountUniversalInfo info) throws BusinessException {
        return ProviderFactory.getSaasProvider().getAccountToken(info, 10000);
    }

    public void saveLoginSessionId(String sessionId) {
        PreferencesHelper.getInstance(context).set("USER_SESSIONID", sessionId);
    }

    public void setServerSession(String session) {
        ProviderFactory.getAppProvider().setSessionId(session);
    }

    public UniUserInfo updatePhone(String phone) {
        // getUserInfo is used instead of the field, so this works after a restart, when the cache
        // is rebuilt from preferences.
        UniUserInfo info = getUserInfo();
        info.setPhone(phone);
        setUserInfo(info);
        return info;
    }

    public UniUserInfo updateEmail(String email) {
        UniUserInfo info = getUserInfo();
        info.setEmail(email);
        setUserInfo(info);
        return info;
    }

    public UniUserInfo updateUserIcon(UserIcon icon) {
        UniUserInfo info = getUserInfo();
        info.setUserIcon(icon);
        setUserInfo(info);
        return info;
    }

    /**
     * set userInfo lastMD5 and save userInfo
     */
    public void updateIconMd5(String md5){
        // The MD5 is set only when both the user and the icon exist, but the save below runs
        // either way.
        if (userInfo!=null&&userInfo.getUserIcon()!=null) {
            userInfo.getUserIcon().lastMD5 = md5;
        }
        PreferencesHelper.getInstance(ProviderFactory.getAppProvider().getContext()).setObject("USER_DATA", userInfo);
    }

    public void saveLoginCredentials(String account, String password) {
        PreferencesHelper.getInstance(context).set("USER_NAME_HELP", account);
        // encrypt password
        String encryPwd = AESHelper.encrypt(password, account);
        PreferencesHelper.getInstance(context).set("USER_PSW_HELP", encryPwd);
    }

    public String getSavedAccount() {
        return PreferencesHelper.getInstance(context).getString("USER_NAME_HELP");
    }

    public String getSavedPassword() {
        String account = getSavedAccount();
        // Returns "" when either the account or the encrypted password is missing, which makes
        // autoLogin report false.
        if (TextUtils.isEmpty(account))
            return "";

        String encryPwd = PreferencesHelper.getInstance(context).getString("USER_PSW_HELP");
        if (TextUtils.isEmpty(encryPwd))
            return "";

        String psw = AESHelper.decrypt(encryPwd, account);
        return psw;
    }

    public void saveRealNameCredentials(String account, String password) {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", account);
        // encrypt password
        String encryPwd = AESHelper.encrypt(password, account);
        PreferencesHelper.getInstance(context).set("USER_REAL_PSW_HELP", encryPwd);
    }

    public void saveRealName(String account) {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", account);
    }

    public String getRealName() {
        return PreferencesHelper.getInstance(context).getString("USER_REAL_NAME_HELP");
    }

    public void clearSavedPassword() {
        // Clearing writes an empty string, which hasSavedPassword and getSavedPassword both treat
        // as absent.
        PreferencesHelper.getInstance(context).set("USER_PSW_HELP", "");
    }

    public void clearRealName() {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", "");
    }

    public String getCurrentPhone() {
        UniUserInfo info = getUserInfo();
        return info.getPhone();
    }

    public String getCurrentEmail() {
        UniUserInfo info = getUserInfo();
        return info.getEmail();
    }

    /**
     * Unlike logout, this also clears the real name but leaves loginInfo set.
     */
    public void logoutAndClear() {
        setLoggedIn(false);
        userInfo = null;
        clearSavedPassword();
        clearRealName();
        resetSession();
    }

    public String getPreCountry() {
        return PreferencesHelper.getInstance(context).getString("user_pre_country", "");
    }

    public boolean hasSavedPassword() {
        return !TextUtils.isEmpty(PreferencesHelper.getInstance(context).getString("USER_PSW_HELP"));
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setUserInfo(UniUserInfo userInfo) {
        this.userInfo = userInfo;
        // Requires a non-null argument, because setPreCountry is called on it; a null result from
        // refreshUserInfo would throw here.
        this.userInfo.setPreCountry(getPreCountry());
        PreferencesHelper.getInstance(context).setObject("USER_DATA", userInfo);
    }

    public UniUserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }

        // If the stored value is not a UniUserInfo, a new empty one is cached in memory but not
        // saved back.
        Object obj = PreferencesHelper.getInstance(context).getObject("USER_DATA", new UniUserInfo());

        if (obj instanceof UniUserInfo) {
            userInfo = (UniUserInfo) obj;
        } else {
            userInfo = new UniUserInfo();
        }
        return userInfo;
    }

    public UniUserInfo refreshUserInfo() throws BusinessException {
        UniUserInfo info = ProviderFactory.getSaasProvider().getUserInfo(10000);
        setUserInfo(info);
        return getUserInfo();
    }

    public long getUserId2() {
        return getUserInfo().getUserId();
    }

    public String getAccountName() {
        // Example: a saved "token/u1" returns "u1".
        return getSavedAccount().replace("token/", "");
    }

    public String getShowName() {
        return PreferencesHelper.getInstance(context).getString("USER_NAME_SHOW_HELP");
    }

    public AccountCancellationInfo getAccountCancellationInfo() throws BusinessException {
        return ProviderFactory.getSaasProvider().getCancellationInfo(10000);
    }

    public AccountCancellationInfo requestAccountCancellation(UniAccountUniversalInfo info) throws BusinessException {
        return ProviderFactory.getSaasProvider().getAccountCancellation(info, 10000);
    }

    public boolean verifyCancellation(UniAccountUniversalInfo info) throws BusinessException {
        return ProviderFactory.getSaasProvider().verifyCancellation(info, 10000);
    }
}
