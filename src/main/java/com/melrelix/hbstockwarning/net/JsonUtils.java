package com.melrelix.hbstockwarning.net;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * Gson 包装; com.melrelix.android.tools.JsonUtils 也走这里.
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static <T> T fromJson(String json, Type type) {
		return GSON.fromJson(json, type);
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
