/*
 * Shows an account's income and spending records on two swipeable pages, each a list that supports
 * pull-to-refresh and load-more. GetIncome and GetSpending fetch one page at a time on a
 * thread-pool thread, then post numbered messages to UIHanlder. The handler then updates the
 * shared lists, adapters and progress dialog on the main thread. mCurrentIndex, the page numbers
 * and the server counts are shared by the page listener, the refresh callbacks, the workers and
 * the handler.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.adapter.user.UserBalanceAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.user.UserBalanceVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Both lists register this activity as their refresh and load-more listener, so onRefresh and
 * onLoadMore use mCurrentIndex to decide which list to reload.
 */
public class UserBalanceActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private ViewPager mViewPager;
	private TextView mTxt_my_income;
	private TextView mTxt_my_spending;
	private ImageView mBalanceCursor;
	private LinearLayout mLayou_my_income;
	private LinearLayout mLayou_my_spending;
	private RelativeLayout mTitleRelativeLayout;
 
	private UserAction mUserAction;

	private XListView mIncomeListView;
	private XListView mSpendingListView;

	/**
	 * Half the title bar's width, in pixels. It stays 0 until the posted task in initTabLine runs,
	 * so an animation started before then does not move the cursor.
	 */
	private int mTitleImageWidth = 0;
	private UserBalanceAdapter mUserIncomeAdapter;
	private UserBalanceAdapter mUserSpendingAdapter;

	private List<View> mViews;
	private List<UserBalanceVo> mListIncome = new ArrayList<UserBalanceVo>();

	private List<UserBalanceVo> mListSpending = new ArrayList<UserBalanceVo>();

	/**
	 * Index of the visible page, where 0 is income and 1 is spending, matching the order of views
	 * added in findViews.
	 */
	private int mCurrentIndex = 0;

	private CustomProgressDialog progressDealog;
	private UIHanlder mUiHander;

	/**
	 * Page number for the next request. Page 1 means a refresh: the old rows are cleared through
	 * message 1006 or 1007, and the list's refresh header is stopped rather than its load-more
	 * footer.
	 */
	private int mIncomePage = 1;
	private int mSpendingPage = 1;

	/**
	 * Total reported by the server, written on the worker thread. The handler appends a fetched
	 * page only while the list holds fewer rows than this, e.g. a count of 25 with 20 rows
	 * appends, but with 25 rows it does not.
	 */
	private int mIncomeCount = 0;
	private int mSpendingCount = 0;

 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_the_account_balance);		
		mUserAction = new UserAction(this);
		mUiHander = new UIHanlder();
		findViews();
		setListeners();
		// Both fetches start at once and each sends 1003. The dialog is created only when none
		// exists, so the second 1003 does nothing, and the first 1004 to arrive hides it.
		new GetIncome().startRun();
		new GetSpending().startRun();
	}

	private void findViews() {
		LayoutInflater inflater = getLayoutInflater();
		mViews = new ArrayList<View>();
 
		mViewPager = (ViewPager) findViewById(R.id.balaner_pager);
		mTxt_my_income = (TextView) findViewById(R.id.txt_my_income);
		mTxt_my_spending = (TextView) findViewById(R.id.txt_my_spending);
		mBalanceCursor = (ImageView) findViewById(R.id.balance_cursor);
		mLayou_my_income = (LinearLayout) findViewById(R.id.layou_my_income);
		mLayou_my_spending = (LinearLayout) findViewById(R.id.layou_my_spending);
		mTitleRelativeLayout = (RelativeLayout) findViewById(R.id.balance_title);
		initTabLine();

		// Both pages inflate the same layout, but each inflation has its own view tree, so the
		// same id lookup yields two separate lists.
		View view01 = inflater.inflate(R.layout.teacher_list_xlistview, null);
		mIncomeListView = (XListView) view01
				.findViewById(R.id.teacher_list_xlv);
		mIncomeListView.setPullLoadEnable(true);
		mIncomeListView.setPullRefreshEnable(true);
		mIncomeListView.setXListViewListener(this);

		View view02 = inflater.inflate(R.layout.teacher_list_xlistview, null);
		mSpendingListView = (XListView) view02
				.findViewById(R.id.teacher_list_xlv);
		mSpendingListView.setPullLoadEnable(true);
		mSpendingListView.setPullRefreshEnable(true);
		mSpendingListView.setXListViewListener(this);

 		mLayou_my_income.setOnClickListener(this);
		mLayou_my_spending.setOnClickListener(this);

		mViews.add(view01);

		mViews.add(view02);

		mViewPager.setAdapter(new MypageAdapter(mViews));
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setCurrentItem(mCurrentIndex, true);

	}

	private void initTabLine() {
		// Posted so it runs after layout, when getWidth returns the measured width instead of 0.
		mTitleRelativeLayout.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams imageParams = mBalanceCursor
						.getLayoutParams();
				// For example, a 720-pixel title bar gives a 360-pixel cursor, which covers one of
				// the two tabs.
				mTitleImageWidth = mTitleRelativeLayout.getWidth() / 2;
				imageParams.width = mTitleImageWidth;
				mBalanceCursor.setLayoutParams(imageParams);
			}
		});
	}

	private void setListeners() {
		mIncomeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
			}
		});
		mSpendingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.go_back:
			this.finish();
			break;
		case R.id.layou_my_income:
			mTxt_my_income.setTextColor(getResources().getColor(R.color.bg_title));
			mTxt_my_spending.setTextColor(getResources().getColor(R.color.course_list_key_color));
			if (mViewPager != null) {
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.layou_my_spending:
			// Fetches only when no spending rows are loaded yet. The tab colours set here are set
			// again in onPageSelected when the page actually changes.
			if(mListSpending.size() == 0){
				new GetSpending().startRun();
			}
			mTxt_my_spending.setTextColor(getResources().getColor(R.color.bg_title));
			mTxt_my_income.setTextColor(getResources().getColor(R.color.course_list_key_color));
			if (mViewPager != null) {
				mViewPager.setCurrentItem(1);
			}
			break;
		
		default:
			break;
		}
	}

	 
 
	/**
	 * 收入数据适配
	 */
	private void incomeDatas() {
		// Stops the spinner first, so it ends even when there are no rows. The adapter is created
		// once and is bound to mListIncome itself, so the handler's later appends and clears only
		// need notifyDataSetChanged.
		stopIncome();
		if(mListIncome != null && mListIncome.size() > 0){
			if (mUserIncomeAdapter == null) {
				mUserIncomeAdapter = new UserBalanceAdapter(UserBalanceActivity.this,mListIncome);
				mIncomeListView.setAdapter(mUserIncomeAdapter);
			} else {
				mUserIncomeAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 支出数据适配
	 */
	private void spendingDatas() {
		stopSpending();
		if(mListSpending != null && mListSpending.size() > 0){
			if (mUserSpendingAdapter == null) {
				mUserSpendingAdapter = new UserBalanceAdapter(UserBalanceActivity.this,mListSpending);
				mSpendingListView.setAdapter(mUserSpendingAdapter);
			} else {
				mUserSpendingAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 停止加载收入数据数据
	 */
	private void stopIncome() {
		// A page value of 1 means the request came from a refresh or the first load, so the header
		// spinner is stopped and the refresh time is updated. Any other value came from load-more.
		if (mIncomePage == 1) {
			mIncomeListView.stopRefresh();
			mIncomeListView.setRefreshTime(new Date().toLocaleString());
		} else {
			mIncomeListView.stopLoadMore();
		}
	}

	/**
	 * 停止加载支出数据
	 */
	private void stopSpending() {
		if (mSpendingPage == 1) {
			mSpendingListView.stopRefresh();
			mSpendingListView.setRefreshTime(new Date().toLocaleString());
		} else {
			mSpendingListView.stopLoadMore();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the delayed refresh and load-more runnables and any queued messages, so none of
		// them run against this activity after it is destroyed.
		mUiHander.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRefresh() {
		// Waits 1000 ms before fetching. mCurrentIndex is read when the runnable runs, not when
		// the pull happened.
		mUiHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mCurrentIndex == 0) {
					mIncomePage  = 1;
					new GetIncome().startRun();
				} 
				if (mCurrentIndex == 1) {
					mSpendingPage  = 1;
					new GetSpending().startRun();
				}
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mUiHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mCurrentIndex == 0) {
					mIncomePage = mIncomePage + 1;
					new GetIncome().startRun();
				}
				if (mCurrentIndex == 1) {
					mSpendingPage = mSpendingPage + 1;
					new GetSpending().startRun();
				}
			}
		}, 1000);
	}
	
	/**
	 * TilteBar 动画
	 * @param form 开始坐标
	 * @param to 结束坐标
	 */
	private void startAniimation(float form,float to) {
		// Moves only along x. setFillAfter keeps the cursor at the end position, so each call
		// passes the start explicitly, e.g. 0 to 360 for spending, then 360 to 0 for income.
		TranslateAnimation tanslateAnimation = new TranslateAnimation(form, to, 0f, 0f);
		tanslateAnimation.setFillAfter(true);
		tanslateAnimation.setDuration(300);
		mBalanceCursor.startAnimation(tanslateAnimation);
	}
	
	/**
	 * 页卡切换监听
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				mTxt_my_income.setTextColor(getResources().getColor(R.color.bg_title));
				mTxt_my_spending.setTextColor(getResources().getColor(R.color.course_list_key_color));
				// Compares against the previous index, because mCurrentIndex is updated only after
				// this switch.
				if (mCurrentIndex == 1) {
					startAniimation(mTitleImageWidth, 0);
				}
				if(mListIncome.size() == 0){
					new GetIncome().startRun();
				}
				break;
			case 1:
				mTxt_my_spending.setTextColor(getResources().getColor(R.color.bg_title));
				mTxt_my_income.setTextColor(getResources().getColor(R.color.course_list_key_color));
				if (mCurrentIndex == 0) {
					startAniimation(0, mTitleImageWidth);
				}
				if(mListSpending.size() == 0){
					new GetSpending().startRun();
				}
				break;			
			}
			mCurrentIndex = arg0;
			mViewPager.setCurrentItem(mCurrentIndex);
		}
	}
	
	public class UIHanlder extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// The base dispatch runs the default handleMessage first. The switch below handles
			// every message code.
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Code 1001 carries one page of income rows in msg.obj. They are appended only while
			// below the server count, and then the list is refreshed.
			case 1001:
				if(mListIncome.size() < mIncomeCount){
					mListIncome.addAll((List<UserBalanceVo>) msg.obj);
				}
				incomeDatas();
				break;
			case 1002:
				if(mListSpending.size() < mSpendingCount){
					mListSpending.addAll((List<UserBalanceVo>) msg.obj);
				}
				spendingDatas();
				break;
			// Code 1003 shows the progress dialog; code 1004 hides it and clears the field, so the
			// next 1003 creates a new one.
			case 1003:
				if(progressDealog == null){
					progressDealog = CustomProgressDialog.createDialog(UserBalanceActivity.this);
					progressDealog.show();
				}
				break;
			case 1004:
				if(progressDealog != null){
					progressDealog.hideProgressDialog();
					progressDealog = null;
				}
				break;
			case 1005:
				//加载失败或无更多数据
				stopIncome();
				break;
			case 1010:
				stopSpending();
				break;
			// Codes 1006 and 1007 are sent before the page-1 data message on the same queue. They
			// are handled first, so a refresh replaces the old rows instead of adding to them.
			case 1006:
				if(mListIncome != null && mListIncome.size() > 0){
					mListIncome.clear();
				}
				break;
			case 1007:
				if(mListSpending != null && mListSpending.size() > 0){
					mListSpending.clear();
				}
				break;
	    	// Codes 1008 and 1009 hide a list when the server reports zero records and nothing is
	    	// loaded.
	    	case 1008:
	    		if(mListIncome.size() == 0){
	    			mIncomeListView.setVisibility(View.GONE);
				}
	    		break;
	    	case 1009:
	    		if(mListSpending.size() == 0){
	    			mSpendingListView.setVisibility(View.GONE);
				}
	    		break;
			default:
				break;
			}

		}

	}

	/**
	 * 收入详情
	 */
	class GetIncome implements Runnable {
		@Override
		public void run() {
			// Runs on a pool thread, so this blocking request does not stall the UI. Everything it
			// learns goes back to the main thread as messages.
			ResultInfoVo infoVo = mUserAction.getUserBalance(mIncomePage);
			if (infoVo != null) {
				mIncomeCount = infoVo.getCount();
				// The result object is treated as a list of balance rows. A null object takes the
				// same path as an empty page.
				List<UserBalanceVo> pageIncome = infoVo.getObject() == null ? null : (List<UserBalanceVo>) infoVo.getObject();
				if(pageIncome != null && pageIncome.size() > 0){	
					if(mIncomePage == 1){
						mUiHander.sendEmptyMessage(1006);
					}
					mUiHander.sendMessage(mUiHander.obtainMessage(1001, pageIncome));
				} else {
					mUiHander.sendEmptyMessage(1005);
				}
				if(mIncomeCount == 0){
					mUiHander.sendEmptyMessage(1008);
				}
			} else {
				mUiHander.sendEmptyMessage(1005);
			}
			// Always sent last, whether the request succeeded, was empty or returned null, so the
			// dialog closes in every case.
			mUiHander.sendEmptyMessage(1004);
		}

		public void startRun() {
			// Queues run on the pool and, from the calling thread, asks the handler to show the
			// progress dialog.
			CacheThreadPoolUtils.postAsyncTask(this);
			mUiHander.sendEmptyMessage(1003);
		}
	}

	/**
	 * 支出详情
	 */
	class GetSpending implements Runnable {
		@Override
		public void run() {
			// Mirrors GetIncome, using the spending request, the spending page and count, and
			// message codes 1007, 1002, 1010 and 1009.
			ResultInfoVo infoVo = mUserAction.getUserSpending(mSpendingPage);
			if (infoVo != null) {
				mSpendingCount = infoVo.getCount();
				List<UserBalanceVo> pageSpending = infoVo.getObject() == null ? null : (List<UserBalanceVo>) infoVo.getObject();
				if(pageSpending != null && pageSpending.size() > 0){
					if(mSpendingPage == 1){
						mUiHander.sendEmptyMessage(1007);
					}
					mUiHander.sendMessage(mUiHander.obtainMessage(1002, pageSpending));
				} else {
					mUiHander.sendEmptyMessage(1010);
				}
				if(mSpendingCount == 0){
					mUiHander.sendEmptyMessage(1009);
				}
			} else {
				mUiHander.sendEmptyMessage(1010);
			}
			mUiHander.sendEmptyMessage(1004);
		}

		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
			mUiHander.sendEmptyMessage(1003);
		}
	}

	/**
	 * ViewPger 适配器
	 */
	private class MypageAdapter extends PagerAdapter {
		/**
		 * The same list the activity builds, so its positions match the page indexes used
		 * elsewhere.
		 */
		private List<View> mViews;

		public MypageAdapter(List<View> mList) {
			mViews = mList;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position instead of using object. This works because instantiateItem
			// returns the page view itself.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the view as the page's key, which is why isViewFromObject can compare by
			// identity.
			container.addView(mViews.get(position), 0);
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
