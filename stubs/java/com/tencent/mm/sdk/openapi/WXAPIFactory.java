// Stand-in for the WeChat SDK's WXAPIFactory (the SDK is not served).
// No WeChat runs here: a pay request (sendReq(PayReq)) is answered at once, on the main looper, by starting the
// app's <package>.wxapi.WXPayEntryActivity with a PayResp whose errCode is payResultForTests, by default -2
// (cancelled). It never reports paid by itself; only a test may set payResultForTests to 0.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	/** Tests only: the errCode the next pay answers carry. Default: cancelled by the user. */
	public static volatile int payResultForTests = BaseResp.ErrCode.ERR_USER_CANCEL;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context, appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context, appId);
	}

	private static final class StandInApi implements IWXAPI {
		private final Context context;
		private String appId;

		StandInApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId != null) {
				this.appId = appId;
			}
			return true;
		}

		@Override
		public void unregisterApp() {
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq) || !req.checkArgs()) {
				return false;
			}
			PayReq pay = (PayReq) req;
			PayResp resp = new PayResp();
			resp.errCode = payResultForTests;
			resp.errStr = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "cancelled" : null;
			resp.transaction = pay.transaction;
			resp.prepayId = pay.prepayId;
			resp.extData = pay.extData;
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			final Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtras(extras);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null) {
				return false;
			}
			Bundle extras = intent.getExtras();
			if (BaseResp.typeOf(extras) != PayReq.COMMAND_PAY_BY_WX) {
				return false;
			}
			handler.onResp(new PayResp(extras));
			return true;
		}
	}
}
