/*
 * Keeps one process-wide map of shared values, such as the signed-in user, usable from worker
 * threads because it is backed by ConcurrentHashMap.
 */
package com.pelvitra.android.commons;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存(单例), 保存登录用户等数据; 工作线程也会读取。
 */
public class Cache {

	/** 登录用户 (SystemUser) */
	public static final String CACHE_USERLOGIN_KEY = "userlogin";

	private static final Cache cache = new Cache();

	private final ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();

	private Cache() {
	}

	public static Cache getInstance() {
		return cache;
	}

	public Object get(String key) {
		return map.get(key);
	}

	/**
	 * ConcurrentHashMap rejects null keys and values with NullPointerException, so use remove, not
	 * add(key, null), to clear an entry.
	 */
	public void add(String key, Object value) {
		map.put(key, value);
	}

	public void remove(String key) {
		map.remove(key);
	}
}
