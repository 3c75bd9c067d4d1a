/*
 * Turns a delimited ranking reply into a BankuaiRankingResponse whose list holds one RankingItem
 * per row. parse splits the text into rows on SplitType.SPLIT_0x03 and each row into fields on
 * SplitType.SPLIT_0x02. It then hands each field, with the column name at the same position, to
 * parseQuoteColumn. Once a row's fields are set, calculateColumnValue derives change, direction
 * flag, rates and market values from the raw strings. Only after that does formatColumnValue
 * rewrite the price fields through FormatUtility.formatPrice, so every calculation reads the
 * values before they are reformatted.
 */
package com.drateto.core.parser;

import com.drateto.core.RankingItem;
import com.drateto.core.response.BankuaiRankingResponse;
import com.drateto.core.util.FormatUtility;

import java.util.ArrayList;
import java.util.Collections;

public class BankuaiRankingParser {
	/**
	 * Default column order used by parse(String): field i of a row is stored under LIST[i], and
	 * any field after the eighth is dropped.
	 */
	public static final String[] LIST = { "bankname", "BankID", "bankpercent", "bankup", "bankupname", "bankupid", "bankuuppercent", "bankuup" };

	public static BankuaiRankingResponse parse(String data) {
		return parse(data, LIST);
	}

	/**
	 * The list is created before the empty check, so null or empty data gives an empty list rather
	 * than a null one. A row with fewer fields than names leaves the remaining fields unset.
	 */
	public static BankuaiRankingResponse parse(String data, String[] column) {
		BankuaiRankingResponse response = new BankuaiRankingResponse();
		response.list = new ArrayList<>();
		if (data == null || data.length() == 0)
			return response;

		// String.split treats the separator as a regular expression and removes trailing empty
		// strings, so a row ending in separators yields fewer fields than separators.
		String[] row = data.split(SplitType.SPLIT_0x03);

		if (row.length > 0) {
			for (String temp : row) {
				RankingItem rankingItem = new RankingItem();
				String[] item = temp.split(SplitType.SPLIT_0x02);
				for (int i = 0; i < item.length; i++) {
					if (i < column.length)
						parseQuoteColumn(column[i], rankingItem, item[i]);
				}

				// Derivation must come before formatting: calculateColumnValue parses lastPrice
				// and preClosePrice as plain integers, and formatColumnValue then replaces those
				// same strings.
				calculateColumnValue(rankingItem);
				formatColumnValue(rankingItem);

				response.list.add(rankingItem);
			}
		}
		return response;
	}

	/**
	 * Stores the raw text in the field matching the column name; names not listed are silently
	 * ignored, and column must not be null. Some names differ from their fields: "totalVolume"
	 * fills totalValue, "flowVolume" fills flowValue, and "limitUp" fills limitUP. When called
	 * from parse, calculateColumnValue later overwrites change, changeRate, turnoverRate, pe, roe,
	 * totalValue, flowValue and amplitudeRate, so values read for those names do not survive.
	 */
	public static void parseQuoteColumn(String column, RankingItem item, String columnData) {
		if (column.equals("status"))
			item.status = columnData;
		else if (column.equals("BankID"))
			item.bankid = columnData;
		else if (column.equals("bankname"))
			item.bankname = columnData;
		else if (column.equals("bankupname"))
			item.bankupname = columnData;
		else if (column.equals("bankupid"))
			item.bankupid = columnData;
		else if (column.equals("bankup"))
			item.bankup = columnData;
		else if (column.equals("bankpercent"))
			item.bankpercent = columnData;
		else if (column.equals("bankuuppercent"))
			item.bankuuppercent = columnData;
		else if (column.equals("bankuup"))
			item.bankuup = columnData;
		else if (column.equals("datetime"))
			item.datetime = columnData;
		else if (column.equals("pinyin"))
			item.pinyin = columnData;
		else if (column.equals("market"))
			item.market = columnData;
		else if (column.equals("subtype"))
			item.subtype = columnData;
		else if (column.equals("lastPrice"))
			item.lastPrice = columnData;
		else if (column.equals("highPrice"))
			item.highPrice = columnData;
		else if (column.equals("lowPrice"))
			item.lowPrice = columnData;
		else if (column.equals("openPrice"))
			item.openPrice = columnData;
		else if (column.equals("preClosePrice"))
			item.preClosePrice = columnData;
		else if (column.equals("changeRate"))
			item.changeRate = columnData;
		else if (column.equals("volume"))
			item.volume = columnData;
		else if (column.equals("nowVolume"))
			item.nowVolume = columnData;
		else if (column.equals("turnoverRate"))
			item.turnoverRate = columnData;
		else if (column.equals("limitUp"))
			item.limitUP = columnData;
		else if (column.equals("limitDown"))
			item.limitDown = columnData;
		else if (column.equals("averageValue"))
			item.averageValue = columnData;
		else if (column.equals("change"))
			item.change = columnData;
		else if (column.equals("amount"))
			item.amount = columnData;
		else if (column.equals("volumeRatio"))
			item.volumeRatio = columnData;
		else if (column.equals("buyPrice"))
			item.buyPrice = columnData;
		else if (column.equals("sellPrice"))
			item.sellPrice = columnData;
		else if (column.equals("buyVolume"))
			item.buyVolume = columnData;
		else if (column.equals("sellVolume"))
			item.sellVolume = columnData;
		else if (column.equals("totalVolume"))
			item.totalValue = columnData;
		else if (column.equals("flowVolume"))
			item.flowValue = columnData;
		else if (column.equals("netAsset"))
			item.netAsset = columnData;
		else if (column.equals("PE"))
			item.pe = columnData;
		else if (column.equals("ROE"))
			item.roe = columnData;
		else if (column.equals("capitalization"))
			item.capitalization = columnData;
		else if (column.equals("circulatingShares"))
			item.circulatingShares = columnData;
		else if (column.equals("buyPrices")) {
			// Each of the four list columns builds a fresh list from comma-separated text,
			// replacing any earlier one; split drops trailing empties, so "10,11," gives two
			// entries.
			item.buyPrices = new ArrayList<String>();
			String[] temp = columnData.split(",");
			Collections.addAll(item.buyPrices, temp);
		} else if (column.equals("buyVolumes")) {
			item.buyVolumes = new ArrayList<String>();
			String[] temp = columnData.split(",");
			Collections.addAll(item.buyVolumes, temp);
		} else if (column.equals("sellPrices")) {
			item.sellPrices = new ArrayList<String>();
			String[] temp = columnData.split(",");
			Collections.addAll(item.sellPrices, temp);
		} else if (column.equals("sellVolumes")) {
			item.sellVolumes = new ArrayList<String>();
			String[] temp = columnData.split(",");
			Collections.addAll(item.sellVolumes, temp);
		} else if (column.equals("amplitudeRate"))
			item.amplitudeRate = columnData;
		else if (column.equals("receipts"))
			item.receipts = columnData;
	}

	/**
	 * If lastPrice is empty it becomes "0", the flag becomes "!" and change becomes "0". Otherwise
	 * missing preClosePrice, limitUP and limitDown default to "0", and change is lastPrice minus
	 * preClosePrice. Example: last 1050, preClose 1000, limitUp 1100 give change "+50" and flag
	 * "+". Because lastPrice is never empty after this step, the lastPrice checks in later blocks
	 * always pass, and with no price the pe and roe ratios come out as 0.
	 */
	public static void calculateColumnValue(RankingItem mrankingItem) {
		long change;
		if (mrankingItem.lastPrice == null || mrankingItem.lastPrice.length() == 0) {
			mrankingItem.lastPrice = "0";
			mrankingItem.upDownnFlag = "!";
			mrankingItem.change = "0";
		} else {
			if (mrankingItem.preClosePrice == null || mrankingItem.preClosePrice.length() == 0) {
				mrankingItem.preClosePrice = "0";
			}
			if (mrankingItem.limitUP == null || mrankingItem.limitUP.length() == 0) {
				mrankingItem.limitUP = "0";
			}
			if (mrankingItem.limitDown == null || mrankingItem.limitDown.length() == 0) {
				mrankingItem.limitDown = "0";
			}

			// Long.parseLong throws NumberFormatException on text that is not a whole number, such
			// as "10.5", and the exception propagates out of parse.
			change = Long.parseLong(mrankingItem.lastPrice) - Long.parseLong(mrankingItem.preClosePrice);
			// The limit checks compare text, not numbers, and come before the sign test. A price
			// at limitUP gets "*" even if change is positive, and zero change falls to "-".
			if (mrankingItem.lastPrice.equals(mrankingItem.limitUP))
				mrankingItem.upDownnFlag = "*";
			else if (mrankingItem.lastPrice.equals(mrankingItem.limitDown))
				mrankingItem.upDownnFlag = "/";
			else if (change > 0)
				mrankingItem.upDownnFlag = "+";
			else
				mrankingItem.upDownnFlag = "-";

			mrankingItem.change = Long.toString(change);
			if (change > 0)
				mrankingItem.change = "+" + mrankingItem.change;
		}

		// 漲(跌)幅
		if (mrankingItem.change == null || mrankingItem.change.length() == 0 || mrankingItem.preClosePrice == null || mrankingItem.preClosePrice.length() == 0) {
			mrankingItem.changeRate = "0";
		} else {
			// The "+" prefix added above is accepted by Double.parseDouble. The sign is dropped so
			// that direction lives only in upDownnFlag: change "-50" over preClose "1000" gives
			// 5.0, which is passed to formatSuffixLen with length 2.
			double changeRate = Double.parseDouble(mrankingItem.change) / Double.parseDouble(mrankingItem.preClosePrice) * 100;

			if (changeRate < 0)
				changeRate *= -1;
			mrankingItem.changeRate = FormatUtility.formatSuffixLen(Double.toString(changeRate), 2);
		}

		// TurnoverRate
		if (mrankingItem.volume == null || mrankingItem.volume.length() == 0 || mrankingItem.circulatingShares == null || mrankingItem.circulatingShares.length() == 0) {
			mrankingItem.turnoverRate = "0";
		} else {

			// Unlike changeRate, this ratio is not multiplied by 100: volume 500 over
			// circulatingShares 10000 gives 0.05.
			double turnoverRate = Double.parseDouble(mrankingItem.volume) / Double.parseDouble(mrankingItem.circulatingShares);
			mrankingItem.turnoverRate = FormatUtility.formatSuffixLen(Double.toString(turnoverRate), 2);
		}

		// pe
		if (mrankingItem.lastPrice == null || mrankingItem.lastPrice.length() == 0 || mrankingItem.receipts == null || mrankingItem.receipts.length() == 0) {
			mrankingItem.pe = "0";
		} else {
			// pe is lastPrice over receipts and roe is lastPrice over netAsset, both unscaled.
			// Example: 1000 over 50 gives 20.0.
			double pe = Double.parseDouble(mrankingItem.lastPrice) / Double.parseDouble(mrankingItem.receipts);
			mrankingItem.pe = FormatUtility.formatSuffixLen(Double.toString(pe), 2);
		}

		// roe
		if (mrankingItem.lastPrice == null || mrankingItem.lastPrice.length() == 0 || mrankingItem.netAsset == null || mrankingItem.netAsset.length() == 0) {
			mrankingItem.roe = "0";
		} else {
			double roe = Double.parseDouble(mrankingItem.lastPrice) / Double.parseDouble(mrankingItem.netAsset);
			mrankingItem.roe = FormatUtility.formatSuffixLen(Double.toString(roe), 2);
		}

		// 總市值
		if (mrankingItem.lastPrice == null || mrankingItem.lastPrice.length() == 0 || mrankingItem.capitalization == null || mrankingItem.capitalization.length() == 0) {
			mrankingItem.totalValue = "0";
		} else {
			// Both market values need whole-number strings. Java long multiplication wraps around
			// without an error if the product exceeds Long.MAX_VALUE.
			long totalValue = Long.parseLong(mrankingItem.lastPrice) * Long.parseLong(mrankingItem.capitalization);
			mrankingItem.totalValue = Long.toString(totalValue);
		}
		// 流通市值
		if (mrankingItem.lastPrice == null || mrankingItem.lastPrice.length() == 0 || mrankingItem.circulatingShares == null || mrankingItem.circulatingShares.length() == 0) {
			mrankingItem.flowValue = "0";
		} else {
			long flowValue = Long.parseLong(mrankingItem.lastPrice) * Long.parseLong(mrankingItem.circulatingShares);
			mrankingItem.flowValue = Long.toString(flowValue);
		}

		// 振幅
		if (mrankingItem.preClosePrice == null || mrankingItem.preClosePrice.length() == 0 || mrankingItem.highPrice == null || mrankingItem.highPrice.length() == 0 || mrankingItem.lowPrice == null || mrankingItem.lowPrice.length() == 0) {
			mrankingItem.amplitudeRate = "0";
		} else {
			// A row without highPrice or lowPrice takes the branch above and gets "0".
			double amplitudeRate = (Double.parseDouble(mrankingItem.highPrice) - Double.parseDouble(mrankingItem.lowPrice)) / Double.parseDouble(mrankingItem.preClosePrice);
			// The ratio is unscaled: high 1100, low 950 and preClose 1000 give 0.15. preClosePrice
			// is "0" here when lastPrice was present but no previous close was sent.
			mrankingItem.amplitudeRate = FormatUtility.formatSuffixLen(Double.toString(amplitudeRate), 2);
		}

	}

	/**
	 * Rewrites only price-like strings, using the item's market and subtype; volumes, rates and
	 * ratios keep their derived text. change is formatted too and may still carry the "+" prefix.
	 */
	public static void formatColumnValue(RankingItem mrankingItem) {
		mrankingItem.change = FormatUtility.formatPrice(mrankingItem.change, mrankingItem.market, mrankingItem.subtype);
		mrankingItem.lastPrice = FormatUtility.formatPrice(mrankingItem.lastPrice, mrankingItem.market, mrankingItem.subtype);
		mrankingItem.highPrice = FormatUtility.formatPrice(mrankingItem.highPrice, mrankingItem.market, mrankingItem.subtype);
		mrankingItem.lowPrice = FormatUtility.formatPrice(mrankingItem.lowPrice, mrankingItem.market, mrankingItem.subtype);
		mrankingItem.openPrice = FormatUtility.formatPrice(mrankingItem.openPrice, mrankingItem.market, mrankingItem.subtype);
		mrankingItem.preClosePrice = FormatUtility.formatPrice(mrankingItem.preClosePrice, mrankingItem.market, mrankingItem.subtype);
		mrankingItem.limitUP = FormatUtility.formatPrice(mrankingItem.limitUP, mrankingItem.market, mrankingItem.subtype);
		mrankingItem.limitDown = FormatUtility.formatPrice(mrankingItem.limitDown, mrankingItem.market, mrankingItem.subtype);
		mrankingItem.averageValue = FormatUtility.formatPrice(mrankingItem.averageValue, mrankingItem.market, mrankingItem.subtype);
		mrankingItem.buyPrice = FormatUtility.formatPrice(mrankingItem.buyPrice, mrankingItem.market, mrankingItem.subtype);
		mrankingItem.sellPrice = FormatUtility.formatPrice(mrankingItem.sellPrice, mrankingItem.market, mrankingItem.subtype);

		// Prices in the depth lists are replaced in place with set, keeping their size and order;
		// buyVolumes and sellVolumes are left as read.
		if (mrankingItem.buyPrices != null && mrankingItem.buyPrices.size() > 0) {
			for (int i = 0; i < mrankingItem.buyPrices.size(); i++) {
				mrankingItem.buyPrices.set(i, FormatUtility.formatPrice(mrankingItem.buyPrices.get(i), mrankingItem.market, mrankingItem.subtype));
			}
		}
		if (mrankingItem.sellPrices != null && mrankingItem.sellPrices.size() > 0) {
			for (int i = 0; i < mrankingItem.sellPrices.size(); i++) {
				mrankingItem.sellPrices.set(i, FormatUtility.formatPrice(mrankingItem.sellPrices.get(i), mrankingItem.market, mrankingItem.subtype));
			}

		}
	}
}
