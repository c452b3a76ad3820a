/*
 * Implements AnalyticsTracker by turning play, talk and identity callbacks into report events
 * handed to EventLogger2, and by keeping a debug window in preferences. Play and talk callbacks
 * fill a bean and serialize it with its toString, which gives plain JSON in debug builds and
 * Base64Utils.encrypt output otherwise. The result goes through reportEvent under a type from
 * EventCollectionType. The debug flag is stored as a start timestamp under the preference key
 * user_debug_mode; isDebugEnabled reads it and clears it once the window has passed. init must
 * supply the context that createRequestId reads.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bridge;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.analytics.AnalyticsTracker;
import com.mm.android.eventcollectionmodule.JJEvent.AppContextProvider;
import com.mm.android.eventcollectionmodule.JJEvent.EventConfig;
import com.mm.android.eventcollectionmodule.JJEvent.EventLogger2;
import com.mm.android.eventcollectionmodule.JJEvent.util.MacAddressReader;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayResult;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayStart;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayStreamBegin;
import com.mm.android.eventcollectionmodule.JJEvent.bean.TalkResult;
import com.mm.android.eventcollectionmodule.JJEvent.bean.TalkStart;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.HexUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/EventCollectionModule/provider/EventCollectionProvider")
public class EventReporter implements AnalyticsTracker{

    /**
     * Set only by init and read by hasUserPassword; it stays null until init runs.
     */
    Context appContext;

    /**
     * Derives the flag from the stored start time instead of EventConfig.debugMode, so the answer
     * survives restarts.
     */
    @Override
    public boolean isDebugEnabled() {

        long debugStart = PreferencesHelper.getInstance(ProviderFactory.getAppProvider().getContext()).getLong("user_debug_mode");
        if (debugStart != 0) {
            EventConfig.debugModeStartTime = debugStart;
        }
        // debug mode stays on only within the configured duration
        if (debugStart != 0 && System.currentTimeMillis() - debugStart <= EventConfig.debugModeDuration) {
            // For example, with a stored start of 1000 and a duration of 500, a call at 1500
            // returns true and one at 1501 falls through and resets.
            return true;
        }
        // Reached also when nothing is stored, so every false answer rewrites the key to 0 and
        // clears EventConfig.debugMode.
        setDebugEnabled(false);
        return false;
    }

    @Override
    public void setDebugEnabled(boolean enabled) {

        // The stored timestamp is the only state that outlives a restart; isDebugEnabled derives the
        // debug flag from it.
        PreferencesHelper.getInstance(ProviderFactory.getAppProvider().getContext()).set("user_debug_mode", enabled?System.currentTimeMillis():0L);
        // EventConfig reads the clock separately, so its start time can differ by a millisecond
        // from the stored value.
        EventConfig.debugMode = enabled;
        EventConfig.debugModeStartTime = enabled?System.currentTimeMillis():0L;
    }

    /**
     * Picks the log and trace-log server addresses from the P2P provider's server list and passes
     * them to the event-collection provider's trackDeviceEvent.
     */
    @Override
    public void uploadEvents() {

        List<ServerInfo> serverInfoList = ProviderFactory.getP2PProvider().getServers();

        String logIp = "";
        String tracelogIp = "";
        int logPort = 0;
        int tracelogPort = 0;
        // The list must be non-null and each entry needs a non-null type; a later entry of the
        // same type overwrites an earlier one, and a type that is absent stays as an empty ip and
        // port 0.
        for (ServerInfo info : serverInfoList) {
            if (info.getType().equals("logreport")) {
                logIp = info.getIp();
                logPort = info.getPort();
            } else if (info.getType().equals("tracelogreport")) {
                tracelogIp = info.getIp();
                tracelogPort = info.getPort();
            }
        }

        ProviderFactory.getEventCollectionProvider().trackDeviceEvent(logIp, logPort, tracelogIp, tracelogPort);
    }

    /**
     * Forwards unchanged to EventLogger2, as the two setters below also do.
     */
    @Override
    public void setProperty(String key, String value) {

        EventLogger2.setProperty(key, value);
    }

    @Override
    public void setPropertyWithTarget(String key, String value, String target) {

        EventLogger2.setPropertyWithTarget(key, value, target);
    }

    @Override
    public void setSessionProperty(String key, String value) {

        EventLogger2.setSessionProperty(key, value);
    }

    /**
     * Static, so the count is shared by all instances and keeps rising across calls; it makes two
     * ids created in the same millisecond differ.
     */
    public static int requestSeq;
    /**
     * Builds an id as the hex MD5 of a fixed prefix, the user id when a saved password exists, the
     * MAC address, the current time and the sequence number.
     */
    @Override
    public String createRequestId() {

        requestSeq++;
        String macAdress = "";
        try
        {
            // If reading the MAC fails, the failure is logged and the MAC part of the hash input
            // stays empty.
            macAdress = MacAddressReader.getMacAddress();
        }
        catch(Exception e)
        {
            LogUtil.e("blue", "macAddress get fail");
        }

        // With no saved password and no MAC, the hashed text is just the prefix followed by the
        // millisecond time and the sequence number.
        byte[] hashBytes = StringUtils.encryptMD5(("public-cloud-request"
                + (hasUserPassword(appContext) ? (Object) Long.valueOf(ProviderFactory.getUserProvider().getUserId()) : "")
                + macAdress
                + System.currentTimeMillis()
                + requestSeq
        ).getBytes());

        // Returns an empty string rather than null when hashing yields nothing.
        return null == hashBytes ? "" : HexUtil.bytesToHexString(hashBytes);
    }

    /**
     * Counts a non-empty USER_PSW_HELP preference as a logged-in user whose id may be mixed into
     * request ids.
     */
    private boolean hasUserPassword(Context context)
    {
        String psw = PreferencesHelper.getInstance(context).getString("USER_PSW_HELP");
        return !TextUtils.isEmpty(psw);
    }

    @Override
    public void initSdk(Application application) {

        // Collection is enabled exactly when the local-data provider does not report a debug
        // build.
        EventConfig.collectEnabled = !ProviderFactory.getDMSSLocalDataProvider().isDebug();
        // The user-experience switch as stored (isDebugMode reads it), so an "off" holds across starts.
        EventConfig.disabled = !ProviderFactory.getDMSSLocalDataProvider().isDebugMode();

        // Builds the AppContextProvider around the application, with the debug timeout set to the
        // same duration isDebugEnabled uses. The debug mode is taken from the event-collection
        // provider's isDebugEnabled, which also clears an expired window.
        new AppContextProvider.Builder(application)
                .setDebug(false)
                .setDebugMode(EventConfig.defaultDebugMode)
                .setDebug(EventConfig.defaultDebug)
                .setTimeout(EventConfig.debugModeDuration)
                .setDebugMode(ProviderFactory.getEventCollectionProvider().isDebugEnabled())
                .setDebug(EventConfig.defaultDebugMode)
                .build();
    }

    @Override
    public void init(Context context) {

        // Must be called before createRequestId, which reads preferences through this context.
        appContext = context;
    }

    @Override
    public void uninit() {
    }

    /**
     * Reports a PlayStart event and returns the caller's request id unchanged so the later play
     * callbacks can reuse it.
     */
    @Override
    public String onPlayRequest(String requestId, Object channelInfo, String playProtocolOnStart, long time) {

        PlayStart event = new PlayStart();
        event.requestid = requestId;
        event.playProtocolOnStart = playProtocolOnStart;
        event.time = time;
        event.channelInfo = channelInfo;

        // Any state without Wi-Fi is recorded as "4G", including other mobile networks or no
        // network at all.
        event.networkType = NetWorkHelper.isWifiNetworkAvailable(ProviderFactory.getAppProvider().getContext())?"WIFI":"4G";
        reportEvent(EventCollectionType.EventType.PlayStart.type, event.toString());

        return requestId;
    }

    /**
     * The cost is the milliseconds since startTime, which must be an epoch-millisecond value; a
     * start of 1000 read at 1350 gives 350. The time field is left at 0.
     */
    @Override
    public void collectStreamPlayed(String requestId, Object channelInfo, long startTime ) {

        long cost = System.currentTimeMillis() - startTime;

        PlayStreamBegin event = new PlayStreamBegin();
        event.requestid = requestId;
        event.channelInfo = channelInfo;
        event.cost = cost;

        reportEvent(EventCollectionType.EventType.PlayStreamBegin.type, event.toString());

    }

    /**
     * Reports a PlayResult under the PlayerResult type, with cost worked out as in
     * collectStreamPlayed and the int code stored as text, so a code of 0 becomes "0".
     */
    @Override
    public void collectPlayStatus(String requestId, Object channelInfo, long startTime, String type, int code ) {

        long cost = System.currentTimeMillis() - startTime;

        PlayResult event = new PlayResult();
        event.requestid = requestId;
        event.channelInfo = channelInfo;
        event.cost = cost;
        event.type = type;
        event.code = String.valueOf(code);

        reportEvent(EventCollectionType.EventType.PlayerResult.type, event.toString());

    }

    /**
     * Reports a TalkStart with the same Wi-Fi or "4G" network rule as onPlayRequest and returns
     * the request id unchanged.
     */
    @Override
    public String onTalkRequest(String requestId, Object channelInfo, String talkProtocolOnStart, long time, boolean opthandleOk
            , String talkToChannel, String talkType, boolean isMultiChannel) {
        TalkStart event = new TalkStart();
        event.requestid = requestId;
        event.channelInfo = channelInfo;
        event.networkType = NetWorkHelper.isWifiNetworkAvailable(ProviderFactory.getAppProvider().getContext())?"WIFI":"4G";
        event.time = time;
        event.talkProtocolOnStart = talkProtocolOnStart;
        event.talkToChannel = talkToChannel;
        event.isOptHandleOk = opthandleOk;
        event.talkType = talkType;
        event.isMultiChannel = isMultiChannel;

        reportEvent(EventCollectionType.EventType.TalkStart.type, event.toString());

        return requestId;
    }

    @Override
    public void collectTalkResult(String requestId, Object channelInfo, long startTime, int type, String code) {

        // A single clock read feeds both cost and time, so time minus cost always equals
        // startTime.
        long currentTime = System.currentTimeMillis();

        TalkResult event = new TalkResult();
        event.requestid = requestId;
        event.channelInfo = channelInfo;
        event.cost = currentTime - startTime;
        event.time = currentTime;
        event.code = code;
        event.type = type;

        reportEvent(EventCollectionType.EventType.TalkResult.type, event.toString());
    }

    /**
     * In release builds the id goes through Base64Utils.encrypt before being reported as a
     * P2PLogInfo event, and a null rid throws NullPointerException there. setChannel and
     * setServerUrl below follow the same pattern with their own event types.
     */
    @Override
    public void setUserId(String rid) {

        String realRid = rid;
        if (!ProviderFactory.getAppProvider().isDebugBuild()) {
            realRid = Base64Utils.encrypt(rid.getBytes());
        }
        reportEvent(EventCollectionType.EventType.P2PLogInfo.type, realRid);
    }

    @Override
    public void setChannel(String channelInfo) {

        String realInfo = channelInfo;
        if (!ProviderFactory.getAppProvider().isDebugBuild()) {
            realInfo = Base64Utils.encrypt(channelInfo.getBytes());
        }
        reportEvent(EventCollectionType.EventType.StreamLogInfo.type, realInfo);
    }

    @Override
    public void setServerUrl(String url) {

        String realInfo = url;
        if (!ProviderFactory.getAppProvider().isDebugBuild()) {
            realInfo = Base64Utils.encrypt(url.getBytes());
        }
        reportEvent(EventCollectionType.EventType.OpenSdkLogInfo.type, realInfo);
    }

    /**
     * Every event and info string in this class leaves through this single call to EventLogger2.
     */
    public void reportEvent(String type, String event) {

        EventLogger2.reportEvent(type, event);
    }

    /**
     * Joins each address and number with a colon, so "host" and 8080 become "host:8080", and
     * passes the device URL first and the gateway URL second to EventLogger2.
     */
    @Override
    public void trackDeviceEvent(String deviceId, int deviceSeq , String gatewayDmServerIp, int gatewayDmServerPort) {
        String deviceUrl = deviceId + ":" + deviceSeq;
        String GatewayDmServerUrl = gatewayDmServerIp + ":" + gatewayDmServerPort;

        EventLogger2.setServerUrls(deviceUrl, GatewayDmServerUrl);
    }


}
