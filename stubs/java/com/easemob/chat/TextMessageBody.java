// Stand-in for the Easemob chat SDK's TextMessageBody (the SDK is not served): a text message's content.
package com.easemob.chat;

import android.os.Parcel;

public class TextMessageBody extends MessageBody {
	String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	void writeTo(Parcel out) {
		out.writeString(message);
	}

	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
