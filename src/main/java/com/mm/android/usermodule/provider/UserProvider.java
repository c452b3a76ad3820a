/*
 * Implements the account provider by forwarding almost every call to the UserAccountManager
 * singleton, while a few verification, image-code and upload calls go straight to the SaaS
 * provider from ProviderFactory. Getters answer synchronously on the caller's thread. Each
 * operation that takes a Handler wraps one blocking call in a BaseRxOnSubscribe, hands it to
 * rxThread, and posts the result as a message with what 1 when the Handler is not null. init must
 * run before anything else, since it creates both userManager and rxThread. Login state is derived
 * from the saved password, while saveAuth values live only in this instance's memory.
 */
package com.mm.android.usermodule.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.AccountProvider;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.okhttp.OKHttpUtils;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.usermodule.verification.RequestKeys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * ARouter registers this class under this path string, so callers that look the provider up by
 * path stop finding it if the string changes.
 */
@Route(path = "/UserModule/provider/AccountProvider")
public class UserProvider implements AccountProvider {
    /**
     * Created in init and released in uninit; every Handler-based operation except uploadPicture
     * submits its task here, so calling one before init throws NullPointerException.
     */
    RxThread rxThread;
    /**
     * Set in init from the singleton, so any other code using UserAccountManager shares its state;
     * null until init runs.
     */
    private UserAccountManager userManager;
    @Override
    public void uninit() {
        // Requires a prior init, otherwise rxThread is null and this throws.
        rxThread.uninit();
    }

    @Override
    public void init(Context context) {
        userManager = UserAccountManager.getInstance();
        rxThread = new RxThread();

    }

    @Override
    public UniUserInfo getUserInfo() {
        return userManager.getUserInfo();
    }

    @Override
    public void refreshUserInfo(Handler handler) {
        // doTask runs the blocking manager call inside the RxThread task; because it may throw
        // BusinessException, a failure leaves doTask before any message is posted, and how that
        // failure reaches the Handler is decided by BaseRxOnSubscribe.
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo  userInfo = userManager.refreshUserInfo();
                // A null Handler is allowed: the refresh still runs and its result is simply
                // dropped, which notifyAccountUnbound relies on.
                if(handler != null){
                    // The result travels as msg.obj with what 1, so the receiver must cast obj to
                    // UniUserInfo here; other methods put Boolean, String or other entity types in
                    // obj.
                    handler.obtainMessage(1,userInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public boolean hasSavedPassword() {
        return userManager.hasSavedPassword();
    }

    @Override
    public String getSavedAccount() {
        return userManager.getSavedAccount();
    }

    @Override
    public String getSavedPassword() {
        return userManager.getSavedPassword();
    }

    @Override
    public void saveRealNameCredentials(String username, String password) {
        userManager.saveRealNameCredentials(username, password);
    }

    @Override
    public String getRealName() {
        return userManager.getRealName();
    }

    @Override
    public void updateNickName(final String nickName, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo  userInfo = userManager.updateNickName(nickName);
                if(handler != null){
                    handler.obtainMessage(1,userInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void uploadUserIcon(final String account, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The Handler receives the UniUserInfo returned by fetchUserIcon for the given
                // account.
                UniUserInfo  userInfo = userManager.fetchUserIcon(account);
                if(handler != null){
                    handler.obtainMessage(1,userInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void modifyPassword(final String userNameOrUniqueNo, final String password, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The boolean is autoboxed, so msg.obj arrives as a Boolean rather than a user
                // object.
                boolean verify = userManager.verifyPassword(userNameOrUniqueNo,password);
                if(handler != null){
                    handler.obtainMessage(1,verify).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void autoLogin(final double longitude, final double latitude, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Despite the variable's name, this is a boolean, so msg.obj is a Boolean.
                boolean userInfo = userManager.autoLogin(longitude,latitude);
                if(handler != null){
                    handler.obtainMessage(1,userInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void login(final String userNameOrUniqueNo, final String password, final double longitude, final double latitude, boolean autoLogin, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The autoLogin flag is passed to the manager unchanged together with the
                // credentials and coordinates.
                UniUserInfo  userInfo = userManager.login(userNameOrUniqueNo,password,longitude,latitude,autoLogin);
                if(handler != null){
                    handler.obtainMessage(1,userInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void loginWithThirdAccount(final UniAccountUniversalInfo.ThirdAccountType thirdAccountType, final String thirdAccessToken, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The posted object is a UniLoginInfo, not a UniUserInfo, so receivers must cast
                // accordingly.
                UniLoginInfo loginInfo = userManager.loginWithThirdAccount(thirdAccountType,thirdAccessToken);
                if(handler != null){
                    handler.obtainMessage(1,loginInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void unbindThirdAccount(final UniAccountUniversalInfo.ThirdAccountType thirdAccountType, final String thirdAccessToken, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean flag = userManager.bindThirdAccount(thirdAccountType,thirdAccessToken);
                if(handler != null){
                    handler.obtainMessage(1,flag).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void bindAccount(final UniAccountUniversalInfo account, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The Handler receives the UniUserInfo returned by loadUserInfo for this account.
                UniUserInfo  userInfo = userManager.loadUserInfo(account);
                if(handler != null){
                    handler.obtainMessage(1,userInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }


    @Override
    public void updateAccount(final UniAccountUniversalInfo account, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean change = userManager.updateAccount(account);
                if(handler != null){
                    handler.obtainMessage(1,change).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void changeAccount(final UniAccountUniversalInfo origin, final UniAccountUniversalInfo target, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo  userInfo = userManager.changeAccount(origin,target);
                if(handler != null){
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void unbindAccount(final UniAccountUniversalInfo account, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean flag = userManager.removeAccount(account);
                if(handler != null){
                    handler.obtainMessage(1,flag).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void checkValidCode(final UniAccountUniversalInfo account, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // msg.obj is a String here, not a Boolean as in the other verification calls.
                String uniqueNo = userManager.fetchAccountField(account);
                if(handler != null){
                    handler.obtainMessage(1,uniqueNo).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void resetPassword(final UniAccountUniversalInfo account, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The new password is read from the account object itself, so account must be
                // non-null and already carry it; a null account throws inside doTask.
                boolean flag = userManager.resetPassword(account,account.getPassword());
                if(handler != null){
                    handler.obtainMessage(1,flag).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void getValidCode(final UniAccountUniversalInfo account, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // msg.obj is the Boolean returned by checkAccount.
                boolean exits = userManager.checkAccount(account);
                if(handler != null){
                    handler.obtainMessage(1,exits).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void verifyPhoneValidCode(final String phoneNo, final String countryCode, final String validCode, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Bypasses userManager and calls the SaaS provider directly; the phone number,
                // country code and code are forwarded unchanged, with 10000 as the last argument.
                boolean verify = ProviderFactory.getSaasProvider().checkPhoneValidCode(phoneNo,countryCode,validCode,10000);
                if(handler != null){
                    handler.obtainMessage(1,verify).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void getImageValidCode(final int width, final int height, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Width and height are passed through unchanged; the Handler receives the
                // UniImageValidCodeInfo.
                UniImageValidCodeInfo validCodeInfo = ProviderFactory.getSaasProvider().getImageValidCode(width,height,10000);
                if(handler != null){
                    handler.obtainMessage(1,validCodeInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }


    @Override
    public boolean isContactEmpty() {
        // True only when both values are null or empty; for example, phone "" with email "a@b"
        // gives false.
        return TextUtils.isEmpty(getCurrentPhone()) && (TextUtils.isEmpty(getCurrentEmail()));
    }

    @Override
    public long getUserId() {
        return userManager.getUserId2();
    }

    public String getCurrentPhone() {
        return userManager.getCurrentPhone();
    }

    @Override
    public String getCurrentEmail() {
        return userManager.getCurrentEmail();
    }

    @Override
    public void logoutAndClear() {
        userManager.logoutAndClear();
    }
    @Override
    public void logout() {
        userManager.logout();
    }

    @Override
    public void updateIconMd5(String iconMd5) {
        userManager.updateIconMd5(iconMd5);
    }

    @Override
    public String getAccountName() {
        return userManager.getAccountName();
    }

    @Override
    public String getAccount() {
        // Returns the account name only while isLogin holds; with an empty saved password it
        // returns "" even if a name is stored.
        return isLogin() ? getAccountName() : "";
    }

    @Override
    public String getShowName() {
        return userManager.getShowName();
    }

    @Override
    public void checkAccountCancellation(Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // A null result posts nothing, so a Handler waiting here receives no message for
                // that case.
                AccountCancellationInfo info     = userManager.getAccountCancellationInfo();
                if(info != null && handler != null){
                    handler.obtainMessage(1,info).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void cancelAccount(final UniAccountUniversalInfo account, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // As in checkAccountCancellation, a null result posts nothing.
                AccountCancellationInfo info     = userManager.requestAccountCancellation(account);
                if(info != null && handler != null){
                    handler.obtainMessage(1,info).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void verifyCancellation(final UniAccountUniversalInfo account, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean flag = userManager.verifyCancellation(account);
                if(handler != null){
                    handler.obtainMessage(1,flag).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public String[] getRequestKeys() {
        // Builds a new array on each call, with the access key at index 0 and the secret key at
        // index 1; callers index by that order.
        return new String[]{
                RequestKeys.accessKey,
                RequestKeys.secretKey
        };
    }

    @Override
    public void uploadPicture(final UploadInfo.UploadType uploadType, final byte[] bytes, final Handler handler) {
        // Unlike the other Handler-based methods, this does not go through rxThread; when
        // doBusiness runs is decided by BusinessRunnable.
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The returned UploadInfo supplies the address, TLS port and token used to build
                // the upload URL below.
                UploadInfo info = ProviderFactory.getSaasProvider().getUploadInfo(uploadType,1,10000);
                String backUrl = "";
                // With addr "h", TLS port 443 and token "t", the path becomes
                // "h:443/pcs/v1/cloud/pic/upload/stream/t/1".
                String path = (("" + info.getAddr()) + ":"
                        + info.getTlsPort())
                        + "/pcs/v1/cloud/pic/upload/stream/" + info.getToken() + "/1";
                // OKHttpUtils.getRequest builds the request from the path and the picture bytes,
                // and the shared client executes it.
                Call call = OKHttpUtils.getOkHttpClientInstance().newCall(OKHttpUtils.getRequest(path, bytes));
                Response response = null;
                try {
                    // execute blocks the current thread until the server responds or an
                    // IOException is thrown.
                    response = call.execute();
                    // The body is decoded with the platform default charset; if an IOException
                    // occurs, backUrl stays "" and that empty string is still posted, so receivers
                    // must treat "" as a failed upload.
                    backUrl =  new String(readStream(response.body().byteStream()));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // response is still null when execute itself threw; closing it in finally
                    // releases the connection even when reading the body fails.
                    if (response != null) {
                        response.close();
                    }
                }
                if(handler!=null){
                    handler.obtainMessage(1, backUrl).sendToTarget();
                }
            }
        };
    }
    // Reads the stream to its end.
    private static byte[] readStream(InputStream inStream) throws IOException {
        // Copies through a 1024-byte buffer until read returns -1; a 2500-byte body is read as
        // 1024, 1024 and 452 bytes. Both streams are closed before the bytes are returned.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }


    /**
     * authUser and authPassword are kept only in this instance, written by saveAuth and read by
     * getAccountInfo; they start as "" and are not persisted.
     */
    private String authUser = "";
    private String authPassword = "";

    @Override
    public String getToken() {
        // The saved password of a token login is the token; logout clears it.
        String token = userManager.getSavedPassword();
        // Mapping null to "" lets isLogin and getAccount test emptiness without their own null
        // checks.
        return token == null ? "" : token;
    }

    @Override
    public boolean isLogin() {
        // Login state is derived only from the locally saved password being non-empty; no server
        // round trip is made.
        return !TextUtils.isEmpty(getToken());
    }

    @Override
    public String[] getAccountInfo() {
        // Returns the pair last given to saveAuth, or two empty strings if saveAuth has not been
        // called.
        return new String[]{authUser, authPassword};
    }

    @Override
    public String[] getAutoLoginAccount() {
        // Index 0 is the saved account and index 1 the saved password; unlike getAccount, this
        // does not check isLogin.
        return new String[]{userManager.getSavedAccount(), userManager.getSavedPassword()};
    }

    @Override
    public void saveLoginInfo(String account, String password) {
        // Calls saveLoginCredentials, a separate manager method from the saveRealNameCredentials
        // used by saveRealNameCredentials above.
        userManager.saveLoginCredentials(account, password);
    }

    @Override
    public void saveAuth(String user, String password) {
        // Both assignments are plain field writes with no synchronization, so a reader on another
        // thread may see one value updated before the other.
        authUser = user;
        authPassword = password;
    }

    @Override
    public void verifyImageValidCode(final String codeId, final String code, final String bizType, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // CheckImageValidCode(codeId, code, usage) on the cloud side.
                boolean valid = ProviderFactory.getSaasProvider().setDeviceOption(codeId, code, bizType, 10000);
                // msg.obj is the Boolean returned by the SaaS call; codeId, code and bizType are
                // forwarded unchanged.
                if (handler != null) {
                    handler.obtainMessage(1, valid).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void register(final UniAccountUniversalInfo account, final String country, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Register(type, account, validCode, password, country) on the cloud side.
                boolean flag = ProviderFactory.getSaasProvider().verifyAccount(account, country, 10000);
                // msg.obj is the Boolean returned by the SaaS call, which receives the account and
                // country unchanged.
                if (handler != null) {
                    handler.obtainMessage(1, flag).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void exportAccountInfo(final UniAccountUniversalInfo account, Handler handler) {
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // ExportAccountInfo(type, account, validCode) on the cloud side.
                boolean flag = ProviderFactory.getSaasProvider().checkAccountState(account, 10000);
                // msg.obj is the Boolean returned by the SaaS call for this account.
                if (handler != null) {
                    handler.obtainMessage(1, flag).sendToTarget();
                }
            }
        };
        rxThread.createThread(observable);
    }

    @Override
    public void notifyAccountUnbound() {
        // Passing null runs a refresh whose result is discarded, as permitted by the Handler null
        // check in refreshUserInfo.
        refreshUserInfo(null);
    }

    @Override
    public boolean isUserMessageSupported() {
        // Support is tied directly to login state, so it changes whenever the saved password is
        // set or cleared.
        return isLogin();
    }
}
