// Stand-in for the Baidu map SDK's SDKInitializer (the SDK is not served): nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context == null ? null : context.getApplicationContext();
	}
}
