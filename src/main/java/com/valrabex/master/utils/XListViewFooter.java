/*
 * Footer row for XListView: the bottom margin of its inflated content is the load-more pull
 * distance, and setState picks which of the arrow, progress bar and hint text show. XListView
 * moves the margin while dragging and animating, switches the state at thresholds, and collapses
 * or restores the row with hide and show.
 */
package com.valrabex.master.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrabex.master.R;

/**
 * XListView 的加载更多脚：上拉时底边距增大
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View mContentView;
	private View mProgressBar;
	private View mArrowView;
	private TextView mHintView;
	/**
	 * Records the last state passed in; unlike the header, setState refreshes the views even when
	 * the state is unchanged.
	 */
	private int mState = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View moreView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mArrowView = moreView.findViewById(R.id.xlistview_footer_img);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		mState = state;
		// Progress shows only for LOADING and the arrow only for READY; any other value falls back
		// to the normal hint.
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mArrowView.setVisibility(state == STATE_READY ? View.VISIBLE : View.GONE);
		if (state == STATE_LOADING) {
			mHintView.setText(R.string.xlistview_header_hint_loading);
		} else if (state == STATE_READY) {
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else {
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public int getState() {
		return mState;
	}

	public void setBottomMargin(int height) {
		// Negative values leave the margin unchanged, so it never goes below 0.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/** 收起：内容高度为 0 */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		// GONE plus zero height keeps the row from taking space while load-more is off.
		mContentView.setVisibility(View.GONE);
	}

	/**
	 * Reverses hide; setPullLoadEnable(true) and showFooter call it.
	 */
	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}
}
