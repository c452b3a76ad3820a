package com.mm.android.cloud2;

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
import com.mm.android.cloud2.encry.DMSSVideoEncryProvider;
import com.mm.android.cloud2.account.AccountCustomProvider;
import com.mm.android.cloud2.account.AccountProvider;
import com.mm.android.message.ChannelMessageProvider;
import com.mm.android.message.PushAlarmProvider;
import com.mm.android.pageclass.ClassProvider;

/**
 * Each getter looks up a service by its route path through ARouter and casts the result; the path
 * must match the route the implementing module registers, or the lookup fails or the cast throws.
 */
public class ProviderFactory {

    //<editor-fold desc="------系统公共服务------">

    /**
     * 录像逻辑提供者
     *
     * @return RecordProvider
     */
    public static RecordProvider getRecordProvider() {
        // A fresh lookup runs on every call; callers that hold the result avoid repeating the
        // route resolution.
        return (RecordProvider) com.alibaba.android.arouter.b.a.a().a("/apiModule/provider/RecordProvider").j();
    }


    /**
     * 流媒体服务
     *
     * @return P2PProvider
     */
    public static P2PProvider getP2PProvider() {
        return (P2PProvider) com.alibaba.android.arouter.b.a.a().a("/apiModule/provider/P2PProvider").j();
    }

    /**
     * 通道缓存提供者
     *
     * @return ChannelCacheProvider
     */
    public static ChannelCacheProvider getChannelCacheProvider() {
        return (ChannelCacheProvider) com.alibaba.android.arouter.b.a.a().a("/apiModule/provider/ChannelCacheProvider").j();
    }

    /**
     * 获取逻辑DeviceProvider
     * @return
     */
    public static DeviceProvider getDeviceProvider(){
        return (DeviceProvider) com.alibaba.android.arouter.b.a.a().a("/apiModule/provider/DeviceProvider").j();
    }

    /**
     * 获取逻辑DeviceCacheProvider
     * @return
     */
    public static DeviceInfoProvider getDeviceCacheProvider() {
        // The route sits under LogicModule while the method name says cache and the return type is
        // DeviceInfoProvider; keep all three in step when renaming.
        return (DeviceInfoProvider) com.alibaba.android.arouter.b.a.a().a("/LogicModule/provider/DeviceCacheProvider").j();
    }

    /**
     * 获取app基础数据提供者
     *
     * @return AppProvider
     */
    public static AppProvider getAppProvider() {
        return (AppProvider) com.alibaba.android.arouter.b.a.a().a("/commonModule/provider/APPProvider").j();
    }

    /**
     * 获取功能控制的提供者
     *
     * @return FuncControlProvider
     */
    public static FuncControlProvider getFuncControlProvider() {
        return (FuncControlProvider) com.alibaba.android.arouter.b.a.a().a("/commonModule/provider/FuncControlProvider").j();
    }

    /**
     * 获取登录用户提供者
     *
     * @return UserProvider
     */
    public static UserProvider getUserProvider() {
        return (UserProvider) com.alibaba.android.arouter.b.a.a().a("/commonModule/provider/UserProvider").j();
    }

    /**
     * 获取统计提供者
     *
     * @return ContextInitializer
     */
    public static ContextInitializer getStatisticsProvider() {
        // The statistics route returns ContextInitializer, so callers get that type and not a
        // separate statistics interface.
        return (ContextInitializer) com.alibaba.android.arouter.b.a.a().a("/apiModule/provider/StatisticsProvider").j();
    }

    /**
     * 获取saas提供者
     *
     * @return SaasProvider
     */
    public static CloudApiProvider getSaasProvider() {
        // The path and method name say Saas while the cast is to CloudApiProvider; the registered
        // service must implement that type.
        return (CloudApiProvider) com.alibaba.android.arouter.b.a.a().a("/SaasModule/provider/SaasProvider").j();
    }


    /**
     * 获取AccountProvider
     *
     * @return AccountProvider
     */
    public static AccountProvider getAccountProvider() {
        // AccountProvider comes from UserModule, while the two AccountCustomProvider getters below
        // resolve different modules to the same interface.
        return (AccountProvider) com.alibaba.android.arouter.b.a.a().a("/UserModule/provider/AccountProvider").j();
    }

    /**
     * 获取账户自定义配置提供者
     *
     * @return AccountCustomProvider
     */
    public static AccountCustomProvider getAccountCustomProvider() {
        // This route and the LogicModule one below both yield AccountCustomProvider; choosing the
        // wrong getter silently reaches the other implementation.
        return (AccountCustomProvider) com.alibaba.android.arouter.b.a.a().a("/apiModule/provider/AccountCustomProvider").j();
    }

    public static ChannelMessageProvider getMessageProvider() {
        // The method name says message but the route path and type decide which service comes
        // back.
        return (ChannelMessageProvider) com.alibaba.android.arouter.b.a.a().a("/MessageModule/provider/MessageProvider").j();
    }

    /**
     * 获取逻辑AccountCustomProvider
     * @return logicProvider
     */
    public static AccountCustomProvider getLogicAccountCustomProvider() {
        // Same interface as getAccountCustomProvider but a separate LogicModule route, so the two
        // may return different objects.
        return (AccountCustomProvider) com.alibaba.android.arouter.b.a.a().a("/LogicModule/provider/AccountCustomProvider").j();
    }

    /**
     * logic推送提供者
     * @return PushAlarmProvider
     */
    public static PushAlarmProvider getPushConfigProvider() {
        // The route names a push config service and is cast to PushAlarmProvider.
        return (PushAlarmProvider) com.alibaba.android.arouter.b.a.a().a("/MessageModule/provider/PushConfigProvider").j();
    }

    public static DecodeProvider getDecodeProvider() {
        return (DecodeProvider)com.alibaba.android.arouter.b.a.a().a("/playModule/provider/DecodeProvider").j();
    }

    public static CloudRecordDownloadProvider getCloudRecordDownloadProvider() {
        return (CloudRecordDownloadProvider)com.alibaba.android.arouter.b.a.a().a("/playModule/provider/CloudRecordDownloadProvider").j();
    }
    //</editor-fold>


    //<editor-fold desc="------模块专属服务------">

    /**
     * DMSSMainModule模块本地数据提供者
     * @return
     */
    public static DMSSLocalDataProvider getDMSSLocalDataProvider() {
        // The services from here on belong to single feature modules; a missing module makes the
        // lookup fail at run time, not at compile time.
        return (DMSSLocalDataProvider) com.alibaba.android.arouter.b.a.a().a("/MainModule/provider/DMSSLocalDataProvider").j();
    }


    /**
     * DMSSMainModule模块主要逻辑提供者
     * @return
     */
    public static DMSSMainProvider getDMSSMainProvider() {
        return (DMSSMainProvider) com.alibaba.android.arouter.b.a.a().a("/MainModule/provider/DMSSMainProvider").j();
    }

    /**
     * GDMSSMainModule模块主要逻辑提供者
     * @return
     */
    public static DMSSCompatibleProvider getDMSSCompatibleProvider() {
        return (DMSSCompatibleProvider) com.alibaba.android.arouter.b.a.a().a("/MainModule/provider/DMSSCompatibleProvider").j();
    }

    /**
     * DMSSPlayModule主要提供者
     * @return
     */
    public static DMSSPlayCompatibleProvider getDMSSPlayCompatibleProvider() {
        return (DMSSPlayCompatibleProvider) com.alibaba.android.arouter.b.a.a().a("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider").j();
    }

    /**
     * DMSSDeviceModule提供者
     * @return
     */
    public static DMSSDeviceCompatibleProvider getDMSSDeviceCompatibleProvider() {
        return (DMSSDeviceCompatibleProvider) com.alibaba.android.arouter.b.a.a().a("/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider").j();
    }

    /**
     * DMSSDeviceModule子模块提供者
     * @return
     */
    public static DMSSDeviceFunProvider getDMSSDeviceFunProvider() {
        return (DMSSDeviceFunProvider) com.alibaba.android.arouter.b.a.a().a("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").j();
    }

    /**
     * 获取设备添加模块的提供者
     * @return DeviceAddProvider
     */
    public static DeviceAddProvider getDeviceAddProvider() {
        return (DeviceAddProvider) com.alibaba.android.arouter.b.a.a().a("/deviceaddmodule/provider/DeviceAddProvider").j();
    }

    /**
     * DMSSDeviceModule
     * @return
     */
    public static DMSSVideoEncryProvider getDMSSVideoEncryProvider() {
        return (DMSSVideoEncryProvider) com.alibaba.android.arouter.b.a.a().a("/DMSSDeviceModule/provider/DMSSVideoEncryProvider").j();
    }

    /**
     * The route names a Flutter service, but the result is cast to ClassProvider.
     */
    public static ClassProvider getFlutterFunProvider() {
        return (ClassProvider) com.alibaba.android.arouter.b.a.a().a("/FlutterModule/provider/FlutterFunProvider").j();
    }

    public static AnalyticsTracker getEventCollectionProvider() {
        // The event collection route is cast to AnalyticsTracker.
        return (AnalyticsTracker) com.alibaba.android.arouter.b.a.a().a("/EventCollectionModule/provider/EventCollectionProvider").j();
    }

    //</editor-fold>
}
