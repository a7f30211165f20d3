/*
 * Shows a teacher's rating summary and a paged list of comments, filtered to all, good, medium or
 * poor ones. Each load is a GetAllComment run: startRun posts it to the thread pool and queues
 * 1004 for a loading dialog. The worker sends its result back through UIhandler, which on the main
 * thread clears, fills or empties mAllCommentList and calls showData. mPage and mShow are the
 * shared request state: a pull refresh or a category tap resets the page to 1, load-more raises
 * it, and a failed load lowers it again.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.adapter.user.AllCommentAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.teacher.AllCommentVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述:（老师的全部评分和评论）
 */
public class AllCommentOneActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	
	private TextView all_comment_sourse;                       //全部得分
	
	private RatingBar ratingbar_comment_source;
	private RatingBar ratingbar_consistent;
	private RatingBar ratingbar_attitude;
	private RatingBar ratingbar_professional;
	private RatingBar ratingbar_character;
	private TextView consistent_sourse;                           //描述相符分数       
	private TextView attitude_source;
	private TextView professional_source;
	private TextView character_source;
	private TextView head_userName;                                       //小标题（评论（10））
	private RelativeLayout layout_all_comment;
	
	private AllCommentAdapter mAllCommentAdapter;
	private List<AllCommentVo> mAllCommentList = new ArrayList<AllCommentVo>();
	private XListView mXListView;
	private UserAction mUserAction;
	private UIhandler mUihander;
	/**
	 * The last successful response; showData reads the counts and marks from it.
	 */
	private ResultInfoVo info;
	/**
	 * Comments from the last response only; showData copies them into mAllCommentList, which
	 * collects pages for the adapter.
	 */
	private List<AllCommentVo> mAllList;
	/**
	 * Built in onCreate from Constant.requestUrl plus the intent's teacherComment extra.
	 */
	private String mAllCommentUrl;
	/**
	 * Page number sent as the page parameter; 1 means the list is rebuilt rather than appended to.
	 */
	private int mPage = 1;
	/**
	 * Count reported by the last response; showData stops appending once mAllCommentList holds
	 * this many items.
	 */
	private int mCount = 0;
	/**
	 * The all tab sets this back to the empty string, which asks for unfiltered comments.
	 */
	private String mShow = "";                               //p 好评 m 中评 n 差评
	private String mId = "";
	
	private RelativeLayout rel_comment_all,rel_comment_good,rel_comment_general,rel_comment_poor;
	private TextView comment_all_txt,comment_good_txt,comment_general_txt,comment_poor_txt;
	private TextView comment_good_num,comment_general_num,comment_poor_num;
	
	/**
	 * Message 1004 creates a dialog only while this is null; onClick nulls it so a category change
	 * shows a fresh dialog, while refresh and load-more find the old hidden one and show nothing.
	 */
	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_comment_list);
		mUserAction = new UserAction(this);
		// The endpoint path and the teacher id both come from the launching intent; mId is sent as
		// the id parameter.
		mAllCommentUrl = Constant.requestUrl + getIntent().getStringExtra("teacherComment");
		mId = getIntent().getStringExtra("mId");
		// Created on the main thread, so messages the worker sends are handled there and can touch
		// views.
		mUihander = new UIhandler();
		intiView();
		// Stays hidden until showData runs for the first response.
		layout_all_comment.setVisibility(View.GONE);
		new GetAllComment().startRun();
	}
	
	private void intiView(){
		all_comment_sourse = (TextView)findViewById(R.id.all_comment_sourse);
		
		ratingbar_comment_source = (RatingBar)findViewById(R.id.ratingbar_comment_source);
		ratingbar_consistent = (RatingBar)findViewById(R.id.ratingbar_consistent);
		ratingbar_attitude = (RatingBar)findViewById(R.id.ratingbar_attitude);
		ratingbar_professional = (RatingBar)findViewById(R.id.ratingbar_professional);
		ratingbar_character = (RatingBar)findViewById(R.id.ratingbar_character);
		
		consistent_sourse = (TextView)findViewById(R.id.consistent_sourse);
		attitude_source = (TextView)findViewById(R.id.attitude_source);
		professional_source = (TextView)findViewById(R.id.professional_source);
		character_source = (TextView)findViewById(R.id.character_source);
		head_userName = (TextView)findViewById(R.id.head_userName);                          //小标题显示一共有多少条评论
		
		layout_all_comment = (RelativeLayout)findViewById(R.id.layout_all_comment);
		
		comment_all_txt = (TextView)findViewById(R.id.all_comment_all_txt);                    //全部评论
		comment_good_txt = (TextView)findViewById(R.id.all_comment_good_txt);                 //好评
		comment_general_txt = (TextView)findViewById(R.id.all_comment_general_txt);          //中评
		comment_poor_txt = (TextView)findViewById(R.id.all_comment_poor_txt);                  //差评
		
		comment_good_num = (TextView)findViewById(R.id.comment_good_num);                       //各评论评论条数
		comment_general_num = (TextView)findViewById(R.id.comment_general_num);
		comment_poor_num = (TextView)findViewById(R.id.comment_poor_num);
		
		rel_comment_all = (RelativeLayout)findViewById(R.id.rel_all_comment_all);                   //全部评论
		rel_comment_good = (RelativeLayout)findViewById(R.id.rel_all_comment_good);                 //好评
		rel_comment_general = (RelativeLayout)findViewById(R.id.rel_all_comment_general);           //中评
		rel_comment_poor = (RelativeLayout)findViewById(R.id.rel_all_comment_poor);                  //差评
		
		rel_comment_all.setOnClickListener(this);
		rel_comment_good.setOnClickListener(this);
		rel_comment_general.setOnClickListener(this);
		rel_comment_poor.setOnClickListener(this);
		
		mXListView = (XListView)findViewById(R.id.all_comment_xlv);
		// Both pull gestures start enabled; showData turns load-more off while fewer than 10
		// comments are listed.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
	}
	
	private void showData(){	
		// Page 1 comes from a refresh or a new filter, so the refresh header is closed and stamped
		// with the time; any other page closes the load-more footer.
		if(mPage == 1){
			mXListView.stopRefresh();
			mXListView.setRefreshTime(new Date().toLocaleString());
		}else{
			mXListView.stopLoadMore();
		}
	
		layout_all_comment.setVisibility(View.VISIBLE);		
		
		comment_good_num.setText("(" + info.getPositive_num() + ")");
		comment_general_num.setText("(" + info.getModerate_num() + ")");
		comment_poor_num.setText("(" + info.getNegative_num() + ")");
		head_userName.setText("评论(" + info.getTotal_num() + ")");

		all_comment_sourse.setText(String.valueOf(info.getMark_avg()));             //全部评分
		consistent_sourse.setText(String.valueOf(info.getMark_identical()));     //各项评分
		attitude_source.setText(String.valueOf(info.getMark_attitude()));
		professional_source.setText(String.valueOf(info.getMark_professional()));
		character_source.setText(String.valueOf(info.getMark_moral()));

		// The bars take the same float marks that are shown as text above.
		ratingbar_comment_source.setRating(info.getMark_avg());                                    //全部评分
		ratingbar_consistent.setRating(info.getMark_identical());
		ratingbar_attitude.setRating(info.getMark_attitude());
		ratingbar_professional.setRating(info.getMark_professional());
		ratingbar_character.setRating(info.getMark_moral());
		
		// Appends only while the list holds fewer items than the reported count: with count 25 and
		// 20 listed, the new page is added, but a later response with 25 already listed adds
		// nothing.
		if(mAllCommentList.size() < mCount){
			mAllCommentList.addAll(mAllList);
		}
		// With fewer than 10 items, say 7, pull-to-load is switched off; at 10 or more it is
		// switched on again.
		if(mAllCommentList.size() < 10){
			mXListView.setPullLoadEnable(false);
		}else{
			mXListView.setPullLoadEnable(true);
		}
		// The adapter wraps mAllCommentList itself, so later pages only need notifyDataSetChanged.
		if(mAllCommentAdapter == null){
			mAllCommentAdapter = new AllCommentAdapter(this, mAllCommentList);
			mXListView.setAdapter(mAllCommentAdapter);
		}else{
			mAllCommentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued results and pending delayed refresh or load-more runnables, so none of them
		// reach the views after the activity is gone.
		mUihander.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRefresh() {
		// After a 1 s delay, goes back to page 1 and reloads; the list is cleared only if the new
		// page has items.
		mUihander.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = 1;
				new GetAllComment().startRun();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mUihander.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is raised before the request; a failed load (1006) lowers it again, so
				// the next pull asks for the same page.
				mPage++;
				new GetAllComment().startRun();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		mPage = 1;                                                 //换类别时从第一页读起
		switch (v.getId()) {
		case R.id.title_head_img_back:
			this.finish();
			break;
		case R.id.rel_all_comment_all:                             //全部评论
			// Nulling the dialog makes message 1004 create and show a new one for this load.
			progressDialog = null;
			mShow = "";
			// The selected tab gets the bg_title colour and the other three get
			// course_list_key_color.
			comment_all_txt.setTextColor(getResources().getColor(R.color.bg_title));
			comment_good_txt.setTextColor(getResources().getColor(R.color.course_list_key_color));
			comment_general_txt.setTextColor(getResources().getColor(R.color.course_list_key_color));
			comment_poor_txt.setTextColor(getResources().getColor(R.color.course_list_key_color));
			new GetAllComment().startRun();
			break;
		case R.id.rel_all_comment_good:                       //好评
			progressDialog = null;
			mShow = "p";
			comment_all_txt.setTextColor(getResources().getColor(R.color.course_list_key_color));
			comment_good_txt.setTextColor(getResources().getColor(R.color.bg_title));
			comment_general_txt.setTextColor(getResources().getColor(R.color.course_list_key_color));
			comment_poor_txt.setTextColor(getResources().getColor(R.color.course_list_key_color));
			new GetAllComment().startRun();
			break;
		case R.id.rel_all_comment_general:                   //中评
			progressDialog = null;
			mShow = "m";
			comment_all_txt.setTextColor(getResources().getColor(R.color.course_list_key_color));
			comment_good_txt.setTextColor(getResources().getColor(R.color.course_list_key_color));
			comment_general_txt.setTextColor(getResources().getColor(R.color.bg_title));
			comment_poor_txt.setTextColor(getResources().getColor(R.color.course_list_key_color));
			new GetAllComment().startRun();
			break;
		case R.id.rel_all_comment_poor:                    //差评
			progressDialog = null;
			mShow = "n";
			comment_all_txt.setTextColor(getResources().getColor(R.color.course_list_key_color));
			comment_good_txt.setTextColor(getResources().getColor(R.color.course_list_key_color));
			comment_general_txt.setTextColor(getResources().getColor(R.color.course_list_key_color));
			comment_poor_txt.setTextColor(getResources().getColor(R.color.bg_title));
			new GetAllComment().startRun();
			break;
		}
	}
	
	class UIhandler extends Handler{
		@SuppressWarnings("unchecked")
		@Override
		public void dispatchMessage(Message msg) {
			// Runnables posted by onRefresh and onLoadMore also pass through here; the super call
			// runs them, and their what of 0 matches no case.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1001:                             //清除数据
				// Sent only for page 1 with a non-empty result, and before 1002, so the new first
				// page replaces the old list instead of being appended.
				mAllCommentList.clear();
				break;
			case 1002:                             //加载数据
				info = (ResultInfoVo)msg.obj;
				// Stored before showData, which uses it to limit appending.
				mCount = info.getCount();
				mAllList = info.getObject() == null ? null : (List<AllCommentVo>)info.getObject();
				showData();
				break;
			case 1003:                             //没有数据
				// Follows 1002 when the response count is 0, so the listed comments are emptied
				// after showData has updated the summary.
				mAllCommentList.clear();
				if(mAllCommentAdapter != null){
					mAllCommentAdapter.notifyDataSetChanged();
				}
				break;
			case 1004:
				if(progressDialog == null){
					progressDialog = CustomProgressDialog.createDialog(AllCommentOneActivity.this);
					progressDialog.show();
				}
				break;
			case 1005:
				if(progressDialog != null){
					progressDialog.hideProgressDialog();
				}
				break;
			case 1006:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				// Page 1 is never lowered; a failed load of page 3 leaves mPage at 2.
				if(mPage > 1){
					mPage--;
				}
				ToastUtil.showToast(AllCommentOneActivity.this, "数据加载失败");
				break;
			}
		}
	}                                                                                                        //处理UI显示
	
	/**
	 * One request built from the current mId, mShow and mPage, run on a pool thread.
	 */
	class GetAllComment implements Runnable{
		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair p0 = new BasicNameValuePair("id", mId);
			NameValuePair p1 = new BasicNameValuePair("show", mShow);
			NameValuePair p2 = new BasicNameValuePair("page", String.valueOf(mPage));
			params.add(p0);
			params.add(p1);
			params.add(p2);
			// Blocking call on the worker thread; a null result counts as a failed load.
			ResultInfoVo result = mUserAction.getAllCommentList(mAllCommentUrl, params);
			
			if(result != null){
				int count = result.getCount();
				List<AllCommentVo> list = result.getObject() == null ? null : (List<AllCommentVo>)result.getObject();
				if(list !=null && list.size()>0){
					if(mPage == 1){
						mUihander.sendEmptyMessage(1001);
					}
				}
				// The result is delivered even when its list is empty, so the summary and counts
				// still refresh.
				mUihander.obtainMessage(1002, result).sendToTarget();
				if(count == 0){
					mUihander.sendEmptyMessage(1003);
				}
			}else{
				mUihander.sendEmptyMessage(1006);
			}
			// Sent on every path, so the loading dialog is hidden after both success and failure.
			mUihander.sendEmptyMessage(1005);
		}
		/**
		 * Posts the request to the pool, then queues 1004 so a loading dialog can appear while it
		 * runs.
		 */
		public void startRun(){
			CacheThreadPoolUtils.postAsyncTask(this);
			mUihander.sendEmptyMessage(1004);
		}
	}	                                   //接口数据
	
}
