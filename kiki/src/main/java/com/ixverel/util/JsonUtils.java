package com.ixverel.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixverel.exception.ClientLibraryException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON文字列とMap/Listの相互変換を行うユーティリティ。
 * Parsing goes into plain Maps and Lists: objects become Maps (key order kept), arrays become
 * Lists, and every JSON number becomes a Double, so 3600 is read back as 3600.0.
 */
public final class JsonUtils {

	/** Map変換用の型 */
	private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {}.getType();

	/** List変換用の型 */
	private static final Type LIST_TYPE = new TypeToken<List<Object>>() {}.getType();

	/** 変換器(スレッドセーフ) */
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private JsonUtils() {
	}

	/**
	 * JSON文字列(オブジェクト)をMapに変換する。
	 * @param json JSON文字列
	 * @return Map。null又は空文字の場合は空のMap
	 * @throws ClientLibraryException JSONとして解析できない場合
	 */
	public static Map<String, Object> jsonToMap(final String json) {
		if (json == null || json.trim().isEmpty()) {
			return new LinkedHashMap<>();
		}
		try {
			Map<String, Object> map = GSON.fromJson(json, MAP_TYPE);
			return map != null ? map : new LinkedHashMap<>();
		} catch (JsonParseException e) {
			throw new ClientLibraryException(e.getMessage(), e);
		}
	}

	/**
	 * JSON文字列(配列)をListに変換する。
	 * @param json JSON文字列
	 * @return List。null又は空文字の場合は空のList
	 * @throws ClientLibraryException JSONとして解析できない場合
	 */
	public static List<Object> jsonToList(final String json) {
		if (json == null || json.trim().isEmpty()) {
			return new ArrayList<>();
		}
		try {
			List<Object> list = GSON.fromJson(json, LIST_TYPE);
			return list != null ? list : new ArrayList<>();
		} catch (JsonParseException e) {
			throw new ClientLibraryException(e.getMessage(), e);
		}
	}

	/**
	 * MapをJSON文字列(オブジェクト)に変換する。
	 * Entries whose value is null are left out.
	 * @param map 変換するMap
	 * @return JSON文字列。nullの場合は"{}"
	 */
	public static String mapToJson(final Map<String, Object> map) {
		if (map == null) {
			return "{}";
		}
		return GSON.toJson(map);
	}

	/**
	 * Map のListをJSON文字列(配列)に変換する。
	 * @param list 変換するList
	 * @return JSON文字列。nullの場合は"[]"
	 */
	public static String listToJson(final List<Map<String, Object>> list) {
		if (list == null) {
			return "[]";
		}
		return GSON.toJson(list);
	}
}
