/*
 * Singleton LRU cache for K-line OHLCItem lists keyed by string. Like the other chart caches, its
 * bound is one eighth of the heap limit in KiB, counted as entries.
 */
package com.drateto.core;

import android.support.v4.util.LruCache;

import java.util.ArrayList;

/**
 * K线数据缓存管理类
 */
public class CacheDayK {
	
	private static CacheDayK instance;
	
	private LruCache<String, ArrayList<OHLCItem>> cache;
	
	private static long totalSize = 0l;
	
	private CacheDayK() {
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		
		cache = new LruCache<String, ArrayList<OHLCItem>>(cacheSize);
	}
	
	public static CacheDayK getInstance() {
		if (instance == null) {
			instance = new CacheDayK();
		}
		return instance;
	}
	
	/**
	 * Stores pic only when the key has no entry, so an existing list is kept; call removeCache
	 * first to replace it. The lock on cache makes the check and the put one step for concurrent
	 * adds.
	 */
	public void addToCache(String key, ArrayList<OHLCItem> pic) {
		synchronized (cache) {
			if (cache.get(key) == null) {
				cache.put(key, pic);
			}
		}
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
