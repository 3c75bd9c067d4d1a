/*
 * Singleton LRU cache of OHLCItem lists by string key, created on first use. Entries beyond one
 * eighth of the heap limit in KiB are evicted, least recently used first.
 */
package com.drateto.core;

import android.support.v4.util.LruCache;

import java.util.ArrayList;

public class CacheWeekK {
	
	private static CacheWeekK instance;
	
	private LruCache<String, ArrayList<OHLCItem>> cache;
	
	private CacheWeekK() {
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		
		cache = new LruCache<String, ArrayList<OHLCItem>>(cacheSize);
	}
	
	public static CacheWeekK getInstance() {
		if (instance == null) {
			instance = new CacheWeekK();
		}
		return instance;
	}
	
	public void addToCache(String key, ArrayList<OHLCItem> pic) {
		cache.put(key, pic);
	}
	
	public ArrayList<OHLCItem> getFromCache(String key) {
		return cache.get(key);
	}
	
	public void removeCache(String key) {
		cache.remove(key);
	}
	
	public void clearAll() {
		cache.evictAll();
	}
	
	/**
	 * Measures the text of the snapshot rather than its memory. Integer division truncates the
	 * result to whole KiB before it becomes a double.
	 */
	public double getSize() {
		String camp = cache.snapshot().toString();
		return camp.getBytes().length / 1024 ;
	}
	
}
