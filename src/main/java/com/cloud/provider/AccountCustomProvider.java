/*
 * Supplies account-scoped values to the cloud module: media and thumbnail paths under a fixed
 * folder on external storage, usernames derived from the current account name, and the country
 * from a shared helper. Most callbacks here have empty bodies, so calling them has no effect. init
 * creates the RxThread that uninit later releases, so init must run before uninit.
 */
package com.cloud.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.io.File;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/LogicModule/provider/AccountCustomProvider")
public class AccountCustomProvider implements com.mm.android.cloud2.provider.AccountCustomProvider {

    private static String FirstFolder = "easy4ip";
    private static String dirFolder[] = {"snapshot", "video", "mp4", "thumb", "facedetection", "cache"};
    /**
     * Computed once at class load from the external storage root, ending in a separator so callers
     * can append the account name directly.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory()
            + File.separator + FirstFolder + File.separator;


    RxThread mRxThread;

    private String mAction;

    public void goCCPAPrivacyNotice(Context context) {
    }

    @Override
    public void goUserPolicy(Context context) {

    }

    @Override
    public void goPrivacyPolicy(Context context) {

    }

    @Override
    public void uninit() {
        mRxThread.uninit();
    }

    @Override
    public String getMediaSavePath() {
        // Gives the root plus the current account name with no trailing separator, e.g. account
        // alice yields the storage root, then easy4ip/alice.
        return ALBUM_PATH + ProviderFactory.getAccountProvider().getAccountName();
    }

    @Override
    public void init(Context context) {
        mRxThread = new RxThread();
    }

    @Override
    public void clearThirdAccountCache(int accountType) {
    }

    @Override
    public void getEncryptPermisson(Handler handler) {
    }

    @Override
    public void setEncryptPermisson(boolean isEncrypted, Handler handler) {
    }

    @Override
    public void onCallback(int action, int result, Intent data) {

    }

    @Override
    public int startThirdAuthor(Activity activity, String type) {
        return 0;
    }

    @Override
    public String getCountry(Context context) {
        return com.mm.android.base.util.ActivityHelper.getCountry(context);
    }

    public void modifyPhoneID(String token, String phoneID, Handler handler) {
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    @Override
    public String getUsername(int type) {
        // Type 3 yields the bare account name and type 4 the same name after the prefix uuid and
        // one backslash (the Java literal escapes it), e.g. alice becomes uuid\alice; any other
        // type is logged and returns the empty string.
        String username = "";
        if (3 == type) {
            username = ProviderFactory.getAccountProvider().getAccountName();
        } else if (4 == type) {
            username = "uuid\\" + ProviderFactory.getAccountProvider().getAccountName();
        } else {
            LogUtil.e("medivh", "AccountCustomProvider.getUsername, invalid usage:" + type);
        }

        return username;
    }

    public String getAccountEmail() {
        return ProviderFactory.getAccountProvider().getCurrentEmail();

    }

    public String getThumbPath() {
        // dirFolder[3] is thumb, so the result is the media save path plus thumb with a separator
        // on each side.
        return ALBUM_PATH + ProviderFactory.getAccountProvider().getAccountName() + File.separator + dirFolder[3] + File.separator;
    }
}
