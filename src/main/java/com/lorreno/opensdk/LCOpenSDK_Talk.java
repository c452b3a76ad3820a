/*
 * Runs two-way audio talk with a device by wrapping an AudioTalker and passing its callbacks on to
 * a caller-supplied LCOpenSDK_TalkerListener. playTalk and playTalkWithJsonString each queue a
 * RunnableRest task. The task releases any previous talker, builds a TalkerParam or a JSON config,
 * creates a new AudioTalker, attaches the inner TalkerListener and starts talk, audio sampling and
 * sound. stopTalk queues a task that stops and destroys the talker. The talker, the listener, the
 * pending play parameters and the request id are instance state shared by the caller's thread and
 * the queued tasks. Call setListener before starting, because the play tasks report results
 * through mListener directly.
 */
package com.lorreno.opensdk;

import android.text.TextUtils;

import com.lorreno.common.business.BusinessManager;
import com.lorreno.common.crypt.Encrypter;
import com.lorreno.common.log.Logger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.talk.AudioTalker;
import com.lorreno.common.talk.TalkerParam;
import com.lorreno.opensdk.api.RestApiConfig;
import com.lorreno.opensdk.media.Device;
import com.lorreno.opensdk.media.RunnableRest;
import com.lorreno.opensdk.media.VideoPlayParameter;
import com.lorreno.opensdk.utils.MD5Utils;

import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LCOpenSDK_Talk {

    /**
     * Read by the inner TalkerListener and by the queued tasks. The forwarding callbacks log and
     * drop events while it is null.
     */
    private LCOpenSDK_TalkerListener mListener;
    private final String TAG = LCOpenSDK_Talk.class.getSimpleName();
    /**
     * Current talker. Each play task replaces it, and releaseTalker or the stop task sets it back
     * to null. Every public control method therefore checks it and returns false, -1 or 0 when it
     * is absent.
     */
    private AudioTalker mAudioTalker = null;
    /**
     * Created with an empty string in the constructor. The JSON play path initialises its REST
     * config and calls prepare on it for every request.
     */
    private BusinessManager mBusiness = new BusinessManager();
    /**
     * Holds the token, device id, key and platform only while playTalk is setting up. It is
     * cleared at the start of each playTalk task, at the end of the netsdk branch, by
     * onTalkPlayReady and by the stop task.
     */
    private VideoPlayParameter mVideoPlayParameter = null;

    /**
     * Set from the JSON request by parseRequestIdFromJsonString and embedded in every progress log
     * and in the login session info. It stays at its previous value when playTalk is used or when
     * parsing fails.
     */
    private String mRequestId = "";

    static {
        // Runs once when the class is first loaded, before any instance exists.
        Loader.init();
    }

    public LCOpenSDK_Talk() {
        mBusiness.createBusiness("");
    }

    /**
     * Stops and then destroys the current talker, then drops the reference. It does nothing when
     * there is no talker, so each play task can call it unconditionally before creating a fresh
     * AudioTalker.
     */
    private void releaseTalker() {
        if (mAudioTalker != null) {
            mAudioTalker.stopTalk();
            mAudioTalker.destroy();
            mAudioTalker = null;
        }
    }

    /**
     * Its run body is empty. playTalk supplies the real body through an anonymous subclass.
     */
    class RePlayTalkRunnable extends RunnableRest {
        @Override
        public void run(long generation) {

        }
    }

    /**
     * Installed on each new AudioTalker. Most callbacks forward to mListener when it is set and
     * log an error otherwise. onConnectInfoConfig, onTalkPlayReady and onTalkResult also update
     * this object's state or emit progress logs.
     */
    private class TalkerListener implements com.lorreno.common.talk.TalkerListener {

        @Override
        public void onAudioReceive(byte[] audioData, int length, int encodeType, int videoFrameNo, int timeStamp) {
            if (mListener != null) {
                mListener.onAudioReceive(audioData, length, encodeType, videoFrameNo, timeStamp);
            } else {
                Logger.e(TAG, "mListener is null");
            }
        }

        @Override
        public void onAudioRecord(byte[] audioData, int length, int encodeType, int videoFrameNo, int timeStamp) {
            if (mListener != null) {
                mListener.onAudioRecord(audioData, length, encodeType, videoFrameNo, timeStamp);
            } else {
                Logger.e(TAG, "mListener is null");
            }
        }

        @Override
        public void onConnectInfoConfig(String mtsUrl, int mediaPort, int port, String ip) {
            // Stores the connection details in the login session together with the current request
            // id. mListener is not involved.
            LoginManager.getInstance().setSessionInfo(mediaPort, mtsUrl, port, mRequestId, ip);
        }

        @Override
        public void onProgressStatus(String status) {
            if (mListener != null) {
                mListener.onProgressStatus(status);
            } else {
                Logger.e(TAG, "mListener is null");
            }
        }

        @Override
        public boolean onRealAudioInfo(int realSampleRate, int realSampleDepth) {
            // Returns the caller's answer, or false when no listener is set, and logs the sample
            // rate, sample depth and result in both cases.
            if (mListener != null) {
                boolean ret = mListener.onRealAudioInfo(realSampleRate, realSampleDepth);
                Logger.d("LCOpenSDK_TalkerListener", "onRealAudioInfo realSampleRate=" + realSampleRate +
                        " realSampleDepth=" + realSampleDepth + " ret=" + ret);
                return ret;
            } else {
                Logger.e(TAG, "mListener is null");
                Logger.d("LCOpenSDK_TalkerListener", "onRealAudioInfo realSampleRate=" + realSampleRate +
                        " realSampleDepth=" + realSampleDepth + " ret=false \n");
                return false;
            }
        }

        @Override
        public void onStreamLogInfo(String log) {
            if (mListener != null) {
                mListener.onStreamLogInfo(log);
            } else {
                Logger.e(TAG, "mListener is null");
            }
        }

        @Override
        public void onTalkPlayReady() {
            // The play parameters are dropped once the talker reports ready. The talk-begin
            // progress log follows the listener's own callback.
            mVideoPlayParameter = null;
            if (mListener != null) {
                mListener.onTalkPlayReady();
            }
            logHelperForTalkBegin();
        }

        @Override
        public void onTalkResult(String error, int type) {
            Logger.d(TAG, "onTalkResult error:" + error + ", type:" + type);

            if (mListener != null) {
                mListener.onTalkResult(error, type);
            }

            // report NetSDK failures through the progress log
            if (3 == type) {
                logHelperForNetSDKFailed(error);
            }
        }
    }

    /**
     * Builds the JSON by string concatenation with error inserted unquoted as the code value. For
     * error "-1", request id "r1" and time 1700 the status is
     * {"type":"LCOpenSDKNetSDKFailed","log":{"requestid":"r1","time":1700,"code":-1}}.
     */
    private void logHelperForNetSDKFailed(String error) {
        if (null == mListener) {
            Logger.d(TAG, "logHelperForNetSDKFailed: mListener is null.");
        } else {
            long utc_ms = System.currentTimeMillis();
            String info = "{\"type\":\"LCOpenSDKNetSDKFailed\",\"log\":{\"requestid\":\"" + mRequestId + "\",\"time\":" + utc_ms + ",\"code\":" + error + "}}";
            mListener.onProgressStatus(info);
        }
    }

    /**
     * Reads six stage keys from the prepare response in a fixed order: P2P port begin, OK and
     * fail, then MTS URL begin, OK and fail. Each value that is present is passed to
     * onProgressStatus unchanged. Null or empty input and a missing listener skip all of this, and
     * unparsable JSON is only printed.
     */
    private void logHelperForP2POrMts(String mtsStr) {
        if (null == mtsStr || mtsStr.isEmpty()) {
            return;
        }
        if (null == mListener) {
            Logger.d(TAG, "logHelperForP2POrMts: mListener is null.");
            return;
        }
        try {
            JSONObject json = new JSONObject(mtsStr);
            String tag;

            // optString with a null fallback returns null for a missing key, so absent stages
            // are not reported.
            tag = json.optString("LCOpenSDKGetP2PPortBegin", null);
            if (null != tag) {
                mListener.onProgressStatus(tag);
            }

            tag = json.optString("LCOpenSDKGetP2PPortOK", null);
            if (null != tag) {
                mListener.onProgressStatus(tag);
            }

            tag = json.optString("LCOpenSDKGetP2PPortFail", null);
            if (null != tag) {
                mListener.onProgressStatus(tag);
            }

            tag = json.optString("LCOpenSDKGetMtsUrlBegin", null);
            if (null != tag) {
                mListener.onProgressStatus(tag);
            }

            tag = json.optString("LCOpenSDKGetMtsUrlOK", null);
            if (null != tag) {
                mListener.onProgressStatus(tag);
            }

            tag = json.optString("LCOpenSDKGetMtsUrlFail", null);
            if (null != tag) {
                mListener.onProgressStatus(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent from onTalkPlayReady. It has the same shape as the start and stop logs and differs only
     * in its type string.
     */
    private void logHelperForTalkBegin() {
        if (null == mListener) {
            Logger.d(TAG, "logHelperForTalkBegin: mListener is null.");
        } else {
            long utc_ms = System.currentTimeMillis();
            String info = "{\"type\":\"LCOpenSDKTalkBegin\",\"log\":{\"requestid\":\"" + mRequestId + "\",\"time\":" + utc_ms + "}}";
            mListener.onProgressStatus(info);
        }
    }

    /**
     * Emitted on the caller's thread by playTalkWithJsonString just after the request id is
     * parsed, so its time precedes the queued task.
     */
    private void logHelperForTalkStart() {
        if (null == mListener) {
            Logger.d(TAG, "logHelperForTalkStart: mListener is null.");
        } else {
            long utc_ms = System.currentTimeMillis();
            String info = "{\"type\":\"LCOpenSDKTalkStart\",\"log\":{\"requestid\":\"" + mRequestId + "\",\"time\":" + utc_ms + "}}";
            mListener.onProgressStatus(info);
        }
    }

    /**
     * Emitted on the caller's thread before the stop task is queued, using whatever request id is
     * current.
     */
    private void logHelperForTalkStop() {
        if (null == mListener) {
            Logger.d(TAG, "logHelperForTalkStop: mListener is null.");
        } else {
            long utc_ms = System.currentTimeMillis();
            String info = "{\"type\":\"LCOpenSDKTalkStop\",\"log\":{\"requestid\":\"" + mRequestId + "\",\"time\":" + utc_ms + "}}";
            mListener.onProgressStatus(info);
        }
    }

    /**
     * Expects the request to name its payload object through className. For example
     * {"className":"DirectTalk","DirectTalk":{"requestId":"abc"}} sets mRequestId to "abc". A
     * missing requestId gives an empty string. A missing payload object throws JSONException,
     * which is printed and leaves mRequestId unchanged.
     */
    private void parseRequestIdFromJsonString(String requestJson) {
        if (null == requestJson || requestJson.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(requestJson);
            String className = json.optString("className");
            JSONObject realClass = json.getJSONObject(className);
            mRequestId = realClass.optString("requestId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the current talker and returns false when there is none.
     */
    public boolean chooseAudioChannel(int channel, boolean isAudio) {
        Logger.d(TAG, "chooseAudioChannel channelId:" + channel + ", flag:" + isAudio);

        if (mAudioTalker == null) {
            Logger.e(TAG, "mAudioTalker is null");
            return false;
        }
        return mAudioTalker.chooseAudioChannel(channel, isAudio);
    }

    /**
     * Returns -1 when no talker exists, otherwise the talker's channel count.
     */
    public int getAudioChannelNum() {
        Logger.d(TAG, "getAudioChannelNum");

        if (mAudioTalker == null) {
            Logger.e(TAG, "mAudioTalker is null");
            return -1;
        }
        return mAudioTalker.getAudioChannelNum();
    }

    public LCOpenSDK_TalkerListener getListener() {
        return mListener;
    }

    /**
     * Returns 0 when no talker exists, otherwise the talker's value unchanged.
     */
    public long getRecvAudioCallBack() {
        Logger.d(TAG, "getRecvAudioCallBack ");

        if (mAudioTalker != null) {
            return mAudioTalker.getRecvAudioCallBack();
        }
        Logger.e(TAG, "mAudioTalker is null");
        return 0;
    }

    /**
     * The log line does not include jSession. Returns false when no talker exists.
     */
    public boolean isOptHandleOK(String jSession) {
        Logger.d(TAG, "isOptHandleOK handleKey:");

        if (mAudioTalker != null) {
            return mAudioTalker.isOptHandleOK(jSession);
        }
        Logger.e(TAG, "mAudioTalker is null");
        return false;
    }

    /**
     * Returns -1 when no talker exists, otherwise the talker's own return code.
     */
    public int playSound() {
        Logger.d(TAG, "playSound...");

        if (mAudioTalker != null) {
            return mAudioTalker.playSound();
        }
        Logger.e(TAG, "mAudioTalker is null");
        return -1;
    }

    /**
     * Uses the device id as the encryption key as well.
     */
    public void playTalk(final String token, final String deviceID) {
        playTalk(token, deviceID, deviceID);
    }

    /**
     * Returns at once while the work runs in a queued task. The task looks up the device, then
     * takes one of two paths. One device kind connects through a netsdk handle with login
     * credentials. All others get a talk URL and a key chosen by platform. Every failure is
     * reported as onTalkResult with type 99, while a true getBreakPoint ends the task with no
     * callback.
     */
    public void playTalk(final String token, final String deviceID, final String encryptKey) {
        Logger.d(TAG, "playTalk...");

        RunnableRest.addTask(new RePlayTalkRunnable() {

            public void run(long generation) {

                // Locks on the class object, so the setup of play tasks from all instances runs
                // one at a time.
                synchronized (LCOpenSDK_Talk.class) {
                    mVideoPlayParameter = null;
                    releaseTalker();
                    // A fresh AudioTalker replaces any previous one before the device lookup.
                    // create is called on it only once the parameters are built.
                    mAudioTalker = new AudioTalker();

                    Device device = getDeviceStatus(token, deviceID);
                    // getDeviceStatus, getBreakPoint and mErrorCode are inherited from
                    // RunnableRest. A break point for this task's generation ends it silently.
                    boolean bBreak = getBreakPoint(generation);
                    if (bBreak) {
                        return;
                    }
                    // Any mErrorCode other than "0" is passed to the listener unchanged with type
                    // 99, and the task ends.
                    if (!mErrorCode.equals("0")) {
                        mListener.onTalkResult(mErrorCode, 99);
                        return;
                    }
                    mVideoPlayParameter = new VideoPlayParameter()
                            .setToken(token)
                            .setDeviceID(deviceID)
                            .setEncryptKey(encryptKey)
                            .setPlatForm(device.getPlatForm());

                    // This branch uses a netsdk handle instead of a play URL. Whatever the
                    // outcome, it clears mVideoPlayParameter and returns without reaching the URL
                    // path.
                    if (device.isEasy4ipDevice()) {
                        getEasy4ipP2PPlayAddress(token, deviceID, device);
                        // A zero handle means none was obtained and is reported as "-1".
                        long netsdk = getNetsdk(mVideoPlayParameter.getToken(), mVideoPlayParameter.getDeviceID(), 0);
                        String error = "-1";
                        if (netsdk != 0) {
                            // Passes the device's login name and password. The remaining literal
                            // arguments are passed exactly as written.
                            TalkerParam talkerParam = new TalkerParam(
                                    mVideoPlayParameter.getToken(),
                                    netsdk,
                                    deviceID,
                                    device.getDevLoginName(),
                                    device.getDevLoginPassword(),
                                    false,
                                    0,
                                    true);
                            // Sets 16-bit samples, pack type 0 and encode type 14, the same
                            // settings as the URL path below.
                            talkerParam.setSampleDepth(16);
                            talkerParam.setPackType(0);
                            talkerParam.setEncodeType(14);

                            try {
                                mAudioTalker.create(talkerParam.toJsonString());
                                mAudioTalker.setListener(new TalkerListener());

                                // The three start steps run in order. Each non-zero return reports
                                // "-1" with type 99, but the later steps still run.
                                int ret = mAudioTalker.startTalk();
                                if (ret != 0) {
                                    mListener.onTalkResult(error, 99);
                                }

                                ret = mAudioTalker.startSampleAudio();
                                if (ret != 0) {
                                    mListener.onTalkResult(error, 99);
                                }

                                ret = mAudioTalker.playSound();
                                if (ret != 0) {
                                    mListener.onTalkResult(error, 99);
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, e.toString());
                                mListener.onTalkResult(error, 99);
                            }
                        } else {
                            mListener.onTalkResult(error, 99);
                        }
                        mVideoPlayParameter = null;
                        return;
                    }


                    // Requests the path /talk, or /talk/encrypt when the device reports
                    // encryption.
                    String url = getPlayAddress("/talk" + (device.isEncrypt() ? "/encrypt" : ""), token, deviceID);
                    // A second break-point check after the address request ends the task silently.
                    bBreak = getBreakPoint(generation);
                    if (bBreak) {
                        return;
                    }
                    // deviceSN becomes the key string handed to TalkerParam. Platform 2 derives it
                    // through Encrypter, platforms 3 and 4 pick it by encrypt mode, and any other
                    // platform uses an empty string.
                    String deviceSN = deviceID;
                    boolean encryptMode = device.isEncrypt();
                    if (url != null) {
                        if(device.getPlatForm() == 2){
                            String key = "";
                            try {
                                // The lower-cased MD5 string of encryptKey is the input to
                                // computeSecretKey.
                                String keyStr = MD5Utils.getMD5(encryptKey).toLowerCase(Locale.getDefault());
                                Encrypter enc = new Encrypter();
                                enc.initEncrypter(0);
                                byte[] strAccountPwdDataBuf = new byte[1024];
                                int[] lpdwLen = new int[1];
                                // lpdwLen is an in/out argument. It starts as the buffer capacity
                                // and holds the produced length on success. For example, 32 means
                                // only the first 32 bytes are copied into the key.
                                lpdwLen[0] = 1024;

                                boolean b = enc.computeSecretKey(keyStr, strAccountPwdDataBuf, lpdwLen);
                                if (b) {
                                    enc.destroyEncrypter();
                                    byte[] strKey = new byte[lpdwLen[0]];
                                    System.arraycopy(strAccountPwdDataBuf, 0, strKey, 0, lpdwLen[0]);
                                    // Decoded with the platform default charset.
                                    key = new String(strKey);
                                } else {
                                    Logger.e("key", "computeSecretKey failed");
                                    // When key derivation fails the listener gets "-1" and the
                                    // task returns.
                                    enc.destroyEncrypter();
                                    // The Encrypter is destroyed on both the success and failure
                                    // branches before anything else happens.
                                    mListener.onTalkResult("-1", 99);
                                    return;
                                }
                            } catch (NoSuchAlgorithmException e) {
                                // If MD5 is unavailable, the key stays empty and setup continues
                                // with it.
                                key = "";
                                e.printStackTrace();
                            }
                            deviceSN = key;
                        }
                        else if (device.getPlatForm() == 3 || device.getPlatForm() == 4){

                            // Mode 0 keeps the device id and mode 1 uses the lower-cased MD5 of
                            // encryptKey. Any other mode leaves deviceSN as the device id assigned
                            // above.
                            switch (device.getEncryptMode()){
                                case 0:
                                    deviceSN = deviceID;
                                    break;
                                case 1:
                                    try {
                                        deviceSN = MD5Utils.getMD5(encryptKey).toLowerCase(Locale.getDefault());
                                    } catch (NoSuchAlgorithmException e) {
                                        deviceSN = "";
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                        else {
                            // Platforms other than 2, 3 and 4 pass an empty key.
                            deviceSN = "";
                        }
                        // mVideoPlayParameter is still set here, because only the netsdk branch
                        // clears it inside this task.
                        TalkerParam talkerParam = new TalkerParam(
                                mVideoPlayParameter.getToken(),
                                url,
                                deviceID,
                                encryptMode,
                                deviceSN);
                        talkerParam.setSampleDepth(16);
                        talkerParam.setPackType(0);
                        talkerParam.setEncodeType(14);

                        try {
                            mAudioTalker.create(talkerParam.toJsonString());
                            mAudioTalker.setListener(new TalkerListener());

                            // As in the netsdk branch, each failing start step reports "-1" with
                            // type 99, and the following steps still run.
                            int ret = mAudioTalker.startTalk();
                            if (ret != 0) {
                                mListener.onTalkResult("-1", 99);
                            }

                            ret = mAudioTalker.startSampleAudio();
                            if (ret != 0) {
                                mListener.onTalkResult("-1", 99);
                            }

                            ret = mAudioTalker.playSound();
                            if (ret != 0) {
                                mListener.onTalkResult("-1", 99);
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, e.toString());
                            mListener.onTalkResult("-1", 99);
                        }
                        return;
                    } else {
                        // A null URL reports the current mErrorCode with type 99.
                        mListener.onTalkResult(mErrorCode, 99);
                    }
                }
            }
        }, "Talk", 1, 0);
    }

    /**
     * Always returns 0 because the work is queued, and results arrive through the listener. The
     * request id and the talk-start log are produced first on the caller's thread. The task then
     * initialises the REST layer from the shared config, calls prepare with the raw JSON, reports
     * stage logs from the response and replaces the talker.
     */
    public int playTalkWithJsonString(final String jsonString) {
        parseRequestIdFromJsonString(jsonString);
        logHelperForTalkStart();

        Logger.d(TAG, "playTalkWithJsonString: ");
        RunnableRest.addTask(new RunnableRest() {
            public void run(long generation) {
                RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();

                mBusiness.initRestApi(config);

                String strResponse = mBusiness.prepare(jsonString);

                logHelperForP2POrMts(strResponse);

                releaseTalker();
                mAudioTalker = new AudioTalker();

                try {
                    JSONObject jsonSource = new JSONObject(strResponse);
                    // The response must carry a code. On "0", the response itself is reused as the
                    // talker config with audio settings added.
                    String code = jsonSource.getString("code");
                    if (code.equals("0")) {
                        // Adds 8000 Hz, 16-bit samples, encode type 14, pack type 0 and the stream
                        // save directory. The directory is an empty string unless saving is
                        // enabled in LCOpenSDK_Utils.
                        jsonSource.put("sampleRate", 8000);
                        jsonSource.put("sampleDepth", 16);
                        jsonSource.put("encodeType", 14);
                        jsonSource.put("packType", 0);
                        jsonSource.put("streamSaveDirectory", LCOpenSDK_Utils.getStreamSaveDirectory());
                        mAudioTalker.create(jsonSource.toString());
                        mAudioTalker.setListener(new TalkerListener());

                        int ret = mAudioTalker.startTalk();
                        if (ret != 0) {
                            // Only a className of DirectTalk gets a start result here, "-1" or "0"
                            // with type 3. It goes straight to mListener, so the inner listener's
                            // type-3 progress log is not emitted.
                            if (TextUtils.equals(jsonSource.getString("className"), "DirectTalk")) {
                                mListener.onTalkResult("-1", 3);
                            }
                        } else {
                            if (TextUtils.equals(jsonSource.getString("className"), "DirectTalk")) {
                                mListener.onTalkResult("0", 3);
                            }
                        }
                    } else {
                        // A non-"0" code passes the response's code and type to the listener. A
                        // missing type throws JSONException, which is only printed.
                        mListener.onTalkResult(jsonSource.getString("code"), jsonSource.getInt("type"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "Talk", 1, 0);

        return 0;
    }

    public void setListener(LCOpenSDK_TalkerListener listener) {
        // Applies to callbacks delivered after this assignment. Passing null makes the forwarding
        // callbacks log and drop events.
        mListener = listener;
    }

    /**
     * The mode value is passed to the talker unchanged. Returns false when no talker exists.
     */
    public boolean setSEnhanceMode(int n) {
        Logger.d(TAG, "setSEnhanceMode mode:" + n);
        if (mAudioTalker == null) {
            Logger.e(TAG, "mAudioTalker is null");
            return false;
        }
        return mAudioTalker.setSEnhanceMode(n);
    }

    /**
     * Each sampling and sound method returns -1 when no talker exists, otherwise the talker's own
     * code.
     */
    public int startSampleAudio() {
        Logger.d(TAG, "startSampleAudio...");

        if (mAudioTalker != null) {
            return mAudioTalker.startSampleAudio();
        }
        Logger.e(TAG, "mAudioTalker is null");
        return -1;
    }

    public int stopSampleAudio() {
        Logger.d(TAG, "stopSampleAudio...");

        if (mAudioTalker != null) {
            return mAudioTalker.stopSampleAudio();
        }
        Logger.e(TAG, "mAudioTalker is null");
        return -1;
    }

    public int stopSound() {
        Logger.d(TAG, "stopSound...");

        if (mAudioTalker != null) {
            return mAudioTalker.stopSound();
        }
        Logger.e(TAG, "mAudioTalker is null");
        return -1;
    }

    /**
     * The stop log is sent immediately, while the stop itself is queued with 2 instead of 1 as the
     * third argument. The task clears the play parameters and stops and destroys the talker, as
     * releaseTalker does.
     */
    public void stopTalk() {
        logHelperForTalkStop();
        Logger.d(TAG, "stopTalk...");
        RunnableRest.addTask(new RunnableRest() {
            public void run(long generation) {
                mVideoPlayParameter = null;
                if (mAudioTalker != null) {
                    mAudioTalker.stopTalk();
                    mAudioTalker.destroy();
                    mAudioTalker = null;
                } else {
                    Logger.e(TAG, "mAudioTalker is null");
                }
            }
        }, "Talk", 2, 0);
    }
}
