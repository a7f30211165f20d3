// Stand-in for the WeChat SDK's BaseResp (the SDK is not served): WeChat's answer to a request, carried back to
// the app's entry activity in an Intent.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	static final String KEY_TYPE = "wxstandin_command_type";
	static final String KEY_ERRCODE = "wxstandin_errcode";
	static final String KEY_ERRSTR = "wxstandin_errstr";
	static final String KEY_TRANSACTION = "wxstandin_transaction";
	static final String KEY_OPENID = "wxstandin_openid";

	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	public abstract int getType();

	public abstract boolean checkArgs();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt(KEY_ERRCODE, errCode);
		bundle.putString(KEY_ERRSTR, errStr);
		bundle.putString(KEY_TRANSACTION, transaction);
		bundle.putString(KEY_OPENID, openId);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERRCODE);
		errStr = bundle.getString(KEY_ERRSTR);
		transaction = bundle.getString(KEY_TRANSACTION);
		openId = bundle.getString(KEY_OPENID);
	}

	/** The command type a bundle made by toBundle carries, or 0. */
	public static int typeOf(Bundle bundle) {
		return bundle == null ? 0 : bundle.getInt(KEY_TYPE, 0);
	}
}
