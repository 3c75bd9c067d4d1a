/*
 * Loads a table of text messages keyed by id from a bundled file and substitutes placeholders into
 * them. getInstance builds one shared instance lazily. It reads from Android assets when the
 * static context has been set, and from a classpath resource otherwise. product_type chooses
 * between the two file names, so both statics need to be set before the first getInstance call.
 * Loading reads the whole stream as UTF-8 and splits it into CRLF-separated lines of the form
 * key|>value.
 */
package com.drateto.finance.chart;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * System Message Service
 * 
 * This class is used for handling messages in string table.
 */
public class SystemMessage {
	public final static int VERSION_CHINA = 4;

	/**
	 * Read only when the instance is created; equal to VERSION_CHINA it selects the .cn file.
	 */
	public static int product_type = -1;
	public static Context context = null;

	private static SystemMessage instance = null;

	/**
	 * Synchronized, so concurrent first callers end up sharing a single instance; once it exists,
	 * later changes to context or product_type have no effect.
	 */
	public static synchronized SystemMessage getInstance() {
		if (instance == null) {
			if (context == null)
				instance = new SystemMessage();
			else
				instance = new SystemMessage(context);
		}

		return instance;
	}

	private Hashtable<String, String> messages;

	private SystemMessage() {
		if(product_type == VERSION_CHINA)
			load("message.property.cn");
		else
			load("message.property");
	}

	private SystemMessage(Context context) {
		if(product_type == VERSION_CHINA)
			loadFromAssets(context, "message.property.cn");
		else
			loadFromAssets(context, "message.property");
	}

	/**
	 * get the message with the message id.
	 */
	public String getMessage(String mid) {
		return getMessage(mid, null, null);
	}

	/**
	 * get the message with the message id and the replacement of the mark
	 * [M0].
	 */
	public String getMessage(String mid, String m0) {
		return getMessage(mid, m0, null);
	}

	/**
	 * get the message with the message id and the replacement of the marks
	 * [M0] and [M1].
	 */
	public String getMessage(String mid, String m0, String m1) {
		// Unknown ids yield an empty string. Each placeholder is replaced at every occurrence, and
		// only when its argument is non-null.
		String m = "";
		if (messages.containsKey(mid)) {
			m = messages.get(mid);
			if (m0 != null)
				m = m.replace("[M0]", m0);
			if (m1 != null)
				m = m.replace("[M1]", m1);
		}
		return m;
	}

	public void loadFromAssets(Context context, String filename) {
		try {
			InputStream is = context.getAssets().open(filename);
			load(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void load(String name) {
		InputStream is = this.getClass().getResourceAsStream(name);
		load(is);
	}

	public void load(InputStream is) {
		String data = "";

		// Falls back to 3 when the SDK string cannot be parsed; versions of 7 or below read the
		// stream one byte at a time.
		int sdk_version = 3;
		try {
			new Build.VERSION();
			sdk_version = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int c;
		try {
			if (sdk_version <= 7) {
				while ((c = is.read()) > -1) {
					bos.write(c);
				}
				data = readString(bos.toByteArray());
			} else {
				// This branch reads the stream in blocks until the end is reached.
				byte[] bb = new byte[4096];
				while ((c = is.read(bb)) > -1) {
					bos.write(bb, 0, c);
				}
				data = readString(bos.toByteArray());
			}
		} catch (IOException e) {
			Log.e("SystemMessage", "/assets/messge.property error");
		} finally {
			try {
				bos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// read line properties and insert into hash table
		String messageList[] = data.split("\r\n");
		messages = new Hashtable<String, String>();
		for (int i = 0; i < messageList.length; i++) {
			if (messageList[i].length() > 0 && messageList[i].charAt(0) != '#') {
				String keyVal[] = messageList[i].split("[|]>");
				if (keyVal.length == 2) {
					messages.put(keyVal[0], keyVal[1]);
				} else {
					messages.put(keyVal[0], "");
				}
			}
		}
	}

	public String readString(byte[] bytes) {
		return readString(bytes, 0, bytes.length);
	}

	public String readString(byte[] bytes, int offset, int length) {
		String str = "";

		try {
			str = new String(bytes, offset, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			str = "";
		} catch (RuntimeException e) {
			e.printStackTrace();
			str = "";
		}

		return str.trim();
	}

	/**
	 * Adds or overwrites one message at run time; the change is lost the next time load runs,
	 * because load builds a new table.
	 */
	public void replace(String sid, String value) {
		messages.put(sid, value);
	}

}
