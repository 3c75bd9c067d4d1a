/*
 * Singleton LRU cache of OHLCItem lists by string key. The instance is built lazily in
 * getInstance, and its bound is one eighth of maxMemory in KiB.
 */
package com.drateto.core;

import android.support.v4.util.LruCache;

import java.util.ArrayList;

public class CacheMonthK {
	
	private static CacheMonthK instance;
	
	private LruCache<String, ArrayList<OHLCItem>> cache;
	
	private CacheMonthK() {
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		
		cache = new LruCache<String, ArrayList<OHLCItem>>(cacheSize);
	}
	
	public static CacheMonthK getInstance() {
		if (instance == null) {
			instance = new CacheMonthK();
		}
		return instance;
	}
	
	/**
	 * Overwrites any list already stored under key and marks it most recently used.
	 */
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
