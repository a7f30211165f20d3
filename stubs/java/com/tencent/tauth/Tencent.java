// Stand-in for the QQ SDK's Tencent entry point (the SDK is not served). No QQ runs here: there is never a valid
// session, and a login answers onError (not signed in) on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return false;
	}

	/** Starts a QQ login: always fails here (returns -1 and reports onError). */
	public int login(Activity activity, String scope, final IUiListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError(-1, "QQ is not available", null));
				}
			});
		}
		return -1;
	}
}
