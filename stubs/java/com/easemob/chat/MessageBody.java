// Stand-in for the Easemob chat SDK's MessageBody (the SDK is not served): the content of a message.
package com.easemob.chat;

import android.os.Parcel;

public abstract class MessageBody {
	abstract void writeTo(Parcel out);
}
