// Stand-in for the Easemob chat SDK's EMConversation (the SDK is not served): one user's messages with one peer
// (a user name, or a group id), oldest first, with an unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String username) {
		this.username = username;
	}

	/** The peer: a user name, or a group id. */
	public String getUserName() {
		return username;
	}

	synchronized void addMessage(EMMessage message, boolean unread) {
		message.unread = unread;
		messages.add(message);
		if (unread) {
			unreadMsgCount++;
		}
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMMessage m : messages) {
			if (m.msgId.equals(msgId)) {
				return m;
			}
		}
		return null;
	}

	public synchronized EMMessage getMessage(int position) {
		return messages.get(position);
	}

	/** A copy of the list of messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	/** Marks every message of the conversation read. */
	public synchronized void resetUnreadMsgCount() {
		for (EMMessage m : messages) {
			m.unread = false;
		}
		unreadMsgCount = 0;
	}
}
