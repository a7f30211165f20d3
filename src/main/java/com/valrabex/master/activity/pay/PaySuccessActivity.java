/*
 * Shows the screen reached after a payment succeeds and offers three ways out. The back area and
 * the home button restart MainActivity as the only activity in a new task, while the order button
 * opens MyOrderListActivity on top of this screen. Every exit except the order button first sets
 * Constant.isShowAnimation to false. The activity registers with MasterApplication in onCreate and
 * unregisters in onDestroy.
 */
package com.valrabex.master.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrabex.master.MainActivity;
import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.activity.user.MyOrderListActivity;
import com.valrabex.master.utils.Constant;

public class PaySuccessActivity extends Activity implements View.OnClickListener {

	private LinearLayout mBackLinearLayout;
	private Button mGoToHomeButton;
	private Button mCheckMyOrderButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Drops the window's default background before the layout is set, so only the layout's own
		// background is drawn.
		this.getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		MasterApplication.getInstance().addActivity(this);
		initView();

	}

	private void initView() {
		mBackLinearLayout = (LinearLayout) findViewById(R.id.activity_pay_success_back_linearyout);
		mGoToHomeButton = (Button) findViewById(R.id.pay_success_back_home_button);
		mCheckMyOrderButton = (Button) findViewById(R.id.pay_success_check_order_button);

		mBackLinearLayout.setOnClickListener(this);
		mGoToHomeButton.setOnClickListener(this);
		mCheckMyOrderButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activity_pay_success_back_linearyout:
			Constant.isShowAnimation = false;
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			// CLEAR_TASK with NEW_TASK finishes every activity in the current task, this one
			// included, so pressing back in MainActivity cannot return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;
		case R.id.pay_success_back_home_button:
			Constant.isShowAnimation = false;
			Intent intent2 = new Intent();
			intent2.setClass(this, MainActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent2);
			break;
		case R.id.pay_success_check_order_button:
			Intent intent3 = new Intent();
			intent3.setClass(this, MyOrderListActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

	
	/**
	 * 捕获点击系统后退键的事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is consumed. Returning true stops the default
		// back handling, while key repeats and other keys fall through to it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Constant.isShowAnimation = false;
			 finish();
             return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		MasterApplication.getInstance().removeActivity(this);
	}
}
