/*
 * Stores a user's custom stock lists in one SQLite table, one row per stock code per group, with
 * each row identified by product id, user id, group id and stock code together. Every read and
 * write method gets a database from mHelper and closes it in its finally block before returning.
 * Most insert and update methods first call hasRecord on that same open connection to decide
 * whether to insert, update or skip. The batch variants run a whole list inside one transaction
 * and also delete the entries whose record is flagged for deletion. query and getRecord turn rows
 * back into records, and onCreate and onUpgrade keep the schema current.
 */
package com.drateto.finance.sqlite.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.drateto.finance.sqlite.record.CustomListGroupRecordV2;

import java.util.ArrayList;

public class CustomlistTableV2 extends SQLiteTable {

	public static final String TABLE_NAME = "CUSTOM_INFO_V2";
	public static final String COLUMN_PRODUCT_ID = "product_id";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_GROUP_ID = "group_id";
	public static final String COLUMN_STK_CODE = "stk_code";
	public static final String COLUMN_STK_NAME = "stk_name";
	public static final String COLUMN_STK_TYPE = "stk_type";
	public static final String COLUMN_STK_MARKET_TYPE = "stk_market_type";
	public static final String COLUMN_SOUND_FLAG = "sound_flag";


	/**
	 * Every column is TEXT, so ids and the sound flag are stored and compared as strings. The
	 * table declares no uniqueness on the four key columns, and _id is the only key it enforces.
	 * Keeping one row per key therefore depends on the hasRecord checks the write methods run
	 * before inserting.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_PRODUCT_ID + " TEXT DEFAULT 0,"
			+ COLUMN_USER_ID + " TEXT DEFAULT 0,"
			+ COLUMN_GROUP_ID + " TEXT DEFAULT 0,"
			+ COLUMN_STK_CODE + " TEXT DEFAULT 0,"
			+ COLUMN_STK_NAME + " TEXT DEFAULT 0,"
			+ COLUMN_STK_TYPE + " TEXT DEFAULT 0,"
			+ COLUMN_STK_MARKET_TYPE + " TEXT DEFAULT 0,"
			+ COLUMN_SOUND_FLAG + " TEXT DEFAULT FALSE"
			+ ");";

	private static final String QUERY_ID = "SELECT _id FROM " + TABLE_NAME
			+ " WHERE _id = ? ;";


	/**
	 * Static, so it is shared by every instance of this class. Once any instance's open()
	 * succeeds, later open() calls on any instance return true without reaching the superclass.
	 */
	private static boolean isOpened = false;

	public CustomlistTableV2(SQLiteOpenHelper helper, String databaseName,
			int databaseVersion) {
		super(helper, databaseName, databaseVersion);

	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Calls super.open() only while the shared flag is false and stores its result. A successful
	 * open is remembered, and a failed one is tried again on the next call.
	 */
	@Override
	public boolean open() {
		if (isOpened) {
			return true;
		}

		isOpened = super.open();
		return isOpened;
	}

	@Override
	public boolean onCreate(SQLiteDatabase db) {
		Log.i(DATABASE_NAME, DATABASE_NAME + " TABLE " + TABLE_NAME
				+ " onCreate");

		// A failing statement is caught and reported as false rather than thrown, so callers learn
		// of the failure only from the return value and the log.
		try {
			db.execSQL(CREATE_TABLE);
		} catch (Exception ex) {
			Log.e(DATABASE_NAME, "CustomTableV2.onCreate exception", ex);
			return false;
		}

		return true;
	}

	@Override
	public boolean onUpgrade(SQLiteDatabase db, int currentVersion,
			int newVersion) {
		Log.i(DATABASE_NAME, DATABASE_NAME + " TABLE " + TABLE_NAME
				+ " onUpgrade oldVersion=" + currentVersion + " newVersion="
				+ newVersion);

		// Versions below 7 add the two type columns to the existing table; for example, upgrading
		// from 6 to 8 runs both ALTER statements. From 7 on, onCreate runs instead. Because it
		// uses CREATE TABLE IF NOT EXISTS, it creates the table only when the table is missing and
		// leaves an existing one alone.
		if (currentVersion < 7) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_STK_TYPE + " TEXT DEFAULT 0;");
				db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_STK_MARKET_TYPE + " TEXT DEFAULT 0;");
			} catch (Exception ex) {
				// If either ALTER throws, for instance because the column is already there, the
				// method returns false. A first ALTER that already succeeded is not undone here.
				Log.e(DATABASE_NAME, "CustomlistTableV2.onUpgrade exception", ex);
				return false;
			}
		} else {
			// The return value of onCreate is ignored, so this branch reports true even if
			// creating the table failed.
			onCreate(db);
		}

		return true;
	}

	/**
	 * Writes all eight data columns, either inserting a new row or overwriting the row with the
	 * same key. Returns true when the insert yields a row id (insert returns -1 on error) or when
	 * the update changes at least one row. Any exception, including a failure to open the
	 * database, gives false.
	 */
	public boolean insert(CustomListGroupRecordV2 stk) {
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			db = mHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(COLUMN_PRODUCT_ID, stk.getProductId());
			values.put(COLUMN_USER_ID, stk.getUserId());
			values.put(COLUMN_GROUP_ID, stk.getGroupId());
			values.put(COLUMN_STK_CODE, stk.getStkCode());
			values.put(COLUMN_STK_NAME, stk.getStkName());
			values.put(COLUMN_STK_TYPE, stk.getStkType());
			values.put(COLUMN_STK_MARKET_TYPE, stk.getStkMarketType());
			values.put(COLUMN_SOUND_FLAG, stk.getSoundFlag());

			// hasRecord runs on this already open db and leaves it open. If the lookup throws
			// internally it reports false, and the record is then inserted as new.
			boolean isExist = hasRecord(db, stk.getProductId(), stk.getUserId(),
					stk.getGroupId(), stk.getStkCode());

			if (!isExist) {
				result = db.insert(TABLE_NAME, null, values) >= 0;
			} else {
				String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
						+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
				// The key columns are set to the same values they are matched on, so the update
				// keeps the key and only refreshes the other columns.
				result = db.update(TABLE_NAME, values, whereCause,
						new String[] { stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode() }) > 0;
			}
		} catch (Exception ex) {
			result = false;
			Log.e(DATABASE_NAME, "CustomTableV2.insert exception", ex);
		} finally {
			if (db != null) {
				// Because the database is closed after each call, every method reopens it through
				// mHelper.
				db.close();
			}
		}

		return result;
	}

	/**
	 * Applies a list inside one transaction: records not flagged for deletion are inserted or
	 * overwrite their key's row, and flagged ones are deleted by key. Only an exception makes the
	 * result false and rolls everything back. Insert and update return codes are ignored, so an
	 * insert that fails without throwing still lets the rest commit. An empty list commits nothing
	 * and returns true, while a null list throws inside the try and returns false.
	 */
	public boolean insertMultiple(ArrayList<CustomListGroupRecordV2> StkList) {
		SQLiteDatabase db = null;
		try {
			db = mHelper.getWritableDatabase();
		} catch (Exception ex) {
			Log.e(DATABASE_NAME, "CustomTableV2.insertMultiple exception", ex);
			return false;
		}
		db.beginTransaction();
		boolean result = true;
		try {
			for (int inx = 0; inx < StkList.size(); inx++) {
				CustomListGroupRecordV2 stk = StkList.get(inx);
				if (!stk.isDelete()) {
					ContentValues values = new ContentValues();

					values.put(COLUMN_PRODUCT_ID, stk.getProductId());
					values.put(COLUMN_USER_ID, stk.getUserId());
					values.put(COLUMN_GROUP_ID, stk.getGroupId());
					values.put(COLUMN_STK_CODE, stk.getStkCode());
					values.put(COLUMN_STK_NAME, stk.getStkName());
					values.put(COLUMN_STK_TYPE, stk.getStkType());
					values.put(COLUMN_STK_MARKET_TYPE, stk.getStkMarketType());
					values.put(COLUMN_SOUND_FLAG, stk.getSoundFlag());

					boolean isExist = hasRecord(db, stk.getProductId(), stk.getUserId(),
							stk.getGroupId(), stk.getStkCode());

					if (!isExist) {
						db.insert(TABLE_NAME, null, values);
					} else {
						String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
								+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
						db.update(TABLE_NAME, values, whereCause,
								new String[]{stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode()});
					}
				} else { // delete records flagged for deletion
					String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
							+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
					db.delete(TABLE_NAME, whereCause,
							new String[]{stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode()});
				}
			}
			// Success must be marked after the whole loop, because endTransaction in finally
			// commits only if this line was reached. Otherwise it rolls back every change the loop
			// made.
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			result = false;
			Log.e(DATABASE_NAME, "CustomTableV2.insertMultiple exception", ex);
		} finally {
			// endTransaction has to run before close; it commits or rolls back depending on
			// whether setTransactionSuccessful ran.
			db.endTransaction();
			db.close();
		}

		return result;
	}

	/**
	 * Updates only the stock name of an existing row; type, market type and sound flag keep their
	 * stored values. When no row has the record's key, nothing is written and the method still
	 * returns true, since result starts true and only the update path reassigns it.
	 */
	public boolean updateName(CustomListGroupRecordV2 stk) {
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			db = mHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(COLUMN_PRODUCT_ID, stk.getProductId());
			values.put(COLUMN_USER_ID, stk.getUserId());
			values.put(COLUMN_GROUP_ID, stk.getGroupId());
			values.put(COLUMN_STK_CODE, stk.getStkCode());
			values.put(COLUMN_STK_NAME, stk.getStkName());

			boolean isExist = hasRecord(db, stk.getProductId(), stk.getUserId(),
					stk.getGroupId(), stk.getStkCode());

			if (isExist) {
				String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
						+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
				result = db.update(TABLE_NAME, values, whereCause,
						new String[] { stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode() }) > 0;
			}
		} catch (Exception ex) {
			result = false;
			Log.e(DATABASE_NAME, "CustomTableV2.updateName exception", ex);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * Batch form of updateName in one transaction: keys with no row are skipped without error, and
	 * flagged records are deleted by key. Only an exception yields false and rolls back the whole
	 * batch; row counts from update and delete are not checked.
	 */
	public boolean updateNameMultiple(ArrayList<CustomListGroupRecordV2> StkList) {
		SQLiteDatabase db = null;
		try {
			db = mHelper.getWritableDatabase();
		} catch (Exception ex) {
			Log.e(DATABASE_NAME, "CustomTableV2.insertMultiple exception", ex);
			return false;
		}
		db.beginTransaction();
		boolean result = true;
		try {
			for (int inx = 0; inx < StkList.size(); inx++) {
				CustomListGroupRecordV2 stk = StkList.get(inx);
				if (!stk.isDelete()) {
					ContentValues values = new ContentValues();

					values.put(COLUMN_PRODUCT_ID, stk.getProductId());
					values.put(COLUMN_USER_ID, stk.getUserId());
					values.put(COLUMN_GROUP_ID, stk.getGroupId());
					values.put(COLUMN_STK_CODE, stk.getStkCode());
					values.put(COLUMN_STK_NAME, stk.getStkName());

					boolean isExist = hasRecord(db, stk.getProductId(), stk.getUserId(),
							stk.getGroupId(), stk.getStkCode());

					if (isExist) {
						String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
								+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
						db.update(TABLE_NAME, values, whereCause,
								new String[]{stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode()});
					}
				} else { // delete records flagged for deletion
					String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
							+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
					db.delete(TABLE_NAME, whereCause,
							new String[]{stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode()});
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			result = false;
			Log.e(DATABASE_NAME, "CustomTableV2.updateNameMultiple exception", ex);
		} finally {
			db.endTransaction();
			db.close();
		}

		return result;
	}

	/**
	 * Like updateName, but it also rewrites stock type and market type, leaving the sound flag as
	 * stored. A key with no row writes nothing and returns true.
	 */
	public boolean updateInfo(CustomListGroupRecordV2 stk) {
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			db = mHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(COLUMN_PRODUCT_ID, stk.getProductId());
			values.put(COLUMN_USER_ID, stk.getUserId());
			values.put(COLUMN_GROUP_ID, stk.getGroupId());
			values.put(COLUMN_STK_CODE, stk.getStkCode());
			values.put(COLUMN_STK_NAME, stk.getStkName());
			values.put(COLUMN_STK_TYPE, stk.getStkType());
			values.put(COLUMN_STK_MARKET_TYPE, stk.getStkMarketType());

			boolean isExist = hasRecord(db, stk.getProductId(), stk.getUserId(),
					stk.getGroupId(), stk.getStkCode());

			if (isExist) {
				String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
						+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
				result = db.update(TABLE_NAME, values, whereCause,
						new String[] { stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode() }) > 0;
			}
		} catch (Exception ex) {
			result = false;
			Log.e(DATABASE_NAME, "CustomTableV2.updateName exception", ex);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * Batch form of updateInfo with the same rules as the other batch methods. Missing keys are
	 * skipped, flagged records are deleted by key, and only an exception returns false and rolls
	 * back all changes.
	 */
	public boolean updateInfoMultiple(ArrayList<CustomListGroupRecordV2> StkList) {
		SQLiteDatabase db = null;
		try {
			db = mHelper.getWritableDatabase();
		} catch (Exception ex) {
			Log.e(DATABASE_NAME, "CustomTableV2.insertMultiple exception", ex);
			return false;
		}
		db.beginTransaction();
		boolean result = true;
		try {
			for (int inx = 0; inx < StkList.size(); inx++) {
				CustomListGroupRecordV2 stk = StkList.get(inx);
				if (!stk.isDelete()) {
					ContentValues values = new ContentValues();

					values.put(COLUMN_PRODUCT_ID, stk.getProductId());
					values.put(COLUMN_USER_ID, stk.getUserId());
					values.put(COLUMN_GROUP_ID, stk.getGroupId());
					values.put(COLUMN_STK_CODE, stk.getStkCode());
					values.put(COLUMN_STK_NAME, stk.getStkName());
					values.put(COLUMN_STK_TYPE, stk.getStkType());
					values.put(COLUMN_STK_MARKET_TYPE, stk.getStkMarketType());

					boolean isExist = hasRecord(db, stk.getProductId(), stk.getUserId(),
							stk.getGroupId(), stk.getStkCode());

					if (isExist) {
						String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
								+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
						db.update(TABLE_NAME, values, whereCause,
								new String[]{stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode()});
					}
				} else { // delete records flagged for deletion
					String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
							+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
					db.delete(TABLE_NAME, whereCause,
							new String[]{stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode()});
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			result = false;
			Log.e(DATABASE_NAME, "CustomTableV2.updateNameMultiple exception", ex);
		} finally {
			db.endTransaction();
			db.close();
		}

		return result;
	}

	/**
	 * Changes only the sound flag of an existing row; name and types stay as stored. A key with no
	 * row writes nothing and returns true.
	 */
	public boolean updateTTS(CustomListGroupRecordV2 stk) {
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			db = mHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(COLUMN_PRODUCT_ID, stk.getProductId());
			values.put(COLUMN_USER_ID, stk.getUserId());
			values.put(COLUMN_GROUP_ID, stk.getGroupId());
			values.put(COLUMN_STK_CODE, stk.getStkCode());
			values.put(COLUMN_SOUND_FLAG, stk.getSoundFlag());

			boolean isExist = hasRecord(db, stk.getProductId(), stk.getUserId(),
					stk.getGroupId(), stk.getStkCode());

			if (isExist) {
				String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
						+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
				result = db.update(TABLE_NAME, values, whereCause,
						new String[] { stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode() }) > 0;
			}
		} catch (Exception ex) {
			result = false;
			Log.e(DATABASE_NAME, "CustomTableV2.updateTTS exception", ex);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * Batch form of updateTTS. Existing rows get the record's sound flag, missing keys are skipped
	 * and flagged records are deleted, all in one transaction that rolls back only when an
	 * exception occurs.
	 */
	public boolean updateTTSMultiple(ArrayList<CustomListGroupRecordV2> StkList) {
		SQLiteDatabase db = null;
		try {
			db = mHelper.getWritableDatabase();
		} catch (Exception ex) {
			Log.e(DATABASE_NAME, "CustomTableV2.updateTTSMultiple exception",
					ex);
			return false;
		}
		db.beginTransaction();
		boolean result = true;
		try {
			for (int inx = 0; inx < StkList.size(); inx++) {
				CustomListGroupRecordV2 stk = StkList.get(inx);
				if (!stk.isDelete()) {
					ContentValues values = new ContentValues();

					values.put(COLUMN_PRODUCT_ID, stk.getProductId());
					values.put(COLUMN_USER_ID, stk.getUserId());
					values.put(COLUMN_GROUP_ID, stk.getGroupId());
					values.put(COLUMN_STK_CODE, stk.getStkCode());
					values.put(COLUMN_SOUND_FLAG, stk.getSoundFlag());

					boolean isExist = hasRecord(db, stk.getProductId(), stk.getUserId(),
							stk.getGroupId(), stk.getStkCode());

					if (isExist) {
						String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
								+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
						db.update(TABLE_NAME, values, whereCause,
								new String[]{stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode()});
					}
				} else { // delete records flagged for deletion
					String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
							+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
					db.delete(TABLE_NAME, whereCause,
							new String[]{stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode()});
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			result = false;
			Log.e(DATABASE_NAME, "CustomTableV2.updateTTSMultiple exception",
					ex);
		} finally {
			db.endTransaction();
			db.close();
		}

		return result;
	}

	/**
	 * Upsert-like write: if this exact stock row already exists, the rows with the same four key
	 * values are deleted and this record is inserted in their place. If it does not exist, the
	 * record is simply added. The user's other rows are kept either way.
	 */
	public boolean deleteBeforeInsert(CustomListGroupRecordV2 stk) {
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			// Any exception, including a failure to open the database, sets result to false.
			db = mHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(COLUMN_PRODUCT_ID, stk.getProductId());
			values.put(COLUMN_USER_ID, stk.getUserId());
			values.put(COLUMN_GROUP_ID, stk.getGroupId());
			values.put(COLUMN_STK_CODE, stk.getStkCode());
			values.put(COLUMN_STK_NAME, stk.getStkName());
			values.put(COLUMN_SOUND_FLAG, stk.getSoundFlag());
			values.put(COLUMN_STK_TYPE, stk.getStkType());
			values.put(COLUMN_STK_MARKET_TYPE, stk.getStkMarketType());

			boolean isExist = hasRecord(db, stk.getProductId(), stk.getUserId(),
					stk.getGroupId(), stk.getStkCode());

			if (!isExist) {
				result = db.insert(TABLE_NAME, null, values) >= 0;
			} else {
				// an existing record is deleted before inserting
				String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
						+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
				// The delete and the following insert are not wrapped in a transaction, so a
				// failure on the insert leaves this record's row already removed.
				db.delete(TABLE_NAME, whereCause,
						new String[]{stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode()});

				// The result reflects only this insert. The row count of the delete above is not
				// checked, so a delete that matched nothing still ends in true when the insert
				// works.
				result = db.insert(TABLE_NAME, null, values) >= 0;
			}
		} catch (Exception ex) {
			result = false;
			Log.e(DATABASE_NAME, "CustomTableV2.insert exception", ex);
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	/**
	 * Replaces the stored list for one product and user. Every row whose product id and user id
	 * equal uniqueId and mId is deleted first. Then each record not flagged for deletion is
	 * inserted, and each flagged record's key is deleted. Everything runs in one transaction, so
	 * an exception restores the rows cleared at the start and returns false.
	 */
	public boolean deleteBeforeInsertMultiple(
			final ArrayList<CustomListGroupRecordV2> StkList, final String uniqueId, final String mId) {
		SQLiteDatabase db = null;
		try {
			db = mHelper.getWritableDatabase();
		} catch (Exception ex) {
			Log.e(DATABASE_NAME, "CustomTableV2.insertMultiple exception", ex);
			return false;
		}
		db.beginTransaction();
		boolean result = true;
		try {
			// The clearing delete covers every group of this product and user, so any group absent
			// from the list ends up with no rows. It uses the two parameters, not the ids inside
			// the records.
			String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ?";
			db.delete(TABLE_NAME, whereCause,
					new String[] { uniqueId, mId });

			// The null and empty checks guard only the loop, so with a null or empty list the
			// clearing delete still commits and the method returns true.
			if (StkList != null && !StkList.isEmpty()) {
				for (int inx = 0; inx < StkList.size(); inx++) {
					CustomListGroupRecordV2 stk = StkList.get(inx);
					if (!stk.isDelete()) {
						ContentValues values = new ContentValues();

						values.put(COLUMN_PRODUCT_ID, stk.getProductId());
						values.put(COLUMN_USER_ID, stk.getUserId());
						values.put(COLUMN_GROUP_ID, stk.getGroupId());
						values.put(COLUMN_STK_CODE, stk.getStkCode());
						values.put(COLUMN_STK_NAME, stk.getStkName());
						values.put(COLUMN_SOUND_FLAG, stk.getSoundFlag());
						values.put(COLUMN_STK_TYPE, stk.getStkType());
						values.put(COLUMN_STK_MARKET_TYPE, stk.getStkMarketType());


						boolean isExist = hasRecord(db, stk.getProductId(), stk.getUserId(),
								stk.getGroupId(), stk.getStkCode());

						if (!isExist) {
							db.insert(TABLE_NAME, null, values);
						} else {
							db.insert(TABLE_NAME, null, values);
						}
					} else { // delete records flagged for deletion
						String whereCause2 = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
								+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
						db.delete(TABLE_NAME, whereCause2,
								new String[]{stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode()});
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			result = false;
			Log.e(DATABASE_NAME, "CustomTableV2.insertMultiple exception", ex);
		} finally {
			db.endTransaction();
			db.close();
		}

		return result;
	}

	/**
	 * Deletes the rows matching all four key values of the record. The number of rows removed is
	 * not checked, so a key that matches nothing still returns true; only an exception returns
	 * false.
	 */
	public boolean delete(CustomListGroupRecordV2 stk) {
		boolean result = true;
		SQLiteDatabase db = null;

		try {
			db = mHelper.getWritableDatabase();
			String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
					+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
			db.delete(TABLE_NAME, whereCause,
					new String[]{stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode()});
		} catch (Exception ex) {
			Log.e(DATABASE_NAME, "CustomTableV2.delete exception", ex);
			result = false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Deletes every listed record by its four-key match in one transaction, whatever each record's
	 * delete flag says. An exception, such as one from a null list or element, rolls back all the
	 * deletes and returns false. Keys that match nothing do not change the result.
	 */
	public boolean deleteMultiple(ArrayList<CustomListGroupRecordV2> StkList) {
		boolean result = true;
		SQLiteDatabase db = null;
		try {
			db = mHelper.getWritableDatabase();
		} catch (Exception ex) {
			Log.e(DATABASE_NAME, "CustomTableV2.deleteMultiple exception", ex);
			return false;
		}
		db.beginTransaction();
		try {
			for (int inx = 0; inx < StkList.size(); inx++) {
				CustomListGroupRecordV2 stk = StkList.get(inx);
				String whereCause2 = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
						+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";
				db.delete(TABLE_NAME, whereCause2,
						new String[]{stk.getProductId(), stk.getUserId(), stk.getGroupId(), stk.getStkCode()});
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(DATABASE_NAME, "CustomTableV2.deleteMultiple exception", ex);
			result = false;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			db.close();
		}
		return result;
	}

	/**
	 * Removes all rows of one product and user across every group. Returns true unless an
	 * exception occurs, however many rows were removed.
	 */
	public boolean deleteStkByProductIdAndUserId(String productId, String userId) {
		boolean result = true;
		SQLiteDatabase db = null;

		try {
			db = mHelper.getWritableDatabase();
			String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ?";
			db.delete(TABLE_NAME, whereCause, new String[]{productId, userId});
		} catch (Exception ex) {
			Log.e(DATABASE_NAME, "CustomTableV2.deleteByGroupId exception", ex);
			result = false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Removes only the rows of one group for a product and user, keeping their other groups.
	 * Returns true unless something throws, even when no row matched.
	 */
	public boolean deleteByGroupId(String productId, String userId, String groupId) {
		boolean result = true;
		SQLiteDatabase db = null;

		try {
			db = mHelper.getWritableDatabase();
			String whereCause = COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND " + COLUMN_GROUP_ID + " = ?";
			db.delete(TABLE_NAME, whereCause, new String[]{productId, userId, groupId});
		} catch (Exception ex) {
			Log.e(DATABASE_NAME, "CustomTableV2.deleteByGroupId exception", ex);
			result = false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Runs a query over the table with the caller's selection, arguments, grouping and order, and
	 * converts each row with getRecord. Returns null rather than an empty list both when no row
	 * matches and when an exception occurs, so callers must check for null. Every row is copied
	 * into a record before the cursor and database are closed in finally.
	 */
	public ArrayList<CustomListGroupRecordV2> query(String selection,
			String[] selectionArgs, String groupBy, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(TABLE_NAME);

		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<CustomListGroupRecordV2> stkInfo = null;
		try {
			db = mHelper.getReadableDatabase();
			// Null columns select every column, which getRecord needs because it looks up all nine
			// columns by name.
			cursor = builder.query(db, null, selection, selectionArgs, groupBy,
					null, sortOrder);
			// moveToFirst is false for an empty result, which leaves stkInfo null.
			if (cursor != null && cursor.moveToFirst()) {
				stkInfo = new ArrayList<CustomListGroupRecordV2>();
				int size = cursor.getCount();
				// Loops getCount times and advances with moveToNext after each row; for example, 3
				// rows yield a list of 3 records in cursor order.
				for (int inx = 0; inx < size; inx++) {
					CustomListGroupRecordV2 stk = getRecord(cursor);
					stkInfo.add(stk);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			stkInfo = null;
			Log.e(DATABASE_NAME, "CustomTableV2.query exception", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return stkInfo;
	}

	/**
	 * Reports whether at least one row matches all four key values. It uses the connection passed
	 * in, so inside a batch it reads the caller's open transaction, and it closes only its cursor,
	 * never the database. A null cursor or any exception reports false, which the insert paths
	 * treat as a new record and the update paths as a row to skip.
	 */
	public boolean hasRecord(SQLiteDatabase db, String productId, String userId,
			String groupId, String stkCode) {
		boolean result = true;
		Cursor cursor = null;
		String HAS_RQUERY_ID = "SELECT _id FROM " + TABLE_NAME
				+ " WHERE " + COLUMN_PRODUCT_ID + " = ? AND " + COLUMN_USER_ID + " = ? AND "
				+ COLUMN_GROUP_ID + " = ? AND " + COLUMN_STK_CODE + " = ?";

		try {
			cursor = db.rawQuery(HAS_RQUERY_ID, new String[]{productId, userId,
					groupId, stkCode});

			if (cursor == null) {
				return false;
			}
			// moveToFirst is true exactly when the query returned a row; two rows with this key
			// still give true.
			result = cursor.moveToFirst();
		} catch (Exception ex) {
			result = false;
			Log.e(DATABASE_NAME, "CustomTableV2.hasRecord exception", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Builds a record from the cursor's current row without moving the cursor, so callers must
	 * position it first, as query does. Each column is found by name, so the cursor must include
	 * all nine columns; getColumnIndex returns -1 for a missing one.
	 */
	public CustomListGroupRecordV2 getRecord(Cursor cursor) {
		CustomListGroupRecordV2 stk = new CustomListGroupRecordV2();
		stk.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		stk.setProductId(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_ID)));
		stk.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
		stk.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_ID)));
		stk.setStkCode(cursor.getString(cursor.getColumnIndex(COLUMN_STK_CODE)));
		stk.setStkName(cursor.getString(cursor.getColumnIndex(COLUMN_STK_NAME)));
		stk.setStkType(cursor.getString(cursor.getColumnIndex(COLUMN_STK_TYPE)));
		stk.setStkMarketType(cursor.getString(cursor.getColumnIndex(COLUMN_STK_MARKET_TYPE)));
		stk.setSoundFlag(cursor.getString(cursor.getColumnIndex(COLUMN_SOUND_FLAG)));
		return stk;
	}
}
