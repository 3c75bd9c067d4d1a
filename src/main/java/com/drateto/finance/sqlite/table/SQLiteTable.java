/*
 * Base for one SQLite table on a shared SQLiteOpenHelper, holding the helper, database name and
 * version for subclasses. open() probes the table and calls the onCreate hook when the probe
 * fails. Subclasses supply the table name and override onCreate and onUpgrade, whose base forms
 * return false.
 */
package com.drateto.finance.sqlite.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteTable {

	protected SQLiteOpenHelper mHelper;
	protected String DATABASE_NAME;
	protected int DATABASE_VERSION;
	
	public SQLiteTable(SQLiteOpenHelper helper, String databaseName, int version)
	{
		mHelper = helper;
		DATABASE_NAME = databaseName;
		DATABASE_VERSION = version;
	}

	public String getTableName()
	{
		return "";
	}
	
	/**
	 * 確定 table 是否存在 <p>
	 * 不存在則會執行 onCreate
	 */
	public boolean open()
	{
		String sql = "SELECT 1 FROM " + getTableName();
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try
		{
			db = mHelper.getWritableDatabase();
			c = db.rawQuery(sql, null);
			
			return true;
		}
		catch(Exception e)
		{
			if(db != null)
			{
				// A missing table makes rawQuery throw, so creation happens here on the same
				// connection before finally closes it.
				return onCreate(db);
			}
		}
		finally
		{
			if(c != null)
			{
				c.close();
			}
			
			if(db != null)
			{
				db.close();
			}
		}
		
		return false;
	}

	
	public boolean onCreate(SQLiteDatabase db){
		return false;
	}
	
	public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		return false;
	}
}
