/*
 * Receives the WeChat payment result and turns it into user feedback. onCreate, and onNewIntent
 * when the activity is reused, pass the current intent to the SDK's handleIntent, which calls back
 * onResp with the result. onResp shows a toast and then closes the screen, opens
 * PaySuccessActivity, or stays open on failure.
 */
package com.valrabex.master.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrabex.master.R;
import com.valrabex.master.activity.pay.PaySuccessActivity;
import com.valrabex.master.utils.LogUtils;
import com.valrabex.master.utils.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Description: 微信支付的回馈结果处理类
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent uses it, so it must exist before a later intent arrives.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d("onPayFinish, errCode = " + resp.errCode + "-2");
        // Cancellation is tested first, whatever the response type; an errCode of 0 counts as
        // success only when the type is 5, and otherwise falls through to the failure branch.
        if (resp.errCode == -2) {
            ToastUtil.showToast(this, "支付被取消");
            finish();
        } else if (resp.getType() == 5 && resp.errCode == 0) { // 5: pay response type
            ToastUtil.showToast(this, "支付成功");
            Intent intent = new Intent();
            intent.setClass(this,PaySuccessActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Unlike the other branches, this one does not call finish, so the result screen stays
            // visible.
            ToastUtil.showToast(this,"支付失败，遇到未知错误！");

        }
    }
}
