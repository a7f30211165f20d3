/*
 * Shows a paged, pull-to-refresh list of contacts from one of three endpoints, chosen by five
 * filter rows, and returns the checked contacts' names and ids to the caller. Each fetch is a
 * GetAllContact task. startRun stamps it with a new request number, posts it to a thread pool and
 * asks UIhandler to show a progress dialog. The worker calls UserAction.getMyContact and posts the
 * results back to UIhandler, with the request number in arg2. UIhandler ignores list messages from
 * superseded requests, clears the list on page 1, appends later pages and rebuilds the adapter.
 * mPage, mDataUrl and the ever flags are read by the worker when it runs, so callers set them
 * before startRun.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.adapter.user.MyContactAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.user.MyContactVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 选择联系人，可以多选，筛选种类，上拉加载更多
 */
public class MyContactActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private TextView submit_contact;
	private RelativeLayout rel_contact_all, rel_contact_period_stu,
			rel_contact_period_teac, rel_contact_issue_stu,
			rel_contact_issue_teac;
	private ImageView contact_right_01, contact_right_02, contact_right_03,
			contact_right_04, contact_right_05;
	/**
	 * Parallel arrays in filter-row order (all, period student, period teacher, issue student,
	 * issue teacher); showView and goneView index both with the same number.
	 */
	private ImageView[] mImage;
	private RelativeLayout[] mRel;
	private XListView my_contact_listView;

	private UserAction mUserAction;
	/**
	 * mList holds only the latest page, while mContactList accumulates every page and is what the
	 * adapter shows and selectData scans.
	 */
	private List<MyContactVo> mList, mContactList = new ArrayList<MyContactVo>();
	/**
	 * Total count reported by the server; pages are appended only while mContactList is smaller
	 * than this.
	 */
	private int mCount;
	private MyContactAdapter myContactAdapter;
	private CustomProgressDialog progressDialog;

	/**
	 * Filled by selectData so that a name and its id share the same index in the two lists.
	 */
	private ArrayList<String> mListName = new ArrayList<String>();
	private ArrayList<String> mListId = new ArrayList<String>();

	/**
	 * Page numbers start at 1: a filter click or refresh resets to 1, and load-more adds 1.
	 */
	private int mPage = 1;
	private String mDataUrl = Constant.get_my_contact;
	/**
	 * Sent as the "ever" parameter only with the student or teacher URL: 0 for the period rows, 1
	 * for the issue rows.
	 */
	private int mStuEver = 0;
	private int mTeacEver = 0;

	private UIhandler mUiHandler;
	/**
	 * Incremented by each startRun; a response whose number differs from this was overtaken by a
	 * newer request and is dropped.
	 */
	private int mRequestNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_new_to_contact);
		mUserAction = new UserAction(this);
		mUiHandler = new UIhandler();
		initView();

		// Initial load uses the defaults: all contacts, page 1.
		new GetAllContact().startRun();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		submit_contact = (TextView) findViewById(R.id.submit_contact);
		rel_contact_all = (RelativeLayout) findViewById(R.id.rel_contact_all);
		rel_contact_period_stu = (RelativeLayout) findViewById(R.id.rel_contact_period_stu);
		rel_contact_period_teac = (RelativeLayout) findViewById(R.id.rel_contact_period_teac);
		rel_contact_issue_stu = (RelativeLayout) findViewById(R.id.rel_contact_issue_stu);
		rel_contact_issue_teac = (RelativeLayout) findViewById(R.id.rel_contact_issue_teac);

		submit_contact.setOnClickListener(this);
		rel_contact_all.setOnClickListener(this);
		rel_contact_period_stu.setOnClickListener(this);
		rel_contact_period_teac.setOnClickListener(this);
		rel_contact_issue_stu.setOnClickListener(this);
		rel_contact_issue_teac.setOnClickListener(this);

		contact_right_01 = (ImageView) findViewById(R.id.contact_right_01);
		contact_right_02 = (ImageView) findViewById(R.id.contact_right_02);
		contact_right_03 = (ImageView) findViewById(R.id.contact_right_03);
		contact_right_04 = (ImageView) findViewById(R.id.contact_right_04);
		contact_right_05 = (ImageView) findViewById(R.id.contact_right_05);

		mImage = new ImageView[] { contact_right_01, contact_right_02,
				contact_right_03, contact_right_04, contact_right_05 };
		mRel = new RelativeLayout[] { rel_contact_all, rel_contact_period_stu,
				rel_contact_period_teac, rel_contact_issue_stu,
				rel_contact_issue_teac };

		my_contact_listView = (XListView) findViewById(R.id.my_contact_listView);
		my_contact_listView.setXListViewListener(this);
		my_contact_listView.setPullLoadEnable(true);// 启用上拉加载更多
		my_contact_listView.setPullRefreshEnable(true);// 启用下拉刷新

	}

	/**
	 * Runs on the main thread. Codes are 1001 clear list, 1002 page arrived (arg1 total, obj
	 * list), 1003 show dialog, 1004 hide dialog and 1005 load failed. super.dispatchMessage also
	 * runs posted runnables, such as the delayed refresh.
	 */
	class UIhandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1001:
				// arg2 carries the sender's request number, so a reply from an older filter cannot
				// wipe the current list.
				if (msg.arg2 != mRequestNo)
					break;
				mContactList.clear();
				break;

			case 1002:
				if (msg.arg2 != mRequestNo)
					break;
				mList = (List<MyContactVo>) msg.obj;
				mCount = msg.arg1;
				// Page 1 comes from a refresh or a filter change, so the header is closed and
				// stamped. Any other page closes the load-more footer.
				if (mPage == 1) {
					my_contact_listView.stopRefresh();
					my_contact_listView.setRefreshTime((new Date()).toLocaleString());
				} else
					my_contact_listView.stopLoadMore();
				// Example: with mCount 25, pages of 10, 10 and 5 bring the size to 25, and any
				// further page is ignored.
				if (mContactList.size() < mCount)
					mContactList.addAll(mList);

				// With fewer than 10 items in total, pull-up loading is turned off; 7 items
				// disables it and 10 re-enables it.
				if (mContactList.size() < 10) {
					my_contact_listView.setPullLoadEnable(false);
				} else {
					my_contact_listView.setPullLoadEnable(true);
				}
				myContactAdapter = new MyContactAdapter(MyContactActivity.this,
						mContactList);
				my_contact_listView.setAdapter(myContactAdapter);
				break;
			case 1003:
				// A dialog is created and shown only when the field is null. Filter clicks null it
				// to get a fresh dialog, but refresh and load-more reuse the hidden one and show
				// nothing.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(MyContactActivity.this);
					progressDialog.show();
				}
				break;
			case 1004:
				if (progressDialog != null) {
					progressDialog.hideProgressDialog();
				}
				break;

			case 1005:
				ToastUtil.showToast(MyContactActivity.this, "数据加载失败");
				break;
			default:
				break;
			}
		}

	}

	/**
	 * One fetch; create a new instance per request and start it with startRun, not run.
	 */
	class GetAllContact implements Runnable {

		/**
		 * Snapshot of mRequestNo taken in startRun, echoed in arg2 of every list message.
		 */
		private int mNo;

		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Parameters come from the shared fields as they are when the worker runs.
			params.add(new BasicNameValuePair("page", String.valueOf(mPage)));
			if (mDataUrl.equals(Constant.get_my_contact_stu)) {
				params.add(new BasicNameValuePair("ever", String.valueOf(mStuEver)));
			}
			if (mDataUrl.equals(Constant.get_my_contact_teac)) {
				params.add(new BasicNameValuePair("ever", String.valueOf(mTeacEver)));
			}

			ResultInfoVo infoVo = mUserAction.getMyContact(params, mDataUrl);
			if (null != infoVo) {
				List<MyContactVo> list = (List<MyContactVo>) infoVo.getObject();
				int count = infoVo.getCount();
				if (null != list) {
					// Clear is queued before the page on the same handler, so page 1 replaces the
					// old list instead of being appended to it.
					if (mPage == 1)
						mUiHandler.obtainMessage(1001, 0, mNo).sendToTarget();
					mUiHandler.obtainMessage(1002, count, mNo, list).sendToTarget();
				}
				// A zero total queues an extra clear after the page message, leaving the list
				// empty.
				if (count == 0) {
					mUiHandler.obtainMessage(1001, 0, mNo).sendToTarget();
				}
			} else
				mUiHandler.sendEmptyMessage(1005);
			// Sent on success and on failure alike, so the dialog is always hidden.
			mUiHandler.sendEmptyMessage(1004);
		}

		public void startRun() {
			// Incremented on the main thread before posting, so this task holds the newest number.
			mNo = ++mRequestNo;
			CacheThreadPoolUtils.postAsyncTask(this);
			mUiHandler.sendEmptyMessage(1003);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages and the delayed refresh or load-more runnables that have not yet
		// run.
		mUiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRefresh() {

		// The fetch starts one second after the pull; mPage is reset inside the delayed runnable.
		mUiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPage = 1;
				new GetAllContact().startRun();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mUiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The next page is appended by UIhandler only while the list is below mCount.
				mPage = mPage + 1;
				new GetAllContact().startRun();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_head_img_back:
			finish();
			break;
		// Checked contacts go back through setResult as two parallel string lists, "mListName" and
		// "mListId".
		case R.id.submit_contact:
			selectData();
			Intent intent = new Intent();
			intent.setClass(this, SendToGroupActivity.class);
			intent.putStringArrayListExtra("mListName", mListName);
			intent.putStringArrayListExtra("mListId", mListId);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// Each filter sets its URL and flag, resets to page 1, highlights its row, nulls the
		// dialog so that a new one is shown, then fetches.
		case R.id.rel_contact_all:
			mDataUrl = Constant.get_my_contact;
			mPage = 1;
			goneView();
			showView(0);
			progressDialog = null;
			new GetAllContact().startRun();
			break;
		case R.id.rel_contact_period_stu:
			mDataUrl = Constant.get_my_contact_stu;
			mPage = 1;
			mStuEver = 0;
			goneView();
			showView(1);
			progressDialog = null;
			new GetAllContact().startRun();
			break;
		case R.id.rel_contact_period_teac:
			mDataUrl = Constant.get_my_contact_teac;
			mPage = 1;
			mTeacEver = 0;
			goneView();
			showView(2);
			progressDialog = null;
			new GetAllContact().startRun();
			break;
		case R.id.rel_contact_issue_stu:
			mDataUrl = Constant.get_my_contact_stu;
			mPage = 1;
			mStuEver = 1;
			goneView();
			showView(3);
			progressDialog = null;
			new GetAllContact().startRun();
			break;
		case R.id.rel_contact_issue_teac:
			mDataUrl = Constant.get_my_contact_teac;
			mPage = 1;
			mTeacEver = 1;
			goneView();
			showView(4);
			progressDialog = null;
			new GetAllContact().startRun();
			break;
		}
	}

	/**
	 * Adds the name and id of every item whose isMbool is true, then logs both lists.
	 */
	private void selectData() {
		for (int i = 0; i < mContactList.size(); i++) {
			if (mContactList.get(i).isMbool()) {
				Log.e("名字 + id", mContactList.get(i).getName() + "     "
						+ mContactList.get(i).getContacts_id());
				mListName.add(mContactList.get(i).getName());
				mListId.add(mContactList.get(i).getContacts_id());
			}
		}

		for (int i = 0; i < mListName.size(); i++) {
			Log.e("选中人的名字", mListName.get(i));
		}
		for (int i = 0; i < mListId.size(); i++) {
			Log.e("选中人的id", mListId.get(i));
		}
	}

	/**
	 * Marks one filter row as selected; call goneView first so that only one row stays
	 * highlighted.
	 */
	private void showView(int num) {
		mImage[num].setVisibility(View.VISIBLE);
		mRel[num].setBackgroundResource(R.color.white);
	}

	/**
	 * Resets all five rows to the unselected look, relying on mImage and mRel having the same
	 * length.
	 */
	private void goneView() {
		for (int i = 0; i < mImage.length; i++) {
			mImage[i].setVisibility(View.GONE);
			mRel[i].setBackgroundResource(R.color.contact_left);
		}
	}
}
