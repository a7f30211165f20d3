/*
 * Lists the user's bank cards, which are fetched on a pool thread and handed back through
 * UIHandler. startRun posts GetMyBankCard and queues 1003 for the progress dialog; the worker then
 * sends 1001 to show the data or 1002 to toast a failure, and finally 1004 to hide the dialog. The
 * add-card button stays hidden until a load succeeds, and then it opens AddBankCardActivity with
 * its header text set to adding a card.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.adapter.user.MyBankCardAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.user.MyBankCardVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 我的银行卡列表
 */
public class MyBankCardActivity extends Activity{
	
	private ListView mybankcard_listview;
	private Button submit_addbank;
	/**
	 * The worker replaces this with the response list before it sends 1001.
	 */
	private List<MyBankCardVo> mList = new ArrayList<MyBankCardVo>();
	
	private UserAction mUserAction;
	private UIHandler mUiHandler;
	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybankcard);
		
		mybankcard_listview = (ListView)findViewById(R.id.mybankcard_listview);
		submit_addbank = (Button)findViewById(R.id.submit_addbank);
		
		// Stays hidden until showData runs after a successful load.
		submit_addbank.setVisibility(View.GONE);
		mUserAction = new UserAction(this);
		// Created on the main thread, so the worker's messages update views there.
		mUiHandler = new UIHandler();
		
		new GetMyBankCard().startRun();
		
		submit_addbank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MyBankCardActivity.this, AddBankCardActivity.class);
				intent.putExtra("head_txt", "添加银行卡");
				startActivity(intent);
			}
		});
	}
	
	private void showData(){
		submit_addbank.setVisibility(View.VISIBLE);
		// An empty list sets no adapter, so only the add button is shown.
		if(mList.size()>0){
			MyBankCardAdapter mAdapter = new MyBankCardAdapter(this, mList);
			mybankcard_listview.setAdapter(mAdapter);
		}
	}
	
	/**
	 * Closes the screen for whatever view invokes it.
	 */
	public void onClick(View view){
		finish();
	}
	
	class UIHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch(msg.what){
			case 1001:
				showData();
				break;
			case 1002:
				ToastUtil.showToast(MyBankCardActivity.this, "加载失败");
				break;
			case 1003:
				if(progressDialog == null){
					progressDialog = CustomProgressDialog.createDialog(MyBankCardActivity.this);
					progressDialog.show();
				}
				break;
			case 1004:
				if(progressDialog!=null){
					progressDialog.hideProgressDialog();
				}	
				break;
			}
		}
	}
	
	class GetMyBankCard implements Runnable{
		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			// A null result counts as a failed request and leads to message 1002.
			ResultInfoVo info = mUserAction.getMyBankCardList(null);
			if(info != null){
				mList = (List<MyBankCardVo>)info.getObject();
				mUiHandler.sendEmptyMessage(1001);
			}else{
				mUiHandler.sendEmptyMessage(1002);
			}
			// Sent after either outcome, so the dialog closes on success and on failure.
			mUiHandler.sendEmptyMessage(1004);
		}
		public void startRun(){
			CacheThreadPoolUtils.postAsyncTask(this);
			mUiHandler.sendEmptyMessage(1003);
		}
	}
	
}
