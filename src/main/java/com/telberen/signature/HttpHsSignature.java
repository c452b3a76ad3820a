/*
 * Computes request signatures: callers fill the fields through setters, then sign or signSaas
 * joins them into a newline-separated canonical string and returns its HMAC-SHA1 or HMAC-SHA256 as
 * Base64. setUri and setUriQuery rewrite the URI into a sorted, percent-encoded query, so the URI
 * must be set before signing, and setUriPath must come before setUriQuery. setDate and
 * setDateString keep the Date and its text form in step. main and test run the class on fixed
 * sample values and print the result.
 */
package com.telberen.signature;

import com.telberen.utils.Base64;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpHsSignature {

	private String mMethod;
	private String mUri;
	private String mVersion;
	private String mDateString;

	private Date mDate;
	private String mNonceCode;

	private String mUsername;
	private String mContentMd5;

	/**
	 * These default to empty rather than null because sign calls length() on them, while
	 * mSessionId starts null so signSaas can leave out its line.
	 */
	private String mClientUaInfo = "";
	private String mSessionId = null;
	private String mSvnRev = "";
	private String mContentType = "";
	private String mOldvAppid = "";
	private String mOldvProject = "";
	
	private String mRequestId = "";

	public static void main(String[] args) {
		new HttpHsSignature().test();

		try {
			System.out.println(hmacSHA1Base64("hello world", "secret"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void test() {
		System.out.println("HttpHsSignature Test:");

		HttpHsSignature auth = new HttpHsSignature();
		auth.setMethod("POST");
		auth.setUri("/test/xxx?z=123&ccc=ha ha&a=你好");

		auth.setVersion("1.0");
		auth.setDate(new Date());
		auth.setContentMd5("1234567890ABCDEF1234567890ABCDEF");
		auth.setUsername("shuaige");

		try {
			auth.sign("123456");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMethod() {
		return mMethod;
	}

	public void setMethod(String method) {
		mMethod = method;
	}

	public String getUri() {
		return mUri;
	}

	public void setUri(String uri) {
		mUri = uri;

		// The query is reordered at once, so getUri returns something other than the argument
		// whenever it has a query.
		formatUri();
	}

	/**
	 * Stores the path unchanged; setUriQuery then appends the query and normalizes only when it is
	 * non-empty.
	 */
	public void setUriPath(String uri) {
		mUri = uri;
	}

	public void setUriQuery(String query) {
		if (query != null && query.length() > 0) {
			mUri += "?" + query;
			formatUri();
		}
	}

	public Date getDate() {
		return mDate;
	}

	public void setDate(Date date) {
		mDate = date;

		// Formats in GMT with Locale.US, so a Date at epoch second 0 becomes 1970-01-01T00:00:00Z.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		mDateString = sdf.format(mDate);
	}

	public String getDateString() {
		return mDateString;
	}

	public void setDateString(String dateString) {
		mDateString = dateString;

		// Text that cannot be parsed stays in mDateString as given while mDate becomes null, so
		// the two fields then disagree.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			mDate = sdf.parse(mDateString);
		} catch (ParseException e) {
			e.printStackTrace();
			mDate = null;
		}
	}

	public String getNonceCode() {
		return mNonceCode;
	}

	public void setNonceCode(String nonceCode) {
		mNonceCode = nonceCode;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public String getContentMd5() {
		return mContentMd5;
	}

	public void setContentMd5(String md5) {
		mContentMd5 = md5;
	}

	public void setClientUaInfo(final String uai) {
		mClientUaInfo = uai;
	}

	public String getClientUaInfo() {
		return mClientUaInfo;
	}

	public void setSessionId(final String sid) {
		mSessionId = sid;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSvnRev(final String svn) {
		mSvnRev = svn;
	}

	public String getSvnRev() {
		return mSvnRev;
	}

	public void setContentType(final String type) {
		mContentType = type;
	}

	public String getContentType() {
		return mContentType;
	}
	
	public void setOldvAppid(final String appid) {
		mOldvAppid = appid;
	}

	public String getOldvAppid() {
		return mOldvAppid;
	}
	
	public void setOldvProject(final String proj) {
		mOldvProject = proj;
	}

	public String getOldvProject() {
		return mOldvProject;
	}
	
	public String getRequestId() {
		return mRequestId;
	}

	public void setRequestId(String requestId) {
		mRequestId = requestId;
	}	

	/**
	 * Rebuilds the URI with each key and value UTF-8 percent-encoded, spaces as %20, and keys
	 * sorted, so "/t?z=1&a=x y&z=2" becomes "/t?a=x%20y&z=1&z=2".
	 */
	private void formatUri() {
		int index = mUri.indexOf("?");
		if (index < 0) {
			return;
		}

		String path = mUri.substring(0, index);
		String query = mUri.substring(index + 1);
		List<String> keys = new ArrayList<String>();
		Map<String, String> map = new HashMap<String, String>();

		String[] kvs = query.split("&");
		for (int i = 0; i < kvs.length; i++) {
			// A pair without "=" has no one[1], so the exception is caught and printed and the
			// pair is dropped; "/x?" therefore becomes "/x".
			String[] one = kvs[i].split("=", 2);
			try {
				String k = URLEncoder.encode(one[0], "UTF-8").replace("+", "%20");
				String v = URLEncoder.encode(one[1], "UTF-8").replace("+", "%20");
				// A duplicate key keeps all its values in their original order.
				if (map.containsKey(k)) {
					map.put(k, map.get(k) + "&" + k + "=" + v);
				} else {
					keys.add(k);
					map.put(k, v);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Keys sort by String order of their encoded form, so uppercase letters come before
		// lowercase and %-escaped keys before letters.
		Collections.sort(keys);

		StringBuilder sb = new StringBuilder();
		sb.append(path);
		for (int i = 0; i < keys.size(); i++) {
			if (i == 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}
			String k = keys.get(i);
			String v = map.get(k);
			sb.append(k);
			sb.append("=");
			sb.append(v);
		}
		mUri = sb.toString();
	}

	/**
	 * An empty key returns "" without hashing; otherwise the method and URI are followed by x-hs-
	 * headers in fixed alphabetical order, and the appid, client-ua and project lines appear only
	 * when non-empty.
	 */
	public String sign(final String secretkey) throws Exception {
		if (secretkey.length() == 0)
			return "";

		StringBuilder sb = new StringBuilder();

		// CanonicalString
		sb.append(mMethod);
		sb.append("\n");
		sb.append(mUri);
		sb.append("\n");
		sb.append("x-hs-apiver:").append(mVersion).append("\n");
		if (mOldvAppid.length() > 0) {
			sb.append("x-hs-appid:").append(mOldvAppid).append("\n");
		}
		if (mClientUaInfo.length() > 0) {
			sb.append("x-hs-client-ua:").append(mClientUaInfo).append("\n");
		}
		sb.append("x-hs-contentmd5:").append(mContentMd5).append("\n");
		sb.append("x-hs-date:").append(mDateString).append("\n");
		sb.append("x-hs-nonce:").append(mNonceCode).append("\n");
		if (mOldvProject.length() > 0) {
			sb.append("x-hs-project:").append(mOldvProject).append("\n");
		}
		sb.append("x-hs-username:").append(mUsername).append("\n");

		return hmacSHA1Base64(sb.toString(), secretkey);
	}

	/**
	 * Unlike sign, content MD5 and content type get their own lines, x-pcs-apiver takes mSvnRev
	 * rather than mVersion, client-ua is always present, and the MAC is HMAC-SHA256.
	 */
	public String signSaas(final String secretkey) throws Exception {
		if (secretkey.length() == 0)
			return "";

		StringBuilder sb = new StringBuilder();

		// CanonicalString
		sb.append(mMethod);
		sb.append("\n");
		sb.append(mUri);
		sb.append("\n");
		sb.append(mContentMd5);
		sb.append("\n");
		sb.append(mContentType);
		sb.append("\n");
		sb.append("x-pcs-apiver:").append(mSvnRev).append("\n");
		sb.append("x-pcs-client-ua:").append(mClientUaInfo).append("\n");
		sb.append("x-pcs-date:").append(mDateString).append("\n");
		sb.append("x-pcs-nonce:").append(mNonceCode).append("\n");
		// Only null drops the line, so an empty session id still adds "x-pcs-session-id:" with
		// nothing after it.
		if (mSessionId != null) {
			sb.append("x-pcs-session-id:").append(mSessionId).append("\n");
		}
		sb.append("x-pcs-username:").append(mUsername).append("\n");

		return hmacSHA256Base64(sb.toString(), secretkey);
	}

	private static String hmacSHA1Base64(final String content, final String key) throws Exception {
		// getBytes() uses the platform default charset for key and content, so non-ASCII input can
		// produce different bytes on different platforms.
		SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");

		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signingKey);

		byte[] rawHmac = mac.doFinal(content.getBytes());

		return new String(Base64.encode(rawHmac));
	}

	private static String hmacSHA256Base64(final String content, final String key) throws Exception {
		SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");

		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(signingKey);

		byte[] rawHmac = mac.doFinal(content.getBytes());

		// Same steps as hmacSHA1Base64 with HmacSHA256, which gives a 32-byte MAC before encoding.
		return new String(Base64.encode(rawHmac));
	}
}
