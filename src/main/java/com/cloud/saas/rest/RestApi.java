/*
 * Keeps one process-wide HTTP client for the device-management service and turns stream-address
 * and server-config lookups into typed request objects. init or init_Md5 must run first to create
 * the client, set its host and scheme and attach credentials. Until then the address lookups
 * return "-2" and GetServerConfig returns null. Each lookup fills a request, sends it through
 * request with DMS_TIMEOUT, and passes the reply to filtration, which folds the transport status
 * and the API status into one int where 0 means success. The address methods then return the
 * resource string on success, the error code as a decimal string on failure, or null when a
 * successful reply has no resource.
 */
package com.cloud.saas.rest;

import com.cloud.saas.common.rest.client.TelberenClient_inside;
import com.cloud.saas.common.rest.client.TelberenRequest_inside;
import com.cloud.saas.common.rest.client.TelberenResponse_inside;
import com.cloud.saas.common.rest.client.api.GetPlaybackTransferStreamUrlByFile_inside;
import com.cloud.saas.common.rest.client.api.GetPlaybackTransferStreamUrlByTime_inside;
import com.cloud.saas.common.rest.client.api.GetRealTransferStreamUrl_inside;
import com.cloud.saas.common.rest.client.api.GetServerConfig_inside;
import com.cloud.saas.common.rest.client.api.GetTalkTransferStreamUrl_inside;
import com.cloud.saas.login.ServerInfo;
import com.mm.android.dahua.utility.LogHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RestApi {
    public final static String tag = "LCSDK";
    /**
     * dms请求超时时间
     */
    public final static int DMS_TIMEOUT = 60 * 1000;
    /**
     * While this is false, the init methods build a new client on every call.
     */
    private boolean mInit = false;
    /**
     * Null until the first init or init_Md5 call; request and the address methods check it before
     * sending anything.
     */
    private TelberenClient_inside mClient;
    /**
     * Holds the scheme plus the host from the last init call, or null before any init.
     */
    private String mHost;
    /**
     * Set only by init_Md5; plain init leaves it unchanged, so getToken returns the initial value
     * until init_Md5 has run.
     */
    private String mPassword = "";
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private volatile static RestApi sInstance;

    private RestApi() {
    }

    public static RestApi getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (RestApi.class) {
                if (sInstance == null) {
                    sInstance = new RestApi();
                }
            }
        }
        return sInstance;
    }

    public String getHost() {
        return mHost;
    }

    public String getToken() {
        return mPassword;
    }

    public void init(String host, int type, String name, String token) {
        // With mInit false this condition holds on every call, so each init replaces the client
        // and any host or auth it held.
        if (!mInit || mClient == null) {
            mClient = new TelberenClient_inside();
        }
        mClient.setHost(host, type);
        if (type == 0) {
            mHost = "http://" + host;
        } else {
            mHost = "https://" + host;
        }
        mClient.setAuth(name, token);
    }

    /**
     * Same setup as init, but it also stores the token for getToken and attaches it through
     * setAuthWithMd5 instead of setAuth.
     */
    public void init_Md5(String host, int type, String name, String token) {
        if (!mInit || mClient == null) {
            mClient = new TelberenClient_inside();
        }
        mClient.setHost(host, type);
        if (type == 0) {
            mHost = "http://" + host;
        } else {
            mHost = "https://" + host;
        }
        mPassword = token;
        mClient.setAuthWithMd5(name, token);
    }

    /**
     * 设备请求
     *
     * @param req 设备请求
     * @return 返回设备响应
     * @throws IOException
     */
    public <T extends TelberenResponse_inside> T request(
            TelberenRequest_inside req) throws IOException {
        return request(req, DMS_TIMEOUT);
    }

    /**
     * 设备请求
     *
     * @param req     设备请求
     * @param timeout 超时时间
     * @return 返回设备响应
     * @throws IOException
     */
    public <T extends TelberenResponse_inside> T request(
            TelberenRequest_inside req, int timeout) throws IOException {
        // Returns null instead of throwing when no init has run; filtration turns that null into
        // -1.
        if (mClient == null) {
            LogHelper.e(tag, "request : mClient is null.", null);
            return null;
        }
        T res = null;
        // The cast to T is unchecked, so a response of another class passes here and fails with
        // ClassCastException only where the caller casts or assigns it.
        try {
            res = (T) mClient.request(req, timeout);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns -1 for null, 0 when the HTTP code is 200 and the API code is 0, 1000 or 10000, the
     * API code for any other 200 reply, and the HTTP code otherwise. For example, code 200 with
     * API code 1000 gives 0, code 200 with API code 3 gives 3, and code 500 gives 500.
     */
    public int filtration(TelberenResponse_inside telberenResponse) {
        int retCode;
        if (telberenResponse == null) {
            return -1;
        }
        if (telberenResponse.getCode() == 200) {
            retCode = telberenResponse.getApiRetCode();
            if (retCode == 0
                    || retCode == 1000 || retCode == 10000) {
                return 0;
            } else {
                retCode = telberenResponse.getApiRetCode();
            }
        } else {
            retCode = telberenResponse.getCode();
        }
        return retCode;
    }

    /**
     * DMS获取视频播放地址
     */
    public String GetRealPlayAddress(String deviceId, int channelId, int streamMode, boolean isEncrypt, long playHandler) {
        // Begin and end log lines, prefixed with playHandler and stamped with the current time,
        // bracket the request so its duration can be read from the log.
        LogHelper.d("LOG_PLAY_STEP", playHandler + "_MTS_GetUrlBegin_" + System.currentTimeMillis(), null);
        String realUrl = null;
        LogHelper.d(tag, "deviceCode" + deviceId + "channelId" + channelId + "streamMode" + streamMode + "isEncrypt" + isEncrypt, null);
        if (mClient == null) {
            LogHelper.e(tag, "rest need reInit.", null);
            // An uninitialised client is reported as the text "-2", through the same return value
            // as the other error codes.
            return String.valueOf(-2);
        }
        GetRealTransferStreamUrl_inside req = new GetRealTransferStreamUrl_inside();
        req.data.deviceId = deviceId;
        // The numbers are sent as decimal strings, and isEncrypt is sent as "1" or "0".
        req.data.channelId = String.valueOf(channelId);
        req.data.encrypt = (isEncrypt ? "1" : "0");
        req.data.streamId = String.valueOf(streamMode);

        GetRealTransferStreamUrl_inside.Response response = null;
        try {
            // Goes through the singleton, which is this same object because the constructor is
            // private.
            response = (GetRealTransferStreamUrl_inside.Response) RestApi.getInstance().request(req, DMS_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogHelper.d("LOG_PLAY_STEP", playHandler + "_MTS_GetUrlEnd_" + System.currentTimeMillis(), null);

        // A null response gives -1 here, so a failed or swallowed request comes back to the caller
        // as "-1".
        int errCode = filtration(response);
        if (errCode != 0 && errCode != 10000) {
            LogHelper.d(tag, "GetRealPlayAddress faied : " + errCode, null);
            return String.valueOf(errCode);
        }
        // A successful reply without data or resource returns null rather than a code, so callers
        // must test for null as well as for numeric strings.
        if (response.data == null || response.data.resource == null) {
            LogHelper.e(tag, "AsynGetRealPlayAddress success data is null", null);
            return null;
        }

        realUrl = response.data.resource;

        return realUrl;
    }

    /**
     * Sends the same request as GetRealPlayAddress; only the log text and the success test differ,
     * and here errCode 0 is the only success.
     */
    public String GetRealPlayAddressByMTS(String deviceId, int channelId, int streamMode, boolean isEncrypt, long playHandler) {
        LogHelper.d("LOG_PLAY_STEP", playHandler + "_MTS_GetUrlBegin_" + System.currentTimeMillis(), null);
        String realUrl = null;
        LogHelper.d(tag, "deviceCode" + deviceId + "channelId" + channelId + "streamMode" + streamMode + "isEncrypt" + isEncrypt, null);
        if (mClient == null) {
            LogHelper.e(tag, "rest need reInit.", null);
            return String.valueOf(-2);
        }
        GetRealTransferStreamUrl_inside req = new GetRealTransferStreamUrl_inside();
        req.data.deviceId = deviceId;
        req.data.channelId = String.valueOf(channelId);
        req.data.encrypt = (isEncrypt ? "1" : "0");
        req.data.streamId = String.valueOf(streamMode);

        GetRealTransferStreamUrl_inside.Response response = null;
        try {
            response = (GetRealTransferStreamUrl_inside.Response) RestApi.getInstance().request(req, DMS_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogHelper.d("LOG_PLAY_STEP", playHandler + "_MTS_GetUrlEnd_" + System.currentTimeMillis(), null);

        int errCode = filtration(response);
        if (errCode != 0) {
            LogHelper.d(tag, "GetRealPlayAddressByMTS faied : " + errCode, null);
            return String.valueOf(errCode);
        }
        if (response.data == null || response.data.resource == null) {
            LogHelper.e(tag, "GetRealPlayAddressByMTS success data is null", null);
            return null;
        }

        realUrl = response.data.resource;

        return realUrl;
    }


    /**
     * DMS获取语音对讲地址
     */
    public String AsynGetTalkPlayAddress(int serverType, boolean requestSource, String handleDeviceSn) {
        // Returns a talk stream address under the same convention: resource string, error code as
        // text, or null.
        LogHelper.d("LOG_TALK_STEP", "MTS_GetUrlBegin_" + System.currentTimeMillis(), null);
        String realUrl = null;

        if (mClient == null) {
            LogHelper.e(tag, "rest need reInit.", null);
            return String.valueOf(-2);
        }
        GetTalkTransferStreamUrl_inside req = new GetTalkTransferStreamUrl_inside();
        // The device is named by handleDeviceSn, requestSource sets the encrypt flag, and no
        // channel is sent.
        req.data.deviceId = handleDeviceSn;
        req.data.encrypt = requestSource ? "1" : "0";

        GetTalkTransferStreamUrl_inside.Response response = null;
        try {
            response = (GetTalkTransferStreamUrl_inside.Response) RestApi.getInstance().request(req, DMS_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogHelper.d("LOG_TALK_STEP", "MTS_GetUrlEnd_" + System.currentTimeMillis(), null);

        int errCode = filtration(response);
        if (errCode != 0 && errCode != 10000) {
            LogHelper.d(tag, "AsynGetTalkPlayAddress faied : " + errCode, null);
            return String.valueOf(errCode);
        }
        if (response.data == null || response.data.resource == null) {
            LogHelper.d(tag, "AsynGetTalkPlayAddress success data is null", null);
            return null;
        }

        realUrl = response.data.resource;

        return realUrl;
    }

    /**
     * 获取录像回放地址
     */
    public String GetRecordPlayAddress(int serverType, String deviceId,
                                       long startTime, long endTime, boolean requestSource,
                                       long playHandler) {
        // Time-range playback: startTime and endTime are epoch milliseconds, as new Date expects.
        LogHelper.d("LOG_PLAY_STEP", playHandler + "_MTS_GetUrlBegin_" + System.currentTimeMillis(), null);
        String realUrl = null;
        // No time zone is set, so both bounds are formatted in the JVM default zone, 24-hour, with
        // fields joined by underscores. Both are formatted before the client check.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String starttime = simpleDateFormat.format(new Date(startTime));
        String endtime = simpleDateFormat.format(new Date(endTime));
        if (mClient == null) {
            LogHelper.e(tag, "rest need reInit.", null);
            return String.valueOf(-2);
        }
        GetPlaybackTransferStreamUrlByTime_inside req = new GetPlaybackTransferStreamUrlByTime_inside();
        req.data.deviceId = deviceId;
        // serverType is the value sent as channelId.
        req.data.channelId = String.valueOf(serverType);
        req.data.startTime = starttime;
        req.data.endTime = endtime;
        req.data.encrypt = requestSource ? "1" : "0";

        GetPlaybackTransferStreamUrlByTime_inside.Response response = null;
        try {
            response = (GetPlaybackTransferStreamUrlByTime_inside.Response) RestApi
                    .getInstance().request(req, DMS_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogHelper.d("LOG_PLAY_STEP", playHandler + "_MTS_GetUrlEnd_" + System.currentTimeMillis(), null);
        int errCode = filtration(response);
        if (errCode != 0) {
            LogHelper.d(tag, "GetRecordPlayAddress faied" + errCode, null);
            return String.valueOf(errCode);
        }
        if (response.data == null || response.data.resource == null) {
            LogHelper.d(tag, "GetRecordPlayAddress success data is null", null);
            return null;
        }

        realUrl = response.data.resource;

        return realUrl;
    }

    /**
     * Playback of one recorded file: sends recordId instead of a time range, uses the same result
     * convention and treats errCode 0 as the only success.
     */
    public String GetRecordPlayAddressEx(String deviceId, String recordId, boolean requestSource, long playHandler) {
        LogHelper.d("LOG_PLAY_STEP", playHandler + "_MTS_GetUrlBegin_" + System.currentTimeMillis(), null);
        String realUrl = null;
        if (mClient == null) {
            LogHelper.e(tag, "rest need reInit.", null);
            return String.valueOf(-2);
        }
        GetPlaybackTransferStreamUrlByFile_inside req = new GetPlaybackTransferStreamUrlByFile_inside();

        req.data.deviceId = deviceId;
        req.data.recordId = recordId;
        req.data.encrypt = requestSource ? "1" : "0";

        GetPlaybackTransferStreamUrlByFile_inside.Response response = null;
        try {
            response = (GetPlaybackTransferStreamUrlByFile_inside.Response) RestApi
                    .getInstance().request(req, DMS_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogHelper.d("LOG_PLAY_STEP", playHandler + "_MTS_GetUrlEnd_" + System.currentTimeMillis(), null);
        int errCode = filtration(response);
        if (errCode != 0) {
            LogHelper.d(tag, "GetRecordPlayAddressEx faied" + errCode, null);
            return String.valueOf(errCode);
        }
        if (response.data == null || response.data.resource == null) {
            LogHelper.d(tag, "GetRecordPlayAddressEx success data is null", null);
            return null;
        }

        realUrl = response.data.resource;

        return realUrl;
    }

    /**
     * deviceType 1 asks for "p2p" and any other value asks for "pss". Unlike the address methods,
     * it reports every failure as null, including a missing client, because request returns null
     * and filtration maps that to -1.
     */
    public ServerInfo GetServerConfig(final int deviceType) {

        String type;
        if (deviceType == 1) {
            type = "p2p";
        } else {
            type = "pss";
        }
        GetServerConfig_inside req = new GetServerConfig_inside();
        req.data.type = type;

        GetServerConfig_inside.Response response = null;
        try {
            response = (GetServerConfig_inside.Response) RestApi
                    .getInstance().request(req, DMS_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int errCode = filtration(response);
        if (errCode != 0) {
            LogHelper.d(tag, "AsynGetServerConfig faied" + errCode, null);
            return null;
        }

        // An empty services list counts as failure; otherwise only the first entry is copied and
        // any later entries are ignored.
        if (response.data == null || response.data.services == null || response.data.services.isEmpty()) {
            LogHelper.d(tag, "AsynGetServerConfig success data is null", null);
            return null;
        }

        ServerInfo serverinfo = new ServerInfo();
        serverinfo.host = response.data.services.get(0).host;
        serverinfo.type = response.data.services.get(0).type;
        serverinfo.port = response.data.services.get(0).port;
        return serverinfo;
    }
}
