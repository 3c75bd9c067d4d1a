/*
 * Caches downloaded list items in six tables of identical shape, with columns ID, TITLE, DATE,
 * TIME and SOURCE. It also offers helpers that clear that store and a disk image cache.
 * getInstance lazily builds one shared helper whose constructor opens a writable database, so the
 * first call creates the tables through onCreate. Each per-table insert and select method only
 * passes a fixed index into mTableNames to the shared insertOrReplaceList or SelectList. The
 * clearing helpers can run on a new thread and report their outcome through a toast posted back to
 * the UI thread.
 */
package com.drateto.finance.sqlite;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.drateto.core.disklrucache.DiskLruImageCache;
import com.drateto.finance.R;
import com.drateto.finance.chart.data.DownLoadData;

import java.util.ArrayList;

public class InfoDBSingleton extends SQLiteOpenHelper {
	private SQLiteDatabase mSQLiteDatabase;
	private static final String DATABASE_NAME = "infor.sqlite";
	private static final int DATABASE_VERSION = 1;

	public static String SD_ImageFolder_path = Environment
			.getExternalStorageDirectory().toString() + "/drateto.tmp/new";
	private static String InternalFolder_path = "drateto.tmp";

	/**
	 * The position of each name is the contract the per-table methods rely on: 0 News, 1 Scroll, 2
	 * Custom, 3 Stock, 4 Future, 5 Forex. Reordering this array redirects every one of those
	 * methods.
	 */
	private static final String mTableNames[] = { "News", "Scroll", "Custom",
			"Stock", "Future", "Forex" };

	private static InfoDBSingleton mInstance = null;

	/**
	 * Synchronized so that concurrent first calls build only one helper; the context passed on any
	 * later call is ignored.
	 */
	public synchronized static InfoDBSingleton getInstance(Context context) {
		if (mInstance == null)
			mInstance = new InfoDBSingleton(context, DATABASE_NAME, null,
					DATABASE_VERSION);
		return mInstance;
	}

	public InfoDBSingleton(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// Opening here runs onCreate on a fresh database file, so all six tables exist before any
		// insert or select uses mSQLiteDatabase.
		mSQLiteDatabase = getWritableDatabase();
	}

	public String getDBpath() {
		return mSQLiteDatabase.getPath();
	}

	/**
	 * Writes the whole list in one transaction, and INSERT OR REPLACE overwrites any existing row
	 * with the same ID primary key. Any exception rolls back every row of this call and yields
	 * false; this includes a null list, or a non-empty list with an index outside 0..5. An empty
	 * list commits nothing and returns true.
	 */
	private synchronized boolean insertOrReplaceList(
			ArrayList<DownLoadData> list, int index) {
		boolean IsSuccess = false;
		mSQLiteDatabase.beginTransaction();
		try {
			for (DownLoadData data : list) {
				mSQLiteDatabase.execSQL("INSERT OR REPLACE INTO "
						+ mTableNames[index]
						+ "(ID, TITLE, DATE, TIME, SOURCE) VALUES(?,?,?,?,?)",
						new Object[] { data.ID, data.TITLE, data.DATE,
								data.TIME, data.SOURCE });
			}
			IsSuccess = true;
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; otherwise it
			// rolls back.
			mSQLiteDatabase.endTransaction();
		}
		return IsSuccess;
	}

	public synchronized boolean insertOrReplaceNewsList(
			ArrayList<DownLoadData> list) {
		return insertOrReplaceList(list, 0);
	}

	public synchronized boolean insertOrReplaceScrollList(
			ArrayList<DownLoadData> list) {
		return insertOrReplaceList(list, 1);
	}

	public synchronized boolean insertOrReplaceCustomList(
			ArrayList<DownLoadData> list) {
		return insertOrReplaceList(list, 2);
	}

	public synchronized boolean insertOrReplaceStockList(
			ArrayList<DownLoadData> list) {
		return insertOrReplaceList(list, 3);
	}

	public synchronized boolean inserOrReplaceFutureList(
			ArrayList<DownLoadData> list) {
		return insertOrReplaceList(list, 4);
	}

	public synchronized boolean insertOrReplaceForexList(
			ArrayList<DownLoadData> list) {
		return insertOrReplaceList(list, 5);
	}

	/**
	 * Reads the columns by position 0 to 4, so SELECT * relies on the column order declared in
	 * onCreate. Any failure, including an index outside 0..5, is caught, and the method returns
	 * the rows gathered so far, so the result is never null.
	 */
	public synchronized ArrayList<DownLoadData> SelectList(int index) {
		ArrayList<DownLoadData> mDownLoadData = new ArrayList<DownLoadData>();
		try {
			Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM "
					+ mTableNames[index], null);
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					DownLoadData tmpData = new DownLoadData();
					tmpData.ID = cursor.getString(0);
					tmpData.TITLE = cursor.getString(1);
					tmpData.DATE = cursor.getString(2);
					tmpData.TIME = cursor.getString(3);
					tmpData.SOURCE = cursor.getString(4);
					mDownLoadData.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDownLoadData;
	}

	public synchronized ArrayList<DownLoadData> SelectNewsList() {
		return SelectList(0);
	}

	public synchronized ArrayList<DownLoadData> SelectScrollList() {
		return SelectList(1);
	}

	public synchronized ArrayList<DownLoadData> SelectCustomList() {
		return SelectList(2);
	}

	public synchronized ArrayList<DownLoadData> SelectStockList() {
		return SelectList(3);
	}

	public synchronized ArrayList<DownLoadData> SelectFutureList() {
		return SelectList(4);
	}

	public synchronized ArrayList<DownLoadData> SelectForexList() {
		return SelectList(5);
	}

	/**
	 * All six tables share one schema: an ID text primary key and four NOT NULL text columns with
	 * defaults. If any CREATE fails, the whole transaction rolls back and the exception is only
	 * printed.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			for (int index = 0; index < mTableNames.length; index++) {
				String createTables = "CREATE TABLE "
						+ mTableNames[index]
						+ " (\"ID\"  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
						+ "   \"TITLE\" TEXT  NOT NULL  DEFAULT \"\","
						+ "   \"DATE\" TEXT  NOT NULL  DEFAULT \"\","
						+ "   \"TIME\" TEXT  NOT NULL  DEFAULT \"\","
						+ "   \"SOURCE\" TEXT  NOT NULL  DEFAULT \"\")";
				db.execSQL(createTables);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	public void clearAllOnBackground(Activity activity) {
		clearAllOnBackground(activity, true);
	}

	/**
	 * Runs clearAll on a new thread because it touches both the image cache and the database. The
	 * toast goes back through showToastOnUI.
	 */
	public void clearAllOnBackground(final Activity activity,
			final boolean isShowToast) {
		new Thread(new Runnable() {
			public void run() {
				Boolean isSuccess = clearAll(activity);
				if (isShowToast) {
					if (isSuccess) {
						showToastOnUI(activity, activity
								.getString(R.string.me_item_clear_buffer_success));
					} else {
						showToastOnUI(activity, activity
								.getString(R.string.me_item_clear_buffer_fail));
					}
				}
			}
		}).start();
	}

	/**
	 * Images are cleared first, and the database only if that reports success. clearImageOnUI
	 * returns true whenever it completes, so the result depends on clearDB.
	 */
	public boolean clearAll(Activity activity) {
		boolean IsSuccess = false;
		if (clearImageOnUI(activity)) {
			if (clearDB()) {
				IsSuccess = true;
			}
		}
		return IsSuccess;
	}

	public void clearDBOnBackground(final Activity activity,
			final boolean isShowToast) {
		new Thread(new Runnable() {
			public void run() {
				Boolean isSuccess = clearDB();
				if (isShowToast) {
					if (isSuccess) {
						showToastOnUI(activity, activity
								.getString(R.string.me_item_clear_buffer_success));
					} else {
						showToastOnUI(activity, activity
								.getString(R.string.me_item_clear_buffer_fail));
					}
				}
			}
		}).start();
	}

	/**
	 * Empties every row but keeps the six tables. All deletes share one transaction, so a failure
	 * leaves every table as it was and returns false.
	 */
	public synchronized boolean clearDB() {
		boolean IsSuccess = false;
		mSQLiteDatabase.beginTransaction();
		try {
			for (int index = 0; index < mTableNames.length; index++) {
				mSQLiteDatabase.execSQL("DELETE FROM " + mTableNames[index]);
			}
			mSQLiteDatabase.setTransactionSuccessful();
			IsSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mSQLiteDatabase.endTransaction();
		}
		return IsSuccess;
	}

	public void clearImageOnBackground(Activity activity) {
		clearImageOnBackground(activity, true);
	}

	public void clearImageOnBackground(final Activity activity,
			final boolean isShowToast) {
		new Thread(new Runnable() {
			public void run() {
				Boolean isSuccess = clearImageOnUI(activity);
				if (isShowToast) {
					if (isSuccess) {
						showToastOnUI(activity, activity
								.getString(R.string.me_item_clear_buffer_success));
					} else {
						showToastOnUI(activity, activity
								.getString(R.string.me_item_clear_buffer_fail));
					}
				}
			}
		}).start();
	}

	/**
	 * Also called from worker threads by clearAll and clearImageOnBackground. It returns true
	 * whenever clearCache returns without throwing.
	 */
	public synchronized boolean clearImageOnUI(final Activity activity) {
		boolean IsSuccess = false;

		DiskLruImageCache imageCache = new DiskLruImageCache(activity);
		imageCache.clearCache();
		IsSuccess = true;
		return IsSuccess;
	}

	/**
	 * A Toast has to be shown on the UI thread, so the worker threads above call this rather than
	 * showing it directly.
	 */
	public void showToastOnUI(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds a new cache handle on each call, with a 10 MB limit (10 * 1024 * 1024 = 10485760
	 * bytes) and JPEG quality 30. It returns true whenever put returns without throwing.
	 */
	public static boolean storeImage(Bitmap imageData, String filename,
			final Activity activity) {
		boolean IsSuccess = false;
		DiskLruImageCache imageCache = new DiskLruImageCache(activity, 10 * 1024 * 1024,
				Bitmap.CompressFormat.JPEG, 30);
		imageCache.put(filename, imageData);
		IsSuccess = true;
		return IsSuccess;
	}

	public static Bitmap getImageFormFile(String Id, Activity activity) {
		return getImageFormFile(Id, activity, 30);
	}

	/**
	 * Uses the same 10 MB JPEG cache setup as storeImage, and the two-argument overload passes
	 * quality 30. A null return means no bitmap was found under Id.
	 */
	public static Bitmap getImageFormFile(String Id,
			final Activity activity, int quality) {
		Bitmap bmp = null;
		DiskLruImageCache imageCache = new DiskLruImageCache(activity, 10 * 1024 * 1024,
				Bitmap.CompressFormat.JPEG, quality);
		bmp = imageCache.getBitmap(Id);
		if (bmp == null) {
			bmp = null;
		}
		return bmp;
	}
}
