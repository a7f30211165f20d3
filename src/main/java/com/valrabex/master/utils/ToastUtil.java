/*
 * Shows short toasts on the main thread. The last toast is kept in a static field so a new message
 * cancels the one still on screen.
 */
package com.valrabex.master.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示；连续调用时新提示替换旧提示
 */
public class ToastUtil {

	private static Toast sToast;

	public static void showToast(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		// The application context keeps the static Toast from holding on to an Activity.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				if (sToast != null) {
					sToast.cancel();
				}
				sToast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
				sToast.show();
			}
		});
	}
}
