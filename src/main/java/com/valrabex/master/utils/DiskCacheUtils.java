/*
 * Reads and writes string entries in a DiskLruCache. Slot 0 holds the write time and slot 1 the
 * payload, so callers can judge how old cached data is. Both methods swallow I/O and closed-cache
 * errors: reads fall back to two nulls and failed writes are simply lost.
 */
package com.valrabex.master.utils;

import java.io.IOException;

import libcore.io.DiskLruCache;

/**
 * 磁盘缓存读写。每条缓存两个值：0 = 写入时间(毫秒)，1 = 数据
 * (与 MainActivity 打开缓存时的 valueCount = 2 一致)
 */
public class DiskCacheUtils {

	/**
	 * 读缓存，总是返回长度为 2 的数组 {时间戳, 数据}，没有缓存时两项为 null
	 */
	public static String[] readDataFromDiskCache(DiskLruCache cache, String key) {
		String[] result = new String[2];
		if (cache == null || key == null) {
			return result;
		}
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = cache.get(key);
			if (snapshot != null) {
				result[0] = snapshot.getString(0);
				result[1] = snapshot.getString(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Both slots are reset so a half-read entry, such as a timestamp without data, is
			// never returned.
			result[0] = null;
			result[1] = null;
		} catch (IllegalStateException e) {
			// 缓存已关闭
			e.printStackTrace();
		} finally {
			// Closing the snapshot releases its open value streams whatever happened above.
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return result;
	}

	/**
	 * 写缓存，同时记下当前时间
	 */
	public static void writeDataToDiskCache(DiskLruCache cache, String key, String data) {
		if (cache == null || key == null || data == null) {
			return;
		}
		try {
			// edit returns null while another edit of the same key is in progress; the write is
			// then skipped.
			DiskLruCache.Editor editor = cache.edit(key);
			if (editor != null) {
				try {
					editor.set(0, String.valueOf(System.currentTimeMillis()));
					editor.set(1, data);
					editor.commit();
				} catch (IOException e) {
					// abort discards the partial entry; the rethrow reaches the outer catch, which
					// logs it.
					editor.abort();
					throw e;
				}
			}
			// flush writes the journal so the committed entry is recorded on disk.
			cache.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
