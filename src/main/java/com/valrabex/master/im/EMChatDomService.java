/*
 * A sticky background service whose only work is to initialise the chat SDK through
 * MsbaoHXSDKHelper when it is created; it refuses binding.
 */
package com.valrabex.master.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 消息服务：登录聊天后启动，保证进程内的聊天服务能把新消息广播给应用
 */
public class EMChatDomService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		MsbaoHXSDKHelper.getInstance().onInit(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and the SDK initialisation again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
