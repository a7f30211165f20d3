/*
 * A static wrapper that hands a Runnable to the platform AsyncTask executor; it cannot be
 * instantiated.
 */
package com.valrabex.master.im.video.util;

/**
 * 在后台线程执行任务（交给系统 AsyncTask 的串行执行器）
 */
public class AsyncTask {
	private AsyncTask() {
	}

	public static void execute(Runnable runnable) {
		android.os.AsyncTask.execute(runnable);
	}
}
