/*
 * Lists the user's check codes. It shows a progress dialog, asks ControlAction for the codes, and
 * fills an XListView when the result reaches handleMessage through MyHandler. Tapping a row opens
 * MyCheckCodeDetailActivity with that row's CodeVo as the "codeVo" extra. Pull-to-refresh requests
 * the codes again after a one-second delay, and load-more is switched off.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.adapter.user.MyCheckCodeAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.user.CodeVo;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCheckCodeActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Results from ControlAction come back through this handler, which holds the activity only
	 * through a weak reference.
	 */
	private MyHandler handler = new MyHandler(this);
	private XListView mXListView;
	private List<CodeVo> mList = new ArrayList<CodeVo>();
	private ControlAction control;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_sing);
		// 数据请求
		control = ControlAction.getInstance(this, handler);
		progressDialog = CustomProgressDialog.createDialog(this);
		// UI控件获取
		mXListView = (XListView) findViewById(R.id.code_listView);
		// UI根据请求数据填充
		mXListView.setPullRefreshEnable(true);
		// Load-more is switched off, which is why onLoadMore has an empty body.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		progressDialog.show();
		control.getCheckCode();
		// UI事件
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(MyCheckCodeActivity.this,
						MyCheckCodeDetailActivity.class);
				// Row positions are offset by one from mList indices, so position 1 opens the
				// first code.
				intent.putExtra("codeVo", (Serializable) mList.get(arg2 - 1));
				startActivity(intent);

			}
		});

	}

	public void back(View v) {
		finish();
	}

	public void handleMessage(android.os.Message msg) {
		// Only the success state replaces the data, and the adapter is set only for a non-empty
		// list, so an empty result leaves the previous rows on screen.
		if (msg.what == ControlAction.STATE_GETSINGCODE_SUCCESS) {
			mList = (List<CodeVo>) msg.obj;
			if (mList.size() > 0) {
				mXListView.setAdapter(new MyCheckCodeAdapter(this, mList));
			}
		}
		// The dialog is hidden for every message, whatever its state.
		if (progressDialog != null) {
			progressDialog.hideProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending refresh runnable and any queued results, so none of them run against a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRefresh() {
		// A refresh re-requests the codes without showing the progress dialog; the reply is
		// handled by handleMessage as usual.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mXListView.stopRefresh();
				mXListView.setRefreshTime(new Date().toLocaleString());
				control.getCheckCode();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {

	}

	public static class MyHandler extends Handler {
		WeakReference<MyCheckCodeActivity> mActivity;

		public MyHandler(MyCheckCodeActivity activity) {
			mActivity = new WeakReference<MyCheckCodeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The weak reference yields null once the activity has been collected, and the message
			// is then dropped.
			if (mActivity != null && mActivity.get() != null) {
				mActivity.get().handleMessage(msg);
			}
		}
	}

}
