/*
 * Turns a delimited search reply into a SearchResponse. Records are split on the 0x03 separator
 * and fields on 0x02, and each field is assigned by its position to stockID, name, pinyin and
 * subtype.
 */
package com.drateto.core.parser;

import com.drateto.core.SearchResultItem;
import com.drateto.core.response.SearchResponse;

import java.util.ArrayList;

public class SearchParser {
	/**
	 * Field order within one record: the field at index i of a record is stored through column[i].
	 */
	private final static String[] column = {"stockID", "name", "pinyin", "subtype"};

	public static SearchResponse parse(String data) {
		SearchResponse res = new SearchResponse();
		res.results = new ArrayList<SearchResultItem>();

		// Null or empty input yields a response whose result list is empty but not null.
		if (data == null || data.length() == 0)
			return res;

		String[] row = data.split(SplitType.SPLIT_0x03);
		if (row.length > 0) {
			for (String temp : row) {
				SearchResultItem item = new SearchResultItem();
				String[] temps = temp.split(SplitType.SPLIT_0x02);
				for (int i = 0; i < temps.length; i++) {
				    // Fields beyond the fourth are ignored, and a record with fewer fields leaves
				    // the remaining item fields unset.
				    if (i < column.length)
                        parseColumn(column[i], item, temps[i]);
                }
				res.results.add(item);
			}
		}

		return res;
	}

	private static void parseColumn(String column, SearchResultItem item, String columnData) {
		switch (column) {
			case "stockID":
				item.stockID = columnData;
				break;
			case "name":
				item.name = columnData;
				break;
			case "subtype":
				item.subtype = columnData;
				break;
			case "pinyin":
				item.pinyin = columnData;
				break;
		}
	}
}
