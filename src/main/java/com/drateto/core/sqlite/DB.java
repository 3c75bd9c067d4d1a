/*
 * Wraps one SQLite database file in static helpers that open or close a readable or writable
 * handle and then query, insert, delete or update through it. The handles live in static fields
 * shared by all callers, so a caller opens the matching handle before a data call and closes it
 * afterwards. Each write runs in its own transaction, committed only when setTransactionSuccessful
 * was reached, so a write that throws leaves the data unchanged.
 */
package com.drateto.core.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drateto.core.disklrucache.L;

import java.util.ArrayList;
import java.util.Hashtable;

public class DB
{
    private static final int DATABASE_VERSION = 13;
    private static final String DATABASE_NAME = "drateto.sse.sqlite.db";

    private static SQLiteDatabase readableDB = null;
    private static SQLiteDatabase writableDB = null;

    /**
     * A new helper is built for every open call.
     */
    private static DatabaseHelper getDatabaseHelper(Context context) {
        return new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Closing first means a second open without a close in between does not leave the earlier
     * handle open; openReadableDB does the same.
     */
    public static void openWritableDB(Context context) {
        closeWritableDB();
        writableDB = getDatabaseHelper(context).getWritableDatabase();
    }

    public static void closeWritableDB() {
        if (writableDB!=null) {
            writableDB.close();
            writableDB = null;
        }
    }

    public static void openReadableDB(Context context) {
        closeReadableDB();
        readableDB = getDatabaseHelper(context).getReadableDatabase();
    }

    public static void closeReadableDB() {
        if (readableDB!=null) {
            readableDB.close();
            readableDB = null;
        }
    }
    //查詢時取得表中相關欄位資料
    public static ArrayList<Hashtable<String, String>> query(String table, String where, String[] whereArgs, String groupBy, String having, String orderBy){
        Cursor cursor = null;
        ArrayList<Hashtable<String, String>> result = null;

        try{
            // Reads every column of each matching row into a Hashtable keyed by column name, in
            // cursor order. Returns null when no row matches, when openReadableDB was not called
            // first, or when any step throws. A column holding SQL NULL also ends in null, since
            // Hashtable rejects null values.
            cursor = readableDB.query(table, null, where, whereArgs, groupBy, having, orderBy);
            if(cursor == null || cursor.getCount() == 0) {
                if(cursor != null) cursor.close();
                return null;
            }

            result = new ArrayList<Hashtable<String, String>>();

            if(!cursor.isFirst()){
                cursor.moveToFirst();
            }

            Hashtable<String, String> row = null;

            for(int i = 0;i < cursor.getCount();i++){
                row = new Hashtable<String, String>(cursor.getColumnCount());
                for(int j = 0;j < cursor.getColumnCount();j++){
                    row.put(cursor.getColumnName(j), cursor.getString(j));
                }
                // Moving after each read keeps the cursor in step with the counter, so exactly
                // getCount() rows are collected.
                cursor.moveToNext();
                result.add(row);
            }
            cursor.close();
        }catch(Exception e){
            result = null;
        }
        return result;
    }

    /**
     * Returns the new rowid, or 0 after an SQLException; openWritableDB must have been called
     * first.
     */
    public static long insert(String table, String nullColumnHack, ContentValues values){
        long row = 0;
        try{
            writableDB.beginTransaction();
            row = writableDB.insertOrThrow(table, nullColumnHack, values);
            writableDB.setTransactionSuccessful();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally{
            if(writableDB != null)
                writableDB.endTransaction();
        }
        return row;
    }

    public static long insertBatch(String table, String nullColumnHack, ContentValues[] values){
        long row = 0;
        try{
            writableDB.beginTransaction();
            for(int i=0;i<values.length;i++){
                // Only the rowid of the last insert is kept; if any insert throws, the earlier
                // ones are rolled back and 0 is returned.
                row = writableDB.insertOrThrow(table, nullColumnHack, values[i]);
            }
            writableDB.setTransactionSuccessful();
        }
        catch (SQLException e) {
            // Reset so that a failed batch reports 0 even when earlier inserts had already set a
            // rowid.
            row = 0;
            L.d("DB e.printStackTrace():" + e);
            e.printStackTrace();
            System.err.println("SQLException: " + e.getMessage());
        }
        finally{
            if(writableDB != null)
                writableDB.endTransaction();
        }
        return row;
    }

    public static int delete(String table, String whereClause, String[] whereArgs){
        int row = 0;
        try{
            writableDB.beginTransaction();
            // Returns the number of rows removed, or 0 after an SQLException; a null whereClause
            // removes every row.
            row = writableDB.delete(table, whereClause, whereArgs);
            writableDB.setTransactionSuccessful();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally{
            if(writableDB != null)
                writableDB.endTransaction();
        }
        return row;
    }

    public static int update(String table, ContentValues values, String whereClause, String[] whereArgs){
        int row = 0;
        try{
            writableDB.beginTransaction();
            // Returns the number of rows changed, or 0 after an SQLException.
            row = writableDB.update(table, values, whereClause, whereArgs);
            writableDB.setTransactionSuccessful();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally{
            if(writableDB != null)
                writableDB.endTransaction();
        }
        return row;
    }

    /**
     * Works on the database passed in, not on the static handles, and has no catch: an exception
     * from execSQL propagates after endTransaction rolls the statement back.
     */
    public static void execTransactionSQL(SQLiteDatabase db, String sql){
        db.beginTransaction();
        try{
            db.execSQL(sql);
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }
}
