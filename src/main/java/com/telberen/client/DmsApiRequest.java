/*
 * Builds XML requests from a "GET uri" or "POST uri" string and signs them with a WSSE
 * UsernameToken. The password digest is Base64 of SHA-1 over nonce + created date + secret. The
 * headers go either onto a connection or into a text block, and appid and project headers are
 * added when the environment holds them.
 */
package com.telberen.client;

import com.telberen.utils.Base64;
import com.telberen.utils.Utils;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DmsApiRequest extends TelberenRequest {
	private BaseLogger logger = TelberenClientEnvironment.getLogger();

	private boolean buildDmsApi(Method method, String uri, String data) {
		if (uri == null) {
			logger.e("DmsApiRequest build uri null");
			return false;
		}
		setMethod(method);
		setUri(uri);
		setBody(data);
		setContentType("application/xml");
		return true;
	}

	/**
	 * Prefix matching is case-sensitive and needs exactly one space. For example, "POST /a/b"
	 * gives a POST to "/a/b", while "get /a" is rejected. For GET, data is ignored.
	 */
	public boolean buildDmsApi(String methodAndUri, String data) {
		if (methodAndUri.startsWith("GET ")) {
			return buildDmsApiGet(methodAndUri.substring(4));
		} else if (methodAndUri.startsWith("POST ")) {
			return buildDmsApiPost(methodAndUri.substring(5), data);
		} else {
			logger.e("DmsApiRequest build methodAndUri malformat");
			return false;
		}
	}

	public boolean buildDmsApiGet(String uri) {
		return buildDmsApi(Method.GET, uri, null);
	}

	public boolean buildDmsApiPost(String uri, String data) {
		return buildDmsApi(Method.POST, uri, data);
	}

	@Override
	public boolean sign(
			HttpURLConnection conn,
			String username,
			String secret,
			String date,
			String ext1, String ext2) {
		// An empty username fails signing, and a null username throws.
		if (username.isEmpty()) return false;

		if (date == null) {
			// The created timestamp is UTC in ISO-8601 form with a literal Z, formatted in the US
			// locale so the digits stay ASCII.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			date = sdf.format(new Date());
		}

		String nonce = Utils.randomString(32);
		// The order is nonce, then date, then secret. The server must concatenate in the same
		// order to reproduce the digest.
		String passdigesttmp = nonce + date + secret;
		String passdigest = this.base64sha1(passdigesttmp);

		// setRequestProperty replaces any earlier Authorization or X-WSSE value on the connection,
		// whereas the x-hs headers below are added.
		conn.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
		conn.setRequestProperty("X-WSSE",
				"UsernameToken Username=\"" + username + "\""
						+ ", PasswordDigest=\"" + passdigest + "\""
						+ ", Nonce=\"" + nonce + "\""
						+ ", Created=\"" + date + "\"");

		if (TelberenClientEnvironment.getOldvAppid().length() > 0) {
			conn.addRequestProperty("x-hs-appid",TelberenClientEnvironment.getOldvAppid());
		}
		if (TelberenClientEnvironment.getOldvProject().length() > 0) {
			conn.addRequestProperty("x-hs-project",TelberenClientEnvironment.getOldvProject());
		}
		return true;
	}

	/**
	 * Text form of the same headers. Every line, including the last, ends with CRLF. An empty
	 * username returns "".
	 */
	@Override
	public String sign(final String extra0, final String httpmethod, final String username, final String secret, final String date, final String ext1, final String ext2) {

		if (username.isEmpty()) return "";

		String date1 = date;
		if (date == null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			date1 = sdf.format(new Date());
		}

		String nonce = Utils.randomString(32);

		String passdigesttmp = nonce + date1 + secret;

		String passdigest = this.base64sha1(passdigesttmp);

		java.lang.String abcd = "";
		abcd +="Authorization: ";
		abcd +="WSSE profile=\"UsernameToken\"";
		abcd += "\r\n";

		abcd +="X-WSSE: ";


		abcd += "UsernameToken Username=\"" + username + "\""
				+ ", PasswordDigest=\"" + passdigest + "\""
				+ ", Nonce=\"" + nonce + "\""
				+ ", Created=\"" + date1 + "\"";


		abcd += "\r\n";

		if (TelberenClientEnvironment.getOldvAppid().length() > 0) {
			abcd +="x-hs-appid: " + TelberenClientEnvironment.getOldvAppid();
			abcd += "\r\n";
		}
		if (TelberenClientEnvironment.getOldvProject().length() > 0) {
			abcd +="x-hs-project: " + TelberenClientEnvironment.getOldvProject();
			abcd += "\r\n";
		}

		return abcd;
	}

	/**
	 * Hashes the string's bytes in the platform default charset with SHA-1, then Base64-encodes
	 * the 20-byte digest. Returns null if SHA-1 is unavailable.
	 */
	private String base64sha1(String md)
	{
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		byte[] bt = digest.digest(md.getBytes());
		return Base64.encode(bt);
	}
}
