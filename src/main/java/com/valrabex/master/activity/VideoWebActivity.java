/*
 * Plays web-hosted video in a WebView, adding the screen width in dp as a "width" parameter to the
 * URL from the intent. When the page requests fullscreen, the chrome client moves the video view
 * into the video_view FrameLayout, forces landscape and hides the WebView. Leaving fullscreen,
 * whether the page or the back key starts it, reverses this and forces portrait. A non-null
 * xCustomView is the only marker of fullscreen state, shared by the client, onBackPressed and
 * inCustomView. A screen-bright wake lock is held from onResume to onPause.
 */
package com.valrabex.master.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.valrabex.master.R;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.Util;

/**
 * 视频网页播放页面
 */
public class VideoWebActivity extends BaseActivity {

	private WebView webv;
	private CustomProgressDialog dialog;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_video);
		dialog = CustomProgressDialog.createDialog(this);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen lit a little longer after the lock is released in
		// onPause.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "MyActivity");
		webv = (WebView) findViewById(R.id.ac_video_web);
		videoview = (FrameLayout) findViewById(R.id.video_view);
		WebSettings setting = webv.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setUseWideViewPort(false);
		setting.setLoadWithOverviewMode(true);
		webv.setWebChromeClient(mChromeClient);
		webv.setWebViewClient(mWebviewClient);
		findViewById(R.id.title_head_img_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		/** 获取屏幕尺寸 **/
		getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		/** 转为dp **/
		float scale = getResources().getDisplayMetrics().density;
		// dp width is pixel width divided by density, so 1080 px at density 3.0 gives 360 and the
		// URL ends with "&width=360".
		int width = (int) (dm.widthPixels / scale);
		int height = dm.heightPixels;
		// The parameter is joined with "&", so the extra is expected to carry a query string
		// already.
		url = getIntent().getStringExtra("url") + "&width=" + width;
		if (url != null) {
			webv.loadUrl(url);

		}
		// The loading dialog stays up until onPageFinished hides it.
		dialog.showProgressDialog(this, getString(R.string.is_loading));
	}

	/** 设置webview **/
	private WebViewClient mWebviewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (dialog != null) {
				dialog.hideProgressDialog();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			System.out.println("chc----urlerror");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	};
	PowerManager.WakeLock wakeLock;

	private WebChromeClient mChromeClient = new WebChromeClient() {

		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 下面这句话 很重要 强制让webview 横屏
			VideoWebActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// The WebView is hidden even when the new view is rejected just below.
			webv.setVisibility(View.GONE);

			// if a view already exists then immediately terminate the new one
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			videoview.addView(view);
			xCustomView = view;
			// The callback is kept so that leaving fullscreen can tell the page later.
			myCallback = callback;
			videoview.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			// 下面这句话 很重要 强制让webview 竖屏
			VideoWebActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			super.onHideCustomView();

			if (xCustomView == null)// 不是全屏播放状态
				return;
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			// The stored callback tells the page it has left fullscreen, after the view has been
			// removed here.
			myCallback.onCustomViewHidden();

			webv.setVisibility(View.VISIBLE);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// Decoded once on the first request and then reused for later poster requests.
			if (xdefaltvideo == null) {
				xdefaltvideo = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon);
			}
			return xdefaltvideo;
		}

		@Override
		public View getVideoLoadingProgressView() {

			// Inflated once on the first request and then reused.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater
						.from(VideoWebActivity.this);
				xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);

			}
			return xprogressvideo;
		}
	};
	private View xCustomView;
	private WebChromeClient.CustomViewCallback myCallback;
	private FrameLayout videoview;

	@Override
	protected void initView() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		// 释放WakeLock锁
		if (wakeLock != null)
			wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webv.onResume();
		// Acquired on every resume and released on every pause, which keeps acquire and release
		// calls paired.
		wakeLock.acquire();

	}

	@Override
	public void onBackPressed() {
		// Back first leaves fullscreen and keeps the activity open; only a back press outside
		// fullscreen finishes it.
		if (inCustomView()) {
			hideCustomView();
		} else {
			// Loading a blank page replaces the current one, stopping its media before the
			// activity finishes.
			webv.loadUrl("about:blank");
			this.finish();

		}

	}

	/**
	 * 是否处于全屏播放状态
	 * 
	 * @return
	 */
	public boolean inCustomView() {
		return (xCustomView != null);
	}

	/**
	 * 强制隐藏播放
	 */
	public void hideCustomView() {
		// Runs the same path as the page's own exit, so orientation, views and the stored callback
		// are all restored.
		mChromeClient.onHideCustomView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig);

		// Only logs the new orientation; no layout change happens here.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("webview", "   现在是横屏1");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("webview", "   现在是竖屏1");
		}
	}

}
