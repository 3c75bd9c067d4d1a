/*
 * Splits chart data into rows on SPLIT_0x03 and fields on SPLIT_0x02, producing one OHLCItem per
 * row in historyItems. Each field goes through Base93.getDecodeNumber and is stored by position
 * following the column array, so fields after the fourth are dropped.
 */
package com.drateto.core.parser;

import com.drateto.core.OHLCItem;
import com.drateto.core.response.ChartResponse;
import com.drateto.util.Base93;

import java.util.ArrayList;

public class ChartParser {

	private static final String[] column = { "closePrice", "tradeVolume", "datetime", "averagePrice" };

	public static ChartResponse parse(String data) {
		ChartResponse response = new ChartResponse();

		// For null or empty data historyItems is never created, unlike OHLCParser, which always
		// creates the list.
		if (data == null || data.length() == 0)
			return response;

		String[] row = data.split(SplitType.SPLIT_0x03);

		if (row.length > 0) {
			response.historyItems = new ArrayList<>();
			for (String temp : row) {
				OHLCItem mohlcItem = new OHLCItem();
				String[] item = temp.split(SplitType.SPLIT_0x02);
				for (int i = 0; i < item.length; i++) {
					if (i < column.length) {
						parseColumn(column[i], mohlcItem, item[i]);
					}
				}
				response.historyItems.add(mohlcItem);
			}
		}

		return response;
	}

	private static void parseColumn(String column, OHLCItem item, String columnData) {

		// Every field is decoded before the switch, and the decoded text, not the raw field, is
		// what gets stored.
		String decodeNumber = Base93.getDecodeNumber(columnData);

		switch (column) {
			case "datetime":
				item.datetime = decodeNumber;
				break;
			case "openPrice":
				item.openPrice = decodeNumber;
				break;
			case "highPrice":
				item.highPrice = decodeNumber;
				break;
			case "lowPrice":
				item.lowPrice = decodeNumber;
				break;
			case "closePrice":
				item.closePrice = decodeNumber;
				break;
			case "tradeVolume":
				item.tradeVolume = decodeNumber;
				break;
			case "averagePrice":
				item.averagePrice = decodeNumber;
				break;
		}
	}

}
