/*
 * Reads the device identity and the install-channel metadata, returning an empty string rather
 * than null when nothing is found.
 */
package com.valrabex.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息
 */
public class SystemUtils {

	/**
	 * 设备ID：IMEI，取不到时用 ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			// getDeviceId can throw a SecurityException without phone-state permission. That is a
			// RuntimeException, so the ANDROID_ID fallback below takes over.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (RuntimeException e) {
			// 没有读取电话状态的权限
			id = null;
		}
		// ANDROID_ID is used whenever the IMEI is null or empty.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * 友盟渠道元数据(UMENG_CHANNEL)
	 */
	public static String getUMMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// Manifest meta-data may hold a number or a string, so toString is used instead of
				// a cast.
				Object value = info.metaData.get("UMENG_CHANNEL");
				if (value != null) {
					return value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
