/*
 * Picks a display name from a name or a phone number, treating the text "null" as empty.
 */
package com.valrabex.master.utils;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 显示用的用户名：有名字用名字，否则用隐藏中间四位的手机号
	 */
	public static String getFinalUserName(String name, String mobile) {
		if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
			return name;
		}
		if (!TextUtils.isEmpty(mobile) && !"null".equals(mobile)) {
			if (mobile.length() >= 11) {
				// Example: "13800001234" gives "138****1234"; numbers shorter than 11 digits are
				// shown whole.
				return mobile.substring(0, 3) + "****" + mobile.substring(7);
			}
			return mobile;
		}
		return "未知用户";
	}
}
