/*
 * Holds a lazily created singleton that reads the app's version name once and writes REST client
 * settings into the open SDK's shared configuration. setResetParams fetches that config and fills
 * in client identity, credentials and an HTTPS host. It then stores the config back through
 * setConfig. The nested Builder keeps its own fields and can read the version name the same way,
 * but init only returns the builder.
 */
package com.cloud.buss.commonmodule;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorreno.opensdk.LCOpenSDK_RestApiParameter;
import com.lorreno.opensdk.api.RestApiConfig;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;

import java.io.File;

public class CloudBussiness {
    /**
     * volatile, together with the double check in getInstance, stops two threads from each
     * building an instance and lets readers see a fully constructed one.
     */
    private static volatile CloudBussiness instance = null;
    private String versionName;

    public static CloudBussiness getInstance() {
        if (instance == null) {
            synchronized (CloudBussiness.class) {
                if (instance == null) {
                    instance = new CloudBussiness();
                }
            }
        }
        return instance;
    }


    private CloudBussiness() {
        // The app provider's context must be available by the first getInstance call.
        Context context = ProviderFactory.getAppProvider().getContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure versionName stays null, and setResetParams then passes null as the client
            // version.
            e.printStackTrace();
        }
    }


    public void setResetParams(String authAddr, String userName, String password) {
        RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();

        config.setProject("");
        config.setClientType("");
        config.setClientVersion(versionName);
        config.setAppID("YOUR_APP_ID");
        config.setClientOS(Build.BRAND);
        config.setClientOV(Build.VERSION.RELEASE);

        // Prefixes become backslash forms, so "token/abc" becomes "uuid\abc" and "default/abc"
        // becomes "default\abc". replace removes every occurrence of the prefix text, not only the
        // leading one.
        if (userName.startsWith("token/")) {
            userName = userName.replace("token/", "");
            userName = "uuid\\" + userName;
        } else if (userName.startsWith("default/")) {
            userName = userName.replace("default/", "");
            userName = "default\\" + userName;
        }

        // The password is stored as given; nothing here hashes it.
        config.setAuthPwdMd5(password);
        config.setAuthUserName(userName);

        config.setIsHTTPS(1);
        config.setHost(authAddr);
        config.setPort(443);

        LCOpenSDK_RestApiParameter.setConfig(config);

        LogHelper.i("jdoe", authAddr + " 1  " + userName, null);
    }

    public static class Builder {
        private String appId;
        private String deviceName;
        private String devicePassword;
        private String clientType;
        private String versionName;
        private String language = null;
        private String userAgent;
        private String project;
        private String host;
        private boolean isHttps;
        private File cacheDir;


        private void setVersionName(Context mContext) {
            PackageManager packageManager = mContext.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        public Builder init() throws Exception {

            return this;
        }
    }
}
