/*
 * Shows one teacher's comments in four swipeable tabs (all, good, middling, poor), each an
 * XListView page in a ViewPager with its own list and adapter. A header shows per-tab counts, and
 * an underline cursor slides between the tabs. GetAllComment runs on a pool thread and sends the
 * teacher id, the filter code in mShow and the page in mPage. It then posts numbered messages to
 * UIhandler, which clears, appends and redraws the list of the tab in mCurrIndex on the main
 * thread. Tab taps, swipes, pull-to-refresh and load-more each set some of mCurrIndex, mShow and
 * mPage before starting a fetch, because the worker reads those fields when it builds the request.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.adapter.teacher.CommentPagerAdapter;
import com.valrabex.master.adapter.user.AllCommentAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.teacher.AllCommentVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the refresh/load-more listener for all four lists and as the click listener for the
 * back row and the four tab headers.
 */
public class AllCommentActivity extends Activity implements XListView.IXListViewListener,View.OnClickListener
{
	private String mAllCommentUrl;
	private UserAction mUserAction;
	/**
	 * Per-tab backing lists handed to the adapters, in mCurrIndex order 0 to 3: all, good,
	 * middling, poor. Each grows page by page and is cleared when a first page or a zero count
	 * arrives.
	 */
	private List<AllCommentVo> mAllCommentList=new ArrayList<AllCommentVo>();
	private List<AllCommentVo> mGoodCommentList=new ArrayList<AllCommentVo>();
	private List<AllCommentVo> mGeneralCommentList=new ArrayList<AllCommentVo>();
	private List<AllCommentVo> mPoorCommentList=new ArrayList<AllCommentVo>();
	/**
	 * Latest page from the server, written on the worker thread and appended by showData to the
	 * current tab's list; null when the response carries no object.
	 */
	private List<AllCommentVo> mAllList;
	private AllCommentAdapter mAllCommentAdapter;
	private AllCommentAdapter mGoodCommentAdapter;
	private AllCommentAdapter mGeneralCommentAdapter;
	private AllCommentAdapter mPoorCommentAdapter;
	private ImageView all_comment_img_back;//返回图片
	private LinearLayout all_comment_back_linearyout;//返回视图
	private UIhandler mUihander;
	private CustomProgressDialog progressDialog;
	private TextView all_comment_sourse,consistent_sourse,attitude_source,professional_source,character_source,head_userName;
	private RatingBar ratingbar_consistent,ratingbar_attitude,ratingbar_professional,ratingbar_character,ratingbar_comment_source;
	private TextView comment_all_txt,comment_good_txt,comment_general_txt,comment_poor_txt;
	private RelativeLayout rel_comment_all,rel_comment_good,rel_comment_general,rel_comment_poor;
	private MineAlert mAlert;
	private ViewPager all_comment_pager;
	private List<View> mListView;
	private XListView mAllCommentXlv,mGoodCommentXlv,mGeneralCommentXlv,mPoorCommentXlv;
	private ImageView mCursor;// 动画图片 
	private int mOffset = 0;// 动画图片偏移量 
	private int mCurrIndex = 0;// 当前页卡编号 
	private int mBmpW;// 动画图片宽度 
	private int mScreenW;//屏幕宽度
	/**
	 * Page number sent with the next request. It is one counter shared by all four tabs, reset to
	 * 1 by refresh and raised by load-more; page 1 also makes stopTeacherXlv end a refresh rather
	 * than a load-more.
	 */
	private int mPage=1;
	/**
	 * Count from the last response; showData appends only while the tab's list holds fewer items
	 * than this, and 0 makes the handler clear the list.
	 */
	private int mCount=0;
	/**
	 * Tab the cursor last moved to, used as the start point of the next slide animation.
	 */
	private int mOldIndex;
	private int m_all_num;//全部 人数
	private int m_good_num;//好评 人数
	private int m_general_num;//中评 人数
	private int m_poor_num;//差评 人数
	/**
	 * Filter code sent as the show parameter: empty for the all tab, then p, m and n for tabs 1 to
	 * 3.
	 */
	private String mShow="";
	private String mId="";//老师id
	private String mName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Clears the window background before the layout is set, so only the layout paints the
		// screen.
		getWindow().setBackgroundDrawable(null); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_comment_list);
		mUserAction=new UserAction(this);
		mAlert =new MineAlert(this);
		// The request URL is the base from Constant plus a path passed in the intent; the teacher
		// id and display name also come from extras.
		mAllCommentUrl=Constant.requestUrl+getIntent().getStringExtra("teacherComment");
		mId=getIntent().getStringExtra("mId");
		mName=getIntent().getStringExtra("name");
		// Must exist before the first fetch, since startRun posts to it at once; the no-argument
		// Handler binds to the main thread's looper because it is built here.
		mUihander=new UIhandler();
		initView();
		InitImageView();
		// First fetch runs with the initial state mCurrIndex 0, mShow empty and mPage 1, i.e. the
		// first page of all comments.
		new GetAllComment().startRun();
	}
	
	private void initView() 
	{
		all_comment_sourse=(TextView) findViewById(R.id.all_comment_sourse);
		ratingbar_comment_source=(RatingBar) findViewById(R.id.ratingbar_comment_source);
		ratingbar_consistent=(RatingBar) findViewById(R.id.ratingbar_consistent);
		ratingbar_attitude=(RatingBar) findViewById(R.id.ratingbar_attitude);
		ratingbar_professional=(RatingBar) findViewById(R.id.ratingbar_professional);
		ratingbar_character=(RatingBar) findViewById(R.id.ratingbar_character);
		head_userName=(TextView) findViewById(R.id.head_userName);
		consistent_sourse=(TextView) findViewById(R.id.consistent_sourse);
		attitude_source=(TextView) findViewById(R.id.attitude_source);
		professional_source=(TextView) findViewById(R.id.professional_source);
		character_source=(TextView) findViewById(R.id.character_source);
		all_comment_back_linearyout=(LinearLayout) findViewById(R.id.all_comment_back_linearyout);
		all_comment_back_linearyout.setOnClickListener(this);
		comment_all_txt=(TextView) findViewById(R.id.all_comment_all_txt);
		comment_good_txt=(TextView) findViewById(R.id.all_comment_good_txt);
		comment_general_txt=(TextView) findViewById(R.id.all_comment_general_txt);
		comment_poor_txt=(TextView) findViewById(R.id.all_comment_poor_txt);
		rel_comment_all=(RelativeLayout) findViewById(R.id.rel_all_comment_all);
		rel_comment_good=(RelativeLayout) findViewById(R.id.rel_all_comment_good);
		rel_comment_general=(RelativeLayout) findViewById(R.id.rel_all_comment_general);
		rel_comment_poor=(RelativeLayout) findViewById(R.id.rel_all_comment_poor);
		rel_comment_all.setOnClickListener(this);
		rel_comment_good.setOnClickListener(this);
		rel_comment_general.setOnClickListener(this);
		rel_comment_poor.setOnClickListener(this);
		
		mListView=new ArrayList<View>();
		LayoutInflater inflater=LayoutInflater.from(this);
		// The four pages come from one layout; each XListView is looked up inside its own inflated
		// view, so the shared id still yields four distinct lists.
		View view_all=inflater.inflate(R.layout.teacher_list_xlistview, null);
		View view_good=inflater.inflate(R.layout.teacher_list_xlistview, null);
		View view_general=inflater.inflate(R.layout.teacher_list_xlistview, null);
		View view_poor=inflater.inflate(R.layout.teacher_list_xlistview, null);
		mAllCommentXlv=(XListView) view_all.findViewById(R.id.teacher_list_xlv);
		mGoodCommentXlv=(XListView) view_good.findViewById(R.id.teacher_list_xlv);
		mGeneralCommentXlv=(XListView) view_general.findViewById(R.id.teacher_list_xlv);
		mPoorCommentXlv=(XListView) view_poor.findViewById(R.id.teacher_list_xlv);
		// Adding order fixes pager positions 0 to 3, which must match the mCurrIndex codes used
		// everywhere else.
		mListView.add(view_all);
		mListView.add(view_good);
		mListView.add(view_general);
		mListView.add(view_poor);
		
		mAllCommentXlv.setPullLoadEnable(true);
		mAllCommentXlv.setPullRefreshEnable(true);
		// All four lists report to this activity, so onRefresh and onLoadMore cannot tell which
		// list fired and act on mCurrIndex instead.
		mAllCommentXlv.setXListViewListener(this);
		
		mGoodCommentXlv.setPullLoadEnable(true);
		mGoodCommentXlv.setPullRefreshEnable(true);
		mGoodCommentXlv.setXListViewListener(this);
		
		mGeneralCommentXlv.setPullLoadEnable(true);
		mGeneralCommentXlv.setPullRefreshEnable(true);
		mGeneralCommentXlv.setXListViewListener(this);
		
		mPoorCommentXlv.setPullLoadEnable(true);
		mPoorCommentXlv.setPullRefreshEnable(true);
		mPoorCommentXlv.setXListViewListener(this);
		
		all_comment_pager=(ViewPager) findViewById(R.id.all_comment_pager);
		all_comment_pager.setAdapter(new CommentPagerAdapter(mListView));
		all_comment_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		all_comment_pager.setCurrentItem(mCurrIndex);
	}
	
	/**
	 * Runs on the main thread for message 1002. It updates the four tab labels and the header,
	 * ends the pull state, then appends mAllList to the current tab's list and refreshes its
	 * adapter.
	 */
	private void showData()
	{
		stopTeacherXlv();
		comment_all_txt.setText("全部("+m_all_num+")");
		comment_good_txt.setText("好评("+m_good_num+")");
		comment_general_txt.setText("中评("+m_general_num+")");
		comment_poor_txt.setText("差评("+m_poor_num+")");
		head_userName.setText(mName+"的评论");
		if(mCurrIndex==0)
		{
			// Appends only while the list is short of mCount: with mCount 12, a list of 10 and a
			// 2-item page it reaches 12, and another delivery at 12 adds nothing.
			if(mAllCommentList.size()<mCount)
			{
				mAllCommentList.addAll(mAllList);
			}
			// With fewer than 5 rows the load-more footer of that tab is turned off.
			if(mAllCommentList.size()<5)
			{
				mAllCommentXlv.setPullLoadEnable(false);
			}
			// The adapter is built on the tab's first data and keeps the same backing list, so
			// later pages only need notifyDataSetChanged.
			if(mAllCommentAdapter==null)
			{
				mAllCommentAdapter=new AllCommentAdapter(this, mAllCommentList);
				mAllCommentXlv.setAdapter(mAllCommentAdapter);
			}
			else
			{
				mAllCommentAdapter.notifyDataSetChanged();
			}
		}
		if(mCurrIndex==1)
		{
			if(mGoodCommentList.size()<mCount)
			{
				mGoodCommentList.addAll(mAllList);
			}
			if(mGoodCommentList.size()<5)
			{
				mGoodCommentXlv.setPullLoadEnable(false);
			}
			if(mGoodCommentAdapter==null)
			{
				mGoodCommentAdapter=new AllCommentAdapter(this, mGoodCommentList);
				mGoodCommentXlv.setAdapter(mGoodCommentAdapter);
			}
			else
			{
				mGoodCommentAdapter.notifyDataSetChanged();
			}
		}
		if(mCurrIndex==2)
		{
			if(mGeneralCommentList.size()<mCount)
			{
				mGeneralCommentList.addAll(mAllList);
			}
			if(mGeneralCommentList.size()<5)
			{
				mGeneralCommentXlv.setPullLoadEnable(false);
			}
			if(mGeneralCommentAdapter==null)
			{
				mGeneralCommentAdapter=new AllCommentAdapter(this, mGeneralCommentList);
				mGeneralCommentXlv.setAdapter(mGeneralCommentAdapter);
			}
			else
			{
				mGeneralCommentAdapter.notifyDataSetChanged();
			}
		}
		if(mCurrIndex==3)
		{
			if(mPoorCommentList.size()<mCount)
			{
				mPoorCommentList.addAll(mAllList);
			}
			if(mPoorCommentList.size()<5)
			{
				mPoorCommentXlv.setPullLoadEnable(false);
			}
			if(mPoorCommentAdapter==null)
			{
				mPoorCommentAdapter=new AllCommentAdapter(this, mPoorCommentList);
				mPoorCommentXlv.setAdapter(mPoorCommentAdapter);
			}
			else
			{
				mPoorCommentAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Ends the pull gesture of the current tab's list: page 1 means a refresh finished, so it
	 * stops the header and stamps the time; any later page stops the load-more footer.
	 */
	private void stopTeacherXlv()
	{
		if(mCurrIndex==0)
		{
			if(mPage==1)
			{
				mAllCommentXlv.stopRefresh();
				mAllCommentXlv.setRefreshTime(new Date() .toLocaleString());
			}
			else
			{
				mAllCommentXlv.stopLoadMore();
			}
		}
		if(mCurrIndex==1)
		{
			if(mPage==1)
			{
				mGoodCommentXlv.stopRefresh();
				mGoodCommentXlv.setRefreshTime(new Date() .toLocaleString());
			}
			else
			{
				mGoodCommentXlv.stopLoadMore();
			}
		}
		if(mCurrIndex==2)
		{
			if(mPage==1)
			{
				mGeneralCommentXlv.stopRefresh();
				mGeneralCommentXlv.setRefreshTime(new Date() .toLocaleString());
			}
			else
			{
				mGeneralCommentXlv.stopLoadMore();
			}
		}
		if(mCurrIndex==3)
		{
			if(mPage==1)
			{
				mPoorCommentXlv.stopRefresh();
				mPoorCommentXlv.setRefreshTime(new Date() .toLocaleString());
			}
			else
			{
				mPoorCommentXlv.stopLoadMore();
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_head_img_back:
				finish();
				break;
			case R.id.rel_all_comment_all:
				// Dropping the dialog reference makes message 1004 create and show a fresh loading
				// dialog for this fetch.
				progressDialog=null;
				mCurrIndex=0;
				mShow="";
				comment_all_txt.setTextColor(getResources().getColor(R.color.teacher_detail_txt_background));
				comment_good_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_general_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_poor_txt.setTextColor(getResources().getColor(R.color.gray_border));
				new GetAllComment().startRun();
				// setCurrentItem calls onPageSelected when the page actually changes, which slides
				// the cursor and may start a second fetch if that tab's list is empty.
				all_comment_pager.setCurrentItem(mCurrIndex);
				break;
			case R.id.rel_all_comment_good:
				progressDialog=null;
				mCurrIndex=1;
				mShow="p";
				comment_all_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_good_txt.setTextColor(getResources().getColor(R.color.teacher_detail_txt_background));
				comment_general_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_poor_txt.setTextColor(getResources().getColor(R.color.gray_border));
				all_comment_pager.setCurrentItem(mCurrIndex);
				new GetAllComment().startRun();
				break;
			case R.id.rel_all_comment_general:
				progressDialog=null;
				mCurrIndex=2;
				mShow="m";
				comment_all_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_good_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_general_txt.setTextColor(getResources().getColor(R.color.teacher_detail_txt_background));
				comment_poor_txt.setTextColor(getResources().getColor(R.color.gray_border));
				all_comment_pager.setCurrentItem(mCurrIndex);
				new GetAllComment().startRun();
				break;
			case R.id.rel_all_comment_poor:
				progressDialog=null;
				mCurrIndex=3;
				mShow="n";
				comment_all_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_good_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_general_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_poor_txt.setTextColor(getResources().getColor(R.color.teacher_detail_txt_background));
				new GetAllComment().startRun();
				all_comment_pager.setCurrentItem(mCurrIndex);
				break;
		}
	}
	
	@Override
	public void onRefresh()
	{
		// Waits 1000 ms on the main thread, then asks again for page 1 with the current tab's
		// filter; message 1001 clears that tab's list before the new first page is appended.
		mUihander.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				mPage=1;
				if(mCurrIndex==0)
				{
					mShow="";
				}
				if(mCurrIndex==1)
				{
					mShow="p";
				}
				if(mCurrIndex==2)
				{
					mShow="m";
				}
				if(mCurrIndex==3)
				{
					mShow="n";
				}
				new GetAllComment().startRun();
			}
		}, 1000);
	}

	
	@Override
	public void onLoadMore()
	{
		// Waits 1000 ms, then asks for the next page, e.g. mPage 1 becomes 2; showData appends the
		// result under the mCount guard.
		mUihander.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				mPage++;
				if(mCurrIndex==0)
				{
					mShow="";
				}
				if(mCurrIndex==1)
				{
					mShow="p";
				}
				if(mCurrIndex==2)
				{
					mShow="m";
				}
				if(mCurrIndex==3)
				{
					mShow="n";
				}
				new GetAllComment().startRun();
			}
		}, 1000);
	}
	
	/**
	 * Sizes the sliding underline: reads the drawable's width and the screen width, shifts the
	 * cursor image by mOffset and makes the cursor view one tab wide.
	 */
	private void InitImageView() 
	{ 
		mCursor=(ImageView) findViewById(R.id.cursor);
		mBmpW = BitmapFactory.decodeResource(getResources(), R.drawable.comment_line).getWidth();// 获取图片宽度 
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenW = dm.widthPixels;// 获取分辨率宽度
		int w=mScreenW/4;
		
		// Integer arithmetic: a 1080-pixel screen and a 100-pixel image give (360 - 100) / 4 = 65.
		mOffset = (mScreenW/3 - mBmpW) / 4;// 计算偏移量 
		Matrix matrix = new Matrix(); 
		matrix.postTranslate(mOffset, 0);
		mCursor.setImageMatrix(matrix);// 设置动画初始位置

		// The cursor view is set to a quarter of the screen, the width of one tab, e.g. 270 pixels
		// on a 1080-pixel screen.
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) mCursor.getLayoutParams();
		lp.width=w;
		mCursor.setLayoutParams(lp);
	}
	
	/**
	 * Reacts to swipes and to setCurrentItem: only page selection is handled, the scroll callbacks
	 * are empty.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	 {

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			int w=mScreenW/4;
			// Slides the cursor from the old tab's x to the new one's, e.g. with w 270 going from
			// tab 0 to 2 moves it 0 to 540.
			Animation animation = new TranslateAnimation(mOldIndex*w, Math.abs(position*w), 0, 0);
			mCurrIndex=position;
			mOldIndex=position;
			animation.setFillAfter(true);// True:图片停在动画结束位置 
			animation.setDuration(300); 
			mCursor.startAnimation(animation);
			if(position==0)
			{
				mCurrIndex=0;
				mShow="";
				comment_all_txt.setTextColor(getResources().getColor(R.color.teacher_detail_txt_background));
				comment_good_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_general_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_poor_txt.setTextColor(getResources().getColor(R.color.gray_border));
				// Fetches only when this tab has no rows, so returning to a loaded tab shows its
				// kept rows without a request.
				if(mAllCommentList.size()==0)
				{
					new GetAllComment().startRun();
				}
			}
			else if(position==1)
			{
				mCurrIndex=1;
				mShow="p";
				comment_all_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_good_txt.setTextColor(getResources().getColor(R.color.teacher_detail_txt_background));
				comment_general_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_poor_txt.setTextColor(getResources().getColor(R.color.gray_border));
				if(mGoodCommentList.size()==0)
				{
					new GetAllComment().startRun();
				}
			}
			else if(position==2)
			{
				mCurrIndex=2;
				mShow="m";
				comment_all_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_good_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_general_txt.setTextColor(getResources().getColor(R.color.teacher_detail_txt_background));
				comment_poor_txt.setTextColor(getResources().getColor(R.color.gray_border));
				if(mGeneralCommentList.size()==0)
				{
					new GetAllComment().startRun();
				}
			}
			else if(position==3)
			{
				mCurrIndex=3;
				mShow="n";
				comment_all_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_good_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_general_txt.setTextColor(getResources().getColor(R.color.gray_border));
				comment_poor_txt.setTextColor(getResources().getColor(R.color.teacher_detail_txt_background));
				if(mPoorCommentList.size()==0)
				{
					new GetAllComment().startRun();
				}
			}
		}
	 }
	
	/**
	 * Background fetch of one page of comments for the current tab, reporting back to UIhandler
	 * only through message codes.
	 */
	class GetAllComment implements Runnable
	{

		@Override
		public void run()
		{
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			BasicNameValuePair id=new BasicNameValuePair("id", mId);
			BasicNameValuePair show=new BasicNameValuePair("show", mShow);
			BasicNameValuePair page=new BasicNameValuePair("page", String.valueOf(mPage));
			params.add(id);
			params.add(show);
			params.add(page);
			// Blocking call made off the main thread; a null result is treated as a failed load.
			ResultInfoVo mInfoVo=mUserAction.getAllCommentList(mAllCommentUrl, params);
			if(mInfoVo!=null)
			{
				mCount=mInfoVo.getCount();
				m_all_num=mInfoVo.getTotal_num();
				m_good_num=mInfoVo.getPositive_num();
				m_general_num=mInfoVo.getModerate_num();
				m_poor_num=mInfoVo.getNegative_num();
				mAllList=mInfoVo.getObject()==null?null:(List<AllCommentVo>) mInfoVo.getObject();
				// Message 1001 is sent only for a non-empty first page; messages to one handler
				// run in send order, so the tab's list is emptied before 1002 appends the new
				// page.
				if(mAllList!=null&&mAllList.size()>0)
				{
					if(mPage==1)
					{
						mUihander.sendEmptyMessage(1001);
					}
				}
				mUihander.sendEmptyMessage(1002);
				// A zero count queues 1003 after 1002, so the tab's list is emptied after showData
				// runs.
				if(mCount==0)
				{
					mUihander.sendEmptyMessage(1003);
				}
			}
			else
			{
				// A failed call shows an alert; message 1005 is sent in both branches, so the
				// loading dialog is hidden either way.
				mUihander.sendEmptyMessage(1006);
			}
			mUihander.sendEmptyMessage(1005);
		}
		
		/**
		 * Queues the fetch on the pool and asks for the loading dialog; 1004 creates one only when
		 * progressDialog is null, so a fetch started while a dialog is held reuses it.
		 */
		public void startRun()
		{
			CacheThreadPoolUtils.postAsyncTask(this);
			mUihander.sendEmptyMessage(1004);
		}
		
	}
	
	/**
	 * Main-thread side of every fetch. Codes 1001 and 1003 clear the current tab's list, 1002
	 * redraws, 1004 and 1005 show and hide the dialog, and 1006 reports a failed load.
	 */
	class UIhandler extends Handler 
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			// The parent call runs the default handling first; handleMessage is not overridden
			// here, so the switch below does all the work.
			super.dispatchMessage(msg);
			switch (msg.what)
			{
				case 1001:
					// Uses mCurrIndex as it stands when the message is handled, not when the
					// request was sent.
					if(mCurrIndex==0)
					{
						mAllCommentList.clear();
					}
					else if(mCurrIndex==1)
					{
						mGoodCommentList.clear();
					}
					else if(mCurrIndex==2)
					{
						mGeneralCommentList.clear();
					}
					else if(mCurrIndex==3)
					{
						mPoorCommentList.clear();
					}
					break;
				case 1002:
					showData();
					break;
				case 1003:
					if(mCurrIndex==0)
					{
						mAllCommentList.clear();
					}
					else if(mCurrIndex==1)
					{
						mGoodCommentList.clear();
					}
					else if(mCurrIndex==2)
					{
						mGeneralCommentList.clear();
					}
					else if(mCurrIndex==3)
					{
						mPoorCommentList.clear();
					}
					break;
				case 1004:
					if(progressDialog==null)
					{
						progressDialog=CustomProgressDialog.createDialog(AllCommentActivity.this);
						progressDialog.show(); 
					}
					break;
				case 1005:
					if(progressDialog!=null)
					{
						progressDialog.hideProgressDialog();
					}
					break;
				case 1006:
					mAlert.show("数据加载失败！");
					break;
			}
		};

	}
}
