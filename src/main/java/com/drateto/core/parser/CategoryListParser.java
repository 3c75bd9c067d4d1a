/*
 * Reads a JSON array of category groups. Each group object has a name under "n" and an array "m"
 * of entries whose "s", "n" and "t" become the code, name and type of a CategoryItem. Groups and
 * entries keep their input order, and null or empty data gives an empty list.
 */
package com.drateto.core.parser;

import com.drateto.core.CategoryItem;
import com.drateto.core.CategoryList;
import com.drateto.core.response.CategoryListResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析取得市場分類定義回復內容的解析器, 回復內容為JSONArray
 * 
 */
public class CategoryListParser {

	/**
	 * 解析市場分類資訊
	 * 
	 * @param data 伺服器回復的JSON字串
	 * @return CategoryListResponse
	 * @throws JSONException
	 */
	public static CategoryListResponse parse(String data) throws JSONException {
		CategoryListResponse response = new CategoryListResponse();
		response.list = new ArrayList<>();

		if (data != null && data.length() > 0) {
			// Throws JSONException if data is not a JSON array. A group without "m", or a
			// non-object element, also throws, which ends the whole parse.
			JSONArray root = new JSONArray(data);
			for (int i = 0; i < root.length(); i++) {
				CategoryList categoryList = new CategoryList();
				categoryList.list = new ArrayList<>();

				JSONObject list = root.getJSONObject(i);
				categoryList.name = list.optString("n", "");

				JSONArray items = list.getJSONArray("m");
				for (int j = 0; j < items.length(); j++) {
					JSONObject item = items.getJSONObject(j);
					CategoryItem categoryItem = new CategoryItem();
					// Missing entry keys become "" rather than null.
					categoryItem.code = item.optString("s", "");
					categoryItem.name = item.optString("n", "");
					categoryItem.type = item.optString("t", "");
					categoryList.list.add(categoryItem);
				}

				response.list.add(categoryList);
			}
		}
		return response;
	}

}
