/*
 * Provides one lazily created AsyncHttpClient for the app, with a 15-second timeout and a single
 * static cookie store. The same store is exposed through getCookieStore so that other HTTP code
 * can share the same session cookies.
 */
package com.valrabex.master.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * 共享的异步网络请求客户端。
 * 与 HttpClientTool 共用同一个 Cookie 存储，登录会话在两者之间通用。
 */
public class HttpClientUtils {

	private static final int TIMEOUT = 15 * 1000;

	/** 全局 Cookie 存储(会话) */
	private static final CookieStore sCookieStore = new BasicCookieStore();

	private static AsyncHttpClient sAsyncHttpClient;

	/**
	 * synchronized makes sure concurrent first calls still create only one client. The timeout and
	 * cookie store are set only at creation.
	 */
	public static synchronized AsyncHttpClient getAsyncHttpClient(Context context) {
		if (sAsyncHttpClient == null) {
			sAsyncHttpClient = new AsyncHttpClient();
			sAsyncHttpClient.setTimeout(TIMEOUT);
			sAsyncHttpClient.setCookieStore(sCookieStore);
		}
		return sAsyncHttpClient;
	}

	/**
	 * 两个网络客户端共用的 Cookie 存储
	 */
	public static CookieStore getCookieStore() {
		return sCookieStore;
	}
}
