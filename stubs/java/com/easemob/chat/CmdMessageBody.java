// Stand-in for the Easemob chat SDK's CmdMessageBody (the SDK is not served): a pass-through command (an action name).
package com.easemob.chat;

import android.os.Parcel;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	@Override
	void writeTo(Parcel out) {
		out.writeString(action);
	}

	@Override
	public String toString() {
		return "cmd:\"" + action + "\"";
	}
}
