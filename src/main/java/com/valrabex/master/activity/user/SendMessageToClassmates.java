/*
 * Composes a message to a single receiver given by the launching Intent, which may carry a
 * classmate, a teacher or a news item as serializable extras. showData fills the header and the
 * receiver field from whichever extras are present. DoSendMessage builds title, content and mobile
 * parameters on a pool thread and sends them through UserAction. UIHandler, on the main thread,
 * shows or hides the progress dialog and reports the result. Success closes the screen; failure
 * shows the server's message and leaves the screen open.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.vo.news.NewsVo;
import com.valrabex.master.vo.user.ClasssmateVo;
import com.valrabex.master.vo.user.TeacherVo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @阐述 写给同学或老师留言
 */
public class SendMessageToClassmates extends Activity implements
		View.OnClickListener {

	private UIHandler mUiHandler;
	private UserAction mUserAction;

	private TextView mTitleTextView;
	private EditText mReceiverEditText;
	private EditText mTitleEditText;
	private EditText mConentEditText;
	private Button mSendButton;
	private Button mResetButton;

	private CustomProgressDialog mCustomProgressDialog;

	/**
	 * Any of these three may be null; which ones are set decides the header text and the mobile
	 * number that is sent.
	 */
	private ClasssmateVo mClasssmateVo;
	private TeacherVo mTeacmateVo;
	private NewsVo mNewsDetailVo;
	private MineAlert mMineAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message_to_classmates);
		mUserAction = new UserAction(this);
		mUiHandler = new UIHandler();
		mMineAlert = new MineAlert(this);

		mClasssmateVo = (ClasssmateVo) getIntent().getSerializableExtra(
				"classmate");
		mTeacmateVo = (TeacherVo) getIntent().getSerializableExtra("teacmate");
		mNewsDetailVo = (NewsVo) getIntent().getSerializableExtra("newsDetail");
		initView();
		showData();
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.send_message_to_classmate_title_textview);
		mReceiverEditText = (EditText) findViewById(R.id.send_messge_to_classmate_receiver_edittext);
		mTitleEditText = (EditText) findViewById(R.id.send_messge_to_classmate_title_edittext);
		mConentEditText = (EditText) findViewById(R.id.send_messge_to_classmate_content_edittext);
		mSendButton = (Button) findViewById(R.id.send_message_to_classmate_send_button);
		mSendButton.setOnClickListener(this);
		mResetButton = (Button) findViewById(R.id.send_message_to_classmate_reset_button);
		mResetButton.setOnClickListener(this);
	}

	private void showData() {
		// The checks are not exclusive, so when several extras are present the last non-null one
		// in the order classmate, teacher, news sets the header; for a news item the receiver
		// field shows the sender's mobile rather than a name.
		if (mClasssmateVo != null) {
			mTitleTextView.setText("给" + mClasssmateVo.getStudent_name()
					+ "留言");
			mReceiverEditText.setText(mClasssmateVo.getStudent_name());
		}
		if (mTeacmateVo != null) {
			mTitleTextView.setText("给" + mTeacmateVo.getName() + "留言");
			mReceiverEditText.setText(mTeacmateVo.getName());
		}
		if (mNewsDetailVo != null) {
			mTitleTextView.setText("给" + mNewsDetailVo.getSend_name() + "留言");
			mReceiverEditText.setText(mNewsDetailVo.getSend_mobile());

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_head_img_back:
			finish();
			break;
		case R.id.send_message_to_classmate_send_button:// 确定发送
			// Sends without checking for an empty title or content; the receiver field is never
			// read when sending, because the number comes from the extras.
			new DoSendMessage().startRun();
			break;
		case R.id.send_message_to_classmate_reset_button:// 重置
			// Reset clears only the title and content; the receiver stays, since it comes from the
			// Intent.
			mTitleEditText.setText("");
			mConentEditText.setText("");
			break;
		}
	}

	class DoSendMessage implements Runnable {

		@Override
		public void run() {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Title and content are trimmed, so whitespace-only input is sent as an empty string.
			BasicNameValuePair title = new BasicNameValuePair("title",
					mTitleEditText.getText().toString().trim());
			BasicNameValuePair content = new BasicNameValuePair("content",
					mConentEditText.getText().toString().trim());
			BasicNameValuePair mobile = null;
			// The first non-null of classmate, news item and teacher supplies the mobile; with
			// none of them, mobile is sent with a null value.
			if (mClasssmateVo != null) {
				mobile = new BasicNameValuePair("mobile",
						mClasssmateVo.getMobile());
			} else if (mNewsDetailVo != null) {
				mobile = new BasicNameValuePair("mobile",
						mNewsDetailVo.getSend_mobile());
			} else if (mTeacmateVo != null) {
				mobile = new BasicNameValuePair("mobile",
						mTeacmateVo.getMobile());
			} else {
				mobile = new BasicNameValuePair("mobile", null);
			}

			params.add(title);
			params.add(content);
			params.add(mobile);
			// Only an exact "1" counts as success; the failure path later reads the error text
			// from mUserAction.getMessage() on the main thread.
			String is_success = mUserAction.doSendMessageToClassmate(params);
			if (is_success.equals("1")) {
				Message message = Message.obtain();
				message.what = 1003;
				message.obj = is_success;
				mUiHandler.sendMessage(message);
			} else {
				mUiHandler.sendEmptyMessage(1004);

			}

		}

		public void startRun() {
			// Message 1001 is queued right after the task is posted and asks UIHandler to show the
			// dialog if none is up.
			CacheThreadPoolUtils.postAsyncTask(this);
			mUiHandler.sendEmptyMessage(1001);
		}

	}

	class UIHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {

			case 1001:
				if (mCustomProgressDialog == null) {
					mCustomProgressDialog = CustomProgressDialog
							.createDialog(SendMessageToClassmates.this);
					mCustomProgressDialog.show();
				}
				break;

			case 1003:// 成功
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.hideProgressDialog();
				}
				// The field is cleared even when no dialog existed, so the next send builds a
				// fresh dialog.
				mCustomProgressDialog = null;
				showMessage("发送成功");
				finish();
				break;
			case 1004:// 失败
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.hideProgressDialog();
				}
				mCustomProgressDialog = null;
				showMessage(mUserAction.getMessage());
				break;

			}
		}
	}

	private void showMessage(String message) {
		mMineAlert.show(message);
	}
}
