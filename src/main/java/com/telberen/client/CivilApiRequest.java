/*
 * Builds a JSON POST envelope that wraps the caller's method name and data together with client
 * environment fields, then signs it with HttpHsSignature as x-hs-* headers. The signature covers
 * the HTTP method, URI path and query, API version, an MD5 of the body, the username, a random
 * nonce and a date, plus optional client-UA, appid and project values taken from
 * TelberenClientEnvironment. buildCivilApi must run before either sign method, because both hash
 * getBody(). One sign method sets the headers on a connection, and the other returns them as
 * CRLF-separated text.
 */
package com.telberen.client;

import com.telberen.signature.HttpHsSignature;
import com.telberen.utils.Base64;
import com.telberen.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CivilApiRequest extends TelberenRequest {

	/**
	 * A null data argument becomes an empty object, so "data" is sent as {}.
	 */
	public boolean buildCivilApi(String method, JSONObject data) {
		return buildCivilApi(method, (data == null ? new JSONObject() : data).toString());
	}

	/**
	 * data must be the text of a JSON object. Malformed text makes new JSONObject throw, and this
	 * returns false before any request field is set.
	 */
	public boolean buildCivilApi(String method, String data) {
		JSONObject json = new JSONObject();
		try {
			json.put("clientType", TelberenClientEnvironment.getClientType());
			json.put("clientMac", TelberenClientEnvironment.getClientMac());
			json.put("clientPushId", TelberenClientEnvironment.getClientPushId());
			json.put("clientVersion", TelberenClientEnvironment.getClientVersion());
			// The timezone key is written only when a timezone is available.
			if (TelberenClientEnvironment.getClientTimezone() != null) {
				json.put("clientTimezone", TelberenClientEnvironment.getClientTimezone());
			}
			json.put("project", TelberenClientEnvironment.getProject());
			json.put("method", method);
			json.put("data", new JSONObject(data));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// The request fields are set only after the envelope has been built, so a false return
		// leaves them untouched by this call.
		setMethod(Method.POST);
		// The endpoint is the environment prefix followed by the method name, so method "x" posts
		// to prefix + "x".
		setUri(TelberenClientEnvironment.getPrefixUri() + method);
		setBody(json.toString());
		setContentType("application/json");
		return true;
	}

	/**
	 * Reads the path and query from the connection URL in their raw, still percent-encoded form.
	 * Returns false if the URL cannot become a URI, if the UA JSON cannot be built, or if signing
	 * or adding headers throws.
	 */
	@Override
	public boolean sign(
			HttpURLConnection conn,
			String username,
			String secret,
			String date,
			String ext1, String ext2) {

		HttpHsSignature sig = new HttpHsSignature();
		sig.setMethod(conn.getRequestMethod());
		try {
			sig.setUriPath(conn.getURL().toURI().getRawPath());
			sig.setUriQuery(conn.getURL().toURI().getRawQuery());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		}

		// The five UA fields are packed into one JSON object and Base64-encoded. The result
		// travels in x-hs-client-ua and also feeds the signature.
		if (""!=TelberenClientEnvironment.getClientUaClientType()||""!=TelberenClientEnvironment.getClientUaClientVersion()||""!=TelberenClientEnvironment.getClientUaClientOV()||""!=TelberenClientEnvironment.getClientUaTerminalModel()||""!=TelberenClientEnvironment.getClientUaTerminalId())
		{
			JSONObject json = new JSONObject();
			try {
				json.put("clientType", TelberenClientEnvironment.getClientUaClientType());
				json.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
				json.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
				json.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
				json.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			sig.setClientUaInfo(Base64.encode(json.toString().getBytes()));
		}

		if (""!=TelberenClientEnvironment.getOldvAppid())
		{
			sig.setOldvAppid(TelberenClientEnvironment.getOldvAppid());
		}
		if (""!=TelberenClientEnvironment.getOldvProject())
		{
			sig.setOldvProject(TelberenClientEnvironment.getOldvProject());
		}
		sig.setVersion(TelberenClientEnvironment.getApiVersion());
		// The MD5 is computed over the body set by buildCivilApi, so the body must not change
		// after signing.
		sig.setContentMd5(Utils.md5hex(getBody()));
		sig.setUsername(username);
		// A fresh 32-character nonce on each call makes two signatures of the same request differ.
		sig.setNonceCode(Utils.randomString(32));

		// With no date supplied, the signer formats the current time, and that same string is sent
		// in x-hs-date so the header matches what was signed. A supplied date is passed to the
		// signer unchanged.
		if (date == null) {
			sig.setDate(new Date());

			date = sig.getDateString();
		} else {
			sig.setDateString(date);
		}

		int signatureError=0;
		try {
			java.lang.String signature = sig.sign(secret);
			// The optional headers below are sent only when their values are non-empty, the same
			// values the signer held when it produced the signature.
			conn.addRequestProperty("x-hs-apiver", sig.getVersion());
			if (sig.getOldvAppid().length()>0)
			{
				conn.addRequestProperty("x-hs-appid", sig.getOldvAppid());
			}
			if (sig.getOldvProject().length()>0)
			{
				conn.addRequestProperty("x-hs-project", sig.getOldvProject());
			}
			if (sig.getClientUaInfo().length()>0)
			{
				conn.addRequestProperty("x-hs-client-ua", sig.getClientUaInfo());
			}
			conn.addRequestProperty("x-hs-username", sig.getUsername());
			conn.addRequestProperty("x-hs-signature", signature);
			conn.addRequestProperty("x-hs-contentmd5", sig.getContentMd5());
			conn.addRequestProperty("x-hs-nonce", sig.getNonceCode());
			conn.addRequestProperty("x-hs-date", date);
		} catch (Exception e) {
			e.printStackTrace();
			signatureError=1;
		}
		if (signatureError==1)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

		/**
		 * Same signing as the connection variant, but ext0 is used directly as the URI path and no
		 * query is signed. Returns the headers as "name: value" lines joined by CRLF, or "" on
		 * failure.
		 */
		@Override
		public java.lang.String sign(
				final java.lang.String ext0,
				final java.lang.String httpmethod,
				final java.lang.String username,
				final java.lang.String secret,
				final java.lang.String date,
				final java.lang.String ext1,
				final java.lang.String ext2) {

			HttpHsSignature sig = new HttpHsSignature();
			sig.setMethod(httpmethod);
			sig.setUriPath(ext0);
			sig.setUriQuery(null);

			if (""!=TelberenClientEnvironment.getClientUaClientType()||""!=TelberenClientEnvironment.getClientUaClientVersion()||""!=TelberenClientEnvironment.getClientUaClientOV()||""!=TelberenClientEnvironment.getClientUaTerminalModel()||""!=TelberenClientEnvironment.getClientUaTerminalId())
			{
				JSONObject json = new JSONObject();
				try {
					json.put("clientType", TelberenClientEnvironment.getClientUaClientType());
					json.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
					json.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
					json.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
					json.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());

				} catch (JSONException e) {
					e.printStackTrace();
					return "";
				}
				sig.setClientUaInfo(Base64.encode(json.toString().getBytes()));
			}
			if (""!=TelberenClientEnvironment.getOldvAppid())
			{
				sig.setOldvAppid(TelberenClientEnvironment.getOldvAppid());
			}
			if (""!=TelberenClientEnvironment.getOldvProject())
			{
				sig.setOldvProject(TelberenClientEnvironment.getOldvProject());
			}
			sig.setVersion(TelberenClientEnvironment.getApiVersion());
			sig.setContentMd5(Utils.md5hex(getBody()));
			sig.setUsername(username);
			sig.setNonceCode(Utils.randomString(32));

			// date1 holds the date that will be sent, because the date parameter is final and
			// cannot be reassigned.
			java.lang.String date1=date;
			if (date == null) {
				sig.setDate(new Date());

				date1 = sig.getDateString();
			} else {
				sig.setDateString(date);
			}

			int signatureError=0;
			try {
				java.lang.String signature = sig.sign(secret);
				// The lines are built in the same order as the headers in the connection variant.
				java.lang.String abcd = "";

				abcd +="x-hs-apiver: ";
				abcd +=sig.getVersion();
				abcd +="\r\n";

				if (sig.getOldvAppid().length()>0)
				{
					abcd +="x-hs-appid: ";
					abcd += sig.getOldvAppid();
					abcd += "\r\n";
				}
				if (sig.getOldvProject().length()>0)
				{
					abcd +="x-hs-project: ";
					abcd += sig.getOldvProject();
					abcd += "\r\n";
				}
				if (sig.getClientUaInfo().length()>0)
				{
					abcd +="x-hs-client-ua: ";
					abcd += sig.getClientUaInfo();
					abcd += "\r\n";
				}

				abcd += "x-hs-username: ";
				abcd += sig.getUsername();
				abcd += "\r\n";
				abcd +="x-hs-signature: ";
				abcd += signature;
				abcd += "\r\n";
				abcd += "x-hs-contentmd5: ";
				abcd += sig.getContentMd5();
				abcd += "\r\n";
				abcd += "x-hs-nonce: ";
				abcd += sig.getNonceCode();
				abcd += "\r\n";
				abcd += "x-hs-date: ";
				// The x-hs-date line is last and has no trailing CRLF.
				abcd += date1;
				return abcd;
			} catch (Exception e) {
				e.printStackTrace();
				signatureError=1;
			}
			if (signatureError==1)
			{
				return "";
			}
			else
			{
				return "";
			}
		}
	}
