/*
 * Process-wide LRU cache of OHLCItem lists keyed by string. It is created on the first getInstance
 * call and reused afterwards, and add, get, remove and clear go straight to the LruCache.
 */
package com.drateto.core;

import android.support.v4.util.LruCache;

import java.util.ArrayList;

public class CacheChartFiveDay {
	
	private static CacheChartFiveDay instance;
	
	private LruCache<String, ArrayList<OHLCItem>> cache;
	
	private CacheChartFiveDay() {
		// The bound is the heap limit in KiB divided by 8. No sizeOf is given, so LruCache counts
		// entries: a 256 MiB heap allows 32768 lists.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		
		cache = new LruCache<String, ArrayList<OHLCItem>>(cacheSize);
	}
	
	public static CacheChartFiveDay getInstance() {
		if (instance == null) {
			instance = new CacheChartFiveDay();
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
	
	public double getSize() {
		String camp = cache.snapshot().toString();
		return camp.getBytes().length / 1024 ;
	}
	
}
