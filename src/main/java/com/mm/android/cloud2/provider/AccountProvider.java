package com.mm.android.cloud2.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

/**
 * The cloud account of the app: login and logout, the saved credentials and token, the user's
 * profile, and the account operations. Operations with a Handler run in the background and post
 * their result as message what=1 (errors through the handler's business error path).
 */
public interface AccountProvider extends IBaseProvider {

    UniUserInfo getUserInfo();

    void refreshUserInfo(Handler handler);

    boolean hasSavedPassword();

    String getSavedAccount();

    String getSavedPassword();

    void saveRealNameCredentials(String username, String password);

    String getRealName();

    void updateNickName(String nickName, Handler handler);

    void uploadUserIcon(String account, Handler handler);

    /**
     * Changes the account password from oldPassword to newPassword; posts a Boolean.
     */
    void modifyPassword(String oldPassword, String newPassword, Handler handler);

    void autoLogin(double longitude, double latitude, Handler handler);

    void login(String userNameOrUniqueNo, String password, double longitude, double latitude, boolean autoLogin, Handler handler);

    void loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String thirdAccessToken, Handler handler);

    void unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String thirdAccessToken, Handler handler);

    void bindAccount(UniAccountUniversalInfo account, Handler handler);

    void updateAccount(UniAccountUniversalInfo account, Handler handler);

    void changeAccount(UniAccountUniversalInfo origin, UniAccountUniversalInfo target, Handler handler);

    void unbindAccount(UniAccountUniversalInfo account, Handler handler);

    void checkValidCode(UniAccountUniversalInfo account, Handler handler);

    /**
     * Sets the new password carried by account (with its validation code); posts a Boolean.
     */
    void resetPassword(UniAccountUniversalInfo account, Handler handler);

    void getValidCode(UniAccountUniversalInfo account, Handler handler);

    void verifyPhoneValidCode(String phoneNo, String countryCode, String validCode, Handler handler);

    void getImageValidCode(int width, int height, Handler handler);

    /**
     * Checks the code the user read from the image of codeId, for the business bizType; posts a
     * Boolean.
     */
    void verifyImageValidCode(String codeId, String code, String bizType, Handler handler);

    /**
     * True when the account has neither a phone number nor an e-mail address bound (a
     * third-party account), which cannot change its password.
     */
    boolean isContactEmpty();

    long getUserId();

    String getCurrentPhone();

    String getCurrentEmail();

    void logoutAndClear();

    void logout();

    void updateIconMd5(String iconMd5);

    /**
     * The cloud user name of the last account signed in (the saved account without its "token/"
     * form); log-out keeps it for the sign-in screen and the clean-up of that account's data.
     */
    String getAccountName();

    /**
     * The cloud user name of the signed-in account; "" when none is signed in.
     */
    String getAccount();

    String getShowName();

    void checkAccountCancellation(Handler handler);

    void cancelAccount(UniAccountUniversalInfo account, Handler handler);

    void verifyCancellation(UniAccountUniversalInfo account, Handler handler);

    /**
     * Access key first, secret key second.
     */
    String[] getRequestKeys();

    void uploadPicture(UploadInfo.UploadType uploadType, byte[] bytes, Handler handler);

    /**
     * The token of the logged-in account ("" when logged out). Device passwords of cloud devices
     * are AES-encrypted with it.
     */
    String getToken();

    boolean isLogin();

    /**
     * The credentials last given to saveAuth: user first, password second.
     */
    String[] getAccountInfo();

    /**
     * The saved login account and password, in that order.
     */
    String[] getAutoLoginAccount();

    /**
     * Saves (or, with empty values, clears) the login account and password.
     */
    void saveLoginInfo(String account, String password);

    /**
     * Keeps the credentials the cloud client signs its requests with.
     */
    void saveAuth(String user, String password);

    /**
     * Registers account (type, account, validation code and password) in the given country;
     * posts a Boolean.
     */
    void register(UniAccountUniversalInfo account, String country, Handler handler);

    /**
     * Has the account's data sent to its e-mail or phone, after the validation code; posts a
     * Boolean.
     */
    void exportAccountInfo(UniAccountUniversalInfo account, Handler handler);

    /**
     * Called after a phone number or e-mail was unbound: reloads the user info from the cloud.
     */
    void notifyAccountUnbound();

    /**
     * User messages need a logged-in account; without one only system messages are requested.
     */
    boolean isUserMessageSupported();
}
