/*
 * Shows the user's current and past teachers as two pull-to-refresh lists in a two-page ViewPager,
 * with a cursor under the tab titles that slides to the selected tab. Each load is a
 * GetMyTeacherList task run on a pool thread. The task captures the tab index and page when it is
 * created and reports back through UIHanlder messages tagged with that index. The handler briefly
 * sets mCurrentIndex to the tagged index, so clearData, showData and stopTeacherXlv update the
 * list the request belonged to, then restores it. Tab clicks, swipes, refresh and load-more all
 * set mPage and mCurrentIndex before creating a task, because the task reads them at construction.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.activity.teacher.TeacherListActivity;
import com.valrabex.master.adapter.user.MyTeacherAdapter;
import com.valrabex.master.db.UserDB;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.user.TeacherVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyTeacherListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener{

	private RelativeLayout mTitleRelativeLayout;
	private LinearLayout mNowTeacherLinearLayout;//当期老师
	private LinearLayout mBeforeTeacherLinearLayout;//往期老师
	private android.support.v4.view.ViewPager mViewPager;
	private TextView mNowTeacherTextView;
	private TextView mBeforeTeacherTextView;
	private ImageView mBalanceCursor;

	/**
	 * Half the title bar width, set after layout by initTabLine. It is both the cursor width and
	 * the cursor's slide distance, and stays 0 until that layout pass has run.
	 */
	private int mTitleImageWidth = 0;
	/**
	 * Selected tab: 0 for current teachers, 1 for past teachers. Most helpers use it to pick which
	 * list to act on, which is why the handler swaps it for each message.
	 */
	private int mCurrentIndex = 0;

	/**
	 * Rows held for each tab. Later pages are appended here, and a page-1 result that has rows
	 * clears the list first.
	 */
	private List<TeacherVo> mNowTeacherList = new ArrayList<TeacherVo>();
	private List<TeacherVo> mBeforeTeacherList = new ArrayList<TeacherVo>();

	private int mNowTeacherPage = 1;//第一页
	private int mBeforeTeacherPage = 1;//第一页

	private MyTeacherAdapter mBeforeTeacherAdapter;


	private XListView mNowTeacherXListView;//当期老师列表
	private XListView mBeforeTeacherxXListView;//往期老师列表

	private UserDB userDB;
	private HashMap<String, String> userMap;
	// 没有数据时显示的界面
	private LinearLayout nowNoResultView, beforeNoResultView;
	private UIHanlder mUiHander;
	private UserAction mUserAction;
	private List<View> mViews;
	private MineAlert mMineAlert;
	private CustomProgressDialog progressDealog;
	/**
	 * Set in onDestroy. Once it is true, UIHanlder drops every message, so results that arrive
	 * from pool threads after destroy touch no views.
	 */
	private boolean mDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_teacher);
		initView();
		mUserAction = new UserAction(this);
		mMineAlert = new MineAlert(this);
		mUiHander = new UIHanlder();
		userDB = new UserDB(this);

		userMap = new HashMap<String, String>();
		
		// Loads page 1 of the current-teachers tab, since mCurrentIndex and mPage start at 0 and
		// 1.
		new GetMyTeacherList().startRun();

	}

	/**
	 * Slides the cursor horizontally from from to to pixels over 300 ms. setFillAfter keeps it at
	 * the end position, so callers pass 0 or mTitleImageWidth to start where the last slide ended.
	 */
	private void startAniimation(float from, float to) {
		Animation animation = new TranslateAnimation(from, to, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		mBalanceCursor.startAnimation(animation);
	}

	private void initView() {

		mNowTeacherLinearLayout = (LinearLayout) findViewById(R.id.activity_my_teacher_now_linearlayout);
		mBeforeTeacherLinearLayout = (LinearLayout) findViewById(R.id.activity_my_teacher_before_linearlayout);
		mNowTeacherLinearLayout.setOnClickListener(this);
		mBeforeTeacherLinearLayout.setOnClickListener(this);
		
		LayoutInflater mInflater = getLayoutInflater();
		mViews = new ArrayList<View>();

		mViewPager = (android.support.v4.view.ViewPager) findViewById(R.id.activity_my_teacher_viewpager);

		mNowTeacherTextView = (TextView) findViewById(R.id.activity_my_teacher_now_textview);
		mBeforeTeacherTextView = (TextView) findViewById(R.id.activity_my_teacher_before_textview);
		mBalanceCursor = (ImageView) findViewById(R.id.activity_my_teacher_cursor);// tab 下的线

		mTitleRelativeLayout = (RelativeLayout) findViewById(R.id.activity_my_teacher_title);

		initTabLine();

		// Both pages inflate the same layout, and each gets its own empty view whose info text
		// opens TeacherListActivity.
		View view1 = mInflater.inflate(R.layout.activity_my_teacher_xlistview, null);
		nowNoResultView = (LinearLayout)view1.findViewById(R.id.no_result_layout);
		mNowTeacherXListView = (XListView) view1.findViewById(R.id.my_teacher_listview);//当期老师列表
		// Load-more starts enabled; showData turns it off once a list holds fewer than 10 rows.
		mNowTeacherXListView.setPullLoadEnable(true);
		mNowTeacherXListView.setPullRefreshEnable(true);
		mNowTeacherXListView.setXListViewListener(this);
		View view2 = mInflater.inflate(R.layout.activity_my_teacher_xlistview, null);
		beforeNoResultView = (LinearLayout)view2.findViewById(R.id.no_result_layout);
		mBeforeTeacherxXListView = (XListView) view2.findViewById(R.id.my_teacher_listview);//往期老师列表
		mBeforeTeacherxXListView.setPullLoadEnable(true);
		mBeforeTeacherxXListView.setPullRefreshEnable(true);
		mBeforeTeacherxXListView.setXListViewListener(this);
		
		View.OnClickListener check = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyTeacherListActivity.this, TeacherListActivity.class);
				startActivity(intent);
			}
		};
		view1.findViewById(R.id.no_result_info).setOnClickListener(check);
		view2.findViewById(R.id.no_result_info).setOnClickListener(check);

		mViews.add(view1);
		mViews.add(view2);
		
		mViewPager.setAdapter(new MypageAdapter(mViews));
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setCurrentItem(mCurrentIndex, true);
	}

	private void initTabLine() {
		// Posting defers the measurement until after layout, because getWidth read directly in
		// onCreate would be 0. For example, a 720 px title gives a 360 px cursor and a 360 px
		// slide.
		mTitleRelativeLayout.post(new Runnable() {
			public void run() {
				ViewGroup.LayoutParams mParams = mBalanceCursor.getLayoutParams();
				mTitleImageWidth = mTitleRelativeLayout.getWidth() / 2;
				mParams.width = mTitleImageWidth;
				mBalanceCursor.setLayoutParams(mParams);
			}
		});
	}

	
	@Override
	public void onRefresh() {
		// The task is created inside the delayed runnable, so it captures the tab selected when
		// the 500 ms delay ends, not when the pull started.
		mUiHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page 1 makes the handler clear the list before adding the result, but only if
				// that result has rows.
				mPage = 1;
				new GetMyTeacherList().startRun();

			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mUiHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The next page is derived from the rows already held. With 20 rows and mPageNum
				// 10 it asks for page 3, and with 25 rows integer division also gives 3.
				mPage = (mCurrentIndex == 0 ? mNowTeacherList : mBeforeTeacherList).size() / mPageNum + 1;
				new GetMyTeacherList().startRun();
			}
		}, 500);
	}

	/**
	 * 获取当期或往期老师列表的数据
	 * 
	 */
	class GetMyTeacherList implements Runnable{
		/**
		 * Field initializers run when the task is constructed, so the request stays tied to that
		 * tab and page even if the user switches tabs before it finishes.
		 */
		private int index = mCurrentIndex, page = mPage;// 本次请求所属的列表与页

		@Override
		public void run() {
			ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("page", String.valueOf(page)));
			pair.add(new BasicNameValuePair("pagenum", String.valueOf(mPageNum)));
			// ever is 0 for the current tab and 1 for the past tab; any other index sends no ever
			// parameter.
			if(index == 0){
				pair.add(new BasicNameValuePair("ever", String.valueOf(0)));
				
			}
			if(index == 1){
				pair.add(new BasicNameValuePair("ever", String.valueOf(1)));
				
			}
			
			ResultInfoVo childList = mUserAction.getMyTeacherList(pair);
			if(childList != null){
				int count = childList.getCount();
				List<TeacherVo> list = (List<TeacherVo>) (childList.getObject() == null ? null : childList.getObject());
				// Message order matters: 1001 clears the list before 1002 appends to it, so a
				// refresh replaces the rows. An empty page-1 result leaves the old rows in place.
				if (list != null && list.size() > 0 && page == 1) {
					mUiHander.obtainMessage(1001, index, 0).sendToTarget();
				}
				// arg2 carries the server's total count, which showData compares against the rows
				// held.
				mUiHander.obtainMessage(1002, index, count, list).sendToTarget();
				if(count == 0){
					mUiHander.obtainMessage(1003, index, 0).sendToTarget();
				}
			}else{
				mUiHander.obtainMessage(1006, index, 0).sendToTarget();
			}
			// Sent on both success and failure, so the progress dialog is hidden either way.
			mUiHander.sendEmptyMessage(1005);
		}

		public void startRun(){
			CacheThreadPoolUtils.postAsyncTask(GetMyTeacherList.this);
			// Message 1004 shows a progress dialog only when none is held yet.
			mUiHander.sendEmptyMessage(1004);
		}
		
	}

	void clearData() {
		if (mCurrentIndex == 0) {
			mNowTeacherList.clear();
		}
		if (mCurrentIndex == 1) {
			mBeforeTeacherList.clear();
		}
	}

	/**
	 * Chooses between ending a refresh and ending a load-more from the shared mPage field, not
	 * from the page of the request that produced the message.
	 */
	private void stopTeacherXlv(){
		
		if(mCurrentIndex == 0){
			if(mPage == 1){
				mNowTeacherXListView.stopRefresh();
				mNowTeacherXListView.setRefreshTime(new Date().toLocaleString());
			}else{
				mNowTeacherXListView.stopLoadMore();
			}
		}
		if(mCurrentIndex == 1){
			if(mPage == 1){
				mBeforeTeacherxXListView.stopRefresh();
				mBeforeTeacherxXListView.setRefreshTime(new Date().toLocaleString());
			}else{
				mBeforeTeacherxXListView.stopLoadMore();
			}
		}
	}
		
	/**
	 * 判断列表是否有数据并显示数据，没有数据的时候显示没有数据的界面
	 */
	void showData() {
		// Reached from message 1002 while mCurrentIndex is set to the request's tab; the pull
		// animation ends first.
		stopTeacherXlv();
		if (mCurrentIndex == 0) {
			// Rows are appended only while fewer than the reported total are held. With a total of
			// 12, holding 10 appends the new page, while holding 12 appends nothing.
			if (mNowTeacherList.size() < mCount) {
				mNowTeacherList.addAll(mMyTeacherChildList);
			}
			// A list under 10 rows after the append is treated as having no further page, so
			// pull-to-load is turned off; nothing in this class turns it back on.
			if (mNowTeacherList.size() < 10) {
				mNowTeacherXListView.setPullLoadEnable(false);
			}
			// The adapter wraps the live list, so later appends only need notifyDataSetChanged.
			if (mNowTeacherAdapter == null) {
				mNowTeacherAdapter = new MyTeacherAdapter(MyTeacherListActivity.this, mNowTeacherList);
				mNowTeacherXListView.setAdapter(mNowTeacherAdapter);
			} else {
				mNowTeacherAdapter.notifyDataSetChanged();
			}
			if (mNowTeacherList == null || mNowTeacherList.size() <= 0) {
				nowNoResultView.setVisibility(View.VISIBLE);
			}
			else {
				nowNoResultView.setVisibility(View.GONE);
			}
		}
		if (mCurrentIndex == 1) {
			if (mBeforeTeacherList.size() < mCount) {
				mBeforeTeacherList.addAll(mMyTeacherChildList);
			}
			if (mBeforeTeacherList.size() < 10) {
				mBeforeTeacherxXListView.setPullLoadEnable(false);
			}
			if (mBeforeTeacherAdapter == null) {
				mBeforeTeacherAdapter = new MyTeacherAdapter(MyTeacherListActivity.this, mBeforeTeacherList);
				mBeforeTeacherxXListView.setAdapter(mBeforeTeacherAdapter);
			} else {
				mBeforeTeacherAdapter.notifyDataSetChanged();
			}
			if (mBeforeTeacherList == null || mBeforeTeacherList.size() <= 0) {
				beforeNoResultView.setVisibility(View.VISIBLE);
			}
			else {
				beforeNoResultView.setVisibility(View.GONE);
			}
		}
	}

	public class UIHanlder extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			if (mDestroyed) {
				return;
			}
			// Handler runs posted Runnables here, such as the delayed refresh and load-more,
			// before the index is swapped.
			super.dispatchMessage(msg);
			int currentIndex = mCurrentIndex;
			// 1004 and 1005 carry no tab index and only touch the dialog, so they keep the current
			// index.
			if (msg.what != 1004 && msg.what != 1005) {
				mCurrentIndex = msg.arg1;// 按请求所属的列表处理
			}
			switch (msg.what) {
			case 1001:// 第一页获取到数据，先清空列表
				clearData();
				break;
			case 1002:
				// The total and the page are handed to showData through mCount and
				// mMyTeacherChildList.
				mCount = msg.arg2;
				mMyTeacherChildList = (List<TeacherVo>) msg.obj;
				showData();
				break;
			case 1003:
				if (mCurrentIndex == 0) {
					mMineAlert.show("没有当期老师");
				}
				if (mCurrentIndex == 1) {
					mMineAlert.show("没有往期老师");
				}
				break;
			case 1004://加载数据中
				// A dialog is created and shown only when none is held. Since 1005 hides the
				// dialog but keeps the field set, a later load shows one again only after
				// onPageSelected has set the field to null.
				if (progressDealog == null) {
					progressDealog = CustomProgressDialog.createDialog(MyTeacherListActivity.this);
					progressDealog.show();
				}
				break;
			case 1005://加载数据结束
				if (progressDealog != null) {
					progressDealog.hideProgressDialog();
				}
				break;
			case 1006://加载数据失败
				stopTeacherXlv();
				mMineAlert.show("数据加载失败！");
				break;
			}
			// Restores the selected tab, so the swap never lasts longer than one message.
			mCurrentIndex = currentIndex;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_head_img_back:
			this.finish();
			break;
		case R.id.activity_my_teacher_now_linearlayout:
			// Slides the cursor back only when the tab actually changes.
			if(mCurrentIndex == 1){
				startAniimation(mTitleImageWidth, 0);
			}
			mCurrentIndex = 0;
			// A tab's list is fetched only when it is empty; otherwise the rows already held are
			// shown.
			if(mNowTeacherList.size()==0){
				mPage = 1;
				showProgressDialog();
				new GetMyTeacherList().startRun();
			}
			// Because mCurrentIndex was set before this call, onPageSelected sees no tab change
			// and neither animates nor fetches again.
			mViewPager.setCurrentItem(mCurrentIndex);
			break;
		case R.id.activity_my_teacher_before_linearlayout:
			if(mCurrentIndex == 0){
				startAniimation(0, mTitleImageWidth);
			}
			mCurrentIndex = 1;
			if(mBeforeTeacherList.size()==0){
				mPage = 1;
				showProgressDialog();
				new GetMyTeacherList().startRun();
			}
			mViewPager.setCurrentItem(mCurrentIndex);

			break;
		}
	}
	/**
	 * Serves the two fixed pages. Each view is its own key, so isViewFromObject compares by
	 * identity.
	 */
	private class MypageAdapter extends PagerAdapter {

		private List<View> mViews;

		public MypageAdapter(List<View> mList) {
			mViews = mList;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position), 0);
			return mViews.get(position);
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				mNowTeacherTextView.setTextColor(getResources().getColor(R.color.classify_checked));
				mBeforeTeacherTextView.setTextColor(getResources().getColor(R.color.course_list_key_color));
				if(mCurrentIndex == 1){
					
					startAniimation(mTitleImageWidth, 0);
				}if(mCurrentIndex == 1 && mNowTeacherList.size()==0){
					mCurrentIndex = arg0;
					mPage = 1;
					progressDealog = null;
					new GetMyTeacherList().startRun();
				}
				
				break;
			case 1:
				mNowTeacherTextView.setTextColor(getResources().getColor(R.color.course_list_key_color));
				mBeforeTeacherTextView.setTextColor(getResources().getColor(R.color.classify_checked));
				if(mCurrentIndex == 0){
					
					startAniimation(0, mTitleImageWidth);
				}
				if(mCurrentIndex == 0 && mBeforeTeacherList.size()==0){
					mCurrentIndex = arg0;
					mPage = 1;
					progressDealog = null;
					new GetMyTeacherList().startRun();
				}
				break;
			}
			mCurrentIndex = arg0;
			mViewPager.setCurrentItem(mCurrentIndex);
		}
	}

	private void showMessage(String message){
		mMineAlert.show(message);
	}
	
	private void showProgressDialog(){
		if(progressDealog == null){
			progressDealog = CustomProgressDialog.createDialog(this);
			progressDealog.show();
		}
	}
	
	private void dismissProgressDialog(){
		if(progressDealog != null && progressDealog.isShowing()){
			progressDealog.hideProgressDialog();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		// Drops pending delayed refresh and load-more runnables as well as queued result messages.
		mUiHander.removeCallbacksAndMessages(null);
		// Writes each id and name collected by putUser to the user database.
		for (Map.Entry<String, String> entry : userMap.entrySet()) {
			userDB.update(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Collects a user id and name. A repeated id keeps the last name, and the entries are saved in
	 * onDestroy.
	 */
	public void putUser(String userId,String userName){
		userMap.put(userId, userName);
	}
	
	private MyTeacherAdapter mNowTeacherAdapter;//当期老师列表适配器
	/**
	 * Page for the next request, shared by both tabs and read by each new task when it is
	 * constructed.
	 */
	private int mPage = 1;//第一页
	/**
	 * Page size, sent as pagenum and used by onLoadMore to compute the next page.
	 */
	private int mPageNum = 10;
	/**
	 * Total row count taken from the latest 1002 message.
	 */
	private int mCount = 0;
	private List<TeacherVo> mMyTeacherChildList;
}
