/*
 * Hosts the four bottom tabs as fragments tagged "tab0" to "tab3" and switches between them by
 * showing one and hiding the rest. While logged out, the last tab sends the user to the login
 * screen instead. onCreate opens a shared disk cache, selects the first tab and starts an image
 * task on that cache. If credentials are saved and no session is active, it also posts an
 * auto-login runnable. Replies reach mHandler: a login result triggers an unread-count request,
 * and the count feeds the badge together with the chat unread count. notifyNewMessage resolves the
 * sender's display name on a pool thread, then posts a notification from the UI thread.
 */
package com.valrabex.master;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.activity.user.LoginActivity;
import com.valrabex.master.fragment.HomeFragment;
import com.valrabex.master.fragment.MeFragment;
import com.valrabex.master.fragment.NewsFragment;
import com.valrabex.master.fragment.ProcessFragment;
import com.valrabex.master.im.domain.User;
import com.valrabex.master.runnable.EventImageTask;
import com.valrabex.master.runnable.LoginTaskRunnable;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.HttpClientTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import libcore.io.DiskLruCache;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 主界面:底部菜单的四个标签(首页、流程、消息、我)
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Index i of this array matches the fragment tag "tab" + i and the fragment type picked in
	 * setSelectedFragment, so reordering entries changes which fragment each tab opens.
	 */
	private static final int[] TAB_IDS = { R.id.activity_main_home_relativeLayout,
			R.id.activity_main_process_relativeLayout, R.id.activity_main_news_relativeLayout,
			R.id.activity_main_me_relativeLayout };

	/**
	 * Parallel to TAB_IDS by index: entry i is the label recoloured when tab i is selected.
	 */
	private static final int[] TEXT_IDS = { R.id.activity_main_home_textview, R.id.activity_main_process_textview,
			R.id.activity_main_news_textview, R.id.activity_main_me_textview };

	/**
	 * Index into TAB_IDS of the tab that needs a login before it can be shown.
	 */
	private static final int TAB_ME = 3;

	/** 首页数据与活动广告的磁盘缓存,每个条目两个值:[0]写入时间,[1]数据 */
	private static DiskLruCache sDiskLruCache;

	/**
	 * Directory the static cache was opened on; getDiskLruCache reopens the cache when the
	 * directory it computes differs from this one.
	 */
	private static File sCacheDir;

	private ControlAction mControlAction;

	/**
	 * System unread count from the last successful reply; onResume zeroes it while logged out so
	 * the badge counts only chat messages.
	 */
	private int mSysUnread;

	/**
	 * Created as a field initializer on the main thread, so it binds to the main looper and
	 * handleMessage can touch views directly.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ControlAction.STATE_GET_UNREAD_SUCCESS) {
				// arg1 carries the count, and the badge is redrawn with it at once.
				mSysUnread = msg.arg1;
				updateUnreadLabel();
			} else if (msg.what == 1003) { // 自动登录成功
				mControlAction.getUnreadNum();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 首页片段创建视图(HomeAction)之前打开缓存
		getDiskLruCache();
		setContentView(R.layout.activity_main);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		// Passing mHandler routes ControlAction replies back here; this must be set before
		// onResume, which calls getUnreadNum when logged in.
		mControlAction = ControlAction.getInstance(this, mHandler);
		setSelectedFragment(R.id.activity_main_home_relativeLayout);
		// The task receives the same static cache instance that getDiskLruCache hands to every
		// caller.
		CacheThreadPoolUtils.postAsyncTask(new EventImageTask(new HttpClientTool(this), getDiskLruCache()));
		// 用保存的账号自动登录(在首页片段注册登录事件之后)
		SharedPreferences sp = getSharedPreferences("user_info", 0);
		String userName = sp.getString("userName", "");
		String password = sp.getString("password", "");
		// Both stored strings must be non-empty, since the empty default means the key is missing;
		// an active session skips the login entirely.
		if (!Constant.isLogin && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			// post queues the runnable on the main looper, so it runs after onCreate has returned
			// rather than inside it.
			mHandler.post(new LoginTaskRunnable(userName, password, new UserAction(this), mHandler));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constant.isLogin) {
			// The count arrives later through mHandler, so the updateUnreadLabel call below first
			// draws the previous mSysUnread value.
			mControlAction.getUnreadNum();
		} else {
			mSysUnread = 0;
		}
		updateUnreadLabel();
	}

	@Override
	public void onClick(View v) {
		// Only the four tab layouts carry this listener, so v.getId() is one of TAB_IDS.
		setSelectedFragment(v.getId());
	}

	/**
	 * Returns one process-wide cache under getCacheDir()/data, opened lazily with app version 1
	 * and two values per entry. If open throws, the error is printed and the previous instance is
	 * returned, which is null when no open has succeeded yet; sCacheDir then stays unchanged, so
	 * the next call tries again.
	 */
	public DiskLruCache getDiskLruCache() {
		File dir = new File(getCacheDir(), "data");
		if (sDiskLruCache == null || !dir.equals(sCacheDir)) {
			try {
				// Size limit is 10 * 1024 * 1024 = 10,485,760 bytes.
				sDiskLruCache = DiskLruCache.open(dir, 1, 2, 10 * 1024 * 1024);
				sCacheDir = dir;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sDiskLruCache;
	}

	/**
	 * 切换到底部菜单中id为viewId的标签;未登录时"我"转到登录界面
	 */
	public void setSelectedFragment(int viewId) {
		// The redirect returns before any transaction, so the current tab and its highlight stay
		// as they were.
		if (viewId == TAB_IDS[TAB_ME] && !Constant.isLogin) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment selected = null;
		boolean existed = false;
		// One pass selects tab viewId and hides every other existing fragment; tabs never opened
		// get no fragment.
		for (int i = 0; i < TAB_IDS.length; i++) {
			boolean isSelected = TAB_IDS[i] == viewId;
			Fragment fragment = fm.findFragmentByTag("tab" + i);
			if (isSelected) {
				// Records whether the fragment was reused; only a reused home fragment gets
				// refreshData below.
				existed = fragment != null;
				if (fragment == null) {
					// Index 0 gives HomeFragment, 1 ProcessFragment, 2 NewsFragment and any other
					// index MeFragment.
					fragment = i == 0 ? new HomeFragment() : i == 1 ? new ProcessFragment()
							: i == 2 ? new NewsFragment() : new MeFragment();
					ft.add(R.id.realtabcontent, fragment, "tab" + i);
				} else {
					ft.show(fragment);
				}
				selected = fragment;
			} else if (fragment != null) {
				ft.hide(fragment);
			}
			// Selected state and label colour are set on all four tabs, so only the chosen one
			// stays highlighted.
			findViewById(TAB_IDS[i]).setSelected(isSelected);
			((TextView) findViewById(TEXT_IDS[i])).setTextColor(getResources().getColor(
					isSelected ? R.color.main_activity_color_selected : R.color.main_activity_color_normal));
		}
		ft.commit();
		// Runs the commit at once, so a newly added fragment is attached before refreshData or
		// onRefresh is called on it.
		fm.executePendingTransactions();
		// A home fragment added just now is not refreshed here, while the me fragment is refreshed
		// every time it is selected, the first time included.
		if (selected instanceof HomeFragment && existed) {
			((HomeFragment) selected).refreshData();
		} else if (selected instanceof MeFragment) {
			((MeFragment) selected).onRefresh();
		}
	}

	/**
	 * 收到新的聊天消息时发通知:"发信人: 内容",发信人的名字来自 /api/member/info(联系人缓存中没有时先查)
	 */
	public void notifyNewMessage(final EMMessage message) {
		// The sender is both the key into the contact map and the mobile parameter of the lookup.
		final String from = message.getFrom();
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			@Override
			public void run() {
				// The contact map is read and written here on a pool thread.
				Map<String, User> contacts = MasterApplication.getInstance().getContactList();
				// The network lookup runs only for senders missing from the map; known senders use
				// their stored entry.
				if (!contacts.containsKey(from)) {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("mobile", from));
					try {
						JSONObject job = new JSONObject(new HttpClientTool(MainActivity.this).doGet(params,
								Constant.requestUrl + "/api/member/info"));
						// Any status other than 0 stores a User, including a missing status, which
						// optInt reads as -1; on status 0 or an exception nothing is stored and
						// the sender ID is shown.
						if (job.optInt("status", -1) != 0) {
							User user = new User();
							user.setUsername(from);
							// nickname is used when non-empty, otherwise name.
							user.setNick(TextUtils.isEmpty(job.optString("nickname")) ? job.optString("name") : job.optString("nickname"));
							user.setAvatar(job.optString("avatar_url"));
							contacts.put(from, user);
						}
					} catch (Exception e) {
						// 查不到时显示账号
					}
				}
				User user = contacts.get(from);
				// Falls back to the raw sender ID when there is no entry or its nick is empty.
				final String name = user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : from;
				// Only text bodies show their content; any other body type shows a fixed prompt.
				final String text = message.getBody() instanceof TextMessageBody
						? ((TextMessageBody) message.getBody()).getMessage() : "你有一条新消息";
				// The notification is built and posted from the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showNotification(name + ": " + text);
					}
				});
			}
		});
	}

	/**
	 * On API 26 and above the "im" channel is created before building, since builders there take a
	 * channel ID; older versions set the default sound instead. Tapping opens MainActivity with
	 * FLAG_ACTIVITY_SINGLE_TOP through an immutable pending intent.
	 */
	private void showNotification(String text) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("im", getString(R.string.main_activity_news),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "im");
		} else {
			builder = new Notification.Builder(this).setDefaults(Notification.DEFAULT_SOUND);
		}
		Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name))
				.setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		// The fixed ID 1 makes each new message replace the previous notification instead of
		// stacking.
		manager.notify(1, builder.build());
	}

	/**
	 * 消息标签上的未读标记:未读聊天消息与未读系统消息
	 */
	public void updateUnreadLabel() {
		// Example: 95 system plus 7 chat messages gives 102 and the badge reads "99+"; a total of
		// 0 hides the badge with INVISIBLE, which keeps its space in the layout.
		int count = mSysUnread + EMChatManager.getInstance().getUnreadMsgsCount();
		TextView badge = (TextView) findViewById(R.id.iv_unread);
		badge.setText(count > 99 ? "99+" : String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
