// Stand-in for the Easemob chat SDK's EMChat (the SDK is not served): set-up of the in-process chat service.
// Broadcasts go through the running application (init(Context) names it where it can't be found). A login belongs
// to the application it was made in: a new application (a new process) starts logged out, while accounts and
// messages stay, as they would on a server.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();
	private volatile Context appContext;
	private volatile boolean appInited;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	/** The running application, else the context given to init. */
	Context getAppContext() {
		try {
			Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			if (app instanceof Context) {
				return (Context) app;
			}
		} catch (Exception e) {
			// not on a device: use the context given to init
		}
		return appContext;
	}

	/** The app is ready to receive message broadcasts. */
	public void setAppInited() {
		appInited = true;
	}

	public boolean isAppInited() {
		return appInited;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
