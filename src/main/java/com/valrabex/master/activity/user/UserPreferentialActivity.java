/*
 * Shows the user's coupons in four swipeable tabs (all, unused, used, expired), each an XListView
 * with its own list and adapter, and loads them page by page through UserAction.getMyCoupon. A
 * fetch is a GetPreferential runnable that snapshots the current tab, coupon type and page when it
 * is built, runs the request on CacheThreadPoolUtils, and posts the result to UIhandler on the
 * main thread. UIhandler then runs the clear, show, empty, progress and failure steps, and all of
 * them act on whichever tab mCurrIndex names. Tab swipes, header taps, pull-to-refresh and
 * load-more all end by starting a new GetPreferential.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.adapter.teacher.CommentPagerAdapter;
import com.valrabex.master.adapter.user.UserPreferentialAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.user.PreferentialVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Listens to all four XListViews and all four tab headers, and the callbacks tell tabs apart only
 * through mCurrIndex.
 */
public class UserPreferentialActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Underline image that slides under the selected tab header.
	 */
	private ImageView mCursor;
	private TextView preferential_all_txt, preferential_unuse_txt,
			preferential_use_txt, preferential_poor_txt;
	private RelativeLayout rel_preferential_all, rel_preferential_unuse,
			rel_preferential_use, rel_preferential_poor;
	private ViewPager preferential_pager;
	private ImageView preferen_searchImg;

	private int mScreenW;
	private int mBmpW;
	private int mOffset;
	/**
	 * Tab index 0 to 3 that every fetch, show and clear step acts on.
	 */
	private int mCurrIndex;
	/**
	 * Tab shown before the latest page selection; it is the start of the cursor animation and the
	 * key under which that tab's page is saved.
	 */
	private int mOldIndex;

	/**
	 * Page views in tab order; their position is the tab index used everywhere else.
	 */
	private List<View> mListView;
	private XListView mAllPreferentialXlv;// 全部
	private XListView mUnusePreferentialXlv;// 未使用
	private XListView mUsePreferentialXlv;// 已使用
	private XListView mIstruePreferentialXlv;// 已过期
	/**
	 * Holds only the latest response page; showData copies it into the current tab's list.
	 */
	private List<PreferentialVo> mAllList;// 接口取出的当前页数据
	/**
	 * Each per-tab list is the same object its adapter is built with, so clearing and appending in
	 * place is what the list view shows.
	 */
	private List<PreferentialVo> mAllPreferentialList = new ArrayList<PreferentialVo>();
	private List<PreferentialVo> mUnusePreferentialList = new ArrayList<PreferentialVo>();
	private List<PreferentialVo> mUsePreferentialList = new ArrayList<PreferentialVo>();
	private List<PreferentialVo> mIstruePreferentialList = new ArrayList<PreferentialVo>();
	private UserPreferentialAdapter mAllPreferentialAdapter;
	private UserPreferentialAdapter mUnusePreferentialAdapter;
	private UserPreferentialAdapter mUsePreferentialAdapter;
	private UserPreferentialAdapter mIstruePreferentialAdapter;

	private UserAction mUserAction;
	private UIhandler mUihander;

	/**
	 * Page the next fetch requests. It is shared by all tabs, while mTabPage keeps each tab's
	 * value across switches.
	 */
	private int mPage = 1;// 第几页
	private int[] mTabPage = {1, 1, 1, 1};// 各tab当前页
	/**
	 * Total count from the latest applied response, whichever tab asked; showData stops appending
	 * once a list reaches it.
	 */
	private int mCount = 0;// 总条数
	/**
	 * Counts shown in the unused, used and expired tab labels, refreshed from every applied
	 * response.
	 */
	private int m_unuse_num;
	private int m_use_num;
	private int m_istrue_num;
	// 0为全部；1代表未使用；2代表已使用；3代表已过期
	private int coupon_type = 0;

	/**
	 * Message codes handled by UIhandler. They differ from 0, the what value of the Runnables
	 * posted to the same handler, so those never match a case.
	 */
	private static final int CLEAR_ADAPTER = 1001;// 刷新
	private static final int SHOW_TEACHER = 1002;// 显示优惠券
	private static final int TOAST_IS_NULL = 1003;// 显示数据为空
	private static final int DIALOG_PROGRESS_SHOW = 1004;// 显示进度条
	private static final int DIALOG_PROGRESE_HIDE = 1005;// 隐藏进度条
	private static final int TOAST_LOADING_FAIL = 1006;// 加载失败

	// 当前对话框
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_preferential);

		// The action and the handler must exist before the first GetPreferential, because run uses
		// mUserAction and startRun uses mUihander.
		mUserAction = new UserAction(UserPreferentialActivity.this);
		mUihander = new UIhandler();

		initView();// 初始化控件
		// Runs after initView because it needs mCursor.
		InitImageView();// 初始化游动条控件
		new GetPreferential().startRun();// 获取数据
	}

	private void initView() {
		preferen_searchImg = (ImageView) findViewById(R.id.preferen_searchImg);
		rel_preferential_all = (RelativeLayout) findViewById(R.id.rel_preferential_all);
		rel_preferential_unuse = (RelativeLayout) findViewById(R.id.rel_preferential_unuse);
		rel_preferential_use = (RelativeLayout) findViewById(R.id.rel_preferential_use);
		rel_preferential_poor = (RelativeLayout) findViewById(R.id.rel_preferential_poor);
		preferential_all_txt = (TextView) findViewById(R.id.preferential_all_txt);
		preferential_unuse_txt = (TextView) findViewById(R.id.preferential_unuse_txt);
		preferential_use_txt = (TextView) findViewById(R.id.preferential_use_txt);
		preferential_poor_txt = (TextView) findViewById(R.id.preferential_poor_txt);
		rel_preferential_all.setOnClickListener(this);
		rel_preferential_unuse.setOnClickListener(this);
		rel_preferential_use.setOnClickListener(this);
		rel_preferential_poor.setOnClickListener(this);

		preferential_pager = (ViewPager) findViewById(R.id.preferential_pager);
		mCursor = (ImageView) findViewById(R.id.preferential_cursor);

		mListView = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater
				.from(UserPreferentialActivity.this);
		// All four pages inflate the same layout, so each page's XListView is found under the same
		// id.
		View v_all = inflater.inflate(R.layout.teacher_list_xlistview, null);
		View v_good = inflater.inflate(R.layout.teacher_list_xlistview, null);
		View v_general = inflater.inflate(R.layout.teacher_list_xlistview,
				null);
		View v_poor = inflater.inflate(R.layout.teacher_list_xlistview, null);

		mAllPreferentialXlv = (XListView) v_all
				.findViewById(R.id.teacher_list_xlv);
		mUnusePreferentialXlv = (XListView) v_good
				.findViewById(R.id.teacher_list_xlv);
		mUsePreferentialXlv = (XListView) v_general
				.findViewById(R.id.teacher_list_xlv);
		mIstruePreferentialXlv = (XListView) v_poor
				.findViewById(R.id.teacher_list_xlv);

		mListView.add(v_all);
		mListView.add(v_good);
		mListView.add(v_general);
		mListView.add(v_poor);

		mAllPreferentialXlv.setPullLoadEnable(true);
		mAllPreferentialXlv.setPullRefreshEnable(true);
		mAllPreferentialXlv.setXListViewListener(this);

		mUnusePreferentialXlv.setPullLoadEnable(true);
		mUnusePreferentialXlv.setPullRefreshEnable(true);
		mUnusePreferentialXlv.setXListViewListener(this);

		mUsePreferentialXlv.setPullLoadEnable(true);
		mUsePreferentialXlv.setPullRefreshEnable(true);
		mUsePreferentialXlv.setXListViewListener(this);

		mIstruePreferentialXlv.setPullLoadEnable(true);
		mIstruePreferentialXlv.setPullRefreshEnable(true);
		mIstruePreferentialXlv.setXListViewListener(this);

		preferential_pager.setAdapter(new CommentPagerAdapter(mListView));
		preferential_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		preferential_pager.setCurrentItem(mCurrIndex);
	}

	@Override
	public void onClick(View v) {
		// Each header sets the index and type before any fetch is built, since GetPreferential
		// reads them when constructed; setCurrentItem also fires onPageSelected when the page
		// actually changes.
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.rel_preferential_all:
			mCurrIndex = 0;
			coupon_type = 0;
			preferential_pager.setCurrentItem(mCurrIndex);
			// A tab that already has items only hides the empty-result image.
			if (mAllPreferentialList.size() == 0) {
				new GetPreferential().startRun();
			} else {
				preferen_searchImg.setVisibility(View.GONE);
			}
			break;
		case R.id.rel_preferential_unuse:
			mCurrIndex = 1;
			coupon_type = 1;
			preferential_pager.setCurrentItem(mCurrIndex);
			if (mUnusePreferentialList.size() == 0) {
				new GetPreferential().startRun();
			} else {
				preferen_searchImg.setVisibility(View.GONE);
			}
			break;
		case R.id.rel_preferential_use:
			mCurrIndex = 2;
			coupon_type = 2;
			preferential_pager.setCurrentItem(mCurrIndex);
			if (mUsePreferentialList.size() == 0) {
				new GetPreferential().startRun();
			} else {
				preferen_searchImg.setVisibility(View.GONE);
			}
			break;
		case R.id.rel_preferential_poor:
			mCurrIndex = 3;
			coupon_type = 3;
			preferential_pager.setCurrentItem(mCurrIndex);
			if (mIstruePreferentialList.size() == 0) {
				new GetPreferential().startRun();
			} else {
				preferen_searchImg.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending delayed refresh and load runnables and queued result messages so they do
		// not run against this activity after it is destroyed.
		mUihander.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRefresh() {
		// After a one-second delay on the main thread, mPage is reset before the fetch is built,
		// because GetPreferential copies mPage at construction.
		mUihander.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPage = 1;
				new GetPreferential().startRun();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mUihander.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Incremented before construction, so the new runnable requests the next page.
				mPage++;
				new GetPreferential().startRun();
			}
		}, 1000);
	}

	/**
	 * 显示优惠券
	 * */
	private void showData() {
		// Stops the pull indicator first, then hides the empty-result image before filling the
		// current tab.
		stopTeacherXlv();
		preferen_searchImg.setVisibility(View.GONE);
		if (mCurrIndex == 0) {// 全部
			// Appends only while the list is short of the total: with mCount 25 and 20 items, a
			// page of 5 makes 25; once at 25, further pages are dropped. On a refresh the list was
			// cleared just before, so it starts from 0.
			if (mAllPreferentialList.size() < mCount) {
				mAllPreferentialList.addAll(mAllList);
			}
			// Fewer than 10 items hides the load-more footer; no code in this class enables it
			// again.
			if (mAllPreferentialList.size() < 10)
				mAllPreferentialXlv.setPullLoadEnable(false); // 不显示脚布局
			// The adapter is built on the first data for this tab around the list object; later
			// calls only notify it of changes.
			if (mAllPreferentialAdapter == null) {
				mAllPreferentialAdapter = new UserPreferentialAdapter(
						UserPreferentialActivity.this, mAllPreferentialList);
				mAllPreferentialXlv.setAdapter(mAllPreferentialAdapter);
			} else {
				mAllPreferentialAdapter.notifyDataSetChanged();
			}
		} else if (mCurrIndex == 1) {// 未使用
			if (mUnusePreferentialList.size() < mCount) {
				mUnusePreferentialList.addAll(mAllList);
			}
			if (mUnusePreferentialList.size() < 10)
				mUnusePreferentialXlv.setPullLoadEnable(false); // 不显示脚布局
			if (mUnusePreferentialAdapter == null) {
				mUnusePreferentialAdapter = new UserPreferentialAdapter(
						UserPreferentialActivity.this, mUnusePreferentialList);
				mUnusePreferentialXlv.setAdapter(mUnusePreferentialAdapter);
			} else {
				mUnusePreferentialAdapter.notifyDataSetChanged();
			}
		} else if (mCurrIndex == 2) {// 已使用
			if (mUsePreferentialList.size() < mCount) {
				mUsePreferentialList.addAll(mAllList);
			}
			if (mUsePreferentialList.size() < 10)
				mUsePreferentialXlv.setPullLoadEnable(false); // 不显示脚布局
			if (mUsePreferentialAdapter == null) {
				mUsePreferentialAdapter = new UserPreferentialAdapter(
						UserPreferentialActivity.this, mUsePreferentialList);
				mUsePreferentialXlv.setAdapter(mUsePreferentialAdapter);
			} else {
				mUsePreferentialAdapter.notifyDataSetChanged();
			}
		} else if (mCurrIndex == 3) {// 已过期
			if (mIstruePreferentialList.size() < mCount) {
				mIstruePreferentialList.addAll(mAllList);
			}
			if (mIstruePreferentialList.size() < 10)
				mIstruePreferentialXlv.setPullLoadEnable(false); // 不显示脚布局
			if (mIstruePreferentialAdapter == null) {
				mIstruePreferentialAdapter = new UserPreferentialAdapter(
						UserPreferentialActivity.this, mIstruePreferentialList);
				mIstruePreferentialXlv.setAdapter(mIstruePreferentialAdapter);
			} else {
				mIstruePreferentialAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clears only the current tab's list without notifying its adapter; the following showData
	 * call refreshes it.
	 */
	private void clearList() {
		if (mCurrIndex == 0) {
			mAllPreferentialList.clear();
		} else if (mCurrIndex == 1) {
			mUnusePreferentialList.clear();
		} else if (mCurrIndex == 2) {
			mUsePreferentialList.clear();
		} else if (mCurrIndex == 3) {
			mIstruePreferentialList.clear();
		}
	}
	
	/**
	 * mPage 1 means a first page or a refresh, so the refresh header stops and gets a time stamp;
	 * any other page stops the load-more footer. mPage is read when the result is shown.
	 */
	private void stopTeacherXlv() {
		if (mCurrIndex == 0) {
			if (mPage == 1) {
				mAllPreferentialXlv.stopRefresh();
				mAllPreferentialXlv.setRefreshTime(new Date().toLocaleString());
			} else {
				mAllPreferentialXlv.stopLoadMore();
			}
		}

		if (mCurrIndex == 1) {
			if (mPage == 1) {
				mUnusePreferentialXlv.stopRefresh();
				mUnusePreferentialXlv.setRefreshTime(new Date().toLocaleString());
			} else {
				mUnusePreferentialXlv.stopLoadMore();
			}
		}
		if (mCurrIndex == 2) {
			if (mPage == 1) {
				mUsePreferentialXlv.stopRefresh();
				mUsePreferentialXlv.setRefreshTime(new Date().toLocaleString());
			} else {
				mUsePreferentialXlv.stopLoadMore();
			}
		}

		if (mCurrIndex == 3) {
			if (mPage == 1) {
				mIstruePreferentialXlv.stopRefresh();
				mIstruePreferentialXlv.setRefreshTime(new Date().toLocaleString());
			} else {
				mIstruePreferentialXlv.stopLoadMore();
			}
		}
	}

	// 初始化游动条控件
	private void InitImageView() {
		// The bitmap is decoded only to measure its width.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.comment_line);
		mBmpW = bmp.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenW = dm.widthPixels;
		// Each tab gets a quarter of the screen: 1080 px wide gives slots of 270 px.
		int w = mScreenW / 4;
		// With 1080 px and a 120 px bitmap the image inside the cursor is shifted (360 - 120) / 4
		// = 60 px.
		mOffset = (mScreenW / 3 - mBmpW) / 4;
		Matrix matrix = new Matrix();
		matrix.postTranslate(mOffset, 0);
		mCursor.setImageMatrix(matrix);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCursor
				.getLayoutParams();
		// The cursor view is one tab slot wide; the translate animations move it slot by slot.
		lp.width = w;
		mCursor.setLayoutParams(lp);
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Slides the cursor from the old slot to the new one: with 270 px slots, going from
			// tab 1 to tab 3 moves it from x 270 to 810. setFillAfter keeps it at the end
			// position.
			int w = mScreenW / 4;
			Animation animation = new TranslateAnimation(mOldIndex * w, Math
					.abs(arg0 * w), 0, 0);
			// Saves the page of the tab being left and restores the new tab's page; this must
			// happen before mOldIndex is overwritten.
			mTabPage[mOldIndex] = mPage;
			mPage = mTabPage[arg0];
			mCurrIndex = arg0;
			mOldIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			mCursor.startAnimation(animation);

			if (arg0 == 0) {
				mCurrIndex = 0;
				coupon_type = 0;
				preferential_all_txt.setTextColor(getResources().getColor(
						R.color.bg_title));
				preferential_use_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				preferential_unuse_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				preferential_poor_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				// An empty tab starts at page 1, and progressDialog is nulled so
				// DIALOG_PROGRESS_SHOW creates and shows a fresh dialog.
				if (mAllPreferentialList.size() == 0) {
					mPage = 1;
					progressDialog = null;
					new GetPreferential().startRun();
				} else {
					preferen_searchImg.setVisibility(View.GONE);
				}
			} else if (arg0 == 1) {
				mCurrIndex = 1;
				coupon_type = 1;
				preferential_all_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				preferential_unuse_txt.setTextColor(getResources().getColor(
						R.color.bg_title));
				preferential_use_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				preferential_poor_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				if (mUnusePreferentialList.size() == 0) {
					mPage = 1;
					progressDialog = null;
					new GetPreferential().startRun();
				} else {
					preferen_searchImg.setVisibility(View.GONE);
				}
			} else if (arg0 == 2) {
				mCurrIndex = 2;
				coupon_type = 2;
				preferential_all_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				preferential_unuse_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				preferential_use_txt.setTextColor(getResources().getColor(
						R.color.bg_title));
				preferential_poor_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				if (mUsePreferentialList.size() == 0) {
					mPage = 1;
					progressDialog = null;
					new GetPreferential().startRun();
				} else {
					preferen_searchImg.setVisibility(View.GONE);
				}
			} else if (arg0 == 3) {
				mCurrIndex = 3;
				coupon_type = 3;
				preferential_all_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				preferential_unuse_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				preferential_use_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				preferential_poor_txt.setTextColor(getResources().getColor(
						R.color.bg_title));
				if (mIstruePreferentialList.size() == 0) {
					mPage = 1;
					progressDialog = null;
					new GetPreferential().startRun();
				} else {
					preferen_searchImg.setVisibility(View.GONE);
				}
			}
		}
	}

	// 获取数据
	class GetPreferential implements Runnable {
		/**
		 * Field initializers run when the runnable is built on the main thread, so later tab or
		 * page changes do not alter this request.
		 */
		private final int mIndex = mCurrIndex;
		private final int mType = coupon_type;
		private final int mPageNo = mPage;

		@Override
		public void run() {
			List<NameValuePair> value = new ArrayList<NameValuePair>();
			NameValuePair params = new BasicNameValuePair("coupon_type",
					String.valueOf(mType));
			// The request carries page first, then coupon_type.
			value.add(new BasicNameValuePair("page", String.valueOf(mPageNo)));
			value.add(params);
			// Blocking call on a pool thread; a null result is treated as a load failure.
			final ResultInfoVo vo = mUserAction.getMyCoupon(value);
			// The result is applied on the main thread, where views and the per-tab lists are
			// touched.
			mUihander.post(new Runnable() {
				@Override
				public void run() {
					if (vo != null) {
						// A response is applied only if the user is still on the tab that asked;
						// otherwise it is dropped and only the dialog is hidden.
						if (mIndex == mCurrIndex) {
							mCount = vo.getCount();
							m_unuse_num = vo.getPositive_num();
							m_use_num = vo.getModerate_num();
							m_istrue_num = vo.getNegative_num();
							mAllList = (List<PreferentialVo>) (vo.getObject() == null ? null
									: vo.getObject());
							// Clearing happens only when page 1 returned items; an empty result
							// leaves the emptying to TOAST_IS_NULL.
							if (mAllList != null && mAllList.size() > 0) {
								if (mPageNo == 1) {// 清空数据
									// Calling dispatchMessage runs the handler synchronously, so
									// the list is cleared before showData appends the new page.
									mUihander.dispatchMessage(mUihander.obtainMessage(CLEAR_ADAPTER));
								}
							}
							mUihander.dispatchMessage(mUihander.obtainMessage(SHOW_TEACHER));
							// A total of 0 clears what was just shown and brings up the
							// empty-result image.
							if (mCount == 0) {
								mUihander.dispatchMessage(mUihander.obtainMessage(TOAST_IS_NULL));
							}
						}
					} else {
						mUihander.sendEmptyMessage(TOAST_LOADING_FAIL);
					}
					// Queued after every response, including dropped and failed ones.
					mUihander.sendEmptyMessage(DIALOG_PROGRESE_HIDE);
				}
			});
		}

		/**
		 * The request goes to the thread pool, while the show-dialog message is queued for the
		 * main thread.
		 */
		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
			mUihander.sendEmptyMessage(DIALOG_PROGRESS_SHOW);
		}
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage, so the switch also runs for the direct
	 * dispatchMessage calls; the super call still runs posted Runnables.
	 */
	class UIhandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case CLEAR_ADAPTER:
				clearList();
				break;
			case SHOW_TEACHER:
				showData();
				// Labels are rewritten with the latest counts after each applied response.
				preferential_all_txt.setText("全部");
				preferential_unuse_txt.setText("未使用("+String.valueOf(m_unuse_num)+")");
				preferential_use_txt.setText("已使用("+String.valueOf(m_use_num)+")");
				preferential_poor_txt.setText("已过期("+String.valueOf(m_istrue_num)+")");
				break;
			case TOAST_IS_NULL:
				clearList();
				preferen_searchImg.setVisibility(View.VISIBLE);
				break;
			case DIALOG_PROGRESS_SHOW:
				// A dialog is created only when the field is null; hiding keeps the reference, so
				// later show messages do nothing until onPageSelected resets it.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(UserPreferentialActivity.this);
					progressDialog.show();
				}
				break;
			case DIALOG_PROGRESE_HIDE:
				if (progressDialog != null) {
					progressDialog.hideProgressDialog();
				}
				break;
			case TOAST_LOADING_FAIL:
				ToastUtil.showToast(UserPreferentialActivity.this, "数据加载失败！");
				break;
			}
		}
	}
}
