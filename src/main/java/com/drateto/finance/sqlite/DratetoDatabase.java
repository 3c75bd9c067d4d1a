/*
 * Wraps an SQLite helper around one MapTable and forwards both schema callbacks and all key/value
 * operations to it. Values are byte arrays stored under string keys. Each data method calls open()
 * on the table first and acts only if that returns true. When the table is missing or fails to
 * open, reads return null and inserts return false.
 */
package com.drateto.finance.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.finance.sqlite.table.MapTable;

import java.util.ArrayList;
import java.util.Hashtable;

public class DratetoDatabase extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "china.sqlite";

	private final MapTable mMapTable;

	public DratetoDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		// The table gets this helper plus the same name and version passed to super, so it works
		// against the same database file and schema version.
		this.mMapTable = new MapTable(this, DATABASE_NAME, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (mMapTable != null)
			mMapTable.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		if (mMapTable != null)
			mMapTable.onUpgrade(db, oldVer, newVer);
	}

	public void clearMapValue() {
		if (mMapTable != null && mMapTable.open())
			mMapTable.clear();
	}

	public void deleteMapValue(String mMapKey) {
		if (mMapTable != null && mMapTable.open())
			mMapTable.deleteValue(mMapKey);
	}

	public ArrayList<Hashtable<String, String>> queryAllValue() {
		// A null result signals that the table could not be used at all.
		return mMapTable != null && mMapTable.open() ? mMapTable
				.getAllValue() : null;
	}

	public byte[] queryMapValue(String mMapKey) {
		return mMapTable != null && mMapTable.open() ? mMapTable
				.getValue(mMapKey) : null;
	}

	public boolean insertMapValue(String mMapKey, byte[] mMapValue) {
		return mMapTable != null && mMapTable.open() ? mMapTable.setValue(
				mMapKey, mMapValue) : false;
	}
}
