/*
 * Shows two tabs of classmates, the current term's and earlier ones, as two ViewPager pages. Each
 * tab has its own pull-to-refresh XListView, backing list and page counter in mTabPage. Tab
 * clicks, swipes, refresh and load-more build a GetMyClassmateList request, which records the tab
 * and page when it is built, runs the network call on a pooled thread and reports back through
 * numbered messages to UIHanlder. While it handles a result, the handler points mCurrentIndex at
 * the request's tab so that clearData and showData update that tab, then restores the selected
 * tab. Names recorded through putUser are written to UserDB in onStop and onDestroy.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.adapter.user.MyClassmatesAdapter;
import com.valrabex.master.db.UserDB;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.user.ClasssmateVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**  
 * @Description: 我的同学
 */
public class MyClassmateListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener  {
		
	 // 标签栏
	private LinearLayout mNowClassmateLinearLayout;
	private LinearLayout mBeforeClassmateLinearLayout;
	
	private TextView mNowClassmateTextView;
	private TextView mBeforeClassmateTextView;
	
	private XListView mNowClassmateXListView;
	private XListView mBeforeClassmatexXListView;
	
	private LinearLayout beforeNoResultView;
	private LinearLayout nowNoResultView;
	private List<View> mViews;
	private RelativeLayout mTitleRelativeLayout;
	private ImageView mBalanceCursor;
	private ViewPager mViewPager;
	private MyClassmatesAdapter mNowClassmateAdapter;
	private MyClassmatesAdapter mBeforeClassmateAdapter;
	private CustomProgressDialog progressDealog;
	
	/**
	 * Half the title bar's width, used both as the cursor width and as the distance the cursor
	 * travels between tabs; it stays 0 until the runnable posted by initTabLine has run.
	 */
	private int mTitleImageWidth = 0;
	private int mCurrentIndex = 0;     // 当前tab选中
	/**
	 * Total record count for a tab, taken from the last result message handled; showData stops
	 * appending once the tab's list reaches it.
	 */
	private int mCount = 0;
	private List<ClasssmateVo> mNowClassmateList = new ArrayList<ClasssmateVo>();  // 本期同学列表数据源
	private List<ClasssmateVo> mBeforeClassmateList = new ArrayList<ClasssmateVo>(); // 往期同学列表数据源
	// 提示语
	private MineAlert mMineAlert;
	private UIHanlder mUiHander;
	private UserAction mUserAction;  //网络请求类
	/**
	 * Records from the last result message handled; showData appends them to the tab's list.
	 */
	private List<ClasssmateVo> mChildList;		//数组
	
	/**
	 * Page of the last result message handled. A value of 1 makes stopTeacherXlv close the refresh
	 * header, and a higher page closes the load-more footer.
	 */
	private int mPage = 1; //第一页
	/**
	 * Next page to request for each tab, where index 0 is current classmates and index 1 is
	 * earlier ones.
	 */
	private int[] mTabPage = {1, 1}; //各tab当前页
	private int mPageNum = 10; //每页条数
	private UserDB userDB;
	/**
	 * Keyed by user id, so repeated putUser calls for the same id keep only the latest name.
	 */
	private HashMap<String, String> userMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_classmate);
		initView();
		mUserAction = new UserAction(this);
		mMineAlert = new MineAlert(this);
		mUiHander = new UIHanlder();
		userDB = new UserDB(this);
		userMap = new HashMap<String, String>();
		// The first request goes to tab 0, page 1; startRun also queues message 1004, which shows
		// the progress dialog.
		new GetMyClassmateList().startRun();
	}

	
	/**
	  * @Description:滚动条显示动画
	  */
	private void startAniimation(float x, float y) {
		// Moves the cursor horizontally from x to y pixels over 300 ms. Fill-after keeps it drawn
		// at y, which leaves it under the newly selected tab.
		TranslateAnimation translateAnimation = new TranslateAnimation(x, y,
				0, 0);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(300);
		mBalanceCursor.startAnimation(translateAnimation);
	}
	
	/**
	  * @Description: 初始化界面
	  */
	private void initView() {
		mNowClassmateLinearLayout = (LinearLayout) this.findViewById(R.id.activity_my_classmate_now_linearlayout);
		mBeforeClassmateLinearLayout = (LinearLayout) this.findViewById(R.id.activity_my_classmate_before_linearlayout);
		
		mNowClassmateLinearLayout.setOnClickListener(this);
		mBeforeClassmateLinearLayout.setOnClickListener(this);
		
		LayoutInflater inflater = getLayoutInflater();
		mViews = new ArrayList<View>();
		mViewPager = (ViewPager) this.findViewById(R.id.activity_my_classmate_viewpager);
		mNowClassmateTextView = (TextView) this.findViewById(R.id.activity_my_classmate_now_textview);
		mBeforeClassmateTextView = (TextView) this.findViewById(R.id.activity_my_classmate_before_textview);
		mBalanceCursor = (ImageView) findViewById(R.id.activity_my_classmate_cursor);
		mTitleRelativeLayout = (RelativeLayout) findViewById(R.id.activity_my_classmate_title);
		initTabLine();
		//  本期同学
		View mNewClassmateView = inflater.inflate(R.layout.activity_my_classmate_xlistview, null);
		mNowClassmateXListView = (XListView) mNewClassmateView.findViewById(R.id.my_classmate_listview);
		nowNoResultView = (LinearLayout) mNewClassmateView.findViewById(R.id.no_result_layout);
		// Load-more starts enabled on both lists; showData switches it off for a tab whose list
		// holds fewer than mPageNum items.
		mNowClassmateXListView.setPullLoadEnable(true);
		mNowClassmateXListView.setPullRefreshEnable(true);
		mNowClassmateXListView.setXListViewListener(this);
		
		// 往期同学
		View mBeforeClassmateView = inflater.inflate(R.layout.activity_my_classmate_xlistview, null);
		beforeNoResultView = (LinearLayout) mBeforeClassmateView.findViewById(R.id.no_result_layout);
		mBeforeClassmatexXListView = (XListView) mBeforeClassmateView.findViewById(R.id.my_classmate_listview);  
		mBeforeClassmatexXListView.setPullLoadEnable(true);
		mBeforeClassmatexXListView.setPullRefreshEnable(true);
		mBeforeClassmatexXListView.setXListViewListener(this);
		
		// The order of pages in mViews matches the tab indices: the current-classmates view is at
		// 0 and the earlier one at 1.
		mViews.add(mNewClassmateView);
		mViews.add(mBeforeClassmateView);
		mViewPager.setAdapter(new MypageAdapter(mViews));
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setCurrentItem(mCurrentIndex, true);
	}
	
	/**
	  * @Description:初始化滚动条
	  */
	private void initTabLine() {
		// The title bar has no width until it has been laid out, so the cursor is sized in a
		// posted runnable rather than directly here.
		mTitleRelativeLayout.post(new Runnable() {
			@Override
			public void run() {
				android.view.ViewGroup.LayoutParams lp = mBalanceCursor
						.getLayoutParams();
				// For example, a 720-pixel title gives a 360-pixel cursor, and switching to tab 1
				// slides the cursor from 0 to 360.
				mTitleImageWidth = mTitleRelativeLayout.getWidth() / 2;
				lp.width = mTitleImageWidth;
				mBalanceCursor.setLayoutParams(lp);
			}
		});
	}
	
	
	@Override
	public void onRefresh() {
		mUiHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The request is built inside the delayed runnable, so it uses whichever tab is
				// selected after the 500 ms delay, reset to page 1.
				mTabPage[mCurrentIndex] = 1;
				new GetMyClassmateList().startRun();
			}
		},500);
	}

	@Override
	public void onLoadMore() {
		mUiHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The incremented page stays stored even if the request fails; a later refresh
				// resets it to 1.
				mTabPage[mCurrentIndex]++;	//页数+1
				new GetMyClassmateList().startRun();	//线程网络请求
			}
		},500);
	}
	/**
	 * @Description: 清空数据源
	 */
	private void clearData() {	//根据不同页，显示不同资源
		// 当期
		if(mCurrentIndex == 0) {
			// The list is cleared in place rather than replaced, because the tab's adapter holds a
			// reference to this same list object.
			mNowClassmateList.clear();
		}
		// 往期
		if(mCurrentIndex == 1) {
			mBeforeClassmateList.clear();
		}
	}
	
	//加载，刷新
	private void stopTeacherXlv() {
		// mPage == 1 marks a first load or a refresh, whose header is stopped and stamped with a
		// new refresh time; any other page came from load-more, so the footer is stopped instead.
		if(mCurrentIndex == 0) {
			if(mPage == 1) {
				mNowClassmateXListView.stopRefresh();
				mNowClassmateXListView.setRefreshTime(new Date().toLocaleString());
			} else {
				mNowClassmateXListView.stopLoadMore();
			}
		}
		if (mCurrentIndex == 1) {
			if(mPage == 1) {
				mBeforeClassmatexXListView.stopRefresh();
				mBeforeClassmatexXListView.setRefreshTime(new Date().toLocaleString());
			} else {
				mBeforeClassmatexXListView.stopLoadMore();
			}
		}
	}
	
	/**
	  * @Description:显示数据
	  */
	private void showData() {
		stopTeacherXlv();
		//本期同学
		if(mCurrentIndex == 0) {
			// A page is appended only while the list is below the server's total. With 25 records
			// and 10 per page, the size goes 0 to 10 to 20 to 25; a fourth page then finds 25 not
			// below 25 and is not added.
			if (mNowClassmateList.size() < mCount) {
				mNowClassmateList.addAll(mChildList);
			}
			// Load-more is switched off only when the whole tab list is shorter than one page, for
			// example 7 records in total; nothing in this class switches it back on.
			if (mNowClassmateList.size() < mPageNum) {
				mNowClassmateXListView.setPullLoadEnable(false);
			}
			// The adapter is created on the tab's first result and is only notified after that,
			// since it shares the list object that clearData and addAll change.
			if(mNowClassmateAdapter == null) {
				mNowClassmateAdapter = new MyClassmatesAdapter(this, mNowClassmateList);
				mNowClassmateXListView.setAdapter(mNowClassmateAdapter);
			} else {		
				mNowClassmateAdapter.notifyDataSetChanged();
			}
			if(mNowClassmateList != null && mNowClassmateList.size() > 0){
				nowNoResultView.setVisibility(View.GONE);
			}else{
				nowNoResultView.setVisibility(View.VISIBLE);
			}
		}
		//往期同学
		if(mCurrentIndex == 1) {
			if (mBeforeClassmateList.size() < mCount) {
				mBeforeClassmateList.addAll(mChildList);
			}
			if (mBeforeClassmateList.size() < mPageNum) {
				mBeforeClassmatexXListView.setPullLoadEnable(false);
			}
			if(mBeforeClassmateAdapter == null) {
				mBeforeClassmateAdapter = new MyClassmatesAdapter(this, mBeforeClassmateList);
				mBeforeClassmatexXListView.setAdapter(mBeforeClassmateAdapter);
			} else {		
				mBeforeClassmateAdapter.notifyDataSetChanged();
			}
			if(mBeforeClassmateList != null && mBeforeClassmateList.size() > 0){
				beforeNoResultView.setVisibility(View.GONE);
			}else{
				beforeNoResultView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	  * @Description:ViewPage适配器
	  */
	private class MypageAdapter extends PagerAdapter {

		/**
		 * Serves the fixed pair of prebuilt views from mViews. Each view is its own key object,
		 * which is why isViewFromObject compares identity.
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
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position), 0);
			return mViews.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The map keeps its entries after they are written, so onDestroy writes them again along
		// with any added since.
		for (Map.Entry<String, String> user : userMap.entrySet()) {
			userDB.update(user.getKey(), user.getValue());
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {  
		case R.id.title_head_img_back: 
			finish();
			break;
		case R.id.activity_my_classmate_now_linearlayout:
			// The cursor moves only when the other tab was selected; clicking the already selected
			// tab leaves it in place.
			if(mCurrentIndex == 1) {
				startAniimation(mTitleImageWidth, 0);
			}
			// mCurrentIndex is set before setCurrentItem. The onPageSelected call that follows
			// therefore sees no tab change and neither animates nor requests a second time.
			mCurrentIndex = 0;
			// A tab is fetched on click only while its list is empty; after that, new data comes
			// only through refresh or load-more.
			if(mNowClassmateList.size() == 0){
				showProgressDialog();
				new GetMyClassmateList().startRun();
			}
			mViewPager.setCurrentItem(mCurrentIndex);
			break;
		case R.id.activity_my_classmate_before_linearlayout: {
			if(mCurrentIndex == 0) {
				startAniimation(0, mTitleImageWidth);
			}
			mCurrentIndex = 1;
			if(mBeforeClassmateList.size() == 0){
				showProgressDialog();
				new GetMyClassmateList().startRun();
			}
			mViewPager.setCurrentItem(mCurrentIndex);
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Description: 提示信息
	 * @param message 提示的信息
	 */
	private void showMessage(String message) {
		mMineAlert.show(message);
	}
	
	/**
	 * Description:ProgressDialog显示
	 */
	private void showProgressDialog() {
		// A non-null progressDealog is taken to mean a dialog is already up, so no second one is
		// created.
		if(progressDealog == null){
			progressDealog = CustomProgressDialog.createDialog(this);
			progressDealog.show();
		}
	}
	
	private void dismissProgressDialog() {
		if (progressDealog != null && progressDealog.isShowing()) {
			progressDealog.hideProgressDialog();
			// Clearing the field lets the next showProgressDialog or message 1004 create a new
			// dialog.
			progressDealog = null;
		}
	}
	
	/**
	 * Description:滑动ViewPage效果
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		/**
		 * Handles both swipes and setCurrentItem changes. It recolours the tab labels, slides the
		 * cursor only when the tab actually changes, and requests the new tab only while its list
		 * is empty.
		 */
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				mNowClassmateTextView.setTextColor(getResources().getColor(R.color.classify_checked));
				mBeforeClassmateTextView.setTextColor(getResources()
						.getColor(R.color.course_list_key_color));
				if (mCurrentIndex == 1) {
					startAniimation(mTitleImageWidth, 0);
				}
				if(mCurrentIndex == 1 && mNowClassmateList.size() == 0){
					// mCurrentIndex is switched before the request is built, so the request
					// records tab 0 and that tab's page. progressDealog is cleared so that message
					// 1004 creates and shows a new dialog, which it does not do while the field
					// still holds the previous one.
					mCurrentIndex = arg0;
					progressDealog=null;
					new GetMyClassmateList().startRun();
				}
				break;
			case 1:
				mNowClassmateTextView.setTextColor(getResources()
						.getColor(R.color.course_list_key_color));
				mBeforeClassmateTextView.setTextColor(getResources()
						.getColor(R.color.classify_checked));
				if (mCurrentIndex == 0) {
					startAniimation(0, mTitleImageWidth);
				}
				if(mCurrentIndex == 0 && mBeforeClassmateList.size() == 0){
					mCurrentIndex = arg0;
					// Same ordering as the tab-0 branch, here recording tab 1 and its page.
					progressDealog=null;
					new GetMyClassmateList().startRun();
				}
				break;
			default:
				break;
			}
			// Set again here to cover the branches that made no request.
			mCurrentIndex = arg0;
			mViewPager.setCurrentItem(mCurrentIndex);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUiHander.removeCallbacksAndMessages(null);
		for (Map.Entry<String, String> user : userMap.entrySet()) {
			userDB.update(user.getKey(), user.getValue());
		}
	}

	/**
	 * 记录用户，在onStop/onDestroy时写入数据库
	 * @param userId
	 * @param userName
	 */
	public void putUser (String userId,String userName){
		// Entries stay in memory only until onStop or onDestroy writes them to UserDB.
		userMap.put(userId, userName);
	}
	
	/**
	 * @Description: 我的同学列表请求类
	 */
	class GetMyClassmateList implements Runnable { 
		/**
		 * Both fields are read when the request is constructed on the UI thread, so a tab switch
		 * or page change during the network call does not change which tab and page the request
		 * belongs to.
		 */
		private final int index = mCurrentIndex;	//请求所属tab
		private final int page = mTabPage[mCurrentIndex];	//请求页数
		@Override
		public void run() { 
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();		//数据绑定集合
			params.add(new BasicNameValuePair("page", String.valueOf(page))); 	//页数
			params.add(new BasicNameValuePair("pagenum", String.valueOf(mPageNum)));	
			// The ever parameter selects the tab: 0 for current classmates, 1 for earlier ones.
			if (index == 0) { 		//设置条件显示，当期值为 0 
				params.add(new BasicNameValuePair("ever", String.valueOf(0)));
			}
			if (index == 1) {		//期值为 1
				params.add(new BasicNameValuePair("ever", String.valueOf(1)));
			}
			//请求同学列表
	    	ResultInfoVo info = mUserAction.getMyClassmatesList(params);
	    	//数据处理
	    	if (info != null) {				//数据不为空
	    		int count = info.getCount();
				List<ClasssmateVo> childList = (List<ClasssmateVo>) ( info.getObject() == null ? null: info.getObject());
				if (childList != null && childList.size() > 0) {
					// Message 1001 clears the tab first, and only when page 1 brought records. A
					// refresh therefore replaces the list, while an empty page-1 result keeps the
					// old records.
					if (page == 1) {
						mUiHander.obtainMessage(1001, index, page, info).sendToTarget();
					}	
				}
				// Message 1002 is sent for every non-null result, so showData stops the refresh or
				// load-more animation even when no records came back.
				mUiHander.obtainMessage(1002, index, page, info).sendToTarget();
				// A total of zero also raises the "no classmates" alert for the request's tab.
				if(count == 0){
					mUiHander.obtainMessage(1003, index, page, info).sendToTarget();
				}
			} else {
				// For a null result, only the failure alert and the dialog-hide message are sent.
				mUiHander.sendEmptyMessage(1006);
			}
			// This message is sent last in every case, so the dialog is hidden after the result
			// messages; the handler processes messages from one thread in the order they were
			// sent.
			mUiHander.sendEmptyMessage(1005);
		}
		public void startRun() {
			// The network call runs on CacheThreadPoolUtils' thread pool, while message 1004
			// raises the progress dialog on the UI thread.
			CacheThreadPoolUtils.postAsyncTask(this);
			mUiHander.sendEmptyMessage(1004);
		}
	}
	//Handler 回调
	public class UIHanlder extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Saves the selected tab so it can be restored at the end. Messages carrying a
			// ResultInfoVo (1001 to 1003) temporarily switch mCurrentIndex to the request's tab
			// from arg1, and set mPage, mCount and mChildList from the result. clearData, showData
			// and the alert therefore act on that tab even if the user has moved to the other one.
			int current = mCurrentIndex;
			if (msg.obj instanceof ResultInfoVo) {	//按请求所属tab处理
				ResultInfoVo info = (ResultInfoVo) msg.obj;
				mCurrentIndex = msg.arg1;
				// mPage, mCount and mChildList are not restored, so they keep the values from the
				// last result message.
				mPage = msg.arg2;
				mCount = info.getCount();
				mChildList = (List<ClasssmateVo>) info.getObject();
			}
			switch (msg.what) {
				case 1001 : {   //清空数据源
					clearData();
				}
					break;
				case 1002 : {   //显示数据
					 showData();
				}
					break;
				case 1003 : {   //没有数据
					if (mCurrentIndex == 0) {//本期同学
						mMineAlert.show("没有当期同学");
					}
					if (mCurrentIndex == 1) {//往期同学
						mMineAlert.show("没有往期同学");
					}
				}
					break;
				case 1004: {   //加载进度条
					// Message 1004 creates and shows a dialog only when the field is null; message
					// 1005 hides the dialog but leaves the field set.
					if(progressDealog ==null){
						progressDealog = CustomProgressDialog.createDialog(MyClassmateListActivity.this);
						progressDealog.show();
					}
				}
					break;
				case 1005: {//去掉显示进度条
					if(progressDealog != null){
						progressDealog.hideProgressDialog();
					}
				}
					break;
				case 1006: {   //请求失败
					mMineAlert.show("数据加载失败！");
				}
					break;
				default:
					break;
			}
			// Restores the selected tab once the result has been applied to the tab it belongs to.
			mCurrentIndex = current;
		}
	}
}
