/*
 * Stores byte arrays under unique text keys in a two-column SQLite table, used as a persistent
 * key-value map. Each accessor opens its own connection from the shared helper and closes it in a
 * finally block. Any exception is logged and swallowed, so failures show up as null, false or no
 * effect. open() runs the base class existence check once per process and creates the table when
 * it is missing. setValue reads through getValue first to choose between insert and update.
 */
package com.drateto.finance.sqlite.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

public class MapTable extends SQLiteTable
{
	public static final String TABLE_NAME = "MAP";
	
	public static final String COLUMN_KEY = "KEY";
	public static final String COLUMN_VALUE = "VALUE";
	
	/**
	 * KEY is the primary key, so each key holds at most one row; VALUE may be null.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + 
			TABLE_NAME + " (" +
			COLUMN_KEY + " TEXT NOT NULL, " + 
			COLUMN_VALUE + " BLOB, " + 
			"PRIMARY KEY (" + COLUMN_KEY +"));";
	
	private static final String QUERY_VALUE = "SELECT " + COLUMN_VALUE + " FROM " + TABLE_NAME + 
			" WHERE " + COLUMN_KEY + " = ? ";
	
	/**
	 * Static, so one successful open on any instance lets every later call skip the table check; a
	 * failed open leaves it false and the check runs again.
	 */
	private static boolean isOpened = false;

	public MapTable(SQLiteOpenHelper helper, String databaseName, int version) 
	{
		super(helper, databaseName, version);
	}
	
	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}
	
	@Override
	public boolean open() 
	{
		if(isOpened)
		{
			return true;
		}
		else
		{
			isOpened = super.open();
			return isOpened;
		}
	}

	@Override
	public boolean onCreate(SQLiteDatabase db) 
	{
		Log.i(DATABASE_NAME, DATABASE_NAME + " TABLE " + TABLE_NAME + " onCreate");
		try
		{
			db.execSQL(CREATE_TABLE);
			return true;
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "MapTable.onCreate exception", e);
			return false;
		}
	}

	@Override
	public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		Log.i(DATABASE_NAME, DATABASE_NAME + " TABLE " + TABLE_NAME + " onUpgrade" +
				" oldVersion=" + oldVersion + " newVersion=" + newVersion);
		// CREATE TABLE IF NOT EXISTS leaves an existing table and its rows untouched, so an
		// upgrade only creates the table when it is missing; true is returned whatever onCreate
		// reports.
		onCreate(db);
		return true;
	}
	
	public void clear()
	{
		SQLiteDatabase db = null;
		try
		{
			db = mHelper.getWritableDatabase();
			// A null where clause deletes every row.
			db.delete(TABLE_NAME, null, null);
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "MapTable.clear exception", e);
		}
		finally
		{
			if(db != null)
			{
				db.close();
			}
		}
	}
	
	public void deleteValue(String key)
	{
		SQLiteDatabase db = null;
		try
		{
			db = mHelper.getWritableDatabase();
			
			String where = COLUMN_KEY + " = ?";
			String[] whereArgs = new String[] { key };
			db.delete(TABLE_NAME, where, whereArgs);
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "MapTable.deleteValue exception", e);
		}
		finally
		{
			if(db != null)
			{
				db.close();
			}
		}
	}
	
	public byte[] getValue(String key)
	{
		SQLiteDatabase db = null;
		Cursor c = null;
		try
		{
			db = mHelper.getReadableDatabase();
			
			// Because KEY is unique, the first row is the only possible match; no row, or an
			// exception, falls through to return null.
			c = db.rawQuery(QUERY_VALUE, new String[]{ key });
			if(c != null && c.moveToFirst())
			{
				return c.getBlob(0);
			}
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "MapTable.getValue exception", e);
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
		
		return null;
	}
	
	public ArrayList<Hashtable<String,String>> getAllValue()
	{
		SQLiteDatabase db = null;
		Cursor c = null;
		ArrayList<Hashtable<String,String>> result = null;
		try
		{
			db = mHelper.getReadableDatabase();
			
			// Every row's VALUE is selected; result stays null when no row is returned.
			c = db.rawQuery("SELECT VALUE FROM MAP", null);
			if(c != null && c.getCount() != 0)
			{
				result = new ArrayList<Hashtable<String,String>>();
				if(!c.isFirst())
				{
					c.moveToFirst();
				}
				for(int i = 0; i < c.getCount(); i++)
				{
					// Each row becomes a map from column name to its text, so with the single
					// VALUE column one row gives one entry keyed VALUE.
					Hashtable<String, String> data = new Hashtable<String, String>(c.getColumnCount());
					for(int j = 0; j < c.getColumnCount(); j++)
					{
						data.put(c.getColumnName(j), c.getString(j));
					}
					c.moveToNext();
					
					result.add(data);
				}
			}
			
			if(c != null)
			{
				c.close();
			}
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "MapTable.getValue exception", e);
		}
		finally
		{
			if(db != null)
			{
				db.close();
			}
		}
		
		return result;
	}
	
	public boolean setValue(String key, byte[] value)
	{
		// getValue opens and closes its own connection before the write connection below is taken.
		// A key whose stored VALUE is null reads as absent here, so insert is tried; insert
		// returns -1 on the primary key clash, giving false.
		boolean exist = (getValue(key) != null);
		
		SQLiteDatabase db = null;
		try
		{
			db = mHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put(COLUMN_KEY, key);
			values.put(COLUMN_VALUE, value);
			
			if(!exist)
			{
				long insertRow = db.insert(TABLE_NAME, null, values);
				return insertRow >= 0;
			}
			else
			{
				String where = COLUMN_KEY + " = ?";
				String[] whereArgs = new String[] { key };
				int updateRow = db.update(TABLE_NAME, values, where, whereArgs);
				return updateRow > 0;
			}
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "MapTable.setValue exception", e);
		}
		finally
		{
			if(db != null)
			{
				db.close();
			}
		}
		
		return false;
	}
}
