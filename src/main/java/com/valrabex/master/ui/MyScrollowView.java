/*
 * A ScrollView that passes each new vertical scroll offset to one optional listener; the
 * horizontal offset is not reported.
 */
package com.valrabex.master.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class MyScrollowView extends ScrollView {
	private OnScrollListener onScrollListener;

	public MyScrollowView(Context context) {
		super(context);
	}

	public MyScrollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Called for every scroll change, including programmatic ones, so the listener sees every
		// new offset.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	/**
	 * 滚动回调，scrollY 为当前竖直滚动距离
	 */
	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
