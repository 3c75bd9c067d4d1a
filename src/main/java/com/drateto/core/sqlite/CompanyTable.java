/*
 * Keeps the searchable stock list in the SQLite table Company, one row per StockID, and reads it
 * back by partial match on code, name or pinyin. Each method opens DB's shared static handle,
 * makes a single data call and closes it again, so callers only pass a Context. The synchronized
 * methods serialize calls on the same CompanyTable instance only.
 */
package com.drateto.core.sqlite;

import android.content.ContentValues;
import android.content.Context;

import com.drateto.core.SearchResultItem;
import com.drateto.core.disklrucache.L;

import java.util.ArrayList;
import java.util.Hashtable;

public class CompanyTable
{
    /**
     * StockID is the primary key, and all four columns are TEXT NOT NULL.
     */
    public static String getCreateTableDDL() {
        return "CREATE TABLE IF NOT EXISTS Company (" +
                "StockID TEXT NOT NULL, " +     // 股票代碼
                "StockName TEXT NOT NULL, " +   // 股票名稱
                "PinYin TEXT NOT NULL, " +      // 股票拼音
                "SubType TEXT NOT NULL," +      // 股票子標別
                "PRIMARY KEY(StockID)" +
                ");";
    }

    //查詢時取得表中相關欄位資料
    public synchronized ArrayList<SearchResultItem> likeData(Context context, String companyName) {
        // Each LIKE names character 3 as its escape character. The search text is passed through
        // unchanged, wrapped in % so it matches anywhere in a field; for example, '60' matches any
        // StockID containing '60'.
        String sqlCommand="StockID Like ? escape '"+String.valueOf((char)3)+"' " +
                "Or StockName Like ? escape '"+String.valueOf((char)3)+"' " +
                "Or PinYin Like ? escape '"+String.valueOf((char)3)+"' ";
        String pattern = "%" + companyName + "%";
        try {
            DB.openReadableDB(context);
            ArrayList<Hashtable<String, String>> result = DB.query(
                    "Company",
                    sqlCommand,
                    new String[]{pattern, pattern, pattern},
                    null,
                    null,
                    " StockID ASC"
            );
            DB.closeReadableDB();
            ArrayList<SearchResultItem> rtnItems = null;
            // DB.query returns null both for zero matching rows and for its own caught errors, so
            // null here means either one; a list is returned only when at least one row matched.
            if(result != null){
                rtnItems = new ArrayList<SearchResultItem>();
                for(int i=0;i<result.size();i++){
                    Hashtable<String,String> items = result.get(i);
                    SearchResultItem searchResultItem = new SearchResultItem();
                    searchResultItem.stockID = items.get("StockID");
                    searchResultItem.name = items.get("StockName");
                    searchResultItem.pinyin = items.get("PinYin");
                    searchResultItem.subtype = items.get("SubType");
                    rtnItems.add(searchResultItem);
                }
                return rtnItems;
            }else{
                return null;
            }
        } catch (Exception e) {
            L.d("CompanyTable error:" + e);
            return null;
        }
    }

    //批次寫入股票資料
    public synchronized boolean saveBatchData(Context context, ArrayList<SearchResultItem> batch) {
        // An empty batch inserts nothing, leaves the returned row id at 0 and so yields false.
        ContentValues[] content = new ContentValues[batch.size()];
        for(int i=0;i<content.length;i++){
            SearchResultItem searchResultItem = batch.get(i);
            content[i] = new ContentValues();
            content[i].put("StockID",searchResultItem.stockID);
            content[i].put("StockName",searchResultItem.name);
            content[i].put("PinYin",searchResultItem.pinyin);
            content[i].put("SubType",searchResultItem.subtype);
        }
        DB.openWritableDB(context);
        // A StockID that is already in the table, or that is repeated within the batch, violates
        // the primary key. That rolls the whole batch back and returns false.
        long row = DB.insertBatch(
                "Company",
                null,
                content
        );
        DB.closeWritableDB();
        if(row>0){
            return true;
        }else{
            return false;
        }
    }

    //刪除所有資料
    public synchronized boolean deleteAllData(Context context) {
        DB.openWritableDB(context);
        // A null where clause removes every row. The result is true only when at least one row
        // existed, so clearing an already empty table returns false.
        long row =  DB.delete(
                "Company",
                null,
                null);
        DB.closeWritableDB();
        if(row>0){
            return true;
        }else{
            return false;
        }
    }

}
