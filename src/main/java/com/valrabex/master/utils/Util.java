/*
 * Collects static helpers: text and phone checks, dp conversion, WebView teardown, sizing of list
 * and grid views, and great-circle distance. The sizing methods inflate every adapter item,
 * measure it unconstrained through measure, and sum rows plus dividers or spacing plus padding
 * into an explicit layout height. That height lets the view show all rows when it is nested in a
 * scrolling parent.
 */
package com.valrabex.master.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.regex.Pattern;

/**
 * 通用工具：判空、手机号校验、尺寸换算、列表高度、距离
 */
public class Util {

	/**
	 * A 1, then a digit 3-9, then nine more digits: 11 digits in all; the input is trimmed first.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 地球平均半径(千米) */
	private static final double EARTH_RADIUS = 6371.0;

	/** 网格默认列数 */
	private static final int DEFAULT_COLUMNS = 3;

	/**
	 * 非 null、非空、且不是 "null"
	 */
	public static boolean isNotEmpty(String s) {
		// Whitespace-only text and " null " (after trimming) both count as empty.
		return s != null && s.trim().length() > 0 && !"null".equals(s.trim());
	}

	/**
	 * 是否为手机号码(11 位，1 开头)
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 页面销毁时释放 WebView：先从父布局移除，再销毁
	 */
	public static void destroyWebView(WebView webView) {
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.destroy();
	}

	/**
	 * 按所有行的高度设置 ListView 高度(嵌在 ScrollView 中时全部显示)
	 */
	public static void setListViewHeight(ListView listView) {
		int height = measureListHeight(listView);
		// -1 means no adapter; the current height is then left unchanged.
		if (height < 0) {
			return;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params != null) {
			params.height = height;
			listView.setLayoutParams(params);
		}
	}

	/**
	 * 设置 ListView 高度：所有行的高度，且不少于 minHeightDp(dp)
	 */
	public static void setListViewHeight(ListView listView, int minHeightDp) {
		// Without an adapter the measured value is -1, so the minimum wins. Example: rows
		// totalling 90 px, a 50 dp minimum at density 2 gives max(90, 100) = 100 px.
		int height = Math.max(measureListHeight(listView), dip2px(listView.getContext(), minHeightDp));
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params != null) {
			params.height = height;
			listView.setLayoutParams(params);
		}
	}

	private static int measureListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return -1;
		}
		int total = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each row is created fresh from the adapter, with no recycled view, so large adapters
			// cost one inflation per item.
			View item = adapter.getView(i, null, listView);
			if (item == null) {
				continue;
			}
			measure(item);
			total += item.getMeasuredHeight();
		}
		if (count > 1) {
			// n rows have n - 1 dividers between them.
			total += listView.getDividerHeight() * (count - 1);
		}
		return total + listView.getPaddingTop() + listView.getPaddingBottom();
	}

	/**
	 * 设置 GridView 高度
	 *
	 * @param mode 0 = 展开全部行；1 = 收起，只显示第一行
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int mode) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = gridView.getNumColumns();
		// A non-positive column count falls back to three, so the division below never divides by
		// zero.
		if (columns <= 0) {
			columns = DEFAULT_COLUMNS;
		}
		int count = adapter.getCount();
		// Ceiling division: 7 items in 3 columns give 3 rows.
		int rows = (count + columns - 1) / columns;
		if (mode == 1 && rows > 1) {
			rows = 1;
		}
		int total = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * columns; i < Math.min(count, (row + 1) * columns); i++) {
				View item = adapter.getView(i, null, gridView);
				if (item == null) {
					continue;
				}
				measure(item);
				// A row is as tall as its tallest item.
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			total += rowHeight;
		}
		if (rows > 1) {
			total += gridView.getVerticalSpacing() * (rows - 1);
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		if (params != null) {
			params.height = total + gridView.getPaddingTop() + gridView.getPaddingBottom();
			gridView.setLayoutParams(params);
		}
	}

	private static void measure(View item) {
		if (item.getLayoutParams() == null) {
			// Items without layout params get MATCH_PARENT by WRAP_CONTENT, so measuring has
			// params to read.
			item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// UNSPECIFIED in both directions lets the item report its natural size.
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * 两个经纬度之间的球面距离，单位千米，保留两位小数
	 */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: s is the central angle in radians, and multiplying by the radius
		// gives kilometres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// Rounds to two decimals: 12.3456 km gives round(1234.56) = 1235, so 12.35.
		return Math.round(s * EARTH_RADIUS * 100) / 100.0;
	}
}
