/*
 * Drives one video window: it wraps a PlayWindow around a SurfaceView and starts live, time-range,
 * file, cloud and JSON-described plays, each on a background task or thread. Typed play methods
 * build a VideoPlayParameter and queue a RunnableRest that looks up the device, resolves an
 * address (P2P first, then a relay path), derives the key and hands PlayerParam JSON to the
 * player. JSON plays run BusinessManager.prepare on a new thread and post the response to a
 * Handler, where request tags drop results that a later play or stop has superseded. Player
 * callbacks pass through a reflective proxy that can stop the window and queue a retry before the
 * listener sees a failure. initPlayWindow must run first, since many methods use the window or the
 * adapter it creates without a null check.
 */
package com.lorreno.opensdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorreno.common.business.BusinessManager;
import com.lorreno.common.crypt.Encrypter;
import com.lorreno.common.log.Logger;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.common.play.PlayerParam;
import com.lorreno.opensdk.api.RestApiConfig;
import com.lorreno.opensdk.api.client.ClientEnvironment;
import com.lorreno.opensdk.listener.PlayerListenerAdapter;
import com.lorreno.opensdk.login.ILoginObserver;
import com.lorreno.opensdk.login.LoginListener;
import com.lorreno.opensdk.media.Device;
import com.lorreno.opensdk.media.GestureListener;
import com.lorreno.opensdk.media.IPlayerListener;
import com.lorreno.opensdk.media.RunnableRest;
import com.lorreno.opensdk.media.VideoPlayParameter;
import com.lorreno.opensdk.utils.MD5Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class LCOpenSDK_PlayWindow {
	/**
	 * Record type used by the playCloud overloads that take none.
	 */
	private static final int ALARM_RECORD = 1000;
	private final static String TAG = "LCOpenSDK_PlayWindow";
	protected String mErrorCode;
	/**
	 * Null until initPlayWindow runs, which is why most delegating methods check it before use.
	 */
	private PlayWindow mPlayWin;
	/**
	 * Window index passed with every progress event and handed to the adapter so its callbacks
	 * carry it too.
	 */
	private int mIndex;
	private LCOpenSDK_EventListener mEventListener;
	/**
	 * Sits between the PlayWindow and the caller's listener; setWindowListener installs the retry
	 * proxy on it, and onPlayerResult reports failures through it together with mContext.
	 */
	private PlayerListenerAdapter mListenerAdapter;

	/**
	 * Used as Message.what so the handler knows whether a prepare response belongs to the main or
	 * the brother player.
	 */
	private int PLAYER_TYPE_PLAYER = 0;
	private int PLAYER_TYPE_BROPLAYER = 1;

	/**
	 * 0 until a prepared response is played, then 1 for a P2P URL or 2 for anything else; main and
	 * brother plays both write it, so the latest of them wins.
	 */
	private int mCurPlayProtocolType = 0;
	
	/**
	 * Regenerated at each play start and at each stop except stopBrotherPlay; attached to each
	 * PlayerParam and JSON request, and passed to the adapter with every result from
	 * onPlayerResult.
	 */
	private String mContext = null;
	private String mBroContext = null;

	/**
	 * Request generation counters. The main tag rises from 1000 and the brother tag falls from
	 * 999, so the two ranges do not meet; a handler message is acted on only while its arg1 still
	 * equals one of them.
	 */
	private int mPlayReqTag = 1000;
	private int mPlayBroReqTag = 999;

	/**
	 * Set by the live and time-range tasks when getEasy4ipP2PPlayAddress returns non-null;
	 * RePlayEasy4ipRunnable requires it and clears it before each netsdk attempt.
	 */
	private boolean isGetp2pPortSuccess = false;

	/**
	 * Parameters of the latest main play; the retry checks and retry runnables read it after the
	 * first attempt fails.
	 */
	private VideoPlayParameter mVideoParameter;
	/**
	 * Brother-play counterpart, used only to hold the isP2pUrl flag from the brother response.
	 */
	private VideoPlayParameter mBroVideoParameter;
	/**
	 * The parameter object already retried through RePlayLorrenoRunnable. It is compared by
	 * reference, and every typed play builds a new object, so each play gets at most one relay
	 * retry.
	 */
	private VideoPlayParameter mLorrenoRetriedParameter;

	/**
	 * True after typed plays, false after JSON or brother plays; selects which retry rules the
	 * listener proxy applies.
	 */
	private boolean mIsOpensdk = true;
	/**
	 * Request id from the latest JSON play, spliced into every progress-event string; it keeps its
	 * old value when a request carries none.
	 */
	private String mRequestId = "";

	/**
	 * Disconnect observer subscribed by RePlayEasy4ipRunnable; each stop method except stopCloud
	 * unsubscribes and clears it.
	 */
	private ILoginObserver loginObserver;

	static {
		// Runs once when the class loads. The log file sits under the app's external cache
		// directory with a limit of 10 * 1024 * 1024 = 10485760 bytes; no file is set while no
		// client context exists.
		Loader.init();
		if (ClientEnvironment.getContext() != null)
			Logger.setLogFile(ClientEnvironment.getContext().getExternalCacheDir().getPath() + "/Logs/LCOpenSDK.log", 10 * 1024 * 1024, 1);
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * construction needs a Looper thread, and playInside and playBroInside then run on that
	 * thread.
	 */
	private Handler mBusinessHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Stale-result filter. Example: playWithJsonString posts with tag 1001; a stopPlay
			// before delivery makes mPlayReqTag 1002, so 1001 matches neither tag and the response
			// is dropped.
			if (mPlayReqTag != msg.arg1 && mPlayBroReqTag != msg.arg1) {
				Logger.d(TAG, "process has been stoped, so ignore this callback");
				return;
			}
			// The raw prepare response; an empty string, as RePlayWithMtsRunnable can post, fails
			// to parse in playInside and leads to nothing being played.
			String playString = (String) msg.obj;
			if (msg.what == PLAYER_TYPE_PLAYER) {
				playInside(playString);
			} else if (msg.what == PLAYER_TYPE_BROPLAYER) {
				playBroInside(playString);
			}
		}
	};

	/**
	 * The prefix keeps brother contexts distinct from main ones, which are bare millisecond
	 * counts.
	 */
	private String generateBroContext() {

		return "brother+"+String.valueOf(System.currentTimeMillis());
	}

	/**
	 * A fresh millisecond string on every play or stop lets results carrying an older context be
	 * told apart from the current play.
	 */
	private String generateContext() {

		return String.valueOf(System.currentTimeMillis());
	}


	/**
	 * Called only to build log lines. If the input is not JSON, or lacks className or the object
	 * under it, the catch returns the input string as given.
	 */
	private String getSafeJsonString(String jsonString) {
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			String className = jsonObj.getString("className");
			// mask credentials before the string is logged
			jsonObj.getJSONObject(className).put("psk", "");
			jsonObj.getJSONObject(className).put("pwd", "");
			JSONObject loginExtInfo = jsonObj.getJSONObject(className).optJSONObject("loginExtInfo");
			if (loginExtInfo != null) {
				loginExtInfo.put("pwd", "");
			}
			return jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Time of the last doTranslate sample in milliseconds; together with preX and preY it tracks
	 * one drag gesture.
	 */
	private long mCurrentTime = 0;
	private float preX;

	private float preY;

	/**
	 * Retries via the Lorreno relay only for platforms 2, 3 and 4. It triggers on code "3" with
	 * type 0, or on code "99" with any type. The type is compared as a boxed Integer, so it must
	 * arrive as Integer 0.
	 */
	private boolean isReplayWithLorreno(Object errorCode, Object type) {
		if (mVideoParameter == null) {
			return false;
		}
		// Platforms 0 and 1 are handled by isReplayWithEasy4ip instead, so the relay and netsdk
		// rules never both accept the same play.
		if (mVideoParameter.getPlatForm() != 2 && mVideoParameter.getPlatForm() != 3 && mVideoParameter.getPlatForm() != 4){
			return false;
		}
		return (errorCode.equals("3") && type.equals(0)) || errorCode.equals("99");
	}

	/**
	 * Netsdk retry rule for typed plays on platforms 0 and 1: any code but "4" qualifies, e.g.
	 * code "3" on platform 1 gives true. "4" is the code RePlayEasy4ipRunnable reports for its own
	 * failures, so those results do not qualify again.
	 */
	private boolean isReplayWithEasy4ip(Object errorCode) {
		if (mVideoParameter == null) {
			return false;
		}
		if (mVideoParameter.getPlatForm() != 0 && mVideoParameter.getPlatForm() != 1){
			return false;
		}
		return !errorCode.equals("4");
	}

	/**
	 * MTS retry rule for JSON plays. It needs a P2P URL, a type of 0 or 5, and a code this method
	 * accepts.
	 */
	private boolean isReplayWithMts(Object errorCode, Object type) {
		Logger.d(TAG, "isReplayWithMts code: " + errorCode + ", type:" + type);
		if(mVideoParameter == null) {
			Logger.e(TAG, "[The videoParameter is null]");
			return false;
		}
		// Logged before the decision, so each of the four known codes produces an event even when
		// no retry follows.
		logHelperForWhyMts(errorCode);
		boolean sign = errorCode.equals("99") || errorCode.equals("503007");
		// Authorization failures retry only when the response did not set isThrowP2PAuthErr, which
		// playInside copies into mVideoParameter.
		if (errorCode.equals("3") || errorCode.equals("401000"))  {
			sign = !mVideoParameter.isThrowP2PAuthErr();
		}
		// Example: P2P URL, type 5, code "401000", isThrowP2PAuthErr false gives true; the same
		// with type 3 gives false. The casts assume type arrives as an Integer.
		return (mVideoParameter.getIsP2pUrl()) && (  ((Integer) type == 0)|| ((Integer) type == 5) ) && (sign);
	}

	/**
	 * Emits e.g. {"type":"LCOpenSDKPlayStart","log":{"requestid":"<id>","time":<ms>}} through
	 * onProgressStatus; playWithJsonString parses the request id just before calling this, so the
	 * event carries the new id.
	 */
	private void logHelperForPlayStart() {
		if (mEventListener == null) {
			Logger.d(TAG,"logHelperForPlayStart: mEventListener is null.");
			return;
		}
		long timestamp = System.currentTimeMillis();

		String log = "{\"type\":\"LCOpenSDKPlayStart\",\"log\":{" + "\"requestid\":\"" + mRequestId + "\"," + "\"time\":" + timestamp + "}}";

		onProgressStatus(log);
	}

	/**
	 * Same shape with type LCOpenSDKPlayStop; both stopPlay overloads send it first, while
	 * mRequestId still names the play being stopped.
	 */
	private void logHelperForPlayStop() {
		if (mEventListener == null) {
			Logger.d(TAG,"logHelperForPlayStop: mEventListener is null.");
			return;
		}
		long timestamp = System.currentTimeMillis();

		String log = "{\"type\":\"LCOpenSDKPlayStop\",\"log\":{" + "\"requestid\":\"" + mRequestId + "\"," + "\"time\":" + timestamp + "}}";

		onProgressStatus(log);
	}

	/**
	 * The code is written without quotes, so a code "3" becomes "code":3, a JSON number.
	 */
	private void logHelperForNetSDKFailed(Object errorCode) {
		if (mEventListener == null) {
			Logger.d(TAG,"logHelperForNetSDKFailed: mEventListener is null.");
			return;
		}
		long timestamp = System.currentTimeMillis();

		String log = "{\"type\":\"LCOpenSDKNetSDKFailed\",\"log\":{" + "\"requestid\":\"" + mRequestId + "\"," + "\"time\":" + timestamp + "," + "\"code\":" + errorCode.toString() + "}}";

		onProgressStatus(log);
	}

	/**
	 * Only the four codes isReplayWithMts treats specially get a description; e.g. "503007" yields
	 * "code":503007 with description DHHTTP_P2P_MAXCONNECT, and any other code sends nothing.
	 */
	private void logHelperForWhyMts(Object errorCode) {
		if (mEventListener == null) {
			Logger.d(TAG,"logHelperForWhyMts: mEventListener is null.");
			return;
		}

		String errorDescription = null;
		if (errorCode.equals("99")) {
			errorDescription = "RTSP_SERVICE_UNAVAILABLE";
		} else if (errorCode.equals("3")) {
			errorDescription = "RTSP_AUTHORIZATION_FAIL";
		} else if (errorCode.equals("503007")) {
			errorDescription = "DHHTTP_P2P_MAXCONNECT";
		} else if (errorCode.equals("401000")) {
			errorDescription = "DHHTTP_UNAUTHORIZED";
		}

		if (errorDescription == null) {
			return;
		}


		String log = "{\"type\":\"LCOpenSDKWhyMts\",\"log\":{" + "\"requestid\":\"" + mRequestId + "\"," + "\"code\":" + errorCode.toString() + "," + "\"description\":\"" + errorDescription + "\"}}";

		onProgressStatus(log);
	}

	/**
	 * Sent by the listener proxy when onPlayBegan arrives for a JSON play, before the listener
	 * itself is called.
	 */
	private void logHelperForPlayBegin() {
		if (mEventListener == null) {
			Logger.d(TAG,"logHelperForPlayBegin: mEventListener is null.");
			return;
		}
		long timestamp = System.currentTimeMillis();

		String log = "{\"type\":\"LCOpenSDKPlayBegin\",\"log\":{" + "\"requestid\":\"" + mRequestId + "\"," + "\"time\":" + timestamp + "}}";

		onProgressStatus(log);
	}

	/**
	 * optString returns an empty string, not null, for an absent key. Each of the six checks
	 * therefore skips empty values, so nothing is forwarded for keys the response lacks.
	 */
	private void logHelperForP2POrMts(String jsonString) {
		if (jsonString == null || jsonString.isEmpty()) {
			return;
		}

		if (mEventListener == null) {
			Logger.d(TAG,"logHelperForP2POrMts: mEventListener is null.");
			return;
		}

		try {
			JSONObject jObject = new JSONObject(jsonString);

			String value = null;
			// The six keys are checked in this fixed order, and each non-empty value is passed on
			// unchanged as the event string.
			value = jObject.optString("LCOpenSDKGetP2PPortBegin");
			if (!value.isEmpty()) {
			    onProgressStatus(value);
			}
			value = jObject.optString("LCOpenSDKGetP2PPortOK");
			if (!value.isEmpty()) {
				onProgressStatus(value);
			}
			value = jObject.optString("LCOpenSDKGetP2PPortFail");
			if (!value.isEmpty()) {
				onProgressStatus(value);
			}
			value = jObject.optString("LCOpenSDKGetMtsUrlBegin");
			if (!value.isEmpty()) {
				onProgressStatus(value);
			}
			value = jObject.optString("LCOpenSDKGetMtsUrlOK");
			if (!value.isEmpty()) {
				onProgressStatus(value);
			}
			value = jObject.optString("LCOpenSDKGetMtsUrlFail");
			if (!value.isEmpty()) {
				onProgressStatus(value);
			}
		} catch(JSONException e) {
			// A response that is not JSON sends no events here; playInside, which gets the same
			// string next, handles it on its own.
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing before initPlayWindow, when no adapter exists; the result carries the context
	 * current at the time of the call.
	 */
	private void onPlayerResult(String errorCode, int errorType) {
		if (mListenerAdapter != null)
			mListenerAdapter.onPlayerResult(mContext, errorCode, errorType);
	}

	/**
	 * Progress events come from worker threads and the handler thread; the lock makes the null
	 * check and the call one step for concurrent calls from this object.
	 */
	private void onProgressStatus(String log) {
		synchronized(this) {
			if (mEventListener != null) {
				mEventListener.onProgressStatus(mIndex, log);
			}
		}
	}

	/**
	 * Expects {"className":X, X:{"requestId":...}}; an empty or absent id leaves mRequestId
	 * unchanged, and a missing X object throws and is caught. A found id is also pushed to the
	 * adapter.
	 */
	private void parseRequestIdFromJsonString(String jsonString) {
		if (jsonString == null || jsonString.isEmpty()) {
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			String className = jsonObj.optString("className");
			if (className == null || className.isEmpty()) {
				return;
			}
			String str = jsonObj.getJSONObject(className).optString("requestId");
			if (str == null || str.isEmpty()) {
				return;
			}
			mRequestId = str;
			if (mListenerAdapter != null) {
				mListenerAdapter.setRequestId(mRequestId);
			} else {
				Logger.d(TAG,"parseRequestIdFromJsonString: mListenerAdapter is null.");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the handler thread for main responses. Code "0" means prepare succeeded: the
	 * response gets the context, the memory flag and the save directory and is handed to
	 * playAsync; any other code is reported through onPlayerResult.
	 */
	private void playInside(String playString) {
		try {
			JSONObject ResObj = new JSONObject(playString);
			if(ResObj.getString("code").equals("0")){
				String streamSavePath = LCOpenSDK_Utils.getStreamSaveDirectory();
				ResObj.put("context", mContext);
				ResObj.put("useMiniMemory", false);
				ResObj.put("streamSaveDirectory", streamSavePath);

				// A substring test on the whole response; when it hits, the flag is read from the
				// className object and overwrites the one in mVideoParameter, which
				// isReplayWithMts depends on.
				if(ResObj.toString().contains("isP2pUrl")) {
					mVideoParameter.setIsP2pUrl(ResObj.getJSONObject(ResObj.getString("className")).getBoolean("isP2pUrl"));
				}

				// This is the value getCurrentStreamMode later returns.
				if(mVideoParameter.getIsP2pUrl()){
					mCurPlayProtocolType = 1;
				}else{
					mCurPlayProtocolType = 2;
				}

				// Read from the top level of the response, not from the className object, and only
				// for class names containing RTSP or Http.
				if((ResObj.getString("className").contains("RTSP") || ResObj.getString("className").contains("Http")) && true == ResObj.has("isThrowP2PAuthErr")) {
					mVideoParameter.setThrowP2PAuthErr(ResObj.getBoolean("isThrowP2PAuthErr"));
				}

				Logger.d(TAG, "playParam: ");
				mPlayWin.playAsync(ResObj.toString());
			}else{
				// Both code and type come from the prepare response itself.
				onPlayerResult(ResObj.getString("code"), ResObj.getInt("type"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Brother counterpart of playInside: it also turns off large-picture adjustment, does not read
	 * isThrowP2PAuthErr, and hands the result to playBroAsync.
	 */
	private void playBroInside(String brobroString) {
		try {
			JSONObject ResObj = new JSONObject(brobroString);
			if(ResObj.getString("code").equals("0")){

				String streamSavePath = LCOpenSDK_Utils.getStreamSaveDirectory();
				ResObj.put("context", mContext);
				ResObj.put("useMiniMemory", false);
				ResObj.put("isEnableLargePicAdjustment", false);
				ResObj.put("streamSaveDirectory", streamSavePath);

				if(ResObj.toString().contains("isP2pUrl")) {
					mBroVideoParameter.setIsP2pUrl(ResObj.getJSONObject(ResObj.getString("className")).getBoolean("isP2pUrl"));
				}

				// Writes the same mCurPlayProtocolType as main plays.
				if(mBroVideoParameter.getIsP2pUrl() == true){
					mCurPlayProtocolType = 1;
				}else{
					mCurPlayProtocolType = 2;
				}

				Logger.d(TAG, "playParam: ");
				mPlayWin.playBroAsync(ResObj.toString());
			}else{
				onPlayerResult(ResObj.getString("code"), ResObj.getInt("type"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares the given JSON with its own BusinessManager and plays the response on the task
	 * thread, without the tag check the handler path applies.
	 */
	class PlayRunnable extends RunnableRest {
		final String params;

		public PlayRunnable(String params) {
			this.params = params;
		}

		@Override
		public void run(long timeStamp) {
			// Every prepare in this class builds, initializes and tears down its own
			// BusinessManager, with uninitRestApi before destroyObject.
			RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
			BusinessManager bm = new BusinessManager();
			bm.createBusiness("");
			bm.initRestApi(config);

			String rspString = bm.prepare(params);
			bm.uninitRestApi();
			bm.destroyObject();

			playInside(rspString);
		}
	}

	/**
	 * Live play for typed calls: the device is looked up, a P2P address is tried, and a relay path
	 * is the fallback.
	 */
	class PlayRealRunnable extends RunnableRest {
		final String token;
		final String deviceID;
		String encryptKey;
		final int channelID;
		final int bateMode;

		public PlayRealRunnable(String token, String deviceID, String encryptKey, int channelID, int bateMode) {
			this.token = token;
			this.deviceID = deviceID;
			this.encryptKey = encryptKey;
			this.channelID = channelID;
			this.bateMode = bateMode;
		}

		@Override
		public void run(long timeStamp) {
			String playAddress = null;
			// Fetched first because platform, encryption flag, login and device kind all come from
			// it.
			Device device = getDeviceStatus(token, deviceID);
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			//获取设备失败
			if (!mErrorCode.equals("0")) {
				onPlayerResult(mErrorCode, 99);
				return;
			}

			String loginName = device.getDevLoginName();
			String loginPassword = device.getDevLoginPassword();
			if (loginName.isEmpty() || loginPassword.isEmpty()) { // fall back to the default login
				loginName = "lorreno";
				loginPassword = "lc2014";
			}

			// Recorded so the proxy's retry checks can choose a path by platform.
			mVideoParameter.setPlatForm(device.getPlatForm());
			boolean isP2pUrl = true;
			// For isEasy4ipDevice() devices playAddress stays null and the relay fallback is
			// skipped, so the run ends in onPlayerResult(mErrorCode, 99); the proxy may then start
			// RePlayEasy4ipRunnable, which needs the flag set here.
			if(device.isEasy4ipDevice()){
				// only records whether the P2P port could be obtained; the address itself is not used here
				if(getEasy4ipP2PPlayAddress(token, deviceID, channelID, bateMode, device) != null){
					isGetp2pPortSuccess = true;
				}
			}else{
				/*
				 * 先尝试 p2p real stream
				 */
				playAddress = getP2PPlayAddress(token, deviceID, channelID, device.isEncrypt(), bateMode);

			}
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			// Relay path, e.g. channel 0, bateMode 1 on an encrypted device gives
			// "/real/0/1/encrypt". A relay address also clears isP2pUrl, so no device login goes
			// with it.
			if (playAddress == null && !device.isEasy4ipDevice()) {
				String relativePath = "/real/" + channelID + "/" + bateMode;
				playAddress = getPlayAddress(device.isEncrypt() ? relativePath + "/encrypt" : relativePath, token, deviceID);
				isP2pUrl = false;
			}
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			if (playAddress != null) {
				encryptKey = deriveEncryptKey(device, encryptKey, deviceID);
				if (encryptKey == null && device.getPlatForm() == 2) {
					return;
				}
				PlayerParam playParam;
				// The device login goes only with P2P addresses; relay addresses get an empty name
				// and password.
				if(isP2pUrl){
					playParam= new PlayerParam(token, playAddress, loginName, loginPassword, device.isEncrypt(), encryptKey, 0.0, deviceID, channelID, bateMode, false);
				} else{
					playParam = new PlayerParam(token, playAddress, "", "", device.isEncrypt(), encryptKey, 0.0, deviceID, channelID, bateMode, false);
				}
				// mContext is read when the task runs, not when it was queued.
				playParam.setContext(mContext);
				mPlayWin.play(playParam.toJsonString());
			} else {
				// Reached when both lookups return nothing or the device took the
				// isEasy4ipDevice() branch; reported with type 99.
				onPlayerResult(mErrorCode, 99);
			}
		}
	}

	/**
	 * Cloud record play: the record's address is fetched, then a domain is chosen by the address
	 * scheme.
	 */
	class PlayCloudRunnable extends RunnableRest {
		final String token;
		final String deviceID;
		final String channelID;
		String encryptKey;
		final String recordID;
		final int recordType;
		final int timeout;
		int speed = 1; //代表正常播放
		int startTime;

		public PlayCloudRunnable(String token, String deviceID, String channelID, String encryptKey, String recordID, int recordType, int startTime, int timeout) {
			this.token = token;
			this.deviceID = deviceID;
			this.channelID = channelID;
			this.encryptKey = encryptKey;
			this.recordID = recordID;
			this.recordType = recordType;
			this.timeout = timeout;
			this.startTime = startTime;
		}

		@Override
		public void run(long timeStamp) {
			Device device = getDeviceStatus(token, deviceID);
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			//获取设备失败
			if (!mErrorCode.equals("0")) {
				onPlayerResult(mErrorCode, 99);
				return;
			}

			String playAddress = getCloudPlayAddress(token, deviceID, channelID, recordID, recordType);
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			String cloudPath = "";
			if (playAddress != null) {
				// An https address takes the encrypted record domain, any other address the plain
				// one.
				if(playAddress.startsWith("https")) {
					cloudPath = getCloudRecordEncryptDomain(token);
				}else{
					cloudPath = getCloudRecordDomain(token);
				}
				// Platforms 0, 1 and 2 get a query appended, e.g.
				// "<domain>/openapi/generateDavUrlByPath?deviceId=D&channelId=0&token=T"; other
				// platforms use the bare domain.
				if (device.getPlatForm() == 0 || device.getPlatForm() == 1 || device.getPlatForm() == 2 ) {
					cloudPath += "/openapi/generateDavUrlByPath?deviceId=" + deviceID + "&channelId=" + channelID + "&token=" + token;
				}

				// channelID must be a decimal integer string; Integer.parseInt throws
				// NumberFormatException otherwise, inside the task. The encryption flag is always
				// passed as true.
				PlayerParam playParam = new PlayerParam(token, playAddress, cloudPath, true, encryptKey, startTime, timeout, 0, speed ,deviceID, Integer.parseInt(channelID), recordID, recordType);
				playParam.setContext(mContext);
				mPlayWin.play(playParam.toJsonString());
			} else {
				onPlayerResult(mErrorCode, 99);
			}
		}
	}

	/**
	 * Time-range playback: P2P first, then a relay path built from formatted local times.
	 */
	class PlayBackByTimeRunnable extends RunnableRest {
		final String token;
		final String deviceID;
		String encryptKey;
		final int channelID;
		final long startTime;
		final long endTime;
		final boolean isReverse = false;   //是否播放倒序录像
		final int speed = 1;  //设置倍速播放速度
		final int streamType = 0;  //0:主码流 1:辅码流
		final boolean isForceMts = false; //是否主动走mts播放

		public PlayBackByTimeRunnable(String token, String deviceID, String encryptKey, int channelID, long startTime, long endTime) {
			this.token = token;
			this.deviceID = deviceID;
			this.encryptKey = encryptKey;
			this.channelID = channelID;
			this.startTime = startTime;
			this.endTime = endTime;
		}

		@Override
		public void run(long timeStamp) {
			String playAddress = null;
			Device device = getDeviceStatus(token, deviceID);
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			//获取设备失败
			if (!mErrorCode.equals("0")) {
				onPlayerResult(mErrorCode, 99);
				return;
			}

			String loginName = device.getDevLoginName();
			String loginPassword = device.getDevLoginPassword();
			if (loginName.isEmpty() || loginPassword.isEmpty()) { // fall back to the default login
				loginName = "lorreno";
				loginPassword = "lc2014";
			}

			mVideoParameter.setPlatForm(device.getPlatForm());
			boolean isP2pUrl = true;
			if(device.isEasy4ipDevice()){
				// only records whether the P2P port could be obtained; the address itself is not used here
				if(getEasy4ipP2PPlayAddress(token, deviceID, channelID, startTime, endTime, device) != null){
					isGetp2pPortSuccess = true;
				}
			}else{
				playAddress = getP2PPlayAddress(token, deviceID, channelID, device.isEncrypt(), startTime, endTime);

			}
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}

			if (playAddress == null && !device.isEasy4ipDevice()) {
				// Formats with the JVM's default time zone; startTime and endTime are epoch
				// milliseconds here, whereas RePlayLorrenoRunnable writes whole seconds into its
				// path.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
				String startDate = formatter.format(new Date(startTime));
				String endDate = formatter.format(new Date(endTime));

				// Gives "/playback/<channel>/<start>-<end>", with "/encrypt" added for encrypted
				// devices.
				String relativePath = "/playback/" + channelID + "/" + startDate + "-" + endDate;

				playAddress = getPlayAddress(device.isEncrypt() ? relativePath + "/encrypt" : relativePath, token, deviceID);
				isP2pUrl = false;
			}
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			if (playAddress != null) {
				encryptKey = deriveEncryptKey(device, encryptKey, deviceID);
				if (encryptKey == null && device.getPlatForm() == 2) {
					return;
				}

				PlayerParam playParam;
				if(isP2pUrl){
					// Same login rule as live play; reverse off, speed 1, main stream, MTS not
					// forced, and an empty file id.
					playParam= new PlayerParam(token, playAddress, loginName, loginPassword, device.isEncrypt(), encryptKey, 0.0, isReverse, speed, deviceID, channelID, streamType, isForceMts ,startTime, endTime, "");
				} else {
					playParam = new PlayerParam(token, playAddress, "", "", device.isEncrypt(), encryptKey, 0.0, isReverse, speed, deviceID, channelID, streamType, isForceMts, startTime, endTime, "");
				}
				playParam.setContext(mContext);
				mPlayWin.play(playParam.toJsonString());
			} else {
				onPlayerResult(mErrorCode, 99);
			}
		}
	}

	/**
	 * File playback; unlike the live and time-range tasks, it has no isEasy4ipDevice() branch.
	 */
	class PlayBackByFileRunnable extends RunnableRest {
		final String token;
		final String deviceID;
		String encryptKey;
		final String fileId;
		double startTime;

		public PlayBackByFileRunnable(String token, String deviceID, String encryptKey, String fileId, double startTime) {
			this.token = token;
			this.deviceID = deviceID;
			this.encryptKey = encryptKey;
			this.fileId = fileId;
			this.startTime = startTime;
		}

		@Override
		public void run(long timeStamp) {
			String playAddress = null;
			Device device = getDeviceStatus(token, deviceID);
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			//获取设备失败
			if (!mErrorCode.equals("0")) {
				onPlayerResult(mErrorCode, 99);
				return;
			}

			String loginName = device.getDevLoginName();
			String loginPassword = device.getDevLoginPassword();
			if (loginName.isEmpty() || loginPassword.isEmpty()) { // fall back to the default login
				loginName = "lorreno";
				loginPassword = "lc2014";
			}

			mVideoParameter.setPlatForm(device.getPlatForm());

			// Starts false and turns true only when a P2P address comes back, the reverse of the
			// live and time-range tasks.
			boolean isP2pUrl = false;
			playAddress = getP2PPlayAddress(token, deviceID, device.isEncrypt(), fileId);
			if(playAddress != null){
				isP2pUrl = true;
			}
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}

			if (playAddress == null) {
				// e.g. fileId "F1" on an encrypted device gives "/playback/F1/encrypt".
				String relativePath = "/playback/" + fileId;
				if (device.isEncrypt()) {
					relativePath += "/encrypt";
				}
				playAddress = getPlayAddress(relativePath, token, deviceID);
			}
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			if (playAddress != null) {
				encryptKey = deriveEncryptKey(device, encryptKey, deviceID);
				if (encryptKey == null && device.getPlatForm() == 2) {
					return;
				}

				PlayerParam playParam;
				if(isP2pUrl){
					// Channel, stream and both times are zero; the file id names the record.
					playParam = new PlayerParam(token, playAddress, loginName, loginPassword, device.isEncrypt(), encryptKey, 0.0, false,1, deviceID, 0, 0 ,false, 0L, 0L,fileId);
				} else {
					playParam = new PlayerParam(token, playAddress,"","", device.isEncrypt(), encryptKey, 0.0, false,1, deviceID, 0, 0 ,false, 0L, 0L,fileId);
				}
				playParam.setContext(mContext);
				mPlayWin.play(playParam.toJsonString());
			} else {
				onPlayerResult(mErrorCode, 99);
			}
		}
	}

	/**
	 * Picks time-range or file playback by device kind and queues that task on the same queue key;
	 * the queued task fetches the device status again.
	 */
	class PlayBackRunnable extends RunnableRest {
		final String token;
		final String deviceId;
		String encryptKey;
		final String fileId;
		final int channelId;
		final long startTime;
		final long endTime;
		final int offsetTime;

		public PlayBackRunnable(String token, String deviceId, int channelId, String encryptKey, String fileId, long startTime, long endTime, int offsetTime ) {
			this.token = token;
			this.deviceId = deviceId;
			this.encryptKey = encryptKey;
			this.fileId = fileId;
			this.channelId = channelId;
			this.startTime = startTime;
			this.endTime = endTime;
			this.offsetTime = offsetTime;
		}

		@Override
		public void run(long timeStamp) {
			Device device = getDeviceStatus(token, deviceId);
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			//获取设备失败
			if (!mErrorCode.equals("0")) {
				onPlayerResult(mErrorCode, 99);
				return;
			}
			mVideoParameter.setPlatForm(device.getPlatForm());
			if (device.isEasy4ipDevice()) { // Easy4ip devices play back by time range
				// The play type stored here is what RePlayEasy4ipRunnable and
				// RePlayLorrenoRunnable branch on.
				mVideoParameter.setPlayType(3);
				PlayBackByTimeRunnable playReq = new PlayBackByTimeRunnable(token, deviceId, encryptKey, channelId, startTime, endTime);
				RunnableRest.addTask(playReq, mPlayWin.getHandle() + "PlayWindow", 1, 0);
			}else{
				mVideoParameter.setPlayType(2);
				// offsetTime, an int, becomes the file task's double startTime.
				PlayBackByFileRunnable playReq = new PlayBackByFileRunnable(token, deviceId, encryptKey, fileId, offsetTime);
				RunnableRest.addTask(playReq, mPlayWin.getHandle() + "PlayWindow", 1, 0);
			}
		}
	}


	/**
	 * Re-prepares the last JSON request with isForceMts set under rtspExtInfo or httpExtInfo, then
	 * posts the result with the main tag it was queued under. A stop issued meanwhile makes the
	 * handler drop it.
	 */
	class RePlayWithMtsRunnable extends RunnableRest {
		/**
		 * Captured at construction; in the proxy that follows stopPlay's increment, so the tag is
		 * the new one and passes the handler check.
		 */
		final int tag = mPlayReqTag;

		@Override
		public void run(long timeStamp) {
			Logger.d(TAG, "RePlayWithMtsRunnable...");
			if (mVideoParameter == null) {
				Logger.e(TAG, "RePlayWithMtsRunnable failed:[The videoParameter is null]");
				onPlayerResult("4", 99);
				return;
			}

			RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
			BusinessManager bm = new BusinessManager();
			bm.createBusiness("");
			bm.initRestApi(config);

			String jsonString = mVideoParameter.getJsonString(); // json format
			String rspString = "";

			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String className = jsonObj.getString("className");
				String extendKey = "";
				// For any other class name extendKey stays empty, the lookup below throws,
				// rspString stays empty, and the posted empty response fails to parse in
				// playInside.
				if (className.equals("RTSPRTCamera") || className.equals("RTSPPBCamera")) {
					extendKey = "rtspExtInfo";
				} else if (className.equals("HttpRTCamera") || className.equals("HttpPBCamera")) {
					extendKey = "httpExtInfo";
				}
				// force the retry to go through MTS
				jsonObj.getJSONObject(className).getJSONObject(extendKey).put("isForceMts", true);
				rspString = bm.prepare(jsonObj.toString());
				bm.uninitRestApi();
				bm.destroyObject();
			} catch (JSONException e) {
				// Teardown is repeated here so the BusinessManager is released on a parse failure
				// as well.
				bm.uninitRestApi();
				bm.destroyObject();
				e.printStackTrace();
			}

			// Posted even when empty, through the same handler and tag check as a first attempt.
			Message msg = new Message();
			msg.obj = rspString;
			msg.what = PLAYER_TYPE_PLAYER;
			msg.arg1 = tag;
			mBusinessHandler.sendMessage(msg);

		}
	}

	public void disableFishEye(){
		Logger.i(TAG, "disableFishEye...");
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return;
		}
		mPlayWin.disableFishEye();
	}

	public void doEZoomBegin(){
		if (mPlayWin != null) {
			mPlayWin.onEZoomBegin();
		} else {
			Logger.e(TAG, "PlayWindow is null");
		}
	}

	public void doEZoomEnd(){
		if (mPlayWin != null) {
			mPlayWin.onEZoomEnd();
		} else {
			Logger.e(TAG, "PlayWindow is null");
		}
	}

	public void doEZooming(float distance){
		if (mPlayWin != null) {
			mPlayWin.onEZooming(distance);
		} else {
			Logger.e(TAG, "PlayWindow is null");
		}
	}

	/**
	 * Zoom step: if scale × delta would be at most 1 the view resets. Example: scale 1.2, delta
	 * 0.8 gives 0.96, so setIdentity; delta 1.5 gives 1.8, so it zooms and ends the translation.
	 */
	public void doScale(float deltaDistance){
		float scale = mPlayWin.getScale();
		float distance = deltaDistance;
		if (scale * distance <= 1) {
			mPlayWin.setIdentity();
		} else {
			mPlayWin.onEZooming(distance);
			mPlayWin.onTranslateEnd();
		}
	}

	/**
	 * Turns successive absolute touch points into clamped pan steps. A gap of more than 300 ms
	 * since the last sample starts a new drag: the point is stored and nothing moves.
	 */
	public void doTranslate(float dx, float dy){
		long now = System.currentTimeMillis();
		if (now > mCurrentTime + 300){
			preX = dx;
			preY = dy;
			mCurrentTime = now;
			return;
		}

		float currentTranslateX = preX;
		float currentTranslateY = preY;
		float preTranslateX = dx;
		float preTranslateY = dy;

		// Deltas become fractions of half the view, 2 × pixels / size, and Y is negated so a
		// downward finger move gives a negative rate. Example: 100 px right on a 1000 px wide view
		// gives 0.2.
		float moveRateX = 2 * (preTranslateX - currentTranslateX) / mPlayWin.getWidth();
		float moveRateY = - 2 * (preTranslateY - currentTranslateY) / mPlayWin.getHeight();
		float scale = mPlayWin.getScale();
		float oxLocation = mPlayWin.getTranslateX();
		float oyLocation = mPlayWin.getTranslateY();
		// The translation may range over ±(scale − 1); at scale 1 no pan is possible.
		float maxMoveRateX = scale - 1;
		float maxMoveRateY = scale - 1;
		float minMoveRateX = 1 - scale;
		float minMoveRateY = 1 - scale;
		float targetX = oxLocation + moveRateX;
		// Clamps the step so the target lands on the bound. Example: scale 2, translateX 0.8, step
		// 0.5 gives target 1.3 > 1, so the step becomes 1 − 0.8 = 0.2.
		if (Math.abs(targetX) > maxMoveRateX){
			if (targetX > 0) {
				moveRateX = maxMoveRateX - oxLocation;
			} else {
				moveRateX = minMoveRateX - oxLocation;
			}
		}

		float targetY = oyLocation + moveRateY;
		if (Math.abs(targetY) > maxMoveRateY){
			if (targetY > 0) {
				moveRateY = maxMoveRateY - oyLocation;
			} else {
				moveRateY = minMoveRateY - oyLocation;
			}
		}

		mPlayWin.onTranslating(moveRateX, moveRateY);

		// Stored after moving, so the next sample measures from this point.
		preX = dx;
		preY = dy;
		mCurrentTime = now;
	}

	public boolean doTranslateBegin(){
		if (mPlayWin != null) {
			return mPlayWin.onTranslateBegin();
		} else {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
	}

	public boolean doTranslateEnd(){
		if (mPlayWin != null) {
			return mPlayWin.onTranslateEnd();
		} else {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
	}

	public void doTranslating(float translateX, float translateY){
		if (mPlayWin != null) {
			mPlayWin.onTranslating(translateX, translateY);
		} else {
			Logger.e(TAG, "PlayWindow is null");
		}
	}

	public void doingFishEye(float x, float y){
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return;
		}
		mPlayWin.doingFishEye(x, y);
	}

	public boolean enableFishEye(){
		Logger.i(TAG, "enableFishEye...");
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
		return mPlayWin.enableFishEye();
	}

	public boolean endFisEye(){
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
		return mPlayWin.endFisEye();
	}

	public boolean fishEyeCheckPointPosition(int posX, int posY, int showMode){
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
		return mPlayWin.fishEyeCheckPointPosition(posX, posY, showMode);
	}

	public boolean fishEyeDragPic(int x1, int y1, int x2, int y2, int[][] rect){
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
		return mPlayWin.fishEyeDragPic(x1, y1, x2, y2, rect);
	}

	public boolean fishEyeExtend(int x, int y, int nSafelyRadius, int[][] rect){
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
		return mPlayWin.fishEyeExtend(x, y, nSafelyRadius, rect);
	}

	public boolean fishEyeGetOptInfo(int x, int y, int nSafelyRadius, int nMaxRadius, int[][] optInfo, int[][] value){
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
		return mPlayWin.fishEyeGetOptInfo(x, y, nSafelyRadius, nMaxRadius, optInfo, value);
	}

	public boolean fishEyeMove(int x, int y, int nSafelyRadius, int[][] rect){
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
		return mPlayWin.fishEyeMove(x, y, nSafelyRadius, rect);
	}

	public boolean fishEyeRotate(int x, int y, int[][] rect){
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
		return mPlayWin.fishEyeRotate(x, y, rect);
	}

	public boolean fishEyeSetOptInfo(int modeID, int optID){
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
		return mPlayWin.fishEyeSetOptInfo(modeID, optID);
	}

	public int getAudioChannelNum(){
		Logger.d(TAG, "getAudioChannelNum");
		return mPlayWin.getAudioChannelNum();
	}

	/**
	 * 0 before any play, 1 after a P2P URL, 2 after any other; the latest main or brother response
	 * decides.
	 */
	public int getCurrentStreamMode() {

		return mCurPlayProtocolType;
	}
	
	/**
	 * Set by playBrotherWithJsonString and stopBrotherPlay only.
	 */
	public String getCustomBroContext() {
		return mBroContext;
	}

	/**
	 * Changes on every play start and on every stop except stopBrotherPlay.
	 */
	public String getCustomContext() {
		return mContext;
	}

	public int getIndex(){
		return mIndex;
	}

	public boolean getPlayAndLoginHandle(long[] lPlay, long[] lLogin){
		Logger.d(TAG, "getPlayAndLoginHandle.");
		return mPlayWin.getPlayAndLoginHandle(lPlay, lLogin);
	}

	/**
	 * -1 signals that no window exists, not a speed.
	 */
	public float getPlaySpeed(){
		Logger.i(TAG, "getPlaySpeed...");
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return -1;
		}
		return mPlayWin.getPlaySpeed();
	}

	/**
	 * -1 signals that no window exists.
	 */
	public int getPlayerStatus(){
		if (mPlayWin != null) {
			return mPlayWin.getPlayerStatus();
		} else {
			Logger.e(TAG, "PlayWindow is null");
			return -1;
		}
	}

	public float getScale(){
		return mPlayWin.getScale();
	}

	public float getTranslatePercentX(){
		return 0;
	}
	public float getTranslatePercentY(){
		return 0;
	}

	public float getTranslateX(){
		if (mPlayWin != null) {
			return mPlayWin.getTranslateX();
		} else {
			Logger.e(TAG, "PlayWindow is null");
			return -1;
		}
	}

	public float getTranslateY(){
		if (mPlayWin != null) {
			return mPlayWin.getTranslateY();
		} else {
			Logger.e(TAG, "PlayWindow is null");
			return -1;
		}
	}

	public LCOpenSDK_EventListener getWindowListener(){
		return mEventListener;
	}

	public View getWindowView(){
		return mPlayWin.getSurfaceView();
	}
	public void hidePlayRander(){
		if (mPlayWin != null) {
			mPlayWin.hidePlayRander();
		} else {
			Logger.e(TAG, "PlayWindow is null");
		}
	}

	/**
	 * Builds a SurfaceView filling its parent, wraps it in a PlayWindow, adds it to the parent and
	 * installs a new adapter with the index. setWindowListener, setIndex and the play methods use
	 * mPlayWin or mListenerAdapter unchecked, so this must come first.
	 */
	public void initPlayWindow(Context context, ViewGroup parent, int index){
		Logger.i(TAG, "initPlayWindow...");
		SurfaceView newSurfaceView = new SurfaceView(context);
		newSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

		mIndex = index;
		mPlayWin = new PlayWindow(newSurfaceView);

		// Changing the view hierarchy is an Android UI-thread operation, so this method must be
		// called on the main thread.
		parent.addView(newSurfaceView);

		mListenerAdapter = new PlayerListenerAdapter(this);
		mListenerAdapter.setIndex(mIndex);
		mPlayWin.setListener(mListenerAdapter);
	}

	public boolean isFishEyeStream(){
		Logger.d(TAG, "isFishEyeStream");
		return mPlayWin.isFishEyeStream();
	}

	public boolean isOptHandleOK(String handleKey){
		Logger.d(TAG, "isOptHandleOK handleKey:");
		return mPlayWin.isOptHandleOK(handleKey);
	}

	public boolean isRecording(){
		if (mPlayWin != null) {
			return mPlayWin.isRecording();
		} else {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
	}

	public boolean isStreamPlayed(){
		if (mPlayWin != null) {
			return mPlayWin.isStreamPlayed();
		} else {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
	}

	public void isUseReportSvr(boolean bUse) {

	}

	/**
	 * The GestureListener gets the listener current at this call; a later setWindowListener does
	 * not reach it.
	 */
	public void openTouchListener(){
		Logger.i(TAG, "openTouchListener...");
		mPlayWin.setOnTouchListener(new GestureListener(mEventListener,this));
	}

	public void pause(){
		Logger.i(TAG, "pause...");
		mPlayWin.pause();
	}

	public void pauseAsync(){
		Logger.i(TAG, "pauseAsync...");
		mPlayWin.pauseAsync();
	}

	public int playAudio(){
		Logger.i(TAG, "playAudio...");
		return mPlayWin.playAudio();
	}

	/**
	 * Starts a second stream in this window from a JSON request and returns 0 at once; the outcome
	 * arrives through the handler and listener. Decrementing the tag makes earlier brother
	 * responses drop, and mIsOpensdk false also switches the main retry rules to the JSON ones.
	 */
	public int playBrotherWithJsonString(final int index, final String jsonInfo){
		Logger.d(TAG, "playBrotherWithJsonString: "+getSafeJsonString(jsonInfo));
		mIsOpensdk = false;
		mPlayBroReqTag--;
		final int tempBroTag = mPlayBroReqTag;
		mPlayWin.preparePlay();

		new Thread(new Runnable(){
			@Override
			public void run() {
				mBroVideoParameter = null;
				mBroVideoParameter = new VideoPlayParameter().setJsonString(jsonInfo);
				mBroContext = generateBroContext();
				mListenerAdapter.setBaseIndex(index);

				RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
				BusinessManager bm = new BusinessManager();
				bm.createBusiness("");
				bm.initRestApi(config);

				String rspString = bm.prepare(jsonInfo);
				bm.uninitRestApi();
				bm.destroyObject();

				Message msg = new Message();
				msg.what = PLAYER_TYPE_BROPLAYER;
				msg.arg1 = tempBroTag;
				msg.obj = rspString;

				mBusinessHandler.sendMessage(msg);
			}
		}).start();

		return 0;
	}

	/**
	 * These overloads fill defaults: record type ALARM_RECORD, timeout 86400, and, in the next
	 * overload, the device id as encryption key.
	 */
	public void playCloud(String token, String deviceCameraId, String channelID, String recordID, int startTime) {
		playCloud(token, deviceCameraId, channelID, recordID, ALARM_RECORD, startTime, 86400);
	}

	public void playCloud(String token, String deviceCameraId, String channelID, String recordID, int startTime, int timeOut) {
		playCloud(token, deviceCameraId, channelID, recordID, ALARM_RECORD, startTime, timeOut);
	}

	public void playCloud(String token, String deviceCameraId, String channelID, String recordID, int recordType, int startTime, int timeOut) {
		// The device id stands in for the encryption key when the caller gives none.
		playCloud(token, deviceCameraId, channelID, deviceCameraId, recordID, recordType, startTime, timeOut);
	}

	public void playCloud(String token, String deviceCameraId, String channelID, String encryptKey, String recordID, int recordType, int startTime,int timeOut){
		Logger.d(TAG, "playCloud "
				+ " deviceID:" + deviceCameraId
				+ ", channelID:" + channelID
				+ ", recordID:" + recordID
				+ ", recordType:" + recordType
				+ ", startTime:" + startTime);
		mIsOpensdk = true;

		mContext = generateContext();
		mPlayWin.showPlayRander();

		PlayCloudRunnable playCloudReq = new PlayCloudRunnable(token, deviceCameraId, channelID, encryptKey, recordID, recordType, startTime, timeOut);
		// The queue key is the window handle plus "PlayWindow", shared by every play, retry and
		// stop task of this window.
		RunnableRest.addTask(playCloudReq, mPlayWin.getHandle() + "PlayWindow", 1, 0);
	}

	public void playContinuousFrame(){

		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return;
		}
		mPlayWin.playContinuousFrame();
	}

	public void playNextFrame(){
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return;
		}
		mPlayWin.playNextFrame();
	}

	/**
	 * The play type is left unset here; PlayBackRunnable sets 2 or 3 once it knows the device
	 * kind.
	 */
	public void playRtspPlayback(String token, String deviceID, int channelID, String encryptKey, String fileId, long startTime, long endTime, int offsetTime){
		Logger.d(TAG, "playRtspPlayback "
				+ " deviceID:" + deviceID
				+ ", channelID:" + channelID
				+ ", fileId:" + fileId
				+ ", startTime:" + startTime
				+ ", endTime:" + endTime
				+ ", offsetTime:" + offsetTime);
		mIsOpensdk = true;

		mVideoParameter = null;
		mVideoParameter = new VideoPlayParameter()
				.setToken(token)
				.setDeviceID(deviceID)
				.setEncryptKey(encryptKey)
				.setChannelID(channelID)
				.setFileId(fileId)
				.setStartTime(startTime)
				.setEndTime(endTime)
				.setOffsetTime(offsetTime);

		mContext = generateContext();
		mPlayWin.showPlayRander();

		PlayBackRunnable playReq = new PlayBackRunnable(token, deviceID, channelID, encryptKey, fileId, startTime, endTime, offsetTime);
		RunnableRest.addTask(playReq, mPlayWin.getHandle() + "PlayWindow", 1, 0);
	}

	public void playRtspPlaybackByFileName(String token, String deviceID, String fileId, double startTime){
		// The device id is used as the encryption key.
		playRtspPlaybackByFileName(token, deviceID, deviceID, fileId, startTime);
	}

	public void playRtspPlaybackByFileName(String token, String deviceID, String encryptKey, String fileId,double startTime){
		Logger.d(TAG, "playRtspPlaybackByFileName"
				+ " deviceID:" + deviceID
				+ ", fileId:" + fileId
				+ ", startTime:" + startTime);
		mIsOpensdk = true;

		mVideoParameter = null;
		// The parameter stores startTime cast to long, e.g. 12.7 becomes 12, while the task
		// receives the double.
		mVideoParameter = new VideoPlayParameter()
				.setPlayType(2)
				.setToken(token)
				.setDeviceID(deviceID)
				.setFileId(fileId)
				.setStartTime((long)startTime)
				.setEncryptKey(encryptKey);


		mContext = generateContext();
		mPlayWin.showPlayRander();

		PlayBackByFileRunnable playBackByFileRunnable = new PlayBackByFileRunnable(token, deviceID, encryptKey, fileId, startTime);
		RunnableRest.addTask(playBackByFileRunnable, mPlayWin.getHandle() + "PlayWindow", 1, 0);
	}

	public void playRtspPlaybackByUtcTime(String token, String deviceID, int channelID, long startTime, long endTime){
			playRtspPlaybackByUtcTime(token, deviceID, deviceID, channelID, startTime, endTime);
	}

	public void playRtspPlaybackByUtcTime(String token, String deviceID, String encryptKey, int channelID, long startTime, long endTime){
		Logger.d(TAG, "playRtspPlaybackByUtcTime"
				+ " deviceID:" + deviceID
				+ ", channelID:" + channelID
				+ ", startTime:" + startTime
				+ ", endTime:" + endTime);
		mIsOpensdk = true;

		mVideoParameter = null;
		// Play type 3 tells the retry runnables to rebuild a time-range request from the start and
		// end times.
		mVideoParameter = new VideoPlayParameter()
				.setPlayType(3)
				.setToken(token)
				.setDeviceID(deviceID)
				.setEncryptKey(encryptKey)
				.setChannelID(channelID)
				.setStartTime(startTime)
				.setEndTime(endTime);

		mContext = generateContext();
		mPlayWin.showPlayRander();

		PlayBackByTimeRunnable playBackRealRunnable = new PlayBackByTimeRunnable(token, deviceID, encryptKey, channelID, startTime, endTime);
		RunnableRest.addTask(playBackRealRunnable, mPlayWin.getHandle() + "PlayWindow", 1, 0);
	}

	public void playRtspReal(String token, String deviceID, int channelID, int bateMode){
		playRtspReal(token, deviceID, deviceID, channelID, bateMode);
	}

	public void playRtspReal(String token, String deviceID, String encryptKey, int channelID, int bateMode){
		Logger.d(TAG, "playRtspReal"
				+ " deviceID:" + deviceID
				+ ", channelID:" + channelID
				+ ", bateMode:" + bateMode);
		mIsOpensdk = true;

		mVideoParameter = null;
		// Play type 1 tells the retry runnables to rebuild a live request from channel and
		// bateMode.
		mVideoParameter = new VideoPlayParameter()
				.setPlayType(1)
				.setToken(token)
				.setDeviceID(deviceID)
				.setEncryptKey(encryptKey)
				.setChannelID(channelID)
				.setBateMode(bateMode);

		mContext = generateContext();
		mPlayWin.showPlayRander();

		PlayRealRunnable playRealReq = new PlayRealRunnable(token, deviceID, encryptKey, channelID, bateMode);
		RunnableRest.addTask(playRealReq, mPlayWin.getHandle() + "PlayWindow", 1, 0);
	}

	/**
	 * JSON play; returns 0 at once. The request id is parsed before the start event so the event
	 * carries it, and the tag is bumped before the worker starts so a stop or newer play can
	 * supersede it.
	 */
	public int playWithJsonString(final String jsonInfo){
		parseRequestIdFromJsonString(jsonInfo);
		logHelperForPlayStart();
		Logger.d(TAG, "playWithJsonString: "+getSafeJsonString(jsonInfo));
		mIsOpensdk = false;

		// A new generation; responses posted under older tags no longer match.
		mPlayReqTag++;

		final int tempTag = mPlayReqTag;

		// Both run on the caller's thread before the worker thread exists.
		mPlayWin.preparePlay();
		mPlayWin.showPlayRander();

		new Thread(new Runnable(){
			@Override
			public void run() {
				// A stopPlay or another playWithJsonString between the start and this check
				// changes mPlayReqTag, so the request is abandoned before any network work.
				if(tempTag != mPlayReqTag){
					Logger.d(TAG, "playWithJsonString: The mission was canceled before it even started, so, WTF!");
					return;
				}

				// Replaced only after the check, so a cancelled request leaves the previous
				// parameter in place.
				mVideoParameter = null;
				mVideoParameter = new VideoPlayParameter().setJsonString(jsonInfo);
				mContext = generateContext();

				RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
				BusinessManager bm = new BusinessManager();
				bm.createBusiness("");
				bm.initRestApi(config);

				String rspString = bm.prepare(jsonInfo);
				bm.uninitRestApi();
				bm.destroyObject();

				// Progress events in the response go out before the response itself is posted.
				logHelperForP2POrMts(rspString);
				Message msg = new Message();
				msg.what = PLAYER_TYPE_PLAYER;
				msg.arg1 = tempTag;
				msg.obj = rspString;

				mBusinessHandler.sendMessage(msg);
			}
		}).start();

		return 0;
	}

	public void resume(){
		Logger.i(TAG, "resume...");
		mPlayWin.resume();
	}

	public void resumeAsync(){
		Logger.i(TAG, "resumeAsync...");
		mPlayWin.resumeAsync();
	}

	public void seek(long seekScends){
		Logger.d(TAG, "seek seekScends:" + seekScends);
		mPlayWin.seek(seekScends);
	}

	public void seekAsync(long seekScends){
		Logger.d(TAG, "seekAsync seekScends:" + seekScends);
		mPlayWin.seekAsync(seekScends);
	}

	public void setDecodeEngine(int engine){
		Logger.i(TAG, "setDecodeEngine engineType:" + engine);
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return;
		}
		mPlayWin.setDecodeEngine(engine);
	}

	public void setIdentity() {
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return;
		}
		mPlayWin.setIdentity();
	}

	public void setIndex(int index){
		mIndex = index;
		mListenerAdapter.setIndex(index);
	}

	public void setKey(String key){
		Logger.i(TAG, "setKey...");
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return;
		}
		mPlayWin.setKey(key);
	}

	public void setMaxScale(float maxScale){

	}

	/**
	 * Zero and negative values are rejected before the window is checked.
	 */
	public void setNetworkParameter(int seconds){
		Logger.i(TAG, "setNetworkParameter waitSeconds:" + seconds);
		if (seconds <= 0) {
			Logger.e(TAG, "waitSeconds cann't be negative,please check!");
			return;
		}
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return;
		}
		mPlayWin.setNetworkParameter(seconds);
	}

	public void setPlaySDKLog(int logLevel) {
		Logger.d(TAG, "setPlaySDKLog level:" + logLevel);
		mPlayWin.setPlaySDKLog(logLevel);
	}

	public void setPlaySpeed(float speed){
		Logger.d(TAG, "setPlaySpeed speed:" + speed);
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return;
		}
		mPlayWin.setPlaySpeed(speed);
	}

	public int setRealPlayPolicy(int m_nMode, int m_fluency, int m_Delay){
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return -1;
		}
		return mPlayWin.setRealPlayPolicy(m_nMode, m_fluency, m_Delay);
	}

	public boolean setSEnhanceMode(int mode){
		Logger.i(TAG, "setSEnhanceMode mode" + mode);
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
		return mPlayWin.setSEnhanceMode(mode);
	}

	public void setStreamCallback(int type) {
		Logger.d(TAG, "setStreamCallback: " + type);
		mPlayWin.setStreamCallback(type);
	}

	/**
	 * Applies the color, then shows the render surface.
	 */
	public void setSurfaceBGColor(int r, int g, int b, int a){
		if (mPlayWin != null) {
			mPlayWin.setCleanScreenColor(r, g, b, a);
			mPlayWin.showPlayRander();
		} else {
			Logger.e(TAG, "PlayWindow is null");
		}
	}

	public boolean setViewProportion(int m_lastWidth, int m_lastHeight){
		Logger.d(TAG, "setViewProportion width:" + m_lastWidth + "height:" + m_lastHeight);
		return mPlayWin.setViewProportion(m_lastWidth, m_lastHeight);
	}

	/**
	 * Null clears the adapter's listener directly; any other listener is wrapped in a dynamic
	 * proxy. The proxy implements the interfaces declared by the listener class's superclass, so
	 * the cast holds only when those include IPlayerListener. Requires initPlayWindow.
	 */
	public void setWindowListener(LCOpenSDK_EventListener listener){
		mEventListener = listener;
		if (mEventListener == null) {
			mListenerAdapter.setEventListener(mEventListener);
			return;
		}

		// intercept player callbacks so failed streams can be retried before reaching the listener
		IPlayerListener proxyListener = (IPlayerListener)Proxy.newProxyInstance(mEventListener.getClass().getClassLoader(), mEventListener.getClass().getSuperclass().getInterfaces(),
				new InvocationHandler(){
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Arguments are (index, code, type), the order the retry runnables use in
						// their direct onPlayerResult calls.
						if (method.getName().equals("onPlayerResult") ) {
							WeakReference<PlayWindow> mPlayWinWeak = new WeakReference<PlayWindow>(mPlayWin);
							// REST-driven plays retry either over the Lorreno relay address or
							// over Easy4ip netsdk, depending on platform. JSON-driven plays retry
							// only by forcing MTS.
							if (mIsOpensdk) {
								// Relay retry for platforms 2 to 4, once per parameter object; a
								// failure after that retry reaches the netsdk check, which rejects
								// those platforms, so it goes on to the listener.
								if (mVideoParameter != mLorrenoRetriedParameter && isReplayWithLorreno(args[1], args[2])) {
									mLorrenoRetriedParameter = mVideoParameter;
									// Stops the current stream and regenerates mContext before the
									// retry is queued, so the retry plays under the new context.
									LCOpenSDK_PlayWindow.this.stopRtspReal();
									mPlayWinWeak.get().showPlayRander();
									RePlayLorrenoRunnable replay = new RePlayLorrenoRunnable();
									RunnableRest.addTask(replay, mPlayWinWeak.get().getHandle() + "PlayWindow", 1, 0);
									// Returning null keeps this failure from the listener; the
									// retry reports its own outcome.
									return null;
								} else if (isReplayWithEasy4ip(args[1])) {
									LCOpenSDK_PlayWindow.this.stopRtspReal();
									mPlayWinWeak.get().showPlayRander();
									RePlayEasy4ipRunnable replay = new RePlayEasy4ipRunnable();
									RunnableRest.addTask(replay, mPlayWinWeak.get().getHandle() + "PlayWindow", 1, 0);
									return null;
								}
							} else {
								Logger.d(TAG, "onPlayerResult code: " + args[1] + ", type:" + args[2]);
								if (isReplayWithMts(args[1], args[2])) {
									// stopPlay bumps mPlayReqTag first, so the failed response
									// path is dropped and RePlayWithMtsRunnable, created next,
									// captures the new tag.
									LCOpenSDK_PlayWindow.this.stopPlay();
									mPlayWinWeak.get().showPlayRander();
									RePlayWithMtsRunnable replayMts = new RePlayWithMtsRunnable();
									RunnableRest.addTask(replayMts, mPlayWinWeak.get().getHandle()+"PlayWindow", 1, 0);
									return null;
								} else if(((Integer) args[2]).intValue() == 3) {
									logHelperForNetSDKFailed(args[1].toString());
								}

							}
						}
						// Only JSON plays emit the play-begin event; the call still goes on to the
						// listener below.
						if (method.getName().equals("onPlayBegan")) {
							if (!mIsOpensdk) {
								logHelperForPlayBegin();
							}
						}
						// Every call not consumed above reaches the current mEventListener by
						// reflection with the same arguments.
						return mEventListener != null ? method.invoke(mEventListener, args) : null;
					}
				});
		// From here the adapter calls the proxy instead of the listener itself.
		mListenerAdapter.setEventListener(proxyListener);
	}

	public void setWindowSize(int width, int height){
		Logger.d(TAG, "setWindowSize width:" + width + "height:" + height);
		mPlayWin.setWindowSize(width, height);
	}

	public void showPlayRander(){
		if (mPlayWin != null) {
			mPlayWin.showPlayRander();
		} else {
			Logger.e(TAG, "PlayWindow is null");
		}
	}

	public int snapShot(String path){
		Logger.i(TAG, "snapPic...");
		return mPlayWin.snapPic(path);
	}

	public boolean startFishEye(float nXPos, float nYPos){
		Logger.i(TAG, "startFishEye...");
		if (mPlayWin == null) {
			Logger.e(TAG, "PlayWindow is null");
			return false;
		}
		return mPlayWin.startFishEye(nXPos, nYPos);
	}

	public int startRecord(String param, int pExceptionCb, long filetime){
		Logger.d(TAG, "startRecord filePath:" + param 
				+ ", recordType:" + pExceptionCb
				+ ", spaceRemain:" + filetime);
		return mPlayWin.startRecord(param, pExceptionCb, filetime);
	}

	public int startRecordVideoOnly(String FilePath,int type , long time){
		Logger.d(TAG, "startRecordVideoOnly filePath:" + FilePath 
				+ ", recordType:" + type
				+ ", spaceRemain:" + time);
		return mPlayWin.startRecordVideoOnly(FilePath,type,time);
	}

	public int stopAudio(){
		Logger.i(TAG, "stopAudio...");
		return mPlayWin.stopAudio();
	}

	/**
	 * Invalidates pending brother results. It assigns a new brother context to mBroContext and
	 * leaves mContext alone.
	 */
	public void stopBrotherPlay(){
		Logger.i(TAG, "stopBroPlay...");

		mPlayBroReqTag--;

		mBroContext = generateBroContext();

		if (loginObserver != null) {
			LoginListener.getInstance().unSubscribe(loginObserver);
			loginObserver = null;
		}

		mPlayWin.stopBroAsync();
	}

	/**
	 * Only regenerates the context and queues the stop; the request tag and loginObserver are left
	 * as they are.
	 */
	public void stopCloud(){
		Logger.i(TAG, "stopCloud...");
		mContext = generateContext();
		RunnableRest.addTask(new RunnableRest(){
			@Override
			public void run(long timeStamp) {
				mPlayWin.stop();
			}
		}, mPlayWin.getHandle() + "PlayWindow", 2, 0);
		mPlayWin.hidePlayRander();
	}

	/**
	 * Starts with the stop event while mRequestId still names this play, bumps the tag so pending
	 * JSON responses drop, regenerates the context, drops the disconnect observer, stops
	 * asynchronously and hides the render surface.
	 */
	public void stopPlay(){
		logHelperForPlayStop();
		Logger.i(TAG, "stopPlay...");
		mPlayReqTag++;
		mContext = generateContext();
		if (loginObserver != null) {
			LoginListener.getInstance().unSubscribe(loginObserver);
			loginObserver = null;
		}
		mPlayWin.stopAsync();
		this.hidePlayRander();

	}

	/**
	 * Same sequence as stopPlay() but passes isLongConn and leaves the render surface shown.
	 */
	public void stopPlay(boolean isLongConn){
		logHelperForPlayStop();
		Logger.i(TAG, "stopPlay...");
		mPlayReqTag++;
		mContext = generateContext();
		if (loginObserver != null) {
			LoginListener.getInstance().unSubscribe(loginObserver);
			loginObserver = null;
		}
		mPlayWin.stopAsync(isLongConn);
	}

	public int stopRecord(){
		Logger.i(TAG, "stopRecord...");
		return mPlayWin.stopRecord();
	}

	/**
	 * Same sequence as stopRtspReal; mPlayReqTag is untouched, so only the new context sets old
	 * results apart.
	 */
	public void stopRtspPlayback(){
		Logger.i(TAG, "stopRtspPlayback...");
		mContext = generateContext();
		if (loginObserver != null) {
			LoginListener.getInstance().unSubscribe(loginObserver);
			loginObserver = null;
		}

		RunnableRest.addTask(new RunnableRest(){
			@Override
			public void run(long timeStamp) {
				mPlayWin.stop();
			}
		}, mPlayWin.getHandle() + "PlayWindow", 2, 0);
		mPlayWin.hidePlayRander();
	}

	/**
	 * The proxy calls this before a typed retry; the stop is queued on the window's key ahead of
	 * the retry task.
	 */
	public void stopRtspReal(){
		Logger.i(TAG, "stopRtspReal...");
		mContext = generateContext();
		if (loginObserver != null) {
			LoginListener.getInstance().unSubscribe(loginObserver);
			loginObserver = null;
		}

		RunnableRest.addTask(new RunnableRest(){
			@Override
			public void run(long timeStamp) {
				mPlayWin.stop();
			}
		}, mPlayWin.getHandle() + "PlayWindow", 2, 0);
		mPlayWin.hidePlayRander();
	}

	public boolean switcherPlayer(boolean needFreez,boolean isLongConn){
		Logger.d(TAG, "switchPlayer: "+needFreez+","+isLongConn);
		return mPlayWin.switchPlayer(needFreez,isLongConn);
	}

	public void uninitPlayWindow(){
		Logger.i(TAG, "uninitPlayWindow...");
		mPlayWin.uninit();
	}


	/**
	 * Retry over a netsdk login handle for live plays (type 1) and time-range plays (type 3) on
	 * platforms 0 and 1.
	 */
	class RePlayEasy4ipRunnable extends RunnableRest {
		@Override
		public void run(long timeStamp) {
			if (mVideoParameter == null) {
				Logger.e("RePlayEasy4ipRunnable", "Replay failed:[The videoParameter is null]");
				onPlayerResult("4", 99);
				return;
			}

			// Set by the first attempt's P2P port lookup; without it the retry reports "4".
			if(!isGetp2pPortSuccess){
				Logger.e("RePlayEasy4ipRunnable", "Get p2p Port failed");
				onPlayerResult("4", 99);
				return;
			}

			// Only mErrorCode is used from this lookup; the device itself is discarded.
			getDeviceStatus(mVideoParameter.getToken(), mVideoParameter.getDeviceID());
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			//获取设备失败
			if (!mErrorCode.equals("0")) {
				// Reported straight to mEventListener, bypassing the adapter and its proxy, so
				// this failure cannot start another retry.
				mEventListener.onPlayerResult(mIndex, mErrorCode, 99);
				return;
			}
			// Only play types 1 and 3 are handled; for type 2 the run ends here without a player
			// call or a result.
			if (mVideoParameter.getPlayType() == 1) {

				// A zero handle means no netsdk login and is reported as code "3".
				long netHandle = getNetsdk(mVideoParameter.getToken(), mVideoParameter.getDeviceID(), 0);
				// Cleared before use, so a retry after this one fails its port check and reports
				// "4", ending the chain.
				isGetp2pPortSuccess = false;
				if(netHandle!=0) {
					PlayerParam p2pParams = new PlayerParam(mVideoParameter.getToken(), mVideoParameter.getChannelID(), mVideoParameter.getBateMode(), netHandle, mVideoParameter.getDeviceID(),"","");
					p2pParams.setContext(mContext);
					// A non-zero return from play is reported as "4"; the observer is subscribed
					// either way.
					int errorCode = mPlayWin.play(p2pParams.toJsonString());
					if(errorCode!=0){
						Logger.e("RePlayEasy4ipRunnable", "play failed");
						onPlayerResult("4", 99);
					}

					// A later disconnect reports "4"; the stop methods unsubscribe this observer.
					loginObserver = new ILoginObserver() {
						@Override
						public int onLoginResult(int errorCode, String token, int channel, int resultCode, String loginReturnJson) {
							return 0;
						}

						@Override
						public void onNetSDKDisconnect(String token, int resultCode) {
							onPlayerResult("4", 99);
						}
					};
					LoginListener.getInstance().subscribe(loginObserver, mVideoParameter.getDeviceID());

				}else{
					onPlayerResult("3", 99);
				}

			} else if(mVideoParameter.getPlayType() == 3){

				long netHandle = getNetsdk(mVideoParameter.getToken(), mVideoParameter.getDeviceID(), 0);
				isGetp2pPortSuccess = false;
				if(netHandle!=0) {

					// Times go from milliseconds to seconds, e.g. 1500000 becomes 1500, and the
					// fixed 1 takes the place of bateMode.
					PlayerParam p2pParams = new PlayerParam(mVideoParameter.getToken(), mVideoParameter.getChannelID(), 1, netHandle, mVideoParameter.getDeviceID(), "", "", mVideoParameter.getStartTime()/1000, mVideoParameter.getEndTime()/1000, 0);
					p2pParams.setContext(mContext);
					mPlayWin.play(p2pParams.toJsonString());

					loginObserver  = new ILoginObserver() {
						@Override
						public int onLoginResult(int errorCode, String token, int channel, int resultCode, String loginReturnJson) {
							return 0;
						}

						@Override
						public void onNetSDKDisconnect(String token, int resultCode) {
							onPlayerResult("4", 99);
						}
					};
					LoginListener.getInstance().subscribe(loginObserver, mVideoParameter.getDeviceID());

				}else{
					onPlayerResult("3", 99);
				}

			}
		}
	}

	/**
	 * The key the player gets for a device's stream. Platform 2: the lowercase hex MD5 of the key
	 * is passed to the native encrypter. On input, the size array holds the buffer capacity of
	 * 1024 bytes. On output, it holds the real key length, and only that many bytes are copied.
	 * If computeSecretKey fails, null is returned, and the task then returns without reporting a
	 * result. Platforms 3 and 4: the device ID, or in encrypt mode 1 the lowercase hex MD5 of the
	 * key. Other platforms keep the key as given.
	 */
	private String deriveEncryptKey(Device device, String encryptKey, String deviceID) {
		if (device.getPlatForm() == 2) {
			try {
				String md5EncryptKeyBuffer = MD5Utils.getMD5(encryptKey).toLowerCase(Locale.getDefault());
				Encrypter pEncrypter = new Encrypter();
				pEncrypter.initEncrypter(0);
				int encrypterKeySize = 1024;
				byte encrypterKey[] = new byte[encrypterKeySize];
				int pEncrypterKeySize[] = new int[1];
				pEncrypterKeySize[0] = encrypterKeySize;
				boolean result = pEncrypter.computeSecretKey(md5EncryptKeyBuffer, encrypterKey, pEncrypterKeySize);
				if (!result) {
					Logger.e("key", "computeSecretKey failed");
					return null;
				}
				pEncrypter.destroyEncrypter();
				byte[] szTempKey = new byte[pEncrypterKeySize[0]];
				System.arraycopy(encrypterKey, 0, szTempKey, 0, pEncrypterKeySize[0]);
				// new String decodes the key bytes with the platform default charset.
				encryptKey = new String(szTempKey);
			} catch (NoSuchAlgorithmException e) {
				// On NoSuchAlgorithmException the key passes through as given.
				e.printStackTrace();
			}
		}else if (device.getPlatForm() == 3 || device.getPlatForm() == 4){
			// Any encrypt mode other than 1 uses the device id as the key.
			if(device.getEncryptMode() != 1){
				encryptKey = deviceID;
			}else{
				try {
					encryptKey = MD5Utils.getMD5(encryptKey).toLowerCase(Locale.getDefault());
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		}
		return encryptKey;
	}

	/**
	 * Relay retry. The path is rebuilt from the saved play type. Type 1 is live. Type 3 is a time
	 * range in seconds, e.g. "/playback/0/1500-1600". Anything else is treated as a file. The
	 * key is derived from the play's key by platform, as the first attempt derives it.
	 */
	class RePlayLorrenoRunnable extends RunnableRest {
		@Override
		public void run(long timeStamp) {
			// Reads mVideoParameter when the task runs, so a play started in between changes what
			// is retried.
			Device device = getDeviceStatus(mVideoParameter.getToken(), mVideoParameter.getDeviceID());
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			//获取设备失败
			if (!mErrorCode.equals("0")) {
				// Reported straight to mEventListener, so no further retry follows.
				mEventListener.onPlayerResult(mIndex, mErrorCode, 99);
				return;
			}
			String path = "";
			if (mVideoParameter.getPlayType() == 1) {
				path += "/real/" + mVideoParameter.getChannelID() + "/" + mVideoParameter.getBateMode();
				if(device.isEncrypt()){
					path += "/encrypt";
				}
			}else if(mVideoParameter.getPlayType() == 3){
				String startSeconds = String.valueOf(mVideoParameter.getStartTime() / 1000);
				String endSeconds = String.valueOf(mVideoParameter.getEndTime() / 1000);
				String times = startSeconds + "-" +endSeconds;
				path += "/playback/" + mVideoParameter.getChannelID() + "/" + times;
				if(device.isEncrypt()){
					path += "/encrypt";
				}
			}else{
				path += "/playback/" + mVideoParameter.getFileId();
				if(device.isEncrypt()){
					path += "/encrypt";
				}
			}

			String playAddress = getPlayAddress(path, mVideoParameter.getToken(), mVideoParameter.getDeviceID());
			//当前被中断，退出
			if(getBreakPoint(timeStamp)) {
				return;
			}
			if (playAddress != null) {
				String encryptKey = deriveEncryptKey(device, mVideoParameter.getEncryptKey(), mVideoParameter.getDeviceID());
				if (encryptKey == null && device.getPlatForm() == 2) {
					return;
				}
				PlayerParam playParam ;
				if (mVideoParameter.getPlayType() == 1) {
					// Relay plays carry an empty login; live uses the short constructor, the rest
					// the playback one with reverse off, speed 1, the saved times and the file id.
					playParam = new PlayerParam(mVideoParameter.getToken(), playAddress,"","",device.isEncrypt(),encryptKey,0.0, mVideoParameter.getDeviceID(), mVideoParameter.getChannelID(), mVideoParameter.getBateMode(), false);
				} else {
					playParam = new PlayerParam(mVideoParameter.getToken(), playAddress,"","",device.isEncrypt(),encryptKey,0.0, false,1, mVideoParameter.getDeviceID(), mVideoParameter.getChannelID(), mVideoParameter.getBateMode(), false, mVideoParameter.getStartTime(),mVideoParameter.getEndTime(),mVideoParameter.getFileId());
				}
				playParam.setContext(mContext);
				mPlayWin.play(playParam.toJsonString());
			} else {
				// Direct to the listener as well, ending the retry.
				mEventListener.onPlayerResult(mIndex, mErrorCode, 99);
			}

		}
	}
}
