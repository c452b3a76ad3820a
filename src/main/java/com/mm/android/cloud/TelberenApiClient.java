/*
 * Wraps a shared HTTP API client so that every call first checks the device network, sends the
 * request, logs it and turns any unsuccessful result into a BusinessException with an app-level
 * error code. configure must run before requests so that the host, port and client environment
 * (identity, project, user-agent details, version) are set on the base client and the shared
 * environment. Credentials pass through setAuth or setAuthWithMd5, which cache them here, persist
 * them through the account provider and then hand them to the base client. sendRequest leads to
 * executeRequest, which calls checkNetwork, the base request and checkResponse in that order.
 */
package com.mm.android.cloud;

import android.content.Context;
import android.os.Build;

import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Process-wide singleton reached only through getInstance, because the constructor is private.
 */
public class TelberenApiClient extends TelberenClient {
	/**
	 * Cached from the last setAuth or setAuthWithMd5 call; executeRequest writes it to the debug
	 * log on each request.
	 */
	private String username = null;
	private String passwordMd5 = null;
	/**
	 * Declared volatile so the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	private static volatile TelberenApiClient instance;
	private final int timeoutMs = 5* 1000;

	private TelberenApiClient() {
	}

	/**
	 * Needs ProviderFactory's app provider to be ready, since it reads the client IP, device model
	 * and context from it. The API version is always "1.5", whatever the arguments are.
	 */
	public void configure(String host, String clientType,
			String clientKey, String clientPushId, String project,
			String version, int port) {
		setHost(host, port);
		TelberenClientEnvironment.setClient(clientType, clientKey);
		TelberenClientEnvironment.setClientPushId(clientPushId);
		TelberenClientEnvironment.setProject(project);
		TelberenClientEnvironment.setApiVersion("1.5");
		String osVersion = "Android " + Build.VERSION.RELEASE;
		String ip = ProviderFactory.getAppProvider().getClientIp();
		String timeZone = String.valueOf(TimeUtils.getTimeZone());
		// The version gets a leading "V" only when it lacks one: "3.2.0" becomes "V3.2.0", while
		// "V3.2.0" stays as it is.
		TelberenClientEnvironment.setClientUaInfo(clientType,
				version.startsWith("V") ? version : ("V" + version), osVersion,
				"Android", Build.BRAND, "", ProviderFactory.getAppProvider().getDeviceModel(ProviderFactory.getAppProvider().getContext()),
				"Cadillacb18ef9f8", ip, "V6.0.0", timeZone);

		// Same normalisation as in the user-agent info above, so both values always carry the same
		// version string.
		if (version.startsWith("V")) {
			TelberenClientEnvironment.setClientVersion(version);
		} else {
			TelberenClientEnvironment.setClientVersion("V" + version);
		}
	}

	/**
	 * The first null check skips locking once the instance exists, and the second one, inside the
	 * lock, stops two threads that both saw null from each building an instance.
	 */
	public static TelberenApiClient getInstance() {
		if (instance == null) {
			synchronized (TelberenApiClient.class) {
				if (instance == null) {
					instance = new TelberenApiClient();
				}
			}
		}
		return instance;
	}

	/**
	 * Only the user name is logged. The hash is persisted through the account provider before the
	 * base client receives it.
	 */
	@Override
	public void setAuthWithMd5(String user, String passwdMD5) {
		LogUtil.d("TelberenResponse Saas", "setAuthWithMd5: username = "+ user);
		this.username = user;
		this.passwordMd5 = passwdMD5;
		ProviderFactory.getAccountProvider().saveAuth(user, passwdMD5);
		super.setAuthWithMd5(user, passwdMD5);
	}

	/**
	 * Stores and persists the given password the same way as setAuthWithMd5 and then delegates to
	 * the base setAuth.
	 */
	@Override
	public void setAuth(String user, String passwd) {
		this.username = user;
		this.passwordMd5 = passwd;
		ProviderFactory.getAccountProvider().saveAuth(user, passwd);
		super.setAuth(user, passwd);
	}

	/**
	 * Returns normally only for HTTP 200 with an API return code of 0 or 10000, and throws in
	 * every other case. A null response throws code 1 with "error response".
	 */
	private void checkResponse(TelberenResponse response)
			throws BusinessException {
		// Fallback for any code that neither switch lists. For example, HTTP 200 with an unlisted
		// return code, or HTTP 302, throws code 1.
		int errorCode = 1;
		
		if (response == null) {
			throw new BusinessException(1, "error response");
		}
		// For HTTP 200, the API return code in the body decides the error. For example, a return
		// code of 1100 throws 2001, and 12100 throws 4.
		if (response.getCode() == 200) {
			switch (response.getApiRetCode()) {
			case 0:
			case 10000:
				return;
			case 1100:
				errorCode = 2001;
				break;
			case 1101:
				errorCode = 2002;
				break;
			case 1102:
				errorCode = 2003;
				break;
			case 1103:
				errorCode = 2004;
				break;
			case 1104:
				errorCode = 2005;
				break;
			case 1105:
				errorCode = 2006;
				break;
			case 1106:
				errorCode = 2007;
				break;
			case 1107:
				errorCode = 2008;
				break;
			case 1108:
				errorCode = 2009;
				break;
			case 1109:
				errorCode = 2010;
				break;
			case 1110:
				errorCode = 2011;
				break;
			case 1111:
				errorCode = 2018;
				break;
			case 1112:
				errorCode = 2027;
				break;
			case 1115:
				errorCode = 2019;
				break;
			case 1125:
				errorCode = 2021;
				break;
			case 1128:
				errorCode = 2023;
				break;
			case 1150:
				errorCode = 2024;
				break;
			case 1151:
				errorCode = 2025;
				break;
			case 1200:
				errorCode = 4001;
				break;
			case 1301:
				errorCode = 3001;
				break;
			case 1302:
				errorCode = 3002;
				break;
			case 1303:
				errorCode = 3003;
				break;
			case 1304:
				errorCode = 3004;
				break;
			case 1305:
				errorCode = 3005;
				break;
			case 1306:
				errorCode = 3006;
				break;
			case 1307:
				errorCode = 3007;
				break;
			case 1308:
				errorCode = 3008;
				break;
			case 1309:
				errorCode = 3009;
				break;
			case 1310:
				errorCode = 3012;
				break;
			case 1312:
				errorCode = 3015;
				break;
			case 1313:
				errorCode = 3017;
				break;
			case 1314:
				errorCode = 3019;
				break;
			case 1315:
				errorCode = 3018;
				break;
			case 1316:
				errorCode = 3025;
				break;
			case 1317:
				errorCode = 3026;
				break;
			case 1318:
				errorCode = 3027;
				break;
			case 1320:
				errorCode = 3028;
				break;
			case 1321:
				errorCode = 8003;
				break;
			case 1324:
				errorCode = 3031;
				break;
			case 1325:
				errorCode = 3032;
				break;
			case 1326:
				errorCode = 3030;
				break;
			case 1502:
				errorCode = 10006;
				break;
			case 1504:
				errorCode = 10002;
				break;
			case 1601:
				errorCode = 3020;
				break;
			case 1602:
				errorCode = 3021;
				break;
			case 1603:
				errorCode = 3022;
				break;
			case 1605:
				errorCode = 3029;
				break;
			case 1621:
				errorCode = 5001;
				break;
			case 1622:
				errorCode = 5003;
				break;
			case 1701:
				errorCode = 9001;
				break;
			case 1702:
				errorCode = 9002;
				break;
			case 1703:
				errorCode = 9003;
				break;
			case 1704:
				errorCode = 9004;
				break;
			case 1705:
				errorCode = 9005;
				break;
			case 1706:
				errorCode = 9006;
				break;
			case 1709:
				errorCode = 9007;
				break;
			case 1710:
				errorCode = 9008;
				break;
			case 1711:
				errorCode = 9009;
				break;
			case 1712:
				errorCode = 9010;
				break;
			case 2004:
				errorCode = 13;
				break;
			// Several return codes share one target: -15000 and 3001 both give 3013, and further
			// down 9025 and 10005 both give 2029.
			case -15000:
			case 3001:
				errorCode = 3013;
				break;
			case -15004:
				errorCode = 16004;
				break;
			case 5001:
				errorCode = 3035;
				break;
			case 9000:
				errorCode = 2026;
				break;
			case 9025:
				errorCode = 2029;
				break;
			case 9026:
				errorCode = 2030;
				break;
			case 9050:
				errorCode = 3036;
				break;
			case 10001:
				errorCode = 23029;
				break;
			case 10002:
				errorCode = 11;
				break;
			case 10003:
				errorCode = 7;
				break;
			case 10005:
				errorCode = 2029;
				break;
			case 10006:
				errorCode = 2030;
				break;
			case 10007:
				errorCode = 2026;
				break;
			case 10008:
				errorCode = 7;
				break;
			case 10009:
				errorCode = 22004;
				break;
			case 11000:
				errorCode = 4001;
				break;
			case 11001:
				errorCode = 12001;
				break;
			case 11002:
				errorCode = 12002;
				break;
			case 11003:
				errorCode = 12003;
				break;
			case 11005:
				errorCode = 12005;
				break;
			case 11006:
			case 11007:
			case 11010:
			case 11012:
			case 12000:
				errorCode = 3;
				break;
			case 12001:
				errorCode = 13;
				break;
			case 12002:
				errorCode = 2027;
				break;
			case 12003:
				errorCode = 23002;
				break;
			case 12005:
				errorCode = 23003;
				break;
			case 12006:
				errorCode = 23004;
				break;
			case 12007:
				errorCode = 23005;
				break;
			case 12008:
				errorCode = 23006;
				break;
			case 12009:
				errorCode = 23028;
				break;
			case 12100:
			case 12101:
				errorCode = 4;
				break;
			case 12102:
				errorCode = 23007;
				break;
			case 12103:
				errorCode = 23008;
				break;
			case 12105:
				errorCode = 23009;
				break;
			case 12106:
				errorCode = 23026;
				break;
			case 12107:
				errorCode = 23027;
				break;
			case 12300:
				errorCode = 23010;
				break;
			case 12301:
				errorCode = 23011;
				break;
			case 12302:
				errorCode = 23012;
				break;
			case 12303:
				errorCode = 23013;
				break;
			case 12305:
				errorCode = 23014;
				break;
			case 12306:
				errorCode = 23015;
				break;
			case 12307:
				errorCode = 23016;
				break;
			case 12308:
				errorCode = 23017;
				break;
			case 12309:
				errorCode = 23018;
				break;
			case 12310:
				errorCode = 23019;
				break;
			case 13000:
				errorCode = 3001;
				break;
			case 13001:
				errorCode = 3018;
				break;
			case 13002:
				errorCode = 3009;
				break;
			case 13003:
				errorCode = 3014;
				break;
			case 13005:
				errorCode = 3036;
				break;
			case 13006:
				errorCode = 12006;
				break;
			case 13007:
				errorCode = 3003;
				break;
			case 13008:
				errorCode = 3046;
				break;
			case 13031:
				errorCode = 3048;
				break;
			case 13045:
				errorCode = 3063;
				break;
			case 13046:
				errorCode = 3064;
				break;
			case 13200:
				errorCode = 14200;
				break;
			case 13201:
				errorCode = 10006;
				break;
			case 13300:
				errorCode = 14300;
				break;
			case 13301:
				errorCode = 3020;
				break;
			case 13500:
				errorCode = 3037;
				break;
			case 13501:
				errorCode = 3038;
				break;
			case 13502:
				errorCode = 3039;
				break;
			case 13503:
				errorCode = 3040;
				break;
			case 13504:
				errorCode = 3041;
				break;
			case 13505:
				errorCode = 3042;
				break;
			case 13506:
				errorCode = 3043;
				break;
			case 13507:
				errorCode = 3044;
				break;
			case 13508:
				errorCode = 3045;
				break;
			case 13700:
				errorCode = 14700;
				break;
			case 13802:
				errorCode = 23030;
				break;
			case 13900:
				errorCode = 3050;
				break;
			case 13901:
				errorCode = 3051;
				break;
			case 13904:
				errorCode = 3060;
				break;
			case 13906:
				errorCode = 3061;
				break;
			case 15000:
				errorCode = 23020;
				break;
			case 15001:
				errorCode = 23021;
				break;
			case 15002:
				errorCode = 23022;
				break;
			case 15003:
				errorCode = 23023;
				break;
			case 15005:
				errorCode = 23024;
				break;
			case 15006:
				errorCode = 23025;
				break;
			default:
				break;
			}
		} else {
			// For any other HTTP status, the status itself is mapped. For example, 404 throws 5,
			// and 500 throws 7.
			switch (response.getCode()) {
			case 400:
				errorCode = 2;
				break;
			case 401:
			case 11006:
			case 12000:
				errorCode = 3;
				break;
			case 403:
			case 12100:
				errorCode = 4;
				break;
			case 404:
				errorCode = 5;
				break;
			case 412:
				errorCode = 6;
				break;
			case 500:
			case 10003:
				errorCode = 7;
				break;
			case 503:
				errorCode = 8;
				break;
			case 11001:
				errorCode = 12001;
				break;
			case 11002:
				errorCode = 12002;
				break;
			case 11003:
				errorCode = 12003;
				break;
			case 11005:
				errorCode = 12005;
			}

		}

		// The server's API return description becomes the message, even when the mapping came from
		// the HTTP status.
		throw new BusinessException(errorCode, response.getApiRetDesc());
	}

	/**
	 * Public entry point that passes the caller's timeout straight through to executeRequest.
	 */
	public <T extends TelberenResponse> T sendRequest(TelberenRequest request,
			int timeOut) throws BusinessException {
		return executeRequest(request, timeOut);
	}
	/**
	 * 内部请求
	 * @param request the request to send; null yields an "error response" failure
	 * @param timeoutMs request timeout passed to the underlying client
	 */
	private <T extends TelberenResponse> T executeRequest(
			TelberenRequest request, int timeoutMs)
			throws BusinessException {
		// Runs before anything is sent, so an offline device fails at once with code 12 and no
		// request is made.
		checkNetwork();
		TelberenResponse response = null;
		try {
			// A null request skips the network call and leaves response null, so checkResponse
			// later throws code 1.
			if (request != null) {
				LogUtil.d("TelberenResponse Saas", "TelberenResponse REQUEST ="
						+ request.getClass().getSimpleName());
				LogUtil.d("TelberenResponse Saas", "requestOnce: username = "+ username);
				// Any IOException from the base client is caught below. The method body, content
				// type and URI are logged only after a successful return.
				response = super.request(request, timeoutMs);
				LogUtil.d(
						"TelberenResponse Saas",
						"TelberenResponse REQUEST ContentType="
								+ request.getContentType() + " body= "
								+ request.getBody() + "-----Method="
								+ request.getMethod() + "-----Uri="
								+ request.getUri());
			}
		} catch (IOException e) {
			// Wraps the cause. Timeouts, unknown hosts or services and SSL failures are then set
			// to code 11, while other IOExceptions keep the code the wrapper's constructor gives.
			BusinessException ex = new BusinessException(e);

			if ((e instanceof ConnectTimeoutException)
					|| (e instanceof SocketTimeoutException)
					|| (e instanceof UnknownHostException)
					|| (e instanceof UnknownServiceException)
					|| (e instanceof SSLException)) {
				ex.errorCode = 11;
			}
			throw ex;
		}

		// Logged before validation, so failed responses also show their body and code in the debug
		// log.
		if (response != null) {
			LogUtil.d("TelberenResponse Saas",
					"TelberenResponse RESPONSE NAME=" + response.getClass().getName()
							+ "-----body=" + response.getBody() + "-----code="
							+ response.getCode() + "-----desc="
							+ response.getDesc());
		}
		checkResponse(response);
		// Unchecked cast: if the caller's T differs from the response's real class, a
		// ClassCastException occurs where the result is assigned.
		return (T) response;
	}

	/**
	 * With no application context available the check is skipped and the request goes ahead
	 * without it.
	 */
	private void checkNetwork() throws BusinessException {
		Context context = ProviderFactory.getAppProvider().getContext();
		if (context == null) {
			return;
		}
		// Code 12 marks a missing connection, apart from the code 11 that executeRequest uses for
		// IO failures during the request.
		if (!(NetWorkHelper.isConnected(context))) {
			BusinessException ex = new BusinessException(new Exception());
			ex.errorCode = 12;
			throw ex;
		}
	}
}
