/*
 * Runs background tasks on one static cached thread pool, which reuses idle threads and adds new
 * ones on demand; a null task is silently dropped.
 */
package com.valrabex.master.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享的缓存线程池，用于执行后台任务
 */
public class CacheThreadPoolUtils {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	public static void postAsyncTask(Runnable runnable) {
		if (runnable != null) {
			sExecutor.execute(runnable);
		}
	}
}
