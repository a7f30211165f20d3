/*
 * Shows the account balance and opens the bank card, coupon, balance query and pay password
 * screens. onCreate shows a progress dialog and runs GetMyWallet on a pool thread. The task stores
 * the fetched text in mMoney and signals UIhander, which on the main thread hides the dialog and
 * then shows either the balance or a failure alert. The withdraw and top-up buttons only show a
 * toast.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.Util;

/**
 * 我的钱包
 */
public class MyWalletActivity extends Activity implements View.OnClickListener{
	private RelativeLayout mBankRelativeLayout;//储蓄卡
	private RelativeLayout mCheckRelativeLayout;//余额查询
	private RelativeLayout mChangePasswordRelativeLayout;//修改密码/设置密码
	private RelativeLayout my_Wallet_preferential; //优惠券界面
	private Button mGetCashButton;//提现button
	private Button mChargeButton;//充值button
	private TextView mAccountBanlance;//余额文本
	private UserAction mUserAction;
	
	/**
	 * Written by GetMyWallet on a pool thread and read by UIhander on the main thread after
	 * message 1002.
	 */
	private String mMoney = null;
	
	private UIhander mUiIhander;
	private CustomProgressDialog mCustomProgressDialog;
	private MineAlert mMineAlert;
	private TextView money_icon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		mUserAction = new UserAction(this);
		mUiIhander = new UIhander();
		mMineAlert = new MineAlert(this);
		initView();
		
		// The dialog is shown before the request starts, and both handler outcomes dismiss it.
		showProgressDialog();
		new GetMyWallet().startRun();
	}
	
	private void initView(){
		money_icon = (TextView) findViewById(R.id.money_icon);
		mAccountBanlance = (TextView) findViewById(R.id.my_wallet_account_balance);
		mBankRelativeLayout = (RelativeLayout)findViewById(R.id.my_Wallet_bank);
		mCheckRelativeLayout = (RelativeLayout)findViewById(R.id.my_wallet_check);
		mChangePasswordRelativeLayout = (RelativeLayout)findViewById(R.id.my_wallet_change_password);
		my_Wallet_preferential = (RelativeLayout)findViewById(R.id.my_Wallet_preferential);
		mGetCashButton = (Button)findViewById(R.id.my_wallet_get_cash_button);
		mChargeButton = (Button)findViewById(R.id.my_wallet_charge_button);
		mBankRelativeLayout.setOnClickListener(this);
		mCheckRelativeLayout.setOnClickListener(this);
		mChangePasswordRelativeLayout.setOnClickListener(this);
		my_Wallet_preferential.setOnClickListener(this);
		mGetCashButton.setOnClickListener(this);
		mChargeButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		int id = v.getId();
		switch (id) {
		case R.id.title_head_img_back://返回按钮
			this.finish();
			break;
		case R.id.my_Wallet_bank://储蓄卡
			mIntent = new Intent();
			mIntent.setClass(this, MyBankCardActivity.class);
			startActivity(mIntent);
			break;
		case R.id.my_Wallet_preferential: //优惠券
			Intent youhuiIntent = new Intent(MyWalletActivity.this, UserPreferentialActivity.class);
			startActivity(youhuiIntent);
			break;
		case R.id.my_wallet_check://余额查询
			Intent check = new Intent();
			check.setClass(this, UserBalanceActivity.class);
			startActivity(check);
			break;
		case R.id.my_wallet_change_password://设置支付密码
			mIntent = new Intent();
			mIntent.setClass(this, UserSetPayPassWordActivity.class);
			startActivity(mIntent);
			break;
		case R.id.my_wallet_get_cash_button://提现
			// Shows a toast only; no screen is opened.
			ToastUtil.showToast(this, "手机提现功能正在完善，请到PC官网进行提现!");
			break;
		case R.id.my_wallet_charge_button://充值
			ToastUtil.showToast(this, "手机充值功能正在完善，请到PC官网进行充值!");
			break;
		}
	}
	
	private void showMessage(String message){
		mMineAlert.show(message);
	}
	
	private void showProgressDialog() {
		if (mCustomProgressDialog == null) {
			mCustomProgressDialog = CustomProgressDialog.createDialog(this);
			mCustomProgressDialog.show();
		}
	}

	/**
	 * Clearing the field lets a later showProgressDialog create a new dialog. If the dialog is not
	 * showing, the reference is kept.
	 */
	private void dismissProgressDialog() {
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.hideProgressDialog();
			mCustomProgressDialog = null;
		}
	}
	
	/**
	 * 加载我的钱包数据
	 */
	class GetMyWallet implements Runnable{

		@Override
		public void run() {
			mMoney = mUserAction.getMyWallet();
			// Any non-empty string counts as success and is shown unchanged as the balance text;
			// null or empty sends message 1006.
			if(Util.isNotEmpty(mMoney)){
				mUiIhander.sendEmptyMessage(1002);
			}
			else {
				mUiIhander.sendEmptyMessage(1006);
			}
		}

		/**
		 * No message is sent here, since onCreate has already shown the dialog.
		 */
		public void startRun(){
			CacheThreadPoolUtils.postAsyncTask(GetMyWallet.this);
		}
	}
	
	
	class UIhander extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			// Both 1002 and 1006 dismiss the dialog, so it closes whichever way the request ends.
			super.dispatchMessage(msg);
			switch(msg.what){
			case 1002://取到数据
				dismissProgressDialog();
				if(mMoney != null){
					mAccountBanlance.setText(mMoney);
				}
				break;
			case 1006://加载失败
				dismissProgressDialog();
				showMessage("加载失败");
				break;
			}
		}
	}
}
