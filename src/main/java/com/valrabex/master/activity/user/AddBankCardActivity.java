/*
 * Collects a card number and holder name, looks up the bank for that number through UserAction on
 * a pool thread, and opens AddBankCardTwoActivity with the result. The submit listener rejects
 * empty input, then GetBankName.startRun posts the lookup and asks UIHandler to show the progress
 * dialog. The worker posts the result when there is one and always posts the hide-dialog message,
 * so every dialog and screen change runs on the main thread.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.ToastUtil;

public class AddBankCardActivity extends Activity {
	
	private LinearLayout add_bank_back_linearyout;
	private TextView title_txt;
	private EditText card_no_txt, card_name_txt;
	private Button submit_bank;
	private UserAction mUserAction;
	private UIHandler mUiHandler;
	private CustomProgressDialog progressDialog;
	private String mCard_no,mCard_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_add_bank_card);
		mUserAction = new UserAction(this);
		// Created on the main thread, so this handler's messages are handled there even when the
		// worker sends them.
		mUiHandler = new UIHandler();
		initView();
	}

	private void initView() {
		title_txt = (TextView)findViewById(R.id.title_txt);
		card_name_txt = (EditText)findViewById(R.id.card_name_txt);
		card_no_txt = (EditText)findViewById(R.id.card_no_txt);
		submit_bank = (Button)findViewById(R.id.submit_bank);
		title_txt.setText(getIntent().getStringExtra("head_txt"));
		submit_bank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCard_no = card_no_txt.getText().toString();
				mCard_name = card_name_txt.getText().toString();
				// Only exact empty strings are rejected; input of spaces alone goes on to the
				// lookup.
				if(mCard_no.equals("") || mCard_name.equals("")){
					ToastUtil.showToast(AddBankCardActivity.this, "请输入完整信息");
				}else{
					new GetBankName().startRun(mCard_no);
				}
			}
		});
	}
	public void onClick(View v) {
		finish();
	}
	class GetBankName implements Runnable {
		/**
		 * Set by startRun before the task is posted, so run sees the number entered at click time.
		 */
		private String card;

		@Override
		public void run() {
			mUserAction.getBankName(card);
			Message msg = Message.obtain();
			msg.what = 1001;
			msg.obj = mUserAction.getMessage();
			// A null result sends no lookup message, leaving the user on this screen with only the
			// dialog closed.
			if (msg.obj != null) {
				mUiHandler.sendMessage(msg);
			}
			mUiHandler.sendEmptyMessage(1004);
		}

		public void startRun(String card) {
			this.card = card;
			CacheThreadPoolUtils.postAsyncTask(this);
			mUiHandler.sendEmptyMessage(1003);
		}
	}
	
	class UIHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1003:
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(AddBankCardActivity.this);
					progressDialog.show();
				}
				break;
			case 1004:
				if (progressDialog != null) {
					progressDialog.hideProgressDialog();
					progressDialog = null;
				}
				break;

			case 1001:
				// The reply text doubles as the result: that exact error text is shown as a toast,
				// and any other text is taken as the bank name and forwarded along with the title
				// and the incoming id extra.
				if(msg.obj.toString().equals("请输入正确的银行卡号")){
					ToastUtil.showToast(AddBankCardActivity.this, msg.obj.toString());
				}else{
					Intent intent = new Intent();
					intent.setClass(AddBankCardActivity.this, AddBankCardTwoActivity.class);
					intent.putExtra("bank",msg.obj.toString());
					intent.putExtra("cardName",card_name_txt.getText().toString());
					intent.putExtra("head_txt", title_txt.getText());
					intent.putExtra("card_no",mCard_no);
					intent.putExtra("id", getIntent().getStringExtra("id"));
					startActivity(intent);
				}
				break;
			}
		}

	}
}
