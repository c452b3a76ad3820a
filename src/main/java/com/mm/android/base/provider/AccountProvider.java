/*
 * Account provider registered with ARouter. It maps a request code to the current account name,
 * opens the bundled policy pages in the common web view, and builds a media folder path for each
 * account. init must run before uninit, because uninit calls into the RxThread that init creates.
 * The other providers here call getUsername(3) to key their per-account database lookups, so the
 * name returned here decides which account's data they read.
 */
package com.mm.android.base.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.AccountCustomProvider;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.io.File;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/apiModule/provider/AccountCustomProvider")
public class AccountProvider implements AccountCustomProvider {

    private static String appDirName = "easy4ip";
    private static String[] cacheDirNames = new String[]{"snapshot", "video", "mp4", "thumb", "facedetection", "cache"};
    /**
     * Built once when the class loads from three parts: the external storage root, the app folder
     * and a trailing separator. Callers then only append a leaf name.
     */
    private final static String mediaRootPath = Environment.getExternalStorageDirectory() + File.separator + appDirName + File.separator;
    RxThread rxThread;

    @Override
    public void init(Context context) {
        rxThread = new RxThread();
    }

    @Override
    public void uninit() {
        rxThread.uninit();
    }

    @Override
    public int startThirdAuthor(Activity activity, String action) {
        return 0;
    }

    @Override
    public String getCountry(Context context) {
        return ActivityHelper.getCountry(context);
    }

    @Override
    public void setEncryptPermisson(boolean encrypt, Handler handler) {

    }

    @Override
    public void getEncryptPermisson(Handler handler) {

    }

    @Override
    public String getUsername(int from) {
        String account = "";
        if (3 == from) {
            account = ProviderFactory.getAccountProvider().getAccountName();
        } else if (4 == from) {
            account = "uuid\\" + ProviderFactory.getAccountProvider().getAccountName();
        } else {
            LogUtil.e("nightowl", "AccountCustomProvider.getUsername, invalid usage:" + from);
        }
        return account;
    }

    @Override
    public void onCallback(int requestCode, int resultCode,
                           Intent data) {

    }

    @Override
    public void clearThirdAccountCache(int type) {

    }

    @Override
    public void goUserPolicy(Context context) {
        // Both policy screens send the same two extras to an explicit intent for
        // CommonWebViewActivity: a title string resource id under title_center and a local asset
        // URL under URL.
        Intent webViewIntent = new Intent();
        webViewIntent.putExtra("title_center", R.string.register_policy);
        webViewIntent.putExtra("URL", "file:///android_asset/declare_easyview/Data_Protection_Guideline.html");
        webViewIntent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(webViewIntent);
    }

    @Override
    public void goPrivacyPolicy(Context context) {
        Intent webViewIntent = new Intent();
        webViewIntent.putExtra("title_center", R.string.private_policy);
        webViewIntent.putExtra("URL", "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html");
        webViewIntent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(webViewIntent);
    }

    @Override
    public String getMediaSavePath() {
        // Appends the current account name to the root, for example <external root>/<app
        // folder>/user1, so each account gets its own folder. No separator follows the name, and
        // no directory is created here.
        return mediaRootPath + ProviderFactory.getAccountProvider().getAccountName();
    }
}
