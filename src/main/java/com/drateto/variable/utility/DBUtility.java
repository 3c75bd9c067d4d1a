/*
 * Reads and writes values by key in the DratetoDatabase map store, opening a fresh DratetoDatabase
 * on every call. Strings are encoded to UTF-8 bytes on save and decoded and trimmed on load, so
 * the string and byte overloads share the same stored data. The string load, both saves and delete
 * catch every exception and fall back to null, false or nothing. The string load, both saves and
 * delete are synchronized on the class; loadByteData and the callback load are not.
 */
package com.drateto.variable.utility;

import android.content.Context;

import com.drateto.finance.sqlite.DratetoDatabase;

import java.io.UnsupportedEncodingException;

/**
 * Key-value storage helpers over DratetoDatabase; strings are stored as UTF-8 bytes and read back
 * trimmed.
 */
public class DBUtility {

    /**
     * Runs on the caller's thread and calls back before returning; exceptions from the database
     * propagate, and a missing key delivers null.
     */
    public static void loadData(final Context context, final String key, final ICallback callback) {
        DratetoDatabase db = new DratetoDatabase(context);
        byte[] data = db.queryMapValue(key);
        if (data != null) {
            callback.callback(DBUtility.readString(data));
        }
        else {
            callback.callback(null);
        }
    }

    public static synchronized String loadData(Context context, String key) {
        String value = null;
        try {
            DratetoDatabase db = new DratetoDatabase(context);
            byte[] data = db.queryMapValue(key);
            // readString maps a null result to null, so an absent key returns null.
            value = readString(data);
        }
        catch (Exception e) {
        }
        return value;
    }

    public static byte[] loadByteData(Context context, String key) {
        byte[] data = null;
        try {
            DratetoDatabase db = new DratetoDatabase(context);
            data = db.queryMapValue(key);
        }
        catch (Exception e) {
        }
        return data;
    }

    public static synchronized boolean saveData(Context context, String key, String value) {
        boolean saved = false;
        try {
            DratetoDatabase db = new DratetoDatabase(context);
            // A null value makes readBytes throw a NullPointerException, which is caught here, so
            // nothing is inserted and false is returned.
            saved = db.insertMapValue(key, readBytes(value));
        }
        catch (Exception e) {
        }
        return saved;
    }

    public static synchronized void deleteData(Context context, String key) {
        try {
            DratetoDatabase db = new DratetoDatabase(context);
            db.deleteMapValue(key);
        }
        catch (Exception e) {

        }
    }

    public static synchronized void saveData(Context context, String key, byte[] value) {
        try {
            DratetoDatabase db = new DratetoDatabase(context);
            db.insertMapValue(key, value);
        }
        catch (Exception e) {
        }
    }

    public static String readString(byte[] data) {
        return data == null ? null : readString(data, 0, data.length);
    }

    /**
     * An out-of-range pos or len throws inside the String constructor, is caught, and yields "".
     * trim drops leading and trailing characters up to U+0020, so the bytes for "12" followed by
     * two zero bytes read back as "12".
     */
    public static String readString(byte[] data, int pos, int len) {
        String str = "";
        try {
            str = (new String(data, pos, len, "utf-8")).trim();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static byte[] readBytes(String data) {
        byte[] bytes = null;
        try {
            bytes = data.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public interface ICallback {
        public void callback(String response);
    }
}
