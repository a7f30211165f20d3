/*
 * Implements one chat screen on top of the chat SDK. onCreate reads the peer from the Intent,
 * opens that conversation and registers a priority-2 receiver for new-message broadcasts. refresh
 * is the single path that reloads every message of the conversation into MessageAdapter and
 * scrolls to the end; sending, send callbacks, resuming and matching incoming messages all go
 * through it. The static activityInstance and getToChatUsername let other code see which peer is
 * open.
 */
package com.valrabex.master.im.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.im.MsbaoHXSDKHelper;
import com.valrabex.master.im.domain.User;
import com.valrabex.master.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天页面：显示与对方的消息，输入文字发送；打开期间收到的对方消息直接显示。
 * Intent 参数：userId 对方环信用户名（手机号），userName 显示名称，chatType 1 单聊（默认）/ 2 群聊
 */
public class ChatActivity extends Activity implements View.OnClickListener {
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/**
	 * Points at the live chat screen while it exists; onDestroy clears it only when it still
	 * refers to that same instance.
	 */
	public static ChatActivity activityInstance = null;

	private String toChatUsername;
	private String userName;
	private int chatType;
	private EMConversation conversation;
	private ListView listView;
	private EditText mEditTextContent;
	private MessageAdapter adapter;
	private NewMessageBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		// The SDK is initialised here as well, so the conversation calls below work even when this
		// screen is the first to touch the SDK.
		MsbaoHXSDKHelper.getInstance().onInit(getApplicationContext());

		toChatUsername = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		// A missing peer ends the screen before any view or receiver is set up; the return stops
		// onCreate from going on with a null username.
		if (TextUtils.isEmpty(toChatUsername)) {
			ToastUtil.showToast(this, "暂无法咨询");
			finish();
			return;
		}

		TextView name = (TextView) findViewById(R.id.name);
		// The title falls back to the raw username when no display name was passed.
		name.setText(TextUtils.isEmpty(userName) ? toChatUsername : userName);
		listView = (ListView) findViewById(R.id.list);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening the chat marks all of its messages as read.
		conversation.resetUnreadMsgCount();
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		refresh();

		// 比首页的接收者（优先级 3）低：首页只把发给当前聊天对象的消息放行到这里
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		filter.setPriority(2);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录/退出后会话可能换了主人
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.resetUnreadMsgCount();
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
		// receiver stays null when onCreate finished early for a missing peer, so the check avoids
		// unregistering a receiver that was never registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/**
	 * 标题栏返回按钮（布局中 android:onClick="back"）
	 */
	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			String content = mEditTextContent.getText().toString();
			// Input that is only whitespace is ignored. Otherwise the text is sent exactly as
			// typed, including leading and trailing spaces.
			if (content.trim().length() > 0) {
				sendText(content);
			}
		}
	}

	private void sendText(String content) {
		// When not logged in, nothing is sent and the typed text stays in the box.
		if (!MsbaoHXSDKHelper.getInstance().isLogined()) {
			ToastUtil.showToast(this, "请先登录");
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// A single chat keeps the message's default chat type; only group mode sets GroupChat.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		// The SDK calls these callbacks off the UI thread, so each one posts back with
		// runOnUiThread before touching views.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast(ChatActivity.this, "发送失败");
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Clearing the box and refreshing right away shows the new message at once in its
		// in-progress state; the callbacks refresh again once its status changes.
		mEditTextContent.setText("");
		refresh();
	}

	private void refresh() {
		// The conversation is fetched again on every refresh instead of trusting the cached field.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter.setList(conversation.getAllMessages());
		if (adapter.getCount() > 0) {
			// Selecting the last row keeps the newest message in view.
			listView.setSelection(adapter.getCount() - 1);
		}
	}

	/**
	 * 收到新消息：是当前聊天对象的就显示出来
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A group message is matched by its recipient (the group), a single-chat message by
			// its sender. A message id the SDK cannot find falls back to the "from" extra.
			String from = intent.getStringExtra("from");
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			String peer = message != null && message.getChatType() != EMMessage.ChatType.Chat ? message.getTo() : from;
			// A broadcast for another peer returns without aborting, so later receivers still get
			// it.
			if (toChatUsername == null || !toChatUsername.equals(peer)) {
				return;
			}
			// abortBroadcast is only valid for ordered broadcasts; aborting keeps lower-priority
			// receivers from handling a message this screen already shows.
			if (isOrderedBroadcast()) {
				abortBroadcast();
			}
			conversation = EMChatManager.getInstance().getConversation(toChatUsername);
			conversation.resetUnreadMsgCount();
			refresh();
		}
	}

	/**
	 * Holds its own copy of the conversation's message list, replaced on each setList, with one
	 * row type for sent messages and one for received.
	 */
	private class MessageAdapter extends BaseAdapter {
		private static final int TYPE_SENT = 0;
		private static final int TYPE_RECEIVED = 1;
		private final List<EMMessage> messages = new ArrayList<EMMessage>();
		private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		void setList(List<EMMessage> list) {
			messages.clear();
			// Copying instead of keeping the SDK's list means the rows change only when refresh
			// calls setList.
			messages.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make ListView recycle each row only into a row of the same direction,
			// so a sent layout is never reused for a received message.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.RECEIVE ? TYPE_RECEIVED : TYPE_SENT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			boolean received = getItemViewType(position) == TYPE_RECEIVED;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						received ? R.layout.row_received_message : R.layout.row_sent_message, parent, false);
			}
			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			if (timestamp != null) {
				// 与上一条相隔超过一分钟才显示时间
				if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > 60 * 1000) {
					timestamp.setText(timeFormat.format(new Date(message.getMsgTime())));
					timestamp.setVisibility(View.VISIBLE);
				} else {
					timestamp.setVisibility(View.GONE);
				}
			}
			TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			// Text bodies show their text and command bodies their action; any other body type
			// shows an empty row.
			if (message.getBody() instanceof TextMessageBody) {
				content.setText(((TextMessageBody) message.getBody()).getMessage());
			} else if (message.getBody() instanceof CmdMessageBody) {
				content.setText(((CmdMessageBody) message.getBody()).action);
			} else {
				content.setText("");
			}
			if (received) {
				TextView nick = (TextView) convertView.findViewById(R.id.tv_userid);
				if (nick != null) {
					nick.setText(nickOf(message.getFrom()));
				}
			} else {
				View sending = convertView.findViewById(R.id.pb_sending);
				if (sending != null) {
					// The spinner shows only while sending and the failure mark only after a
					// failed send; both are reset on every bind because rows are recycled.
					sending.setVisibility(message.status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
				}
				View failed = convertView.findViewById(R.id.msg_status);
				if (failed != null) {
					failed.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Picks a name in this order: the contact's nickname from the application's contact list,
		 * then the Intent's display name (single chat only, where the sender must be the peer),
		 * then the raw username.
		 */
		private String nickOf(String username) {
			User user = MasterApplication.getInstance().getContactList().get(username);
			if (user != null && !TextUtils.isEmpty(user.getNick())) {
				return user.getNick();
			}
			if (chatType == CHATTYPE_SINGLE && !TextUtils.isEmpty(userName)) {
				return userName;
			}
			return username;
		}
	}
}
