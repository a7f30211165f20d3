/*
 * Runs initView and then loadData once, at the first point where onCreate has started and a layout
 * is set, whichever comes second. onPostCreate triggers them if neither order did.
 */
package com.valrabex.master.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 界面基类:内容视图设置后(且onCreate已开始)调用一次initView()和loadData()。
 * 子类可在super.onCreate前或后调用setContentView,也可在initView()里调用。
 */
public class BaseActivity extends FragmentActivity {

	private boolean mCreated;

	private boolean mContentSet;

	private boolean mHooksDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCreated = true;
		if (mContentSet) {
			runHooks();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mContentSet = true;
		if (mCreated) {
			runHooks();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 子类在initView()里才设置内容视图时
		runHooks();
	}

	private void runHooks() {
		if (!mHooksDone) {
			// Set before initView runs, so a setContentView call inside it does not run the hooks
			// a second time.
			mHooksDone = true;
			initView();
			loadData();
		}
	}

	protected void initView() {
	}

	protected void loadData() {
	}
}
