/*
 * Pull-to-refresh header for XListView: the layout height of its inflated container is the visible
 * height that XListView stretches while dragging and animates back afterwards. setState swaps the
 * arrow, progress bar and hint text, turning the arrow 180 degrees when a release would refresh.
 */
package com.valrabex.master.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrabex.master.R;

/**
 * XListView 的下拉刷新头：可见高度随手指拉动变化
 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private View mArrowView;
	private View mProgressBar;
	private TextView mHintTextView;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 初始高度为 0，拉动时再增高
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, lp);
		// Bottom gravity anchors the content to the lower edge, so it is revealed from the bottom
		// as the header grows.
		setGravity(Gravity.BOTTOM);
		mArrowView = findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = findViewById(R.id.xlistview_header_progressbar);
	}

	public void setState(int state) {
		// Same-state calls return early, so each move event doesn't restart the arrow animation.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			// The rotation is cancelled and reset so the arrow is upright when the header later
			// returns to NORMAL.
			mArrowView.animate().cancel();
			mArrowView.setRotation(0);
			mArrowView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mArrowView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mArrowView.animate().rotation(180).setDuration(180).start();
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			} else {
				mArrowView.animate().rotation(0).setDuration(180).start();
				mHintTextView.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mState = state;
	}

	public int getState() {
		return mState;
	}

	public void setVisiableHeight(int height) {
		// Clamped so a large upward drag gives 0, e.g. -15 becomes 0.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reads the layout height, which initView sets to 0 before any drag.
		return mContainer.getLayoutParams().height;
	}
}
