// Stand-in for StringUtils of the utdid library (not served in this package): the one helper the app calls.
package com.ta.utdid2.android.utils;

public class StringUtils {
	/** True for null or "" (no trimming). */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
