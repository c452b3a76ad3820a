package com.mm.android.phone.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.base.callback.BundleEvent;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.MultiLoginListenerService;
import com.mm.android.base.devicemain.SdkConfigurator;
import com.mm.android.base.devicemain.contract.MainContract;
import com.mm.android.base.devicemain.presenter.CCTVPresenter;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.util.CloudLoginHelper;
import com.mm.android.base.util.LogoutUtil;
import com.mm.android.base.util.ServerConfig;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.analytics.aspect.EventBinding;
import com.mm.android.analytics.aspect.EventCollectionAspect;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.message.center.MessageCenterManager;
import com.mm.android.messagemodule.common.MessageLoader;
import com.mm.android.messagemodule.common.PushAlarmManager;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.dmss.message.MessageHWOpenEvent;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.ChooseAlertDialogIndex;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloud.CloudPwdDialogFragment;
import com.mm.android.phone.keyevent.PhotoFragmentHost;
import com.mm.android.phone.more.MoreFragment;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.usermodule.business.AuthErrorHandler;
import com.mm.android.usermodule.verification.RequestKeys;
import com.mm.db.PushMessageDao;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import com.alibaba.android.arouter.facade.annotation.Route;

@SuppressLint({"UseSparseArrays"})
@Route(path = "/app/activity/MainActivity")
public class CCTVMainActivity<T extends MainContract.MainPresenter> extends BaseMvpActivity<T> implements MainContract.MainView {
    private static JoinPoint.StaticPart onResumeJoinPoint;
    private static JoinPoint.StaticPart onDestroyJoinPoint;
    private boolean mNoAnswerCallFlag = false;
    private ImageView mMenuMessageRed;
    private GifImageView mMenuMessageRedGif;
    private FrameLayout mMainContentFragment;
    private Fragment mCurrentFragment;
    private Activity mActivity;
    private boolean mNeedRefresh;
    private BroadcastReceiver mLocaleReceiver;
    private TextView mBottomBarMeTxt;
    private Object mTransferLock = new Object();
    private Handler mHandler = new Handler();
    private EmptyServiceConnection mConnection;
    private View mMainMenuLayout;
    private View mMenuIndex;
    private View mMenuMessage;
    private View mMenuMe;
    private View mIndexPage;
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On tablets, tapping the home tab also scrolls the device list to the top, even when
            // that tab is already selected.
            if (ActivityStyler.isTabletLayout() && v.getId() == R.id.menu_index) {
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_list_smooth_scroll_top"));
            }
            if (v == mSelectedMenuItem) {
                return;
            }
            mMenuIndex.setSelected(false);
            mMenuMessage.setSelected(false);
            mMenuMe.setSelected(false);
            v.setSelected(true);
            mSelectedMenuItem = v;
            switch (v.getId()) {
                case R.id.menu_index: {
                    mIndexPage.setBackgroundColor(0x00000000);
                    openHomePage(false);
                    break;
                }
                case R.id.menu_message: {
                    mIndexPage.setBackgroundColor(0x00000000);
                    showMessageTab();
                    break;
                }
                case R.id.menu_me: {
                    mIndexPage.setBackgroundColor(0x00000000);
                    showFragmentWithBundle(null);
                    break;
                }
            }
        }
    };
    // This runs during construction, while mMenuIndex is still null, so the first tap on any tab
    // is not treated as already selected.
    private View mSelectedMenuItem = mMenuIndex;
    private List<Device> mAllDevices;
    private List<Device> mCloudDevices;
    private final BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("logout_by_auth_error".equals(intent.getAction())) {
                LogoutUtil.logoutAndClearData(CCTVMainActivity.this,
                        getResources().getString(com.mm.android.mobilecommon.R.string.user_login_token_invalid), 0);
                EventBus.getDefault().post(new LogoutSuccessEvent(null));
                LogHelper.d("blue", "CCTVMain loginout mLocalReceiver", null);
                ProviderFactory.getMessageProvider().clearCloudMessages();
                ProviderFactory.getMessageProvider().updateUnreadState();
            }
        }
    };

    static {
        CCTVMainActivity.ajc$preClinit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(ReLoginEvent event) {
        if (event.getCode().equals("0")) {
            Bundle bundle = event.getBundle();
            // A missing "NoInvalidToast" extra counts as false, so the token-invalid message is
            // shown.
            boolean noToast = bundle.getBoolean("NoInvalidToast", false);
            if (noToast) {
                LogoutUtil.logoutAndClearData(this, "", 0);
            } else {
                LogoutUtil.logoutAndClearData(this,
                        getResources().getString(com.mm.android.mobilecommon.R.string.user_login_token_invalid), 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMesageEvent(BaseEvent event) {
        String code = event.getCode();
        // A single subscriber handles many event codes. Each check is independent, so one event
        // may match more than one block.
        if (event instanceof QueryDeviceListEvent && "CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
            ProviderFactory.getMessageProvider().refreshLocalMessages();
            ProviderFactory.getMessageProvider().refreshCloudMessages();
        }

        if (event instanceof BundleEvent) {
            ((BundleEvent) event).getBundle();
            if ("cloud_storage_login_success_action".equalsIgnoreCase(code)) {
                openLoggedInPage(false);
            }
        }
        // Hiding the card lets the content fill the screen and hides the bottom menu. Showing it
        // restores a 61 dp bottom margin for the menu.
        if ("device_manager_card_hide_action".equals(code)) {
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mMainContentFragment.setLayoutParams(layoutParams1);
            mMainMenuLayout.setVisibility(View.GONE);
        }
        if ("device_manager_card_show_action".equals(code)) {
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams1.bottomMargin = ActivityStyler.dpToPx(this, 61.0f);
            mMainContentFragment.setLayoutParams(layoutParams1);
            mMainMenuLayout.setVisibility(View.VISIBLE);
        }
        if (event instanceof MessageHWOpenEvent) {
            LogUtil.i("info", "MessageHWOpenEvent");
            onNewIntent(((MessageHWOpenEvent) event).getIntent());
        }
        if (event instanceof DeviceManagerCommonEvent) {
            if ("device_delete_local_action".equals(event.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                String uid = bundle.getString("uid");
                ProviderFactory.getMessageProvider().deleteLocalDeviceMessages(uid);
            } else if ("device_delete_cloud_action".equals(event.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                String sn = bundle.getString("sn");
                ProviderFactory.getMessageProvider().deleteCloudDeviceMessages(sn);
            }
        }
        if (event instanceof MessageCenterEvent) {
            if ("messag_tab_point_action".equals(event.getCode())) {
                LogHelper.d("blue", "MESSAGE_TAB_RED_POINT_ACTION", null);
                updateMessageRedPoint();
            }
        }
        if (event instanceof LogoutSuccessEvent) {
            LogHelper.d("blue", "CCTVMain loginout login", null);
            ProviderFactory.getMessageProvider().clearCloudMessages();
            ProviderFactory.getMessageProvider().updateUnreadState();
        }
        if (event instanceof UniMessageEvent) {
            if ("event_message_pushcenter_unread_change".equals(event.getCode())) {
                updateMessageRedPoint();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoLoginSuccessEvent event) {
        // The database helper is cleared first, so the new login does not reuse a helper opened
        // for the previous account.
        DatabaseHelper.clearHelper();
        LogHelper.d("blue", "CCTVMainActivity GoLoginSuccessEvent receive", null);
        Bundle bundle = event.getmBundle();
        String serviceAddress = bundle.getString("serviceAddressInfo");
        // Only a login that carries a server address saves the address, connects and refreshes the
        // device list. The SDK init below depends on the session alone.
        if (serviceAddress != null) {
            serviceAddress = StringUtils.checkServerAddress(serviceAddress);
            ServiceAddressInfo serviceAddressInfo = new ServiceAddressInfo();
            serviceAddressInfo.setAll_Addr(serviceAddress);
            ServerConfig.saveServerAddress(serviceAddressInfo);
            SdkConfigurator.getInstance().loginAndConnect(CCTVMainActivity.this, false);
            String userName = ProviderFactory.getAccountCustomProvider().getUsername(3);
            String session = ProviderFactory.getAccountProvider().getToken();
            DeviceListTask deviceListTask = new DeviceListTask(this, userName, session, null);
            deviceListTask.execute("");
        }
        String session = ProviderFactory.getAccountProvider().getToken();
        if (!TextUtils.isEmpty(session)) {
            String versionName;
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // This fallback version is only used when the package manager cannot find this
                // app's own package.
                versionName = "2.60";
            }
            String userName = ProviderFactory.getAccountCustomProvider().getUsername(3);
            // The SDK user id is "uuid\" followed by the account user name, so the backslash in
            // the Java literal is escaped. The same format is used in onNewIntent.
            LCSDK_RestApi.getInstance().init(ProviderFactory.getAppProvider().getAppKey(), 1, "uuid\\"
                    + userName, session);
            LCSDK_RestApi.getInstance().setClientUaInfo("phone", versionName, Build.VERSION.RELEASE,
                    Build.BRAND, "");
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.main_center_layout);
    }

    @Override
    protected void initView() {
        // tab menu
        initMenuViews();
        mMainContentFragment = (FrameLayout) findViewById(R.id.main_content_fragment);
        mBottomBarMeTxt = (TextView) findViewById(R.id.bottom_bar_me_txt);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new CCTVPresenter<>(this);
        mPresenter.initCloudSdk(CCTVMainActivity.this);
    }

    @Override
    public void openFunction(MainNativationHelper.FunctionMode functionMode, Bundle bundle) {

    }


    @Override
    public void showMenuItems(List<MenuItem> menuItems) {


    }

    @Override
    public void initData() {
        if (getBundle() != null && getBundle().containsKey("originalDevices")) {
            mAllDevices = (ArrayList) getBundle().getSerializable("originalDevices");
        }
        if (getBundle() != null && getBundle().containsKey("topDevices")) {
            mCloudDevices = (ArrayList) getBundle().getSerializable("topDevices");
            LogUtil.d("form splash for all devices:" + mCloudDevices);
        }
        // Devices passed in from splash are given to the home page's first fragment. Both lists
        // may stay null when the extras are absent.
        GroupManager.instance().delDefaultGroup();
        // openHomePage runs before the launch source is handled, so any push or source target
        // opens over the home tab.
        openHomePage(true);
        registerLogoutReceiver();
        handleLaunchSource();
        initServicesAndPush();
        updateMessageRedPoint();
        showAppDownloadPrompts();
        registerLocaleReceiver();
        // Legacy messages are imported once on a pooled thread. The flag is set only after the
        // import and reload finish, so a failed run is tried again on the next launch. The lock
        // keeps two runs from overlapping.
        if (!PreferencesHelper.getInstance(mActivity).getBoolean("transferOldToNew", false)) {
            new RxThread().createThreadWithThreadPool(new BaseRxOnSubscribe(mHandler) {
                @Override
                public void doTask() throws BusinessException {
                    synchronized (mTransferLock) {
                        MessageLoader messageLoader = new MessageLoader();
                        messageLoader.importLegacyMessages();
                        MessageCenterManager.getInstance().reloadLocalMessages();
                        PreferencesHelper.getInstance(mActivity).set("transferOldToNew", true);
                    }
                }
            });
        }
    }

    private void handleLaunchSource() {
        int source = getIntent().getIntExtra("source", 0);
        if (source == 9) {
            clearPushNotification();
            dispatchMainAction(101);
        } else if (source == 8) {
            clearPushNotification();
            // The default is true, so a source-8 intent without this extra is treated as an
            // unanswered call.
            if (getIntent().getBooleanExtra("NoAnswerCall", true)) {
                long notifyTime = getIntent().getLongExtra("msg_notify_time", -1);
                // A door-call push opens the calling screen only when its notify time is within
                // the last 30 seconds (30 * 1000 ms). An older push, or one with no time (-1),
                // goes to the container instead.
                if (notifyTime != -1 && System.currentTimeMillis() - notifyTime <= 30 * 1000) {
                    String msg = getIntent().getStringExtra("msg");
                    ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withInt("source", 8).withBoolean("type", true).withString("msg", msg)
                            .withBoolean("NoAnswerCall", true)
                            .navigation();
                } else {
                    dispatchMainAction(101);
                }
            } else {
                dispatchMainAction(7);
            }
        } else if (source == 11) {
            openAlarmBoxFromIntent();
        } else if (source == 10) {
            clearPushNotification();
            dispatchMainAction(7);
        } else {
            boolean isPush = getIntent().getBooleanExtra("type", false);
            if (isPush) {
                String pushMsg = getIntent().getStringExtra("msg");
                // The default push type here is 2, while onNewIntent uses 0. An unanswered call
                // always forces type 3.
                int pushType = getIntent().getIntExtra("pushType", 2);
                mNoAnswerCallFlag = getIntent().getBooleanExtra("NoAnswerCall", false);
                if (mNoAnswerCallFlag) {
                    pushType = 3;
                }
                clearPushNotification();
                handlePushMessage(pushMsg, pushType);
            } else {
                boolean isSysPush = getIntent().getBooleanExtra("sys_push", false);
                if (isSysPush) {
                    showFragmentFromBundle(getIntent().getExtras());
                }
                // The "sys_push" and "type" extras are removed so that a later pass over the same
                // intent does not handle the push again.
                getIntent().removeExtra("sys_push");
            }
            getIntent().removeExtra("type");
        }
    }

    private void initMenuViews() {
        mMainMenuLayout = findViewById(R.id.main_menu_layout);
        mMenuMessageRed = (ImageView) findViewById(R.id.menu_message_red);
        mMenuMessageRedGif = (GifImageView) findViewById(R.id.menu_message_red_gif);

        mMenuIndex = findViewById(R.id.menu_index);
        mMenuMessage = findViewById(R.id.menu_message);
        mMenuMe = findViewById(R.id.menu_me);

        mMenuIndex.setSelected(true);
        mMenuIndex.setOnClickListener(mClickListener);
        mMenuMessage.setOnClickListener(mClickListener);


        mMenuMe.setOnClickListener(mClickListener);

        mIndexPage = findViewById(R.id.index_page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        LogHelper.d("blue", "CCTVMainActiivty onCreate", null);
        MyApplication.getInstance().addActivity(this);

        // This window setting has to be made before super.onCreate, which lays out the content.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            getWindow().setSharedElementsUseOverlay(false);
        }
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);
    }


    private void showAppDownloadPrompts() {
        // These comparisons are between two constant strings, so the result is fixed when the code
        // is built.
        if ("EasyViewerLite".equals("DMSS") ||
                ProviderFactory.getDMSSLocalDataProvider().isSettingTitleEnabled()
                ) {
            mBottomBarMeTxt.setText(com.mm.android.mobilecommon.R.string.common_setting);
        }
        if ("EasyViewerLite".equals("DMSS")) {
            if (!ActivityHelper.isEasyViewerInstalled(this)) {
                new ChooseAlertDialogIndex.Builder(this)
                        .setCheckMessage(com.mm.android.mobilecommon.R.string.easyviewlite_download_tips)
                        .setCheckText(com.mm.android.mobilecommon.R.string.add_device_init_never_tip, null)
                        .setIsCheckMode(true)
                        .setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, new ChooseAlertDialogIndex.OnClickListener() {

                            @Override
                            public void onClick(ChooseAlertDialogIndex alertDialog, int intent) {
                                if (alertDialog.isCheck()) {
                                    ActivityHelper.openEasyViewerDownload(CCTVMainActivity.this);
                                }
                                alertDialog.dismiss();
                            }
                        })
                        .setPositiveButton(com.mm.android.mobilecommon.R.string.easyviewlite_download, new ChooseAlertDialogIndex.OnClickListener() {

                            @Override
                            public void onClick(ChooseAlertDialogIndex alertDialog, int intent) {
                                if (alertDialog.isCheck()) {
                                    ActivityHelper.openEasyViewerDownload(CCTVMainActivity.this);
                                }
                                alertDialog.dismiss();
                                openEasyViewerMarket();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
        if ("Lite".equals("DMSS")) {
            if (!ActivityHelper.isPlusInstalled(this)) {
                new ChooseAlertDialogIndex.Builder(this)
                        .setCheckMessage(com.mm.android.mobilecommon.R.string.go_download_plus)
                        .setCheckText(com.mm.android.mobilecommon.R.string.add_device_init_never_tip, null)
                        .setIsCheckMode(true)
                        .setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, new ChooseAlertDialogIndex.OnClickListener() {

                            @Override
                            public void onClick(ChooseAlertDialogIndex alertDialog, int intent) {
                                if (alertDialog.isCheck()) {
                                    ActivityHelper.openPlusDownload(CCTVMainActivity.this);
                                }
                                alertDialog.dismiss();
                            }
                        })
                        .setPositiveButton(com.mm.android.mobilecommon.R.string.easyviewlite_download, new ChooseAlertDialogIndex.OnClickListener() {

                            @Override
                            public void onClick(ChooseAlertDialogIndex alertDialog, int intent) {
                                if (alertDialog.isCheck()) {
                                    ActivityHelper.openPlusDownload(CCTVMainActivity.this);
                                }
                                alertDialog.dismiss();
                                openGdmssMarket();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }


    // 注册语言改变的广播
    private void registerLocaleReceiver() {
        mLocaleReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Any locale change ends the process. All activities are finished and System.exit
                // stops the process, so resources get reloaded on the next start.
                mNeedRefresh = true;
                LogHelper.d("blue", "receiver LOCALE_CHANGED , exit", null);
                MyApplication.getInstance().finishAllActivities();
                AppManager.getAppManager().finishAllActivity();
                System.exit(0);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mLocaleReceiver, filter);
    }

    private void openEasyViewerMarket() {
        // For "zh" locales the app store package is chosen by language. If the store app is
        // missing, startActivity throws and the web page opens instead.
        if ("zh".equals(getResources().getConfiguration().locale.getLanguage())) {
            try {
                Uri uri = Uri.parse("market://details?id=com.mm.android.direct.EasyViewerPro");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.tencent.android.qqdownloader");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Uri uri = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.EasyViewerPro");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=com.mm.android.direct.EasyViewerPro");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.mm.android.direct.EasyViewerPro");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    private void openGdmssMarket() {
        if ("zh".equals(getResources().getConfiguration().locale.getLanguage())) {
            try {
                Uri uri = Uri.parse("market://details?id=com.mm.android.direct.gdmssphone");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.tencent.android.qqdownloader");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Uri uri = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.gdmssphone");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=com.mm.android.direct.gdmssphone");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.mm.android.direct.gdmssphone");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    private void updateMessageRedPoint() {
        if (ProviderFactory.getMessageProvider().hasUnreadMessage()) {
            if (mMenuMessageRed != null) {
                mMenuMessageRed.setImageResource(com.mm.android.mobilecommon.R.drawable.common_softkey_message_unread_selector);
            }
            // The one-shot animation flag is cleared before playing, so each new message animates
            // only once. The GIF loops one time, and the static icon comes back after its duration
            // in milliseconds.
            if (ProviderFactory.getMessageProvider().isNewMessageAnimNeeded()) {
                ProviderFactory.getMessageProvider().setNewMessageAnimNeeded(false);
                // The selected state of the static icon picks the highlighted or normal animation.
                if (mMenuMessageRed.isSelected()) {
                    mMenuMessageRedGif.setImageResource(com.mm.android.mobilecommon.R.drawable.message_new_h);
                } else {
                    mMenuMessageRedGif.setImageResource(com.mm.android.mobilecommon.R.drawable.message_new_n);
                }
                mMenuMessageRed.setVisibility(View.GONE);
                mMenuMessageRedGif.setVisibility(View.VISIBLE);

                final GifDrawable drawable = (GifDrawable) mMenuMessageRedGif.getDrawable();
                drawable.setLoopCount(1);
                drawable.reset();
                int duration = drawable.getDuration();
                LogHelper.d("blue", "duration = " + duration, null);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        LogHelper.d("blue", "mMenuMessageRedGif gone", null);
                        mMenuMessageRedGif.setVisibility(View.GONE);
                        mMenuMessageRed.setVisibility(View.VISIBLE);
                    }
                }, duration);
            }
        } else {
            if (mMenuMessageRed != null) {
                mMenuMessageRed.setImageResource(com.mm.android.mobilecommon.R.drawable.common_softkey_message);
            }
        }
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Play fragments and the two dialogs allow sensor rotation unless the orientation is fixed
        // in settings. A portrait-only fragment then forces portrait, and only the play fragments
        // keep the screen on.
        boolean basePlayfragment = fragment instanceof BasePlayFragment;
        boolean playParent = fragment instanceof PlayParentFragment;
        boolean compatibleVideoFragment = ProviderFactory.getDMSSPlayCompatibleProvider().isPlayFragment(fragment);
        boolean cloudPwdDialog = fragment instanceof CloudPwdDialogFragment;
        boolean addGtrouplandDialogFragment = fragment instanceof AddGroupLandDialogFragment;

        if (basePlayfragment || playParent || compatibleVideoFragment || cloudPwdDialog || addGtrouplandDialogFragment) {
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (basePlayfragment || playParent) getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (ProviderFactory.getDMSSPlayCompatibleProvider().isPortraitOnlyFragment(fragment)) {
                if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            // Any other attached fragment puts the activity back to portrait and lets the screen
            // turn off.
            if (!ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
    }

    private void registerLogoutReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("logout_by_auth_error");
        localBroadcastManager.registerReceiver(mLogoutReceiver, intentFilter);
    }

    private void unregisterLogoutReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(mLogoutReceiver);
    }

    // Codes 5 and 100 are not handled, and the default branch ignores them. The optional flag is
    // passed on to the tab and container openers.
    private void dispatchMainAction(int action, int... flag) {
        switch (action) {
            case 1:
                showHomeFragment();
                break;
            case 2:
                openPlayFragment();
                break;
            case 3:
                showDefaultFragment();
                break;
            case 4:
                openContainerPage(false);
                break;
            case 6:
                openSettingsContainer();
                break;
            case 7:
                showMainTabWithIntent(flag);
                break;
            case 8:
                showFragmentWithBundle(null, flag);
                break;
            case 9:
                openLoggedInPage(false);
                break;
            case 10:
                showMoreFragment();
                break;
            case 101:
                openContainerWithFlag(false, flag);
                break;
            case 102:
                openAlarmBox(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.d("blue", "CCTVMainActivity onNewIntent", null);


        // setIntent makes the getIntent calls below, and in helpers like clearPushNotification,
        // read this new intent instead of the launch intent.
        setIntent(intent);
        // Logout re-initialises the SaaS layer and access keys before opening the login screen,
        // and it returns before the snapshot and playback extras at the end are checked.
        boolean isLogout = intent.getBooleanExtra("logout", false);
        if (isLogout) {
            String appKey = ProviderFactory.getAppProvider().getAppKey();
            String versionName = ActivityStyler.getVersionName(this);
            ProviderFactory.getSaasProvider().setClientInfo(appKey, "phone", "", "", "", versionName, 1);
            ProviderFactory.getAppProvider().setAccessCredentials(RequestKeys.accessKey, RequestKeys.secretKey);
            ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 0).greenChannel().navigation(getApplicationContext());
            String session = ProviderFactory.getAccountProvider().getToken();
            if (!TextUtils.isEmpty(session)) {
                String userName = ProviderFactory.getAccountCustomProvider().getUsername(3);
                LCSDK_RestApi.getInstance().init(ProviderFactory.getAppProvider().getAppKey(), 1, "uuid\\" + userName, session);
                LCSDK_RestApi.getInstance().setClientUaInfo("phone", versionName, Build.VERSION.RELEASE, Build.BRAND, "");
            }
            return;
        } else if (intent.getIntExtra("from", -1) != -1) {
            String serviceAddress = getIntent().getStringExtra("serviceAddressInfo");
            LogHelper.i("info", "serviceAddress=" + serviceAddress, null);
            if (serviceAddress != null) {

                serviceAddress = StringUtils.checkServerAddress(serviceAddress);
                ServiceAddressInfo serviceAddressInfo = new ServiceAddressInfo();
                serviceAddressInfo.setAll_Addr(serviceAddress);
                ServerConfig.saveServerAddress(serviceAddressInfo);

                SdkConfigurator.getInstance().loginAndConnect(CCTVMainActivity.this, false);
                String userName = ProviderFactory.getAccountCustomProvider().getUsername(3);
                String session = ProviderFactory.getAccountProvider().getToken();
                // The debug flag stays on only while this device list task runs, and the task's
                // callback turns it off.
                MyApplication.getInstance().debugEnabled = true;
                DeviceListTask deviceListTask = new DeviceListTask(this, userName, session,
                        new DeviceListTask.DeviceListCallBack() {
                            @Override
                            public void deviceListResult(int result) {
                                MyApplication.getInstance().debugEnabled = false;
                            }
                        });
                deviceListTask.execute("");
            }
            String session = ProviderFactory.getAccountProvider().getToken();
            if (!TextUtils.isEmpty(session)) {
                String versionName = ActivityStyler.getVersionName(this);
                String userName = ProviderFactory.getAccountCustomProvider().getUsername(3);
                LCSDK_RestApi.getInstance().init(ProviderFactory.getAppProvider().getAppKey(), 1, "uuid\\" + userName, session);
                LCSDK_RestApi.getInstance().setClientUaInfo("phone", versionName, Build.VERSION.RELEASE, Build.BRAND, "");

                if (intent.getIntExtra("from", -1) == 3) {
                    openLoggedInPage(false);
                } else if (intent.getIntExtra("from", -1) == 5) {
                    showMainTabWithIntent();
                }
            }
            return;
        } else {
            if (getIntent().getBooleanExtra("VIP", false)) {
                int channelId = getIntent().getIntExtra("channelId", -1);
                int channelNum = getIntent().getIntExtra("channelNum", 0);
                String deviceName = getIntent().getStringExtra("deviceName");
                String channelName = getIntent().getStringExtra("channelName");
                String textName = deviceName + " - " + channelName;
                openVipChannel(channelId, textName, channelNum);
            } else {
                int page_index = getIntent().getIntExtra("main_page_index", -1);
                // Page index 1 and 3 return early, so the snapshot and playback extras below are
                // not handled for them.
                if (page_index == 1) {
                    showDefaultFragment();
                    return;
                } else if (page_index == 3) {
                    if (getIntent().getIntExtra("general_goto", -1) != -1) {
                        mIndexPage.setBackgroundColor(0x00000000);
                        Bundle bundle = new Bundle();
                        bundle.putInt("general_goto", 1);

                        showFragmentWithBundle(bundle);
                    }
                    return;
                } else {
                    int source = getIntent().getIntExtra("source", 0);
                    if (source == 9) {
                        clearPushNotification();
                        dispatchMainAction(101);
                    } else if (source == 8) {
                        clearPushNotification();
                        boolean noAnswerCallFlag = getIntent().getBooleanExtra("NoAnswerCall", true);
                        getIntent().getExtras();
                        if (noAnswerCallFlag) {
                            long notifyTime = getIntent().getLongExtra("msg_notify_time", -1);
                            if (notifyTime != -1 && System.currentTimeMillis() - notifyTime <= 30 * 1000) {
                                String msg = getIntent().getStringExtra("msg");
                                ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .withInt("source", 8).withBoolean("type", true).withString("msg", msg)
                                        .withBoolean("NoAnswerCall", true)
                                        .navigation();
                            } else {
                                dispatchMainAction(101);
                            }
                        } else {
                            dispatchMainAction(7);
                        }
                    } else if (source == 11) {
                        openAlarmBoxFromIntent();
                    } else if (source == 10) {
                        clearPushNotification();
                        dispatchMainAction(7);
                    } else {
                        boolean isPush = getIntent().getBooleanExtra("type", false);
                        if (isPush) {
                            String pushMsg = getIntent().getStringExtra("msg");
                            int pushType = getIntent().getIntExtra("pushType", 0);
                            mNoAnswerCallFlag = getIntent().getBooleanExtra("NoAnswerCall", false);
                            if (mNoAnswerCallFlag) {
                                pushType = 3;
                            }
                            clearPushNotification();
                            handlePushMessage(pushMsg, pushType);
                        } else {
                            boolean isSysPush = getIntent().getBooleanExtra("sys_push", false);
                            if (isSysPush) {
                                showFragmentFromBundle(getIntent().getExtras());
                            }
                            getIntent().removeExtra("sys_push");
                        }
                    }

                }

            }

        }
        // These checks only run for the VIP path and the source/push dispatch path. The earlier
        // branches all return before reaching this point.
        if (getIntent() != null && getIntent().hasExtra("snapshot_goto_local_file")) {
            boolean shouldGoLocalFile = getIntent().getBooleanExtra("snapshot_goto_local_file", false);
            openSnapshotLocalFile(shouldGoLocalFile);
        }
        if (getIntent() != null && getIntent().hasExtra("playback_one_hour")) {
            int channelID = getIntent().getIntExtra("channel_id", 0);
            isSdcardUsable(channelID);
        }
    }

    private void clearPushNotification() {
        NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notifyManager.cancel(ActivityStyler.getNotificationId(this));
        String pushMsg = getIntent().getStringExtra("msg");
        // The notification text is looked up in the push table, and -1 means no stored row. The
        // unread state is refreshed either way.
        int pushMsgId = PushMessageDao.getInstance().findIdByParseMsg(pushMsg);
        if (pushMsgId != -1) {
            PushMessageDao.getInstance().markReadById(pushMsgId);
        }
        ProviderFactory.getMessageProvider().updateUnreadState();
    }

    // isLegal becomes "isGoToPushTab", which is false when the storage check failed. "usca" is set
    // only when no cloud account is needed.
    private void showPushTab(boolean isLegal, String pushMsg, int pushType) {

        Bundle arguments = new Bundle();
        arguments.putBoolean("isPushEvent", true);
        arguments.putBoolean("isGoToPushTab", isLegal);
        arguments.putString("msg", pushMsg);
        arguments.putInt("pushType", pushType);

        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().createMessageFragment();
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            arguments.putBoolean("usca", true);
        }
        fragment.setArguments(arguments);
        showOrAddFragment(fragment);
        mMenuIndex.setSelected(false);
        mMenuMessage.setSelected(true);
        mMenuMe.setSelected(false);
        mSelectedMenuItem = mMenuMessage;
        mIndexPage.setBackgroundColor(0x00000000);

    }

    private void openVipChannel(int channelId, String textName, int channelNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putInt("channelNum", channelNum);
        bundle.putString("textName", textName);
        bundle.putBoolean("VIP", true);
        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 0);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    private void handlePushMessage(String pushMsg, int pushType) {
        try {
            SharedPreferences pushSharedPreference = getSharedPreferences("pushMessage", 0);

            // The push text is a "::"-separated record; index 7 is read as the message id, index 3
            // as the event subtype, index 1 as a numeric type and index 0 as the device serial. A
            // record with fewer than 8 fields throws here, and the catch below falls through to
            // showStorageCheckedPush.
            String parts[] = pushMsg.split("::");

            String msgid = parts[7];
            // Face events have a longer record, so their flag sits 9 fields from the end. Other
            // events try the fields 2, 3 and 5 from the end, in that order, and only the first one
            // holding "0" is set to "1".
            if (parts[3].contains("FaceComparision") && parts.length > 17
                    || parts[3].equals("FaceDetection") && parts.length > 10) {
                if ("0".equals(parts[parts.length - 9])) {
                    parts[parts.length - 9] = "1";
                }
            } else {
                if ("0".equals(parts[parts.length - 2])) {
                    parts[parts.length - 2] = "1";
                } else if ("0".equals(parts[parts.length - 3])) {
                    parts[parts.length - 3] = "1";
                } else if ("0".equals(parts[parts.length - 5])) {
                    parts[parts.length - 5] = "1";
                }
            }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                builder.append(parts[i]);
                builder.append("::");
            }
            // Every part was followed by "::", so the last two characters are dropped. For
            // example, parts {a, b} build "a::b::", which becomes "a::b".
            builder.delete(builder.length() - 2, builder.length());
            String value = builder.toString();
            SharedPreferences.Editor editor = pushSharedPreference.edit();
            int first = pushSharedPreference.getInt("first", -1);
            int last = 1;
            // When no "first" key is stored yet, the record goes under key "0" and the first/last
            // markers are set to 0 and 1. After that, records are keyed by their message id, and
            // an existing entry with the same id is overwritten.
            if (first == -1) {
                first = 0;
                last = 1;
                editor.putString(String.valueOf(0), value);
                editor.putInt("first", first);
                editor.putInt("last", last);
            } else {
                String msg = pushSharedPreference.getString(msgid, null);
                if (msg == null) {
                    editor.putString(msgid, value);
                } else {
                    editor.putString(msgid, value);
                }
            }
            int pushType1 = Integer.parseInt(parts[1]);
            // Types of 1000000 or more are not committed, so the edits above are discarded for
            // them. The storage subtypes below still open the message fragment either way.
            if (pushType1 < 1000000) {
                editor.commit();
            }
            String subType = parts[3];
            // Storage alarms replace the content with a bare message fragment and return early,
            // skipping the storage checks and the push tab. A parse error in parts[1] lands in the
            // catch and uses the regular path instead.
            if (subType.equals("StorageNotExist") || subType.equals("StorageLowSpace")
                    || subType.equals("StorageFailure")) {
                showPushFragment(Integer.parseInt(parts[1]), parts[0]);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is also reached when parsing throws, so a malformed push still opens the message
        // tab with the raw text.
        showStorageCheckedPush(pushMsg, pushType);
    }

    private void showStorageCheckedPush(String pushMsg, int pushType) {
        boolean isGoToPushTab = true;
        // Type 0 blocks the tab when storage is unmounted or full. Type 1 blocks the tab when
        // storage is unmounted. Other types always go to the tab.
        switch (pushType) {
            case 0:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (!ActivityStyler.hasEnoughStorage()) {
                        isGoToPushTab = false;
                        showToast(com.mm.android.mobilecommon.R.string.common_msg_sdcard_full);
                    }
                } else {
                    isGoToPushTab = false;
                    showToast(com.mm.android.mobilecommon.R.string.pb_sdcard_not_exist);
                }
                break;
            case 1:
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    isGoToPushTab = false;
                    showToast(com.mm.android.mobilecommon.R.string.pb_sdcard_not_exist);
                }
                break;
            default:
                break;
        }
        showPushTab(isGoToPushTab, pushMsg, pushType);
    }

    private void showPushFragment(int eventId, String deviceSn) {

        // Both branches replace the content with a message fragment without a back stack entry.
        // The only difference is the "usca" flag for accounts that are not cloud accounts.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().createMessageFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("isPushEvent", true);
            arguments.putBoolean("usca", true);
            fragment.setArguments(arguments);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            fragTransaction.replace(R.id.main_content_fragment, fragment);
            fragTransaction.commitAllowingStateLoss();
        }else {

            Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().createMessageFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("isPushEvent", true);

            fragment.setArguments(arguments);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            fragTransaction.replace(R.id.main_content_fragment, fragment);
            fragTransaction.commitAllowingStateLoss();
        }

        mMenuIndex.setSelected(false);
        mMenuMessage.setSelected(true);
        mMenuMe.setSelected(false);
        mSelectedMenuItem = mMenuMessage;
        mIndexPage.setBackgroundColor(0x00000000);
    }


    // Original onResume body, run by the event collection aspect.
    static final void onResumeAdvice(CCTVMainActivity mainActivity, JoinPoint joinPoint) {
        mainActivity.superOnResume();
        ActivityHelper.recordPageEntry(mainActivity.getApplicationContext(), "CCTV");
    }

    @Override
    @EventBinding(eventType = EventCollectionType.EventType.dm_config_becomeActiveAPP)
    protected void onResume() {
        // onResume only builds a join point and hands it to the event collection aspect, which
        // then calls onResumeAdvice. Any throwable from that call is rethrown unchecked.
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            EventCollectionAspect.getInstance().traceEventCall(new CCTVMainActivityClosureOne(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void showFragment(Fragment fragment) {
        // This skips the replace only when the same fragment class is already visible and the new
        // instance has no arguments. Any fragment that carries arguments is always shown again.
        if (mCurrentFragment != null && mCurrentFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName())
                && mCurrentFragment.isVisible() && fragment.getArguments() == null) {
            return;
        }
        mCurrentFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.replace(R.id.main_content_fragment, fragment);
        // Replace goes on the back stack, but onKeyDown consumes BACK and sends the user Home, so
        // it does not pop this stack.
        fragTransaction.addToBackStack(null);
        fragTransaction.commitAllowingStateLoss();
    }

    public void showOrAddFragment(Fragment fragment) {
        if (mCurrentFragment != null && mCurrentFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName())
                && mCurrentFragment.isVisible() && fragment.getArguments() == null) {
            return;
        }
        // An instance already in the manager is only shown. A new one is added on top, and the
        // previous fragment is hidden rather than removed, so its state is kept.
        if (fragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            if (mCurrentFragment != null) {
                fragTransaction.hide(mCurrentFragment);
            }
            fragTransaction.show(fragment).commitAllowingStateLoss();
            mCurrentFragment = fragment;
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            if (mCurrentFragment != null) {
                fragTransaction.hide(mCurrentFragment);
            }
            fragTransaction.add(R.id.main_content_fragment, fragment);
            fragTransaction.commitAllowingStateLoss();
            mCurrentFragment = fragment;
        }
    }

    public void setCurrentFragment(Fragment fragment) {
        mCurrentFragment = fragment;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentFragment != null && mCurrentFragment instanceof PhotoFragmentHost) {
                // The host returns false when it did not handle the key. In that case BACK is
                // consumed here without going Home.
                boolean isNeedHandled = !((PhotoFragmentHost) mCurrentFragment).onKeyDown(keyCode, event);
                if (isNeedHandled) {
                    return true;
                }
            }

            // BACK never finishes this activity. It only moves the task behind the launcher.
            goToHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goToHome() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogHelper.d("CCTVMainActivity", "onActivityResult", null);

        // Request 113 reopens the VIP channel from the current intent extras on success. Any other
        // result closes the activity and ends the process.
        if (requestCode == 113) {
            if (resultCode == Activity.RESULT_OK) {
                int channelId = getIntent().getIntExtra("channelId", -1);
                int channelNum = getIntent().getIntExtra("channelNum", 0);
                String deviceName = getIntent().getStringExtra("deviceName");
                String channelName = getIntent().getStringExtra("channelName");
                String textName = deviceName + " - " + channelName;
                openVipChannel(channelId, textName, channelNum);
            } else {
                finish();
                System.exit(0);
            }
        }

        // Results are also forwarded to the current fragment, because fragments launched through
        // this activity get them here.
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // Original onDestroy body, run by the event collection aspect.
    static final void onDestroyAdvice(CCTVMainActivity mainActivity, JoinPoint joinPoint) {
        mainActivity.superOnDestroy();
        // The locale receiver was registered with registerReceiver, and the logout receiver with
        // LocalBroadcastManager, so each is removed through its own manager.
        mainActivity.unregisterReceiver(mainActivity.mLocaleReceiver);

        mainActivity.unregisterLogoutReceiver();
        mainActivity.unbindService(mainActivity.mConnection);
    }

    @Override
    @EventBinding(eventType = EventCollectionType.EventType.dm_config_enterBackground)
    protected void onDestroy() {
        // This wraps onDestroy the same way as onResume, with onDestroyAdvice doing the actual
        // teardown.
        try {
            // This wraps onDestroy the same way as onResume.
            JoinPoint joinPoint = Factory.makeJP(onDestroyJoinPoint, this, this);
            EventCollectionAspect.getInstance().traceEventCall(new CCTVMainActivityClosureTwo(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the fragment state as null stops the fragment manager from recreating old
        // fragments on restore. This activity rebuilds its tabs in initData instead.
        outState.putParcelable("android:support:fragments", null);
    }

    private void showHomeFragment() {
        if (mActivity == null) {
            return;
        }
        Bundle arguments = null;
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getPreviewFragment(arguments);
        if (mActivity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) mActivity).showFragment(fragment);
        }
    }

    private void openHomePage(boolean isShowDevice) {
        if (mActivity == null) {
            return;
        }
        // The refresh flag set by the locale receiver is used once and then reset.
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().createDeviceListFragment(mNeedRefresh);
        if (isShowDevice) {
            Bundle bundle = new Bundle();
            // These casts assume the splash lists are ArrayLists. Either list may be null.
            ArrayList<Device> topList = (ArrayList<Device>) mCloudDevices;
            ArrayList<Device> middleList = (ArrayList<Device>) mAllDevices;
            bundle.putSerializable("topDevices", topList);
            bundle.putSerializable("originalDevices", middleList);
            fragment.setArguments(bundle);
        }
        mNeedRefresh = false;
        if (mActivity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) mActivity).showOrAddFragment(fragment);
        }
        mMenuIndex.setSelected(true);
        mMenuMessage.setSelected(false);
        mMenuMe.setSelected(false);
        mIndexPage.setBackgroundColor(0x00000000);
    }

    private void showDefaultFragment() {
        if (mActivity == null) {
            return;
        }
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getFavoriteFragment();
        if (mActivity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) mActivity).showFragment(fragment);
        }
        mMenuIndex.setSelected(false);
        mMenuMessage.setSelected(false);
        mMenuMe.setSelected(false);
        mIndexPage.setBackgroundColor(0x00000000);
    }


    public boolean openPlayFragment() {
        boolean hasEnoughStorage = true;
        if (mActivity == null) {
            hasEnoughStorage = false;
        } else {
            // 根据手机存储状态执行相关操作
            if (!ActivityStyler.hasEnoughStorage()) {
                hasEnoughStorage = false;
                showToast(com.mm.android.mobilecommon.R.string.common_msg_sdcard_full);
            } else {
                Bundle arguments = new Bundle();
                Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(arguments,
                        PlayParentFragment.modeNormal);
                if (mActivity instanceof CCTVMainActivity) {
                    ((CCTVMainActivity) mActivity).showFragment(fragment);
                }
            }
        }
        return hasEnoughStorage;
    }

    public boolean isSdcardUsable(int channelID) {
        boolean hasEnoughStorage = true;
        if (mActivity == null) {
            hasEnoughStorage = false;
        } else {
            if (!ActivityStyler.hasEnoughStorage()) {
                hasEnoughStorage = false;
                showToast(com.mm.android.mobilecommon.R.string.common_msg_sdcard_full);
            }
        }
        return hasEnoughStorage;
    }


    private void openSettingsContainer() {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 8);
        Bundle bundle = new Bundle();
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    public void openContainerPage(boolean isFromHomePage) {
        if (mActivity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", isFromHomePage);
        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    public void openSnapshotLocalFile(boolean shouldGoLoccalFile) {
        if (mActivity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("snapshot_goto_local_file", shouldGoLoccalFile);
        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    private void showFragmentWithBundle(Bundle bundle, int... action) {
        if (mActivity == null) {
            return;
        }
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getSettingsFragment();


        // A given bundle is attached to the fragment and also selects the Me tab. Without one, a
        // non-empty action marks the fragment as opened from a system push.
        if (bundle != null) {
            fragment.setArguments(bundle);
            showOrAddFragment(fragment);
            selectMeTab();
            return;
        }

        if (mActivity instanceof CCTVMainActivity) {
            CCTVMainActivity mainActivity = (CCTVMainActivity) mActivity;
            if (action.length > 0) {
                Bundle arguments = new Bundle();
                arguments.putBoolean("sys_push", true);
                fragment.setArguments(arguments);
            }
            showOrAddFragment(fragment);
        }
    }

    public void selectMeTab() {
        mMenuIndex.setSelected(false);
        mMenuMessage.setSelected(false);
        mMenuMe.setSelected(true);
        mSelectedMenuItem = mMenuMe;
    }



    public void showMessageTab(int... flag) {
        if (mActivity == null) {
            return;
        }
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().createMessageFragment();
        Bundle bundle = new Bundle();
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            bundle.putBoolean("usca", true);
        }
        fragment.setArguments(bundle);
        if (mActivity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) mActivity).showOrAddFragment(fragment);
        }
        mMenuIndex.setSelected(false);
        mMenuMessage.setSelected(true);
        mMenuMe.setSelected(false);
        mSelectedMenuItem = mMenuMessage;
        mIndexPage.setBackgroundColor(0x00000000);
    }

    public void showMainTabWithIntent(int... flag) {
        if (mActivity == null) {
            return;
        }
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().createMessageFragment();
        Bundle bundle = new Bundle();
        // With no flag, the arguments come from the launching intent. A flag array of length 2
        // adds "repush". If the intent has no extras, getExtras returns null, and the null check
        // only comes after these puts.
        if (flag.length == 0) {
            bundle = getIntent().getExtras();
        }
        if (flag.length == 2) {
            bundle.putBoolean("repush", true);
        }

        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            bundle.putBoolean("usca", true);
        }

        if (bundle == null) {
            bundle = new Bundle();
        }
        // The fragment gets a clone because the bundle is cleared next. When no flag is passed,
        // that bundle is the intent's extras, so those extras are also removed from the activity
        // intent.
        fragment.setArguments((Bundle) bundle.clone());
        bundle.clear();
        if (mActivity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) mActivity).showOrAddFragment(fragment);

        }
        mMenuIndex.setSelected(false);
        mMenuMessage.setSelected(true);
        mMenuMe.setSelected(false);
        mSelectedMenuItem = mMenuMessage;
        mIndexPage.setBackgroundColor(0x00000000);
    }

    private void showFragmentFromBundle(Bundle bundle) {
        if (mActivity == null) {
            return;
        }
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().createMessageFragment();
        fragment.setArguments((Bundle) bundle.clone());
        if (mActivity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) mActivity).showOrAddFragment(fragment);

        }
        mMenuIndex.setSelected(false);
        mMenuMessage.setSelected(true);
        mMenuMe.setSelected(false);
        mSelectedMenuItem = mMenuMessage;
        mIndexPage.setBackgroundColor(0x00000000);
    }


    private void showMoreFragment() {
        if (mActivity == null) {
            return;
        }
        MoreFragment fragment = new MoreFragment<>();
        if (mActivity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) mActivity).showFragment((Fragment) fragment);
        }
    }

    public void openContainerWithFlag(boolean isFromHomePage, int... flag) {
        if (mActivity == null) {
            return;
        }
        // The default is true, so an intent with no "NoAnswerCall" extra is treated as coming from
        // a call. The extra is then set to false, so the next read of this intent takes the other
        // branch.
        boolean isFromDKT = getIntent().getBooleanExtra("NoAnswerCall", true);
        Bundle bundle;
        // A first flag of 0 starts from an empty bundle. Otherwise the intent's extras are
        // forwarded, and Intent.getExtras may return null when there are none.
        if (flag != null && flag.length > 0 && flag[0] == 0) {
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }

        if (isFromDKT) {
            getIntent().putExtra("NoAnswerCall", false);
        }
        bundle.putBoolean("from_home_page", isFromHomePage);
        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 3);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    public void openAlarmBox(boolean isFromHomePage) {
        if (mActivity == null) {
            return;
        }
        List<Device> alarmBoxList1 = DeviceManager.instance().getAllDevice(2);
        List<Device> alarmBoxList2 = DeviceManager.instance().getAllDevice(3);

        // Devices of kind 3 come first and kind 2 is appended, and only the first one is passed
        // on. The value is null when neither list has any devices.
        if (alarmBoxList2 == null || alarmBoxList2.size() == 0) {
            alarmBoxList2 = new ArrayList<>();
        }
        if (alarmBoxList1 != null && alarmBoxList1.size() > 0) {
            alarmBoxList2.addAll(alarmBoxList1);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarmBoxInfo", alarmBoxList2.size() == 0 ? null : alarmBoxList2.get(0));
        bundle.putBoolean("from_home_page", isFromHomePage);
        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 4);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    private void openAlarmBoxFromIntent() {
        if (mActivity == null) {
            return;
        }
        int boxID = getIntent().getIntExtra("box_id", -1);
        // The default id of -1 is used when the intent has no "box_id".
        Device alarmBoxInfo = DeviceManager.instance().getDeviceByID(boxID);
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarmBoxInfo", alarmBoxInfo);
        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 4);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    public void openLoggedInPage(boolean isFromHomePage) {
        String session = ProviderFactory.getAccountProvider().getToken();
        // With no session, the login container is opened with from=3, which matches the "from" 3
        // path in onNewIntent that opens the logged-in page after login.
        if (TextUtils.isEmpty(session)) {
            openContainerFrom(3, isFromHomePage);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_home_page", isFromHomePage);
            Intent intent = new Intent(this, ContainActivity.class);
            intent.putExtra("index_type", 5);
            intent.putExtra("index_params", bundle);
            startActivity(intent);
        }
    }

    public void openContainerFrom(int from, boolean isFromHomePage) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putBoolean("from_home_page", isFromHomePage);
        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 10);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    private void initServicesAndPush() {
        // This binding is kept for the activity's lifetime and released in onDestroyAdvice.
        mConnection = new EmptyServiceConnection();
        Intent intent = new Intent();
        intent.setClass(this, MultiLoginListenerService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        String session = ProviderFactory.getAccountProvider().getToken();
        if (!TextUtils.isEmpty(session)) {
            // A session left over when no cloud account is needed is cleared and logged out.
            if (!OEMMoudle.instance().isNeedCloudAccount()) {
                ProviderFactory.getAccountProvider().saveLoginInfo("", "");
                mPresenter.handleLogout(this);
            } else {
                SdkConfigurator.getInstance().loginAndConnect(CCTVMainActivity.this, true);
                mPresenter.initCloudSdk(CCTVMainActivity.this);
                uploadGpsLocation();
                if (!CloudLoginHelper.isPushIdSent()) {
                    String mPushID = PushAlarmManager.getInstance().getRegisterId(this);
                    // A missing push registration id ends this method. The id is sent only until
                    // the server returns 1, and any other code leaves it marked as unsent so it is
                    // retried on a later launch.
                    if (mPushID == null || mPushID.equals("")) {
                        return;
                    }
                    SendPushIdTask sendPushIdTask = new SendPushIdTask(OEMMoudle.instance().getSenderID(),
                            mPushID, ProviderFactory.getAppProvider().getDeviceId(), TimeUtils.getTimeOffset(),
                            new SendPushIdTask.SendPushIdListener() {
                                @Override
                                public void onSendPushIdResult(int errorCode) {
                                    if (errorCode == 1) {
                                        CloudLoginHelper.setPushIdSent(true);
                                    } else {
                                        CloudLoginHelper.setPushIdSent(false);
                                    }
                                }
                            });
                    sendPushIdTask.execute("");
                }
            }
        } else {
            ProviderFactory.getMessageProvider().refreshLocalMessages();
            ProviderFactory.getMessageProvider().updateUnreadState();
        }
    }

    private void uploadGpsLocation() {
        double[] gpsInfo = CommonHelper.getGpsInfo(this);
        // The GPS helper returns latitude at index 0 and longitude at index 1.
        double latitude = gpsInfo[0], longitude = gpsInfo[1];
        ProviderFactory.getAccountProvider().autoLogin(longitude, latitude, new AuthErrorHandler() {
            @Override
            public void handleBusiness(Message mesg) {
                // A "what" of 1 refreshes the device list. Anything else clears the login data and
                // posts a logout event.
                if (mesg.what == 1) {
                    String userName = ProviderFactory.getAccountCustomProvider().getUsername(3);
                    String session = ProviderFactory.getAccountProvider().getToken();
                    DeviceListTask deviceListTask = new DeviceListTask(CCTVMainActivity.this, userName, session, null);
                    deviceListTask.execute("");
                } else {
                    LogoutUtil.clearLoginData(CCTVMainActivity.this);
                    EventBus.getDefault().post(new LogoutSuccessEvent(null));
                    initMenuViews();

                }
            }
        });
    }

    // This runs from the static initializer, so both join point static parts exist before the
    // first onResume or onDestroy uses them.
    private static void ajc$preClinit() {
        Factory factory = new Factory("CCTVMainActivity.java", CCTVMainActivity.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.mm.android.phone.main.CCTVMainActivity", "", "", "", "void"), 1120);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.mm.android.phone.main.CCTVMainActivity", "", "", "", "void"), 1213);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnResume() {
        super.onResume();
    }

    private void superOnDestroy() {
        super.onDestroy();
    }
}
