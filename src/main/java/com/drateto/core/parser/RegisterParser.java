/*
 * Four static methods each turn a JSON object reply into a response: source types from "src",
 * category groups from "class", menu entries from "menu", and an announcement's title, content and
 * datetime. The three list methods walk the object's keys and act only on the one key they need.
 * parseGetAppSource, parseGetAppMenuClass and parseAnnouncement return an empty response for null
 * or "" input, while parseGetAppSourceClass parses its input at once. Malformed JSON raises
 * JSONException to the caller.
 */
package com.drateto.core.parser;

import com.drateto.core.Announcement;
import com.drateto.core.CategoryItem;
import com.drateto.core.CategoryList;
import com.drateto.core.GetAppMenu;
import com.drateto.core.GetAppSource;
import com.drateto.core.response.AnnouncementResponse;
import com.drateto.core.response.GetAppMenuResponse;
import com.drateto.core.response.GetAppSourceClassResponse;
import com.drateto.core.response.GetAppSourceResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParser extends Parser {

	public static GetAppSourceResponse parseGetAppSource(String data) throws JSONException {

		GetAppSourceResponse response = new GetAppSourceResponse();

		if (data == null || data.equals("")) {
			return response;
		}

		JSONObject root = new JSONObject(data);

		Iterator<String> iterator = root.keys();

		// JSON object keys are unique, so the branch runs at most once. Without "src", list is
		// never created and keeps the response's default.
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (key.equals("src")) {
				JSONArray root2 = root.optJSONArray("src");
				response.list = new ArrayList<>();
				for (int i = 0; i < root2.length(); i++) {
					GetAppSource item = new GetAppSource();
					// optString turns a non-string element into its text, so 5 becomes "5".
					item.type = root2.optString(i);
					response.list.add(item);
				}
			}
		}
		return response;
	}

	/**
	 * The list is created up front, so a reply without "class" gives an empty list. Each group is
	 * read like CategoryListParser reads one: "n" is the name and "m" holds entries with "s", "n"
	 * and "t".
	 */
	public static GetAppSourceClassResponse parseGetAppSourceClass(String json) throws JSONException {
		GetAppSourceClassResponse response = new GetAppSourceClassResponse();
		JSONObject data = new JSONObject(json);
		response.list = new ArrayList<>();

		Iterator<String> iterator = data.keys();

		while (iterator.hasNext()) {
			String key = iterator.next();
			if (key.equals("class")) {
				JSONArray root = data.optJSONArray("class");
				for (int i = 0; i < root.length(); i++) {
					CategoryList categoryList = new CategoryList();
					categoryList.list = new ArrayList<>();

					JSONObject list = root.getJSONObject(i);
					categoryList.name = list.optString("n", "");

					// getJSONArray and getJSONObject throw JSONException if "m" is missing or an
					// element is not an object, which aborts the whole parse.
					JSONArray items = list.getJSONArray("m");
					for (int j = 0; j < items.length(); j++) {
						JSONObject item = items.getJSONObject(j);
						CategoryItem categoryItem = new CategoryItem();
						categoryItem.code = item.optString("s", "");
						categoryItem.name = item.optString("n", "");
						categoryItem.type = item.optString("t", "");
						categoryList.list.add(categoryItem);
					}

					response.list.add(categoryList);
				}
			}
		}

		return response;
	}

	public static GetAppMenuResponse parseGetAppMenuClass(String data) throws JSONException {

		GetAppMenuResponse response = new GetAppMenuResponse();

		if (data == null || data.equals("")) {
			return response;
		}

		JSONObject root = new JSONObject(data);

		Iterator<String> iterator = root.keys();

		while (iterator.hasNext()) {
			String key = iterator.next();
			if (key.equals("menu")) {
				JSONArray root2 = root.optJSONArray("menu");
				response.list = new ArrayList<>();
				for (int i = 0; i < root2.length(); i++) {
					// Each menu element must be a JSON object, or getJSONObject throws. Missing id
					// or name become "".
					JSONObject object = root2.getJSONObject(i);
					GetAppMenu item = new GetAppMenu();
					item.id = object.optString("id");
					item.name = object.optString("name");
					response.list.add(item);
				}
			}
		}

		return response;
	}

	public static AnnouncementResponse parseAnnouncement(String data) throws JSONException {

		AnnouncementResponse response = new AnnouncementResponse();

		if (data == null || data.equals("")) {
			return response;
		}

		JSONObject root = new JSONObject(data);

		response.info = new Announcement();
		// A null default keeps absent fields null rather than "", while info itself is always
		// created for non-empty input.
		response.info.title = root.optString("title", null);
		response.info.content = root.optString("content", null);
		response.info.datetime = root.optString("datetime", null);

		return response;
	}

}
