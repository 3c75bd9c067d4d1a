/*
 * Measures and empties the app's internal and external cache directories by walking their files
 * recursively; a null or missing directory counts as zero bytes and as cleared.
 */
package com.melrelix.hbstockwarning.tools;

import java.io.File;
import java.text.DecimalFormat;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melrelix.hbstockwarning.MyApplication;

/**
 * 应用缓存 (内部与外部 cache 目录) 的大小与清理.
 */
public class AppCacheUtil {

	/** 缓存大小, 如 "1.25 M"; 没有缓存时 "0 M" */
	public static String getCacheSize(PackageManager packageManager) {
		Context context = MyApplication.getInstance();
		long size = dirSize(context.getCacheDir()) + dirSize(context.getExternalCacheDir());
		if (size == 0) {
			return "0 M";
		}
		// For example 1,310,720 bytes is 1.25 MiB and prints as "1.25 M".
		return new DecimalFormat("0.00").format(size / 1024.0 / 1024.0) + " M";
	}

	/** 清空缓存目录, 成功返回 true */
	public static boolean trimCache(Context context) {
		// The non-short-circuit & still clears the external cache when clearing the internal one
		// failed.
		return clearDir(context.getCacheDir()) & clearDir(context.getExternalCacheDir());
	}

	private static long dirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += dirSize(f);
			}
		}
		return size;
	}

	private static boolean clearDir(File dir) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		boolean ok = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Contents go first because File.delete fails on a non-empty directory; the cache
				// roots themselves are kept.
				if (f.isDirectory()) {
					ok &= clearDir(f);
				}
				ok &= f.delete();
			}
		}
		return ok;
	}
}
