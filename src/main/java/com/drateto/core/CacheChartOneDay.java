/*
 * Singleton LRU cache of OHLCItem lists by string key, built the same way as the five-day cache. A
 * put on an existing key replaces the stored list.
 */
package com.drateto.core;

import android.support.v4.util.LruCache;

import java.util.ArrayList;

public class CacheChartOneDay {
	
	private static CacheChartOneDay instance;
	
	private LruCache<String, ArrayList<OHLCItem>> cache;
	
	private CacheChartOneDay() {
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		
		cache = new LruCache<String, ArrayList<OHLCItem>>(cacheSize);
	}
	
	public static CacheChartOneDay getInstance() {
		if (instance == null) {
			instance = new CacheChartOneDay();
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
	 * Byte length of the snapshot's text form, divided by 1024 with integer division before
	 * widening, so 2047 bytes yields 1.0.
	 */
	public double getSize() {
		String camp = cache.snapshot().toString();
		return camp.getBytes().length / 1024 ;
	}
	
}
