/*
 * Implements the app-level provider interface for the phone module, registered under an ARouter
 * path so other modules can look it up by route. It keeps the Context passed to init and hands
 * most calls to shared singletons: GeneralConfig for message filter types, CloudLoginHelper for
 * the push-sent flag, OEMMoudle for server and sender settings, ActivityHelper for stored
 * preferences, and the ProviderFactory providers for account, SaaS and P2P services. After login,
 * openActivity refreshes the shared provider data, opens the main screen and starts a
 * SendPushIdTask; because this object is that task's listener, the outcome returns through
 * onSendPushIdResult. reloadConfig fetches server lists on a background thread and passes them to
 * the P2P provider. init must run before any method that reads the stored context.
 */
package com.mm.android.phone.provider;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cloud.buss.commonmodule.CloudBussiness;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_Login;
import com.google.firebase.iid.FirebaseInstanceId;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.base.provider.GeneralConfig;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.util.CloudLoginHelper;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud3.CloudApiProvider;
import com.mm.android.messagemodule.common.PushAlarmManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.usermodule.verification.RequestKeys;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 位置：手机lib模块，提供app的一些参数和界面跳转
 */
@Route(path = "/commonModule/provider/APPProvider")
public class AppProvider implements SendPushIdTask.SendPushIdListener, com.mm.android.cloud2.provider.AppProvider {
    /**
     * Assigned only by init. getDeviceId, openActivity, hasMainActivity and the GeneralConfig
     * lookups all read it, so init must have run before any of them is called.
     */
    Context context;
    private static String appDirName = "gdmss";
    /**
     * Built once when the class loads, from the external storage directory plus appDirName, and it
     * ends with a separator (<external>/gdmss/). Changing appDirName later does not change this
     * value.
     */
    private static final String storageRoot = Environment.getExternalStorageDirectory()
            + File.separator + appDirName + File.separator;
    /**
     * getRecordPath takes index 1 ("video") as its folder name.
     */
    private static String[] cacheSubDirs = {"snapshot", "video", "mp4", "thumb", "facedetection", "cache"};
    /**
     * In-memory value behind getUserId and setUserId. It is not persisted and stays null until
     * setUserId is called. getPushRegisterId uses its own local variable with the same name.
     */
    private String pushId;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void uninit() {

    }

    @Override
    public void onLoginFinished() {
        // Refreshes the shared provider data from the current app name, username, token (the key of
        // the stored device passwords) and compatibility flag. openActivity calls this before it does
        // anything else.
        String appName = ProviderFactory.getAppProvider().getAppName(ProviderFactory.getAppProvider().getContext());
        String loginName = ProviderFactory.getAccountCustomProvider().getUsername(3);
        String accountId = ProviderFactory.getAccountProvider().getToken();
        boolean dmssCompatible = ProviderFactory.getDMSSCompatibleProvider().isCompatibleMode();
        GlobalCommonProviderData.getInstance().setCommonProviderData(ProviderFactory.getAppProvider().getContext(), appName, loginName, accountId, dmssCompatible);
    }

    @Override
    public boolean isDebugBuild() {
        return false;
    }

    @Override
    public int getAppType() {
        return 1;
    }

    @Override
    public String getPushRegisterId() {
        // A null token from Firebase becomes an empty string, so callers never receive null.
        String pushId = FirebaseInstanceId.getInstance().getToken();
        return pushId == null ? "" : pushId;
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        return com.mm.android.mobilecommon.utils.NetWorkHelper.isConnected(context);
    }

    @Override
    public boolean isPushIdSent() {
        return CloudLoginHelper.isPushIdSent();
    }

    @Override
    public void setPushIdSent(boolean isFirst) {
        CloudLoginHelper.setPushIdSent(isFirst);
    }

    @Override
    public boolean isRooted() {
        return CloudLoginHelper.isPushIdSent();
    }

    @Override
    public void setDebug(boolean isSetDebug) {
        CloudLoginHelper.setPushIdSent(isSetDebug);
    }

    /**
     * 获取令牌服务器地址
     *
     * @return 令牌服务器地址
     */
    @Override
    public String getAppId() {
        return OEMMoudle.instance().getTokenSvrAddr();
    }

    @Override
    public String getAppName(Context context) {
        return com.mm.android.base.util.ActivityStyler.getAppName(context);
    }

    @Override
    public String getAppKey() {
        return RequestKeys.accessKey;
    }

    @Override
    public String getRegion() {
        return RequestKeys.secretKey;
    }

    @Override
    public String getDeviceId() {
        Locale currentLocale;
        // From API 24 onward the locales are read as a list, and entry 0 is the primary one. Older
        // releases expose only a single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = context.getResources().getConfiguration().locale;
        }

        // Joins language and country with an underscore: English (United States) gives "en_US",
        // and a locale with no country gives "en_". openActivity sends this value with
        // SendPushIdTask.
        if (currentLocale != null) {
            return currentLocale.getLanguage() + "_" + currentLocale.getCountry();
        }
        return "";
    }

    @Override
    public int getLocalFilterType() {
        return GeneralConfig.getInstance(context).getLocalMessageFilterType();
    }

    @Override
    public int getCloudFilterType() {
        return GeneralConfig.getInstance(context).getCloudMessageFilterType();
    }

    @Override
    public void setAppId(String appId) {

    }

    @Override
    public String getRecordPath() {
        // Uses the same getUsername(3) value as getDatabaseHelper. For user "user1" the result is
        // storageRoot + "user1/video/". A null username turns into the text "null" inside the
        // path.
        String account = ProviderFactory.getAccountCustomProvider().getUsername(3);
        return storageRoot + account + File.separator + cacheSubDirs[1] + File.separator;
    }

    @Override
    public void setLocalFilterType(int modelType) {
        GeneralConfig.getInstance(context).setLocalMessageFilterType(modelType);
    }

    @Override
    public String formatMessage(Activity activity, int flag, boolean is) {
        return null;
    }

    /**
     * 初始化LCSDK登录
     */
    @Override
    public void initP2P(String appUrl, int countryCode, String fvsInfo, int fvsPort, String baseUrl, String mac) {
        LCSDK_Login.getInstance().init(appUrl, countryCode, baseUrl, mac);
    }

    @Override
    public void putValue(String key, String value) {
        ProviderFactory.getSaasProvider().clearLocalValue(key, value);
    }

    @Override
    public void setAccessCredentials(String key, String value) {
        CloudBussiness.getInstance().setResetParams(ProviderFactory.getAppProvider().getAppId(), key, value);
    }

    @Override
    public void setServerAddress(String key) {
        CloudApiProvider cloudApiProvider = ProviderFactory.getSaasProvider();
        // If no SaaS provider is available, the address is dropped without any error. key must not
        // be null, because endsWith is called on it.
        if (null != cloudApiProvider) {
            // 以443端口结尾时按https处理
            cloudApiProvider.notifyDeviceState(key, key.endsWith(":443") ? 1 : 0);
        }
    }


    @Override
    public String getLocalizedString(String funcName) {
        return StringUtility.getAlarmStringByType(context, funcName);
    }


    /**
     * 在后台获取服务器列表，失败时最多再重试两次
     */
    @Override
    public void reloadConfig() {
        // The work runs on the shared thread pool. reloadConfig therefore returns at once, and
        // callers get no result and no completion signal.
        ThreadPool.submit(new Runnable() {

            @Override
            public void run() {
                List<ServerInfo> serverInfos = null;
                try {
                    // 15000 is passed on every call. A thrown BusinessException leaves serverInfos
                    // null, and the retry loop treats that the same as an empty list.
                    serverInfos = ProviderFactory.getSaasProvider().getServerList(15 * 1000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                // The first attempt plus two retries makes at most three requests. The loop stops
                // as soon as a non-empty list arrives.
                int retry = 2;
                while (retry > 0 && (serverInfos == null || serverInfos.size() == 0)) {
                    retry--;
                    try {
                        serverInfos = ProviderFactory.getSaasProvider().getServerList(15 * 1000);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }
                // The P2P server list is replaced only by a non-empty result, so if every attempt
                // fails the servers set earlier stay in place.
                if (serverInfos != null && serverInfos.size() > 0) {
                    ProviderFactory.getP2PProvider().setServers(serverInfos);
                }
                // Events are uploaded whether or not the server list was obtained.
                ProviderFactory.getEventCollectionProvider().uploadEvents();
            }
        });
    }

    @Override
    public int getUpdateType(AppVersionInfo version) {
        return 0;
    }

    @Override
    public int getMessageType() {
        return GeneralConfig.getInstance(context).getMessageFilterType();
    }

    @Override
    public void logout() {

    }


    @Override
    public void checkUpdate(Handler mHandler) {

    }

    @Override
    public String[] getMessageKey() {
        // Returns null when init has not supplied a context.
        if (context != null) {
            JSONObject jsonObject;
            try {
                // The register id is parsed as a JSON object. If it is not valid JSON or has no
                // "token" key, the JSONException is caught and the method returns null.
                jsonObject = new JSONObject(PushAlarmManager.getInstance().getRegisterId(context));
                String key = jsonObject.getString("token");
                // An empty token means no push key exists yet, so the "way" value is logged and
                // null is returned. If "way" is missing, the exception is caught and the result is
                // also null.
                if (TextUtils.isEmpty(key)) {
                    LogUtil.d("AppProvider", "getMessageKey way:" + jsonObject.getString("way"));
                    return null;
                }
                // Index 0 holds the OEM sender ID and index 1 holds the push token.
                String[] strings = new String[2];
                strings[0] = OEMMoudle.instance().getSenderID();
                strings[1] = key;

                return strings;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void openLoginRecord(Activity activity) {

    }

    @Override
    public void goToLogin(Activity activity, Bundle bundle) {

    }

    @Override
    public void openWebView(Activity activity, Bundle bundle) {
        //系统消息详情
        Intent intent = new Intent(activity, CommonWebViewActivity.class);//拿到一个目标类的一个意图指向
        // bundle must not be null. Its "url" value is copied under the key "URL", and the title is
        // passed as a string resource id, not as text.
        intent.putExtra("URL", bundle.getString("url"));
        intent.putExtra("title_center", R.string.system_msg_name);
        activity.startActivity(intent);
    }

    @Override
    public void finishActivity(Activity activity) {

    }

    @Override
    public String getServerAddress() {
        // Boolean.valueOf gives true only for the text "true" (in any letter case), so null or any
        // other value selects the HTTP port.
        boolean isHttps = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
        String ip = OEMMoudle.instance().getTokenSvrAddr();
        String port = "";
        if (isHttps) {
            port = OEMMoudle.instance().getTokenSvrAddrPortHttps();
            // For example, host "host" with HTTPS port 443 gives "host:443". The result has no
            // scheme prefix.
            ip = ip + ":" + port;
        } else {
            port = OEMMoudle.instance().getTokenSvrAddrPortHttp();
            ip = ip + ":" + port;
        }
        return ip;
    }

    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        // The database helper is selected by the same username (type 3) that onLoginFinished() and
        // getChannel() use.
        return DatabaseHelper.getHelper(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
    }

    /**
     * 按来源打开主界面，并在有推送ID时上报
     *
     * @param activity 当前Activity
     */
    @Override
    public void openActivity(Activity activity, Bundle bundle) {
        onLoginFinished();
        // A "from" value of 11 only closes the caller. Values 0, 3 and 5 open the main screen, and
        // every other value returns without doing anything. onLoginFinished() runs first in all cases.
        if (bundle.getInt("from") == 11) {
            activity.finish();
            return;
        }
        if (bundle.getInt("from") != 0 && bundle.getInt("from") != 3 && bundle.getInt("from") != 5) {
            return;
        }
        // The main screen is started from the context given to init, not from activity. Starting
        // an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. All bundle
        // extras, "from" included, are passed on.
        Intent intent = new Intent(context, CCTVMainActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // activity may be null on this path, and the main screen is opened regardless.
        if (activity != null) {
            activity.finish();
        }
        // The push ID is reported only when a non-empty register id exists. This object is the
        // listener, so the task's result reaches onSendPushIdResult, which sets or clears the
        // push-sent flag.
        String registerId = PushAlarmManager.getInstance().getRegisterId(context);
        if (registerId != null && !registerId.equals("")) {
            new SendPushIdTask(OEMMoudle.instance().getSenderID(), registerId, ProviderFactory.getAppProvider().getDeviceId(),
                    TimeUtils.getTimeOffset(), this).execute(new String[]{""});
        }
    }

    @Override
    public boolean handleBackPressed(Fragment fragment) {
        return false;
    }

    @Override
    public String getUserId() {
        return pushId;
    }

    @Override
    public void setUserId(String pushId) {
        this.pushId = pushId;
    }


    @Override
    public void writeLog(String value) throws Exception {

    }

    @Override
    public String getLanguage(Context context) {
        return ActivityHelper.getLanguage(context);
    }

    @Override
    public String getDeviceModel(Context context) {
        return ActivityHelper.getDeviceModel(context);
    }

    @Override
    public ArrayList<Integer> getAlarmBoxChannelCounts(String id, Context context) {
        return ActivityHelper.getIdList(id, context);
    }

    @Override
    public void saveAlarmBoxChannelCounts(String id, Context context, ArrayList<Integer> allIdList) {
        ActivityHelper.loadIdList(id, context, allIdList);
    }

    @Override
    public HashSet<String> getAlarmLocalChannels(Context context, String s) {
        return ActivityHelper.getStringSet(context, s);
    }

    @Override
    public void saveAlarmLocalChannels(Context context, String s, ArrayList<Integer> allIdList) {
        ActivityHelper.saveIdList(context, s, allIdList);
    }

    @Override
    public void initSdk(Context context) {
        com.mm.android.base.devicemain.SdkConfigurator.getInstance().initCloudSdk(context);
    }

    /**
     * 获取字符串
     *
     * @param stringCode 字符串Code
     * @param context    当前上下文
     * @return 字符串
     */
    @Override
    public String getErrorMessage(int stringCode, Context context) {
        return ErrorMessages.getErrorMessage(stringCode, context);
    }


    @Override
    public void setCloudFilterType(int value) {
        GeneralConfig.getInstance(context).setCloudMessageFilterType(value);
    }

    @Override
    public void setMessageType(int value) {
        GeneralConfig.getInstance(context).setMessageFilterType(value);
    }

    public BaseFragment createHomeFragment() {
        return null;
    }

    @Override
    public String getPushRegisterId(Context context) {
        return PushAlarmManager.getInstance().getRegisterId(context);
    }

    @Override
    public void deleteFile(String value) {

    }

    /**
     * 获取主Fragment
     *
     * @return 主Fragment
     */
    @Override
    public Fragment getMainFragment() {
        return createHomeFragment();
    }

    /**
     * Only a result of 1 marks the push ID as sent. Any other value clears the flag, so
     * isPushIdSent() and isRooted() return false afterwards.
     */
    @Override
    public void onSendPushIdResult(int result) {
        if (result == 1) {
            CloudLoginHelper.setPushIdSent(true);
        } else {
            CloudLoginHelper.setPushIdSent(false);
        }
    }


    // ---- added by H15 (provider reconciliation): methods callers use that the class lacked ----

    @Override
    public String getCountryInfo(String countryCode) {
        // Trims the code and upper-cases it with Locale.ENGLISH so the result does not depend on
        // the device language (for example the Turkish dotted i). " cn " becomes "CN", and null
        // becomes "".
        return countryCode == null ? "" : countryCode.trim().toUpperCase(Locale.ENGLISH);
    }

    @Override
    public String getCountryCode() {
        return ActivityHelper.getCountry(context);
    }

    @Override
    public Class<?> getMainActivityClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public boolean isPlusEdition() {
        return "DMSS".equals("DMSS");
    }

    @Override
    public String getPushWay(Context context) {
        return ActivityHelper.getPushWay(context);
    }

    @Override
    public String getHuaweiToken(Context context) {
        return ActivityHelper.getHuaweiToken(context);
    }

    @Override
    public boolean isRepushed(Context context) {
        return ActivityHelper.isPushAgreed(context);
    }

    @Override
    public void markRepushed(Context context) {
        ActivityHelper.onOpenPushMessage(context);
    }

    @Override
    public void startCountrySelect(Activity activity, int requestCode, boolean showBack) {
        Intent intent = new Intent(activity, SplashCountrySelectActivity.class);
        // "type" is set to "Change" only when showBack is true. The chosen country comes back to
        // the calling activity's onActivityResult under requestCode.
        if (showBack) {
            intent.putExtra("type", "Change");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean hasMainActivity() {
        // Only this app's own tasks are examined. A task matches when the main screen is its base
        // or its top activity; a main screen sitting in the middle of a back stack is not
        // detected.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if ((info.baseActivity != null && CCTVMainActivity.class.getName().equals(info.baseActivity.getClassName()))
                    || (info.topActivity != null && CCTVMainActivity.class.getName().equals(info.topActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getClientIp() {
        try {
            // Skips interfaces that are down or loopback, then returns the first non-loopback IPv4
            // address in the order the system lists them. IPv6 addresses are ignored. If nothing
            // is found, or a SocketException occurs, the result is "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean isSeriaParamMode() {
        // The phone main screen (BaseCCTVMainActivity) reads the page to open from "seria_param".
        return true;
    }

    @Override
    public boolean isMessageSaveEnabled() {
        // Messages are kept whenever the local database can be opened.
        return com.mm.android.mobilecommon.mm.db.DBHelper.instance().getDatabase() != null;
    }

    private String userPhone;
    private long validCodeRequestedAt;

    @Override
    public void setSessionId(String sessionId) {
        ProviderFactory.getSaasProvider().setSessionId(sessionId);
    }

    @Override
    public void setUserPhone(String phone) {
        userPhone = phone;
    }

    @Override
    public void notifyValidCodeRequested() {
        // Stores the current wall-clock time in milliseconds, overwriting any earlier value.
        validCodeRequestedAt = System.currentTimeMillis();
    }
}
