package com.telberen.client.oauth2;

import com.google.gson.Gson;
import com.telberen.client.BaseLogger;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.utils.Base64;
import com.telberen.utils.ssl.NoSSLv3SocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class OAuth2Client {
	private String host;
	private String clientSecret;
	private String clientId;

	private BaseLogger logger = TelberenClientEnvironment.getLogger();

	public OAuth2Client(final String host, final String clientId, final String clientSecret) {
		this.host = host;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	public AccessTokenResponse getAccessTokenByPassword(String username, String password, int raceTimeoutSec) {
		String url = "https://" + host + "/token";
		// Basic credentials are clientId:clientSecret encoded as Base64, so id "a" and secret "b"
		// give "a:b" before encoding.
		String auth = clientId + ":" + clientSecret;
		auth = Base64.encode(auth.getBytes());

		StringBuffer buffer = new StringBuffer();
		buffer.append("grant_type").append("=").append("password");
		buffer.append("&");
		// Username and password are URL encoded into the form body.
		buffer.append("username").append("=").append(formEncode(username));
		buffer.append("&");
		buffer.append("password").append("=").append(formEncode(password));

		HttpsURLConnection httpsConnection = null;
		AccessTokenResponse result = null;

		try {
			URL getURL = new URL(url);
			httpsConnection = (HttpsURLConnection) getURL.openConnection();

			// Socket factory that keeps SSLv3 out of the enabled protocols
			httpsConnection.setSSLSocketFactory(new NoSSLv3SocketFactory());

			httpsConnection.setRequestMethod("POST");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		httpsConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		httpsConnection.setRequestProperty("Authorization", "Basic " + auth);

		// A zero or negative value leaves the connection's default timeouts; otherwise seconds
		// become milliseconds, so 15 gives 15000 for both connect and read.
		if (raceTimeoutSec > 0) {
			httpsConnection.setConnectTimeout(raceTimeoutSec * 1000);
			httpsConnection.setReadTimeout(raceTimeoutSec * 1000);
		}

		try {
			OutputStream os = httpsConnection.getOutputStream();
			os.write(buffer.toString().getBytes("UTF-8"));
			os.close();

			BufferedReader reader;
			String line;
			//Read Server Response
			StringBuffer sb = new StringBuffer();
			int code = httpsConnection.getResponseCode();
			String fullResponse = "";
			logger.d("httpRequest code:["+code+"]");
			if(code == HttpsURLConnection.HTTP_OK)
			{
				reader = new BufferedReader(new InputStreamReader(httpsConnection.getInputStream(), "UTF-8"));
				while((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				if(sb.toString().length() > 0) {
					// Log the full response once it is assigned.
					fullResponse = sb.toString();
					logger.d("getAccessTokenByPassword : full response"+fullResponse);
				}
				// An empty 200 body leaves fullResponse as "", which Gson turns into null, so this
				// path can return null rather than the "requestfailed" object.
				return new Gson().fromJson(fullResponse, AccessTokenResponse.class);
			}else if(code == HttpsURLConnection.HTTP_BAD_REQUEST)
			{
				// The 400 body is read from the error stream, because getInputStream throws for
				// error statuses.
				reader = new BufferedReader(new InputStreamReader(httpsConnection.getErrorStream(), "UTF-8"));
				while((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				if(sb.toString().length() > 0) {
					fullResponse = sb.toString();
					logger.d("getAccessTokenByPassword : full response"+fullResponse);
				}
				result = new Gson().fromJson(fullResponse, AccessTokenResponse.class);
				// result is still null here when the body was empty, and the check below then sets
				// "requestfailed".
				logger.e("get access token fail "+(result != null ? result.getError() : null));
			}else {
				logger.e("http response error: "+httpsConnection.getResponseCode());
			}

		} catch (IOException e) {
			logger.e(e.toString());
		} finally {
			httpsConnection.disconnect();
		}
		if(result == null)
		{
			result = new AccessTokenResponse();
			result.setError("requestfailed");
		}
		return result;
	}

	/**
	 * Form-encodes with UTF-8, so "a b@c" becomes "a+b%40c"; UTF-8 is always supported, so the
	 * IllegalStateException only wraps the checked exception.
	 */
	private static String formEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
