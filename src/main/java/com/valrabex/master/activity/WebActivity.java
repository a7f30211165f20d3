/*
 * Shows the web page named by the "url" intent extra in a WebView that has JavaScript and zoom
 * turned on. A progress dialog stays up until a page finishes, and an empty-state layout appears
 * if loading fails. Link clicks are intercepted: coupon links start a coupon request through
 * ControlAction, or open login when not logged in, and course-detail links open
 * CourseDetailActivity. The request's result comes back as a Message through MyHandle, which holds
 * the activity only weakly and forwards to handleMessage. onDestroy cuts that link before it tears
 * the WebView down.
 */
package com.valrabex.master.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.user.LoginActivity;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.Util;

import java.lang.ref.WeakReference;

public class WebActivity extends BaseActivity {
	private LinearLayout llempty;
	private WebView webv;
	private String url;
	private CustomProgressDialog dialog;
	ControlAction control;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_web);
		dialog = CustomProgressDialog.createDialog(this);
		llempty = (LinearLayout) findViewById(R.id.ll_empty);
		webv = (WebView) findViewById(R.id.wv);
		WebSettings setting = webv.getSettings();
		setting.setJavaScriptEnabled(true);
		// 设置可以支持缩放
		setting.setBuiltInZoomControls(true);

		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置启用广域viewport
		setting.setUseWideViewPort(false);
		setting.setLoadWithOverviewMode(true);

		webv.setWebChromeClient(mChromeClient);
		webv.setWebViewClient(mWebviewClient);

		findViewById(R.id.title_head_img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebActivity.this.onBackPressed();
			}
		});
		// Passes the weak-reference handler, so coupon results from ControlAction reach
		// handleMessage below without keeping this activity alive.
		control = ControlAction.getInstance(this, handle);
		url = getIntent().getStringExtra("url");
		if (url != null) { // 查看
			webv.loadUrl(url);
		}

		dialog.showProgressDialog(this, getString(R.string.is_loading));
	}

	private WebViewClient mWebviewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Checked because onDestroy nulls the dialog, and a page can still finish after that.
			if (dialog != null)
				dialog.hideProgressDialog();

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The empty layout is only ever shown here and never hidden again, so it stays visible
			// even if a later load succeeds.
			llempty.setVisibility(View.VISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// 如果需要覆载重定向，返回 true ，否则 false
			boolean flag = true;
			// This is a plain substring match, so the path may appear anywhere in the URL, query
			// string included.
			if (url.contains("member_coupon/getRegCoupon")) {
				// Both branches return true, so the WebView never navigates to the coupon URL
				// itself.
				if (Constant.isLogin)
					control.getregeroupen();
				else
					startActivity(new Intent(WebActivity.this, LoginActivity.class));
			} else if (url.contains("course/detail")) {
				Intent intent = new Intent(WebActivity.this, CourseDetailActivity.class);
				// The id is everything after the first "="; for example "…/course/detail?id=42"
				// gives "42". If the URL has no "=", indexOf gives -1 and the whole URL is passed.
				intent.putExtra("id", url.substring(url.indexOf("=") + 1));
				startActivity(intent);
			} else {
				flag = super.shouldOverrideUrlLoading(view, url);
			}
			return flag;
		}
	};
	private WebChromeClient mChromeClient = new WebChromeClient() {
	};

	@Override
	protected void loadData() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulls the weak reference, so coupon results that arrive after the activity is gone are
		// dropped in MyHandle.handleMessage.
		handle.destroy();
		webv.stopLoading();
		Util.destroyWebView(webv);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		webv.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webv.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// 弱引用持有 Activity，避免 Handler 导致内存泄漏
	public static class MyHandle extends Handler {
		WeakReference<WebActivity> mActivity;

		public MyHandle(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// mActivity is checked for null because destroy() clears it, and get() is checked
			// because the activity may already have been collected.
			if (mActivity != null && mActivity.get() != null) {
				mActivity.get().handleMessage(msg);
			}
		}

		public void destroy() {
			mActivity = null;
		}
	}

	private MyHandle handle = new MyHandle(this);

	public void handleMessage(Message msg) {
		// On success the user is told to look in the wallet, and the page closes.
		if (msg.what == ControlAction.STATE_GETREGCOUP_SUCCESS) {
			ToastUtil.showToast(this, "获取成功！请到我的钱包查看");
			finish();
		} else if (msg.what == ControlAction.STATE_GETREGCOUP_ERROR) {
			String toast = "请求失败";
			// The error text is taken from msg.obj when present and is cast to String, so senders
			// must put a String there; otherwise a generic failure text is shown.
			if (msg.obj != null) {
				toast = (String) msg.obj;
			}
			ToastUtil.showToast(this, toast);
		}
	}

}
