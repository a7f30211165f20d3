package com.valrabex.master.runnable;

import android.os.Handler;
import android.os.Message;

import com.valrabex.master.action.UserAction;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.vo.event.LoginEvent;
import com.valrabex.master.vo.user.UserInfoVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 异步登录
 * 
 */
public class LoginTaskRunnable implements Runnable {
	
	private String mobile;
	
	private String pwd;
	
	private Handler handler;
	
	private UserAction mUserAction;
	
	public LoginTaskRunnable (String mobile, String pwd, UserAction userAction, Handler handler) {
		this.mobile = mobile;
		this.pwd = pwd;
		this.mUserAction = userAction;
		this.handler = handler;
	}

	@Override
	public void run() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair nameValuePair1 = new BasicNameValuePair("mobile", mobile);
		NameValuePair nameValuePair2 = new BasicNameValuePair("password", pwd);
		params.add(nameValuePair1);
		params.add(nameValuePair2);
		UserInfoVo userInfoVo = mUserAction.doLogin(params);
		Constant.userInfo = userInfoVo;
		// Only a status of exactly "1" counts as a successful login; a null result is also stored
		// in Constant.userInfo.
		if (userInfoVo != null && userInfoVo.getStatus() != null && userInfoVo.getStatus().equals("1")) {
			Constant.isLogin = true;
			// The login event and user info are posted before the handler is notified.
			EventBus.getDefault().post(new LoginEvent());
			EventBus.getDefault().post(userInfoVo);
			if (handler != null) {
				Message msg = Message.obtain();
				// Handlers receive 1003 with the UserInfoVo as obj on success, and an empty 1004
				// on failure.
				msg.what = 1003;	//登录成功
				msg.obj = userInfoVo;
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(1004);	//登录失败
			}
		}
	}
}
