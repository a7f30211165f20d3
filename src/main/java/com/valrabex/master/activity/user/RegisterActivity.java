/*
 * Registers a new account from a phone number, an SMS verification code and a password. Tapping
 * the get-code text starts a 60-second countdown that disables it and runs GetCode on a background
 * pool. Tapping the register button validates the fields and runs DoRegister the same way. Both
 * workers report back to UIHandler by message code: 1000 shows the progress dialog, 1001 carries
 * the code-request reply and 1002 the registration result. On success the phone and password are
 * saved to the "user_info" preferences, RESULT_OK is set and the activity finishes.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private EditText mCodeEditText;
	private EditText mPhoneEditText;
	private EditText mPasswordEditText;
	private Button mRegisterButton;
	private TextView mRegisterTextView;
	private CustomProgressDialog mProgressDialog;
	private SharedPreferences mSharedPreferences;
	private UserAction mUserAction;
	private MyCountDownTimer mCountDownTimer;
	/**
	 * Built with the activity on the thread that creates it, so every message the workers send is
	 * handled there and can touch views.
	 */
	private UIHandler uiHandler = new UIHandler();
	private MineAlert mMineAlert;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		mUserAction = new UserAction(this);
		mMineAlert = new MineAlert(this);
		mSharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
		// 60000 ms in total with a tick every 1000 ms, so the label counts whole seconds down from
		// about 60 before onFinish restores it.
		mCountDownTimer = new MyCountDownTimer(60000, 1000);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending onTick/onFinish callbacks from writing to the label after the
		// activity is gone.
		mCountDownTimer.cancel();
		super.onDestroy();
	}

	private void initView() {
		mCodeEditText = (EditText) findViewById(R.id.register_code);
		mPhoneEditText = (EditText) findViewById(R.id.register_phone);
		mPasswordEditText = (EditText) findViewById(R.id.register_password);
		mRegisterButton = (Button) findViewById(R.id.register_button);
		mRegisterTextView = (TextView) findViewById(R.id.register_get_code_text);
		mRegisterTextView.setOnClickListener(this);
		mRegisterButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.title_head_img_back:
			finish();
			break;
		case R.id.register_get_code_text:
			String phone_number2 = mPhoneEditText.getText().toString();
			if (StringUtils.isEmpty(phone_number2)) {
				showMessage("请输入手机号");
			} else {
				// The timer starts and the text is disabled before the request is sent, so
				// repeated taps cannot queue more code requests until onFinish or an "already
				// registered" reply enables it again.
				mCountDownTimer.start();
				mRegisterTextView.setEnabled(false);
				new GetCode().startRun(phone_number2);								
			}
			break;

		case R.id.register_button:
			checkInput();
			break;

		default:
			break;
		}		
	}

	/**
	 * Checks phone, then code, then password, and reports only the first empty one. The progress
	 * dialog is created once and reused, and UIHandler case 1000 shares the same instance.
	 */
	private void checkInput() {
		String phone = mPhoneEditText.getText().toString();
		String code = mCodeEditText.getText().toString();
		String password = mPasswordEditText.getText().toString();
		
		if(StringUtils.isEmpty(phone)){
			showMessage("请输入手机号");
		}else if(StringUtils.isEmpty(code)){
			showMessage("请输入验证码");
		}else if(StringUtils.isEmpty(password)){
			showMessage("请输入密码");
		}else{
			if(null == mProgressDialog){
				mProgressDialog = CustomProgressDialog.createDialog(this);
				mProgressDialog.setCanceledOnTouchOutside(false);
			}
			mProgressDialog.show();
			new DoRegister().startRun(phone, code, password);
		}
	}

	/**
	 * startRun stores the number, posts 1000 to show the progress dialog, then queues run on the
	 * pool. run blocks on getCode and sends the reply text from the shared mUserAction with code
	 * 1001.
	 */
	class GetCode implements Runnable{

		private String phone_number;

		@Override
		public void run() {
			mUserAction.getCode(phone_number);
			Message msg = Message.obtain();
			msg.obj = mUserAction.getMessage();
			msg.what = 1001;
			uiHandler.sendMessage(msg);
		}

		public void startRun(String string) {
			this.phone_number = string;
			uiHandler.sendEmptyMessage(1000);
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}

	/**
	 * Each registration gets its own UserAction, so its status and message are kept apart from the
	 * mUserAction that GetCode uses.
	 */
	class DoRegister implements Runnable{

		private String phone;
		private String code;
		private String pwd;
		@SuppressWarnings("unused")
		private String pwd1;
		private UserAction action;
		
		@Override
		public void run() {
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair pair1 = new BasicNameValuePair("mobile", phone);
			NameValuePair pair2 = new BasicNameValuePair("smsauth", code);
			NameValuePair pair3 = new BasicNameValuePair("password", pwd);
			params.add(pair1);
			params.add(pair2);		
			params.add(pair3);		

			action.doRegister(params);
			Message msg = Message.obtain();
			msg.what = 1002;
			// A null server message becomes a timeout text. arg1 is 1 only when the status is
			// exactly "1", and any other status, including null, counts as failure.
			msg.obj = action.getMessage() == null ? "加载超时" : action.getMessage();
			msg.arg1 = "1".equals(action.getStatus()) ? 1 : 0;
			uiHandler.sendMessage(msg);
		}

		public void startRun(String phone, String code, String pwd) {
			this.code = code;
			this.phone = phone;
			this.pwd = pwd;
			this.action = new UserAction(RegisterActivity.this);
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}

	/**
	 * The switch runs after super.dispatchMessage, so any message callback runs first.
	 */
	class UIHandler extends Handler{
		

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1000:
				if (null == mProgressDialog) {
					mProgressDialog = CustomProgressDialog.createDialog(RegisterActivity.this);
					mProgressDialog.setCanceledOnTouchOutside(false);
				}
				mProgressDialog.show();
				break;
				
			case 1001:
				if (null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.hideProgressDialog();
				}
				// Only this exact reply cancels the countdown and resets the label so a new code
				// can be requested. Any other reply leaves the text disabled until the timer
				// finishes.
				if(msg.obj.toString().equals("手机号已注册")){
					mCountDownTimer.cancel();
					mRegisterTextView.setEnabled(true);
					mRegisterTextView.setText("获取验证码");
				}
				showMessage(msg.obj.toString());

				break;
			case 1002:
				if (null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.hideProgressDialog();
				}
				if (msg.arg1 == 1) {
					showMessage(msg.obj + "");
					
					//将用户名密码保存起来
					mSharedPreferences.edit().putString("userName", mPhoneEditText.getText().toString())
											.putString("password", mPasswordEditText.getText().toString())
											.apply();					
					// The empty intent carries nothing back. The caller sees only RESULT_OK.
					Intent intent = new Intent();
					setResult(RESULT_OK,intent);
					finish();
				} else {
					showMessage(msg.obj + "");
				}
				break;
			case 10011:
				if (null != mProgressDialog) {
					mProgressDialog.hideProgressDialog();
				}
				break;
			default:
				break;
			}
		}
	}




	private void showMessage(String message) {
		mMineAlert.show(message);
	}
	
	class MyCountDownTimer extends CountDownTimer {  

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  
  
        @Override  
        public void onFinish() {  
            mRegisterTextView.setText(getResources().getString(R.string.register_count_down_before));  
            mRegisterTextView.setEnabled(true);
        }  
  
        @Override  
        public void onTick(long millisUntilFinished) {  
        	// Integer division truncates the remaining time, so 42700 ms gives "42" followed by
        	// the suffix string resource.
        	mRegisterTextView.setText(millisUntilFinished / 1000 + getResources().getString(R.string.register_count_down));  
        }  
} 
}
