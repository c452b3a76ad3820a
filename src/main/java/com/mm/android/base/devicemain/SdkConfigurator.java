/*
 * Configures the Easy4Ip component and the cloud REST SDK for the app through one lazily created
 * instance. initCloudSdk builds a JSON document of service addresses and ports from OEMMoudle,
 * choosing HTTPS or HTTP ports from one flag, then initializes the component and passes it the SSL
 * setting, client info and user agent before starting event collection. loginAndConnect then sets
 * the signed-in user and token, pushes per-service "host:port" addresses via setServerAddresses,
 * and initializes the REST API with the app id, token and client details. Version strings come
 * from the installed package, with fixed defaults when the lookup fails.
 */
package com.mm.android.base.devicemain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.base.util.AccountStore;
import com.mm.android.base.util.CloudLoginHelper;
import com.mm.android.base.util.ServerConfig;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigurator {
    /**
     * Reported as the client version. initCloudSdk replaces it with the installed package version,
     * and it keeps its current value if that lookup fails.
     */
    private String appVersion = "2.22.000";

    private SdkConfigurator(){
    }

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the instance is
     * created lazily and once, without explicit locking.
     */
    private static class SingletonHolder{
        private static final SdkConfigurator instance = new SdkConfigurator();
    }

    public static SdkConfigurator getInstance(){
        return SingletonHolder.instance;
    }


    /**
     * Returns false only when a JSONObject.put throws JSONException, and every SDK call after the
     * failing put is then skipped. Any other exception propagates to the caller.
     */
    public boolean initCloudSdk(Context context){

        String versionName = "2.22.000";
        JSONObject xmemInitData = new JSONObject();
        try {
            // Boolean.valueOf yields true only for the string "true" in any letter case, so null
            // or any other value selects the HTTP ports.
            boolean useHttps = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            xmemInitData.put("usaddr", OEMMoudle.instance().getUsServerAddr());
            // The port of each of the first three services depends on useHttps, while the services
            // that follow each have a single port getter.
            xmemInitData.put("usport", Integer.valueOf(useHttps ? OEMMoudle.instance().getUsServerAddrPortHttps() : OEMMoudle.instance().getUsServerAddrPortHttp()));

            xmemInitData.put("tokenSvrAddr", OEMMoudle.instance().getTokenSvrAddr());
            xmemInitData.put("tokenSvrPort", Integer.valueOf(useHttps ? OEMMoudle.instance().getTokenSvrAddrPortHttps() : OEMMoudle.instance().getTokenSvrAddrPortHttp()));

            xmemInitData.put("thirdAccessSvrAddr", OEMMoudle.instance().getThirdAccessSvrAddr());
            xmemInitData.put("thirdAccessSvrPort", Integer.valueOf(useHttps ? OEMMoudle.instance().getThirdAccessSvrAddrPortHttps() : OEMMoudle.instance().getThirdAccessSvrAddrPortHttp()));

            xmemInitData.put("dusaddr", OEMMoudle.instance().getDusServerAddr());
            xmemInitData.put("dusport", Integer.valueOf(OEMMoudle.instance().getDusServerAddrPort()));

            xmemInitData.put("deviceaddr", OEMMoudle.instance().getDeviceServerAddr());
            xmemInitData.put("deviceport", Integer.valueOf(OEMMoudle.instance().getDeviceServerAddrPort()));

            xmemInitData.put("mssDataCenterAddr", OEMMoudle.instance().getMSSDataCenterAddr());
            xmemInitData.put("mssDataCenterPort", Integer.valueOf(OEMMoudle.instance().getMSSDataCenterAddrPort()));

            xmemInitData.put("mtsLBaddr", OEMMoudle.instance().getTSLBAddr());
            xmemInitData.put("mtsLBport", Integer.valueOf(OEMMoudle.instance().getTSLBAddrPort()));

            xmemInitData.put("WebServerAddr", OEMMoudle.instance().getShareWebServer());
            xmemInitData.put("WebServerPort", Integer.valueOf(OEMMoudle.instance().getShareWebServerPort()));
            // These two entries are fixed here rather than read from the OEM configuration.
            xmemInitData.put("dhsAddr", "mobileapi.vendor.example");
            xmemInitData.put("dhsPort", 443);
            xmemInitData.put("fcvAddr", "fcv-show.camcloud.example");
            xmemInitData.put("fcvPort", 18008);

            // The whole configuration is passed to the component as one serialized JSON string.
            // SSL is then set from the same useHttps flag that chose the ports, so protocol and
            // ports agree.
            Easy4IpComponentApi.instance().InitEasy4IpSDK(xmemInitData.toString());
            if (useHttps) {
                Easy4IpComponentApi.instance().SetUseSSL(true);
            } else {
                Easy4IpComponentApi.instance().SetUseSSL(false);
            }

            JSONObject clientInfo = new JSONObject();

            clientInfo.put("fakeUsername", OEMMoudle.instance().getFakeUsername());
            clientInfo.put("fakePasswd", OEMMoudle.instance().getFakePasswd());
            clientInfo.put("clientId", OEMMoudle.instance().getClientId());
            // A failed package lookup is only logged. versionName then keeps "2.22.000",
            // appVersion keeps its prior value, and initialization continues.
            try {
                PackageInfo pkInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pkInfo.versionName;
                appVersion  = pkInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // When the lookup succeeds, this "version" and the user agent's "clientVersion" carry
            // the same package versionName.
            clientInfo.put("version", appVersion);
            Easy4IpComponentApi.instance().SetClientInfo(clientInfo.toString());

            JSONObject userAgent = new JSONObject();
            userAgent.put("clientType", "phone");
            userAgent.put("clientVersion", versionName);
            userAgent.put("clientOV", Build.VERSION.RELEASE);
            userAgent.put("terminalModel", Build.MODEL);
            userAgent.put("terminalId", Build.SERIAL);

            Easy4IpComponentApi.instance().SetUserAgent(userAgent.toString());
            // The application context is cast to Application for the event-collection SDK. This
            // step runs only if every JSON step before it succeeded.
            ProviderFactory.getEventCollectionProvider().initSdk((android.app.Application) context.getApplicationContext());
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    public void setCaInfo(String caInfo){
        // The first argument is always true, and the caller's CA string is passed through
        // unchanged.
        Easy4IpComponentApi.instance().SetCaInfo(true,caInfo);
    }

    // Each address is "host:port"; empty or port-less entries are skipped
    public void setServerAddresses(ServiceAddressInfo addressInfo){
        int index;
        String server_addr;

        int clen;
        // Each block splits at the first colon. For example, "host:9000" calls
        // SetCfsSvrInfo("host", 9000). An empty port ("host:") or any extra colon left in the port
        // makes Integer.valueOf throw NumberFormatException, which skips every later service. A
        // null address throws NullPointerException at length().
        String mServiceIP = addressInfo.getCFS_Addr();
        clen = mServiceIP.length();
        if(clen > 0 && mServiceIP.contains(":")){
            index = mServiceIP.indexOf(":");
            server_addr = mServiceIP.substring(0,index);
            String server_port = mServiceIP.substring(index+1,mServiceIP.length());
            int cfsServiceIPPort = Integer.valueOf(server_port);
            Easy4IpComponentApi.instance().SetCfsSvrInfo(server_addr,cfsServiceIPPort);
        }

        // The blocks are independent and each feeds its own setter, so one service with no usable
        // address leaves the others configured.
        String asServiceIP = addressInfo.getAS_Addr();
        clen = asServiceIP.length();
        if(clen > 0 && asServiceIP.contains(":")){
            index = asServiceIP.indexOf(":");
            server_addr = asServiceIP.substring(0,index);
            String server_port = asServiceIP.substring(index+1,asServiceIP.length());
            int asPort = Integer.valueOf(server_port);
            Easy4IpComponentApi.instance().SetApsSvrInfo(server_addr,	asPort);
        }

        String csServiceIP = addressInfo.getCS_Addr();
        clen = csServiceIP.length();
        if(clen > 0 && csServiceIP.contains(":")){
            index = csServiceIP.indexOf(":");
            server_addr = csServiceIP.substring(0,index);
            String server_port = csServiceIP.substring(index+1,csServiceIP.length());
            int csPort = Integer.valueOf(server_port);
            Easy4IpComponentApi.instance().SetCSSvrInfo(server_addr,	csPort);
        }

        String faqServiceIP = addressInfo.getFAQ_Addr();
        clen = faqServiceIP.length();
        if(clen > 0 && faqServiceIP.contains(":")){
            index = faqServiceIP.indexOf(":");
            server_addr = faqServiceIP.substring(0,index);
            String server_port = faqServiceIP.substring(index+1,faqServiceIP.length());
            int faqPort = Integer.valueOf(server_port);
            Easy4IpComponentApi.instance().SetFaqSvrInfo(server_addr,	faqPort);
        }

        String vqsServiceIP = addressInfo.getVQS_Addr();
        clen = vqsServiceIP.length();
        if(clen > 0 && vqsServiceIP.contains(":")){
            index = vqsServiceIP.indexOf(":");
            server_addr = vqsServiceIP.substring(0,index);
            String server_port = vqsServiceIP.substring(index+1,vqsServiceIP.length());
            int vqsPort = Integer.valueOf(server_port);
            Easy4IpComponentApi.instance().SetVqsSvrInfo(server_addr,vqsPort);
        }

        String uadServiceIP = addressInfo.getUAD_Addr();
        clen = uadServiceIP.length();
        if(clen > 0 && uadServiceIP.contains(":")){
            index = uadServiceIP.indexOf(":");
            server_addr = uadServiceIP.substring(0,index);
            String server_port = uadServiceIP.substring(index+1,uadServiceIP.length());
            int uadPort = Integer.valueOf(server_port);
            Easy4IpComponentApi.instance().SetUadSvrInfo(server_addr,uadPort);
        }

        String shareWebServiceIP = addressInfo.getShareWeb_Addr();
        clen = shareWebServiceIP.length();
        if(clen > 0 && shareWebServiceIP.contains(":")){
            index = shareWebServiceIP.indexOf(":");
            server_addr = shareWebServiceIP.substring(0,index);
            String server_port = shareWebServiceIP.substring(index+1,shareWebServiceIP.length());
            int shareWebPort = Integer.valueOf(server_port);
            Easy4IpComponentApi.instance().SetWebSvrInfo(server_addr,shareWebPort);
        }

        String dusServiceIP = addressInfo.getDUS_Addr();
        clen = dusServiceIP.length();
        if(clen > 0 && dusServiceIP.contains(":")){
            index = dusServiceIP.indexOf(":");
            server_addr = dusServiceIP.substring(0,index);
            String server_port = dusServiceIP.substring(index+1,dusServiceIP.length());
            int dusPort = Integer.valueOf(server_port);
            Easy4IpComponentApi.instance().SetDusSvrInfo(server_addr,dusPort);
        }

        String msslbServiceIP = addressInfo.getMSSLB_Addr();
        clen = msslbServiceIP.length();
        if(clen > 0 && msslbServiceIP.contains(":")){
            index = msslbServiceIP.indexOf(":");
            server_addr = msslbServiceIP.substring(0,index);
            String server_port = msslbServiceIP.substring(index+1,msslbServiceIP.length());
            int msslbPort = Integer.valueOf(server_port);
            Easy4IpComponentApi.instance().SetMssSvrInfo(server_addr,msslbPort);
        }

        String usvServiceIP = addressInfo.getUSV_Addr();
        clen = usvServiceIP.length();
        if(clen > 0 && usvServiceIP.contains(":")){
            index = usvServiceIP.indexOf(":");
            server_addr = usvServiceIP.substring(0,index);
            String server_port = usvServiceIP.substring(index+1,usvServiceIP.length());
            int usvPort = Integer.valueOf(server_port);
            Easy4IpComponentApi.instance().SetUsvSvrInfo(server_addr,usvPort);
        }
    }

    public void loginAndConnect(Context context,boolean reconnect){
        // The argument 3 here and 4 in initRestApi select which username form the provider
        // returns. The two values are used in different places.
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);

        String xmemToken = ProviderFactory.getAccountProvider().getToken();
        AccountStore.setUsername(user);
        // CloudLoginHelper receives the lower-cased username, while AccountStore and SetToken
        // receive it as returned.
        CloudLoginHelper.initUser(user.toLowerCase(), context);
        // The token is set before the server addresses and the REST initialization that follow.
        Easy4IpComponentApi.instance().SetToken(user, "", xmemToken);
        ServiceAddressInfo serviceAddressInfo = ServerConfig.getServiceAddressInfo();
        setServerAddresses(serviceAddressInfo);
        initRestApi(context, serviceAddressInfo);

        // On reconnect the server-address lookup and the ignoreCredentials call are both skipped.
        // Token, addresses and REST setup above still run each time.
        if (!reconnect) {
            String serverAddr = ServerConfig.getServerAddress(user);
            ignoreCredentials(serverAddr, xmemToken);
        }
    }

    /**
     * Both the token and fip arguments are read from the same account-provider getToken call, and
     * fip is reused later for setUserInfo.
     */
    private void initRestApi(Context context, ServiceAddressInfo serverAddressInfo) {
        String appI = ProviderFactory.getAppProvider().getAppId();
        String token = ProviderFactory.getAccountProvider().getToken();
        String fip = ProviderFactory.getAccountProvider().getToken();
        LCSDK_RestApi.getInstance().init(appI, 1, token, fip);

        // This fallback is used only if the package lookup fails, and it differs from the default
        // in initCloudSdk.
        String version = "2.60";
        try {
            PackageInfo pkInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pkInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The user-agent data is the client type, app version, OS release and device brand, with
        // an empty last field.
        LCSDK_RestApi.getInstance().setClientUaInfo(
                "phone",
                version,
                Build.VERSION.RELEASE,
                Build.BRAND,
                "");

        ProviderFactory.getSaasProvider().setClientInfo(
                appI,
                "phone",
                "",
                "",
                "",
                version,
                1);
        ProviderFactory.getSaasProvider().setUserInfo( ProviderFactory.getAccountCustomProvider().getUsername(4), fip);
    }

    // Intentionally does nothing
    private static void ignoreCredentials(String serverAddr, String xmemToken) {
    }
}
