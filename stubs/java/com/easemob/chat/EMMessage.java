// Stand-in for the Easemob chat SDK's EMMessage (the SDK is not served): one chat message (Parcelable, so it can
// travel in an Intent).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class EMMessage implements Parcelable {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	Type type;
	ChatType chatType = ChatType.Chat;
	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;
	public boolean isDelivered;
	String msgId;
	String from;
	String to;
	long msgTime;
	MessageBody body;
	boolean unread;

	EMMessage(Type type) {
		this.type = type;
		this.msgId = UUID.randomUUID().toString().replace("-", "");
		this.msgTime = System.currentTimeMillis();
	}

	/** A new outgoing message; the sender is the logged-in user unless setFrom names another. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.direct = Direct.SEND;
		return message;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	/** Sender; normally left unset (the logged-in user). */
	public void setFrom(String from) {
		this.from = from;
	}

	/** Receiver: a user name for a single chat, the group id for a group chat. */
	public String getTo() {
		return to;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public boolean isUnread() {
		return unread;
	}

	/** A copy for another user's side of the conversation. */
	EMMessage copyAs(Direct direct) {
		Parcel p = Parcel.obtain();
		try {
			writeToParcel(p, 0);
			p.setDataPosition(0);
			EMMessage copy = new EMMessage(p);
			copy.direct = direct;
			return copy;
		} finally {
			p.recycle();
		}
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(type.name());
		out.writeString(chatType.name());
		out.writeString(direct == null ? null : direct.name());
		out.writeString(status.name());
		out.writeInt(isAcked ? 1 : 0);
		out.writeInt(isDelivered ? 1 : 0);
		out.writeInt(unread ? 1 : 0);
		out.writeString(msgId);
		out.writeString(from);
		out.writeString(to);
		out.writeLong(msgTime);
		// Only a text or command body comes back from a parcel in this stub, and any other body is
		// read back as a TextMessageBody; the Easemob SDK's own message bodies are themselves
		// Parcelable and keep their kind.
		out.writeInt(body == null ? 0 : body instanceof CmdMessageBody ? 2 : 1);
		if (body != null) {
			body.writeTo(out);
		}
	}

	EMMessage(Parcel in) {
		type = Type.valueOf(in.readString());
		chatType = ChatType.valueOf(in.readString());
		String d = in.readString();
		direct = d == null ? null : Direct.valueOf(d);
		status = Status.valueOf(in.readString());
		isAcked = in.readInt() == 1;
		isDelivered = in.readInt() == 1;
		unread = in.readInt() == 1;
		msgId = in.readString();
		from = in.readString();
		to = in.readString();
		msgTime = in.readLong();
		int kind = in.readInt();
		if (kind == 1) {
			body = new TextMessageBody(in.readString());
		} else if (kind == 2) {
			body = new CmdMessageBody(in.readString());
		}
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			return new EMMessage(in);
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
