/*
 * Runs a company search in one of two modes, chosen by whether a callback is given. With no
 * callback it fetches from the "sh" server and replaces the local CompanyTable contents with the
 * parsed results. With a callback it skips the network and queries the local table on the thread
 * pool, so the callback runs off the calling thread.
 */
package com.drateto.core.request;

import android.content.Context;

import com.drateto.core.AppInfo;
import com.drateto.core.HeaderType;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.ThreadPoolManager;
import com.drateto.core.parser.SearchParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.SearchResponse;
import com.drateto.core.sqlite.CompanyTable;

public class SearchRequest extends Request {

	public void send(final Context context,final String keyword, final IResponseCallback callback) {
		if (callback == null) {
			IRequestCallback requestCallback = new IRequestCallback() {
				@Override
				public void callback(HttpData httpData) {
					// Deleting before saving means the table ends up holding only this reply's
					// results.
					CompanyTable table = new CompanyTable();
					table.deleteAllData(context);
					table.saveBatchData(context, SearchParser.parse(httpData.data).results);
				}

				// Errors are dropped; since nothing was deleted yet, the stored table stays as it
				// was.
				@Override
				public void exception(int errCode, String errMsg) {

				}
			};
			String[][] headers;
			// A null keyword sends only the token header.
			if (keyword == null)
				headers = new String[][]{{HeaderType.TOKEN, AppInfo.token}};
			else
				headers = new String[][]{{HeaderType.TOKEN, AppInfo.token},{HeaderType.PARAM, keyword}};
			get("sh", "/search", headers, requestCallback);
		} else {
			ThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					CompanyTable table = new CompanyTable();
					SearchResponse response = new SearchResponse();
					response.keyword = keyword;
					// Matches the keyword against stored rows only; this mode makes no network
					// call.
					response.results= table.likeData(context, keyword);
					callback.callback(response);
				}
			});
		}
	}
}
