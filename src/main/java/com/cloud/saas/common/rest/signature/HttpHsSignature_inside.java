/*
 * Collects the parts of an HTTP request and signs them with a shared secret. Setters fill the
 * fields; setUri and setUriQuery also run formatUri so the query is encoded and sorted before
 * signing, and setDate and setDateString keep the Date and its GMT text in step. sign and signSaas
 * each join the method, the URI and header-style lines into one newline-separated string, then
 * pass it with the secret to an HMAC helper (SHA-1 or SHA-256) whose raw result is Base64-encoded.
 * Both signing methods read the fields when called, so every setter must run first; a null method,
 * URI, nonce, username, MD5 or date string is signed as the text null.
 */
package com.cloud.saas.common.rest.signature;

import com.cloud.saas.common.rest.utils.Base64_inside;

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

public class HttpHsSignature_inside {
	
	private String mMethod; 			// http method ,GET,POST
	private String mUri;				// query parameters are URL-encoded and sorted by formatUri()
	private Date mDate;					// Date
	private String mDateString;			// 2014-07-23T10:13:32Z
	private String mNonceCode; 			// Unique Sequence Code
	private String mVersion; 			// API Version Number
	private String mUsername; 			// Username
	private String mContentMd5; 		// MD5 of the request body
	
	private String mClientUaInfo = "";  // The service requester's name and version number
	private String mSessionId = null;	// The user session ID; signed only when set
	private String mSvnRev = "";        // The current API revision, sent as x-pcs-apiver
	private String mContentType = "";   // request's MIME type.
	
	public String getMethod() {
		return mMethod;
	}
	public void setMethod(String method) {
		this.mMethod = method;
	}
	
	public String getUri() {
		return mUri;
	}
	public void setUri(String uri) {
		this.mUri = uri;
		this.formatUri();
	}
	/**
	 * Stores the path as given, without encoding or sorting. Call it before setUriQuery, which
	 * appends to this value.
	 */
	public void setUriPath(String uri) {
		this.mUri = uri;
	}
	/**
	 * A null or empty query leaves the URI untouched. Otherwise the whole URI is reformatted: path
	 * "/list" then query "z=1&a=2" gives "/list?a=2&z=1".
	 */
	public void setUriQuery(String query) {
		if(query != null && query.length() > 0) {
			this.mUri += "?" + query;
			this.formatUri();
		}
	}

	public Date getDate() {
		return mDate;
	}
	/**
	 * Also derives the signed text in GMT whatever the device time zone, so a moment at 10:13:32
	 * UTC always ends in "T10:13:32Z".
	 */
	public void setDate(Date date) {
		this.mDate = date;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		this.mDateString = sdf.format(this.mDate);
	}

	public String getDateString() {
		return mDateString;
	}
	/**
	 * The exact text given is what gets signed. It is parsed back as GMT only for getDate; text
	 * that does not match the pattern leaves mDate null but keeps the string.
	 */
	public void setDateString(String dateString) {
		this.mDateString = dateString;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			this.mDate = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			this.mDate = null;
		}
	}
	
	public String getNonceCode() {
		return mNonceCode;
	}
	public void setNonceCode(String nonceCode) {
		this.mNonceCode = nonceCode;
	}
	public String getVersion() {
		return mVersion;
	}
	public void setVersion(String version) {
		this.mVersion = version;
	}
	
	public String getUsername() {
		return mUsername;
	}
	public void setUsername(String username) {
		this.mUsername = username;
	}

	public String getContentMd5() {
		return mContentMd5;
	}
	public void setContentMd5(String md5) {
		this.mContentMd5 = md5;
	}

	public void setClientUaInfo(String name) {
		this.mClientUaInfo = name;
	}
	public String getClientUaInfo() {
		return this.mClientUaInfo;
	}
	
	public void setSessionId(String sid) {
		this.mSessionId = sid;
	}
	public String getSessionId() {
		return (this.mSessionId);
	}
	
	public void setSvnRev(String rev) {
		this.mSvnRev = rev;
	}
	public String getSvnRev() {
		return this.mSvnRev;
	}
	
	public void setContentType(String type) {
		this.mContentType = type;
	}
	public String getContentType() {
		return this.mContentType;
	}
	
	/**
	 * Rewrites mUri as path plus pairs sorted by encoded key, e.g. "/a?b=2&a=1" becomes
	 * "/a?a=1&b=2". Spaces encode as %20, not +. A duplicate key keeps all its values in their
	 * original order. A pair without '=' throws on keyValue[1]; the catch skips that
	 * pair.
	 */
	private void formatUri() {
		int index = this.mUri.indexOf("?");
		if(index < 0) return;
		String path = this.mUri.substring(0, index);
		String query = this.mUri.substring(index + 1);
		List<String> list = new ArrayList<String>();
		Map<String,String> map = new HashMap<String,String>();
		String[] pairs = query.split("&");
		for(int i = 0; i < pairs.length; i++) {
			String pair = pairs[i];
			// The limit of 2 keeps any further '=' inside the value, so "k=a=b" gives key k and
			// value a=b, which is encoded as a%3Db.
			String[] keyValue = pair.split("=", 2);
			try {
				// Input is treated as raw text: an already encoded '%' is encoded again, so
				// "a%20b" becomes "a%2520b".
				String key = URLEncoder.encode(keyValue[0],"UTF-8").replace("+", "%20");
				String value = URLEncoder.encode(keyValue[1],"UTF-8").replace("+", "%20");
				if(map.containsKey(key)) {
					// For a repeated key the stored value grows into "v1&k=v2", so writing "k="
					// plus it at the end emits every pair. Only the first occurrence enters list,
					// so the key is written once.
					map.put(key, map.get(key) + "&" + key + "=" + value);
				} else {
					list.add(key);
					map.put(key, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Natural String order compares UTF-16 code units, so upper-case keys sort before
		// lower-case ones: "B" comes before "a".
		Collections.sort(list);
		this.mUri = path;
		for(int j = 0; j < list.size(); j++) {
			// If every pair was skipped, e.g. a URI ending in a bare '?', list is empty and mUri
			// ends up as the path with no '?'.
			if(j == 0) this.mUri += "?";
			else this.mUri += "&";
			String key = list.get(j);
			String value = map.get(key);
			this.mUri += key + "=" + value;
		}
	}
	
	public String sign(String secret) throws Exception {
	    // SecretKeySpec rejects an empty key, so an empty secret yields an empty signature instead
	    // of an exception.
	    if(secret.length() == 0) return "";
		String string = "";
		string += this.mMethod;
		string += "\n";
		string += this.mUri;
		// Each newline, the optional client-ua line and the final newline are part of what gets
		// hashed; changing their order or separators changes every signature.
		string += "\nx-hs-apiver:" + this.mVersion + "\n";
		if(this.mClientUaInfo.length() > 0) {
			string += "x-hs-client-ua:" + this.mClientUaInfo + "\n";
		}
		string += "x-hs-contentmd5:" + this.mContentMd5 +
				  "\nx-hs-date:" + this.mDateString + 
				  "\nx-hs-nonce:" + this.mNonceCode + 
                  "\nx-hs-username:" + this.mUsername + "\n";
		String signatrue = hmacSHA1Base64(string, secret);
		return signatrue;
	}
	
	public String signSaas(String secret) throws Exception {
		if(secret.length() == 0) return "";
		String string = "";
		string += this.mMethod;
		string += "\n";
		string += this.mUri;
		string += "\n";
		// Unlike sign, the body MD5 and content type appear as bare lines before the headers. The
		// version comes from mSvnRev rather than mVersion, and the client-ua line is always
		// present, even when empty.
		string += this.mContentMd5;
		string += "\n";
		string += this.mContentType;
		string += "\n";
		string += "x-pcs-apiver:" + this.mSvnRev + "\n";
		string += "x-pcs-client-ua:" + this.mClientUaInfo +
				  "\n" + "x-pcs-date:" + this.mDateString +
				  "\n" + "x-pcs-nonce:" + this.mNonceCode + "\n";
		// The session line sits between nonce and username only when a session ID is set. A null
		// ID drops the line, which signs differently from an empty ID.
		if(this.mSessionId != null) {
			string += "x-pcs-session-id:" + this.mSessionId +
					  "\n";
		}
		string += "x-pcs-username:" + this.mUsername + "\n";
		String signature = hmacSHA256Base64(string, secret);
		return signature;
	}
	
    private static String hmacSHA1Base64(String s, String key) throws Exception {  
        // The secret's UTF-8 bytes form the key. Mac.getInstance throws if the platform lacks the
        // algorithm, and the exception reaches the caller of sign.
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");  
        Mac mac = Mac.getInstance("HmacSHA1");  
        mac.init(signingKey);  
  
        // Compute the HMAC.  
        byte[] rawHmac = mac.doFinal(s.getBytes("UTF-8"));  
  
        // Base64-encode the HMAC.  
        return new String(Base64_inside.encode(rawHmac));  
    }
    
    /**
     * Same steps as hmacSHA1Base64, but the MAC is the 32-byte HMAC-SHA256 result.
     */
    private static String hmacSHA256Base64(String s, String key) throws Exception {
    	SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
    	Mac mac = Mac.getInstance("HmacSHA256");
    	mac.init(signingKey);
    	
    	byte[] rawHmac = mac.doFinal(s.getBytes("UTF-8"));
    	
    	return new String(Base64_inside.encode(rawHmac));
    }
}
