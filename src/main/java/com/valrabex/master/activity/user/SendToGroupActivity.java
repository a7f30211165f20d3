/*
 * Sends one titled message to a group of contacts picked in MyContactActivity. Tapping the
 * receiver field or its icon opens the picker for a result. onActivityResult puts the returned
 * names into the field for display and joins the returned ids into the comma-separated strId. Once
 * receiver, title and content are all non-empty, GetSendGroup posts the ids, title and content
 * through UserAction on a pool thread. UIhandler, on the main thread, toasts the reply, closes the
 * screen on the success text and hides the progress dialog.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendToGroupActivity extends Activity implements View.OnClickListener{
	  private Button send_msg_to_group_btn,send_msg_reset_btn;
	  private EditText send_msg_to_group,send_msg_to_group_title,send_msg_to_group_content;
	  private ImageView send_msg_to_group_img;
	  private CustomProgressDialog progressDialog;
	  private UIhandler mUIhandler;
	  private UserAction mUserAction;
	  /**
	   * Comma-separated ids of the picked contacts, for example "3,7,9"; it starts empty and is
	   * rebuilt from scratch on each picker result.
	   */
	  private String strId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message_to_group);
		mUIhandler=new UIhandler();
		mUserAction=new UserAction(SendToGroupActivity.this);
		initView();
	}
	private void initView() {
		send_msg_to_group=(EditText) findViewById(R.id.send_msg_to_gruop);
		send_msg_to_group_img=(ImageView) findViewById(R.id.send_msg_to_group_img);
		send_msg_to_group_title=(EditText) findViewById(R.id.send_msg_to_group_title);
		send_msg_to_group_content=(EditText) findViewById(R.id.send_msg_to_group_content);
		send_msg_to_group_btn=(Button) findViewById(R.id.send_msg_to_group_btn);
		send_msg_reset_btn=(Button) findViewById(R.id.send_msg_reset_btn);
		send_msg_to_group_btn.setOnClickListener(this);
		send_msg_reset_btn.setOnClickListener(this);
		send_msg_to_group.setOnClickListener(this);
		send_msg_to_group_img.setOnClickListener(this);
	}
	class UIhandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1001:
				// msg.obj is the reply from sendFromContact; the screen closes only when the reply
				// equals the success text exactly, and otherwise stays open after the toast.
				ToastUtil.showToast(SendToGroupActivity.this, msg.obj.toString());
				if(msg.obj.equals("发送成功！")){
					SendToGroupActivity.this.finish();
				}
		
				break;

			case 1003:
				// 生成ProgressDialog对象
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog.createDialog(SendToGroupActivity.this);
					progressDialog.show();
				}
				break;
			// 1004 is sent after every send attempt, after any 1001, so the dialog is hidden
			// whether or not a reply came back.
			case 1004:
				if (progressDialog != null) {
					progressDialog.hideProgressDialog();
					progressDialog = null;
				}
				break;
			default:
				break;
			}
		
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_head_img_back://返回
			this.finish();
			break;
		case R.id.send_msg_to_gruop:
			Intent intent=new Intent();
			intent.setClass(SendToGroupActivity.this ,MyContactActivity.class);
			// Request code 1 is the case that onActivityResult handles; the icon below opens the
			// same picker with the same code.
			startActivityForResult(intent, 1);
			break;
		case R.id.send_msg_to_group_btn://发送
			// Fields are checked in the order receiver, title, content, and the check stops at the
			// first empty one; text is not trimmed, so spaces pass.
			if(send_msg_to_group.getText().toString().equals("")){
				ToastUtil.showToast(this, "请选择联系人");
			}else if(send_msg_to_group_title.getText().toString().equals("")){
				ToastUtil.showToast(this, "请输入标题");

			}else if(send_msg_to_group_content.getText().toString().equals("")){
				ToastUtil.showToast(this, "请输入内容");

			}else{
			new GetSendGroup().startRun();
			}
			break;
		case R.id.send_msg_reset_btn:
			send_msg_to_group_title.setText("");
			send_msg_to_group_content.setText("");
			send_msg_to_group.setText("");
			break;
		case R.id.send_msg_to_group_img:
			Intent intent2=new Intent();
			intent2.setClass(SendToGroupActivity.this ,MyContactActivity.class);
			startActivityForResult(intent2, 1);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if(resultCode==RESULT_OK){
				String str="";
				// Each name is followed by a space; for example, names A and B give "A B " in the
				// receiver field.
				for (int i = 0; i < data.getStringArrayListExtra("mListName").size(); i++) {
					str+=data.getStringArrayListExtra("mListName").get(i)+" ";
					Log.e("传过来的名字", str);
				}
				send_msg_to_group.setText(str);
				// 重新选择联系人时替换之前的 id 列表
				strId="";
				// Only the last id gets no trailing comma; for example, ids 3 and 7 give "3,7".
				for (int i = 0; i < data.getStringArrayListExtra("mListId").size(); i++) {
					if(i==data.getStringArrayListExtra("mListId").size()-1){
						strId+=data.getStringArrayListExtra("mListId").get(i);
					}else{
						strId+=data.getStringArrayListExtra("mListId").get(i)+",";
					}
				}
			}
			break;

		default:
			break;
		}
	}
	class GetSendGroup implements Runnable{
		@Override
		public void run() {
			ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
			// strId and the field texts are read on the pool thread when the task runs, not at the
			// moment send was tapped.
			BasicNameValuePair acceptid=new BasicNameValuePair("accept_user_ids",strId);
			BasicNameValuePair send_title=new BasicNameValuePair("title", send_msg_to_group_title.getText().toString());
			BasicNameValuePair send_content=new BasicNameValuePair("content", send_msg_to_group_content.getText().toString());
			params.add(acceptid);
			params.add(send_title);
			params.add(send_content);
			Log.e("传过来的Id", strId);
		Message msg=Message.obtain();
		msg.obj=mUserAction.sendFromContact(params);
		// A null reply sends no 1001, so nothing is toasted; 1004 still follows, so the dialog is
		// hidden.
		if(msg.obj!=null){
			msg.what=1001;
			mUIhandler.sendMessage(msg);
		}
		mUIhandler.sendEmptyMessage(1004);
		}
		public void startRun() {
			// 1003 asks UIhandler to create and show the dialog if none exists yet.
			CacheThreadPoolUtils.postAsyncTask(this);
			mUIhandler.sendEmptyMessage(1003);
		}
		
	}
}
