/*
 * Application entry point that loads native libraries when the class loads, then in onCreate
 * initialises encryption, configuration, routing, login, push, database, image loading, logging,
 * the network SDK and the cloud providers in a fixed order. It also counts started activities to
 * detect a return from background, and on that return it can show a password dialog. Two
 * query-finished flags are driven by EventBus events and read through getters. P2P policy
 * callbacks are stored per serial number. getInstance returns null until onCreate has assigned the
 * instance.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.company.NetSDK.NET_PARAM;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.huawei.android.hms.agent.HMSAgent;
import com.lorreno.opensdk.LCOpenSDK_Utils;
import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.base.devicemain.SdkConfigurator;
import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.devicemain.VKManager;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.util.ServerConfig;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceBaseHelper;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceCloudStateEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.nosaas.oem.ConfigParser;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DialogActivity;
import com.mm.db.DeviceStrategyDb;
import com.mm.logic.utility.LogicInitUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApplication extends Application implements IDHP2PMonitor {
    /**
     * Assigned in onCreate; anything that calls getInstance before that point gets null.
     */
    private static MyApplication instance;
    public DialogActivity pwdDialogActivity;
    /**
     * Number of activities between onStart and onStop; zero means no activity is visible, which
     * onActivityStarted treats as coming back from background.
     */
    int activeActivityCount = 0;
    /**
     * True only until the first onActivityStarted call, so the initial launch never shows the
     * password dialog.
     */
    boolean firstStart = true;
    /**
     * Filled by addActivity and walked by finishAllActivities; nothing in this class removes
     * entries from it.
     */
    private List<Activity> activityStack = new ArrayList<>();
    private static Activity currentActivity=null;
    /**
     * Returned as-is by getCallingStates, so callers read and change this same map.
     */
    private Map<String, Boolean> deviceStateMap = new HashMap<>();
    private Map<String, Boolean> deviceListStateMap = new HashMap<>();
    /**
     * Both query flags start false and are flipped only through their setters, which
     * onMessageEvent calls when query events arrive.
     */
    private boolean cloudQueryOver = false;
    private boolean deviceListQueryOver = false;
    public boolean debugEnabled = false;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            System.loadLibrary("netsdk");
            System.loadLibrary("configsdk");
            System.loadLibrary("jninetsdk");
        }
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("NameSolution");
        System.loadLibrary("LoginComponent");
        System.loadLibrary("DHHTTPStream");
        System.loadLibrary("LCBusiness");
        System.loadLibrary("HlsStream");
        System.loadLibrary("NetsdkStream");
        System.loadLibrary("RtspStream");
        System.loadLibrary("CommonSDK");
    }

    public static MyApplication getInstance() {
        return instance;
    }
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void addActivity(Activity activity) {
        if(null!=activityStack && null!=activity){
            activityStack.add(activity);
        }
    }

    /**
     * Calls finish on each recorded activity and skips null entries; the list itself is not
     * cleared, so a later call reaches the same activities again.
     */
    public void finishAllActivities() {
        if(null!=activityStack){
            LogHelper.d("passwdprotect" ,"MyApplication.finishActivity, activity stack count:"+activityStack.size(), null);
            for (Activity activity : activityStack) {
                if(null!=activity) {
                    LogHelper.d("passwdprotect" ,"MyApplication.finishActivity, current activity:"+activity.getLocalClassName(), null);
                    activity.finish();
                }
            }
        }
    }
    public Map<String, Boolean> getCallingStates() {
        return deviceStateMap;
    }

    public Map<String, Boolean> getCallEndStates() {
        return deviceListStateMap;
    }

    public boolean getCloudQueryOver() {
        return cloudQueryOver;
    }

    public void setCloudQueryOver(boolean cloudQueryOver) {
        this.cloudQueryOver = cloudQueryOver;
    }

    public boolean getDeviceListQueryOver() {
        return deviceListQueryOver;
    }

    public void setDeviceListQueryOver(boolean deviceListQueryOver) {
        this.deviceListQueryOver = deviceListQueryOver;
    }

    /**
     * Delivered on the main thread. Each event type sets its flag to false for its in-progress
     * code and to true for its over code, and any other code leaves the flags unchanged. The
     * device-list event also sets DeviceBaseHelper's query state to the opposite value, which is
     * true while querying.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof QueryDeviceCloudStateEvent) {
            LogHelper.d("blue", "QueryDeviceCloudStateEvent", null);
            if("CODE_QUERY_ING".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceCloudStateEvent false", null);
                setCloudQueryOver(false);
            } else if("CODE_QUERY_OVER".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceCloudStateEvent true", null);
                setCloudQueryOver(true);
            }
        } else if (event instanceof QueryDeviceListEvent) {
            LogHelper.d("blue", "QueryDeviceListEvent", null);
            if("CODE_QUERY_DEVICE_ING".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceListEvent false", null);
                setDeviceListQueryOver(false);
                DeviceBaseHelper.getInstance().setQueryState(true);
            } else if("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                LogHelper.d("blue", "QueryDeviceListEvent true", null);
                setDeviceListQueryOver(true);
                DeviceBaseHelper.getInstance().setQueryState(false);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // MultiDex.install runs in attachBaseContext, before any startup code here.
        super.onCreate();
        Aes256Utiles.instance().init(this);
        // The instance is assigned before any module is initialised: LoginModule.init reads this
        // field and initImageLoader calls getInstance, so both would get null if this line moved
        // below them.
        instance = this;

        ConfigParser.parseConfigXml(this);
        ActivityStyler.initVideoDirAndOem(this);

        initRouter();
        // The migration starts its own thread and returns at once, so onCreate does not wait for
        // it.
        migrateGroupChannels();

        LogicInitUtils.loadConfig(this);

        LoginModule.instance().init(MyApplication.instance);
        LoginModule.instance().initLoginAddr();

        initPushService();
        // From here on onMessageEvent receives query events; onTerminate unregisters.
        EventBus.getDefault().register(this);

        //初始化通道库
        DBHelper.instance().init(getApplicationContext());
        // The database is opened only to run initDataBase for the phone type, then closed again
        // straight away.
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(this, DBHelper.DB_TYPE.PHONE);
        DBHelper.instance().close();

        initImageLoader();
        registerNetworkReceiver();

        SharedPreferences pref = getSharedPreferences("dss_config",
                Context.MODE_PRIVATE);

        // With logging enabled, app logs go to /log/ under external storage with startRealPlay in
        // the tag filter list, and the network SDK writes to sdk.log there. Otherwise all three
        // log modes are switched off and the mobile log level is set to 0.
        if (ProviderFactory.getDMSSMainProvider().isLogEnabled()) {
            LogHelper.setLogSavePath(Environment.getExternalStorageDirectory().getPath() + "/log/");
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("startRealPlay");
            LogHelper.setFilterTagList(arrayList);
            LogHelper.setLogMode(true, true, true);
            LCOpenSDK_Utils.setMobileLogLevel(5, "");
            String strLogPath = Environment.getExternalStorageDirectory().getPath()+"/sdk.log";
            LOG_SET_PRINT_INFO log_set_print_info = new LOG_SET_PRINT_INFO();
            log_set_print_info.bSetPrintStrategy = false;
            log_set_print_info.nPrintStrategy = 0;
            log_set_print_info.bSetFilePath = true;
            System.arraycopy(strLogPath.getBytes(), 0, log_set_print_info.szLogFilePath, 0, strLogPath.length());
            INetSDK.LogOpen(log_set_print_info);
        } else {
            LogHelper.setLogMode(false, false, false);
            LCOpenSDK_Utils.setMobileLogLevel(0,"");
        }
        INetSDK.SetOptimizeMode(1, null);
        // 添加优化网络参数
        NET_PARAM param = new NET_PARAM();
        param.nWaittime = 10000;
        param.nConnectTime = 3000;
        param.nSubConnectSpaceTime = 50;
        param.nGetConnInfoTime = 10000;
        param.byNetType = 1;
        param.nGetDevInfoTime = 10000;
        INetSDK.SetNetworkParam(param);

        // Every launch starts logged out: the login flag and ddnsLogined are reset, and commit
        // writes synchronously before startup continues.
        ActivityHelper.setLoggedIn(getApplicationContext(), false);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("ddnsLogined", false);
        editor.commit();
        String relayInfo = ActivityHelper.getCountry(this);
        // An empty country string leaves the NameSolution relay setting untouched.
        if (!"".equals(relayInfo)) {
            NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, relayInfo);
        }

        ServerConfig.init(this);
        SdkConfigurator.getInstance().initCloudSdk(this);
        // The certificate is copied from assets into the cache directory on every start, and its
        // path is handed to the SDK only when that copy reports success.
        if (FileUtils.copyFileFromAssets(this, "easy4ip_certificate.pem", this.getCacheDir().getPath())) {
            SdkConfigurator.getInstance().setCaInfo(getCacheDir().getPath() + "/easy4ip_certificate.pem");
        }

        VKManager.getInstance().startProcessing(getApplicationContext());

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A count of zero with firstStart false means an activity is starting after none
                // were visible, so the app is returning from background; SplashActivity is
                // excluded. Example: launch (count 0 to 1, firstStart becomes false), press home
                // (1 to 0), reopen a non-splash activity: the condition holds and, if isOpen is 1,
                // the dialog is scheduled.
                if (activeActivityCount == 0 && !firstStart) {
                    if (!(activity instanceof SplashActivity)) {
                        final Activity context = activity;
                        SharedPreferences ditalPwdfig = getSharedPreferences("dss_password", Context.MODE_PRIVATE);
                        final String password = ditalPwdfig.getString("password", null);
                        final boolean isAes = ditalPwdfig.getBoolean("isAes", false);
                        int isOpen = ditalPwdfig.getInt("isOpen", 0);
                        if (isOpen == 1) {
                            // The Handler is bound to the thread running onActivityStarted, which
                            // is the main thread. After 500 ms it starts DialogActivity from the
                            // activity being started and passes type 1, the stored password, its
                            // isAes flag and flag true.
                            Handler h = new Handler();
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("type", 1);
                                    intent.putExtra("password", password);
                                    intent.putExtra("isAes", isAes);
                                    intent.putExtra("flag", true);
                                    intent.setClass(getApplicationContext(), DialogActivity.class);
                                    context.startActivity(intent);
                                }
                            };
                            h.postDelayed(r, 500);
                        }
                    }
                } else {
                    //方法已经执行过一次
                    firstStart = false;
                }
                // Incremented on every start, including the first, so it stays paired with the
                // decrement in onActivityStopped.
                activeActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                //每当一个Activity停止，activeActivityCount就会减一，数字为0说明应用程序退到后台了。
                activeActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        ProviderFactory.getAppProvider().setAppId(LoginModule.APP_ID);
        ProviderFactory.getDMSSMainProvider().init(this);
        ProviderFactory.getAppProvider().onLoginFinished();

        ProviderFactory.getEventCollectionProvider().init(this);
        ProviderFactory.getAppProvider().reloadConfig();
    }

    private void initImageLoader() {
        // Built from getInstance(), so it depends on the instance having been set earlier in
        // onCreate. The memory cache is 3 * 1024 * 1024 = 3,145,728 bytes, tasks run first-in
        // first-out, and disk cache file names are MD5 hashes of the image URIs.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getInstance())
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPriority(Thread.NORM_PRIORITY)
                .memoryCacheSize(3 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .imageDecoder(new com.mm.android.messagemodule.common.FileDecoderImageDecoder(false))
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the application and never unregistered, so it lives as
        // long as the process. It acts only on CONNECTIVITY_ACTION, so the two Wi-Fi actions reach
        // it without effect.
        registerReceiver(new NetworkChangeForAppReceiver(), filter);
    }

    private void initPushService() {
        // Push setup tries Firebase first, then HMS on EMUI devices with Android 5.0 or later,
        // then none. The chosen type is stored through savePushWay.
        if (CommonHelper.checkGooglePlayService(this)) {
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            builder.setApiKey(OEMMoudle.instance().getApiKey());
            builder.setGcmSenderId(OEMMoudle.instance().getSenderID());
            FirebaseApp.initializeApp(this, builder.build());
            LogHelper.i("info", "google-push", null);
            ActivityHelper.savePushWay(this, "google");

            String registInfo = ActivityHelper.getCountry(this);
            // Example: topic prefix T and country CN give T_CN before appendStr; a second
            // subscription to the T_ALL form is made after it.
            String topic = OEMMoudle.instance().getTopic() + "_" + registInfo;
            topic = StringUtility.appendStr(topic);
            LogHelper.i("blue", "topic = " + topic, null);

            /**
             * 订阅指定topic
             */
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            String topic_all = OEMMoudle.instance().getTopic() + "_ALL";
            topic_all = StringUtility.appendStr(topic_all);
            FirebaseMessaging.getInstance().subscribeToTopic(topic_all);

        } else if (OSHelper.isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            HMSAgent.init(this);
            LogHelper.i("info", "hw-push", null);
            ActivityHelper.savePushWay(this, "hw");
        } else {
            LogHelper.i("info", "no-push", null);
            ActivityHelper.savePushWay(this, "null");
        }
    }

    private void initRouter() {
        com.alibaba.android.arouter.launcher.ARouter.init(this);
    }

    // 版本105：为分组中的大编号通道补上账号名后缀
    private void migrateGroupChannels() {
        // If the package info lookup fails, the migration is skipped.
        int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // Runs only when the installed version code is exactly 105, on a background thread, and
        // only when the account provider has a non-empty token.
        if (105 == versionCode) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                        List<Group> mGroupList = GroupManager.instance().getAllGroups(getApplicationContext(),
                                ProviderFactory.getAccountCustomProvider().getUsername(3));
                        for (Group group : mGroupList) {
                            // Rebuilds each group's channel list as a comma-separated string, in
                            // which IDs above 1000000 get ### and the username appended. Example:
                            // IDs [5, 1000002] with username u give 5,1000002###u.
                            StringBuffer newStringBuffer = new StringBuffer();
                            for (Integer integer : group.getChannelIds()) {
                                if (integer > 1000000) {
                                    String strCameraUID = integer + "###" + ProviderFactory.getAccountCustomProvider().getUsername(3);
                                    newStringBuffer.append(strCameraUID);
                                } else {
                                    newStringBuffer.append(integer);
                                }
                                newStringBuffer.append(",");
                            }
                            if (group.getChannelIds().size() > 1) {
                                newStringBuffer.deleteCharAt(newStringBuffer.length() - 1);
                            }
                            // The rebuilt string replaces the group's stored channel list, matched
                            // by group ID.
                            GroupManager.instance().updateGroupChannelById(newStringBuffer.toString(), group.getGroupId());
                        }
                    }
                }
            }).start();
        }
    }


    @Override
    public void onP2PFinish(String sn, String localIp, int localPort, String natIp, int natPort, int p2pPort, int connType, long tmCost, long dwErrorCode) {

    }

    @Override
    public void onGetPolicy(final String sn, final int strategy) {
        LogHelper.i("nxw", "policy getsn:" + sn + "strategy:" + strategy, null);
        // Stores the strategy reported for this serial number in DeviceStrategyDb.
        DeviceStrategyDb.getInstance().saveStrategy(sn, strategy);
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this cleanup runs only in
        // emulated environments.
        EventBus.getDefault().unregister(this);
        VKManager.getInstance().stop();
        super.onTerminate();
    }


}
