/*
 * Persists STKTTSRecord rows, each holding pid, groupId, sid, a name and a tts text, in a SQLite
 * table keyed by an autoincrement _id. Single writes upsert by the record's _id, using hasRecord
 * on the same connection to pick insert or update. insertMultiple applies a batch of upserts and
 * deletes in one transaction, and insertMultipleByGroup replaces a whole pid/group set in one
 * transaction. query builds records from rows through getRecord. Every method opens its own helper
 * connection and closes it before returning, logging exceptions and reporting failure as false or
 * null.
 */
package com.drateto.finance.sqlite.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.drateto.finance.sqlite.record.STKTTSRecord;

import java.util.ArrayList;

public class StockTTSTable extends SQLiteTable
{
	public static final String TABLE_NAME="TB_STOCK_TTS";	
	
	public static final String COLUMN_PID="pid";
	public static final String COLUMN_GROUP="groupId";
	public static final String COLUMN_STOCK_NAME= "sname";
	public static final String COLUMN_STOCK_ID="sid";	
	public static final String COLUMN_STOCK_TTS="tts";
	
	/**
	 * _id is assigned by SQLite on insert because no write here puts it in the values; only update
	 * and delete address rows by it.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+
								TABLE_NAME +" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+ 
								"pid TEXT NOT NULL, "+
								"groupId TEXT NOT NULL, "+
								"sname TEXT, "+
								"sid TEXT NOT NULL, "+ 
								"tts TEXT DEFAULT 0);";	
	
	private static final String QUERY_ID = "SELECT _id FROM "+ TABLE_NAME +" WHERE _id = ? ;";
	
	/**
	 * Static, shared by all instances: once one open succeeds, later open calls skip the table
	 * check.
	 */
	private static boolean isOpened = false;
	
	public StockTTSTable(SQLiteOpenHelper helper, String databaseName, int version) 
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
			Log.e(DATABASE_NAME, "StockTTSTable.onCreate exception", e);
			return false;
		}
	}

	@Override
	public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		Log.i(DATABASE_NAME, DATABASE_NAME + " TABLE " + TABLE_NAME + " onUpgrade" +
				" oldVersion=" + oldVersion + " newVersion=" + newVersion);
		// IF NOT EXISTS keeps an existing table and its rows; true is returned whatever onCreate
		// reports.
		onCreate(db);
		return true;
	}
	
	public boolean insert(STKTTSRecord stk)
	{
		SQLiteDatabase db = null;
		try
		{
			db = mHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put(COLUMN_PID, stk.getPid());
			values.put(COLUMN_GROUP, stk.getGroup() );
			values.put(COLUMN_STOCK_NAME, stk.getSName() );
			values.put(COLUMN_STOCK_ID, stk.getSId() );
			values.put(COLUMN_STOCK_TTS, stk.getTTS() );
			
			// Example: a record with id 5 updates row 5 when that row exists; otherwise a new row
			// is inserted and SQLite picks its _id, which may differ from 5.
			String id = String.valueOf(stk.getId());
			boolean isExist = hasRecord(db, id);
			if(!isExist)
			{
				long insertRow = db.insert(TABLE_NAME, null, values);
				return insertRow >= 0;
			}
			else
			{
				String where = "_id = ?";
				String[] whereArgs = new String[] { id };
				int updateRow = db.update(TABLE_NAME, values, where, whereArgs);
				return updateRow > 0;
			}
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "StockTTSTable.insert exception", e);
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
	
	public boolean insertMultiple(ArrayList<STKTTSRecord> stkList)
	{
		SQLiteDatabase db = null;
		try
		{
			db = mHelper.getWritableDatabase();
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "StockTTSTable.insertMultiple exception", e);
			return false;
		}
		// All writes share one transaction: an exception skips setTransactionSuccessful, so
		// endTransaction rolls back every change made in this call.
		db.beginTransaction();
		try
		{
			for(int i = 0; i < stkList.size(); i++)
			{
				STKTTSRecord stk = stkList.get(i);
				String id = String.valueOf(stk.getId());
				// Records flagged for deletion are removed by _id; the others are upserted the
				// same way as in insert().
				if(!stk.isDelete())
				{
					ContentValues values = new ContentValues();
					values.put(COLUMN_PID, stk.getPid());
					values.put(COLUMN_GROUP, stk.getGroup() );
					values.put(COLUMN_STOCK_NAME, stk.getSName() );
					values.put(COLUMN_STOCK_ID, stk.getSId() );
					values.put(COLUMN_STOCK_TTS, stk.getTTS() );
					boolean isExist = hasRecord(db, id);
					if(!isExist)
					{
						db.insert(TABLE_NAME, null, values);
					}
					else
					{
						String where = "_id = ?";
						String[] whereArgs = new String[] { id };
						db.update(TABLE_NAME, values, where, whereArgs);
					}
				}
				else
				{
					String where = "_id = ?";
					String[] whereArgs = new String[] { id };
					db.delete(TABLE_NAME, where, whereArgs);
				}
			}
			db.setTransactionSuccessful();
			return true;
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "StockTTSTable.insertMultiple exception", e);
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
		return false;
	}
	
	public boolean insertMultipleByGroup(String pid, String groupId, ArrayList<STKTTSRecord> stkList)
	{
		SQLiteDatabase db = null;
		try
		{
			db = mHelper.getWritableDatabase();
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "StockTTSTable.insertMultipleByGroup exception", e);
			return false;
		}
		db.beginTransaction();
		try
		{
			String where = "pid = ? AND groupId = ?";
			String[] whereArgs = new String[] { pid, groupId };
			// Every row with the given pid and groupId is removed first, then each record is
			// inserted as a new row with a generated _id, so the set is replaced rather than
			// merged; a failure rolls back the delete too.
			db.delete(TABLE_NAME, where, whereArgs);
			for(int i = 0; i < stkList.size(); i++)
			{
				STKTTSRecord stk = stkList.get(i);
				ContentValues values = new ContentValues();
				values.put(COLUMN_PID, stk.getPid());
				values.put(COLUMN_GROUP, stk.getGroup() );				
				// sname is written here too, so replaced rows keep their name.
				values.put(COLUMN_STOCK_NAME, stk.getSName() );
				values.put(COLUMN_STOCK_ID, stk.getSId() );
				values.put(COLUMN_STOCK_TTS, stk.getTTS() );
				db.insert(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
			return true;
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "StockTTSTable.insertMultipleByGroup exception", e);
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
		return false;
	}
	
	public boolean delete(STKTTSRecord stk)
	{
		SQLiteDatabase db = null;
		try
		{
			db = mHelper.getWritableDatabase();
			
			String where = "_id = ?";
			String[] whereArgs = new String[] { String.valueOf(stk.getId()) };
			db.delete(TABLE_NAME, where, whereArgs);
			// True means the delete ran without an exception, even when no row had that _id.
			return true;
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "StockTTSTable.delete exception", e);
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
	
	public ArrayList<STKTTSRecord> query(String where, String[] whereArgs)
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(TABLE_NAME);
		
		ArrayList<STKTTSRecord> stkTTSInfo = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try
		{
			db = mHelper.getReadableDatabase();
			
			// A null projection selects all columns, which getRecord needs; a null where returns
			// every row. No rows gives null, not an empty list.
			c = builder.query(db, null, where, whereArgs, null, null, null);
			if(c != null && c.moveToFirst())
			{
				stkTTSInfo = new ArrayList<STKTTSRecord>();
				int count = c.getCount();
				for(int i = 0; i < count; i++)
				{
					STKTTSRecord stk = getRecord(c);
					stkTTSInfo.add(stk);
					c.moveToNext();
				}
				return stkTTSInfo;
			}
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "StockTTSTable.query exception", e);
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
	
	/**
	 * Uses the caller's connection and leaves it open, so it can run inside the caller's
	 * transaction; an exception counts as not found.
	 */
	public boolean hasRecord(SQLiteDatabase db, String id)
	{
		Cursor c = null;
		boolean result = false;
		
		try
		{
			c = db.rawQuery(QUERY_ID, new String[] {id});
			if(c == null)
			{
				return false;
			}
			
			if(c.moveToFirst())
			{
				result = true;
			}
			else
			{
				result = false;				
			}			
		}
		catch(Exception e)
		{
			Log.e(DATABASE_NAME, "StockTTSTable.hasRecord exception", e);
			result = false;
		}
		finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Reads the row at the cursor's current position by column name, so the cursor must include
	 * all six columns; the cursor is not moved.
	 */
	public STKTTSRecord getRecord(Cursor c)
	{
		STKTTSRecord stk = new STKTTSRecord();
		stk.setId(c.getInt(c.getColumnIndex("_id")));
		stk.setPid(c.getString(c.getColumnIndex(COLUMN_PID)));	
		stk.setGroup(c.getString(c.getColumnIndex(COLUMN_GROUP)));
		stk.setSName(c.getString(c.getColumnIndex(COLUMN_STOCK_NAME)));
		stk.setSId(c.getString(c.getColumnIndex(COLUMN_STOCK_ID)));
		stk.setTTS(c.getString(c.getColumnIndex(COLUMN_STOCK_TTS)));		
		return stk;
	}

}
