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
    int getVersionCode();

    /**
     * 核对版本
     *
     * @param versionInfoBean versionInfoBean
     */
    int checkVersion(AppVersionInfo versionInfoBean);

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
    String getStringResource(int analyzeValue, Context context);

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
    String encodeValue(String str);

    /**
     * 获取id集合
     *
     * @param fileName fileName
     * @param context  context
     * @return id集合
     */
    ArrayList<Integer> getIdList(String fileName, Context context);

    /**
     * getStringSet
     *
     * @param context context
     * @param spName  spName
     * @return HashSet<String>
     */
    HashSet<String> getStringSet(Context context, String spName);

    /**
     * The parameter is named second, so the mode value may be counted in seconds.
     */
    void setMode(int second);

    void initActivity(Activity activity);

    void openActivity(Activity activity, Bundle params);

    void saveIdList(Context context, String fileName, ArrayList<Integer> idList);

    void setHandler(Handler handler);

    /**
     * The argument names do not match their types; go by position and type when calling.
     */
    void reportEvent(String position, int page, String interstitialBean, int adConfigurationBean, String interstitialReportType, String notifyData);

    void loadIdList(String adConfig1, Context context, ArrayList<Integer> undisplayedAdvertIds);

    void putValue(String notifyData, String adConfig);

    boolean isFragmentVisible(Fragment fragment);

    Context getContext();

    String getAppName(Context context);

    void finishActivity(Activity activity);

    void prepareActivity(Activity activity, Bundle bundle);

    void removeValue(String key);

    void setEnabled(boolean isEnabled);

    void updateValue(String userId, String key);

    void setDebug(boolean isDebug);

    void setBadgeCount(int count);

    String getAppId();

    String getPackageLabel(Context context);

    void startActivityWithArgs(Activity activity, Bundle bundle);

    void removeCache(String userId);

    void setTheme(int appTheme);

    String getChannel();

    String getDeviceModel(Context context);

    void setChannel(String channel);

    String getLanguage(Context context);

    /**
     * May throw any Exception, so callers must catch or declare it.
     */
    void writeLog(String errorMsg) throws Exception;

    boolean isDebugBuild();

    boolean isNetworkAvailable(Context context);

    void deleteFile(String requestCodeHistory);

    String[] getPermissions();

    void initSdk(Context context);

    String getToken();

    String getDeviceId();

    String getUserId();

    void clearCache();

    void logout();

    String getVersionName();

    boolean isRooted();

    boolean isFirstLaunch();

    String getCountryCode();

    String getRegion();

    int getScreenWidth();

    int getScreenHeight();

    void recycle();

    int getStatusBarHeight();

    Fragment getMainFragment();

    /**
     * The region code that decides which overseas P2P server is used for the given country code
     * (LoginModule compares it with "TM").
     */
    String getCountryInfo(String countryCode);
}
