/*
 * Stores string and float settings in one private preferences file; a missing key reads as an
 * empty string or 0f.
 */
package com.valrabex.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存城市、经纬度等设置(注意键名 "longtitude" 的拼写)
 */
public class SetSharePreferencesUtil {

	private static final String FILE_NAME = "master_settings";

	private SharedPreferences mSharedPreferences;

	public SetSharePreferencesUtil(Context context) {
		mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 取字符串，没有时返回 ""
	 */
	public String getSharePreValueString(String key) {
		return mSharedPreferences.getString(key, "");
	}

	public float getSharePreValueFloat(String key) {
		// A stored value of 0 cannot be told apart from an unset key.
		return mSharedPreferences.getFloat(key, 0f);
	}

	public void setSharePre(String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public void setSharePre(String key, float value) {
		mSharedPreferences.edit().putFloat(key, value).commit();
	}
}
