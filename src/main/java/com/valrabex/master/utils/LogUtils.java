/*
 * Writes debug and error logs under one tag, only while the public DEBUG flag is true; a null
 * message prints as "null".
 */
package com.valrabex.master.utils;

import android.util.Log;

/**
 * 日志工具，发布时把 DEBUG 置为 false 即可关闭
 */
public class LogUtils {

	private static final String TAG = "master";

	public static boolean DEBUG = true;

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg, Throwable tr) {
		if (DEBUG) {
			Log.e(TAG, String.valueOf(msg), tr);
		}
	}
}
