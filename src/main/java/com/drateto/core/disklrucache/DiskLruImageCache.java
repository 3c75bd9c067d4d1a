/*
 * Stores bitmaps on disk through DiskLruCache, in the "images" subfolder of the activity's cache
 * directory, with one value per entry under DiskLruStringCache.hashKey of the caller's key. put
 * compresses a bitmap with the configured format and quality, then commits and flushes; getBitmap
 * decodes value 0 back into a Bitmap. If opening the cache fails, mDiskCache stays null, and every
 * method then returns false or null or does nothing. Unlike the string cache, the caller's key is
 * not stored, so entries cannot be listed.
 */
package com.drateto.core.disklrucache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps (news images) kept on disk under the app's cache folder "images", compressed with the
 * given format and quality, stored under a hash of the key.
 */
public class DiskLruImageCache {
	private static final String DIR_NAME = "images";
	private static final int APP_VERSION = 1;
	/**
	 * Only index 0 is ever read or written.
	 */
	private static final int VALUE_COUNT = 1;
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes, the size limit handed to DiskLruCache, which evicts
	 * least recently used entries beyond it.
	 */
	private static final int DEFAULT_SIZE = 10 * 1024 * 1024;

	private DiskLruCache mDiskCache;
	private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
	private int mCompressQuality = 70;

	public DiskLruImageCache(Activity activity) {
		this(activity, DEFAULT_SIZE, Bitmap.CompressFormat.JPEG, 70);
	}

	public DiskLruImageCache(Activity activity, int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality) {
		mCompressFormat = compressFormat;
		mCompressQuality = quality;
		File dir = new File(activity.getCacheDir(), DIR_NAME);
		try {
			// On failure mDiskCache stays null; each public method checks for that before touching
			// the cache.
			mDiskCache = DiskLruCache.open(dir, APP_VERSION, VALUE_COUNT, diskCacheSize);
		} catch (IOException e) {
			L.e("DiskLruImageCache", "open " + dir + " failed: " + e);
		}
	}

	public boolean containsKey(String key) {
		if (mDiskCache == null || key == null) {
			return false;
		}
		try {
			// Hashing turns any key, such as a URL, into 32 lowercase hex characters, a form
			// DiskLruCache accepts as an entry key.
			DiskLruCache.Snapshot snapshot = mDiskCache.get(DiskLruStringCache.hashKey(key));
			if (snapshot == null) {
				return false;
			}
			// Only presence matters; the snapshot is closed to release its open file streams.
			snapshot.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public Bitmap getBitmap(String key) {
		if (mDiskCache == null || key == null) {
			return null;
		}
		try {
			DiskLruCache.Snapshot snapshot = mDiskCache.get(DiskLruStringCache.hashKey(key));
			if (snapshot == null) {
				return null;
			}
			try {
				InputStream in = snapshot.getInputStream(0);
				// decodeStream gives null for bytes it cannot decode, so a null result can also
				// mean a damaged entry; the finally block closes the snapshot either way.
				return BitmapFactory.decodeStream(in);
			} finally {
				snapshot.close();
			}
		} catch (IOException e) {
			L.e("DiskLruImageCache", "read " + key + " failed: " + e);
			return null;
		}
	}

	public void put(String key, Bitmap data) {
		if (mDiskCache == null || key == null || data == null) {
			return;
		}
		DiskLruCache.Editor editor = null;
		try {
			// edit returns null while another edit of the same key is open; this write is then
			// skipped without error.
			editor = mDiskCache.edit(DiskLruStringCache.hashKey(key));
			if (editor == null) {
				return;
			}
			OutputStream out = new BufferedOutputStream(editor.newOutputStream(0));
			boolean written;
			try {
				// compress returns false when it cannot encode, and the entry is then aborted so
				// no partial value remains.
				written = data.compress(mCompressFormat, mCompressQuality, out);
			} finally {
				// Closing the buffered stream before commit pushes its last bytes into the entry
				// file.
				out.close();
			}
			if (written) {
				editor.commit();
				// flush writes the journal so the committed entry is recorded on disk.
				mDiskCache.flush();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			L.e("DiskLruImageCache", "write " + key + " failed: " + e);
			try {
				if (editor != null) {
					// Discards the half-written value; a failure of abort itself is ignored.
					editor.abort();
				}
			} catch (IOException ignored) {
			}
		}
	}

	public void clearCache() {
		if (mDiskCache == null) {
			return;
		}
		try {
			// Removes every stored entry and closes the cache.
			mDiskCache.delete();
		} catch (IOException e) {
			L.e("DiskLruImageCache", "clear failed: " + e);
		}
	}
}
