/*
 * Shows a paged list of courses, optionally filtered by the "keyword" extra, with pull-to-refresh
 * and load-more. Each load is a GetCourseList: it fetches on a pooled background thread, writes
 * the shared fields mCount and mList, and then posts numeric codes to UIhandler. UIhandler does
 * the UI work on the main thread, such as clearing the list, merging and showing data, showing or
 * hiding the dialog, and showing a failure toast. mPage decides what a load means: 1 is a refresh
 * that replaces mAllList, and higher pages append to it. The order of the posted codes matters,
 * because clearing must come before showData for the new first page to replace the old one.
 */
package com.valrabex.master.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.action.CourseAction;
import com.valrabex.master.adapter.course.CourseListAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.course.CourseVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CourseOneListActivity extends Activity implements android.view.View.OnClickListener, XListView.IXListViewListener {
	private RelativeLayout mTopAttentionRelativeLayout; // 关注度布局
	private RelativeLayout mTopDefaultRelativeLayout; // 默认布局
	private RelativeLayout mTopPriceRelativeLayout; // 价格布局
	private RelativeLayout mTopSortRelativeLayout; // 排序布局
	private TextView mTopAttention; // 关注度
	private TextView mTopDefault; // 默认
	private TextView mTopPrice; // 价格
	private TextView  mTopSort; // 排序

	private XListView mXListView;
	private ImageView mTopBackLinearLayout;
	
	private String seacheKey;
	private LinearLayout llMemnu;
	private int type;

	private List<CourseVo> mList;// 集合
	/**
	 * This is the accumulated list that the adapter shows; mList holds only the latest page.
	 */
	private List<CourseVo> mAllList = new ArrayList<CourseVo>();
	private CourseListAdapter mAllAdapter; // 所有课程
	private int mPage = 1;
	private int mPageNum = 10;
	/**
	 * This is the server's total count, used to stop appending once mAllList has reached it.
	 */
	private int mCount = 0;

	private CourseAction mCourseAction;

	private CustomProgressDialog mCustomProgressDialog;
	private UIhandler mUihander = new UIhandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_list);
		mCourseAction = new CourseAction(CourseOneListActivity.this);

		// Registers with the application here and unregisters in onDestroy.
		MasterApplication.getInstance().addActivity(this);
		type = getIntent().getIntExtra("type", 0);
		initView();
		seacheKey = getIntent().getStringExtra("keyword");

		new GetCourseList().startRun();

	}

	private void initView() {
		mTopDefault = (TextView) findViewById(R.id.course_list_top_default_textview);
		mTopPrice = (TextView) findViewById(R.id.course_list_top_price_textview);
		mTopAttention = (TextView) findViewById(R.id.course_list_top_attention_textview);
		mTopSort = (TextView) findViewById(R.id.course_list_top_sort_textview);
		llMemnu=(LinearLayout) findViewById(R.id.ll_menu);
		// With type 2 the sort menu is hidden; every other value, including the default 0, keeps
		// it.
		if(type==2){
			llMemnu.setVisibility(View.GONE);
		}

		mTopAttentionRelativeLayout = (RelativeLayout) findViewById(R.id.course_list_top_attention_relativelayout);
		mTopDefaultRelativeLayout = (RelativeLayout) findViewById(R.id.course_list_top_default_relativelayout);
		mTopPriceRelativeLayout = (RelativeLayout) findViewById(R.id.course_list_top_price_relativelayout);
		mTopSortRelativeLayout = (RelativeLayout) findViewById(R.id.course_list_top_sort_relativelayout);
		mTopAttentionRelativeLayout.setOnClickListener(this);
		mTopDefaultRelativeLayout.setOnClickListener(this);
		mTopPriceRelativeLayout.setOnClickListener(this);
		mTopSortRelativeLayout.setOnClickListener(this);
		mTopBackLinearLayout = (ImageView) findViewById(R.id.title_head_img_back);
		mTopBackLinearLayout.setOnClickListener(this);

		mXListView = (XListView) findViewById(R.id.course_list_xlistview_listview);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				// Opening the detail screen waits 500 ms after the tap.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent();
						// 列表头部占一项，故位置减一
						intent.putExtra("id", ((CourseVo) mAllAdapter.getItem(position - 1)).getId());
						intent.setClass(CourseOneListActivity.this, CourseDetailActivity.class);
						startActivity(intent);
					}
				}, 500);
			}
		});
	}

	private void showData() {
		// A first-page load ends the refresh animation and stamps its time; any other page ends
		// the load-more animation.
		if (mPage == 1) {
			mXListView.stopRefresh();
			mXListView.setRefreshTime((new Date()).toLocaleString());
		} else {
			mXListView.stopLoadMore();
		}
		// A page is appended only while fewer items than the total are held. For example, with a
		// total of 25 and 20 items held, a 5-item page brings the list to 25, and later pages are
		// then ignored.
		if (mList != null && mAllList.size() < mCount) {
			mAllList.addAll(mList);
		}
		// With fewer than 10 items held, pulling to load more is turned off, so a short first page
		// never offers more.
		if (mAllList.size() < 10) {
			mXListView.setPullLoadEnable(false);
		}
		// The adapter is made once over mAllList itself, so later changes to that list only need a
		// notify.
		if (mAllAdapter == null) {
			mAllAdapter = new CourseListAdapter(CourseOneListActivity.this, mAllList);
			mXListView.setAdapter(mAllAdapter);
		} else {
			mAllAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onRefresh() {
		mUihander.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting to page 1 lets a non-empty result post 1001, which clears the old
				// items before showData merges the new ones.
				mPage = 1;
				new GetCourseList().startRun();
			}
		}, 500);

	}

	@Override
	public void onLoadMore() {
		mUihander.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = mPage + 1;
				new GetCourseList().startRun();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MasterApplication.getInstance().removeActivity(this);
	}

	class GetCourseList implements Runnable {
		public void startRun() {
			// The fetch runs on a pool thread, and code 1004 is queued on the UI handler at the
			// same time.
			CacheThreadPoolUtils.postAsyncTask(this);
			mUihander.sendEmptyMessage(1004);
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair lPage = new BasicNameValuePair("page", String.valueOf(mPage));
			NameValuePair lPageNum = new BasicNameValuePair("pagenum", String.valueOf(mPageNum));
			params.add(lPage);
			params.add(lPageNum);
			// The keywords parameter is sent only for a non-null, non-empty search key.
			if (!TextUtils.isEmpty(seacheKey)) {
				params.add(new BasicNameValuePair("keywords", seacheKey));
			}
			ResultInfoVo resultInfoVo = mCourseAction.getCourseList(params);
			if (resultInfoVo != null) {
				mCount = resultInfoVo.getCount();
				// The result object is cast to a course list and stays null when the server
				// returns none.
				mList = (List<CourseVo>) (resultInfoVo.getObject() == null ? null : resultInfoVo.getObject());
				// Code 1001 is queued before 1002, so the clear runs before showData on the UI
				// thread.
				if (mList != null && mList.size() > 0 && mPage == 1) {
					mUihander.sendEmptyMessage(1001);
				}
				mUihander.sendEmptyMessage(1002);
				// A total of zero posts 1003, which clears the accumulated list after 1002 has
				// run.
				if (mCount == 0) {
					mUihander.sendEmptyMessage(1003);
				}

			} else {
				// A null result skips showData entirely and only shows the failure toast.
				mUihander.sendEmptyMessage(1006);
			}
			// Code 1005 is posted on both paths, so the dialog is hidden whether or not the fetch
			// succeeded.
			mUihander.sendEmptyMessage(1005);
		}

	}

	class UIhandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1001:
				mAllList.clear();
				break;
			case 1002:
				showData();
				break;
			case 1003:
				mAllList.clear();
				break;
			case 1004:
				// The dialog is created and shown only while this field is null; once it exists,
				// later 1004 messages do nothing.
				if (mCustomProgressDialog == null) {
					mCustomProgressDialog = CustomProgressDialog.createDialog(CourseOneListActivity.this);
					mCustomProgressDialog.show();
				}
				break;
			case 1005:
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.hideProgressDialog();
				}
				break;
			case 1006:
				ToastUtil.showToast(CourseOneListActivity.this, "数据加载失败");
				break;
			default:
				break;
			}
		}
	}
}
