/*
 * Robolectric tests of FinanceDatabase's voice-name (STKTTS) table and its V2 custom stock list.
 * Records come from two helpers with fixed product and group or user ids, so only codes, names and
 * the voice flag vary. Each test writes through the batch, group or sync methods and reads back by
 * group, product, code or user to check which rows were kept, replaced or removed.
 */
package com.drateto.finance.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.drateto.finance.sqlite.record.CustomListGroupRecordV2;
import com.drateto.finance.sqlite.record.STKTTSRecord;

import java.util.ArrayList;

/** The stock voice-name table of china.financedb keeps, updates and deletes records by group. */
@RunWith(RobolectricTestRunner.class)
public class FinanceDatabaseTest {

	/**
	 * Every record shares the same pid and group "1"; only the stock id, name and voice flag
	 * differ.
	 */
	private static STKTTSRecord record(String sid, String name, String tts) {
		STKTTSRecord r = new STKTTSRecord();
		r.setPid("hbstockwarning");
		r.setGroup("1");
		r.setSId(sid);
		r.setSName(name);
		r.setTTS(tts);
		return r;
	}

	@Test
	public void savesUpdatesAndDeletesVoiceNamesOfAGroup() {
		FinanceDatabase db = new FinanceDatabase(RuntimeEnvironment.getApplication());
		ArrayList<STKTTSRecord> batch = new ArrayList<STKTTSRecord>();
		batch.add(record("600000.sh", "浦发银行", "1"));
		batch.add(record("600036.sh", "招商银行", "0"));
		// Both records go in through one batch call.
		assertTrue(db.saveOrUpdateSTKTTSByTransaction(batch));

		ArrayList<STKTTSRecord> saved = db.findSTKTTSByGroup("hbstockwarning", "1");
		assertEquals(2, saved.size());
		// A group with no rows gives null, so callers must check for null before using the list.
		assertNull(db.findSTKTTSByGroup("hbstockwarning", "2")); // no rows: null, not an empty list

		// the same _id updates in place; a record marked deleted goes in the same transaction
		STKTTSRecord pufa = saved.get(0).getSId().equals("600000.sh") ? saved.get(0) : saved.get(1);
		// The read order is not asserted, so the two records are picked out by stock id.
		STKTTSRecord zhaoshang = pufa == saved.get(0) ? saved.get(1) : saved.get(0);
		pufa.setTTS("0");
		// The deletion travels in the same batch as the update to the other record.
		zhaoshang.setDelete(true);
		ArrayList<STKTTSRecord> change = new ArrayList<STKTTSRecord>();
		change.add(pufa);
		change.add(zhaoshang);
		assertTrue(db.saveOrUpdateSTKTTSByTransaction(change));

		ArrayList<STKTTSRecord> now = db.findSTKTTSByPId("hbstockwarning");
		assertEquals(1, now.size());
		assertEquals("600000.sh", now.get(0).getSId());
		assertEquals("0", now.get(0).getTTS());
		// The id is unchanged, so the row was updated in place rather than inserted again.
		assertEquals(pufa.getId(), now.get(0).getId());
	}

	@Test
	public void replacingAGroupKeepsTheStockNames() {
		FinanceDatabase db = new FinanceDatabase(RuntimeEnvironment.getApplication());
		ArrayList<STKTTSRecord> group = new ArrayList<STKTTSRecord>();
		group.add(record("600519.sh", "贵州茅台", "1"));
		// The whole group "1" is saved from this list; the stock name must survive the write.
		assertTrue(db.saveSTKTTSByGroup("hbstockwarning", "1", group));

		ArrayList<STKTTSRecord> saved = db.findSTKTTSByGroup("hbstockwarning", "1");
		assertEquals(1, saved.size());
		assertEquals("贵州茅台", saved.get(0).getSName());
	}

	/**
	 * Every stock shares one product and user; only group, code and name vary.
	 */
	private static CustomListGroupRecordV2 stock(String group, String code, String name) {
		CustomListGroupRecordV2 r = new CustomListGroupRecordV2();
		r.setProductId("hbstockwarning");
		r.setUserId("13800138000");
		r.setGroupId(group);
		r.setStkCode(code);
		r.setStkName(name);
		return r;
	}

	@Test
	public void syncingOneSavedStockKeepsTheRestOfTheList() {
		FinanceDatabase db = new FinanceDatabase(RuntimeEnvironment.getApplication());
		assertTrue(db.saveOrUpdateCustomListV2(stock("1", "600000.sh", "浦发银行")));
		assertTrue(db.saveOrUpdateCustomListV2(stock("1", "600036.sh", "招商银行")));
		assertTrue(db.saveOrUpdateCustomListV2(stock("2", "000858.sz", "五粮液")));

		// the synced stock is already in the list: only its own row is replaced
		assertTrue(db.syncCustomListV2(stock("1", "600036.sh", "招行")));
		// All three rows remain: only the row with the same group and code took the new name, and
		// group "2" is untouched.
		ArrayList<CustomListGroupRecordV2> list = db.findCustomListByProductAndUserIdV2("hbstockwarning", "13800138000");
		assertEquals(3, list.size());
		assertEquals("招行", db.findCustomListByGroupAndCodeV2("hbstockwarning", "13800138000", "1", "600036.sh").get(0).getStkName());
		assertEquals(1, db.findCustomListByCodeV2("hbstockwarning", "13800138000", "000858.sz").size());
	}

	@Test
	public void syncingTheWholeListReplacesTheSavedOne() {
		FinanceDatabase db = new FinanceDatabase(RuntimeEnvironment.getApplication());
		assertTrue(db.saveOrUpdateCustomListV2(stock("1", "600000.sh", "浦发银行")));
		assertTrue(db.saveOrUpdateCustomListV2(stock("2", "000858.sz", "五粮液")));

		ArrayList<CustomListGroupRecordV2> synced = new ArrayList<CustomListGroupRecordV2>();
		synced.add(stock("1", "600519.sh", "贵州茅台"));
		// Syncing the whole list for this user and product removes the saved rows of both groups.
		assertTrue(db.syncCustomListByTransactionV2(synced, "13800138000", "hbstockwarning"));
		ArrayList<CustomListGroupRecordV2> list = db.findCustomListByProductAndUserIdV2("hbstockwarning", "13800138000");
		assertEquals(1, list.size());
		assertEquals("600519.sh", list.get(0).getStkCode());
	}
}
