/*
 * Central login coordinator for devices: it registers P2P and app-service servers with
 * NameSolution, builds per-device login parameters, and obtains NetSDK login handles through
 * LoginSAASModule. init and then initLoginAddr must run before the rest, because initLoginAddr
 * creates the listener list and the RxThread and runs the background task that registers this
 * object as the login listener. getLoginHandle(Device) builds DeviceLoginParams from getLoginInfo,
 * tries the cached and then a fresh login, and on failure resolves the port again, saves it and
 * retries; it re-enters itself when the error code asks for common mode. The SDK callbacks
 * onLoginResult and onNetSDKDisconnect classify the device, update the device and channel
 * databases, and notify the attached listeners. The static server addresses and keys, together
 * with isTmFlag and the default locale, decide which P2P servers every parameter builder fills in.
 */
package com.mm.android.mobilecommon.login;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_LOGIN_AUTH_PATCH_INFO;
import com.company.NetSDK.NET_OUT_GET_LOGIN_AUTH_PATCH_INFO;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.lorreno.opensdk.LCOpenSDK_LoginListener;
import com.mm.Component.NameSolution.DevicePortInfo;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.Component.NameSolution.QueryPortInfo;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.analytics.aspect.EventBinding;
import com.mm.android.analytics.aspect.EventCollectionAspect;
import com.mm.android.analytics.aspect.ModuleEvent;
import com.mm.android.analytics.aspect.PageEvent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.buss.login.LoginParam;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.P2PLoginHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the SDK login listener; initLoginAddr's background task hands this instance to
 * LoginSAASModule.setListener, and that is what wires the callbacks below.
 */
public class LoginModule implements LCOpenSDK_LoginListener {
    /**
     * Static join point describing onP2PLogInfo(String); ajc$preClinit builds it first in the
     * static initializer, so it exists before onP2PLogInfo can create join points from it.
     */
    private static JoinPoint.StaticPart onP2PLogInfoJoinPoint;
    /**
     * Not assigned in the static block, so it stays 0 unless set before initLoginAddr, which
     * passes it to both NameSolution and addP2pSvr for the app service.
     */
    public static int DH_APP_SERVICE_PORT;
    public static String P2P_SERVER_CHINA;
    public static String P2P_SERVER_OVERSEAS;
    public static String P2P_SERVER_PWD;
    public static String P2P_SERVER_OVERSEAS_TU;
    /**
     * getLoginInfo falls back to this port when a device's stored port is empty or parses to 0.
     */
    public static int DEFAULT_DEV_PORT;
    /**
     * getLoginHandle compares a freshly resolved port for a cloud-range device with this value;
     * any other port switches the login type back to the first LoginDevType ordinal.
     */
    public static int DEFAULT_CLOUD_DEV_PORT;
    public static int STREAM_OPT_PORT;
    public static String DH_APP_SERVICE_SEED;
    /**
     * Also left at 0 by the static block; every server registration in initLoginAddr and changeTM
     * uses it.
     */
    public static int P2P_PORT;
    public static String P2P_AK;
    public static String P2P_SK;
    public static String P2P_AK_OVERSEA;
    public static String P2P_SK_OVERSEA;
    public static String REQUEST_AK;
    public static String REQUEST_SK;
    public static String APP_ID;
    /**
     * LOGIN_COMMON_TYPE and LOGIN_SAFE_MODE are login modes passed to
     * DeviceLoginParams.setLoginType; the two PREVIEW constants are compared against
     * DeviceManager.checkDeviceModel in onLoginResult.
     */
    public static int LOGIN_COMMON_TYPE;
    public static int LOGIN_SAFE_MODE;
    public static int LOGIN_VTO_TYPE;
    public static int LOGIN_SAFE_MODE_PREVIEW_CHECKED;
    public static int LOGIN_SAFE_MODE_PREVIEW_UNCHECKED;
    public static String P2P_STRATEGY;
    public static String P2PURL;
    public static String P2PURL_OVERSEAS;
    public static String DH_APP_SERVICE;
    public static String DH_APP_SERVICE_ADDR;
    public static String DAHUAURL;
    public static String QUICKURL;
    /**
     * Singleton slot, filled on the first instance() call.
     */
    private static LoginModule mModule;
    /**
     * Replaced by initLoginAddr and by each changeTM call that changes region; getDevicePortSync
     * uses it, so it is null until initLoginAddr has run.
     */
    RxThread mRxThread;
    /**
     * Per-instance login states; of these, onLoginResult only compares its result argument with
     * LOGIN_STATE_LOGIN_SUCCESS (4).
     */
    public int LOGIN_STATE_INIT = 1;
    public int LOGIN_STATE_P2P_SUCCESS = 2;
    public int LOGIN_STATE_P2P_FAILED = 3;
    public int LOGIN_STATE_LOGIN_SUCCESS = 4;
    public int LOGIN_STATE_LOGIN_FAILED = 5;
    /**
     * Created only in initLoginAddr; attach, detach and onNetSDKDisconnect throw
     * NullPointerException if they run first.
     */
    private ArrayList<ILoginStateChangeListener> mListeners;
    /**
     * Handler() with no looper argument binds to the looper of the thread that constructs the
     * singleton, so the first instance() call must come from a thread that has a Looper; messages
     * are then handled on that thread.
     */
    final Handler mPortHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by getDevicePortSync after it saved a new port and removed the old
                // registration; this puts the device back into LoginSAASModule.
                case 1:
                    Device device = (Device) msg.obj;
                    // Ids at or above 1000000 are cloud devices, offset the same way
                    // getLoginParamByCloudChannel adds it; for example device id 1000042 is looked
                    // up as DeviceDao entry 42.
                    if (device.getId() >= 1000000) {
                        List<DeviceLoginParams> infos;
                        DeviceEntity deviceEntity = DeviceDao.getInstance(mContext, GlobalCommonProviderData.getInstance().getUsername()).getDeviceById(device.getId() - 1000000);
                        // If the cloud entry no longer exists, nothing is re-added and the device
                        // stays unregistered.
                        if (deviceEntity != null) {
                            List<DeviceEntity> list = new ArrayList<DeviceEntity>();
                            list.add(deviceEntity);
                            // Cloud parameters are built with the account login password from
                            // GlobalCommonProviderData, the same source delDevicesLoginByDevice
                            // uses.
                            infos = LoginSAASModule.instance().getDeviceLoginParams(list, GlobalCommonProviderData.getInstance().getLoginPassword());
                            LoginSAASModule.instance().addP2PDevices(infos);
                        }
                    } else {

                        // Local devices go through the local parameter builder with a one-element
                        // list.
                        List<Device> list = new ArrayList<Device>();
                        list.add(device);
                        List<DeviceLoginParams> infos = LoginSAASModule.instance().getDeviceLoginParamsForLocal(list);
                        LoginSAASModule.instance().addP2PDevices(infos);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private Context mContext;
    /**
     * Records whether the "TM" overseas server is the active primary; changeTM compares against it
     * so it only re-registers when the region actually changes, and the background tasks read it
     * to decide whether to add that server.
     */
    private boolean isTmFlag;

    static {
        // Runs before the remaining assignments so the join point exists before anything else in
        // the class can be called.
        ajc$preClinit();
        // 37777 is the fallback login port used by getLoginInfo, and 554 is the reference port in
        // getLoginHandle's port-change check.
        DEFAULT_DEV_PORT = 37777;
        DEFAULT_CLOUD_DEV_PORT = 554;
        STREAM_OPT_PORT = 8086;
        LOGIN_COMMON_TYPE = 0;
        LOGIN_VTO_TYPE = 1;
        LOGIN_SAFE_MODE = 3;
        LOGIN_SAFE_MODE_PREVIEW_CHECKED = 1;
        LOGIN_SAFE_MODE_PREVIEW_UNCHECKED = 0;

        // Every server address, key and URL starts empty; methods read these statics at call time,
        // so values must be assigned before initLoginAddr if NameSolution and LoginSAASModule are
        // to receive them.
        P2P_SERVER_CHINA = "";
        P2P_SERVER_OVERSEAS = "";
        P2P_SERVER_PWD = "";
        P2P_SERVER_OVERSEAS_TU = "";
        P2P_STRATEGY = "";
        P2PURL = "";
        P2PURL_OVERSEAS = "";
        DH_APP_SERVICE = "";
        DH_APP_SERVICE_ADDR = "";
        DH_APP_SERVICE_SEED = "";
        DAHUAURL = "";
        QUICKURL = "";
        P2P_AK = "";
        P2P_SK = "";
        P2P_AK_OVERSEA = "";
        P2P_SK_OVERSEA = "";
        REQUEST_AK = "";
        REQUEST_SK = "";
        APP_ID = "";
    }

    private static final void onP2PLogInfoBody(LoginModule module, String s, JoinPoint joinPoint) {

    }

    private static void ajc$preClinit() {
        // Builds a method-execution static part for a public void onP2PLogInfo(String s) declared
        // in LoginModule, which onP2PLogInfo turns into a per-call join point.
        Factory factory = new Factory("LoginModule.java", LoginModule.class);
        onP2PLogInfoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onP2PLogInfo", "com.mm.android.mobilecommon.login.LoginModule", "java.lang.String", "s", "", "void"), 1337);
    }

    /**
     * Analytics dispatch for the SDK's P2P log callback: it builds a join point for this call and
     * routes it by annotation before running the method body.
     */
    @Override
    @ModuleEvent(moduleName = "LoginModule")
    public void onP2PLogInfo(String s) {
        // The join point carries this as both target and this-object, and s as the only argument.
        JoinPoint joinPoint = Factory.makeJP(onP2PLogInfoJoinPoint, this, this, s);
        EventCollectionAspect aspectOf = EventCollectionAspect.getInstance();
        // The cast relies on the AspectJ runtime's join point object also implementing
        // ProceedingJoinPoint.
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        String methodName = methodSignature.getName();
        LogHelper.i("waylen", methodName + "  "
                + methodSignature.getDeclaringType().getSimpleName(), null);
        Object[] args = proceedingJoinPoint.getArgs();
        Object param = null;
        // Click and page handlers receive only the first argument, while the log handler below
        // receives the whole argument array.
        if (args != null && args.length > 0) {
            param = args[0];
        }
        Method method = methodSignature.getMethod();

        // Annotations are checked in the order EventBinding, PageEvent, ModuleEvent, and only the
        // first one found is handled; this method carries ModuleEvent, so handleLogEvent is the
        // path taken.
        if (method.isAnnotationPresent(EventBinding.class)) {
            EventCollectionAspect.handleClickEvent(aspectOf, methodSignature.getMethod(), param);
        } else if (method.isAnnotationPresent(PageEvent.class)) {
            EventCollectionAspect.handlePageEvent(aspectOf, method, param);
        } else if (method.isAnnotationPresent(ModuleEvent.class)) {
            EventCollectionAspect.handleLogEvent(aspectOf, method, args, methodName);
        }
        onP2PLogInfoBody(this, s, proceedingJoinPoint);
    }

    private LoginModule() {
    }

    /**
     * The first call creates the instance, and with it the port Handler, whose thread binding is
     * fixed at that moment.
     */
    public static LoginModule instance() {
        if (mModule == null) {
            mModule = new LoginModule();
        }
        return mModule;
    }

    /**
     * Setup that must precede any login: it registers NameSolution servers synchronously,
     * initializes NetSDK, then registers P2P servers and the listener on a background RxThread
     * task.
     */
    public void initLoginAddr() {
        // Recreating the list drops any listener attached before a repeated call.
        mListeners = new ArrayList<ILoginStateChangeListener>();
        String regionInfo = ProviderFactory.getAppProvider().getCountryInfo(ProviderFactory.getAppProvider().getCountryCode());
        // In region "TM" the _TU overseas server becomes NameSolution's primary cloud; otherwise
        // P2P_SERVER_OVERSEAS does. Both use the overseas key and P2PURL_OVERSEAS.
        if ("TM".equals(regionInfo)) {
            isTmFlag = true;
            NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS_TU, P2P_SK_OVERSEA, P2PURL_OVERSEAS, P2P_PORT);
            NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS_TU);
        } else {

            isTmFlag = false;
            NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS, P2P_SK_OVERSEA, P2PURL_OVERSEAS, P2P_PORT);
            NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS);
        }
        // The China server is added only when the default locale language is not "vi"; the same
        // test decides between one and two servers in every parameter builder below.
        if (!isVI()) {
            NameSolution.instance().AddP2PInfo(P2P_SERVER_CHINA, P2P_SK_OVERSEA, P2PURL, P2P_PORT);
        }
        // The app service is registered with its seed in the key slot and its own address in the
        // URL slot, on DH_APP_SERVICE_PORT.
        NameSolution.instance().AddP2PInfo(DH_APP_SERVICE, DH_APP_SERVICE_SEED, DH_APP_SERVICE, DH_APP_SERVICE_PORT);
        NameSolution.instance().setAppService(DH_APP_SERVICE_ADDR, DH_APP_SERVICE_PORT);
        NameSolution.instance().setUseSSL(true);
        mRxThread = new RxThread();
        // NetSDK is initialized here on the calling thread, before the background task calls
        // initAfterP2P.
        LoginSAASModule.instance().initNetSDK();
        BaseRxOnSubscribe mRxThreadA = new BaseRxOnSubscribe(null) {

            @Override
            public void doTask() throws BusinessException {

                // initAfterP2P always uses P2P_SERVER_OVERSEAS, even in region "TM"; the _TU
                // server is then added separately through addP2pSvr when isTmFlag is set.
                LoginSAASModule.instance().initAfterP2P(P2P_SERVER_OVERSEAS, P2P_PORT, P2P_AK_OVERSEA, P2P_SK_OVERSEA, true);
                LoginSAASModule.instance().initReporterSvrWithHost(P2P_SERVER_OVERSEAS, P2P_PORT, 1, 50);
                if (!isVI()) {
                    LoginSAASModule.instance().addP2pSvr(P2P_SERVER_CHINA, P2P_PORT, P2P_AK_OVERSEA, P2P_SK_OVERSEA, true);
                }
                if (isTmFlag) {
                    LoginSAASModule.instance().addP2pSvr(P2P_SERVER_OVERSEAS_TU, P2P_PORT, P2P_AK_OVERSEA, P2P_SK_OVERSEA, true);
                }
                LoginSAASModule.instance().addP2pSvr(DH_APP_SERVICE, DH_APP_SERVICE_PORT, P2P_AK_OVERSEA, P2P_SK_OVERSEA, true);
                // The listener is set after all servers are added, and setPreLoginDevice runs
                // last, once servers and listener are in place.
                LoginSAASModule.instance().setListener(LoginModule.this);
                PreLoginModule.instance().setPreLoginDevice();

            }

        };
        mRxThread.createThread(mRxThreadA);

    }

    /**
     * Stores the Context used for DeviceDao lookups in the port handler and in getLoginHandle's
     * port save; those paths need init to have run.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * Recursively copies an asset path into dstDir; a path whose list is empty is treated as a
     * file. For example srcDir "a" containing "b.txt" copies asset "a/b.txt" to dstDir/b.txt.
     */
    private void copyDirContentsToLocation(AssetManager am, String srcDir, File dstDir, boolean overwrite) {
        try {
            String[] contents = am.list(srcDir);
            if (contents.length == 0) {
                copyFromAssets(am, srcDir, dstDir, overwrite);
            } else {
                for (String fullChildName : contents) {
                    String childName = srcDir + "/" + fullChildName;
                    File foo = new File(dstDir + "/" + fullChildName);
                    copyDirContentsToLocation(am, childName, foo, overwrite);
                }
            }
        } catch (IOException ex) {
            // List failures surface as IllegalArgumentException carrying the source directory and
            // the original IOException.
            throw new IllegalArgumentException("Could not get assets from directory " + srcDir, ex);
        }
    }

    /**
     * Copies one asset to targetFile, skipping the copy when the file already exists and overwrite
     * is false.
     */
    private void copyFromAssets(AssetManager am, String assetFileName, File targetFile, boolean overwrite) {
        if (!targetFile.exists() || overwrite) {
            // Missing parent directories are created so the FileOutputStream can open the target.
            if (targetFile.getParentFile() != null) {
                targetFile.getParentFile().mkdirs();
            }
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                bis = new BufferedInputStream(am.open(assetFileName, AssetManager.ACCESS_STREAMING));
                bos = new BufferedOutputStream(new FileOutputStream(targetFile));
                byte[] buf = new byte[10240];
                int read;
                // read returns -1 at end of stream, so the loop stops only then; each chunk is at
                // most 10240 bytes.
                while ((read = bis.read(buf)) >= 0) {
                    bos.write(buf, 0, read);
                }
            } catch (IOException ex) {
                throw new IllegalArgumentException("Could not write file to " + targetFile, ex);
            } finally {
                // Each stream is closed in its own try so a failing close on the input still lets
                // the output be closed and flushed.
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The list allows duplicates, so attaching the same listener twice makes it receive each
     * disconnect twice.
     */
    public void attachLoginStateChangeListener(ILoginStateChangeListener listener) {
        mListeners.add(listener);
    }

    /**
     * List.remove drops only the first matching entry.
     */
    public void detachLoginStateChangeListener(ILoginStateChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Re-points the primary cloud server when the stored country info enters or leaves "TM"; when
     * the state already matches isTmFlag it returns without doing anything.
     */
    public void changeTM() {
        String countryInfo = GlobalCommonProviderData.getInstance().getCountryInfo();
        if ("TM".equals(countryInfo)) {
            if (isTmFlag) {
                return;
            } else {
                NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS_TU, P2P_SK_OVERSEA, P2PURL_OVERSEAS, P2P_PORT);
                NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS_TU);
                isTmFlag = true;
            }
        } else {
            if (!isTmFlag) {
                return;
            } else {
                NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS, P2P_SK_OVERSEA, P2PURL_OVERSEAS, P2P_PORT);
                NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS);
                isTmFlag = false;
            }
        }
        // A new RxThread replaces the previous one; its task adds the _TU P2P server only when
        // switching into "TM", and leaving "TM" adds no server.
        mRxThread = new RxThread();
        BaseRxOnSubscribe mRxThreadA = new BaseRxOnSubscribe(null) {

            @Override
            public void doTask() throws BusinessException {
                if (isTmFlag) {
                    LoginSAASModule.instance().addP2pSvr(P2P_SERVER_OVERSEAS_TU, P2P_PORT, P2P_AK_OVERSEA, P2P_SK_OVERSEA, true);
                }
            }

        };
        mRxThread.createThread(mRxThreadA);

    }

    /**
     * Both reconnect and disconnect are direct synchronous delegations to LoginSAASModule.
     */
    public void reConnectAllSync() {
        LoginSAASModule.instance().reConnectAllSync();
    }

    public void disConnectAllSync() {
        LoginSAASModule.instance().disConnectAllSync();
    }

    /**
     * Builds a LoginParam for a cloud device: its id is shifted into the cloud range (entry 42
     * becomes "1000042") and its stored password is run through AesDecrypt256 together with the
     * account login password.
     */
    public LoginParam getLoginParamByCloudChannel(DeviceEntity device, String loginPassword) {
        LoginParam param = new LoginParam();
        param.deviceID = String.valueOf(device.getId() + 1000000);
        param.user = device.getUserName();
        param.passWord = Easy4IpComponentApi.instance().AesDecrypt256(loginPassword, device.getPassWord());
        // Integer.valueOf throws NumberFormatException when the stored port is empty or not
        // numeric; there is no default here, unlike getLoginInfo.
        param.port = Integer.valueOf(device.getPort());
        param.loginType = 0;
        param.deviceSequence = device.getSN();
        // With language "vi" only one overseas server is listed ("TM" picks the _TU one);
        // otherwise the China server follows it as a second entry.
        if (isVI()) {
            if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
            } else {
                param.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
            }
        } else {
            if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
            } else {
                param.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
            }
        }
        return param;
    }

    /**
     * Builds a LoginParam from a local device, choosing the login type from its device type: 0 and
     * 4 are serial-based P2P logins (3 when isOzDevice matches the stored ip value, else 0), 1 and
     * 2 are domain type 1, and 3 is domain type 2. Any other device type leaves loginType, domain
     * and servers at LoginParam's defaults.
     */
    public LoginParam getLoginParam(Device device) {
        LoginParam param = new LoginParam();
        param.deviceID = String.valueOf(device.getId());
        param.user = device.getUserName();
        param.passWord = device.getPassWord();
        // Like the cloud variant, an empty or non-numeric stored port throws
        // NumberFormatException.
        param.port = Integer.valueOf(device.getPort());
        switch (device.getDeviceType()) {
            case 0:
                // For P2P types the device's ip field holds the serial sequence, which is copied
                // into deviceSequence; the server list follows the same language and region rules
                // as getLoginParamByCloudChannel.
                if (Device.isOzDevice(device.getIp())) {
                    param.loginType = 3;
                    param.deviceSequence = device.getIp();
                    if (isVI()) {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        } else {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    } else {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        } else {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                } else {
                    param.loginType = 0;
                    param.deviceSequence = device.getIp();
                    if (isVI()) {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        } else {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    } else {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        } else {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                }
                break;
            case 1:
            case 2:
                param.loginType = 1;
                param.domain = device.getIp();
                break;
            case 3:
                param.loginType = 2;
                param.domain = device.getIp();
                break;
            case 4:
                if (Device.isOzDevice(device.getIp())) {
                    param.loginType = 3;
                    param.deviceSequence = device.getIp();
                    if (isVI()) {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        } else {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    } else {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        } else {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                } else {
                    param.loginType = 0;
                    param.deviceSequence = device.getIp();
                    if (isVI()) {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        } else {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    } else {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        } else {
                            param.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                }
                break;
        }
        return param;
    }

    /**
     * Decides which identifier scheme the login methods and callbacks use: numeric id for IP-type
     * devices, serial otherwise.
     */
    public boolean isIPType(Device device) {
        return LoginSAASModule.instance().isIPType(device);
    }


    /**
     * Cloud entry point: converts the entity to a Device, replaces its password with the
     * AesDecrypt256 result, and runs the full retrying getLoginHandle(Device).
     */
    public LoginHandle getLoginCloudHandle(
            DeviceEntity deviceEntiy, String loginPassWord) {
        Device device = deviceEntiy.toDevice();
        String pwd = Easy4IpComponentApi.instance().AesDecrypt256(loginPassWord, device.getPassWord());
        device.setPassWord(pwd);
        LogHelper.d("blue", "Push Device Pwd1 decrypted", null);
        return getLoginHandle(device);

    }

    /**
     * Lighter login path: it reuses the given login-info JSON, or fetches it when empty, and logs
     * in only when that JSON yields no handle. It skips the port re-resolution and mode-switch
     * retries of getLoginHandle(Device).
     */
    public LoginHandle getLoginHandle(Device device, boolean useCache, String Loginfo) {
        LogHelper.d("loginopt", "start getLoginHandle cache, mode to use:" + DeviceAddInfoCache.newInstance().getIsToUseSafeMode() + ", cache flag:" + useCache, null);
        DeviceLoginInfo loginInfo = getLoginInfo(device);
        LoginHandle loginHandle = new LoginHandle();
        // Despite its name, logintype holds loginInfo.port, either the stored port or the 37777
        // default.
        int logintype = loginInfo.port;
        // P2P devices are keyed by the serial kept in the ip field. IP-type devices are keyed by
        // their numeric id, with the address passed separately and type set to the ip ordinal (2);
        // for example id 7 gives userId "7".
        String userId = device.getIp();
        String ip = "";
        int type = LoginDevType.dahua_p2p.ordinal();
        int loginmode = LOGIN_SAFE_MODE;
        if (isIPType(device)) {
            userId = String.valueOf(device.getId());
            ip = device.getIp();
            type = LoginDevType.ip.ordinal();
        }

        // Devices currently in the add-flow cache use safe mode unless the cache has turned it
        // off; every other device uses the mode stored by DeviceManager.
        if (DeviceAddInfoCache.newInstance().getDeviceAddCacheBySn(userId)) {
            if (!DeviceAddInfoCache.newInstance().getIsToUseSafeMode()) {
                loginmode = LOGIN_COMMON_TYPE;
            }
        } else {
            loginmode = DeviceManager.instance().checkDeviceLoginMode(device.getId());
        }
        // An empty or null Loginfo is replaced by what LoginSAASModule holds for this userId.
        if (TextUtils.isEmpty(Loginfo)) {
            LogHelper.i("waylen_loginsuccess", "commponet return null Str", null);
            Loginfo = LoginSAASModule.instance().getLoginInfo(userId);
        }

        LogHelper.i("waylen_loginsuccess", Loginfo + "", null);
        // The error code is read before any new login attempt below, so it reflects
        // LoginSAASModule's state on entry.
        int ErrCode = LoginSAASModule.instance().getErrCode(userId);
        loginHandle.errorCode = ErrCode;
        loginHandle.deviceId = loginInfo.deviceID;
        loginHandle.serialNumber = userId;
        loginHandle = parseLoginInfo(loginHandle, Loginfo);
        // parseLoginInfo leaves handle at 0 when the JSON has no loginHandler, and only then is a
        // login actually attempted, with a 10000 timeout argument.
        if (loginHandle.handle == 0) {
            DeviceLoginParams params = new DeviceLoginParams(userId, type, logintype, loginInfo.user, loginInfo.passWord);
            params.setDeviceID(device.getId());
            params.setLoginType(loginmode);
            params.setIP(ip);
            params.setTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
            long handle = LoginSAASModule.instance().getLoginHandle(params, useCache, 10000);
            loginHandle.handle = handle;
        }
        return loginHandle;
    }

    /**
     * Full login: a cached attempt, then a fresh one, then port re-resolution and TCP-relay
     * refresh with a final attempt, then mode-switch retries driven by the error code. The result
     * carries the handle, the error code and the counts parsed from the login-info JSON.
     */
    public LoginHandle getLoginHandle(Device device) {

        LogHelper.d("loginopt", "start getLoginHandle, mode to use:" + DeviceAddInfoCache.newInstance().getIsToUseSafeMode(), null);

        DeviceLoginInfo loginInfo = getLoginInfo(device);
        LoginHandle loginHandle = new LoginHandle();
        int logintype = loginInfo.port;
        String userId = device.getIp();
        String ip = "";
        int type = LoginDevType.dahua_p2p.ordinal();
        int loginmode = LOGIN_SAFE_MODE;
        if (isIPType(device)) {
            userId = String.valueOf(device.getId());
            ip = device.getIp();
            type = LoginDevType.ip.ordinal();
        }
        // Remembered so the later 4001 handling clears the add-flow safe flag, and the 199
        // handling is skipped during the add flow.
        boolean isAddFlow = false;
        if (DeviceAddInfoCache.newInstance().getDeviceAddCacheBySn(userId)) {
            isAddFlow = true;
            if (!DeviceAddInfoCache.newInstance().getIsToUseSafeMode()) {
                LogHelper.i("loginopt", "LoginModule.getLoginHandle, change login mode from safe to xx...", null);
                loginmode = LOGIN_COMMON_TYPE;
            }
        } else {
            loginmode = DeviceManager.instance().checkDeviceLoginMode(device.getId());
        }
        DeviceLoginParams params = new DeviceLoginParams(userId, type, logintype, loginInfo.user, loginInfo.passWord);
        params.setDeviceID(device.getId());
        params.setLoginType(loginmode);
        params.setIP(ip);
        params.setTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
        // First attempt allows the cached handle; a 0 result triggers one uncached attempt.
        long handle = LoginSAASModule.instance().getLoginHandle(params, true, 10000);
        if (handle == 0) {
            handle = LoginSAASModule.instance().getLoginHandle(params, false, 10000);
        }
        LogHelper.i("loginopt", "LoginModule.getLoginHandle, login in without getting port over....", null);
        // Recovery runs only when both attempts gave 0 and the device type is not 3, the domain
        // type that getLoginInfo maps to LoginDeviceType 2.
        if (handle == 0 && device.getDeviceType() != 3) {
            int errCode = LoginSAASModule.instance().getErrCode(userId);
            // A password error skips both the port lookup and the final login attempt, but the
            // TCP-relay refresh below still runs.
            boolean isPwdErr = P2PLoginHelper.isDevPwdError(errCode);
            if (!isPwdErr) {
                // Blocking NameSolution query; 0 means nothing was resolved and the stored port is
                // left as is.
                int iChangeport = getDevicePort(device);
                if (iChangeport != 0) {
                    // Example: cloud device 1000042 resolving port 37777 switches params back to
                    // type 0, while a resolved 554 keeps the current type.
                    if (iChangeport != DEFAULT_CLOUD_DEV_PORT && device.getId() >= 1000000) {
                        params.setType(LoginDevType.dahua_p2p.ordinal());
                    }
                    params.setPort(iChangeport);

                    // Cloud-range ids persist the port on DeviceDao entry id minus 1000000; if
                    // that entry is missing, neither the entry nor the Device is updated, though
                    // params already carry the new port. Local devices are updated through
                    // DeviceManager.
                    if (device.getId() >= 1000000) {
                        DeviceDao dao = DeviceDao.getInstance(mContext, GlobalCommonProviderData.getInstance().getUsername());
                        DeviceEntity deviceEntity = dao.getDeviceById(device.getId() - 1000000);
                        if (deviceEntity != null) {
                            deviceEntity.setPort(String.valueOf(iChangeport));
                            device.setPort(String.valueOf(iChangeport));
                            dao.updateDevice(deviceEntity);
                        }
                    } else {
                        device.setPort(String.valueOf(iChangeport));
                        DeviceManager.instance().updateDevicePort(device.getId(), iChangeport);
                    }

                }
            }

            // Only local devices refresh the relay flag. It is stored for the next call, since
            // params already took the old cached flag above.
            if (device.getId() < 1000000) {
                boolean isNeedTcp = getTcpRelayInfo(device.getIp());
                TcpRelayCache.newInstance().setTcpRelayInfo(String.valueOf(device.getId()), isNeedTcp);
            }
            if (!isPwdErr) {
                handle = LoginSAASModule.instance().getLoginHandle(params, false, 10000);
            }
        }
        // Login info is fetched after all attempts; if it contains a loginHandler, parseLoginInfo
        // overwrites the handle obtained here.
        String Str = LoginSAASModule.instance().getLoginInfo(userId);

        LogHelper.i("waylen", Str + "", null);
        int ErrCode = LoginSAASModule.instance().getErrCode(userId);
        loginHandle.handle = handle;
        loginHandle.errorCode = ErrCode;
        loginHandle.deviceId = loginInfo.deviceID;
        loginHandle.serialNumber = userId;
        loginHandle = parseLoginInfo(loginHandle, Str);
        LogHelper.i("loginopt", "getLoginHandle.one, device type:" + device.getType(), null);

        // 4001, the same value onLoginResult returns when safe mode must give way, re-adds the
        // device in common mode and clears the add-flow safe flag. The whole flow then runs again
        // and returns that result.
        if (ErrCode == 4001) {
            LoginSAASModule.instance().addDeviceWithNewMode(params, LOGIN_COMMON_TYPE);
            if (isAddFlow) {
                DeviceAddInfoCache.newInstance().setIsToUseSafeMode(false);
            }
            return getLoginHandle(device);
        }

        // Outside the add flow, error 199 also re-adds in common mode and repeats the flow,
        // without touching the add cache.
        if (!isAddFlow && 199 == ErrCode) {
            LoginSAASModule.instance().addDeviceWithNewMode(params, LOGIN_COMMON_TYPE);
            return getLoginHandle(device);
        }
        LogHelper.d("loginopt", "getLoginHandle.one over, handle:" + loginHandle + "--handle:" + handle + ", error:" + ErrCode, null);
        return loginHandle;
    }

    /**
     * True only for a model DeviceFilter lists as special VTO whose device does not report
     * login-mode-change support; a failed model query passes "unknown" to the filter.
     */
    public boolean shouldVTOUseCommonModeToLogin(long handle) {
        String deviceModel = getDeviceModelEx(handle);
        LogHelper.i("loginopt", "shouldVTOUseCommonModeToLogin, device model:" + deviceModel, null);
        return isSpecialVTO(deviceModel) && !isSupportLoginModeChange(handle);
    }

    /**
     * The opposite case to shouldVTOUseCommonModeToLogin: a special VTO that does support mode
     * change is logged out by id and the add-flow safe flag is cleared.
     */
    public void checkSpecialVTO(long handle, int deviceID) {
        String deviceModel = getDeviceModelEx(handle);
        LogHelper.i("loginopt", "checkSpecialVTO, device model:" + deviceModel, null);
        if (isSpecialVTO(deviceModel) && isSupportLoginModeChange(handle)) {
            logOut(deviceID);
            DeviceAddInfoCache.newInstance().setIsToUseSafeMode(false);
        }
    }

    /**
     * Reads the device-type bytes from system-attribute config (command 1, channel 0). String.trim
     * strips trailing NUL padding because NUL is below space, and any config failure yields
     * "unknown".
     */
    public String getDeviceModel(long loginHandle) {
        IN_GetDevConfig inGetDevConfig = new IN_GetDevConfig();
        inGetDevConfig.nCommand = 1;
        inGetDevConfig.nChannelID = 0;
        OUT_GetDevConfig outGetDevConfig = new OUT_GetDevConfig();
        outGetDevConfig.outData = new Object[1];
        outGetDevConfig.outData[0] = new SDKDEV_SYSTEM_ATTR_CFG();
        if (ConfigManager.instance().getDevConfig(loginHandle, inGetDevConfig, outGetDevConfig)) {
            // 获取设备基本属性成功
            SDKDEV_SYSTEM_ATTR_CFG attrCfg = (SDKDEV_SYSTEM_ATTR_CFG) outGetDevConfig.outData[0];
            return new String(attrCfg.szDevType).trim();
        } else {
            // 获取设备基本属性失败
            return "unknown";
        }
    }

    /**
     * Handle 0 returns "unknown" without calling the SDK; otherwise QueryDevState is given a 5000
     * ms timeout.
     */
    public String getDeviceModelEx(long loginHandle) {
        if (loginHandle != 0) {
            StringBuffer deviceModel = new StringBuffer();
            SDKDEV_VERSION_INFO pVerInfo = new SDKDEV_VERSION_INFO();
            boolean result = INetSDK.QueryDevState(loginHandle, 15, pVerInfo, 5000);
            if (result) {
                deviceModel.append(StringUtility.byteArray2String(pVerInfo.szDevType));
            } else {
                int error = INetSDK.GetLastError();
                // Only the low 16 bits of the SDK error are logged; for example 0x8000000A logs as
                // 10.
                LogHelper.i("loginopt", "LoginModule.getDeviceModelEx, QueryDevState fail, error:" + (error & 0xffff), null);
                return "unknown";
            }
            return String.valueOf(deviceModel).trim();
        } else {
            return "unknown";
        }
    }

    public boolean isSpecialVTO(String model) {
        return DeviceFilter.instance().isSpecialVTO(model);
    }

    /**
     * 是否支持配置设备登录鉴权模式
     */
    public boolean isSupportLoginModeChange(long loginHandle) {
        // A failed GetLoginAuthPatchInfo returns false, the same as a device that reports no
        // high-level security support.
        NET_IN_GET_LOGIN_AUTH_PATCH_INFO stuIn = new NET_IN_GET_LOGIN_AUTH_PATCH_INFO();
        NET_OUT_GET_LOGIN_AUTH_PATCH_INFO stuOut = new NET_OUT_GET_LOGIN_AUTH_PATCH_INFO();
        boolean isSuc = INetSDK.GetLoginAuthPatchInfo(
                loginHandle, stuIn, stuOut);
        if (!isSuc) {
            int error = INetSDK.GetLastError();
            LogHelper.i("loginopt", "LoginModule.isSupportLoginModeChange, GetLoginAuthPatchInfo fail, error:" + (error & 0xffff), null);
            return isSuc;
        }
        return stuOut.bSupportHighLevelSecurity;
    }

    /**
     * Non-blocking port refresh on the thread pool. When the resolved port is positive and differs
     * from the stored string (or the stored string is empty), it saves the device, removes its old
     * registration and posts what 1 so mPortHandler re-adds it.
     */
    private void getDevicePortSync(final Device device, final DeviceLoginInfo deviceLoginInfo) {
        BaseRxOnSubscribe mGetPortRx = new BaseRxOnSubscribe(mPortHandler) {
            @Override
            public void doTask() throws BusinessException {
                QueryPortInfo info = new QueryPortInfo();
                info.deviceSequence = deviceLoginInfo.deviceSequence;
                info.deviceID = deviceLoginInfo.deviceID;
                info.domain = deviceLoginInfo.domain;
                info.iP2PMode = deviceLoginInfo.iP2PMode;
                info.isNetSDKOpt = deviceLoginInfo.isNetSDKOpt;
                info.LoginDeviceType = deviceLoginInfo.LoginDeviceType;
                info.p2pServer = deviceLoginInfo.p2pServer;
                info.port = deviceLoginInfo.port;
                info.iLocalPort = deviceLoginInfo.iLocalPort;
                DevicePortInfo devicePortInfo = NameSolution.instance().getDeviceInfo(info, null);
                if (devicePortInfo != null) {
                    String port = String.valueOf(devicePortInfo.port);
                    LogHelper.i("waylen", devicePortInfo.port + devicePortInfo.ip, null);


                    if (devicePortInfo.port > 0) {
                        // Ports are compared as strings, so stored "37777" against a resolved 8000
                        // triggers the update, while a resolved 0 or negative port never does.
                        if (TextUtils.isEmpty(device.getPort()) || !device.getPort().equalsIgnoreCase(port)) {
                            device.setPort(String.valueOf(devicePortInfo.port));
                            DeviceManager.instance().updateDevice(device);
                            List<Device> list = new ArrayList<Device>();
                            list.add(device);
                            List<DeviceLoginParams> infos = LoginSAASModule.instance().getDeviceLoginParamsForLocal(list);
                            LoginSAASModule.instance().delDevices(infos);
                            mPortHandler.obtainMessage(1, device).sendToTarget();
                        }
                    }
                }
            }
        };
        mRxThread.createThreadWithThreadPool(mGetPortRx);
    }

    /**
     * Blocking port lookup through name solution. It returns 0 when nothing resolves, and
     * otherwise returns the resolved port as is, including 0.
     */
    public int getDevicePort(Device device) {
        // QueryPortInfo gets every field of DeviceLoginInfo, so the default 37777 is what is sent
        // when the stored port is empty or 0.
        DeviceLoginInfo loginInfo = getLoginInfo(device);
        QueryPortInfo info = new QueryPortInfo();
        info.deviceSequence = loginInfo.deviceSequence;
        info.deviceID = loginInfo.deviceID;
        info.domain = loginInfo.domain;
        info.iP2PMode = loginInfo.iP2PMode;
        info.isNetSDKOpt = loginInfo.isNetSDKOpt;
        info.LoginDeviceType = loginInfo.LoginDeviceType;
        info.p2pServer = loginInfo.p2pServer;
        info.port = loginInfo.port;
        info.iLocalPort = loginInfo.iLocalPort;
        DevicePortInfo devicePortInfo = NameSolution.instance().getDeviceInfo(info, null);
        if (devicePortInfo != null) {
            LogHelper.i("waylen", devicePortInfo.port + devicePortInfo.ip, null);
            return devicePortInfo.port;
        }
        return 0;
    }

    /**
     * Returns whether the device should use TCP relay. The country info must be non-null, because
     * equals is called on it, and any country other than "AE" returns false without a query.
     */
    public boolean getTcpRelayInfo(String sn) {
        boolean isTcpRelay = false;
        String countryInfo = GlobalCommonProviderData.getInstance().getCountryInfo();
        if (!countryInfo.equals("AE")) {
            return false;
        }
        String[] str = new String[1];
        str[0] = sn;
        String result = NameSolution.instance().getTcpRelayInfo(str);
        LogHelper.i("waylen", "TcpRelayInfo:" + result, null);
        try {
            // With several policy entries the last one decides, nonzero meaning relay: [0, 1]
            // gives true and [1, 0] gives false. Unparseable JSON leaves false.
            JSONObject object = new JSONObject(result);
            JSONArray policy = object.optJSONArray("policy");
            if (policy != null && policy.length() > 0) {
                for (int i = 0; i < policy.length(); i++) {
                    int w = policy.optInt(i);
                    if (w == 0) {
                        isTcpRelay = false;
                    } else {
                        isTcpRelay = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isTcpRelay;
    }

    /**
     * Copies counts and device type from the login-info JSON into loginHandle and returns the same
     * object; when fromJson yields null the handle comes back unchanged.
     */
    private LoginHandle parseLoginInfo(LoginHandle loginHandle, String Str) {
        DevLoginInfo loginInfo = Gsoner.getInstance().fromJson(Str, DevLoginInfo.class);

        if (loginInfo != null) {
            loginHandle.channelNumber = loginInfo.getChanNum();
            loginHandle.diskNumber = loginInfo.getDiskNum();
            loginHandle.alarmInNumber = loginInfo.getInPortNum();
            loginHandle.alarmOutNumber = loginInfo.getOutPortNum();
            loginHandle.dvrType = loginInfo.getDVRType();
            loginHandle.leftLogTimes = loginInfo.getLeftLogTimes();

            String getLoginHandler = loginInfo.getLoginHandler();
            if (!TextUtils.isEmpty(getLoginHandler)) {
                // A non-empty loginHandler overrides any handle already set; Long.parseLong throws
                // NumberFormatException if it is not numeric.
                loginHandle.handle = Long.parseLong(getLoginHandler);
            } else {
                LogHelper.i("waylen", "return handle is null", null);
            }
            LogHelper.i("waylen", loginHandle.channelNumber + "nums", null);
        }
        return loginHandle;
    }

    //获取登陆信息

    public DeviceLoginInfo getLoginInfo(Device device) {
        // Builds the NameSolution query view of a device: stored port "" or "0" becomes 37777 and
        // "8000" stays 8000, while a non-numeric port throws. A device of type 1 is marked for
        // NetSDK handling.
        DeviceLoginInfo info = new DeviceLoginInfo();
        info.deviceID = String.valueOf(device.getId());
        info.user = device.getUserName();
        info.passWord = device.getPassWord();
        if (!TextUtils.isEmpty(device.getPort())) {
            info.port = Integer.valueOf(device.getPort());
            if (info.port == 0) {
                info.port = DEFAULT_DEV_PORT;
            }
        } else {
            info.port = DEFAULT_DEV_PORT;
        }
        if (device.getType() == 1) {
            info.isNetSDKOpt = 1;
        }
        switch (device.getDeviceType()) {
            case 0:
                // Type 0 uses P2PURL_OVERSEAS as domain, with LoginDeviceType 3 for isOzDevice
                // matches and 0 otherwise; servers follow the language and region rules.
                if (Device.isOzDevice(device.getIp())) {
                    info.LoginDeviceType = 3;
                    info.deviceSequence = device.getIp();
                    if (isVI()) {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        } else {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    } else {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        } else {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                    info.domain = P2PURL_OVERSEAS;
                } else {
                    info.LoginDeviceType = 0;
                    info.deviceSequence = device.getIp();
                    if (isVI()) {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        } else {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    } else {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        } else {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                    info.domain = P2PURL_OVERSEAS;
                }
                break;
            case 1:
            case 2:
                // Domain types store the ip field as the domain and set no sequence or server
                // list.
                info.LoginDeviceType = 1;
                info.domain = device.getIp();
                break;
            case 3:
                info.LoginDeviceType = 2;
                info.domain = device.getIp();
                break;
            case 4:
                // For type 4, everything assigned before the isOzDevice test is overwritten by
                // whichever branch follows, so the result depends only on that test; the domain is
                // P2PURL rather than the overseas URL.
                info.LoginDeviceType = 0;
                info.deviceSequence = device.getIp();
                if (isVI()) {
                    if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                        info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                    } else {
                        info.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                    }
                } else {
                    if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                        info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                    } else {
                        info.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                    }
                }
                info.domain = P2PURL;
                if (Device.isOzDevice(device.getIp())) {
                    info.LoginDeviceType = 3;
                    info.deviceSequence = device.getIp();
                    if (isVI()) {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        } else {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    } else {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        } else {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                    info.domain = P2PURL;
                } else {
                    info.LoginDeviceType = 0;
                    info.deviceSequence = device.getIp();
                    if (isVI()) {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU};
                        } else {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS};
                        }
                    } else {
                        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA};
                        } else {
                            info.p2pServer = new String[]{P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA};
                        }
                    }
                    info.domain = P2PURL;
                }
                break;
        }
        return info;
    }

    /**
     * Removes the registration for the given device object directly, without a database lookup, so
     * it also works for devices not yet stored.
     */
    public void logOutByAddDevice(Device device) {
        List<Device> list = new ArrayList<Device>();
        list.add(device);
        List<DeviceLoginParams> infos = LoginSAASModule.instance().getDeviceLoginParamsForLocal(list);
        LoginSAASModule.instance().delDevices(infos);
    }

    /**
     * Looks the device up by id first; an unknown id removes nothing.
     */
    public void logOut(int LoginID) {
        Device device = DeviceManager.instance().getDeviceByID(LoginID);
        if (device == null) {
            return;
        }
        List<Device> list = new ArrayList<Device>();
        list.add(device);
        List<DeviceLoginParams> infos = LoginSAASModule.instance().getDeviceLoginParamsForLocal(list);
        LoginSAASModule.instance().delDevices(infos);
    }

    /**
     * Drops every device registration held by LoginSAASModule.
     */
    public void logOutAll() {
        LoginSAASModule.instance().delAllDevices();
    }

    /**
     * Boolean form of CheckDevice: true where CheckDevice returns 2 and false where it returns 1,
     * except that a failed version query gives false here and 0 there. devName receives the device
     * type string only when the query succeeds.
     */
    public static boolean filtrateDevice(LoginHandle loginHandle, StringBuffer devName) {
        String identifier = OEMMoudle.instance().getIdentifier();
        // Identifier "KL" short-circuits to not filtered before any SDK query.
        if ("KL".equals(identifier)) {
            return false;
        }

        SDKDEV_VERSION_INFO pVerInfo = new SDKDEV_VERSION_INFO();
        boolean result = INetSDK.QueryDevState(loginHandle.handle, 15, pVerInfo, 5 * 1000);
        if (result) {
            devName.append(StringUtility.byteArray2String(pVerInfo.szDevType));
        } else {
            return false;
        }

        // 获取设备基本属性
        IN_GetDevConfig inGetDevConfig = new IN_GetDevConfig();
        // The config call's result is ignored; if it fails, outData still holds the fresh default
        // object, whose byDevType of 0 falls to the default branch.
        inGetDevConfig.nCommand = 1;
        inGetDevConfig.nChannelID = 0;
        OUT_GetDevConfig outGetDevConfig = new OUT_GetDevConfig();
        outGetDevConfig.outData = new Object[1];
        outGetDevConfig.outData[0] = new SDKDEV_SYSTEM_ATTR_CFG();
        ConfigManager.instance().getDevConfig(loginHandle.handle, inGetDevConfig, outGetDevConfig);

        SDKDEV_SYSTEM_ATTR_CFG sdkdev_system_attr_cfg = (SDKDEV_SYSTEM_ATTR_CFG) outGetDevConfig.outData[0];
        byte devType = sdkdev_system_attr_cfg.byDevType;

        // Types 31 and 46 are copied into dvrType so callers see them even when the login info
        // reported another value.
        if (devType == 31 || devType == 46) {
            loginHandle.dvrType = devType;
        }
        switch (devType) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 25:
            case 27:
            case 28:
            case 31:
            case 32:
            case 42:
            case 43:
            case 46:
                // For the listed types a software version containing "KL" is filtered. Identifier
                // "DH" is kept, and otherwise the isIdentifier string must parse as true for the
                // identifier test to apply; for example identifier "XY" keeps version "V2.XY.1"
                // and filters "V2.1".
                String devVersion = StringUtility.byteArray2String(pVerInfo.szSoftWareVersion);
                if (devVersion.contains("KL")) {
                    return true;
                }
                if ("DH".equals(identifier)) {
                    return false;
                }
                // Boolean.parseBoolean returns true only for "true" in any case, so null or any
                // other text disables the identifier test.
                boolean isIdentifier = Boolean.parseBoolean(OEMMoudle.instance().getIsIdentifier());
                if (!isIdentifier) {
                    return false;
                }
                return !devVersion.contains(identifier);
            // Type 26 is always filtered, whatever the version.
            case 26:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns 0 when the version query fails, 1 to accept and 2 to reject; onLoginResult maps 2 to
     * 3001 and stores the value in the device's isKL field.
     */
    public static int CheckDevice(LoginHandle loginHandle, StringBuffer devName) {

        LogHelper.d("dmssopt", "LoginModule.CheckDevice, begin...", null);
        String identifier = OEMMoudle.instance().getIdentifier();
        // Identifier "KL" accepts every device without querying it, and leaves devName empty.
        if ("KL".equals(identifier)) {
            return 1;
        }

        SDKDEV_VERSION_INFO pVerInfo = new SDKDEV_VERSION_INFO();
        boolean result = INetSDK.QueryDevState(loginHandle.handle, 15, pVerInfo, 5 * 1000);
        if (result) {
            devName.append(StringUtility.byteArray2String(pVerInfo.szDevType));
        } else {
            return 0;
        }

        // 获取设备基本属性
        IN_GetDevConfig inGetDevConfig = new IN_GetDevConfig();
        inGetDevConfig.nCommand = 1;
        inGetDevConfig.nChannelID = 0;
        OUT_GetDevConfig outGetDevConfig = new OUT_GetDevConfig();
        outGetDevConfig.outData = new Object[1];
        outGetDevConfig.outData[0] = new SDKDEV_SYSTEM_ATTR_CFG();
        ConfigManager.instance().getDevConfig(loginHandle.handle, inGetDevConfig, outGetDevConfig);

        SDKDEV_SYSTEM_ATTR_CFG sdkdev_system_attr_cfg = (SDKDEV_SYSTEM_ATTR_CFG) outGetDevConfig.outData[0];
        byte devType = sdkdev_system_attr_cfg.byDevType;

        if (devType == 31 || devType == 46) {
            loginHandle.dvrType = devType;
        }
        switch (devType) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 25:
            case 27:
            case 28:
            case 31:
            case 32:
            case 42:
            case 43:
            case 46:
                String devVersion = StringUtility.byteArray2String(pVerInfo.szSoftWareVersion);
                if (devVersion.contains("KL")) {
                    return 2;
                }
                if ("DH".equals(identifier)) {
                    return 1;
                }
                boolean isIdentifier = Boolean.parseBoolean(OEMMoudle.instance().getIsIdentifier());
                LogHelper.d("dmssopt", "LoginModule.filtrateDevice, end...", null);
                if (!isIdentifier) {
                    return 1;
                }
                return devVersion.contains(identifier) ? 1 : 2;
            case 26:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Compares the default locale's language with "vi"; the result decides whether the China P2P
     * server is registered and listed anywhere in this class.
     */
    private boolean isVI() {
        String loSDKngage = Locale.getDefault().getLanguage();
        if (loSDKngage == null) {
            return false;
        }

        return Locale.getDefault().getLanguage().trim().equals("vi");
    }

    /**
     * Picks the cloud or local parameter builder from isFromCloud; a null device or null parameter
     * list removes nothing.
     */
    public void delDevicesLoginByDevice(Device device) {
        if (device == null) {
            return;
        }
        List<DeviceLoginParams> infos;
        if (device.isFromCloud()) {
            List<DeviceEntity> list = new ArrayList<DeviceEntity>();
            list.add(device.getCloudDevice());
            infos = LoginSAASModule.instance().getDeviceLoginParams(list, GlobalCommonProviderData.getInstance().getLoginPassword());

        } else {
            List<Device> list = new ArrayList<Device>();
            list.add(device);
            infos = LoginSAASModule.instance().getDeviceLoginParamsForLocal(list);
        }
        if (infos != null) {
            LoginSAASModule.instance().delDevices(infos);
        }

    }

    /**
     * Disconnect callback. For the ip type, UserId is parsed as a numeric id; for other types it
     * is a serial, and it is replaced by the device's id string so that listeners always receive
     * the numeric id. An unknown device notifies no one, and an empty stored port throws
     * NumberFormatException.
     */
    @Override
    public void onNetSDKDisconnect(String UserId, int type) {
        LogUtil.i("login_tag", "disconnect" + UserId);
        String serialNumber = "";
        int port = 0;
        Device device;
        if (type == LoginDevType.ip.ordinal()) {
            device = DeviceManager.instance().getDeviceByID(Integer.parseInt(UserId));
            if (device == null) {
                return;
            }
            port = Integer.parseInt(device.getPort());
            serialNumber = device.getIp();

        } else {
            device = DeviceManager.instance().getDeviceBySN(UserId);
            if (device == null) {
                return;
            }
            port = Integer.parseInt(device.getPort());
            serialNumber = device.getIp();
            UserId = String.valueOf(device.getId());
        }
        // Null entries in the list are skipped; each listener gets the ip field as the serial, the
        // stored port and the id.
        for (ILoginStateChangeListener listener : mListeners) {
            if (listener != null) {
                listener.onDisconnect(serialNumber, port, UserId);
            }
        }
    }

    @Override
    public void onDeviceState(String serialCode, int state, String ip) {
    }

    /**
     * Login callback. Only a success result (4) is processed, and anything else returns 0. It
     * returns 3001 when the device check rejects the device, and 4001 when the device must log in
     * again in common mode, which is the code getLoginHandle(Device) reacts to.
     */
    @Override
    public int onLoginResult(int result, String userId, int errorCode, int type, String Str) {
        LogHelper.i("loginopt", "LoginModule.onLoginResult, login result: " + errorCode + "  " + userId + "   " + result, null);
        if (result == LOGIN_STATE_LOGIN_SUCCESS) {
            StringBuffer buffer = new StringBuffer();
            // The handle and counts come only from the Str JSON, since a fresh LoginHandle is
            // parsed.
            LoginHandle loginHandle = parseLoginInfo(new LoginHandle(), Str);
            Device deviceByID = null;

            // As in onNetSDKDisconnect, the ip type carries a numeric id and any other type
            // carries a serial.
            if (type == LoginDevType.ip.ordinal()) {
                int ID = Integer.parseInt(userId);
                deviceByID = DeviceManager.instance().getDeviceByID(ID);
            } else {
                deviceByID = DeviceManager.instance().getDeviceBySN(userId);
            }

            int deviceType = loginHandle.dvrType;
            LogHelper.i("loginopt", "LoginModule.onLoginResult, device type from login result:" + deviceType, null);
            // An unknown device is checked only when its serial is in the add-flow cache; other
            // unknown devices return 0 with no further work.
            if (null == deviceByID) {
                if (DeviceAddInfoCache.newInstance().getDeviceAddCacheBySn(userId)) {
                    int checkRes = CheckDevice(loginHandle, buffer);
                    LogHelper.d("loginopt", "LoginModule.onLoginResult, onLoginResult, checkdevice step one return: " + checkRes, null);

                    if (2 == checkRes) {
                        return 3001;
                    }

                    // During the add flow with safe mode on, a special VTO needing common mode
                    // clears the flag and returns 4001.
                    if (DeviceAddInfoCache.newInstance().getIsToUseSafeMode() && checkDeviceModelInAddFlow(loginHandle.handle, deviceType)) {
                        DeviceAddInfoCache.newInstance().setIsToUseSafeMode(false);
                        return 4001;
                    }

                    return 0;
                } else {
                    return 0;
                }
            }

            LogHelper.i("loginopt", "LoginModule.onLoginResult, login result, step 1 over...", null);
            // isKL caches the check: 0 means not yet checked, and 2 makes every later login return
            // 3001 without querying. A failed query stores 0 again, so the check repeats at the
            // next login.
            if (deviceByID.getIsKL() == 0) {
                int returnValue = CheckDevice(loginHandle, buffer);
                LogHelper.d("dmssopt", "LoginModule.onLoginResult, checkdevice step two return: " + returnValue, null);
                if (2 == returnValue) {
                    deviceByID.setIsKL(2);
                    DeviceManager.instance().updateDeviceAfterLogin(deviceByID);
                    return 3001;
                } else {
                    deviceByID.setIsKL(returnValue);
                    DeviceManager.instance().updateDeviceAfterLogin(deviceByID);
                }
            } else if (2 == deviceByID.getIsKL()) {
                return 3001;
            }
            LogHelper.i("loginopt", "LoginModule.onLoginResult, step 2 over...", null);
            /*check to enable login mode change feature with vto device*/
            int deviceLoginMode = DeviceManager.instance().checkDeviceModel(deviceByID.getId());
            // The VTO check runs only for devices of type 1 whose stored state is
            // LOGIN_SAFE_MODE_PREVIEW_UNCHECKED; both branches store CHECKED, so it runs once per
            // device until that state is reset.
            LogHelper.i("loginopt", "LoginModule.onLoginResult, before check vto, model:" + deviceLoginMode, null);
            if (deviceByID.getType() == 1 && LOGIN_SAFE_MODE_PREVIEW_UNCHECKED == deviceLoginMode) {
                boolean isUseCommonLogin = shouldVTOUseCommonModeToLogin(loginHandle.handle);
                LogHelper.i("loginopt", "LoginModule.onLoginResult, NON-ADD-FLOW, check special VTO, use COMMON MODE? " + isUseCommonLogin, null);
                if (isUseCommonLogin) {
                    // means relogin with LOGIN_COMMON_TYPE
                    DeviceManager.instance().changeDeviceModel(deviceByID.getId(), deviceByID.getType(), LoginModule.LOGIN_SAFE_MODE_PREVIEW_CHECKED, LoginModule.LOGIN_COMMON_TYPE);
                    DeviceLoginModeCache.newInstance().change(deviceByID.getId(), LoginModule.LOGIN_COMMON_TYPE);
                    return 4001;
                } else {
                    int loginModeInCache = DeviceLoginModeCache.newInstance().get(deviceByID.getId());
                    // A device that does not need common mode keeps the mode found in
                    // DeviceLoginModeCache.
                    DeviceManager.instance().changeDeviceModel(deviceByID.getId(), deviceByID.getType(), LOGIN_SAFE_MODE_PREVIEW_CHECKED, loginModeInCache);
                }
            }

            // The serial follows the same scheme as the login methods: numeric id for IP-type
            // devices, the ip field otherwise.
            String serialNumber = deviceByID.getIp();
            if (isIPType(deviceByID)) {
                serialNumber = String.valueOf(deviceByID.getId());
            }
            loginHandle.deviceId = String.valueOf(deviceByID.getId());
            loginHandle.serialNumber = serialNumber;
            // Types 1 and 2 skip the channel refresh. Type 1 only updates the door flag from the
            // device model.
            if (buffer.length() == 0 && deviceByID.getType() != 2) {
                // Reached only when CheckDevice filled nothing in this call: isKL was already set,
                // the identifier was "KL", or the version query failed.
                buffer.append(getDeviceModelEx(loginHandle.handle));
            }
            if (deviceByID.getType() != 1 && deviceByID.getType() != 2) {
                updateChannelInfo(loginHandle, buffer.toString());
                updatePreviewChannel(loginHandle);
            } else if (deviceByID.getType() == 1) {
                UpdateHasDoor(loginHandle, buffer.toString());
            }
        }
        return 0;
    }

    /**
     * Same test as shouldVTOUseCommonModeToLogin, with a log line marking the add flow.
     */
    public boolean checkDeviceModelInAddFlow(long loginHandle, int deviceType) {
        boolean isUseCommonLogin = shouldVTOUseCommonModeToLogin(loginHandle);
        LogHelper.i("loginopt", "LoginModule.checkDeviceModelInAddFlow, ADD-FLOW, check special VTO, use COMMON MODE? " + isUseCommonLogin, null);
        return isUseCommonLogin;
    }

    /**
     * Refreshes channel names and the door flag from the login result; a channel count of 0 or
     * less returns at once.
     */
    private void updateChannelInfo(LoginHandle loginHandle, String deviceModel) {

        int nChanNum = loginHandle.channelNumber;

        int nStartChn = 1;
        boolean isVTO = deviceModel.contains("VTO");
        if (nChanNum <= 0) {
            return;
        }

        String[] strChannelName = new String[nChanNum];
        for (int i = 0; i < strChannelName.length; i++) {

            // Default names are the OEM default name plus a two-digit number from 01, formatted
            // with Locale.US; three channels give "<name> 01", "<name> 02" and "<name> 03".
            strChannelName[i] = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), nStartChn++);
        }
        // deviceId was set by onLoginResult to the numeric id string, so Integer.valueOf succeeds
        // here.
        Device device = DeviceManager.instance().getDeviceByID(Integer
                .valueOf(loginHandle.deviceId));
        if(device == null) {
            return;
        }
        List<String> list = new ArrayList<String>();
        // Only type 0 devices fetch names from the device, and a nonzero return keeps the stored
        // names.
        if (device.getType() == 0) {
            int nRet = ChannelNameModule.instance().getChannelNames(loginHandle, -1, list);
            if (0 == nRet) {
                ChannelManager.instance().updateChannelNames(device.getId(),
                        list.toArray(new String[list.size()]));
            }
        }

        // A changed channel count overwrites all names with the defaults, including any just
        // fetched from the device above.
        if (device.getChannelCount() != nChanNum) {
            ChannelManager.instance().updateChannelNames(Integer.valueOf(loginHandle.deviceId),
                    strChannelName);
        }
        // Single-channel devices get the door flag from whether the model contains "VTO", on both
        // the device and channel 0.
        if (nChanNum == 1) {
            int hasDoor = isVTO ? 1 : 0;
            DeviceManager.instance().updateDeviceAboutVTO(hasDoor, Integer.valueOf(loginHandle.deviceId));
            ChannelManager.instance().updateChannelVTO(hasDoor, Integer.valueOf(loginHandle.deviceId), 0);
        }
    }

    /**
     * Sets the device's door flag from whether the model contains "VTO"; an id that no longer
     * exists changes nothing.
     */
    private void UpdateHasDoor(LoginHandle loginHandle, String deviceModel) {

        boolean isVTO = deviceModel.contains("VTO");
        if (DeviceManager.instance().getDeviceByID(Integer.valueOf(loginHandle.deviceId)) == null) {
            return;
        }
        int hasDoor = isVTO ? 1 : 0;
        DeviceManager.instance().updateDeviceAboutVTO(hasDoor, Integer.valueOf(loginHandle.deviceId));
    }


    /**
     * Queries multi-play support (nEnable > 0) and, only when it differs from the stored flag,
     * saves the new flag and inserts a zero channel.
     */
    private void updatePreviewChannel(LoginHandle loginHandle) {
        Device device = DeviceManager.instance().getDeviceByID(Integer
                .valueOf(loginHandle.deviceId));
        if (device == null) {
            return;
        }
        boolean isSupprotPreview = device.isSupportPreview();
        // The channel count is read before the update, and insertZeroChannel receives it.
        int id = device.getChannelCount();
        SDK_MULTIPLAY_EN msg = new SDK_MULTIPLAY_EN();
        boolean ret = INetSDK.QuerySystemInfo(loginHandle.handle, 257, msg,
                5 * 1000);

        if (!ret) {
            return;
        }
        boolean isSupportNewPreview;
        if (msg.nEnable > 0) {
            isSupportNewPreview = true;
        } else {
            isSupportNewPreview = false;
        }
        if (device.isSupportPreview() != isSupportNewPreview) {
            device.setSupportPreview(isSupportNewPreview);
            DeviceManager.instance().updateDevice(device);

            ChannelManager.instance().insertZeroChannel(device, id);
        }
    }

    /**
     * Type selects the domain: 0 overseas P2P URL, 1 QUICKURL, 2 DAHUAURL, 4 P2PURL; any other
     * type, 3 included, keeps the overseas URL. The returned count is whatever parseListStr
     * reports after filling mdevices.
     */
    public int getDeviceListByAccount( String account, String passWord, int type, List<Device> mdevices) {
        String sDomain = P2PURL_OVERSEAS;
        switch (type) {
            case 0:
                sDomain = P2PURL_OVERSEAS;
                break;
            case 1:
                sDomain = QUICKURL;
                break;
            case 2:
                sDomain = DAHUAURL;
                break;
            case 4:
                sDomain = P2PURL;
                break;
        }
        String sValue = NameSolution.instance().GetDeviceList(account, passWord, sDomain);
        int nCountPerPage = DeviceListParse.instance().parseListStr(sValue, mdevices, type);

        return nCountPerPage;
    }
    /**
     * Only the ordinals are used, as the type ints 0, 1 and 2 compared in the login callbacks and
     * passed to DeviceLoginParams, so reordering the constants changes those values.
     */
    public enum LoginDevType {
        dahua_p2p,
        lorreno,
        ip
    }
}
