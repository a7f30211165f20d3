/*
 * Lets the user reply to a message. It fills the receiver field with the sender's name from the
 * "newsVo" extra, and on send posts the title, the content and the sender's mobile from a pool
 * thread. The worker reports to UIHandler with 1003 when the reply is "1", which closes the
 * dialog, shows success and finishes. Any other reply sends 1004, which closes the dialog and
 * shows UserAction's message. Reset clears the title and content but keeps the receiver.
 */
package com.valrabex.master.activity.news;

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

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendMessageActivity extends Activity implements View.OnClickListener {

	private TextView mTitleTopTextView;
	private EditText mTitleEditText;
	private EditText mReceiverEditText;
	private EditText mContentEditText;
	
	private Button mRestButton;
	private Button mSendButton;
	
	private UserAction mUserAction;
	
	private MineAlert mMineAlert;
	private UIHandler mUiHandler;
	private NewsVo mNewsVo;
	
	private CustomProgressDialog mCustomProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message_to_classmates);
		initView();
		mUserAction=new UserAction(this);
		mUiHandler=new UIHandler();
		mMineAlert=new MineAlert(this);
		// Required: showData and the send task both dereference this message.
		mNewsVo=(NewsVo) getIntent().getSerializableExtra("newsVo");
		showData();
	}

	private void initView() {
		mTitleTopTextView = (TextView) findViewById(R.id.send_message_to_classmate_title_textview);
		mTitleEditText =(EditText) findViewById(R.id.send_messge_to_classmate_title_edittext);
		mReceiverEditText =(EditText) findViewById(R.id.send_messge_to_classmate_receiver_edittext);
		mContentEditText =(EditText) findViewById(R.id.send_messge_to_classmate_content_edittext);
		mRestButton = (Button) findViewById(R.id.send_message_to_classmate_reset_button);
		mSendButton = (Button) findViewById(R.id.send_message_to_classmate_send_button);
		mRestButton.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
	}

	private void showData(){
		// The receiver field is only shown to the user; the send uses the original sender's
		// mobile, not this text.
		mReceiverEditText.setText(mNewsVo.getSend_name());
		mTitleTopTextView.setText("回复消息");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_head_img_back:
			finish();
			break;
		case R.id.send_message_to_classmate_send_button:
			new DoSendMessage().startRun();
			break;
		case R.id.send_message_to_classmate_reset_button:
			mTitleEditText.setText("");
			mContentEditText.setText("");
			break;

		default:
			break;
		}
	}
	
	
	private void showMessage(String msg) {
		mMineAlert.show(msg);
	}

	//提交数据
	class DoSendMessage implements Runnable{

		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Title and content are trimmed before sending, so a field holding only spaces is sent
			// as empty.
			NameValuePair titleNameValuePair=new BasicNameValuePair("title", mTitleEditText.getText().toString().trim());
			NameValuePair contentNameValuePair=new BasicNameValuePair("content", mContentEditText.getText().toString().trim());
			NameValuePair mobileNameValuePair=new BasicNameValuePair("mobile", mNewsVo.getSend_mobile());
			params.add(titleNameValuePair);
			params.add(contentNameValuePair);
			params.add(mobileNameValuePair);
			String doSucceed = mUserAction.doSendMessageToClassmate(params);
			// Only "1" means success; any other reply goes to 1004.
			if (doSucceed.equals("1")) {
				//提交成功
				Message message=Message.obtain();
				message.what=1003;
				message.obj=doSucceed;
				mUiHandler.sendMessage(message);
			}else{
				mUiHandler.sendEmptyMessage(1004);
			}
		}

		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
			// 显示进度条
			mUiHandler.sendEmptyMessage(1001);
		}
	}

	class UIHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1001:
				// 显示进度条
				if (mCustomProgressDialog == null) {
					mCustomProgressDialog = CustomProgressDialog
							.createDialog(SendMessageActivity.this);
					mCustomProgressDialog.show();
				}
				break;

			case 1003:
				// 关闭进度条
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.hideProgressDialog();
				}
				mCustomProgressDialog = null;

				// 发送成功
				showMessage("发送成功");
				// Finishing after success returns the user to the screen they came from.
				finish();
				break;

			case 1004:
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.hideProgressDialog();
				}
				mCustomProgressDialog = null;
				// The error text is whatever UserAction recorded during the failed send call.
				showMessage(mUserAction.getMessage());
				break;

			}

		}

	}
}
