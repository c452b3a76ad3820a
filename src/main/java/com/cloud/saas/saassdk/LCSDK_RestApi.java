/*
 * Gives SDK users a singleton entry point for configuring the REST layer. The init methods check
 * their strings with Utils.checkNUll and then forward to the shared RestApi instance. The
 * setClient methods write client identity and user-agent details into
 * TelberenClientEnvironment_inside through its static setters.
 */
package com.cloud.saas.saassdk;

import com.cloud.saas.common.rest.client.TelberenClientEnvironment_inside;
import com.cloud.saas.rest.RestApi;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;

public class LCSDK_RestApi {
    /**
     * This is the same RestApi singleton that every other caller uses, so init here changes the
     * host and credentials seen by all lookups.
     */
    private RestApi mRestApi;

    private final static String tag = "LCSDK";
    private volatile static LCSDK_RestApi sInstance;

    private LCSDK_RestApi() {
        mRestApi = RestApi.getInstance();
    }

    public static LCSDK_RestApi getInstance() {
        if (sInstance == null) {
            // Locks on RestApi.class, the same monitor that RestApi.getInstance uses.
            synchronized (RestApi.class) {
                if (sInstance == null) {
                    sInstance = new LCSDK_RestApi();
                }
            }
        }

        return sInstance;
    }

    /**
     * port is handed to RestApi.init as its type argument, so 0 gives an http base and any other
     * value gives https.
     */
    public void init(String host, int port, String muId, String muToken) {

        if (Utils.checkNUll(host, muId, muToken)) {
            LogHelper.d(tag, "LCSDK_RestApi init error! param is null", null);
            return;
        }
        mRestApi.init(host, port, muId, muToken);
    }

    /**
     * Runs the same check, then calls RestApi.init_Md5, which also makes muToken available through
     * RestApi.getToken.
     */
    public void init_Md5(String host, int port, String muId, String muToken) {

        if (Utils.checkNUll(host, muId, muToken)) {
            LogHelper.d(tag, "LCSDK_RestApi init_Md5 error! param is null", null);
            return;
        }
        mRestApi.init_Md5(host, port, muId, muToken);
    }

    public void setClient(String id, String secret) {

        if (Utils.checkNUll(id, secret)) {
            LogHelper.d(tag, "LCSDK_RestApi error! param is null", null);
            return;
        }

        TelberenClientEnvironment_inside.setClient(id, secret);
    }

    /**
     * The push id, version and project setters forward their values without a null check.
     */
    public void setClientPushId(String id) {
        TelberenClientEnvironment_inside.setClientPushId(id);
    }

    public void setClientVersion(String ver) {
        TelberenClientEnvironment_inside.setClientVersion(ver);
    }

    public void setClientProject(String project) {
        TelberenClientEnvironment_inside.setProject(project);
    }

    public void setClientUaInfo(String ua, String uaVersion,
            String uaModelName, String uaManufacturer, String clientVersion) {
        // The last two arguments are fixed string literals, not values from the caller.
        TelberenClientEnvironment_inside.setClientUaInfo(ua, uaVersion,
                uaModelName, uaManufacturer, clientVersion, "YOUR_APP_ID",
                "YOUR_APP_SECRET");
    }

}
