// Stand-in for the Easemob chat SDK's EMChatManager (the SDK is not served): a plain in-process chat service.
// Accounts, the login and every user's conversations live in memory (static, one process). A message sent to a
// user lands in that user's conversation with the sender; when that user is the logged-in one, an ordered broadcast
// tells the app (new message: extras "msgid", "from", "type"; command: "msgid", "from", "message"), as real pushes
// would. Another party (or a test) delivers a message by sending one whose setFrom names it.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
	/** Codes of EaseMobException / EMCallBack.onError. */
	public static final int ERROR_GENERAL = -1;
	public static final int ERROR_NETWORK = -1001;
	public static final int ERROR_NOT_LOGGED_IN = -1003;
	public static final int ERROR_INVALID_USERNAME_OR_PASSWORD = -1005;
	public static final int ERROR_USER_ALREADY_EXISTS = -1015;

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, String> accounts = new HashMap<String, String>();
	/** owner user name -> (peer -> conversation) */
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private String currentUser;
	/** The application the login was made in. */
	private Context loginApp;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg.chat";
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg.chat";
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg.chat";
	}

	/** Registers a chat account; -1015 when the name is taken. */
	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			throw new EaseMobException(ERROR_INVALID_USERNAME_OR_PASSWORD, "user name and password are required");
		}
		if (accounts.containsKey(username)) {
			throw new EaseMobException(ERROR_USER_ALREADY_EXISTS, "user already exists");
		}
		accounts.put(username, password);
	}

	/** Logs in with a registered account and password; the callback runs on the calling thread. */
	public void login(String username, String password, EMCallBack callback) {
		boolean ok;
		synchronized (this) {
			ok = username != null && password != null && password.equals(accounts.get(username));
			if (ok) {
				currentUser = username;
				loginApp = EMChat.getInstance().getAppContext();
			}
		}
		if (callback == null) {
			return;
		}
		if (ok) {
			callback.onSuccess();
		} else {
			callback.onError(ERROR_INVALID_USERNAME_OR_PASSWORD, "invalid user name or password");
		}
	}

	public synchronized void logout() {
		currentUser = null;
		loginApp = null;
	}

	/** The logged-in user name, or null (also when the login was made in an application that has gone). */
	public synchronized String getCurrentUser() {
		if (currentUser != null && loginApp != EMChat.getInstance().getAppContext()) {
			logout();
		}
		return currentUser;
	}

	private Hashtable<String, EMConversation> conversationsOf(String owner) {
		String key = owner == null ? "" : owner;
		Hashtable<String, EMConversation> map = conversations.get(key);
		if (map == null) {
			map = new Hashtable<String, EMConversation>();
			conversations.put(key, map);
		}
		return map;
	}

	private EMConversation conversation(String owner, String peer) {
		Hashtable<String, EMConversation> map = conversationsOf(owner);
		EMConversation c = map.get(peer);
		if (c == null) {
			c = new EMConversation(peer);
			map.put(peer, c);
		}
		return c;
	}

	/** The logged-in user's conversations by peer (a copy). */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
		for (Map.Entry<String, EMConversation> e : conversationsOf(getCurrentUser()).entrySet()) {
			if (e.getValue().getMsgCount() > 0) {
				all.put(e.getKey(), e.getValue());
			}
		}
		return all;
	}

	/** The logged-in user's conversation with a peer (made when there is none yet); null for no peer. */
	public synchronized EMConversation getConversation(String username) {
		return username == null ? null : conversation(getCurrentUser(), username);
	}

	/** A message of the logged-in user's conversations. */
	public synchronized EMMessage getMessage(String msgId) {
		if (msgId == null) {
			return null;
		}
		for (EMConversation c : conversationsOf(getCurrentUser()).values()) {
			EMMessage m = c.getMessage(msgId);
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	/** Unread messages over all of the logged-in user's conversations. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : conversationsOf(getCurrentUser()).values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	public void sendMessage(EMMessage message) throws EaseMobException {
		final EaseMobException[] failure = new EaseMobException[1];
		sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String text) {
				failure[0] = new EaseMobException(code, text);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Sends a message from the logged-in user (or from the user its setFrom names) to its receipt. The callback runs
	 * on the calling thread.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String error = null;
		int code = ERROR_GENERAL;
		EMMessage delivered = null;
		boolean notify = false;
		synchronized (this) {
			if (TextUtils.isEmpty(message.from)) {
				message.from = getCurrentUser();
			}
			if (TextUtils.isEmpty(message.from)) {
				error = "not logged in";
				code = ERROR_NOT_LOGGED_IN;
			} else if (TextUtils.isEmpty(message.to) || message.body == null) {
				error = "message has no receipt or body";
			}
			if (error != null) {
				message.status = EMMessage.Status.FAIL;
			} else {
				message.msgTime = System.currentTimeMillis();
				message.status = EMMessage.Status.SUCCESS;
				boolean group = message.chatType != EMMessage.ChatType.Chat;
				if (message.type != EMMessage.Type.CMD) {
					EMMessage sent = message.direct == EMMessage.Direct.SEND ? message : message.copyAs(EMMessage.Direct.SEND);
					conversation(message.from, message.to).addMessage(sent, false);
				}
				// single chat: the receipt gets it; group chat: the logged-in member other than the sender
				String receiver = group ? (message.from.equals(getCurrentUser()) ? null : getCurrentUser()) : message.to;
				if (receiver != null && !receiver.equals(message.from)) {
					delivered = message.copyAs(EMMessage.Direct.RECEIVE);
					if (message.type != EMMessage.Type.CMD) {
						conversation(receiver, group ? message.to : message.from).addMessage(delivered, true);
					}
					notify = receiver.equals(getCurrentUser());
				}
			}
		}
		if (notify) {
			broadcast(delivered);
		}
		if (callback != null) {
			if (error == null) {
				callback.onSuccess();
			} else {
				callback.onError(code, error);
			}
		}
	}

	private void broadcast(EMMessage message) {
		final Context context = EMChat.getInstance().getAppContext();
		if (context == null) {
			return;
		}
		final Intent intent;
		if (message.type == EMMessage.Type.CMD) {
			intent = new Intent(getCmdMessageBroadcastAction());
			intent.putExtra("message", message);
		} else {
			intent = new Intent(getNewMessageBroadcastAction());
			intent.putExtra("type", message.type.ordinal());
		}
		intent.putExtra("msgid", message.msgId);
		intent.putExtra("from", message.from);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendOrderedBroadcast(intent, null);
			}
		});
	}
}
