/*
 * Starts a WeChat payment as soon as the object is constructed. pay converts the amount to fen,
 * registers the app with the WeChat API, fills a PayReq, signs it and sends it to the WeChat app.
 * An invalid amount, a missing WeChat app or a rejected send ends with a toast. The payment
 * outcome is not delivered through this class.
 */
package com.valrabex.master.utils;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付：构造即发起支付，结果由 wxapi.WXPayEntryActivity 处理
 */
public class WeChatPayUtil {

	/** 与 WXPayEntryActivity 相同的 APP_ID */
	private static final String APP_ID = "YOUR_WX_APP_ID";
	/** 商户号 */
	private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
	/** 商户 API 密钥 */
	private static final String API_KEY = "YOUR_WX_API_KEY";

	private Activity mActivity;

	public WeChatPayUtil(Activity activity, String outTradeNo, String totalFee) {
		this.mActivity = activity;
		pay(outTradeNo, totalFee);
	}

	private void pay(String outTradeNo, String totalFee) {
		int fee = toFen(totalFee);
		// Zero, negative and unparseable amounts are all rejected here, since toFen maps errors to
		// 0.
		if (fee <= 0) {
			ToastUtil.showToast(mActivity, "支付金额有误");
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, APP_ID);
		api.registerApp(APP_ID);
		if (!api.isWXAppInstalled()) {
			ToastUtil.showToast(mActivity, "请先安装微信");
			return;
		}
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		// 预支付单以商户订单号标识
		req.prepayId = outTradeNo;
		req.packageValue = "Sign=WXPay";
		// Nonce: four random digits followed by System.nanoTime.
		req.nonceStr = new RandomGenerator().getFourString() + System.nanoTime();
		// Unix time in seconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Carries the order number and the amount in fen, e.g. total_fee=1235.
		req.extData = "out_trade_no=" + outTradeNo + "&total_fee=" + fee;
		// TreeMap keeps the keys ascending (appid, noncestr, package, partnerid, prepayid,
		// timestamp), which is the order in which sign joins them.
		Map<String, String> signParams = new TreeMap<String, String>();
		signParams.put("appid", req.appId);
		signParams.put("noncestr", req.nonceStr);
		signParams.put("package", req.packageValue);
		signParams.put("partnerid", req.partnerId);
		signParams.put("prepayid", req.prepayId);
		signParams.put("timestamp", req.timeStamp);
		req.sign = sign(signParams);
		if (!api.sendReq(req)) {
			ToastUtil.showToast(mActivity, "微信支付启动失败");
		}
	}

	/**
	 * 元转分
	 */
	private static int toFen(String yuan) {
		try {
			// Example: "12.345" moves to 1234.5, and HALF_UP gives 1235 fen; "0.1" gives 10. Null,
			// blank or non-numeric text throws and yields 0.
			return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * 参数按键名排序拼接，加商户密钥后 MD5 并转大写
	 */
	private static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Builds "appid=…&noncestr=…&…&timestamp=…&", then appends "key=" and the merchant
			// key.
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(API_KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Two hex digits per byte with the sign bits masked off, upper-cased into 32
				// characters.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString().toUpperCase();
		} catch (Exception e) {
			// Any digest or encoding failure yields an empty signature.
			return "";
		}
	}
}
