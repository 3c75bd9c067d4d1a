/*
 * Fetches industry category listings from the "sh" server's /cate path and passes
 * CategoryListParser's result to the caller. A JSONException is reported as code -1003.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.parser.CategoryListParser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/**
 * 请求行业列表
 */
public class CategoryListRequest extends Request {

	public void send(String category, final IResponseCallback callback) {
		final IRequestCallback reqCallback = new IRequestCallback() {

			@Override
			public void callback(HttpData httpData) {
				try {
					// Only JSONException is turned into an error callback. Other exceptions from
					// the parser are not caught here.
					callback.callback(CategoryListParser.parse(httpData.data));
				} catch (JSONException e) {
					e.printStackTrace();
					callback.exception(-1003, "\u5e94\u7b54\u4fe1\u606f\u5904\u7406\u5931\u8d25");
				}
			}

			@Override
			public void exception(int errorCode, String errorText) {
				callback.exception(errorCode, errorText);
			}
		};

		String[][] command;
		// A null category sends the token alone. Otherwise the category, such as a CategoryType
		// value, goes in the PARAM header.
		if (category == null) {
			command = new String[][]{
					{HeaderType.TOKEN, AppInfo.token}
			};
		} else {
			command = new String[][]{
					{HeaderType.TOKEN, AppInfo.token},
					{HeaderType.PARAM, category}
			};
		}
		get("sh", "/cate", command, reqCallback);
	}
}
