/*
 * Keeps text on disk through DiskLruCache, in a cache subfolder named by the caller, with two
 * values per entry: value 0 holds the caller's key and value 1 the text. Entries sit under an MD5
 * hex hash of the key, and value 0 lets getKeys recover the original keys from the hashed file
 * names. hashKey is shared with DiskLruImageCache. If opening fails, mDiskCache stays null, and
 * lookups then return false, null or an empty list.
 */
package com.drateto.core.disklrucache;

import android.app.Activity;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Strings (news bodies) kept on disk under the app's cache folder, one folder per cache name.
 * Entries are stored under a hash of the key; value 0 holds the original key, value 1 the text.
 */
public class DiskLruStringCache {
	private static final int APP_VERSION = 1;
	/**
	 * putString sets both values before committing a new entry.
	 */
	private static final int VALUE_COUNT = 2;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes before least recently used entries are evicted.
	 */
	private static final long MAX_SIZE = 5 * 1024 * 1024;

	private DiskLruCache mDiskCache;
	private File mDir;

	public DiskLruStringCache(Activity activity, String name) {
		// Kept because getKeys lists this directory's files directly.
		mDir = new File(activity.getCacheDir(), name);
		try {
			mDiskCache = DiskLruCache.open(mDir, APP_VERSION, VALUE_COUNT, MAX_SIZE);
		} catch (IOException e) {
			L.e("DiskLruStringCache", "open " + mDir + " failed: " + e);
		}
	}

	/**
	 * MD5 of the UTF-8 bytes, read as an unsigned BigInteger and padded by %032x to 32 hex
	 * characters, so a digest whose first byte is 0x0a yields "0a..." and not "a...". If MD5 or
	 * UTF-8 is unavailable, the fallback is the hex of String.hashCode, at most 8 characters, so
	 * distinct keys can share an entry. Changing this function leaves entries written under the
	 * old hashes unreachable.
	 */
	static String hashKey(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return String.format("%032x", new BigInteger(1, md.digest(key.getBytes("utf-8"))));
		} catch (Exception e) {
			return Integer.toHexString(key.hashCode());
		}
	}

	public boolean containsKey(String key) {
		if (mDiskCache == null || key == null) {
			return false;
		}
		try {
			DiskLruCache.Snapshot snapshot = mDiskCache.get(hashKey(key));
			if (snapshot == null) {
				return false;
			}
			snapshot.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public String getString(String key) {
		if (mDiskCache == null || key == null) {
			return null;
		}
		try {
			DiskLruCache.Snapshot snapshot = mDiskCache.get(hashKey(key));
			if (snapshot == null) {
				return null;
			}
			try {
				// Index 1 is the text; index 0 holds the key.
				return snapshot.getString(1);
			} finally {
				snapshot.close();
			}
		} catch (IOException e) {
			L.e("DiskLruStringCache", "read " + key + " failed: " + e);
			return null;
		}
	}

	public void putString(String key, String value) {
		if (mDiskCache == null || key == null || value == null) {
			return;
		}
		DiskLruCache.Editor editor = null;
		try {
			editor = mDiskCache.edit(hashKey(key));
			if (editor == null) {
				return;
			}
			// Both values are set before commit, matching VALUE_COUNT.
			editor.set(0, key);
			editor.set(1, value);
			editor.commit();
			// Records the commit in the journal file on disk.
			mDiskCache.flush();
		} catch (IOException e) {
			L.e("DiskLruStringCache", "write " + key + " failed: " + e);
			try {
				if (editor != null) {
					editor.abort();
				}
			} catch (IOException ignored) {
			}
		}
	}

	/** The original keys of every stored entry. */
	public List<String> getKeys() {
		List<String> keys = new ArrayList<String>();
		// DiskLruCache names value files "<hash>.<index>", so each entry is found once through its
		// ".0" file; for example, "3fa2....0" with its last two characters cut off gives the hash
		// "3fa2...". Journal and temporary ".tmp" files do not end in ".0" and are skipped.
		File[] files = mDir.listFiles();
		// listFiles returns null when the directory is missing or unreadable, and an empty list is
		// returned then.
		if (mDiskCache == null || files == null) {
			return keys;
		}
		for (File f : files) {
			String n = f.getName();
			if (!n.endsWith(".0")) {
				continue;
			}
			try {
				DiskLruCache.Snapshot snapshot = mDiskCache.get(n.substring(0, n.length() - 2));
				if (snapshot != null) {
					// Order follows listFiles, which guarantees none.
					keys.add(snapshot.getString(0));
					snapshot.close();
				}
			} catch (IOException e) {
				// An unreadable entry is logged and skipped; the rest are still collected.
				L.e("DiskLruStringCache", "key " + n + " unreadable: " + e);
			}
		}
		return keys;
	}
}
