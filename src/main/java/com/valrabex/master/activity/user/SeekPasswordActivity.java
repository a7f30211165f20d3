/*
 * Drives a password-reset screen: the user requests a verification code for a phone number, then
 * submits the phone, the code and a new password. Each network call runs on a pool thread inside a
 * Runnable inner class, which posts its result as a Message to UIHandler on the main thread.
 * UIHandler owns the shared progress dialog and shows the server message. After each code request,
 * a 60-second MyCountDownTimer keeps the get-code link disabled. A successful reset saves the
 * phone and password to the user_info preferences and finishes with RESULT_OK.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.CacheThreadPoolUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @阐述 找回密码
 */
public class SeekPasswordActivity extends Activity implements View.OnClickListener {

	private LinearLayout mBackLinearLayout;
	
	private EditText mPhone;
	private EditText mCode;
	private EditText mPassword;
	private TextView mGetCode;
	private Button mReset;
	
	/**
	 * Shared by checkInput and UIHandler; null means no dialog is up, so each path creates one
	 * only when null and the handler nulls the field after hiding it.
	 */
	private CustomProgressDialog mCustomProgressDialog;
	
	private UserAction mUserAction;
	/**
	 * Built during field initialisation, so the no-argument Handler binds to the main thread's
	 * looper; worker Runnables post here so that only the main thread touches views.
	 */
	private UIHandler uiHandler = new UIHandler();
	private MineAlert mMineAlert;
	private SharedPreferences sp;
	/**
	 * Counts down 60000 ms in 1000 ms ticks; it is created once in onCreate and restarted on each
	 * code request.
	 */
	private MyCountDownTimer mc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_password);
		mUserAction = new UserAction(this);
		mMineAlert = new MineAlert(this);
		sp = getSharedPreferences("user_info", MODE_PRIVATE);
		mc = new MyCountDownTimer(60000,1000);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later onTick and onFinish callbacks, which would otherwise keep writing
		// to mGetCode after the activity is destroyed.
		mc.cancel();
		super.onDestroy();
	}

	private void initView() {
		mPhone = (EditText) findViewById(R.id.seek_password_phone);
		mCode = (EditText) findViewById(R.id.seek_password_code);
		mPassword = (EditText) findViewById(R.id.seek_password_password);
		mGetCode = (TextView) findViewById(R.id.seek_password_get_code_text);
		mReset = (Button) findViewById(R.id.seek_password_button);
		mBackLinearLayout = (LinearLayout) findViewById(R.id.seek_password_back_linearyout);
		mGetCode.setOnClickListener(this);
		mReset.setOnClickListener(this);
		mBackLinearLayout.setOnClickListener(this);
	}
	
	
	// 检查输入框
	private void checkInput() {
		String phone = mPhone.getText().toString();
		String code = mCode.getText().toString();
		String password = mPassword.getText().toString();
		// Fields are checked in the order phone, code, password, and the first empty one stops the
		// method with its prompt, so nothing is sent; whitespace-only input counts as non-empty
		// and passes.
		if ("".equals(phone)) {
			showMessage("请输入手机号");
			return;
		}
		if ("".equals(code)) {
			showMessage("请输入验证码");
			return;
		}
		if ("".equals(password)) {
			showMessage("请输入密码");
			return;
		}
		// 进入重置方法
		if (mCustomProgressDialog == null) {
			mCustomProgressDialog = CustomProgressDialog.createDialog(this);
			mCustomProgressDialog.setCanceledOnTouchOutside(false);
			mCustomProgressDialog.show();
		}
		new DoReset().startRun(phone,code,password);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击获取验证码
		case R.id.seek_password_get_code_text:
			String phone_number = mPhone.getText().toString();
			if ("".equals(phone_number)) {
				showMessage("请输入手机号");
				return;
			}
			// The timer starts and the link is disabled before the request goes out, so the link
			// stays disabled for the full 60 s whatever the reply; onFinish re-enables it.
			mc.start();
			mGetCode.setEnabled(false);
			new GetCode().startRun(phone_number);
			break;
		// 确认
		case R.id.seek_password_button:
			checkInput();
			break;
		case R.id.seek_password_back_linearyout:
			finish();
			break;
		}
	}

	// 去获得网络数据获取验证码
	class GetCode implements Runnable {
		private String phone_number;
		@Override
		public void run() {
			// Runs on a pool thread; the shared mUserAction holds the server's message after this
			// call, and that message is read straight away.
			mUserAction.resetGetCode(phone_number);
			Message msg = Message.obtain();
			msg.obj = mUserAction.getMessage();
			// UIHandler treats 1001 the same whatever the outcome: it drops the dialog and shows
			// msg.obj.
			msg.what = 1001;
			uiHandler.sendMessage(msg);
		}

		public void startRun(String phone_number) {
			this.phone_number = phone_number;
			// Message 1000 is queued to show the dialog before the task is handed to the pool.
			uiHandler.sendEmptyMessage(1000);
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}
	
	// 重置
	class DoReset implements Runnable {
		private String phone;
		private String code;
		private String pwd;
		private String pwd1;
		/**
		 * Each DoReset creates its own UserAction in startRun, so its message and status are kept
		 * apart from mUserAction.
		 */
		private UserAction action;

		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			BasicNameValuePair mobile = new BasicNameValuePair("mobile", phone);
			BasicNameValuePair smsauth = new BasicNameValuePair("smsauth", code);
			BasicNameValuePair password = new BasicNameValuePair("password",pwd);
			params.add(mobile);
			params.add(smsauth);
			params.add(password);
			action.doResetPassword(params);
			Message msg = Message.obtain();
			msg.what = 1002;
			// A null server message is replaced with the timeout text; arg1 is 1 only when the
			// status is exactly the string "1", and any other status, null included, gives 0.
			msg.obj = action.getMessage() == null ? "加载超时" : action.getMessage();
			msg.arg1 = "1".equals(action.getStatus()) ? 1 : 0;
			uiHandler.sendMessage(msg);
		}

		public void startRun(String phone,String code,String pwd) {
			this.code = code;
			this.phone = phone;
			this.pwd = pwd;
			this.action = new UserAction(SeekPasswordActivity.this);
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}

	private void showMessage(String message) {
		mMineAlert.show(message);
	}

	class UIHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1000:

				if (mCustomProgressDialog == null) {
					mCustomProgressDialog = CustomProgressDialog.createDialog(SeekPasswordActivity.this);
					mCustomProgressDialog.setCanceledOnTouchOutside(false);
					mCustomProgressDialog.show();
				}

				break;

			case 1001:

				if (mCustomProgressDialog != null
						&& mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.hideProgressDialog();
					mCustomProgressDialog = null;
				}
				showMessage(msg.obj + "");
				break;
			case 1002:
				if (mCustomProgressDialog != null
						&& mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.hideProgressDialog();
					mCustomProgressDialog = null;
				}
				if(msg.arg1 == 1){
					showMessage(msg.obj + "");
					// On success, the phone and the new password are stored in user_info as
					// userName and password, and RESULT_OK is set for the caller before the
					// activity finishes.
					sp.edit().putString("userName", mPhone.getText().toString()).commit();
					sp.edit().putString("password", mPassword.getText().toString()).commit();
					Intent intent = new Intent();
					SeekPasswordActivity.this.setResult(RESULT_OK, intent);
					finish();
				}else{
					showMessage(msg.obj + "");
				}
				break;
			case 10011:
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.hideProgressDialog();
				}
				break;
			}	
		}
	}
	
	class MyCountDownTimer extends CountDownTimer{   
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {   
            super(millisInFuture, countDownInterval);   
        }   
  
        @Override  
        public void onFinish() {   
            // Restores the original link text and re-enables the link once the 60 s have run out.
            mGetCode.setText(getResources().getString(R.string.register_count_down_before));   
            mGetCode.setEnabled(true); 
        }   
        @Override  
        public void onTick(long millisUntilFinished) {   
            // Shows whole seconds left followed by the countdown suffix; for example, 42999 ms
            // left gives 42 before the suffix.
            mGetCode.setText(millisUntilFinished / 1000+getResources().getString(R.string.register_count_down));   
        }
    }  
}
