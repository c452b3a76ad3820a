package com.mm.android.cloud2.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * One shared app-level service reached through ProviderFactory; implementers must supply every
 * method, since none has a default.
 */
public interface AppProvider extends IBaseProvider {

    /**
     * getVersionCode
     * 获取版本号数字
     *
     * @return 版本号数字
     */
    int getAppType();

    /**
     * 核对版本
     *
     * @param versionInfoBean versionInfoBean
     */
    int getUpdateType(AppVersionInfo versionInfoBean);

    /**
     * 获取数据库help
     *
     * @param context context
     * @return 数据库helper
     */
    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    /**
     * 字符串资源加载
     *
     * @param analyzeValue analyzeValue
     * @param context      context
     * @return
     */
    String getErrorMessage(int analyzeValue, Context context);

    /**
     * 消息序列话输出
     *
     * @param lastResponse ErrorCode
     * @param isValidMap   isValidMap
     * @return String
     */
    String formatMessage(Activity activity, int lastResponse, boolean isValidMap);

    /**
     * 字符串编码
     *
     * @param str String
     * @return 编码后字符串
     */
    String getLocalizedString(String str);

    /**
     * 获取id集合
     *
     * @param fileName fileName
     * @param context  context
     * @return id集合
     */
    ArrayList<Integer> getAlarmBoxChannelCounts(String fileName, Context context);

    /**
     * getStringSet
     *
     * @param context context
     * @param spName  spName
     * @return HashSet<String>
     */
    HashSet<String> getAlarmLocalChannels(Context context, String spName);

    /**
     * The parameter is named second, so the mode value may be counted in seconds.
     */
    void setLocalFilterType(int second);

    void openLoginRecord(Activity activity);

    void openActivity(Activity activity, Bundle params);

    void saveAlarmLocalChannels(Context context, String fileName, ArrayList<Integer> idList);

    void checkUpdate(Handler handler);

    /**
     * The argument names do not match their types; go by position and type when calling.
     */
    void initP2P(String position, int page, String interstitialBean, int adConfigurationBean, String interstitialReportType, String notifyData);

    void saveAlarmBoxChannelCounts(String adConfig1, Context context, ArrayList<Integer> undisplayedAdvertIds);

    void putValue(String notifyData, String adConfig);

    boolean handleBackPressed(Fragment fragment);

    Context getContext();

    String getAppName(Context context);

    void finishActivity(Activity activity);

    void goToLogin(Activity activity, Bundle bundle);

    void setServerAddress(String key);

    void setPushIdSent(boolean isEnabled);

    void setAccessCredentials(String userId, String key);

    void setDebug(boolean isDebug);

    void setCloudFilterType(int count);

    String getAppId();

    String getPushRegisterId(Context context);

    void openWebView(Activity activity, Bundle bundle);

    void setUserId(String userId);

    void setMessageType(int appTheme);

    String getRecordPath();

    String getDeviceModel(Context context);

    void setAppId(String appId);

    String getLanguage(Context context);

    /**
     * May throw any Exception, so callers must catch or declare it.
     */
    void writeLog(String errorMsg) throws Exception;

    boolean isDebugBuild();

    boolean isNetworkAvailable(Context context);

    void deleteFile(String requestCodeHistory);

    String[] getMessageKey();

    void initSdk(Context context);

    String getServerAddress();

    String getDeviceId();

    String getUserId();

    void reloadConfig();

    void logout();

    String getPushRegisterId();

    boolean isRooted();

    boolean isPushIdSent();

    String getAppKey();

    String getRegion();

    int getLocalFilterType();

    int getCloudFilterType();

    void onLoginFinished();

    int getMessageType();

    Fragment getMainFragment();

    /**
     * The region code that decides which overseas P2P server is used for the given country code
     * (LoginModule compares it with "TM").
     */
    String getCountryInfo(String countryCode);

    /**
     * The country the user selected for the app.
     */
    String getCountryCode();

    /**
     * The screen that hosts the app's tabs; notifications open it.
     */
    Class<?> getMainActivityClass();

    boolean isPlusEdition();

    /**
     * The push channel saved for this install ("google", "hw", ...).
     */
    String getPushWay(Context context);

    /**
     * The token the Huawei push service handed out, or "".
     */
    String getHuaweiToken(Context context);

    /**
     * Whether the user confirmed the re-push prompt of the device push screen.
     */
    boolean isRepushed(Context context);

    void markRepushed(Context context);

    /**
     * Opens the country list for a result; showBack offers the back button of the list.
     */
    void startCountrySelect(Activity activity, int requestCode, boolean showBack);

    /**
     * Whether the screen that hosts the app's tabs is running.
     */
    boolean hasMainActivity();

    /**
     * The first IPv4 address of this device's active network interfaces, or "".
     */
    String getClientIp();

    /**
     * Whether the page opened after adding a device is named by a function id under "seria_param"
     * (the id the main screen maps to its page).
     */
    boolean isSeriaParamMode();

    /**
     * Whether a pushed alarm-box message is stored in the local messages table (the local alarm
     * list reads it back from there).
     */
    boolean isMessageSaveEnabled();

    /**
     * The session the cloud issued at sign-in; the cloud client sends it with each later request.
     */
    void setSessionId(String sessionId);

    /**
     * The signed-in user's phone number.
     */
    void setUserPhone(String phone);

    /**
     * A verification code is being asked for (before the request goes out).
     */
    void notifyValidCodeRequested();
}
