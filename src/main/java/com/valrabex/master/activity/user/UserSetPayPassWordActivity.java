/*
 * Runs the screen where a user sets a payment password. A worker task loads user info to show the
 * phone number, another requests a verification code, and a third submits the code and password.
 * Each task runs on the CacheThreadPoolUtils pool and posts a message code to UIHandler, so every
 * view change happens on the main thread. The code button is locked by a Timer countdown whose
 * value num is shared between the Timer thread and the handler. Results of UserAction calls are
 * read from mUserAction (getMessage, getStatus) right after each call on the same worker thread.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.vo.user.UserInfoVo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//设置支付密码
public class UserSetPayPassWordActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Created in onCreate on the main thread, so its messages are handled there; worker and Timer
	 * threads post to it instead of touching views.
	 */
	private UIHandler uiHandler;
	private TextView mUserPhone;
	// 验证码
	private EditText mCode;
	// 支付密码
	private EditText mPayPwd;
	/**
	 * Written by GetUserInfo on a worker thread and read by the handler only after message 1003
	 * arrives.
	 */
	private UserInfoVo mUserInfo;
	private Button mGetCode;
	private Button mShowPwd;
	private Button mSubmit;

	/**
	 * Password captured on the main thread at submit time; SetPayPwd sends it as both password and
	 * repassword.
	 */
	private String mPwd2;
	/**
	 * Countdown timer, replaced on each code request and cancelled when the count hits zero or the
	 * activity is destroyed.
	 */
	private Timer time;
	private UserAction mUserAction;
	/**
	 * Seconds left before another code can be requested; decremented on the Timer thread, shown
	 * and reset to 60 by the handler.
	 */
	private int num = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pay_password);
		mUserAction = new UserAction(this);
		uiHandler = new UIHandler();
		initView();
		// Started after initView because message 1003 writes into mUserPhone.
		new GetUserInfo().startRun();
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks and drops queued messages so nothing updates views of a destroyed
		// activity.
		if (time != null) {
			time.cancel();
		}
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		mUserPhone = (TextView) findViewById(R.id.txt_phone);
		mCode = (EditText) findViewById(R.id.user_code_txt);
		mPayPwd = (EditText) findViewById(R.id.user_pwd_txt);
		mGetCode = (Button) findViewById(R.id.get_code);
		mShowPwd = (Button) findViewById(R.id.show_pwd);
		mSubmit = (Button) findViewById(R.id.user_pwd_submit);
		mSubmit.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		mShowPwd.setOnClickListener(this);
	}

	// 验证输入
	private void checkInput() {
		String code = mCode.getText().toString();
		String pwd = mPayPwd.getText().toString();
		// Submission starts only when both fields are non-empty; otherwise a toast names the first
		// missing field.
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(this, "请输入验证码");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(this, "请输入密码");
		} else {
			mPwd2 = pwd;
			new SetPayPwd().startRun();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.get_code:// 获取验证码
			// The default label acts as the gate: during a countdown the label shows seconds and
			// the button is disabled, so no second timer starts.
			if (mGetCode.getText().equals("获取验证码")) {
				new GetPayCode().startRun();
				Log.e("获取验证码", "执行线程！");
				// 每秒倒计时一次，归零后恢复按钮
				if (time != null) {
					time.cancel();
				}
				time = new Timer();
				// First tick runs at once, then every 1000 ms: num goes 60→59 and shows
				// "59s后重新获取"; after 60 ticks num is 0, and the next tick sends 1101, which
				// restores the button and cancels the timer.
				time.schedule(new TimerTask() {

					@Override
					public void run() {
						if (num == 0) {
							uiHandler.sendEmptyMessage(1101);
						} else {
							num--;
							uiHandler.sendEmptyMessage(1100);
						}
					}
				}, 0, 1000);
			}
			break;
		case R.id.show_pwd:// 显示或隐藏密码
			// HideReturnsTransformationMethod shows the password as plain text;
			// PasswordTransformationMethod masks it again.
			if (mShowPwd.getText().toString().equals("显示密码")) {
				mShowPwd.setText("隐藏密码");
				mPayPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				mShowPwd.setText("显示密码");
				mPayPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			break;
		case R.id.user_pwd_submit:
			checkInput();
			break;
		default:
			break;
		}
	}

	class UIHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(UserSetPayPassWordActivity.this, msg.obj
						.toString());
				break;
			case 1002:
				// Status "1" closes the screen after the toast; any other status shows the message
				// and stays open.
				if (msg.obj.toString().equals("1")) {
					ToastUtil.showToast(UserSetPayPassWordActivity.this,
							mUserAction.getMessage());
					finish();
				} else {
					ToastUtil.showToast(UserSetPayPassWordActivity.this,
							mUserAction.getMessage());
				}
				break;
			case 1003:
				mUserPhone.setText(mUserInfo.getMobile());
				break;
			case 1100:
				mGetCode.setText(num + "s后重新获取");
				mGetCode.setEnabled(false);
				break;
			case 1101:
				num = 60;
				mGetCode.setText("获取验证码");
				mGetCode.setEnabled(true);
				time.cancel();
				break;
			default:
				break;
			}
		}
	}

	class GetUserInfo implements Runnable {

		@Override
		public void run() {
			mUserInfo = mUserAction.getUserInfo();
			// On a null result no message is sent and the phone field stays as laid out.
			if (mUserInfo != null) {
				uiHandler.sendEmptyMessage(1003);
			}
		}

		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}

	// 获取验证码
	class GetPayCode implements Runnable {

		@Override
		public void run() {
			mUserAction.getPayCode();
			Message msg = Message.obtain();
			// The message is sent for a toast whatever the outcome of getPayCode.
			msg.obj = mUserAction.getMessage();
			msg.what = 1001;
			uiHandler.sendMessage(msg);
		}

		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}

	// 设置支付密码
	class SetPayPwd implements Runnable {

		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			BasicNameValuePair pwdParam = new BasicNameValuePair("password",
					mPwd2);
			BasicNameValuePair pwd2Param = new BasicNameValuePair("repassword",
					mPwd2);
			// The code is read from the EditText on the worker thread at run time, not stored
			// beforehand like the password.
			BasicNameValuePair codeParam = new BasicNameValuePair("auth", mCode
					.getText().toString());
			params.add(pwdParam);
			params.add(pwd2Param);
			params.add(codeParam);
			mUserAction.setPayPwd(params);
			Message msg = Message.obtain();
			// The handler compares this object's toString() with "1".
			msg.obj = mUserAction.getStatus();
			msg.what = 1002;
			uiHandler.sendMessage(msg);
		}

		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}
}
