/*
 * Starts a payment with the Alipay SDK as soon as it is constructed. pay builds the quoted order
 * string, runs the blocking PayTask.pay on CacheThreadPoolUtils' background pool, and posts the
 * result string back to the main looper. onPayResult reads resultStatus with getValue. On the
 * success status it reports the order to the server in the background while showing a toast and
 * opening PaySuccessActivity at once; any other status only shows a toast.
 */
package com.valrabex.master.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.activity.pay.PaySuccessActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 支付宝支付：构造即发起支付，结果在主线程处理
 */
public class AliPayOnline {

	/** 商户PID */
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/** 商户收款账号 */
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	/** 商户订单号后缀(RandomGenerator 的四位)长度 */
	private static final int SUFFIX_LENGTH = 4;

	private Activity mActivity;
	private String mOutTradeNo;
	private String mTotalFee;
	/** 订单类型：0 = 课程订单 */
	private int mFlag;

	/**
	 * Bound to the main looper, so result handling runs on the UI thread even though the payment
	 * itself runs elsewhere.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public AliPayOnline(Activity activity, String outTradeNo, String totalFee, int flag) {
		this.mActivity = activity;
		this.mOutTradeNo = outTradeNo;
		this.mTotalFee = totalFee;
		this.mFlag = flag;
		// Construction alone starts the payment; no further call is needed.
		pay();
	}

	private void pay() {
		final String orderInfo = getOrderInfo();
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment UI returns, which is why it runs in the
				// pool and not on the UI thread.
				final String result = new PayTask(mActivity).pay(orderInfo);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onPayResult(result);
					}
				});
			}
		});
	}

	/**
	 * 订单信息
	 */
	private String getOrderInfo() {
		// Flag 0 gives the course-order subject; any other value gives the generic order subject.
		String subject = mFlag == 0 ? "课程订单" : "订单";
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(mOutTradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		// The body carries the subject plus the order number without its random suffix.
		sb.append("&body=\"").append(subject).append(" ").append(orderNo()).append("\"");
		sb.append("&total_fee=\"").append(mTotalFee).append("\"");
		sb.append("&notify_url=\"").append(Constant.send_pay_state).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/**
	 * 去掉随机后缀后的订单号
	 */
	private String orderNo() {
		// Example: "A1000123XYZW" becomes "A1000123". Values of four characters or fewer, and
		// null, are returned unchanged.
		if (mOutTradeNo != null && mOutTradeNo.length() > SUFFIX_LENGTH) {
			return mOutTradeNo.substring(0, mOutTradeNo.length() - SUFFIX_LENGTH);
		}
		return mOutTradeNo;
	}

	private void onPayResult(String result) {
		String status = getValue(result, "resultStatus");
		LogUtils.d("alipay result " + result);
		// A null or unknown status, such as when resultStatus is missing, falls into the final
		// failure branch.
		if ("9000".equals(status)) {
			// 通知服务器支付状态
			final String orderNo = orderNo();
			// The server report runs in the background, and the success screen opens without
			// waiting for it.
			CacheThreadPoolUtils.postAsyncTask(new Runnable() {
				@Override
				public void run() {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("order_no", orderNo));
					params.add(new BasicNameValuePair("pay_type", "alipay"));
					new UserAction(mActivity).sendPayState(params);
				}
			});
			ToastUtil.showToast(mActivity, "支付成功");
			Intent intent = new Intent();
			intent.setClass(mActivity, PaySuccessActivity.class);
			mActivity.startActivity(intent);
		} else if ("8000".equals(status)) {
			ToastUtil.showToast(mActivity, "支付结果确认中");
		} else if ("6001".equals(status)) {
			ToastUtil.showToast(mActivity, "支付被取消");
		} else {
			ToastUtil.showToast(mActivity, "支付失败");
		}
	}

	/**
	 * 从 "resultStatus={9000};memo={...};result={...}" 中取值
	 */
	private static String getValue(String result, String key) {
		if (result == null) {
			return null;
		}
		// Example: for key resultStatus the prefix is "resultStatus={", and the value runs up to
		// the next "}", so "resultStatus={9000};memo={}" gives "9000". A missing prefix or closing
		// brace gives null.
		String prefix = key + "={";
		int start = result.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = result.indexOf("}", start);
		return end < 0 ? null : result.substring(start, end);
	}
}
