/*
 * Shares one Gson instance and wraps its fromJson for generic target types.
 */
package com.mm.android.mobilecommon.dmss.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class Gsoner {

	private Gsoner() {
	}

	/**
	 * Gson is built on the first getInstance call, and JVM class initialization makes that
	 * creation thread-safe.
	 */
	private static class GsonerInstance {
		private static final Gson INSTANCE = new Gson();
	}

	public static Gson getInstance() {
		return GsonerInstance.INSTANCE;
	}
	

	/**
	 * JSONArray解析
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parseJSONArray(String json, Type type) {
		Gson gson = getInstance();
		return (T)gson.fromJson(json, type);
	}
}
