/*
 * Shows a paged list of messages in a pull-to-refresh list, loading each page on a pool thread and
 * passing results back to the main thread through UIhander as numeric message codes. Pull-down
 * resets to page 1 and pull-up moves to the next page, each after a 500 ms delay. The loader posts
 * 1001 to clear the list on page 1, 1002 to append and render, 1003 when the total is zero, 1006
 * on failure, and 1005 at the end to close the progress dialog. Deleting goes through the adapter
 * callback, a background request, and then 1007 or 1008. Tapping a row opens NewsDetailActivity
 * with that message.
 */
package com.valrabex.master.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.valrabex.master.R;
import com.valrabex.master.action.NewsAction;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.adapter.news.NewsAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.news.NewsVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageListActivity extends Activity implements
		XListView.IXListViewListener, NewsAdapter.DeleteMessage {

	private XListView mXListView;

	private NewsAction mNewsAction;
	private UserAction mUserAction;

	private UIhander mUiIhander;

	private int mPage = 1; // 页数默认为1
	private int mPageNum = 10; // 每页显示的记录数
	private int mCount = 0; // 总记录数
	/**
	 * Holds every page loaded so far. The adapter is built on this same list, so changes here show
	 * after a notify.
	 */
	private List<NewsVo> mList = new ArrayList<NewsVo>();
	/**
	 * Set on the worker thread to the latest page, then read by showData on the main thread when
	 * 1002 arrives.
	 */
	private List<NewsVo> mChildList;
	private NewsAdapter mNewsAdapter;

	private MineAlert mMineAlert;
	private CustomProgressDialog mCustomProgressDialog;

	/**
	 * Filled after the first load starts; this still works because showData runs later, from the
	 * main-thread queue, after onCreate returns.
	 */
	DisplayMetrics dm = null;

	/**
	 * Row position of the delete in flight, read by case 1007 to pick the entry to remove.
	 */
	private int mDelete = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_news_list);
		mXListView = (XListView) findViewById(R.id.news_list_view);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mUiIhander = new UIhander();
		mMineAlert = new MineAlert(this);
		mNewsAction = new NewsAction(MessageListActivity.this);
		mUserAction = new UserAction(this);
		new GetNewsList().startRun();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 点击事件监听
	 */
	public void onClick(View view) {
		finish();
	}

	/**
	 * Appends the latest page only while fewer rows are held than the server total; for a total of
	 * 25 and pages of 10, the third load brings the list to 25 and later loads add nothing.
	 */
	private void showData() {
		onLoad();
		if (mList.size() < mCount) { // 避免重复加载
			mList.addAll(mChildList);
		}
		if (mList.size() < 10) { // 小于10条的情况，不允许加载
			if (mList.size() < 10) {
				mXListView.setPullLoadEnable(false);
			}
			mXListView.setFooterDividersEnabled(false);
		}
		// The adapter is created on the first data only; later loads just notify it, since it
		// already holds mList.
		if (mNewsAdapter == null) {
			mNewsAdapter = new NewsAdapter(MessageListActivity.this, mList,
					dm.widthPixels);
			mXListView.setAdapter(mNewsAdapter);
			mNewsAdapter.setDeleteMessage(this);
		} else {
			mNewsAdapter.notifyDataSetChanged();
		}
	}

	private void showMessage(String msg) {
		mMineAlert.show(msg);
	}

	private void showProgressDialog() {
		if (mCustomProgressDialog == null) {
			mCustomProgressDialog = CustomProgressDialog
					.createDialog(MessageListActivity.this);
		}
		mCustomProgressDialog.showProgressDialog(MessageListActivity.this, null);
	}

	private void dismissProgressDialog() {
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.hideProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages and the delayed refresh or load-more runnables, so none run
		// against a destroyed activity.
		mUiIhander.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRefresh() {
		mUiIhander.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page is reset only when the delayed task runs; the 1001 that follows clears the
				// old rows before the new page is appended.
				mPage = 1;
				new GetNewsList().startRun();
			}

		}, 500);
	}

	/**
	 * 清空数据
	 */
	private void clearData() {
		mList.clear();
	}

	/**
	 * Stops whichever indicator is running: page 1 means a pull-down refresh, which also stamps
	 * the refresh time; any later page means the load-more footer.
	 */
	private void onLoad() {
		if (mPage == 1) {
			mXListView.stopRefresh();
			mXListView.setRefreshTime(new Date().toLocaleString());
		} else {
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onLoadMore() {
		mUiIhander.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The page advances before the request; if it fails, case 1006 moves it back.
				mPage++;
				new GetNewsList().startRun();
			}

		}, 500);
	}

	/**
	 * 获取消息列表
	 * 
	 */
	class GetNewsList implements Runnable {

		@Override
		public void run() {
			// The server gets the page number and the page size of 10.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

			NameValuePair mPageParams = new BasicNameValuePair("page",
					String.valueOf(mPage));
			NameValuePair mPageNumParams = new BasicNameValuePair("pagenum",
					String.valueOf(mPageNum));
			params.add(mPageParams);
			params.add(mPageNumParams);

			ResultInfoVo resultInfoVo = mNewsAction.getNewsList(params);

			if (resultInfoVo != null) {
				// The total count drives both the append guard in showData and the empty notice
				// below.
				mCount = resultInfoVo.getCount();
				Object child = resultInfoVo.getObject() == null ? null
						: resultInfoVo.getObject();
				mChildList = (List<NewsVo>) child;
				// 清空listview数据，重新加载
				if (mChildList != null && mPage == 1) {
					mUiIhander.sendEmptyMessage(1001);
				}
				// Sent whether or not a page came back, so the refresh or load-more indicator is
				// always stopped through showData.
				mUiIhander.sendEmptyMessage(1002);
				if (mCount == 0) {
					mUiIhander.sendEmptyMessage(1003);
				}
			} else {
				mUiIhander.sendEmptyMessage(1006);
			}

			// 关闭进度条
			mUiIhander.sendEmptyMessage(1005);
		}

		public void startRun() {
			// The dialog request is queued on the handler while the task may already be running,
			// so it shows before the 1005 that closes it.
			CacheThreadPoolUtils.postAsyncTask(this);
			// 显示进度条
			mUiIhander.sendEmptyMessage(1004);
		}

	}

	class DeleteMessage implements Runnable {

		/**
		 * Set by startRun before the task is posted.
		 */
		private String id;

		@Override
		public void run() {
			String result = mUserAction.deleteMessage(id);
			// Only the exact string "1" counts as success; null or any other reply goes to 1008.
			if (result != null && result.equals("1")) {
				mUiIhander.sendEmptyMessage(1007);
			} else {
				mUiIhander.sendEmptyMessage(1008);
			}

		}

		public void startRun(String string) {
			this.id = string;
			CacheThreadPoolUtils.postAsyncTask(this);
			mUiIhander.sendEmptyMessage(1004);
		}

	}

	@SuppressLint("HandlerLeak")
	class UIhander extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {
			case 1001:
				clearData();
				break; // 1002 follows and shows the page
			case 1002:

				showData();
				break;
			case 1003:

				showMessage("暂时没有消息哦！");
				break;
			case 1004:

				showProgressDialog();
				break;
			case 1005:
				dismissProgressDialog();
				break;
			case 1006:
				// On failure the indicator is stopped and the page increment is undone, so after a
				// failed load of page 3 the next pull-up asks for page 3 again.
				onLoad();
				if (mPage > 1) {
					mPage--;
				}
				showMessage("网络异常");
				break;
			case 1007:
				// Removes the row recorded by delete, then hands the list back to the adapter and
				// redraws.
				mList.remove(mList.get(mDelete));
				if (mNewsAdapter != null) {
					mNewsAdapter.setList(mList);
					mNewsAdapter.notifyDataSetChanged();
				}
				dismissProgressDialog();
				break;
			case 1008:
				mNewsAdapter.notifyDataSetChanged();
				showMessage("删除失败");
				dismissProgressDialog();
				break;
			}

		}

	}

	@Override
	public void delete(String id, int postion) {
		// The position is stored only for use when the result message arrives.
		new DeleteMessage().startRun(id);
		mDelete = postion;
	}

	@Override
	public void clickItem(String id, int position) {
		Intent intent = new Intent();
		intent.setClass(this, NewsDetailActivity.class);
		// The position indexes mList, which is the same list the adapter shows.
		NewsVo detail = mList.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("newsVo", detail);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
