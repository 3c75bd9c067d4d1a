/*
 * Turns delimited quote text into QuoteItem objects wrapped in response types. Text is split by
 * SplitType separators: SPLIT_0x04 into sections, SPLIT_0x03 into rows, and SPLIT_0x02 into
 * columns. The row-only parsers send text straight to parseQuote, which maps each column by
 * position to a name in ALL and feeds it to parseQuoteColumn, then runs calculateColumnValue and
 * then formatColumnValue. The sectioned parsers go through parseQuoteAllTag, which builds items
 * from the first section and then attaches trade ticks, index counts and option fields from later
 * sections to the first item. Most numeric columns pass through Base93.getDecodeNumber before they
 * are stored or computed with.
 */
package com.drateto.core.parser;

import com.drateto.core.QuoteItem;
import com.drateto.core.response.CateRankingResponse;
import com.drateto.core.response.CatequoteResponse;
import com.drateto.core.response.OptionExpireResponse;
import com.drateto.core.response.OptionListResponse;
import com.drateto.core.response.OptionQuoteResponse;
import com.drateto.core.response.OptionTQuoteResponse;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.util.FormatUtility;
import com.drateto.util.Base93;

import java.util.ArrayList;
import java.util.Collections;

/** 
 * 解析報價資訊的類別
 */
public class QuoteParser {

	/**
	 * A name's position here is its column position in a quote row: parseQuote hands column j to
	 * parseQuoteColumn under ALL[j], so reordering or inserting a name shifts every later column.
	 * Columns past the last entry (index 61, openInterest) are dropped.
	 */
	public static final String[] ALL = { "status", "ID", "name", "datetime", "pinyin", "market", "subtype", /* 0-6 */
			"lastPrice", "highPrice", "lowPrice", "openPrice", "preClosePrice", "changeRate", "volume", "nowVolume", /* 7-14 */
			"turnoverRate", "limitUp", "limitDown", "averageValue", "change", "amount", "volumeRatio", "buyPrice", /* 15-22 */
			"sellPrice", "buyVolume", "sellVolume", "totalVolume", "flowVolume", "netAsset", "PE", "ROE", /* 23-30 */
			"capitalization", "circulatingShares", "buyPrices", "buyVolumes", "sellPrices", "sellVolumes", "amplitudeRate", "receipts", /* 31-38 */
			/* 期權商品參數 */
			"contractID", "objectID", "stockSymble", "stockType", "stockUnit", "exePrice", "startDate", "endDate", /* 39 - 46 */
			"exeDate", "delDate", "expDate", "version", "presetPrice", "setPrice", "stockClose", "stockLast", /* 47 - 54 */
			"isLimit", "marginUnit", "roundLot", "inVal", "timeVal", "preInterest", "openInterest" };

	/**
	 * 解析Option期貨的到期日
	 * @param src Option期貨的到期日報文
	 * @return Option期貨的到期日
	 */
	public static OptionExpireResponse parseOptionExpire(String src) {
		// When src is null or empty, the response's list is never assigned here and keeps whatever
		// OptionExpireResponse gave it.
		OptionExpireResponse response = new OptionExpireResponse();
		if (src != null && src.length() > 0) {
			// Each SPLIT_0x02-separated piece becomes one expiry entry; as with any String.split,
			// trailing empty pieces are dropped.
			response.list = src.split(SplitType.SPLIT_0x02);
		}

		return response;
	}
	
	/**
	 * 解析報價區塊，每一行為一筆報價，依ALL的欄位順序解析
	 * @param dest 解析結果的存放清單
	 * @param src 報價區塊報文
	 */
	private static void parseQuote(ArrayList<QuoteItem> dest, String src){
		// Rows are separated by SPLIT_0x03 and columns within a row by SPLIT_0x02; a row with
		// fewer columns than ALL leaves the remaining fields as the new QuoteItem had them.
		String[] indexs = src.split(SplitType.SPLIT_0x03);
		// String.split returns an empty array when src holds only separators, so no items are
		// added in that case.
		if (indexs.length > 0) {
			for (String index : indexs) {
				// Each row gets a fresh item, so fields never carry over from one row to the next.
				QuoteItem quoteItem = new QuoteItem();
				String[] columns = index.split(SplitType.SPLIT_0x02);
				for (int j = 0; j < columns.length; j++) {
					// Guards the lookup in ALL; extra trailing columns in a row are skipped.
					if (j < ALL.length) {
						parseQuoteColumn(ALL[j], quoteItem, columns[j]);
					}
				}
				// Calculation must run before formatting: it parses lastPrice, preClosePrice and
				// other decoded fields with Long.parseLong and Double.parseDouble, and
				// formatColumnValue afterwards replaces those prices with formatPrice output.
				calculateColumnValue(quoteItem);
				formatColumnValue(quoteItem);
				// Items are appended in row order, so dest.get(0) is always the first row of the
				// block.
				dest.add(quoteItem);
			}
		}
	}
	
	/**
	 * 解析 opQ 的報文
	 * @param src opQ的報文
	 * @return opQ的報文
	 */
	public static OptionListResponse parseOptionTargetList(String src) {

		// A list is attached only when src has text; otherwise list is left unassigned. Rows go
		// through parseQuote alone, with no section handling.
		OptionListResponse response = new OptionListResponse();
		if (src != null && src.length() > 0) {
			response.list = new ArrayList<QuoteItem>();
			parseQuote(response.list, src);
		}

		return response;
	}

	/**
	 * 解析到價ID的報價報文
	 * @param src 到價ID的報文
	 * @return 到價ID的報價資訊
	 */
	public static CatequoteResponse parseCatequoteList(String src) {

		// Parsed the same way as parseOptionTargetList: rows only, with no trade tick, count or
		// option sections.
		CatequoteResponse response = new CatequoteResponse();
		if (src != null && src.length() > 0) {
			response.list = new ArrayList<QuoteItem>();
			parseQuote(response.list, src);
		}

		return response;
	}
	
	/**
	 * 解析類別漲跌幅度排行報文
	 * @param src 類別漲跌幅度排行報價報文
	 * @return 類別漲跌幅度排行報價資訊
	 */
	public static CateRankingResponse parseCateRankingList(String src) {

		// Also row-only; each ranking row yields one item, in the order the rows arrive.
		CateRankingResponse response = new CateRankingResponse();
		if (src != null && src.length() > 0) {
			response.list = new ArrayList<QuoteItem>();
			parseQuote(response.list, src);
		}

		return response;
	}

	/**
	 * 解析Ta賣買報文
	 * @param src Ta賣買報價報文
	 * @return Ta賣買報價資訊
	 */
	public static OptionTQuoteResponse parseOptionTFrame(String src) {
		// Uses the sectioned path, so trade ticks, index counts and option fields from later
		// sections land on the first item of the list.
		OptionTQuoteResponse response = new OptionTQuoteResponse();

		if (src != null && src.length() > 0) {
			response.list = new ArrayList<QuoteItem>();
			parseQuoteAllTag(response.list, src);
		}
		
		return response;
	}

	/**
	 * 解析Option報文
	 * @param src Option報價報文
	 * @return Option報價資訊
	 */
	public static OptionQuoteResponse parseOptionQuote(String src) {
		// Same sectioned path as parseOptionTFrame; the option section fills contract fields on
		// the first item by position.
		OptionQuoteResponse response = new OptionQuoteResponse();
		if (src != null && src.length() > 0) {
			response.list = new ArrayList<QuoteItem>();
			parseQuoteAllTag(response.list, src);
		}
		
		return response;
	}

	/**
	 * 查詢報價的結果有可能包含Quote/tradeTick/indexStatusCount/option區塊，其裡面長成XXX|XXX|XXX這種格式
	 * @param src 查詢到的報價資訊
	 * @return 報價解析後的結果
	 */
	public static QuoteResponse parse(String src) {
		// quoteItems is created only when src has text; for null or empty input it is left as
		// QuoteResponse initialised it.
		QuoteResponse response = new QuoteResponse();
		if (src != null && src.length() > 0) {
			response.quoteItems = new ArrayList<QuoteItem>();
			parseQuoteAllTag(response.quoteItems, src);
		}
		
		return response;
	}
	
	/**
	 * 解析報文的共同方法
	 * @param dest 解析結果的存放清單
	 * @param src 報文
	 */
	private static void parseQuoteAllTag(ArrayList<QuoteItem> dest, String src){
		// Sections are used by position: 0 holds quote rows, 1 trade ticks, 2 the index
		// up/same/down counts and 3 the option fields. Any section after index 3 is ignored.
		String[] indexs = src.split(SplitType.SPLIT_0x04);
		int i, j, k;

		for (i = 0; i < indexs.length; i++) { // quote, tradetick,
														// indexStatusCount,
														// option

			if (i == 0) { // quote tag 解析
				// Sections 1 to 3 all write into dest.get(0), so section 0 must produce at least
				// one row before they are handled.
				parseQuote(dest, indexs[0]);
			} else {
				if (i == 1) { // tradetick tag 解析
					// Each tick row is split into at most four used columns. tradeTick gets one
					// row of four slots per tick, and slots a tick does not supply stay null.
					String[] tradetick = indexs[1].split(SplitType.SPLIT_0x03);
					int tradetick_size = tradetick.length;
					if (tradetick_size > 0) {
						// Ticks belong to the first quote item only; when there are several quote
						// rows, the later items get no ticks.
						QuoteItem quoteItem = dest.get(0);
						quoteItem.tradeTick = new String[tradetick_size][4];

						for (j = 0; j < tradetick.length; j++) {
							String[] details = tradetick[j].split(SplitType.SPLIT_0x02);

							// The cap of four keeps extra tick columns from overrunning the
							// four-slot row.
							int maxCount = details.length > 4 ? 4 : details.length;
							for (k = 0; k < maxCount; k++) {

								// Column 3 is formatted as a price using the first item's market
								// and subtype, which parseQuote has already filled from section 0.
								if (k == 3) { // 以價格格式化
									details[k] = Base93.getDecodeNumber(details[k]);
									details[k] = FormatUtility.formatPrice(details[k], quoteItem.market, quoteItem.subtype);
									quoteItem.tradeTick[j][k] = details[k];
								} else if (k == 1) { // 補零至8位
									details[k] = Base93.getDecodeNumber(details[k]);
									// Zero-pads the decoded integer to eight digits, so a decoded
									// "93000" becomes "00093000". A decoded value that is not an
									// int makes Integer.parseInt throw NumberFormatException.
									details[k] = String.format("%08d", Integer.parseInt(details[k]));
									quoteItem.tradeTick[j][k] = details[k];
								} else {
									// Column 0 and column 2 are kept as decoded text, with no
									// formatting.
									details[k] = Base93.getDecodeNumber(details[k]);
									quoteItem.tradeTick[j][k] = details[k];
								}
							}
						}
					}
				} else if (i == 2) { // indexStatusCount tag 解析
					// The trim check skips a blank section, so an empty count block leaves
					// upCount, sameCount and downCount unset.
					if (indexs[2].trim().length() > 0) {
						String[] columns = indexs[2].split(SplitType.SPLIT_0x02);
						QuoteItem quoteItem = dest.get(0);
						for (j = 0; j < columns.length; j++) {
							// Columns after the third are passed along but ignored by
							// parseIndexStatusCountColumn.
							parseIndexStatusCountColumn(j, quoteItem, columns[j]);
						}
					}
				}  else if (i == 3) {	// option tag 解析
					if (indexs[3].trim().length() > 0) { 
						String[] columns = indexs[3].split(SplitType.SPLIT_0x02);
						QuoteItem quoteItem = dest.get(0);
						for (j = 0; j < columns.length; j++) {
							// Option columns are matched by their position here, not by name as in
							// parseQuoteColumn, so this section has its own column order.
							parseOptionColumn(j, quoteItem, columns[j]);
						}
					}
				}
			}
		}
	}

	/**
	 * 某項指數(TAIEX等)散發狀況的解析
	 * @param index 報文中的第幾行，行0為上漲，行1為持平，行2為下跌
	 * @param dest   解析後的行情資料
	 * @param src 解析前的行情資料
	 */
	private static void parseIndexStatusCountColumn(int index, QuoteItem dest, String src) {

		// Only indexes 0 to 2 are stored, and each value is kept as received, without decoding.
		if (index == 0) {
			dest.upCount = src;
		} else if (index == 1) {
			dest.sameCount = src;
		} else if (index == 2) {
			dest.downCount = src;
		}
	}
	
	/**
	 * PA 期貨商品報價解析
	 * @param col 報文中的第幾行，行的說明為下面程式碼常數說明
	 * @param dest   解析後的行情資料
	 * @param columnData 解析前的行情資料
	 */
	private static void parseOptionColumn(int col, QuoteItem dest, String columnData) {
		
		// Positions 0 to 26 are recognised. Positions 0 to 3 and 16 to 26 are stored as received,
		// while 4 to 15 go through Base93.getDecodeNumber; any later column is dropped.
		if (col == 0) { 			//  期商
			dest.contractID = columnData;
		} else if (col == 1) {  	//  期商名稱
			dest.objectID = columnData;
		} else if (col == 2) {		//  所屬股票  	
			dest.stockSymble = columnData;
		} else if (col == 3) {  	//  所屬股票名稱
			dest.stockType = columnData;
		} else if (col == 4) {		//  	買賣單位
			dest.stockUnit = Base93.getDecodeNumber(columnData);
		} else if (col == 5) {		//  	履約價
			dest.exePrice = Base93.getDecodeNumber(columnData);
		} else if (col == 6) {		//  	期商開始交易日
			dest.startDate = Base93.getDecodeNumber(columnData);				
		} else if (col == 7) {		//  	期商結束交易日
			dest.endDate = Base93.getDecodeNumber(columnData);				
		} else if (col == 8) {		//  	期商履約日
			dest.exeDate = Base93.getDecodeNumber(columnData);
		} else if (col == 9) {		//  	期商刪除日
			dest.delDate = Base93.getDecodeNumber(columnData);
		} else if (col == 10) {		//  	期商商品到期日
			dest.expDate = Base93.getDecodeNumber(columnData);
		} else if (col == 11) {		// 	期貨商品版本
			dest.version = Base93.getDecodeNumber(columnData);
		} else if (col == 12) {		// 	期商預先定義的標準合約價格
			dest.presetPrice = Base93.getDecodeNumber(columnData);
		} else if (col == 13) {		//	新標準合約價格
			dest.setPrice = Base93.getDecodeNumber(columnData);
		} else if (col == 14) {	// 	所屬股票昨收盤
			dest.stockClose = Base93.getDecodeNumber(columnData);
			
		} else if (col == 15) {	// 	所屬股票現值：
			dest.stockLast = Base93.getDecodeNumber(columnData);			
		} else if (col == 16) {		// 	位階條件(當日漲跌停條件下)，
			dest.isLimit = columnData;			   	
		} else if (col == 17) { 	//	初始保證金
			dest.marginUnit = columnData;			   	
		} else if (col == 18) {	// 	維持保證金：
			dest.roundLot = columnData;			   	
		} else if (col == 19) {	// 	内含價值：
			dest.inVal = columnData;			   	
		} else if (col == 20) {	// 	時間價值：
			dest.timeVal = columnData;			   	
		} else if (col == 21) {	// 	今日開盤未平倉量：
			dest.preInterest = columnData;			   	
		} else if (col == 22) {	// 	本日未平倉量：
			dest.openInterest = columnData;			   	
		} else if (col == 23) {	// 	報價顯示訊息：
			// Positions 23 to 26 have no name in ALL, so within this file these fields are filled
			// only from the option section of the sectioned path.
			dest.tradePhase = columnData;			   	
		} else if (col == 24) {	// 	剩餘天數：
			dest.remainDate = columnData;			   	
		} else if (col == 25) {	// 	期商槓桿：
			dest.leverage = columnData;			   	
		} else if (col == 26) {	// 	期商理論溢價：
			dest.premium = columnData;			   	
		}
	}
	
	/**
	 * 報價資料解析，第三種情況其格式為XXX|XXX|XXX等
	 * @param col 欄位名稱，對應上面ALL裡的名稱
	 * @param dest 報價解析結果
	 * @param columnData 報價原始資料
	 */
	public static void parseQuoteColumn(String col, QuoteItem dest, String columnData) {

		// Three separate if-chains are tested in turn. A name matches at most one branch, and a
		// name that appears in none of them changes nothing.
		if (col.equals("status")) {
			dest.status = columnData;
		} else if (col.equals("ID")) {
			dest.id = columnData;
		} else if (col.equals("name")) {
			dest.name = columnData;
		} else if (col.equals("datetime")) {
			
			columnData = Base93.getDecodeNumber(columnData);
			dest.datetime = columnData;
		} else if (col.equals("pinyin")) {
			dest.pinyin = columnData;
		} else if (col.equals("market")) {
			dest.market = columnData;
		} else if (col.equals("subtype")) {
			dest.subtype = columnData;
		}
		
		// The price chain is still tested after a match above; this has no effect because no name
		// appears in both chains.
		if(col.equals("lastPrice")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.lastPrice = columnData;
			
		} else if (col.equals("highPrice")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.highPrice = columnData;
			
		} else if (col.equals("lowPrice")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.lowPrice = columnData;
			
		} else if (col.equals("openPrice")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.openPrice = columnData;
			
		} else if (col.equals("preClosePrice")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.preClosePrice = columnData;
			// srcPreClosePrice keeps the decoded previous close, because calculateColumnValue may
			// set preClosePrice to null and formatColumnValue rewrites it.
			dest.srcPreClosePrice = columnData;
			
		} else if (col.equals("changeRate")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.changeRate = columnData;
			
		} else if (col.equals("volume")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.volume = columnData;
			
		} else if (col.equals("nowVolume")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.nowVolume = columnData;
			
		} else if (col.equals("turnoverRate")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.turnoverRate = columnData;
			
		} else if (col.equals("limitUp")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.limitUP = columnData;
			
		} else if (col.equals("limitDown")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.limitDown = columnData;
			
		} else if (col.equals("averageValue")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.averageValue = columnData;
			
		} else if (col.equals("change")) {
			// change is stored undecoded. calculateColumnValue replaces it unless lastPrice is
			// nonzero and preClosePrice is zero; in that case this received text reaches
			// formatColumnValue unchanged.
			dest.change = columnData;
			
		} else if (col.equals("amount")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.amount = columnData;
			
		} else if (col.equals("volumeRatio")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.volumeRatio = columnData;
			
		} else if (col.equals("buyPrice")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.buyPrice = columnData;
			
		} else if (col.equals("sellPrice")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.sellPrice = columnData;
			
		} else if (col.equals("buyVolume")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.buyVolume = columnData;
			
		} else if (col.equals("sellVolume")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.sellVolume = columnData;
			
		} else if (col.equals("totalVolume")) {
			columnData = Base93.getDecodeNumber(columnData);
			// The totalVolume column is stored in totalValue, and calculateColumnValue then always
			// replaces it with a computed value or null; flowValue is handled the same way below.
			dest.totalValue = columnData;
			
		} else if (col.equals("flowVolume")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.flowValue = columnData;
			
		} else if (col.equals("netAsset")) {
			// netAsset stays undecoded. It is the divisor for roe and is later passed to
			// formatSuffixLen with two decimals.
			dest.netAsset = columnData;
			
		} else if (col.equals("PE")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.pe = columnData;
			
		} else if (col.equals("ROE")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.roe = columnData;
			
		} else if (col.equals("capitalization")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.capitalization = columnData;
			
		} else if (col.equals("circulatingShares")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.circulatingShares = columnData;
			
		} else if (col.equals("buyPrices")) {
			// Depth prices are comma-separated entries, each trimmed and decoded, kept in the
			// order received. An empty column leaves buyPrices unassigned.
			if(columnData != null && columnData.length() > 0){
				dest.buyPrices = new ArrayList<String>();
				String[] temp = columnData.split(",");
				for(int i = 0; i < temp.length; ++i){
					temp[i] = temp[i].trim();
					temp[i] = Base93.getDecodeNumber(temp[i]);
				}
				Collections.addAll(dest.buyPrices, temp);
			}
		} else if (col.equals("buyVolumes")) {
			if(columnData != null && columnData.length() > 0){
				dest.buyVolumes = new ArrayList<String>();
				dest.buySingleVolumes = new ArrayList<String>();
				String[] temp = columnData.split(",");
				String[] volume = new String[temp.length];
				String[] single = new String[temp.length];
				
				for(int i = 0; i < temp.length; ++i){
					temp[i] = temp[i].trim();
					// Each entry is split at the first pipe only (limit 2), so "A|B|C" gives
					// volume "A" and single "B|C" before decoding. The two parts go into parallel
					// lists at the same index as the matching price.
					String[] v = temp[i].split("[|]", 2);
					
					v[0] = Base93.getDecodeNumber(v[0]);
					v[1] = Base93.getDecodeNumber(v[1]);
					volume[i] = v[0];
					single[i] = v[1];
				}
				Collections.addAll(dest.buyVolumes, volume);
				Collections.addAll(dest.buySingleVolumes, single);
			}
		} else if (col.equals("sellPrices")) {
			if(columnData != null && columnData.length() > 0){
				dest.sellPrices = new ArrayList<String>();
				String[] temp = columnData.split(",");
				for(int i = 0; i < temp.length; ++i){
					temp[i] = temp[i].trim();
					temp[i] = Base93.getDecodeNumber(temp[i]);
				}
				Collections.addAll(dest.sellPrices, temp);
			}
		} else if (col.equals("sellVolumes")) {
			if(columnData != null && columnData.length() > 0){
				dest.sellVolumes = new ArrayList<String>();
				dest.sellSingleVolumes = new ArrayList<String>();
				String[] temp = columnData.split(",");
				String[] volume = new String[temp.length];
				String[] single = new String[temp.length];
				
				for(int i = 0; i < temp.length; ++i){
					temp[i] = temp[i].trim();
					// Same volume/single split as for the buy side; sellVolumes and
					// sellSingleVolumes grow in step.
					String[] v = temp[i].split("[|]", 2);
					
					v[0] = Base93.getDecodeNumber(v[0]);
					v[1] = Base93.getDecodeNumber(v[1]);
					volume[i] = v[0];
					single[i] = v[1];
				}
				Collections.addAll(dest.sellVolumes, volume);
				Collections.addAll(dest.sellSingleVolumes, single);
			}
		} else if (col.equals("amplitudeRate")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.amplitudeRate = columnData;
			
		} else if (col.equals("receipts")) {
			// receipts stays undecoded; calculateColumnValue divides lastPrice by it to get pe.
			dest.receipts = columnData;
			
		} 
		/** 期商商品 */  
		
		if (col.equals("contractID")) {
			// The option fields form a third chain, reached only when a row has columns at
			// position 39 or later in ALL.
			dest.contractID = columnData;
		} else if (col.equals("objectID")) {
			dest.objectID = columnData;
		} else if (col.equals("stockSymble")) {
			dest.stockSymble = columnData;
		} else if (col.equals("stockType")) {
			dest.stockType = columnData;
		} else if (col.equals("stockUnit")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.stockUnit = columnData;
			
		} else if (col.equals("exePrice")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.exePrice = columnData;
			
		} else if (col.equals("startDate")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.startDate = columnData;
			
		} else if (col.equals("endDate")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.endDate = columnData;
			
		} else if (col.equals("exeDate")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.exeDate = columnData;
			
		} else if (col.equals("delDate")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.delDate = columnData;
			
		} else if (col.equals("expDate")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.expDate = columnData;
			
		} else if (col.equals("version")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.version = columnData;
			
		} else if (col.equals("presetPrice")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.presetPrice = columnData;
			
		} else if (col.equals("setPrice")) {
			dest.setPrice = columnData;
			
		} else if (col.equals("stockClose")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.stockClose = columnData;
			
		} else if (col.equals("stockLast")) {
			columnData = Base93.getDecodeNumber(columnData);
			dest.stockLast = columnData;
			
		} else if (col.equals("isLimit")) {
			dest.isLimit = columnData;
			
		} else if (col.equals("marginUnit")) {
			dest.marginUnit = columnData;
			
		} else if (col.equals("roundLot")) {
			dest.roundLot = columnData;
			
		} else if (col.equals("inVal")) {
			dest.inVal = columnData;
			
		} else if (col.equals("timeVal")) {
			dest.timeVal = columnData;
			
		} else if (col.equals("preInterest")) {
			dest.preInterest = columnData;
			
		} else if (col.equals("openInterest")) {
			dest.openInterest = columnData;
		} 
	}
	
	/**
	 * 對報價資料的未計算欄位進行補齊動作，如漲跌幅等
	 */
	public static void calculateColumnValue(QuoteItem quoteItem) {

		// last price + change(diff) & up/down flag

		if (true == isZero(quoteItem.lastPrice)) {

			// A zero, empty or null lastPrice clears lastPrice and change and sets the flag to
			// "!". Every later value that uses lastPrice or change (changeRate, pe, roe,
			// totalValue, flowValue, amplitudeRate) then becomes null too.
			quoteItem.lastPrice = null;
			quoteItem.upDownFlag = "!"; // No lastPrice.
			quoteItem.change = null;

		} else {

			if (true == isZero(quoteItem.preClosePrice)) {
				// With no previous close, upDownFlag and change are left as they were; the limit
				// checks below can still set the flag.
				quoteItem.preClosePrice = null;
			} else {

				// Example: lastPrice "10500" and preClosePrice "10000" give change 500, stored as
				// "+500" with flag "+", while lastPrice "9700" gives "-300" and "-". Both values
				// need integer text, since Long.parseLong rejects decimals.
				long change = Long.parseLong(quoteItem.lastPrice)
						- Long.parseLong(quoteItem.preClosePrice);

				if (change == 0) {
					quoteItem.upDownFlag = "="; // no Up, no Down (same as preClosePrice)
					quoteItem.change = null;
				} else {
					if (change > 0)
						quoteItem.upDownFlag = "+"; // up
					else
						quoteItem.upDownFlag = "-"; // down

					quoteItem.change = Long.toString(change);
					if (change > 0)
						quoteItem.change = "+" + quoteItem.change; // up

				}

			}

			// The limit checks run after the sign is set, so reaching limitUp overrides the flag
			// with "*", and limitDown, checked last, overrides it with "/". The match compares the
			// decoded strings exactly, not their numeric values.
			if (true == isZero(quoteItem.limitUP)) {
				quoteItem.limitUP = null;
			} else {
				if (quoteItem.lastPrice.equals(quoteItem.limitUP))
					quoteItem.upDownFlag = "*"; // high
			}

			if (true == isZero(quoteItem.limitDown)) {
				quoteItem.limitDown = null;
			} else {
				if (quoteItem.lastPrice.equals(quoteItem.limitDown))
					quoteItem.upDownFlag = "/"; // low
			}

		}

		// =================================================

		// change rate

		if (true == isZero(quoteItem.change)
				|| true == isZero(quoteItem.preClosePrice)) {

			// changeRate is null whenever change is null, for example when lastPrice equals the
			// previous close.
			quoteItem.changeRate = null;

		} else {

			// Example: change "-300" over preClosePrice "10000" gives -3.0, which is turned into
			// 3.0 below; the direction is carried only by upDownFlag and by the sign on change.
			// Double.parseDouble accepts the leading "+" added above.
			double changeRate = ((Double.parseDouble(quoteItem.change) / Double
					.parseDouble(quoteItem.preClosePrice)) * 100);

			// 漲跌幅取絕對值，負值轉為正值
			if (changeRate < 0) {
				changeRate = changeRate * -1;
			}
			quoteItem.changeRate = FormatUtility.formatSuffixLen(Double
					.toString(changeRate), 2);

		}

		// =================================================

		// turnover rate

		if (true == isZero(quoteItem.volume)
				|| true == isZero(quoteItem.circulatingShares)) {

			quoteItem.turnoverRate = null;

		} else {

			// Example: volume 5000 and circulatingShares 100000 give 5.0, which is passed to
			// formatSuffixLen with 2 decimals.
			double turnoverRate = ((Double.parseDouble(quoteItem.volume) / Double
					.parseDouble(quoteItem.circulatingShares)) * 100);

			quoteItem.turnoverRate = FormatUtility.formatSuffixLen(Double
					.toString(turnoverRate), 2);

		}

		// =================================================

		// P/E

		if (true == isZero(quoteItem.lastPrice)
				|| true == isZero(quoteItem.receipts)) {

			quoteItem.pe = null;

		} else {

			// The quotient is divided again by offer(subtype), which is 100000 for subtype "1400"
			// and 1000 otherwise. Example: lastPrice 25000 and receipts 5 give 25000 / 5 / 1000 =
			// 5.0.
			double pe = Double.parseDouble(quoteItem.lastPrice)
					/ Double.parseDouble(quoteItem.receipts)
					/ offer(quoteItem.subtype);

			quoteItem.pe = FormatUtility.formatSuffixLen(Double.toString(pe), 2);

		}

		// =================================================

		// ROE

		if (true == isZero(quoteItem.lastPrice)
				|| true == isZero(quoteItem.netAsset)) {

			quoteItem.roe = null;

		} else {

			// Same scaling as pe: lastPrice 25000 and netAsset 10 give 25000 / 10 / 1000 = 2.5.
			double roe = Double.parseDouble(quoteItem.lastPrice)
					/ Double.parseDouble(quoteItem.netAsset)
					/ offer(quoteItem.subtype);

			quoteItem.roe = FormatUtility.formatSuffixLen(Double.toString(roe),
					2);

		}

		// =================================================

		// total value

		if (true == isZero(quoteItem.lastPrice)
				|| true == isZero(quoteItem.capitalization)) {

			quoteItem.totalValue = null;

		} else {

			// Long arithmetic with integer division truncates the result. lastPrice 12345 and
			// capitalization 1000 give 12345000 / 1000 = 12345, while subtype "1400" turns the
			// same inputs into 123.
			long totalValue = (Long.parseLong(quoteItem.lastPrice) * Long
					.parseLong(quoteItem.capitalization))
					/ offer(quoteItem.subtype);

			quoteItem.totalValue = Long.toString(totalValue);

		}

		// =================================================

		// flow value

		if (true == isZero(quoteItem.lastPrice)
				|| true == isZero(quoteItem.circulatingShares)) {

			quoteItem.flowValue = null;

		} else {

			// Computed like totalValue but with circulatingShares, so the same truncation applies.
			long flowValue = (Long.parseLong(quoteItem.lastPrice) * Long
					.parseLong(quoteItem.circulatingShares))
					/ offer(quoteItem.subtype);

			quoteItem.flowValue = Long.toString(flowValue);

		}

		// =================================================

		// amplitude rate

		if (true == isZero(quoteItem.lastPrice)
				|| true == isZero(quoteItem.highPrice)
				|| true == isZero(quoteItem.lowPrice)) {

			quoteItem.amplitudeRate = null;

		} else {

			// Example: highPrice 110, lowPrice 90 and lastPrice 100 give (20 * 100) / 100 = 20.0.
			double amplitudeRate = ((Double.parseDouble(quoteItem.highPrice) - Double
					.parseDouble(quoteItem.lowPrice)) * 100)
					/ Double.parseDouble(quoteItem.lastPrice);

			quoteItem.amplitudeRate = FormatUtility.formatSuffixLen(Double
					.toString(amplitudeRate), 2);

		}

	}

	/**
	 * 對行情資料進行格式化的動作
	 */
	public static void formatColumnValue(QuoteItem quoteItem) {

		// change
		quoteItem.change = FormatUtility.formatPrice(quoteItem.change, quoteItem.market, quoteItem.subtype);

		// last price
		quoteItem.lastPrice = FormatUtility.formatPrice(quoteItem.lastPrice, quoteItem.market, quoteItem.subtype);

		// high price
		quoteItem.highPrice = FormatUtility.formatPrice(quoteItem.highPrice, quoteItem.market, quoteItem.subtype);

		// low price
		quoteItem.lowPrice = FormatUtility.formatPrice(quoteItem.lowPrice, quoteItem.market, quoteItem.subtype);

		// open price
		quoteItem.openPrice = FormatUtility.formatPrice(quoteItem.openPrice, quoteItem.market, quoteItem.subtype);

		// previous close price
		quoteItem.preClosePrice = FormatUtility.formatPrice(
				quoteItem.preClosePrice, quoteItem.market, quoteItem.subtype);

		// upper bound
		quoteItem.limitUP = FormatUtility.formatPrice(quoteItem.limitUP, quoteItem.market, quoteItem.subtype);

		// lower bound
		quoteItem.limitDown = FormatUtility.formatPrice(quoteItem.limitDown, quoteItem.market, quoteItem.subtype);

		// average value
		quoteItem.averageValue = FormatUtility.formatPrice(
				quoteItem.averageValue, quoteItem.market, quoteItem.subtype);

		// buy price
		quoteItem.buyPrice = FormatUtility.formatPrice(quoteItem.buyPrice, quoteItem.market, quoteItem.subtype);

		// sell price
		quoteItem.sellPrice = FormatUtility.formatPrice(quoteItem.sellPrice, quoteItem.market, quoteItem.subtype);
		
		// buy prices
		if( quoteItem.buyPrices != null && quoteItem.buyPrices.size() > 0 ) {
			// Each depth price is formatted in place with the item's market and subtype. The
			// volume lists and single-volume lists are left as decoded text.
			for(int i = 0; i < quoteItem.buyPrices.size(); ++i)
				quoteItem.buyPrices.set(i, 
						FormatUtility.formatPrice(quoteItem.buyPrices.get(i), quoteItem.market, quoteItem.subtype));
		}
			
		
		// sell prices
		if( quoteItem.sellPrices != null && quoteItem.sellPrices.size() > 0  ) {
			for(int i = 0; i < quoteItem.sellPrices.size(); ++i)
				quoteItem.sellPrices.set(i, 
						FormatUtility.formatPrice(quoteItem.sellPrices.get(i), quoteItem.market, quoteItem.subtype));
		}

		// net asset
		quoteItem.netAsset = FormatUtility.formatSuffixLen(quoteItem.netAsset,
				2);
	}

	/**
	 * return offer value as int: 100000 for subtype "1400", otherwise 1000
	 */
	private static int offer(String subType) {
		// Only the exact string "1400" selects the larger divisor; any other subtype text gets
		// 1000.
		return (subType.equals("1400") ? 100000 : 1000);
	}

	/**
	 * to determine whether the source number is zero or not as string
	 */
	private static boolean isZero(String src) {

		// Null and empty count as zero, so callers use this as a missing-value test as well.
		if (src == null || src.length() == 0) {
			return true;
		} else {

			// One leading sign is stripped before parsing, so "-0", "+0.00" and "0" all count as
			// zero. Text that Float.parseFloat cannot read throws NumberFormatException rather
			// than returning false.
			if (src.indexOf("-") == 0 || src.indexOf("+") == 0)
				src = src.substring(1);

			float value = Float.parseFloat(src);

			return (value == 0.0f ? true : false);

		}

	}
}
