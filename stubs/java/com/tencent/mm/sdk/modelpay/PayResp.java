// Stand-in for the WeChat SDK's PayResp (the SDK is not served): the result of a pay request.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	/**
	 * These keys are the stub's own, not the WeChat SDK's, so real SDK bundles read back empty.
	 */
	private static final String KEY_PREPAYID = "wxstandin_pay_prepayid";
	private static final String KEY_RETURNKEY = "wxstandin_pay_returnkey";
	private static final String KEY_EXTDATA = "wxstandin_pay_extdata";

	public String prepayId;
	public String returnKey;
	public String extData;

	public PayResp() {
	}

	public PayResp(Bundle bundle) {
		fromBundle(bundle);
	}

	@Override
	public int getType() {
		return PayReq.COMMAND_PAY_BY_WX;
	}

	@Override
	public boolean checkArgs() {
		return true;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString(KEY_PREPAYID, prepayId);
		bundle.putString(KEY_RETURNKEY, returnKey);
		bundle.putString(KEY_EXTDATA, extData);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		prepayId = bundle.getString(KEY_PREPAYID);
		returnKey = bundle.getString(KEY_RETURNKEY);
		extData = bundle.getString(KEY_EXTDATA);
	}
}
