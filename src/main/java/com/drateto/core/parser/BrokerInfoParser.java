/*
 * Splits a broker reply into groups on SPLIT_0x04, each group into records on SPLIT_0x03 and each
 * record into fields on SPLIT_0x02. Each record becomes one BrokerInfoItem whose state is the
 * index of its group.
 */
package com.drateto.core.parser;

import com.drateto.core.BrokerInfoItem;
import com.drateto.core.response.BrokerInfoResponse;

import java.util.ArrayList;

/**
 * 解析經紀商資訊命令的回復, 獲得經紀商資訊
 * 
 */
public class BrokerInfoParser {

	private static final String[] column = { "id", "corp", "corporation" };

	/**
	 * 解析經紀商資訊
	 * 
	 * @param src 伺服器回復的資料字串
	 * @return BrokerInfoResponse
	 */
	public static BrokerInfoResponse parse(String src) {
		BrokerInfoResponse response = new BrokerInfoResponse();
		// The list is created only for non-empty input, so for null or empty src it keeps whatever
		// BrokerInfoResponse sets by default.
		if (src != null && src.length() > 0) {
			response.list = new ArrayList<>();
			String[] rows = src.split(SplitType.SPLIT_0x04);
			for (int i = 0; i < rows.length; i++) {
				String[] items = rows[i].split(SplitType.SPLIT_0x03);
				for (String item : items) {
					String objs[] = item.split(SplitType.SPLIT_0x02);
					BrokerInfoItem brokerItem = new BrokerInfoItem();
					// Only a record with exactly three fields fills corp and corporation; any
					// other count keeps just its first field as id. Example: record "A" in group 1
					// gives id "A", state 1.
					if (objs.length == 3) {
						brokerItem.id = objs[0];
						brokerItem.corp = objs[1];
						brokerItem.corporation = objs[2];
						brokerItem.state = i;
					} else {
						brokerItem.id = objs[0];
						brokerItem.state = i;
					}
					response.list.add(brokerItem);
				}
			}
		}
		return response;
	}

}
