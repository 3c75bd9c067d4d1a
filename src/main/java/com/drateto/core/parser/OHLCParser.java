/*
 * Chooses a column order from the type string, then parses history rows into OHLCItems in
 * historyItems. The public parse only selects the array. The private parse splits rows on
 * SPLIT_0x03 and fields on SPLIT_0x02, and parseColumn decodes each field with
 * Base93.getDecodeNumber and stores it by name.
 */
package com.drateto.core.parser;

import com.drateto.core.OHLCItem;
import com.drateto.core.response.OHLCResponse;
import com.drateto.util.Base93;

import java.util.ArrayList;

/**
 * 解析歷史資訊的回復內容
 * 
 */
public class OHLCParser {
	// 各欄位依序對應的名稱, "none" 為不解析的欄位
	private static final String[] COLUMN_DAY_K = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price" };
	/**
	 * The three orders are identical at present. Editing one changes the mapping only for its own
	 * type string.
	 */
	private static final String[] COLUMN_WEEK_K = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price" };
	private static final String[] COLUMN_MONTH_K = { "datetime", "none", "openPrice", "highPrice", "lowPrice", "closePrice", "tradeVolume", "reference_price", "transaction_price" };

	/**
	 * type must not be null and is matched exactly, case and spaces included. Any other value
	 * returns the fresh OHLCResponse built above, without reading data.
	 */
	public static OHLCResponse parse(String type, String data) {
		OHLCResponse response = new OHLCResponse();

		if (type.equals("dayk ")) {
			response = parse(type, COLUMN_DAY_K, data);
		} else if (type.equals("weekk")) {
			response = parse(type, COLUMN_WEEK_K, data);
		} else if (type.equals("monthk")) {
			response = parse(type, COLUMN_MONTH_K, data);
		}

		return response;
	}

	/*
	 * 收到的歷史資料解析完後, 放入historyItems中
	 */
	private static OHLCResponse parse(String type, String[] column, String data) {
		OHLCResponse response = new OHLCResponse();

		// The list is created before the empty check, so null or empty data yields an empty
		// historyItems.
		response.historyItems = new ArrayList<>();

		if (data == null || data.length() == 0)
			return response;

		String row[] = data.split(SplitType.SPLIT_0x03);

		if (row.length > 0) {
			for (String temp : row) {
				OHLCItem ohlcItem = new OHLCItem();
				String item[] = temp.split(SplitType.SPLIT_0x02);
				for (int i = 0; i < item.length; i++) {
					if (i < column.length)
						parseColumn(type, column[i], ohlcItem, item[i]);
				}
				response.historyItems.add(ohlcItem);
			}
		}

		return response;
	}

	private static void parseColumn(String type, String column, OHLCItem item, String columnData) {

		String decodeNumber = Base93.getDecodeNumber(columnData);

		// Names with no branch, such as "none", are decoded and then discarded. With the current
		// orders the second field of each row is ignored and the third becomes openPrice.
		if (column.equals("datetime"))
			item.datetime = decodeNumber;
		else if (column.equals("openPrice"))
			item.openPrice = decodeNumber;
		else if (column.equals("highPrice"))
			item.highPrice = decodeNumber;
		else if (column.equals("lowPrice"))
			item.lowPrice = decodeNumber;
		else if (column.equals("closePrice"))
			item.closePrice = decodeNumber;
		else if (column.equals("tradeVolume"))
			item.tradeVolume = decodeNumber;
		else if (column.equals("reference_price"))
			item.reference_price = decodeNumber;
		else if (column.equals("transaction_price"))
			item.transaction_price = decodeNumber;
	}

}
