/*
 * Resolves cross-module services by route path: each static getter asks ARouter to build a
 * postcard for a fixed path, calls navigation(), and casts the returned object to the interface
 * the caller expects. The class keeps no state of its own, so lookup and any reuse of instances
 * are left to ARouter, which must be initialized before the first call. Getters are split into
 * shared services and module-specific ones. Every getter works only if its path string matches,
 * character for character, the route registered by the implementing module.
 */
package com.mm.android.cloud2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.analytics.AnalyticsTracker;
import com.mm.android.analytics.ContextInitializer;
import com.mm.android.cloud2.cache.ChannelCacheProvider;
import com.mm.android.cloud2.provider.AppProvider;
import com.mm.android.cloud2.provider.CloudRecordDownloadProvider;
import com.mm.android.cloud2.provider.DMSSCompatibleProvider;
import com.mm.android.cloud2.provider.DMSSDeviceCompatibleProvider;
import com.mm.android.cloud2.provider.DMSSDeviceFunProvider;
import com.mm.android.cloud2.provider.DMSSLocalDataProvider;
import com.mm.android.cloud2.provider.DMSSMainProvider;
import com.mm.android.cloud2.provider.DMSSPlayCompatibleProvider;
import com.mm.android.cloud2.provider.DecodeProvider;
import com.mm.android.cloud2.provider.DeviceAddProvider;
import com.mm.android.cloud2.provider.FuncControlProvider;
import com.mm.android.cloud2.provider.P2PProvider;
import com.mm.android.cloud2.provider.UserProvider;
import com.mm.android.cloud2.record.RecordProvider;
import com.mm.android.cloud3.CloudApiProvider;
import com.mm.android.device.DeviceInfoProvider;
import com.mm.android.device.DeviceProvider;
import com.mm.android.cloud2.encrypt.DMSSVideoEncryProvider;
import com.mm.android.cloud2.provider.AccountCustomProvider;
import com.mm.android.cloud2.provider.AccountProvider;
import com.mm.android.message.ChannelMessageProvider;
import com.mm.android.message.PushAlarmProvider;
import com.mm.android.pageclass.ClassProvider;

public class ProviderFactory {

    //<editor-fold desc="------系统公共服务------">

    /**
     * 录像逻辑提供者
     *
     * @return RecordProvider
     */
    public static RecordProvider getRecordProvider() {
        // The first path segment, here apiModule, is the ARouter group that build() derives, and
        // navigation() resolves the class registered under the full path. If the object found does
        // not implement RecordProvider, the cast throws ClassCastException here rather than at the
        // caller.
        return (RecordProvider) ARouter.getInstance().build("/apiModule/provider/RecordProvider").navigation();
    }


    /**
     * 流媒体服务
     *
     * @return P2PProvider
     */
    public static P2PProvider getP2PProvider() {
        return (P2PProvider) ARouter.getInstance().build("/apiModule/provider/P2PProvider").navigation();
    }

    /**
     * 通道缓存提供者
     *
     * @return ChannelCacheProvider
     */
    public static ChannelCacheProvider getChannelCacheProvider() {
        // ChannelCacheProvider is generic but is returned as a raw type, so the T that
        // queryChannel yields is unchecked and callers cast it themselves.
        return (ChannelCacheProvider) ARouter.getInstance().build("/apiModule/provider/ChannelCacheProvider").navigation();
    }

    /**
     * 获取逻辑DeviceProvider
     * @return
     */
    public static DeviceProvider getDeviceProvider(){
        return (DeviceProvider) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    /**
     * 获取逻辑DeviceCacheProvider
     * @return
     */
    public static DeviceInfoProvider getDeviceCacheProvider() {
        // The route ends in DeviceCacheProvider while the declared type is DeviceInfoProvider, and
        // the cast decides what callers get. This route is in the LogicModule group, unlike
        // getDeviceProvider's apiModule group.
        return (DeviceInfoProvider) ARouter.getInstance().build("/LogicModule/provider/DeviceCacheProvider").navigation();
    }

    /**
     * 获取app基础数据提供者
     *
     * @return AppProvider
     */
    public static AppProvider getAppProvider() {
        // Path matching is case-sensitive, so the uppercase APPProvider segment must match its
        // registration exactly.
        return (AppProvider) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    /**
     * 获取功能控制的提供者
     *
     * @return FuncControlProvider
     */
    public static FuncControlProvider getFuncControlProvider() {
        return (FuncControlProvider) ARouter.getInstance().build("/commonModule/provider/FuncControlProvider").navigation();
    }

    /**
     * 获取登录用户提供者
     *
     * @return UserProvider
     */
    public static UserProvider getUserProvider() {
        return (UserProvider) ARouter.getInstance().build("/commonModule/provider/UserProvider").navigation();
    }

    /**
     * 获取统计提供者
     *
     * @return ContextInitializer
     */
    public static ContextInitializer getStatisticsProvider() {
        // The statistics route is typed as ContextInitializer from the analytics package, not as a
        // cloud2 provider.
        return (ContextInitializer) ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    }

    /**
     * 获取saas提供者
     *
     * @return SaasProvider
     */
    public static CloudApiProvider getSaasProvider() {
        // This is the only getter that returns a type from the cloud3 package.
        return (CloudApiProvider) ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
    }


    /**
     * 获取AccountProvider
     *
     * @return AccountProvider
     */
    public static AccountProvider getAccountProvider() {
        return (AccountProvider) ARouter.getInstance().build("/UserModule/provider/AccountProvider").navigation();
    }

    /**
     * 获取账户自定义配置提供者
     *
     * @return AccountCustomProvider
     */
    public static AccountCustomProvider getAccountCustomProvider() {
        return (AccountCustomProvider) ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }

    /**
     * The route is named MessageProvider but typed ChannelMessageProvider. It shares the
     * MessageModule group with getPushConfigProvider.
     */
    public static ChannelMessageProvider getMessageProvider() {
        return (ChannelMessageProvider) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    /**
     * 获取逻辑AccountCustomProvider
     * @return logicProvider
     */
    public static AccountCustomProvider getLogicAccountCustomProvider() {
        // This getter returns the same interface as getAccountCustomProvider but uses a different
        // group (LogicModule instead of apiModule), so the two getters can hand back different
        // implementations.
        return (AccountCustomProvider) ARouter.getInstance().build("/LogicModule/provider/AccountCustomProvider").navigation();
    }

    /**
     * logic推送提供者
     * @return PushAlarmProvider
     */
    public static PushAlarmProvider getPushConfigProvider() {
        return (PushAlarmProvider) ARouter.getInstance().build("/MessageModule/provider/PushConfigProvider").navigation();
    }

    public static DecodeProvider getDecodeProvider() {
        return (DecodeProvider)ARouter.getInstance().build("/playModule/provider/DecodeProvider").navigation();
    }

    public static CloudRecordDownloadProvider getCloudRecordDownloadProvider() {
        return (CloudRecordDownloadProvider)ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }
    //</editor-fold>


    //<editor-fold desc="------模块专属服务------">

    /**
     * DMSSMainModule模块本地数据提供者
     * @return
     */
    public static DMSSLocalDataProvider getDMSSLocalDataProvider() {
        // Module-specific services start here. Each getter targets one feature module's group
        // (MainModule, DMSSPlayModule, DMSSDeviceModule and others), so it resolves only if that
        // module registered the route.
        return (DMSSLocalDataProvider) ARouter.getInstance().build("/MainModule/provider/DMSSLocalDataProvider").navigation();
    }


    /**
     * DMSSMainModule模块主要逻辑提供者
     * @return
     */
    public static DMSSMainProvider getDMSSMainProvider() {
        return (DMSSMainProvider) ARouter.getInstance().build("/MainModule/provider/DMSSMainProvider").navigation();
    }

    /**
     * GDMSSMainModule模块主要逻辑提供者
     * @return
     */
    public static DMSSCompatibleProvider getDMSSCompatibleProvider() {
        return (DMSSCompatibleProvider) ARouter.getInstance().build("/MainModule/provider/DMSSCompatibleProvider").navigation();
    }

    /**
     * DMSSPlayModule主要提供者
     * @return
     */
    public static DMSSPlayCompatibleProvider getDMSSPlayCompatibleProvider() {
        return (DMSSPlayCompatibleProvider) ARouter.getInstance().build("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider").navigation();
    }

    /**
     * DMSSDeviceModule提供者
     * @return
     */
    public static DMSSDeviceCompatibleProvider getDMSSDeviceCompatibleProvider() {
        return (DMSSDeviceCompatibleProvider) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider").navigation();
    }

    /**
     * DMSSDeviceModule子模块提供者
     * @return
     */
    public static DMSSDeviceFunProvider getDMSSDeviceFunProvider() {
        return (DMSSDeviceFunProvider) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }

    /**
     * 获取设备添加模块的提供者
     * @return DeviceAddProvider
     */
    public static DeviceAddProvider getDeviceAddProvider() {
        // This group is all lowercase, deviceaddmodule, unlike the capitalized groups around it,
        // and must be written exactly as registered.
        return (DeviceAddProvider) ARouter.getInstance().build("/deviceaddmodule/provider/DeviceAddProvider").navigation();
    }

    /**
     * DMSSDeviceModule
     * @return
     */
    public static DMSSVideoEncryProvider getDMSSVideoEncryProvider() {
        // The video-encryption route shares the DMSSDeviceModule group with the two device getters
        // above.
        return (DMSSVideoEncryProvider) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSVideoEncryProvider").navigation();
    }

    public static ClassProvider getFlutterFunProvider() {
        // The Flutter route is typed as ClassProvider from the pageclass package.
        return (ClassProvider) ARouter.getInstance().build("/FlutterModule/provider/FlutterFunProvider").navigation();
    }

    public static AnalyticsTracker getEventCollectionProvider() {
        // Event collection resolves to AnalyticsTracker, while getStatisticsProvider resolves to
        // ContextInitializer from the same analytics package through a different route.
        return (AnalyticsTracker) ARouter.getInstance().build("/EventCollectionModule/provider/EventCollectionProvider").navigation();
    }

    //</editor-fold>
}
