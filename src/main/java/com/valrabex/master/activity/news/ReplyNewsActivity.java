/*
 * Shows a message read from the "newVo" extra: time, title, HTML body and a sender label. The
 * reply button opens SendMessageActivity with the message and closes this screen. If the extra is
 * absent, showData does nothing and the layout keeps its defaults.
 */
package com.valrabex.master.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.utils.StringUtils;
import com.valrabex.master.vo.news.NewsVo;

public class ReplyNewsActivity extends Activity implements View.OnClickListener {

	private TextView mReceiverTextView;
	private TextView mTimeTextView;
	private TextView mTtileTextView;
	private WebView mContentView;
	private Button mReplyButton;

	private NewsVo mNewsVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_news);
		initView();
		mNewsVo = (NewsVo) getIntent().getSerializableExtra("newVo");
		showData();
	}

	private void initView() {
		mReceiverTextView = (TextView) findViewById(R.id.news_reply_receiver_textview);
		mTimeTextView = (TextView) findViewById(R.id.news_reply_time_textview);
		mTtileTextView = (TextView) findViewById(R.id.news_reply_title_textview);
		mContentView = (WebView) findViewById(R.id.news_reply_content_textview);
		mReplyButton = (Button) findViewById(R.id.news_reply_content_button);
		mReplyButton.setOnClickListener(this);
	}

	private void showData() {
		if (mNewsVo != null) {
			mTimeTextView.setText(mNewsVo.getCreate_time());
			mTtileTextView.setText(mNewsVo.getTitle());
			mContentView.loadDataWithBaseURL(null, mNewsVo.getContent(),
					"text/html", "utf-8", null);
			// Type "1" is a system notice: the reply button is hidden and disabled, and the label
			// is fixed; other types show the sender's name or mobile.
			if (mNewsVo.getTypes().equals("1")) {
				mReplyButton.setEnabled(false);
				mReplyButton.setVisibility(View.INVISIBLE);
				mReceiverTextView.setText("系统通知");
			} else {
				mReceiverTextView.setText(StringUtils.getFinalUserName(
						mNewsVo.getSend_name(), mNewsVo.getSend_mobile()));
			}

		}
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
			intent.setClass(this, SendMessageActivity.class);
			Bundle bundle = new Bundle();
			// The key is "newsVo", which SendMessageActivity reads.
			bundle.putSerializable("newsVo", mNewsVo);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing here means Back from the send screen skips this screen.
			finish();
			break;

		default:
			break;
		}

	}

}
