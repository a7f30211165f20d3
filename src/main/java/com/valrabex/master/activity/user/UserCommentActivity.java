/*
 * Shows the signed-in user's own comments in two swipeable tabs, teacher comments at index 0 and
 * institution comments at index 1, each a pull-to-refresh list with rating counters above it. Each
 * fetch is a Runnable that snapshots the page number, runs on a pool thread, and posts numbered
 * messages back to UIhander, which clears, fills or empties the matching tab's list. Fields such
 * as mPage, mShow and mCurrIndex are shared by the click handlers, the pager listener, the fetch
 * tasks and the handler. A fetch task must be created only after mPage and mShow hold the values
 * wanted for the request.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.adapter.teacher.CommentPagerAdapter;
import com.valrabex.master.adapter.user.MyCommentAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.comment.MyCommentVo;
import com.valrabex.master.vo.comment.MyInstitutionsCommentVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 
 * 类说明 ： 我的评价 页面
 */
public class UserCommentActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Main-thread handler for every result message: 1001 clear, 1002 show, 1003 empty, 1004 and
	 * 1005 show and hide the progress dialog, 1006 failure alert.
	 */
	private UIhander mUihander;
	private UserAction mUserAction;
	private MineAlert mAlert;

	private TextView userComment_teacher_txt, userComment_institutions_txt;
	private TextView comment_all_txt, comment_good_txt, comment_general_txt,
			comment_poor_txt;
	private RelativeLayout rel_comment_all, rel_comment_good,
			rel_comment_general, rel_comment_poor;
	private LinearLayout layou_teacher_comment, layou_teacher_institutions;
	private ViewPager comment_pager;
	private ImageView mCursor;

	/**
	 * Rows from the latest teacher-tab response, written by the pool thread and appended to
	 * mTeacherCommentList only when message 1002 is handled.
	 */
	private List<MyCommentVo> mCommentList;
	private List<MyInstitutionsCommentVo> mCommentListTwo;
	private List<View> mListView;

	private View noResultDefaultView, noResultSourceView;

	/**
	 * Lists the adapters are built on, so they keep growing across pages until a page-1 result or
	 * a zero count clears them.
	 */
	private List<MyCommentVo> mTeacherCommentList = new ArrayList<MyCommentVo>();
	private List<MyInstitutionsCommentVo> mInstitutionsCommentList = new ArrayList<MyInstitutionsCommentVo>();

	private MyCommentAdapter mTeacherAdapter;
	private MyCommentAdapter mInstitutionsAdapter;

	private XListView mTeacherCommentXlv, mInstitutionsCommentXlv;

	/**
	 * Tab the cursor animation starts from and whose page number is saved when the pager moves.
	 */
	private int mOldIndex;
	private int mOffset = 0;// 动画图片偏移量
	private int mCurrIndex = 0;// 当前页卡编号
	private int mBmpW;// 动画图片宽度
	private int mScreenW;

	/**
	 * Page of the visible tab: reset to 1 by refresh, filter clicks and the first load of an empty
	 * tab; raised by load-more.
	 */
	private int mPage = 1;
	/**
	 * Saved page number per tab, indexed like the pager, so switching back resumes the paging
	 * position.
	 */
	private int[] mTabPage = {1, 1};// 各tab当前页
	/**
	 * Total reported by the last response; showData stops appending once the list holds this many
	 * rows.
	 */
	private int mCount = 0;
	/**
	 * Rating filter sent as "show": empty for all, then one letter per button set in onClick.
	 */
	private String mShow = "";

	/**
	 * Rating counters for the teacher tab, and with suffix 1 for the institution tab, written by
	 * the fetch threads.
	 */
	private int m_all_num, m_all_num1, m_good_num, m_good_num1, m_general_num,
			m_general_num1, m_poor_num, m_poor_num1;
	/**
	 * Set back to null by the filter clicks so that the next 1004 message creates and shows a new
	 * dialog.
	 */
	private CustomProgressDialog progressDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_the_comment);
		mUserAction = new UserAction(this);

		mAlert = new MineAlert(this);
		mUihander = new UIhander();
		// initView must run first because InitImageView reads the cursor view it looks up.
		initView();
		InitImageView();
		//Start Runnable
		new GetMyComment().startRun();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		userComment_teacher_txt = (TextView) findViewById(R.id.userComment_teacher);
		userComment_institutions_txt = (TextView) findViewById(R.id.userComment_institutions_txt);
		layou_teacher_comment = (LinearLayout) findViewById(R.id.layou_teacher_comment);
		layou_teacher_institutions = (LinearLayout) findViewById(R.id.layou_teacher_institutions);
		layou_teacher_comment.setOnClickListener(this);
		layou_teacher_institutions.setOnClickListener(this);

		rel_comment_all = (RelativeLayout) findViewById(R.id.rel_comment_all);
		rel_comment_good = (RelativeLayout) findViewById(R.id.rel_comment_good);
		rel_comment_general = (RelativeLayout) findViewById(R.id.rel_comment_general);
		rel_comment_poor = (RelativeLayout) findViewById(R.id.rel_comment_poor);
		rel_comment_all.setOnClickListener(this);
		rel_comment_good.setOnClickListener(this);
		rel_comment_general.setOnClickListener(this);
		rel_comment_poor.setOnClickListener(this);

		comment_all_txt = (TextView) findViewById(R.id.comment_all_txt);
		comment_good_txt = (TextView) findViewById(R.id.comment_good_txt);
		comment_general_txt = (TextView) findViewById(R.id.comment_general_txt);
		comment_poor_txt = (TextView) findViewById(R.id.comment_poor_txt);

		comment_pager = (ViewPager) findViewById(R.id.comment_pager);
		mCursor = (ImageView) findViewById(R.id.comment_cursor);
		mListView = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Both pages inflate the same layout, so the same ids resolve to separate views inside
		// each inflated copy.
		View v_default = inflater.inflate(R.layout.teacher_list_xlistview,
				null);
		noResultDefaultView = v_default.findViewById(R.id.no_result_layout);
		View v_source = inflater.inflate(R.layout.teacher_list_xlistview, null);
		noResultSourceView = v_source.findViewById(R.id.no_result_layout);

		// 老师评价
		mTeacherCommentXlv = (XListView) v_default
				.findViewById(R.id.teacher_list_xlv);
		// 机构评价
		mInstitutionsCommentXlv = (XListView) v_source
				.findViewById(R.id.teacher_list_xlv);
		// Order matters: position 0 is the teacher page and position 1 the institution page,
		// matching mCurrIndex.
		mListView.add(v_default);
		mListView.add(v_source);

		mTeacherCommentXlv.setPullLoadEnable(true);
		mTeacherCommentXlv.setPullRefreshEnable(true);
		mTeacherCommentXlv.setXListViewListener(this);

		mInstitutionsCommentXlv.setPullLoadEnable(true);
		mInstitutionsCommentXlv.setPullRefreshEnable(true);
		mInstitutionsCommentXlv.setXListViewListener(this);

		CommentPagerAdapter mAdapter = new CommentPagerAdapter(mListView);
		comment_pager.setAdapter(mAdapter);
		comment_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		comment_pager.setCurrentItem(mCurrIndex);
	}

	/**
	 * 清除数据
	 */
	private void clearData() {
		// Called from message 1001 while mCurrIndex is temporarily set to the tab the response
		// belongs to.
		if (mCurrIndex == 0) {
			mTeacherCommentList.clear();
		} else if (mCurrIndex == 1) {
			mInstitutionsCommentList.clear();
		}
	}

	/**
	 * 显示数据
	 */
	private void showData() {
		// Ends the list's refresh or load-more spinner before filling it, then refreshes the four
		// counter labels for the tab.
		stopTeacherXlv();
		if (mCurrIndex == 0) {
			comment_all_txt.setText("全部(" + m_all_num + ")");
			comment_good_txt.setText("好评(" + m_good_num + ")");
			comment_general_txt.setText("中评(" + m_general_num + ")");
			comment_poor_txt.setText("差评(" + m_poor_num + ")");

			// Appends the new page only while fewer rows than the reported total are held, e.g.
			// with 12 held and a total of 12, a repeated page is ignored.
			if (mCommentList != null && mTeacherCommentList.size() < mCount) {
				mTeacherCommentList.addAll(mCommentList);
			}
			// Fewer than five rows means no further page is offered, so pull-to-load is turned
			// off.
			if (mTeacherCommentList.size() < 5) {
				mTeacherCommentXlv.setPullLoadEnable(false);
			} else {
				mTeacherCommentXlv.setPullLoadEnable(true);
			}
			// The adapter is built once over the teacher list with null for the other list and
			// type 0; later pages only need a change notification.
			if (mTeacherAdapter == null) {
				mTeacherAdapter = new MyCommentAdapter(UserCommentActivity.this,
						mTeacherCommentList, null, 0);
				mTeacherCommentXlv.setAdapter(mTeacherAdapter);
			} else {
				mTeacherAdapter.notifyDataSetChanged();
			}
			showNoResultInfoView(mTeacherCommentList.size(),
					noResultDefaultView);
		} else if (mCurrIndex == 1) {
			comment_all_txt.setText("全部(" + m_all_num1 + ")");
			comment_good_txt.setText("好评(" + m_good_num1 + ")");
			comment_general_txt.setText("中评(" + m_general_num1 + ")");
			comment_poor_txt.setText("差评(" + m_poor_num1 + ")");
			if (mCommentListTwo != null && mInstitutionsCommentList.size() < mCount) {
				mInstitutionsCommentList.addAll(mCommentListTwo);
			}
			if (mInstitutionsCommentList.size() < 5) {
				mInstitutionsCommentXlv.setPullLoadEnable(false);
			} else {
				mInstitutionsCommentXlv.setPullLoadEnable(true);
			}
			if (mInstitutionsAdapter == null) {
				mInstitutionsAdapter = new MyCommentAdapter(
						UserCommentActivity.this, null, mInstitutionsCommentList, 1);
				mInstitutionsCommentXlv.setAdapter(mInstitutionsAdapter);
			} else {
				mInstitutionsAdapter.notifyDataSetChanged();
			}
			showNoResultInfoView(mInstitutionsCommentList.size(),
					noResultSourceView);
		}
	}

	/**
	 * 无数据显示...
	 */
	private void showNoResultInfoView(int size, View noResultView) {
		// Zero or fewer rows shows the shared placeholder with its text set; otherwise the
		// placeholder is hidden.
		if (size <= 0) {
			TextView no_resutl = (TextView) noResultView.findViewById(R.id.no_result_info);
			no_resutl.setText("还没任何评价");
			noResultView.setVisibility(View.VISIBLE);
		} else {
			noResultView.setVisibility(View.GONE);
		}
	}

	/**
	 * 停止对应列表的刷新或加载
	 */
	private void stopTeacherXlv() {
		if (mCurrIndex == 0) {
			// Page 1 means the request came from a refresh or a reset, so the refresh header is
			// stopped and stamped with the time; any later page stops the footer.
			if (mPage == 1) {
				mTeacherCommentXlv.stopRefresh();
				mTeacherCommentXlv.setRefreshTime(new Date().toLocaleString());
			} else {
				mTeacherCommentXlv.stopLoadMore();
			}
		}
		if (mCurrIndex == 1) {
			if (mPage == 1) {
				mInstitutionsCommentXlv.stopRefresh();
				mInstitutionsCommentXlv.setRefreshTime(new Date().toLocaleString());
			} else {
				mInstitutionsCommentXlv.stopLoadMore();
			}
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// Each tab spans half the screen, so on a 1080-pixel screen moving from tab 0 to tab 1
			// slides the cursor from 0 to 540.
			int one = mScreenW / 2;// 页卡1 -> 页卡2 偏移量
			Animation animation = new TranslateAnimation(mOldIndex * one,
					Math.abs(arg0 * one), 0, 0);
			// Saves the leaving tab's page and restores the arriving tab's, before mCurrIndex
			// changes.
			mTabPage[mOldIndex] = mPage;
			mPage = mTabPage[arg0];
			mCurrIndex = arg0;
			mOldIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			mCursor.startAnimation(animation);
			if (arg0 == 0) {
				mCurrIndex = 0;
				userComment_teacher_txt.setTextColor(getResources().getColor(
						R.color.bg_title));
				userComment_institutions_txt.setTextColor(getResources()
						.getColor(R.color.course_list_key_color));
				// Only a tab whose list is still empty triggers a first load; an already filled
				// tab just shows its counters.
				if (mTeacherCommentList.size() == 0) {
					mPage = 1;
					new GetMyComment().startRun();
				}
				comment_all_txt.setText("全部(" + m_all_num + ")");
				comment_good_txt.setText("好评(" + m_good_num + ")");
				comment_general_txt.setText("中评(" + m_general_num + ")");
				comment_poor_txt.setText("差评(" + m_poor_num + ")");
			} else if (arg0 == 1) {
				mCurrIndex = 1;
				userComment_teacher_txt.setTextColor(getResources().getColor(
						R.color.course_list_key_color));
				userComment_institutions_txt.setTextColor(getResources()
						.getColor(R.color.bg_title));
				if (mInstitutionsCommentList.size() == 0) {
					mPage = 1;
					new GetMyInstitutionsComment().startRun();
				}
				comment_all_txt.setText("全部(" + m_all_num1 + ")");
				comment_good_txt.setText("好评(" + m_good_num1 + ")");
				comment_general_txt.setText("中评(" + m_general_num1 + ")");
				comment_poor_txt.setText("差评(" + m_poor_num1 + ")");
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * Tab headers only move the pager, whose listener does the loading; the four rating buttons
	 * reset to page 1, highlight their own label, grey the others and refetch the current tab with
	 * the new filter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_head_img_back:
			// 返回上页面
			finish();
			break;
		case R.id.layou_teacher_comment:
			// 老师评论列表
			mCurrIndex = 0;
			comment_pager.setCurrentItem(mCurrIndex);
			break;
		case R.id.layou_teacher_institutions:
			mCurrIndex = 1;
			// 机构评论列表
			comment_pager.setCurrentItem(mCurrIndex);
			break;
		case R.id.rel_comment_all:
			// 全部评论
			mShow = "";
			mPage = 1;
			progressDialog = null;
			comment_all_txt.setTextColor(getResources().getColor(
					R.color.teacher_detail_txt_background));
			comment_good_txt.setTextColor(getResources().getColor(
					R.color.gray_border));
			comment_general_txt.setTextColor(getResources().getColor(
					R.color.gray_border));
			comment_poor_txt.setTextColor(getResources().getColor(
					R.color.gray_border));
			// mCurrIndex still names the visible tab here because the handler restores it after
			// every message.
			if (mCurrIndex == 0) {
				new GetMyComment().startRun();
			} else {
				new GetMyInstitutionsComment().startRun();
			}
			break;
		case R.id.rel_comment_good:
			// 好评
			mPage = 1;
			progressDialog = null;
			comment_all_txt.setTextColor(getResources().getColor(
					R.color.gray_border));
			comment_good_txt.setTextColor(getResources().getColor(
					R.color.teacher_detail_txt_background));
			comment_general_txt.setTextColor(getResources().getColor(
					R.color.gray_border));
			comment_poor_txt.setTextColor(getResources().getColor(
					R.color.gray_border));
			mShow = "p";
			if (mCurrIndex == 0) {
				new GetMyComment().startRun();
			} else {
				new GetMyInstitutionsComment().startRun();
			}
			break;
		case R.id.rel_comment_general:
			// 中评
			mPage = 1;
			progressDialog = null;
			comment_all_txt.setTextColor(getResources().getColor(
					R.color.gray_border));
			comment_good_txt.setTextColor(getResources().getColor(
					R.color.gray_border));
			comment_general_txt.setTextColor(getResources().getColor(
					R.color.teacher_detail_txt_background));
			comment_poor_txt.setTextColor(getResources().getColor(
					R.color.gray_border));
			mShow = "m";
			if (mCurrIndex == 0) {
				new GetMyComment().startRun();
			} else {
				new GetMyInstitutionsComment().startRun();
			}
			break;
		case R.id.rel_comment_poor:
			// 差评
			mShow = "n";
			mPage = 1;
			progressDialog = null;
			comment_all_txt.setTextColor(getResources().getColor(
					R.color.gray_border));
			comment_good_txt.setTextColor(getResources().getColor(
					R.color.gray_border));
			comment_general_txt.setTextColor(getResources().getColor(
					R.color.gray_border));
			comment_poor_txt.setTextColor(getResources().getColor(
					R.color.teacher_detail_txt_background));
			if (mCurrIndex == 0) {
				new GetMyComment().startRun();
			} else {
				new GetMyInstitutionsComment().startRun();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending result messages and the delayed refresh or load-more runnables still
		// queued on the handler.
		mUihander.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRefresh() {
		// The one-second delay runs on the main thread, so mPage is changed there before the task
		// captures it.
		mUihander.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = 1;
				if (mCurrIndex == 0) {
					new GetMyComment().startRun();
				} else {
					new GetMyInstitutionsComment().startRun();
				}
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mUihander.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The next page is requested; showData appends it while the list is below the
				// reported total.
				mPage = mPage+ 1;
				if (mCurrIndex == 0) {
					new GetMyComment().startRun();
				} else {
					new GetMyInstitutionsComment().startRun();
				}
			}
		}, 1000);
	}

	class UIhander extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// The current tab is kept aside so that a response for the other tab can borrow
			// mCurrIndex and have it put back afterwards.
			int currIndex = mCurrIndex;
			// For list messages arg1 names the tab the request was for, so clearData, showData and
			// the 1003 case act on that tab's list.
			if (msg.what == 1001 || msg.what == 1002 || msg.what == 1003) {
				mCurrIndex = msg.arg1;// 按请求所属的列表处理
			}
			switch (msg.what) {
			case 1001:
				clearData();
				break;
			case 1002:
				// arg2 carries the response's total count for the append guard in showData.
				mCount = msg.arg2;
				showData();
				break;
			// A zero count empties the tab's list so that showData shows the placeholder.
			case 1003:
				if (mCurrIndex == 0) {
					mTeacherCommentList.clear();
				} else {
					mInstitutionsCommentList.clear();
				}
				break;
			case 1004:
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(UserCommentActivity.this);
					progressDialog.show();
				}
				break;
			case 1005:
				if (progressDialog != null) {
					progressDialog.hideProgressDialog();
				}
				break;
			case 1006:
				mAlert.show("数据加载失败！");
				break;
			}
			// Restores the visible tab so later clicks and refreshes act on it.
			mCurrIndex = currIndex;
		}
	}

	/** 获取我的机构评论列表 */
	class GetMyInstitutionsComment implements Runnable {
		/**
		 * Captured when the task object is built on the main thread, so later changes to mPage do
		 * not alter this request.
		 */
		private int page = mPage;// 本次请求的页

		@Override
		public void run() {
			ResultInfoVo mResultInfo;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The request carries only the rating filter and the page number.
			NameValuePair name_show = new BasicNameValuePair("show", mShow);
			NameValuePair name_pag = new BasicNameValuePair("page",
					String.valueOf(page));
			params.add(name_show);
			params.add(name_pag);
			mResultInfo = mUserAction.getMyInstitutionCommentList(params);
			if (mResultInfo != null) {
				int count = mResultInfo.getCount();
				m_all_num1 = mResultInfo.getTotal_num();
				m_good_num1 = mResultInfo.getPositive_num();
				m_general_num1 = mResultInfo.getModerate_num();
				m_poor_num1 = mResultInfo.getNegative_num();
				mCommentListTwo = (List<MyInstitutionsCommentVo>) (mResultInfo
						.getObject() == null ? null : mResultInfo.getObject());
				if (mCommentListTwo != null && mCommentListTwo.size() > 0) {
					// A non-empty first page replaces the list: 1001 clears it before 1002 appends
					// the new rows.
					if (page == 1) {
						mUihander.obtainMessage(1001, 1, 0).sendToTarget();
					}
				}
				// A total of 0 clears the list even on a later page.
				if (count == 0) {
					mUihander.obtainMessage(1003, 1, 0).sendToTarget();
				}
				// Always sent after a response, with arg1 1 for the institution tab and arg2 the
				// total.
				mUihander.obtainMessage(1002, 1, count).sendToTarget();
			} else {
				// A null response only raises the failure alert; the list and counters keep their
				// old values.
				mUihander.sendEmptyMessage(1006);
			}
			// Sent on success and on failure, so the progress dialog is hidden either way.
			mUihander.sendEmptyMessage(1005);
		}

		/**
		 * Queues the request on the pool and asks the handler to show the progress dialog if none
		 * is referenced.
		 */
		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
			mUihander.sendEmptyMessage(1004);
		}
	}

	/** 获取我的评论列表 */
	class GetMyComment implements Runnable {
		/**
		 * Same flow as the institution task, but for tab 0 with the teacher list and the counters
		 * without the suffix.
		 */
		private int page = mPage;// 本次请求的页

		@Override
		public void run() {
			ResultInfoVo mResultInfo;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair name_show = new BasicNameValuePair("show", mShow);
			NameValuePair name_pag = new BasicNameValuePair("page",
					String.valueOf(page));
			params.add(name_show);
			params.add(name_pag);
			mResultInfo = mUserAction.getMyCommentList(params);
			if (mResultInfo != null) {
				int count = mResultInfo.getCount();
				m_all_num = mResultInfo.getTotal_num();
				m_good_num = mResultInfo.getPositive_num();
				m_general_num = mResultInfo.getModerate_num();
				m_poor_num = mResultInfo.getNegative_num();
				mCommentList = (List<MyCommentVo>) (mResultInfo.getObject() == null ? null
						: mResultInfo.getObject());
				if (mCommentList != null && mCommentList.size() > 0) {
					if (page == 1) {
						mUihander.obtainMessage(1001, 0, 0).sendToTarget();
					}
				}
				if (count == 0) {
					mUihander.obtainMessage(1003, 0, 0).sendToTarget();
				}
				mUihander.obtainMessage(1002, 0, count).sendToTarget();
			} else {
				mUihander.sendEmptyMessage(1006);
			}
			mUihander.sendEmptyMessage(1005);
		}

		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
			mUihander.sendEmptyMessage(1004);
		}
	}

	/** 初始化动画 */
	private void InitImageView() {
		// 获取滚动条图片宽度
		mBmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.comment_line).getWidth();
		// The cursor spans half the screen; the offset is half the gap between a third of the
		// screen and the bitmap, e.g. (1080 / 3 - 100) / 2 = 130 pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenW = dm.widthPixels;// 获取分辨率宽度
		// 滚动条宽度为屏幕的一半
		int MAGNIFICATION_ONE = mScreenW / 2;
		int LineWidth = MAGNIFICATION_ONE;
		mOffset = (mScreenW / 3 - mBmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(mOffset, 0);
		mCursor.setImageMatrix(matrix);// 设置动画初始位置
		// The layout parameters are cast to the RelativeLayout type, so the cursor must sit inside
		// a RelativeLayout.
		RelativeLayout.LayoutParams Layoutparams = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
		Layoutparams.width = LineWidth;
		mCursor.setLayoutParams(Layoutparams);
	}

}
