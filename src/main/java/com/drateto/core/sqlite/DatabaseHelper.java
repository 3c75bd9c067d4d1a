package com.drateto.core.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateto.core.disklrucache.L;

/**
 * Opens drateto.sse.sqlite.db for DB; creates the Company table (search) on first open and
 * recreates it when the version changes (it only holds downloaded search data).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.d("DatabaseHelper", "create " + CompanyTable.getCreateTableDDL());
        db.execSQL(CompanyTable.getCreateTableDDL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops Company and all its rows, then recreates the table empty. No
        // data is carried over.
        db.execSQL("DROP TABLE IF EXISTS Company");
        onCreate(db);
    }
}
