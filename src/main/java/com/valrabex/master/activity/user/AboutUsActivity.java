/*
 * Loads the page at Constant.about_us into a WebView and shows a loading dialog until the page
 * finishes or fails. onCreate binds the back button, builds the alert, then calls showData, which
 * configures the WebView, installs a client whose finish and error callbacks close the dialog, and
 * starts the load. On error the WebView is hidden and a message is shown, and onDestroy hands the
 * WebView to Util.destroyWebView.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.valrabex.master.R;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.Util;

public class AboutUsActivity  extends Activity implements View.OnClickListener {

	private String url = "";
	
	private WebView goods_web_detail;
	private LinearLayout mBackLinearLayout;
	
	private CustomProgressDialog mCustomProgressDialog;
	private MineAlert mMineAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		initView();
		// The alert must exist before showData runs, because an early load error calls
		// showMessage, which uses it.
		mMineAlert = new MineAlert(this);
		showData();
	}

	private void showData() {
		showProgressDialog();
		url = Constant.about_us;

		goods_web_detail = (WebView) findViewById(R.id.process_fragment_webview);

		goods_web_detail.getSettings().setUseWideViewPort(true);
		goods_web_detail.getSettings().setLoadWithOverviewMode(true);
		goods_web_detail.getSettings().setJavaScriptEnabled(true);
		goods_web_detail.getSettings().setBuiltInZoomControls(true);
		goods_web_detail.getSettings().setDisplayZoomControls(false);
		goods_web_detail.getSettings().setSupportZoom(true);

		// Opens at 50 percent scale; pinch zoom stays on while the on-screen zoom buttons stay
		// hidden.
		goods_web_detail.setInitialScale(50);
		goods_web_detail.getSettings().setDefaultTextEncodingName("utf-8");
		goods_web_detail.getSettings().setTextSize(
				WebSettings.TextSize.LARGEST);

		goods_web_detail.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// links inside the page are not followed
				return true;
			}
			
			@Override  
			public void onReceivedError(WebView view, int errorCode,  
					String description, String failingUrl) {  
				showMessage("加载失败");
				// Hiding the view keeps the failed page off screen; the dialog is closed here as
				// well as in onPageFinished, so it goes away on either path.
				view.setVisibility(WebView.GONE);  
				dismissProgressDialog();
			}
			
				@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

		});
		goods_web_detail.loadUrl(url);
	}
	private void initView() {
		mBackLinearLayout = (LinearLayout) findViewById(R.id.about_us_back_linearyout);
		mBackLinearLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.destroyWebView(goods_web_detail);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.about_us_back_linearyout:
			finish();
			break;
		default:
			break;
		}
	}
	
	/** 关闭Loading界面 */
	private void dismissProgressDialog() {
		// Clearing the field after hiding lets showProgressDialog build a fresh dialog next time;
		// a dialog that exists but is not showing is left as is.
		if (mCustomProgressDialog != null) {
			if (mCustomProgressDialog.isShowing()) {
				mCustomProgressDialog.hideProgressDialog();
				mCustomProgressDialog = null;
			}
		}

	}
	/** 启动Loading界面 */
	private void showProgressDialog() {
		// The null check stops a second dialog being stacked over one already created.
		if (mCustomProgressDialog == null) {
			mCustomProgressDialog = CustomProgressDialog
					.createDialog(AboutUsActivity.this);
			mCustomProgressDialog.show();
		}
	}
	/** 信息提示 */
	private void showMessage(String content) {
		mMineAlert.show(content);
	}
}
