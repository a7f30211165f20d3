// Stand-in for the Alipay SDK's PayTask (the SDK is served only as an AAR): no Alipay app or server is reached.
// pay() answers at once as if the user cancelled (resultStatus 6001); it never reports paid by itself.
// Only a test may set resultStatusForTests (e.g. "9000").
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {
	/** Tests only: the resultStatus the next pay answers carry. Default: cancelled by the user. */
	public static volatile String resultStatusForTests = "6001";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Pays the signed order string; blocks, so call it off the main thread.
	 *
	 * @return "resultStatus={code};memo={text};result={text}"
	 */
	public String pay(String orderInfo) {
		String status = TextUtils.isEmpty(orderInfo) ? "4000" : resultStatusForTests;
		String memo;
		if ("9000".equals(status)) {
			memo = "";
		} else if ("6001".equals(status)) {
			memo = "用户中途取消";
		} else if ("4000".equals(status)) {
			memo = "订单参数错误";
		} else {
			memo = "支付未完成";
		}
		String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
