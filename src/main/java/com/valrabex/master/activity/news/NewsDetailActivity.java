/*
 * Shows one message passed in under the "newsVo" extra: its HTML body in a WebView, its send time,
 * and either a system-notice label or the sender's name. For messages that are not system notices,
 * the button opens SendMessageToClassmates with the same message. Links tapped in the body open in
 * WebActivity rather than inside this WebView, and the WebView is torn down in onDestroy.
 */
package com.valrabex.master.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.activity.WebActivity;
import com.valrabex.master.activity.user.SendMessageToClassmates;
import com.valrabex.master.utils.StringUtils;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.news.NewsVo;

public class NewsDetailActivity extends Activity implements View.OnClickListener {

	private RelativeLayout mContentLinearLayout;

	private TextView mReceiverTextView;

	private WebView mContentView;

	private Button mButton;

	private TextView mSendTime;

	private NewsVo mNewsDetailVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window background is cleared, since the layout draws its own.
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_news);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must put a NewsVo under "newsVo", as MessageListActivity.clickItem does; with
		// no extras the bundle is null and this line fails.
		mNewsDetailVo = (NewsVo) bundle.get("newsVo");
		initView();
		showData();
	}

	private void initView() {
		mContentLinearLayout = (RelativeLayout) findViewById(R.id.reply_news_content_linearlayout);

		mContentView = (WebView) findViewById(R.id.news_reply_content_textview);
		// Routes link clicks to WebClient so they leave this screen.
		mContentView.setWebViewClient(new WebClient());
		mButton = (Button) findViewById(R.id.news_reply_content_button);
		mButton.setOnClickListener(this);

		mReceiverTextView = (TextView) findViewById(R.id.news_reply_receiver_textview);
		mSendTime = (TextView) findViewById(R.id.news_reply_time_textview);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.destroyWebView(mContentView);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_head_img_back:
			finish();
			break;
		case R.id.news_reply_content_button:
			Intent intent = new Intent();
			intent.setClass(this, SendMessageToClassmates.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("newsDetail", mNewsDetailVo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	private void showData() {
		mContentLinearLayout.setVisibility(View.VISIBLE);
		// A null body leaves the WebView blank; the other fields are still filled.
		if (mNewsDetailVo.getContent() != null) {
			mContentView.loadDataWithBaseURL(null, mNewsDetailVo.getContent(),
					"text/html", "utf-8", null);
		}
		mSendTime.setText(mNewsDetailVo.getCreate_time());
		// Type "1" marks a system notice, which has no sender to reply to, so the button is hidden
		// and disabled; otherwise the label comes from the sender's name and mobile.
		if (mNewsDetailVo.getTypes().equals("1")) {
			mButton.setEnabled(false);
			mButton.setVisibility(View.INVISIBLE);
			mReceiverTextView.setText("系统通知");
		} else {
			mButton.setEnabled(true);
			mReceiverTextView.setText(StringUtils.getFinalUserName(
					mNewsDetailVo.getSend_name(), mNewsDetailVo.getSend_mobile()));
		}
	}

	private class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(NewsDetailActivity.this,
					WebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			return true;
		}
	}
}
