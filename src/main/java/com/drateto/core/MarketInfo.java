/*
 * Parses one JSON object of per-key market settings in init, then builds a MarketInfoItem for a
 * key the first time get asks for it and caches it in a Hashtable, so later lookups skip the JSON
 * work. init must run before get or getSource. clear empties only the cache, so items are rebuilt
 * later from the same root.
 */
package com.drateto.core;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketInfo {
	private static Hashtable<String, MarketInfoItem> list;
	private static JSONObject root;

	public static void init(String code) throws JSONException {
		list = new Hashtable<String, MarketInfoItem>();
		root = new JSONObject(code);
	}

	public static String getSource() {
		return root.toString();
	}

	/**
	 * Returns null before init, or when root has no such key. The key needs at least two
	 * characters: for "ABcd", market is "AB" and subType is "cd".
	 */
	public static MarketInfoItem get(String type) {
		MarketInfoItem item;
		if (list != null) {
			item = list.get(type);
			if (item == null) {
				if (root.has(type)) {
					item = new MarketInfoItem();
					item.key = type;
					item.market = type.substring(0, 2);
					item.subType = type.substring(2, type.length());
					JSONObject v = root.optJSONObject(type);
					// A missing field defaults to "0" and parses to 0. A non-numeric value throws
					// NumberFormatException to the caller.
					item.driftLen = Integer.parseInt(v.optString("power", "0"));
					item.suffixRetainLen = Integer.parseInt(v.optString(
							"float", "0"));
					item.unit = Integer.parseInt(v.optString("unit", "0"));

					if (v.has("timezone")) {
						JSONArray zones;
						item.timezone = new String[(zones = v
								.optJSONArray("timezone")).length()][2];
						try {
							// Each element is an object holding open and close strings. If one is
							// not an object, the catch ends the loop and the rows after it stay
							// null.
							for (int i = 0; i < zones.length(); i++) {
								JSONObject tz = zones.getJSONObject(i);
								item.timezone[i][0] = tz.optString("open");
								item.timezone[i][1] = tz.optString("close");
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
					list.put(type, item);
				} else {
					item = null;
				}
			}
		} else {
			item = null;
		}

		return item;
	}

	public static void clear() {
		if (list != null) {
			list.clear();
		}
	}
}
