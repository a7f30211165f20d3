/*
 * Second step of adding or editing a bank card: shows the bank name found by the first screen,
 * lets the user pick one of two card types, and submits the card through UserAction.addUpdateBank
 * on a pool thread. The two image toggles set mType to 1 or 2 and swap their check images, and
 * submit is refused until one is picked. AddUpdateBank builds the request from the intent extras
 * sent by AddBankCardActivity plus mType, and UIHandler shows or hides the dialog and then either
 * opens MyBankCardActivity on the success text or toasts the returned text.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddBankCardTwoActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout add_bank_two_back_linearyout;
	private TextView title_two_txt;
	private TextView bank_two_name;
	private ImageView good_img,good_img1;
	private Button submit_bank_two;
	/**
	 * Empty means no card type has been chosen yet; submit checks for this.
	 */
	private String mType = "";
	private String mId = "";
	private UserAction action;
	private CustomProgressDialog progressDialog;
	/**
	 * Built along with the activity on the main thread, so the no-argument Handler handles its
	 * messages there.
	 */
	private UIHandler mHandler = new UIHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_add_bank_card_two);
		action = new UserAction(this);
		initView();
		// Read after initView; it is used only when the edit title causes an id to be sent.
		mId = getIntent().getStringExtra("id");
	}


	private void initView() {
		add_bank_two_back_linearyout = (LinearLayout)findViewById(R.id.add_bank_two_back_linearyout);
		title_two_txt = (TextView)findViewById(R.id.title_two_txt);
		bank_two_name = (TextView)findViewById(R.id.bank_two_name);
		good_img = (ImageView)findViewById(R.id.good_img);
		good_img1 = (ImageView)findViewById(R.id.good_img1);
		submit_bank_two = (Button)findViewById(R.id.submit_bank_two);
		
		add_bank_two_back_linearyout.setOnClickListener(this);
		good_img.setOnClickListener(this);
		good_img1.setOnClickListener(this);
		submit_bank_two.setOnClickListener(this);
		
		title_two_txt.setText(getIntent().getStringExtra("head_txt"));
		bank_two_name.setText(getIntent().getStringExtra("bank"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_bank_two_back_linearyout:
			finish();
			break;
		case R.id.good_img:
			mType = "1";
			good_img.setBackgroundResource(R.drawable.correct);
			good_img1.setBackgroundResource(R.drawable.correct_null);
			break;
		case R.id.good_img1:
			mType = "2";
			good_img.setBackgroundResource(R.drawable.correct_null);
			good_img1.setBackgroundResource(R.drawable.correct);
			break;
		case R.id.submit_bank_two:
			if(mType.equals("")){
				ToastUtil.showToast(this, "请选择银行卡类型");
			}else{
				new AddUpdateBank().startRun();
			}
			break;
		}
	}
	class AddUpdateBank implements Runnable {

		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Edit mode is decided by the title text passed in from the first screen: only when it
			// equals the edit title is the id sent, so adding a card sends no id.
			if(title_two_txt.getText().toString().equals("修改银行卡")){
				NameValuePair id = new BasicNameValuePair("id", mId);
				params.add(id);
			}
			// Bank, holder name and card number all come from the intent extras set by
			// AddBankCardActivity, not from views on this screen.
			NameValuePair card_bank = new BasicNameValuePair("card_bank", getIntent().getStringExtra("bank"));
			NameValuePair card_master = new BasicNameValuePair("card_master", getIntent().getStringExtra("cardName"));
			NameValuePair card_no = new BasicNameValuePair("card_no", getIntent().getStringExtra("card_no"));
			NameValuePair card_type = new BasicNameValuePair("card_type", mType);
			params.add(card_bank);
			params.add(card_master);
			params.add(card_no);
			params.add(card_type);
			
			Message msg = Message.obtain();
			msg.what = 1001;
			msg.obj = action.addUpdateBank(params);
			// A null reply sends no result message; the hide-dialog message below is sent either
			// way, so the dialog is closed on both paths.
			if (msg.obj != null) {
				mHandler.sendMessage(msg);
			}
			mHandler.sendEmptyMessage(1004);
		}
		
		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
			mHandler.sendEmptyMessage(1003);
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
							.createDialog(AddBankCardTwoActivity.this);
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
				// Only this exact success text counts as saved; any other reply text is shown to
				// the user as a toast.
				if(msg.obj.toString().equals("保存成功")){
					Intent intent = new Intent();
					intent.setClass(AddBankCardTwoActivity.this, MyBankCardActivity.class);
					startActivity(intent);
				}else{
					ToastUtil.showToast(AddBankCardTwoActivity.this, msg.obj.toString());
				}
				break;
			}
		}

	}
}
