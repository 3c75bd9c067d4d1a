/*
 * Stores a capped recent-stock history in one SQLite table of four text columns, reached through
 * getInstance or the public versioned constructor. Each query or write opens the helper's database
 * and closes it again. insert drops any row for the same stock, trims from the end of queryAll's
 * list until fewer than MAX rows remain, then appends. queryAll reverses the read order, so the
 * appended row comes first.
 */
package com.melrelix.hbstockwarning.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.HBECLog;

import java.util.ArrayList;
import java.util.Collections;

import org.bouncycastle.util.Strings;

/**
 * 数据库的创建类、数据的存取
 * 
 */
public class StockDBHelper extends SQLiteOpenHelper {

	// 数据库的创建
	public static final String DATABASE_NAME = "StockHistory.db";
	/**
	 * Not final: the two-argument constructor overwrites it, which changes the version a later
	 * first getInstance call would use.
	 */
	public static int DATABASE_VERSION = 2;

	public static final String TABLE_NAME = "Stock";
	public static final String NAME = "name";
	public static final String CODE = "code";
	public static final String SECURITY_TYPE = "security_type";
	public static final String LOGOGRAM = "logogram";
	public static final String[] columns = new String[] { NAME,
			CODE, SECURITY_TYPE, LOGOGRAM };
	public static ArrayList<StockBean> stockList; 
	 
	private static StockDBHelper instance;
	private static int MAX = 20;		//数据库的数据最大长度。

	/**
	 * The first caller's context is kept; later calls get the same helper whatever context they
	 * pass.
	 */
	public static StockDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new StockDBHelper(context);
		}
		return instance;
	}

	// 创建表
	private static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME
			+ " (" + NAME + " text," + CODE + " text," + SECURITY_TYPE
			+ " text," + LOGOGRAM + " text" + ");";

	// 插入数据
	private static final String SQL_INSERT = "insert into " + TABLE_NAME;


	private StockDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public StockDBHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, version);
		DATABASE_VERSION = version;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every saved stock instead of migrating the rows.
		db.execSQL("drop table if exists " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * 关闭指定的数据库
	 * 
	 * @param db
	 */
	public void close(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 插入数据
	 * 
	 * @param item
	 */
	public boolean insert(StockBean item) {

		// 为了添加最近优化的处理
		// 规则：在插入数据之前会先去查询一遍这个代码是否已经存在，
		// 如果存在先删除，再进行插入操作，这样子就是一种最优的最热情排序
		delete(item);
		// The list is read after delete, so a re-added stock's old row does not count toward the
		// cap.
		ArrayList<StockBean> list = queryAll();
		// The list's last element is the earliest-read row. With MAX 20 and 20 rows stored, one
		// row is removed, and the insert brings the count back to 20.
		while(list.size() >= MAX) {
			HBECLog.i("db", "数据库记录的数据超过了允许的最大值" + MAX + " list.size() = " + list.size());
			HBECLog.i("db", "进行多余数据的删除，name = " + list.get(list.size()-1).getName() + list.get(list.size()-1).getCode());
			delete(list.get(list.size()-1));
			
			list = queryAll();
			HBECLog.i("db","删除后的数据库大小" + " list.size() = " + list.size());
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		boolean isOk = true;
		// 插入
		StringBuffer insertsql = new StringBuffer(SQL_INSERT);
		insertsql.append("(" + NAME + "," + CODE + "," + SECURITY_TYPE + ","
				+ LOGOGRAM + ")");
		insertsql.append("values(?,?,?,?)");

		try {
			HBECLog.i("db", "insertsql.toString() = " + insertsql.toString());
			// String.valueOf stores a null field as the text "null". The code must hold '_' with
			// text after it, because queryAll reads both parts.
			db.execSQL(insertsql.toString(), new Object[] {
					String.valueOf(item.getName()), String.valueOf(item.getCode()),
					String.valueOf(item.getSecurityType()), String.valueOf(item.getLogogram()) });
		} catch (SQLException e) {
			isOk = false;
			e.printStackTrace();
		}
		// Closes the helper's shared database; the next getWritableDatabase or getReadableDatabase
		// call reopens it.
		db.close();
		return isOk;
	}

	/**
	 * 根据code删除一条股票纪录
	 * 
	 * @param code
	 */
	public int delete(String code) {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null code is bound as an empty string, so no null bind argument reaches SQLite.
		int deletedRows = db.delete(TABLE_NAME, CODE + "=?", new String[] { code == null ? "" : code });
		this.close();
		return deletedRows;
	}
	
	/**
	 * 删除对应的股票信息
	 * @param bean
	 * @return 删除的记录数
	 */
	public int delete(StockBean bean) {
		int deletedRows = 0;
		String code = bean.getCode();
		// Codes with '_' are tried whole, then by the part before '_'. Plain codes are tried as
		// they are, then as the upper-cased code_exchange; for example, 600000 with exchange sh
		// gives 600000_SH. A result of 0 means neither form matched.
		if(code.contains("_")) {
			if(isExit(code)) {
				deletedRows = delete(code);
			}
			else if(isExit(code.split("_")[0])) {
				deletedRows = delete(code.split("_")[0]);
			}
		}
		else {
			if(isExit(code)) {
				deletedRows = delete(code);
			}
			else {
				String lastCode = Strings.toUpperCase(bean.getCode() + "_" + bean.getExchange());
				if(isExit(lastCode)) {
					deletedRows = delete(lastCode);
				}
			}
		}
		
		return deletedRows;
	}
	
	/**
	 * 清除表的全部数据
	 */
	public void clear() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		this.close();
	}

	/**
	 * 根据code查询数据库中是否存在
	 * 
	 * @param code
	 * @return
	 */
	public boolean isExit(String code) {
		// Any exception from the query is reported as false, the same as not found.
		boolean flag = false;
		SQLiteDatabase db = this.getReadableDatabase();
		String where = CODE + "=?";
		String[] wherecaulse = { code };
		try {
			Cursor cursor = db.query(TABLE_NAME, null, where, wherecaulse, null, null, null);
			HBECLog.i("sjc", "isExit --> cursor.getColumnCount() = " + cursor.getCount());
			if (cursor.moveToNext()) {
				HBECLog.i("sjc", "已经存在 " + code);
				flag = true;
			}
			if (cursor != null) {
				cursor.close();
			}
			this.close(); 
		} catch (Exception e) {
			flag = false;
		}
		return flag;

	}

	/**
	 * 查询所有的股票记录
	 */
	public ArrayList<StockBean> queryAll() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<StockBean> stockList = new ArrayList<StockBean>();

		Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);
		StockBean bean;
		while ( cursor.moveToNext()) {
			bean = new StockBean();
			// 600000_SH splits into code 600000 and exchange SH; a code without '_' makes the
			// index 1 read throw.
			String code = cursor.getString(cursor.getColumnIndex(CODE));
			bean.setCode(code.split("_")[0]);
			bean.setExchange(code.split("_")[1]);
			bean.setName(cursor.getString(cursor.getColumnIndex(NAME)));
			bean.setLogogram(cursor.getString(cursor.getColumnIndex(LOGOGRAM)));
			// insert stores security_type as text, so it must parse as an int here.
			bean.setSecurityType(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SECURITY_TYPE))));
			stockList.add(bean);
		}
		if (cursor != null) {
			cursor.close();
		}
		this.close();
		
		//进项倒序翻转
		//目的是最近的股票在最前方
		Collections.reverse(stockList);

		return stockList;
	}

}
