/*
 * Shared Android helpers: event code constants, UTF-8 byte/string conversion, Properties loaded
 * from raw resources, display-mode selection, sound asset loading, private file I/O, network
 * checks and quote labels. getConfigProperties and getMessageProperties cache into static fields
 * and reload only while those are null or empty; clearAll empties them, so the next call reloads.
 * getConfigProperties also fills CommonInfo.soundMap when it is null. It sets CommonInfo.showMode
 * from CommonInfo.developShowMode or from the config key SYSTEM_SETTING_SWITCH_MODE, then stores
 * it under "ShowMode" in the preferences from getSharedPreferences. Most file and encoding helpers
 * catch their exceptions and return null, false or an empty string.
 */
package com.drateto.variable.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drateto.core.QuoteItem;
import com.drateto.finance.R;
import com.drateto.finance.sqlite.InfoDBSingleton;
import com.drateto.variable.object.CommonInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 公用相關function.
 */
public class CommonUtility {
	public static final boolean DEBUG = false;
	
	/**
	 * 空值的Symbol.
	 */
	public static final String NO_DATA_SYMBOL = "一";
	
	/**
	 * 新聞推送的event.
	 */
	public static final String EVENT_NEWS = "4";
	
	//財經事件
	public static final String EVENT_NEWS_FINANCEMORE = "41";
	//新聞設置
	public static final String EVENT_NEWS_SETTING = "42";
	//我的新聞收藏
	public static final String EVENT_NEWS_COLLECTION = "43";
	
	
	public static final String EVENT_TAB_HOME = "1";
	
	public static final String EVENT_HOME_QUOTATION = "121";
	public static final String EVENT_HOME_SZSE = "122";
	public static final String EVENT_HOME_HK = "126";
	public static final String EVENT_HOME_HKT = "127";
	public static final String EVENT_HOME_STOCK_CHARTS = "123";
	public static final String EVENT_HOME_BLOCK = "124";
	public static final String EVENT_HOME_UP_DOWN_LIST = "125";
	
	public static final String EVENT_HOME_BIGAD_CLICK = "111";
	public static final String EVENT_HOME_BIGAD_MOVE = "112";
	public static final String EVENT_HOME_SMALLAD_CLICK = "131";
	
	
	public static final String EVENT_QUOTATION = "2";
	
	//New報告
	public static final String EVENT_QUOTATION_NEWS = "002";

	public static final String EVENT_QUOTATION_MARKET = "21";
	
	//财经事件
	public static final String EVENT_QUOTATION_ANNOUNCE = "22";
	
	//研究报告
	public static final String EVENT_QUOTATION_REPORT = "23";
	
	//自選股編輯
	public static final String EVENT_QUOTATION_EDIT = "24";
	
	public static final String EVENT_TAB_MARKETS = "3";
	
	public static final String EVENT_MARKETS = "31";
	
	public static final String EVENT_MARKETS_SZSE = "311";
	public static final String EVENT_MARKETS_BLOCK = "312";
	public static final String EVENT_MARKETS_HK = "313";

	/** 深證分類更多資訊1.港股 2.選擇權 */
	public static final String EVENT_CLASSIFICATION_MoreBlock = "322";
	public static final String EVENT_CLASSIFICATION_SZSE = "321";
	public static final String EVENT_CLASSIFICATION_HK = "325";
	public static final String EVENT_CLASSIFICATION = "32";
	public static final String EVENT_CLASSIFICATION_HKT = "323";
	public static final String EVENT_CLASSIFICATION_OPTION = "324";
	
	
	public static final String EVENT_ME = "5";
	
	//刷新频率、屏幕亮度、字号大小
	public static final String EVENT_ME_REFRESHRATE = "51";
	public static final String EVENT_ME_BACKLIGHT = "52";
	public static final String EVENT_ME_TEXTSIZE = "54";
	
	//橫屏顯示
	public static final String EVENT_ME_MODE = "55";
	
	//清除所有数据、推送到关注问题
	public static final String EVENT_ME_CLEAR = "53";
	
	//帮助中心
	public static final String EVENT_ME_HELP = "56";
	
	//权责告知、免责声明
	public static final String EVENT_ME_RIGHT = "57";
	
	//关于页面
	public static final String EVENT_ME_ABOUT = "58";
	
	//测试
	public static final String EVENT_ME_TEST = "59";
	
	
	/**
	 * s 搜尋StockSuggest用
	 */
	public static final String EVENT_SEARCH = "S";
	
	public static final String EVENT_STOCK_PAGE = "A";
	
	//A11
	public static final String EVENT_STOCK_TREND = "A11";
	
	//A12
	public static final String EVENT_STOCK_FIVE = "A12";
	
	//A13
	public static final String EVENT_STOCK_TICK = "A13";
	
	//A14 (日線圖 週線圖 月線圖)
	public static final String EVENT_STOCK_K_LINE = "A14";
	
	//A15
	public static final String EVENT_STOCK_TEN = "A15";
	
	
	//個股简明簡報(個股名稱後方資訊按鈕)
	public static final String EVENT_STOCK_SUMMARY = "A31";
	//個股簡明簡報
	public static final String EVENT_STOCK_BRIEFING = "A32";
	//個股簡明財務
	public static final String EVENT_STOCK_FINANCE = "A33";
	//公司股东
	public static final String EVENT_STOCK_SHAREHOLDER = "A34";
	
	//公司公告
	public static final String EVENT_STOCK_ANNOUNCE = "A23";
	
	//个股新闻
	public static final String EVENT_STOCK_NEWS = "A22";
	
	//A21 (个股详情)
	public static final String EVENT_STOCK_DETAIL = "A21";
	
	//A25 (涨幅排行)
	public static final String EVENT_STOCK_UP_LIST = "A25";
	
	//A26 (跌幅排行)
	public static final String EVENT_STOCK_DOWN_LIST = "A26";
	
	//A24 (相关研究报告)
	public static final String EVENT_STOCK_REPORT = "A24";
	
	public static final String EVENT_OPTION_T = "O";
	
	/**
	 * true表示允許event.
	 * false表示不允許event.
	 */
	public static final boolean IS_SEND_USEREVENT = true;
	
	
	/**
	 * 处理pull刷新时间的格式.
	 */
	public static SimpleDateFormat pullRefreshDateFormat = new SimpleDateFormat(
			"HH:mm");
	
	/**
	 * 7吋畫面的寬度.
	 * 可畫分螢幕是否為7吋
	 */
	public static final int SCREEN_TYPE_TABLE_7INCH = 600;
	
	/**
	 * 資料庫的物件單例.
	 */
	private static InfoDBSingleton mInfoDBSingletonInstance;

	/**
	 * 外型部分的檔案內容.
	 */
	private static Properties configProperties;

	/**
	 * 服務類型對應名稱顯示的檔案內容.
	 */
	private static Properties messageProperties;

	/**
	 * 實體化Info資料庫.
	 * 
	 * @param act
	 *            目前頁面
	 * @return 實體化的InfoDBSingleton物件
	 */
	public static InfoDBSingleton getInfoDBSingletonInstance(Activity act) {
		// The first Activity passed builds the cached instance. Later calls return that instance
		// whatever Activity they pass, and the method is not synchronized.
		if (mInfoDBSingletonInstance != null) {
			return mInfoDBSingletonInstance;
		}

		mInfoDBSingletonInstance = InfoDBSingleton.getInstance(act);

		return mInfoDBSingletonInstance;
	}

	/**
	 * 讀取字串內容.
	 * 
	 * @param content
	 *            字串內容(byte型態)
	 * @return 回傳字串
	 */
	public static String readString(byte[] content) {
		// Only this overload maps null to null; the three-argument form returns "" for null
		// content.
		if (content == null) {
			return null;
		}
		return readString(content, 0, content.length);
	}

	/**
	 * 讀取字串內容.
	 * 
	 * @param content
	 *            字串內容(byte型態)
	 * @param start
	 *            開始的byte
	 * @param context
	 *            讀取的byte長度
	 * @return 回傳字串
	 */
	public static String readString(byte[] content, int start, int context) {
		// Stays "" when decoding fails, including a NullPointerException or an out-of-range start
		// or length, because RuntimeException is caught. On success leading and trailing
		// whitespace is trimmed, e.g. bytes of " ab " give "ab".
		String result = "";
		try {
			result = new String(content, start, context, "UTF-8");
			/* remove Space */
			result = result.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 讀取String轉成byte[] .
	 * 
	 * @param context
	 *            字串內容(String型態)
	 * @return 回傳byte[]
	 */
	public static byte[] readBytes(String context) {
		// A null string throws NullPointerException, since only the encoding exception is caught
		// here.
		byte[] content = null;
		try {
			content = context.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Load Config Properties File
	 * 
	 * @param context
	 * @param id
	 * @param properties
	 */
	@SuppressWarnings("deprecation")
	private static void loadProperties(Context context, int id,
			Properties properties) {
		InputStream is = context.getResources().openRawResource(id); // 檔案資源
		// From API 9, Properties.load(Reader) is used so the file is read as UTF-8. Below it, the
		// bytes are decoded as UTF-8 and parsed by convertPropertiesEncode, because
		// load(InputStream) would read them as ISO-8859-1.
		if (Build.VERSION.SDK_INT >= 9) {
			InputStreamReader isr = null; // 文件字節流通向字符流的橋梁
			try {
				isr = new InputStreamReader(is, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			try {
				// isr is null only if UTF-8 was rejected, so the stream is then loaded as
				// ISO-8859-1. An IOException is swallowed, leaving whatever entries were already
				// read.
				if (isr == null) {
					// 如果讀取錯誤 讀取配置文件
					properties.load(is);
				} else {
					properties.load(isr);
				}
			} catch (IOException e1) { // 讀取流異常
			}
		} else {
			try {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] data = new byte[4096];
				// Reads the whole resource in 4096-byte chunks until read returns -1.
				for (int count = 0; (count = is.read(data,
						0, 4096)) != -1;) {
					outStream.write(data, 0, count);
				}
				convertPropertiesEncode(properties,
						CommonUtility.readString(outStream.toByteArray()));
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * 取得message Properties.
	 * 
	 * @param context
	 *            目前頁面
	 * @return Properties
	 */
	@SuppressLint("NewApi")
	public synchronized static Properties getMessageProperties(Context context) {
		// A cache that is empty is reloaded, not only a null one, which is how clearAll forces a
		// reload.
		if (messageProperties == null || messageProperties.size() <= 0) {
			if (messageProperties == null) {
				messageProperties = new Properties();
			}

			// The raw resource loads first, so MSG.txt entries in internal storage override it.
			// Lines are split on "\r\n" and each must split on ";" into exactly two parts: "A;B"
			// sets A to B, while "A;B;C" or a line without ";" is ignored.
			loadProperties(context, R.raw.message, messageProperties);

			byte[] b = loadFile(context, "MSG.txt");
			if (b != null) {
				String[] tmp = CommonUtility.readString(b).split("\r\n");
				String[] tmp2 = null;
				for (int i = 0; i < tmp.length; i++) {
					tmp2 = tmp[i].split(";");
					if (tmp2.length == 2) {
						messageProperties.setProperty(tmp2[0], tmp2[1]);
					}
				}
			}
		}
		return messageProperties;
	}

	/**
	 * 取得Config Properties.
	 * 
	 * @param context
	 *            目前頁面
	 * @return Properties
	 */
	@SuppressLint("NewApi")
	public synchronized static Properties getConfigProperties(Context context) {
		// The display-mode work below runs only when the config is (re)loaded, not on every call.
		if (configProperties == null || configProperties.size() <= 0) {
			if (configProperties == null) {
				configProperties = new Properties();
			}
			loadProperties(context, R.raw.config, configProperties);

			// 讀取音檔
			if (CommonInfo.soundMap == null) {
				// loadSoundMapFile assigns the map before parsing, so a partly parsed file still
				// counts as loaded and is not retried.
				loadSoundMapFile(context);
			}
			// developShowMode "0" lets the config key choose the mode; "99" reuses the saved mode;
			// any other value is itself a mode or a comma list.
			if (CommonInfo.developShowMode.equals("0")) { // 由config控制版型
				if (configProperties.getProperty("SYSTEM_SETTING_SWITCH_MODE") != null) {
					// A list such as "1,2" gives showMultiMode {1, 2}. showMode becomes the saved
					// "ShowMode", or 1 when none is saved, and is written back.
					if (configProperties.getProperty(
							"SYSTEM_SETTING_SWITCH_MODE").contains(",")) { // 多模式
						String[] multiMode = configProperties.getProperty(
								"SYSTEM_SETTING_SWITCH_MODE").split(",");
						CommonInfo.showMultiMode = new int[multiMode.length];
						for (int i = 0, c = multiMode.length; i < c; i++) {
							CommonInfo.showMultiMode[i] = Integer
									.parseInt(multiMode[i]);
						}
						CommonInfo.showMode = CommonUtility
								.getSharedPreferences(context).getInt(
										"ShowMode", CommonInfo.showMultiMode[0]);
						CommonUtility.getSharedPreferences(context).edit()
								.putInt("ShowMode", CommonInfo.showMode)
								.commit();
					} else { //單一模式
						// A single "1" or "N1" gives mode 1, and only "N1" sets isNewOneMode; "2"
						// and "3" give modes 2 and 3. Any other value leaves showMode as it was
						// but still writes it to preferences.
						if (configProperties.getProperty(
								"SYSTEM_SETTING_SWITCH_MODE").equals("1") ||
							configProperties.getProperty(
								"SYSTEM_SETTING_SWITCH_MODE").equals("N1")){ // 模式1
							CommonInfo.showMode = 1;
							if (configProperties.getProperty(
									"SYSTEM_SETTING_SWITCH_MODE").equals("N1")) {
								CommonInfo.isNewOneMode = true;
							} else {
								CommonInfo.isNewOneMode = false;
							}
						} else if (configProperties.getProperty(
								"SYSTEM_SETTING_SWITCH_MODE").equals("2")) { // 模式2
							CommonInfo.showMode = 2;
						} else if (configProperties.getProperty(
								"SYSTEM_SETTING_SWITCH_MODE").equals("3")) { // 模式3
							CommonInfo.showMode = 3;
						}
						CommonUtility.getSharedPreferences(context).edit()
								.putInt("ShowMode", CommonInfo.showMode)
								.commit();
					}
				} else {
					// Without the config key the mode defaults to 1 and is persisted.
					CommonInfo.showMode = 1;
					CommonUtility.getSharedPreferences(context).edit()
							.putInt("ShowMode", CommonInfo.showMode).commit();
				}
			} else if (CommonInfo.developShowMode.equals("99")) { // 可调整版型
				// Reads the saved mode (default 1) and writes nothing back.
				CommonInfo.showMode = CommonUtility
						.getSharedPreferences(context).getInt("ShowMode",
								1);
			} else { // 单一模式或多模式
				// Entries may carry an "N" prefix: "N1,2" gives showMultiMode {1, 2} and
				// isNewOneMode true, because only the digits after "N" are parsed.
				if (CommonInfo.developShowMode.contains(",")) {
					String[] multiMode = CommonInfo.developShowMode.split(",");
					CommonInfo.showMultiMode = new int[multiMode.length];
					// Reset first so that it is true only when some entry in this list has "N".
					CommonInfo.isNewOneMode = false;
				
					for (int i = 0, c = multiMode.length; i < c; i++) {
						if (multiMode[i].indexOf("N") > -1) {
							CommonInfo.showMultiMode[i] = Integer.parseInt(multiMode[i].substring(
									multiMode[i].indexOf("N")+1, multiMode[i].length()));
							CommonInfo.isNewOneMode = true;
						} else {
							CommonInfo.showMultiMode[i] = Integer.parseInt(multiMode[i]);
						}
					}
					CommonInfo.showMode = CommonUtility.getSharedPreferences(context).getInt(
							"ShowMode", CommonInfo.showMultiMode[0]);
					CommonUtility.getSharedPreferences(context).edit()
							.putInt("ShowMode", CommonInfo.showMode)
							.commit();
				} else {
					if (CommonInfo.developShowMode.equals("1") ||
						CommonInfo.developShowMode.equals("N1")){ // 模式1
						CommonInfo.showMode = 1;
						if (CommonInfo.developShowMode.equals("N1")) {
							CommonInfo.isNewOneMode = true;
						} else {
							CommonInfo.isNewOneMode = false;
						}
					} else if (CommonInfo.developShowMode.equals("2")) { // 模式2
						CommonInfo.showMode = 2;
					} else if (CommonInfo.developShowMode.equals("3")) { // 模式3
						CommonInfo.showMode = 3;
					}
					CommonUtility.getSharedPreferences(context).edit()
							.putInt("ShowMode", CommonInfo.showMode)
							.commit();
				}
			}
		}
		return configProperties;
	}

	/**
	 * 讀取音檔名稱.
	 * @param context 目前頁面
	 */
	public static void loadSoundMapFile(Context context) {
		try {
			// sound.map is split on "\n"; each line is trimmed and split on ",", and the first
			// character of the first column maps to the second column, e.g. "a,x" maps 'a' to "x".
			// A blank line in the middle throws, is caught, and leaves the map partly filled.
			InputStream in = context.getAssets().open("sound.map");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > -1) {
				bos.write(buffer, 0, n);
			}
			byte[] io = bos.toByteArray();

			String content = new String(io, "utf-8");
			String[] row = content.split("\n");
			String[] column;
			CommonInfo.soundMap = new HashMap<Character, String>(row.length);
			for (int i = 0; i < row.length; i++) {
				column = row[i].trim().split(",");
				CommonInfo.soundMap.put(column[0].charAt(0), column[1]);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 讀取音檔.
	 * @param context 目前頁面
	 */
	@SuppressWarnings("deprecation")
	public static void loadSoundFile(Context context) {
		try {
			SharedPreferences pre = getSharedPreferences(context);
			// Extraction runs once; the flag is written only after every entry has been copied, so
			// a failed run is retried on the next call.
			if (!pre.contains("SOUND_FILE_INIT_COMPLETED")) {

				InputStream in = context.getAssets().open("wav.zip");

				ZipInputStream zis = new ZipInputStream(in);

				ZipEntry zTmp;
				while ((zTmp = zis.getNextEntry()) != null) {
					String name = zTmp.getName();
					// Each entry is saved under its name up to the first ".", e.g. "beep.wav"
					// becomes private file "beep". A name with no "." makes substring throw before
					// the directory check, which ends the run without setting the flag.
					name = name.substring(0, name.indexOf("."));
					if (!zTmp.isDirectory()) {
						FileOutputStream fos = context.openFileOutput(name,
								Context.MODE_PRIVATE);
						int byteCount = 0;
						byte[] bytes = new byte[1024];
						// ZipInputStream.read returns -1 at the end of the current entry, so each
						// file gets only its own bytes.
						while ((byteCount = zis.read(bytes)) > -1) {
							fos.write(bytes, 0, byteCount);
							fos.flush();
						}
						fos.close();
					}
				}
				zis.close();

				pre.edit().putString("SOUND_FILE_INIT_COMPLETED", "Y")
						.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判斷內部Storage指定檔案是否存在.
	 * 
	 * @param context
	 *            目前頁面
	 * @param fileName
	 *            指定檔案名稱
	 * @return true: 檔案存在; false: 檔案不存在
	 */
	public static boolean existFile(Context context, String fileName) {
		boolean flag = false;
		try {
			// True only when the file opens and reports bytes available, so an existing empty file
			// gives false.
			FileInputStream fis = context.openFileInput(fileName);
			if (fis.available() > 0) {
				flag = true;
			}
			fis.close();
		} catch (FileNotFoundException e) {
			flag = false;
		} catch (IOException e) {
			flag = false;
		} catch (NullPointerException e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 讀取內部Storage指定檔案.
	 * 
	 * @param context
	 *            目前頁面
	 * @param fileName
	 *            指定檔案名稱
	 * @return byte[]: 指定檔案內容; null: 檔案不存在
	 */
	public static byte[] loadFile(Context context, String fileName) {
		byte[] bs = null;
		try {
			// A missing file gives null, but an existing empty file gives an empty array, which
			// callers such as getMessageProperties treat as present.
			FileInputStream fis = context.openFileInput(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = fis.read(buffer)) > -1) {
				bos.write(buffer, 0, n);
			}
			bs = bos.toByteArray();
			fis.close();
		} catch (FileNotFoundException e) {
			bs = null;
		} catch (IOException e) {
			bs = null;
		} catch (NullPointerException e) {
			bs = null;
		}
		return bs;
	}

	/**
	 * 刪除檔案.
	 * 
	 * @param context
	 *            目前頁面
	 * @param fileName
	 *            指定的檔案名稱
	 */
	public static boolean deleteFile(Context context, String fileName) {
		// Returns Context.deleteFile's result: false when nothing was removed.
		return context.deleteFile(fileName);
	}

	/**
	 * 回收此class裡的所有資源.
	 */
	public static void clearAll() {
		// The Properties are cleared rather than set to null, so the getters refill the same
		// objects. Nulling soundMap makes the next config load reread sound.map. showMode and
		// preferences are left untouched.
		if (messageProperties != null) {
			messageProperties.clear();
		}
		if (configProperties != null) {
			configProperties.clear();
		}
		CommonInfo.soundMap = null;
	}

	/**
	 * 轉換Properties字串格式.
	 * 
	 * @param properties
	 *            Properties物件
	 * @param content
	 *            要分割的字串
	 */
	private static void convertPropertiesEncode(Properties properties,
			String content) {
		// Each "\r\n" line splits at its first "=", so "a=b=c" gives key "a" and value "b=c".
		// Lines without "=" are skipped. Unlike Properties.load, no escapes, comments or
		// whitespace trimming are handled.
		int index = 0;
		String[] s = content.split("\r\n");
		String key = "";
		String value = "";
		for (int i = 0; i < s.length; i++) {
			index = s[i].indexOf("=");
			if (index != -1) {
				key = s[i].substring(0, index);
				value = s[i].substring(index + 1, s[i].length());
				properties.setProperty(key, value);
			}
		}
	}

	/**
	 * 把byte[]存成指定檔案.
	 * 
	 * @param context
	 *            目前頁面
	 * @param fileName
	 *            要存成的檔名
	 * @param data
	 *            byte[]的資料內容
	 * @return true: 成功; false: 失敗
	 */
	@SuppressWarnings("deprecation")
	public static boolean saveFile(Context context, String fileName,
			byte[] data) {
		boolean flag = false;
		try {
			// MODE_PRIVATE replaces any existing file. The result is true only after the write and
			// close succeed.
			FileOutputStream fos = context.openFileOutput(
					fileName, Context.MODE_PRIVATE);
			fos.write(data);
			fos.flush();
			fos.close();
			flag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 判斷是否為直式或是橫式.
	 * 
	 * @param activity
	 *            目前頁面
	 * @return true: 直式; false: 其他.
	 */
	public static boolean isPortrait(Activity activity) {
		Configuration mConfiguration = activity.getResources()
				.getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		// Landscape and undefined orientations both give false.
		if (ori == Configuration.ORIENTATION_PORTRAIT) { // 直屏
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 取得SharedPreferences物件.
	 * 
	 * @param context
	 *            目前頁面
	 * @return SharedPreferences
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		// Every preference here, including "ShowMode" and the sound extraction flag, lives in this
		// single file named after the package.
		return context.getSharedPreferences(
				context.getPackageName() + "_preferences",
				Activity.MODE_PRIVATE);
	}
	
	/**
	 * 關閉鍵盤
	 * @param act
	 */
	public static void hiddenKeyboard(Activity act, View view) { 
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// A null view makes this a no-op.
		if(view!=null){
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0); 
		}
	}
	
	
	/**
	 * 判斷網路連線狀態.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A network must exist and be both available and connected to count.
		return ((net != null) && net.isAvailable() && net.isConnected());
	}
	
	/**
	 * 判斷網路類型.
	 * true是wifi
	 * false是其他
	 * @return 
	 */
	public static boolean checkNetworkInfoTypeIsWifi(Context ctx) {
		// Starts true and turns false when there is no available, connected network or its type is
		// not TYPE_WIFI.
		boolean isWifi = true;
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		
		if((net == null) || 
		   (!net.isAvailable()) || 
		   (!net.isConnected())){
			isWifi = false;
		}else{
			if (ConnectivityManager.TYPE_WIFI != net.getType()){
				isWifi = false;
			}
		}
		return isWifi;
	}
	
	/**
	 * 判斷是否為數字
	 */
	public static boolean isInteger(String input){  
		return isInteger(input, 10);
	} 
	
	public static boolean isInteger(String input, int radix){  
		// Empty input gives false and null input throws. Only a leading '-' is allowed, and "-"
		// alone gives false. With radix 10, "-12" passes while "+5" and "1a" fail ("1a" passes
		// with radix 16). There is no range check, so digit strings too long for an int still
		// pass.
		if (input.isEmpty()) return false;
		
		for (int i = 0; i < input.length(); i++) {
			if (i == 0 && input.charAt(i) == '-')
	        {
				if ( input.length() == 1 ) return false;
				else continue;
	        }			
			if ( Character.digit(input.charAt(i), radix) < 0 )return false;
        } 
        return true;   
    } 
	
	/**
	 * 取得股票交易方式
	 * Title
	 */
	public static String getTitleStatusMsg(QuoteItem stk) {
		String statusMsg = "";
		// The last three characters of the id are taken as the market, e.g. "600000.sh" gives
		// ".sh". An id shorter than three characters throws StringIndexOutOfBoundsException.
		statusMsg = CommonUtility.getSubTypeName(stk.id.substring(stk.id
				.length() - 3, stk.id.length()), stk.subtype);
		return statusMsg;
	}
	
	private static String getSubTypeName(String market, String subtype) {

		// The market-specific codes are mapped first. Their labels match none of the codes in the
		// second chain, so they pass through it unchanged.
		if (market.equals(".sh")) {
			if (subtype.equals("1001")) {
				subtype = "沪A";
			} else if (subtype.equals("1002")) {
				subtype = "沪B";
			}
		} else if (market.equals(".sz")) {
			if (subtype.equals("1001") || subtype.equals("1003")
					|| subtype.equals("1004")) {
				subtype = "深A";
			} else if (subtype.equals("1002")) {
				subtype = "深B";
			}
		}

		if (subtype.equals("1400")) {
			subtype = "指数";
		} else if (subtype.equals("1100")) {
			subtype = "基金";
		} else if (subtype.equals("1300")) {
			subtype = "债券";
		} else if (subtype.equals("3002")) {
			subtype = "期权";
		} else if (subtype.equals("1010")) {
			subtype = "港股";
		} else if (subtype.equals("1503")) {
			subtype = "衍生";
		}

		// An unmatched subtype is returned as the raw code.
		return subtype;
	}
	
	/**
	 * 取得股票交易方式.正常交易、停牌...等狀態
	 * Status
	 */
	public static String getStockStatusMsg(QuoteItem stk) {
		String statusMsg = "";
		// Status
		statusMsg = "正常交易";
		// Only a status of at least two characters is read, and only its first character: "2x"
		// gives the suspended label, while "2" or a non-digit first character keeps the
		// normal-trading label.
		if (stk.status != null && stk.status.length() > 1) {
			if (CommonUtility.isInteger(stk.status.substring(0, 1))) {
				switch (Integer.valueOf(stk.status.substring(0, 1))) {
				case 1:
					statusMsg = "暂停交易";
					break;
				case 2:
					statusMsg = "停牌";
					break;
				case 3:
					statusMsg = "退市";
					break;
				default:
					break;
				}
			}
		}

		return statusMsg;
	}
}
