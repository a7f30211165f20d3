/*
 * Runs a login on whichever thread executes it by handing the stored mobile number, password and
 * Handler to UserAction.doLogin.
 */
package com.valrabex.master.runnable;

import android.os.Handler;

import com.valrabex.master.action.UserAction;

/**
 * 异步登录
 * 
 */
public class LoginTaskRunnable implements Runnable {
	
	private String mobile;
	
	private String pwd;
	
	private Handler handler;
	
	private UserAction mUserAction;
	
	/**
	 * Nothing is checked here; empty or null credentials reach doLogin unchanged.
	 */
	public LoginTaskRunnable (String mobile, String pwd, UserAction userAction, Handler handler) {
		this.mobile = mobile;
		this.pwd = pwd;
		this.mUserAction = userAction;
		this.handler = handler;
	}

	@Override
	public void run() {
		// 登录结果(1003成功/1004失败、LoginEvent)由UserAction.doLogin发出
		mUserAction.doLogin(mobile, pwd, handler);
	}
}
