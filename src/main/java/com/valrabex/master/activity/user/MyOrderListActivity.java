/*
 * Shows the user's orders on four swipeable pages: all orders, status 10, statuses 20/25/28 and
 * statuses 15/18. Each page is an XListView with pull-to-refresh and load-more paging.
 * GetOrderList fetches one page on a pool thread, stores it in that page's list field and in
 * mCount, then posts coded messages whose arg1 names the page. UIhander points mCurrIndex at that
 * page while it handles them, so onLoad, restorePage and addListContent act on the list that
 * asked. Tapping a row opens a detail screen for a result, and the returned status is written back
 * into that row.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.adapter.teacher.CommentPagerAdapter;
import com.valrabex.master.adapter.user.MyOrderAllAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.user.OrderVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyOrderListActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {

	private ViewPager mViewPager;
	private ImageView mCursor;
	private TextView mAllTextView;//全部
	private TextView mPendingOrderTextView;//待订单
	private TextView mProgressingTextView;//待上课
	private TextView mEvaluateTextView;//待评价
	private RelativeLayout mAllRelativeLayout;
	private RelativeLayout mPendingOrderRelativeLayout;
	private RelativeLayout mProgressingRelativeLayout;
	private RelativeLayout mEvaluateRelativeLayout;
	private XListView mAllOrderListView;//全部列表
	private XListView mPendingOrderListView;//待订单
	private XListView mProgressingOrderListView;//待上课
	private XListView mEvalateListView;//待评价
	
	/**
	 * Left inset that centers the cursor bitmap inside one quarter of the screen width; set in
	 * initAnimImageView.
	 */
	private int mOffset = 0;
	/**
	 * Index of the selected page, 0 to 3 in mViews order. UIhander overwrites it for the length of
	 * one message, so that helpers reading it act on the page the message belongs to.
	 */
	private int mCurrIndex = 0;
	/**
	 * Tab the cursor currently sits under; it is the start point of the next slide animation.
	 */
	private int mOldIndex;
	private int mBmpW;
	private int mScreenW;
	
	private UserAction mUserAction;
	
	private MineAlert mMineAlert;
	
	private MyOrderAllAdapter mOrderAllAdapter;//全部的adapter
	private MyOrderAllAdapter mPendingAdapter;//待订单adapter
	private MyOrderAllAdapter mProgressingAdapter;//待上课adapter
	private MyOrderAllAdapter mEvaluateAdapter;//待评价adapter
	
	private List<View> mViews;
	private List<OrderVo> mAllList = new ArrayList<OrderVo>();//全部集合
	private List<OrderVo> mPendingOrderList = new ArrayList<OrderVo>();//待订单集合
	private List<OrderVo> mProgressingList = new ArrayList<OrderVo>();//待上课集合
	private List<OrderVo> mEvaluateList = new ArrayList<OrderVo>();//待评价集合
	
	/**
	 * Total count from the last response of any page, shared by all four pages. It is passed to
	 * the adapter when a later page is appended, and a value of 0 makes the handler clear the
	 * list.
	 */
	private int mCount;
	/**
	 * Page counters start at 1. onRefresh resets the current one to 1, onLoadMore raises it before
	 * fetching, and restorePage lowers it again when that page fails or comes back empty.
	 */
	private int mPage_all = 1;
	private int mPage_pending = 1;
	private int mPage_progressing = 1;
	private int mPage_evaluate = 1;
	/**
	 * Page size, sent as pagenum with every request.
	 */
	private int mPageNum = 10;
	
	/**
	 * Set by whichever of onRefresh or onLoadMore ran last, and shared by all pages. onLoad reads
	 * it to choose between stopping the refresh header and stopping the load-more footer. The
	 * first fetch and page-switch fetches leave it false.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Row view tapped last; onActivityResult redraws its status views in place.
	 */
	private View mCurrentClickedView;
	
	private CustomProgressDialog mCustomProgressDialog;
	private UIhander mUihander;
	/**
	 * Runs on the main thread, where all list and dialog work for a fetch happens. Codes 1001 to
	 * 1003, 1006 and 1007 carry the page index in arg1. Codes 1004 and 1005 come from
	 * sendEmptyMessage with arg1 0 and only show or hide the dialog, so they leave mCurrIndex
	 * alone.
	 */
	class UIhander extends Handler{

		@Override
		public void dispatchMessage(Message msg) {
			// Runnables posted by onRefresh and onLoadMore also arrive here, with what 0. The
			// super call runs them before mCurrIndex is touched, so they see the selected page,
			// and no case below matches them.
			super.dispatchMessage(msg);
			// Saved so the selected page is restored once the helpers have run against the
			// message's page.
			int currIndex = mCurrIndex;
			if(msg.what != 1004 && msg.what != 1005){
				mCurrIndex = msg.arg1;//按请求所属的列表处理
			}
			switch (msg.what) {
			// All four pages are inflated from one layout, so the list is looked up by id inside
			// that page's view. GetOrderList posts this after 1002 or 1007 when the count is 0, so
			// it runs last and leaves the page empty.
			case 1001://没有订单：清空当前列表
				onLoad();
				((XListView) mViews.get(mCurrIndex).findViewById(R.id.my_order_all_listview)).setAdapter(null);
				break;
			case 1006://加载失败
				onLoad();
				// Undoes the counter raise from onLoadMore, so the next pull asks for the same
				// page again; on page 1 nothing changes.
				restorePage();
				dismissProgressDialog();
				showMessage("加载失败");
				break;
			case 1007://没有更多数据
				onLoad();
				restorePage();
				break;
			// Page 1 results build a new adapter. The dialog is closed here as well as by the 1005
			// that follows.
			case 1002://第一页数据加载完成
				addListContent();
				dismissProgressDialog();
				break;
			case 1003://加载更多完成
				addListContent();
				break;
			case 1004://开始加载
				showProgressDialog();
				break;
			case 1005://加载结束
				dismissProgressDialog();
				break;
			}
			// Puts back the selected page saved above.
			mCurrIndex = currIndex;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);//去掉背景
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		
		mUserAction = new UserAction(this);
		mUihander = new UIhander();
		mMineAlert = new MineAlert(this);
		
		// The three init calls need the content view set above. The fetch started last targets
		// page 0 because mCurrIndex is still 0, and since no dialog exists yet, its 1004 shows
		// one.
		initView();
		initAnimImageView();
		initViewPager();
		
		new GetOrderList().startRun();
	}
	
	/**
	 * Builds four pages from one layout in the index order used by onClick, onPageSelected,
	 * GetOrderList and onActivityResult. Every list reports pulls and taps to this activity, which
	 * tells them apart only through mCurrIndex.
	 */
	private void initViewPager(){
		mViewPager = (ViewPager) findViewById(R.id.my_order_view_pager);
		
		mViews = new ArrayList<View>();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		View allView = inflater.inflate(R.layout.my_order_all_listview, null);
		View pendingView = inflater.inflate(R.layout.my_order_all_listview, null);
		View progressingView = inflater.inflate(R.layout.my_order_all_listview, null);
		View evaluateView = inflater.inflate(R.layout.my_order_all_listview, null);
		
		mAllOrderListView = (XListView) allView.findViewById(R.id.my_order_all_listview);
		mAllOrderListView.setPullLoadEnable(true);
		mAllOrderListView.setPullRefreshEnable(true);
		mAllOrderListView.setXListViewListener(this);
		mAllOrderListView.setOnItemClickListener(this);
		
		mPendingOrderListView = (XListView) pendingView.findViewById(R.id.my_order_all_listview);
		mPendingOrderListView.setPullLoadEnable(true);
		mPendingOrderListView.setPullRefreshEnable(true);
		mPendingOrderListView.setXListViewListener(this);
		mPendingOrderListView.setOnItemClickListener(this);
		
		mProgressingOrderListView = (XListView) progressingView.findViewById(R.id.my_order_all_listview);
		mProgressingOrderListView.setPullLoadEnable(true);
		mProgressingOrderListView.setPullRefreshEnable(true);
		mProgressingOrderListView.setXListViewListener(this);
		mProgressingOrderListView.setOnItemClickListener(this);
		
		mEvalateListView = (XListView) evaluateView.findViewById(R.id.my_order_all_listview);
		mEvalateListView.setPullLoadEnable(true);
		mEvalateListView.setPullRefreshEnable(true);
		mEvalateListView.setXListViewListener(this);
		mEvalateListView.setOnItemClickListener(this);
		
		mViews.add(allView);
		mViews.add(pendingView);
		mViews.add(progressingView);
		mViews.add(evaluateView);
		
		mViewPager.setAdapter(new CommentPagerAdapter(mViews));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		mViewPager.setCurrentItem(mCurrIndex);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		OrderVo orderVo = (OrderVo) parent.getAdapter().getItem(position);//跳转订单详情
		if(orderVo.getStatus().equals("10") || orderVo.getStatus().equals("20") || orderVo.getStatus().equals("25") || orderVo.getStatus().equals("28") || orderVo.getStatus().equals("30")){
			intent.setClass(MyOrderListActivity.this, MyOrderDetailActivity.class);
			intent.putExtra("course_name", orderVo.getCourse_name());
			intent.putExtra("order_id", orderVo.getId());//订单id
			intent.putExtra("teacher_id",orderVo.getTeacher_id());//老师id
			intent.putExtra("course_id", orderVo.getCourse_id());
			
			intent.putExtra("status", orderVo.getStatus());//当前订单的状态
			intent.putExtra("position", position - 1);//当前位置
			// Kept so the result handler can redraw this row without rebuilding the list.
			mCurrentClickedView = view;
			
			startActivityForResult(intent, 16);
		}else if(orderVo.getStatus().equals("15") || orderVo.getStatus().equals("18")){
			intent.setClass(MyOrderListActivity.this, RefundDetailsActivity.class);
			intent.putExtra("orderid", orderVo.getId());
			startActivity(intent);
		}else{
			ToastUtil.showToast(MyOrderListActivity.this, "订单不可用，如果疑问请联系客服!");
		}
	}
	
	private void initView(){
		mAllTextView = (TextView) findViewById(R.id.my_order_all_textview);
		mPendingOrderTextView = (TextView) findViewById(R.id.my_order_pending_textview);
		mProgressingTextView = (TextView) findViewById(R.id.my_order_progressing_textview);
		mEvaluateTextView = (TextView) findViewById(R.id.my_order_evaluating_textview);
		mAllRelativeLayout = (RelativeLayout) findViewById(R.id.my_order_all_relativelayout);
		mPendingOrderRelativeLayout = (RelativeLayout) findViewById(R.id.my_order_pending_realtivelayout);
		mProgressingRelativeLayout = (RelativeLayout) findViewById(R.id.my_order_progressing_realtivelayout);
		mEvaluateRelativeLayout = (RelativeLayout) findViewById(R.id.my_order_evaluating_relativelayout);
		
		mAllRelativeLayout.setOnClickListener(this);
		mPendingOrderRelativeLayout.setOnClickListener(this);
		mProgressingRelativeLayout.setOnClickListener(this);
		mProgressingRelativeLayout.setOnClickListener(this);
		mEvaluateRelativeLayout.setOnClickListener(this);
		
		mViewPager = (ViewPager) findViewById(R.id.my_order_view_pager);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.my_order_all_relativelayout://全部
			mViewPager.setCurrentItem(0);
			break;
		case R.id.my_order_pending_realtivelayout://待订单
			mViewPager.setCurrentItem(1);
			break;
		case R.id.my_order_progressing_realtivelayout://待上课
			mViewPager.setCurrentItem(2);
			break;
		case R.id.my_order_evaluating_relativelayout://待评价
			mViewPager.setCurrentItem(3);
			break;
		case R.id.title_head_img_back:
			finish();
			break;
		}
	}
	
	/**
	 * Ends the pull gesture on the list at mCurrIndex. After a refresh it stops the header and
	 * stamps the current local time; otherwise it stops the footer. An index outside 0 to 3 does
	 * nothing.
	 */
	private void onLoad(){
		if(isRefresh){
			if(mCurrIndex == 0){//全部
				mAllOrderListView.stopRefresh();
				mAllOrderListView.setRefreshTime(new Date().toLocaleString());
			}else if(mCurrIndex == 1){//待订单
				mPendingOrderListView.stopRefresh();
				mPendingOrderListView.setRefreshTime(new Date().toLocaleString());
			}else if(mCurrIndex == 2){//待上课
				mProgressingOrderListView.stopRefresh();
				mProgressingOrderListView.setRefreshTime(new Date().toLocaleString());
			}else if(mCurrIndex == 3){//待评价
				mEvalateListView.stopRefresh();
				mEvalateListView.setRefreshTime(new Date().toLocaleString());
			}
		}else{
			if(mCurrIndex == 0){//全部
				mAllOrderListView.stopLoadMore();
			}else if(mCurrIndex == 1){//待订单
				mPendingOrderListView.stopLoadMore();
			}else if(mCurrIndex == 2){//待上课
				mProgressingOrderListView.stopLoadMore();
			}else if(mCurrIndex == 3){//待评价
				mEvalateListView.stopLoadMore();
			}
		}
	}
	
	/**
	 * Counters never drop below 1. Example: load-more raises mPage_pending from 2 to 3; if page 3
	 * comes back empty, 1007 brings it back to 2, so the next pull asks for 3 again.
	 */
	private void restorePage(){//加载更多未成功时回退页码
		if(mCurrIndex == 0 && mPage_all > 1){
			mPage_all--;
		}else if(mCurrIndex == 1 && mPage_pending > 1){
			mPage_pending--;
		}else if(mCurrIndex == 2 && mPage_progressing > 1){
			mPage_progressing--;
		}else if(mCurrIndex == 3 && mPage_evaluate > 1){
			mPage_evaluate--;
		}
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0://全部
				animation = new TranslateAnimation(mOldIndex * (mScreenW / 4), Math.abs(position * (mScreenW / 4)), 0, 0);
				mCurrIndex = position;
				mOldIndex = position;
				animation.setFillAfter(true);
				animation.setDuration(300);
				mCursor.startAnimation(animation);
				mAllTextView.setTextColor(getResources().getColor(R.color.classify_checked));
				mPendingOrderTextView.setTextColor(getResources().getColor(R.color.black));
				mProgressingTextView.setTextColor(getResources().getColor(R.color.black));
				mEvaluateTextView.setTextColor(getResources().getColor(R.color.black));
				
				// The size checked is that of the last fetched page, since GetOrderList replaces
				// this field on each fetch.
				if(mAllList.size() == 0){
					mCustomProgressDialog = null;
					new GetOrderList().startRun();
				}
				
				break;
			case 1://待订单
				animation = new TranslateAnimation(mOldIndex * (mScreenW / 4), Math.abs(position * (mScreenW / 4)), 0, 0);
				mCurrIndex = position;
				mOldIndex = position;
				animation.setFillAfter(true);
				animation.setDuration(300);
				mCursor.startAnimation(animation);
				
				mAllTextView.setTextColor(getResources().getColor(R.color.black));
				mPendingOrderTextView.setTextColor(getResources().getColor(R.color.classify_checked));
				mProgressingTextView.setTextColor(getResources().getColor(R.color.black));
				mEvaluateTextView.setTextColor(getResources().getColor(R.color.black));
				
				if(mPendingOrderList.size() == 0){
					mCustomProgressDialog = null;
					new GetOrderList().startRun();
				}
				
				break;
			case 2://待上课
				animation = new TranslateAnimation(mOldIndex * (mScreenW / 4), Math.abs(position * (mScreenW / 4)), 0, 0);
				mCurrIndex = position;
				mOldIndex = position;
				animation.setFillAfter(true);
				animation.setDuration(300);
				mCursor.startAnimation(animation);
				
				mAllTextView.setTextColor(getResources().getColor(R.color.black));
				mPendingOrderTextView.setTextColor(getResources().getColor(R.color.black));
				mProgressingTextView.setTextColor(getResources().getColor(R.color.classify_checked));
				mEvaluateTextView.setTextColor(getResources().getColor(R.color.black));
				
				if(mProgressingList.size() == 0){
					mCustomProgressDialog = null;
					new GetOrderList().startRun();
				}
				
				break;
			case 3://待评价
				animation = new TranslateAnimation(mOldIndex * (mScreenW / 4), Math.abs(position * (mScreenW / 4)), 0, 0);
				mCurrIndex = position;
				mOldIndex = position;
				animation.setFillAfter(true);
				animation.setDuration(300);
				mCursor.startAnimation(animation);
				mAllTextView.setTextColor(getResources().getColor(R.color.black));
				mPendingOrderTextView.setTextColor(getResources().getColor(R.color.black));
				mProgressingTextView.setTextColor(getResources().getColor(R.color.black));
				mEvaluateTextView.setTextColor(getResources().getColor(R.color.classify_checked));
				
				if(mEvaluateList.size() == 0){
					mCustomProgressDialog = null;
					new GetOrderList().startRun();
				}
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Uses the list field that GetOrderList just replaced. On page 1 a new adapter is built over
	 * that list and set on the list view. On later pages the adapter built for page 1 appends the
	 * list along with the shared mCount, so such an adapter must already exist. An empty or null
	 * list changes nothing beyond stopping the pull.
	 */
	private void addListContent(){
		onLoad();
		
		if(mCurrIndex == 0){//全部
			if(mAllList != null && mAllList.size() != 0){
				if(mPage_all == 1){
					mOrderAllAdapter = new MyOrderAllAdapter(MyOrderListActivity.this, mAllList, MyOrderListActivity.this);
					mAllOrderListView.setAdapter(mOrderAllAdapter);
				}else{
					mOrderAllAdapter.add(mAllList, mCount);
					mOrderAllAdapter.notifyDataSetChanged();
				}
			}
		}else if(mCurrIndex == 1){//待订单
			if(mPendingOrderList != null && mPendingOrderList.size() != 0){
				if(mPage_pending == 1){
					mPendingAdapter = new MyOrderAllAdapter(MyOrderListActivity.this, mPendingOrderList, MyOrderListActivity.this);
				}
				if(mPage_pending == 1){
					mPendingOrderListView.setAdapter(mPendingAdapter);
				}else{
					mPendingAdapter.add(mPendingOrderList, mCount);
					mPendingAdapter.notifyDataSetChanged();
				}
			}
		}else if(mCurrIndex == 2){//待上课
			if(mProgressingList != null && mProgressingList.size() != 0){
				if(mPage_progressing == 1){
					mProgressingAdapter = new MyOrderAllAdapter(MyOrderListActivity.this, mProgressingList, MyOrderListActivity.this);
					mProgressingOrderListView.setAdapter(mProgressingAdapter);
				}else{
					mProgressingAdapter.add(mProgressingList, mCount);
					mProgressingAdapter.notifyDataSetChanged();
				}
			}
		}else if(mCurrIndex == 3){//待评价
			if(mEvaluateList != null && mEvaluateList.size() != 0){
				if(mPage_evaluate == 1){
					mEvaluateAdapter = new MyOrderAllAdapter(MyOrderListActivity.this, mEvaluateList, MyOrderListActivity.this);
					mEvalateListView.setAdapter(mEvaluateAdapter);
				}else{
					mEvaluateAdapter.add(mEvaluateList, mCount);
					mEvaluateAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	//使用后台数据加载
	class GetOrderList implements Runnable{
		/**
		 * Fixed at construction, so switching pages during the network call does not redirect the
		 * result. The page counter, by contrast, is read when run executes.
		 */
		private final int mIndex = mCurrIndex;//创建时所在的列表

		@Override
		public void run() {
			//获取我的订单列表
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			BasicNameValuePair keyValuePair = null;
			
			if(mIndex == 0){//全部
				keyValuePair = new BasicNameValuePair("page", String.valueOf(mPage_all));
			}
			if(mIndex == 1){//待订单
				keyValuePair = new BasicNameValuePair("page", String.valueOf(mPage_pending));
				params.add(new BasicNameValuePair("status", "10"));
			}
			if(mIndex == 2){//待上课
				keyValuePair = new BasicNameValuePair("page", String.valueOf(mPage_progressing));
				params.add(new BasicNameValuePair("status", "20,25,28"));
			}
			if(mIndex == 3){//待评价
				keyValuePair = new BasicNameValuePair("page", String.valueOf(mPage_evaluate));
				params.add(new BasicNameValuePair("status", "15,18"));
			}
			params.add(new BasicNameValuePair("pagenum", String.valueOf(mPageNum)));
			params.add(keyValuePair);
			
			ResultInfoVo orderListResultInfoVo = null;
			if(mIndex == 0){//全部
				orderListResultInfoVo = mUserAction.getMyOrderList(params);
				if (orderListResultInfoVo != null) {
					// The field is replaced with this page's orders only; earlier pages live in
					// the adapter, not here.
					mAllList = (List<OrderVo>) orderListResultInfoVo.getObject();
					mCount = orderListResultInfoVo.getCount();
					
					if(mAllList != null && mAllList.size() != 0){
						if(mPage_all == 1){//刷新
							mUihander.obtainMessage(1002, mIndex, 0).sendToTarget();
						}else{
							mUihander.obtainMessage(1003, mIndex, 0).sendToTarget();
						}
					}else{
						mUihander.obtainMessage(1007, mIndex, 0).sendToTarget();
					}
					if(mCount == 0){
						mUihander.obtainMessage(1001, mIndex, 0).sendToTarget();
					}
				}else{
					mUihander.obtainMessage(1006, mIndex, 0).sendToTarget();
				}
			}
			if(mIndex == 1){//待订单
				orderListResultInfoVo = mUserAction.getMyOrderList(params);
				if (orderListResultInfoVo != null) {
					mPendingOrderList = (List<OrderVo>) orderListResultInfoVo.getObject();
					mCount = orderListResultInfoVo.getCount();
					
					if(mPendingOrderList != null && mPendingOrderList.size() != 0){
						if(mPage_pending == 1){
							mUihander.obtainMessage(1002, mIndex, 0).sendToTarget();
						}else{
							mUihander.obtainMessage(1003, mIndex, 0).sendToTarget();
						}
					}else{
						mUihander.obtainMessage(1007, mIndex, 0).sendToTarget();
					}
					if(mCount == 0){
						mUihander.obtainMessage(1001, mIndex, 0).sendToTarget();
					}
				}else{
					mUihander.obtainMessage(1006, mIndex, 0).sendToTarget();
				}
			}
			if(mIndex == 2){//待上课
				orderListResultInfoVo = mUserAction.getMyOrderList(params);
				if (orderListResultInfoVo != null) {
					mProgressingList = (List<OrderVo>) orderListResultInfoVo.getObject();
					mCount = orderListResultInfoVo.getCount();
					
					if(mProgressingList != null && mProgressingList.size() != 0){
						if(mPage_progressing == 1){
							mUihander.obtainMessage(1002, mIndex, 0).sendToTarget();
						}else{
							mUihander.obtainMessage(1003, mIndex, 0).sendToTarget();
						}
					}else{
						mUihander.obtainMessage(1007, mIndex, 0).sendToTarget();
					}
					if(mCount == 0){
						mUihander.obtainMessage(1001, mIndex, 0).sendToTarget();
					}
				}else{
					mUihander.obtainMessage(1006, mIndex, 0).sendToTarget();
				}
			}
			if(mIndex == 3){//待评价
				orderListResultInfoVo = mUserAction.getMyOrderList(params);
				if (orderListResultInfoVo != null) {
					mEvaluateList = (List<OrderVo>) orderListResultInfoVo.getObject();
					mCount = orderListResultInfoVo.getCount();
					
					if(mEvaluateList != null && mEvaluateList.size() != 0){
						if(mPage_evaluate == 1){
							mUihander.obtainMessage(1002, mIndex, 0).sendToTarget();
						}else{
							mUihander.obtainMessage(1003, mIndex, 0).sendToTarget();
						}
					}else{
						mUihander.obtainMessage(1007, mIndex, 0).sendToTarget();
					}
					if(mCount == 0){
						mUihander.obtainMessage(1001, mIndex, 0).sendToTarget();
					}
				}else{
					mUihander.obtainMessage(1006, mIndex, 0).sendToTarget();
				}
			}
			// Sent with arg1 0; closes the dialog after every fetch, whatever the outcome.
			mUihander.sendEmptyMessage(1005);
		}
		
		/**
		 * Queues run on the pool and posts 1004. showProgressDialog creates a dialog only while
		 * the field is null, and dismissProgressDialog hides it without clearing the field. So
		 * after the first load, refresh and load-more run with no dialog unless a page switch has
		 * cleared the field.
		 */
		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
			mUihander.sendEmptyMessage(1004);
		}
	}

	/**
	 * Sets the cursor view to a quarter of the screen width and shifts the bitmap to the middle of
	 * it. Example: a 1080-pixel screen and a 100-pixel bitmap give a quarter of 270 and an offset
	 * of (270 - 100) / 2 = 85.
	 */
	private void initAnimImageView(){
		mCursor = (ImageView) findViewById(R.id.cursor);
		mBmpW = BitmapFactory.decodeResource(getResources(), R.drawable.comment_line).getWidth();//初始化动画
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenW = dm.widthPixels;
		int width = mScreenW / 4;
		mOffset = (mScreenW / 4 - mBmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(mOffset, 0);
		mCursor.setImageMatrix(matrix);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
		linearParams.width = width;
		mCursor.setLayoutParams(linearParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages and the delayed refresh and load-more runnables, so none of them
		// touch views after destroy.
		mUihander.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		mUihander.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mCurrIndex == 0){
					mPage_all = 1;
				}
				if(mCurrIndex == 1){
					mPage_pending = 1;
				}
				if(mCurrIndex == 2){
					mPage_progressing = 1;
				}
				if(mCurrIndex == 3){
					mPage_evaluate = 1;
				}
				new GetOrderList().startRun();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		mUihander.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mCurrIndex == 0){
					mPage_all++;
				}
				if(mCurrIndex == 1){
					mPage_pending++;
				}
				if(mCurrIndex == 2){
					mPage_progressing++;
				}
				if(mCurrIndex == 3){
					mPage_evaluate++;
				}
				new GetOrderList().startRun();
			}
		}, 500);
	}
	
	private void showMessage(String message) {
		mMineAlert.show(message);
	}
	
	private void showProgressDialog() {
		if (mCustomProgressDialog == null) {
			mCustomProgressDialog = CustomProgressDialog.createDialog(this);
			mCustomProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.hideProgressDialog();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//接受我的订单返回的参数
		if (requestCode == 16 && resultCode == 1) {
			String status = data.getStringExtra("status");
			int position = data.getIntExtra("position", 0);
			
			switch (mViewPager.getCurrentItem()) {
			case 0:
				updateListView(status, position, mOrderAllAdapter,mAllOrderListView);
				break;
			case 1:
				updateListView(status, position, mPendingAdapter,mPendingOrderListView);
				break;
			case 2:
				updateListView(status, position, mProgressingAdapter,mProgressingOrderListView);
				break;
			case 3:
				updateListView(status, position, mEvaluateAdapter,mEvalateListView);
				break;
			}
		}
	}
	
	/**
	 * The bounds check skips the row update when position is outside the adapter, such as -1 or
	 * past the end after a reload, but the status check below still runs. The new status is stored
	 * on the adapter's item so a later rebind keeps it, and the remembered row's three views are
	 * redrawn by the adapter's static helper, which needs a numeric status. A status of -1 also
	 * reloads the current page from page 1 through onRefresh.
	 */
	private void updateListView(String status, int position,MyOrderAllAdapter dataList, XListView why) {//列表项取自适配器，它持有已加载的各页
		if(position >= 0 && position < dataList.getCount()){
			((OrderVo) dataList.getItem(position)).setStatus(status);
			
			TextView orderStatus= (TextView) mCurrentClickedView.findViewById(R.id.my_order_item_all_order_status);
			TextView courseStatus = (TextView) mCurrentClickedView.findViewById(R.id.my_order_item_all_course_status);
			Button statusBtn = (Button) mCurrentClickedView.findViewById(R.id.my_order_item_all_order_status_button);
			
			MyOrderAllAdapter.initOrderStatusInfo(Integer.parseInt(status), orderStatus, courseStatus, statusBtn);//刷新列表
		}
		
		if(status.equals("-1")){
			onRefresh();
		}
	}
	
}
