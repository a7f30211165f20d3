/*
 * Collects feedback text, an optional contact and a category, then sends them to the server.
 * Tapping opinion_txt opens a dialog whose four checkboxes act as a single choice and write the
 * chosen label into mType, and its submit button copies mType into opinion_txt. The send button
 * rejects empty text. Otherwise DoSendFeedBackMessage queues itself on a background pool and posts
 * 1001 to show progress. The worker then reports 1003 (show success and finish) or 1004 (show the
 * server message) back to UIHandler.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.CacheThreadPoolUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReturnBackActivity extends Activity implements View.OnClickListener {

	private EditText mEditText;
	private Button mSendButton;
	private CustomProgressDialog mCustomProgressDialog;
	private UserAction mUserAction;
	private MineAlert mMineAlert;
	private UIHandler mHandler;
	private EditText edit_phonenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_back);
		initView();
		mUserAction = new UserAction(this);
		mMineAlert = new MineAlert(this);
		mHandler = new UIHandler();
	}

	private void initView() {
		mEditText = (EditText) findViewById(R.id.return_back_editetext);
		mSendButton = (Button) findViewById(R.id.return_back_send_button);
		opinion_txt = (TextView) findViewById(R.id.opinion_txt);
		
		edit_phonenum = (EditText) findViewById(R.id.edit_phonenum);
		mSendButton.setOnClickListener(this);
		opinion_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.title_head_img_back:
			finish();
			break;
		case R.id.opinion_txt:
			showDialog();
			break;
		case R.id.return_back_send_button:
			String text = mEditText.getText().toString();
			if (text.equals("")) {
				showMessage("请输入反馈内容");	
			} else {
				new DoSendFeedBackMessage().startRun();
			}
			break;

		default:
			break;
		}

	}
	 /**
	  * The dialog is built once and reused. Its content view is inflated again on every show, so
	  * the checkboxes start fresh each time.
	  */
	 private	Dialog builder = null;

	 ///悬浮窗dialog
	 private LayoutInflater mInflater;		//布局填充器
	 private TextView opinion_txt;		//选择分类
	 /**
	  * Used as the request title when the category dialog is never submitted.
	  */
	 private String mType="用户反馈";
	/**
	 * The inflated layout is put into the dialog's window after show(), replacing the default
	 * dialog content.
	 */
	private void showDialog() {
		if (builder == null) {
			builder = new AlertDialog.Builder(this).create();
		}
		builder.show();
		Window window = builder.getWindow();
		mInflater=LayoutInflater.from(this);
		View addView=mInflater.inflate(R.layout.feedback_select, null);
		window.setContentView(addView);
		ImageView canale_img=(ImageView) addView.findViewById(R.id.canale_img);
		final CheckBox checkbox_function=(CheckBox) addView.findViewById(R.id.checkbox_function);
		final CheckBox checkbox_page=(CheckBox) addView.findViewById(R.id.checkbox_page);
		final CheckBox checkbox_demand=(CheckBox) addView.findViewById(R.id.checkbox_demand);
		final CheckBox checkbox_operation=(CheckBox) addView.findViewById(R.id.checkbox_operation);
		Button submit_operation=(Button) addView.findViewById(R.id.submit_operation);
		canale_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		// This box is checked before its listener is attached, so that first check does not update
		// mType. The submit handler makes up for it.
		checkbox_function.setChecked(true);
		checkbox_function.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking one box unchecks the others, and each of their listeners fires with
				// false and sets mType to "". This listener assigns its own label after those
				// calls, so its label is the one kept. Unchecking the only checked box leaves
				// mType empty.
				if(isChecked){
					checkbox_function.setChecked(true);
					checkbox_page.setChecked(false);
					checkbox_operation.setChecked(false);
					checkbox_demand.setChecked(false);
					mType="功能意见";
				}else{
					mType="";
				}
			}
		});
		checkbox_page.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					checkbox_function.setChecked(false);
					checkbox_page.setChecked(true);
					checkbox_operation.setChecked(false);
					checkbox_demand.setChecked(false);
					mType="页面意见";
				}else{
					mType="";
				}
			}
		});
		checkbox_demand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					checkbox_function.setChecked(false);
					checkbox_page.setChecked(false);
					checkbox_operation.setChecked(false);
					checkbox_demand.setChecked(true);
					mType="您的新需求";
				}else{
					mType="";
				}
			}
		});
		checkbox_operation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					checkbox_function.setChecked(false);
					checkbox_page.setChecked(false);
					checkbox_operation.setChecked(true);
					checkbox_demand.setChecked(false);
					mType="操作意见";
				}else{
					mType="";
				}
			}
		});
		submit_operation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forces the label for the initially checked box, whose check never went through a
				// listener.
				if(checkbox_function.isChecked()){
					mType="功能意见";
				}
				opinion_txt.setText(mType);
				builder.dismiss();
			}
		});
		
	}

	/**
	 * Clearing the field makes the next showProgressDialog build a new dialog.
	 */
	private void dismissProgressDialog(){
		if(mCustomProgressDialog != null && mCustomProgressDialog.isShowing()){
			mCustomProgressDialog.hideProgressDialog();
			mCustomProgressDialog = null;
		}
	}
	
	/**
	 * Does nothing while a dialog exists, so a repeated 1001 does not stack dialogs.
	 */
	private void showProgressDialog(){
		if(mCustomProgressDialog == null){
			mCustomProgressDialog = CustomProgressDialog.createDialog(this);
			mCustomProgressDialog.show();
		}
	}

	class DoSendFeedBackMessage implements Runnable{

		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair pair1 = new BasicNameValuePair("title",mType);
			// The content and contact fields are read when run executes on the worker, not when
			// send is tapped.
			NameValuePair pair2 = new BasicNameValuePair("content", mEditText.getText().toString().trim());
			NameValuePair pair3 = new BasicNameValuePair("type", "sys");
			NameValuePair pair4 = new BasicNameValuePair("contact", edit_phonenum.getText().toString().trim());
			params.add(pair1);
			params.add(pair2);
			params.add(pair3);
			params.add(pair4);

			String result = mUserAction.doSendMessageToClassmate(params);
			// Only the exact result "1" counts as success. A null or any other value sends 1004.
			if (result!=null&&result.equals("1")) {
				mHandler.sendEmptyMessage(1003);
			} else {				
				mHandler.sendEmptyMessage(1004);
			}
		}

		/**
		 * The task is queued before 1001 is posted. The progress dialog therefore appears through
		 * the handler while the request may already be running.
		 */
		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
			mHandler.sendEmptyMessage(1001);
		}
	}

	public class UIHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1001:
				showProgressDialog();
				break;
			case 1003:
				dismissProgressDialog();
				showMessage("发送成功");
				finish();
				break;
			case 1004:
				dismissProgressDialog();
				// Shows whatever message mUserAction kept from the failed request.
				showMessage(mUserAction.getMessage());
			}
		}
	}

	private void showMessage(String string) {
		mMineAlert.show(string);
	}
}
