/*
 * Shows the details of one order, or a list of course-hour comments, chosen by the intent extras
 * it is started with. Each load runs as a Runnable on CacheThreadPoolUtils, stores its result in a
 * field, and posts an integer code to UIhander, which updates views on the main thread. A button
 * below the list either cancels the order or opens a dialog of refund types loaded at start, and
 * sends the matching request. On leaving, the possibly changed status and the row position go back
 * to the caller as result code 1.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.adapter.user.MyOrderDetailAdapter;
import com.valrabex.master.adapter.user.RefundApapter;
import com.valrabex.master.im.video.util.AsyncTask;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.comment.AllCommentHourVo;
import com.valrabex.master.vo.user.MyOrderDetailVo;
import com.valrabex.master.vo.user.PullBackVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyOrderDetailActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	private String order_id;
	private String status;
	private int position;
	private XListView order_detail_listview;
	private TextView order_detail_head_txt,refund_txt,dismss_txt,refund_dimss;
	private ImageView order_detail_img_back, order_detail_searchImg;
	private UIhander mUihander;
	private MyOrderDetailAdapter mDetailAdapter;
	private List<MyOrderDetailVo> mOrderDetailList = new ArrayList<MyOrderDetailVo>();
	private List<AllCommentHourVo> mAllCommentHour = new ArrayList<AllCommentHourVo>();
	private List<PullBackVo> mListPull = new ArrayList<PullBackVo>();
	private LayoutInflater mInflater;
	private Dialog builder;
	private ListView refund_listView;
	private String  course_name,allCourse_id,allTeacher_id;
	private UserAction mUserAction;
	private CustomProgressDialog progressDialog;
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
		mUserAction = new UserAction(MyOrderDetailActivity.this);
		mUihander = new UIhander();
		course_name = getIntent().getStringExtra("course_name");
		order_id = getIntent().getStringExtra("order_id");
		status = getIntent().getStringExtra("status");
		position = getIntent().getIntExtra("position",0);
		allCourse_id = getIntent().getStringExtra("allCourse_id");
		allTeacher_id = getIntent().getStringExtra("allTeacher_id");
		
		// Order details and refund types load in parallel; the refund dialog can only list types
		// once GetPullBack has stored them.
		if(order_id!=null){
			new GetOrderDetail().startRun();
			new GetPullBack().startRun();
		}
		// Either id is enough; GetAllCourse sends only the ids that are non-empty.
		if(allCourse_id!=null||allTeacher_id!=null){
			new GetAllCourse().startRun();
		}
			order_detail_head_txt.setText(course_name);
		// The status is stored as the button's tag for its click listener; "10" relabels it as
		// cancel, the other listed statuses keep the layout text and open the refund dialog.
		if("28".equals(status)||"25".equals(status)||"20".equals(status)||"10".equals(status)){//以上状态显示申请退款状态
			refund_txt.setTag(status);
			if("10".equals(status)){
				refund_txt.setText("取消订单");
				refund_txt.setVisibility(View.VISIBLE);
			}else{
				refund_txt.setVisibility(View.VISIBLE);
			}
		}else{
			refund_txt.setVisibility(View.GONE);//其他状态隐藏
		}
	}

	private void initView() {
		order_detail_head_txt = (TextView) findViewById(R.id.order_detail_head_txt);
		order_detail_img_back = (ImageView) findViewById(R.id.title_head_img_back);
		order_detail_img_back.setOnClickListener(this);
		order_detail_listview = (XListView) findViewById(R.id.order_detail_listview);
		order_detail_searchImg = (ImageView) findViewById(R.id.order_detail_searchImg);
		order_detail_listview.setXListViewListener(this);
		order_detail_listview.setPullLoadEnable(false);
		order_detail_listview.setPullRefreshEnable(true);
		refund_txt = (TextView) findViewById(R.id.refund_txt);
		refund_txt.setClickable(true);
		refund_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is only set in onCreate for the statuses that make this button visible.
				String tag = (String)v.getTag();
				if(tag.equals("10")){//取消订单
					// The request runs off the main thread; success is judged by a substring match
					// on the raw response, and UI changes go back through runOnUiThread.
					AsyncTask.execute(new Runnable() {
						
						@Override
						public void run() {
							List<NameValuePair> tempList = new ArrayList<NameValuePair>();
							tempList.add(new BasicNameValuePair("order_id",order_id));
							String values = mUserAction.getHttp().doPost(tempList, Constant.CANCEL_ORDER);
							if(values.contains("\"status\":1")){
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ToastUtil.showToast(MyOrderDetailActivity.this,"订单取消成功!");
										// This status is what resetOrderStatus returns to the
										// caller.
										status = "-1";
										refund_txt.setClickable(false);
										refund_txt.setText("订单已关闭");
										refund_txt.setBackgroundColor(UIUtils.getColor(R.color.btn_gray_normal));
									}
								});
							}else{
								
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ToastUtil.showToast(MyOrderDetailActivity.this,"取消订单失败!");
									}
								});
							}
						}
					});
					
				}else{//退款
					showDialog();
				}
			}
		});
	}

	/**
	 * A new adapter is built on each call; when both lists have data the comment-hour adapter is
	 * set second and replaces the order-detail one.
	 */
	private void showData() {
		if(mOrderDetailList!=null&&mOrderDetailList.size()>0){
			
				order_detail_searchImg.setVisibility(View.GONE);
				mDetailAdapter = new MyOrderDetailAdapter(MyOrderDetailActivity.this, mOrderDetailList, null, status);
				order_detail_listview.setAdapter(mDetailAdapter);
		}
		if(mAllCommentHour.size()>0){
			
				order_detail_searchImg.setVisibility(View.GONE);
				mDetailAdapter = new MyOrderDetailAdapter(MyOrderDetailActivity.this, null, mAllCommentHour, status);
				order_detail_listview.setAdapter(mDetailAdapter);
		}
	}
	/**
	 * The dialog object is reused, but its content is inflated again on each call and set on the
	 * window after show().
	 */
	private void showDialog(){//展示dialog
		if(this.builder == null) {  
			this.builder = new AlertDialog.Builder(this).create();  
         }  
		builder.show();
		Window window = builder.getWindow();
		mInflater = LayoutInflater.from(MyOrderDetailActivity.this);
		View addView = mInflater.inflate(R.layout.refund_course,null);
		window.setContentView(addView);
		refund_listView = (ListView) addView.findViewById(R.id.refund_listView);
		refund_dimss = (TextView) addView.findViewById(R.id.refund_dimss);
		dismss_txt = (TextView) addView.findViewById(R.id.dismss_txt);
		builder.setCanceledOnTouchOutside(true);		// dialog外触屏幕，dialog消失
		// If refund types have not loaded or are empty, the list has no adapter and nothing to
		// tap.
		if(mListPull!=null&&mListPull.size()>0){
			refund_listView.setAdapter(new RefundApapter(MyOrderDetailActivity.this, mListPull));
		}
		refund_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {
				// If the check fails, type keeps its previous value, which starts at 0.
				if(itemPosition<=mListPull.size()){
					type = mListPull.get(itemPosition).getType();
				}
				// The refund request starts and the dialog closes at once; the outcome comes back
				// as message 1007.
				new GetRefund().startRun();
				builder.dismiss();
			}
		});
		refund_dimss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		dismss_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	}
	
	

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener in initView.
		resetOrderStatus();
		finish();
	}

	/**
	 * 刷新上个界面列表数据
	 */
	private void resetOrderStatus() {
		// No result is set when status is empty; position comes from the intent and defaults to 0.
		if (!TextUtils.isEmpty(status)) {
			Intent intent = new Intent();
			intent.putExtra("status", status);
			intent.putExtra("position", position);
			setResult(1, intent);
		}
	}
	@Override
	public void onBackPressed() {
		resetOrderStatus();
		super.onBackPressed();
	}

	/**
	 * super.dispatchMessage runs first, then the switch acts on the code, all on the main thread.
	 */
	class UIhander extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Codes 1001 (comment list) and 1002 (order detail) both lead to showData.
			case 1001:
				showData();
			case 1002:
				showData();
				break;
			case 1003:
				order_detail_searchImg.setVisibility(View.VISIBLE);
				break;
			case 1004:
				// Only one progress dialog exists, shared by all loaders, so the first 1005 hides
				// it for every pending load.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(MyOrderDetailActivity.this);
					progressDialog.show();
				}
				break;
			case 1005:
				if (progressDialog != null) {
					progressDialog.hideProgressDialog();
					progressDialog = null;
				}
				break;
			case 1006:
				ToastUtil.showToast(MyOrderDetailActivity.this, "加载失败！");
				break;
			case 1007:
				// obj holds whatever getRefund returned, shown through toString.
				ToastUtil.showToast(MyOrderDetailActivity.this, msg.obj.toString());
				refund_txt.setText("申请审核中");
				refund_txt.setBackgroundColor(UIUtils.getColor(R.color.btn_gray_normal));
				refund_txt.setClickable(false);
				// Marks the order as under review; this value goes back to the caller through
				// resetOrderStatus.
				status="15";//审核中
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages and the delayed refresh runnable so nothing touches views after
		// destroy.
		mUihander.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRefresh() {
		// After 500 ms the reload starts in the background and the header stops straight away,
		// before the new data arrives.
		mUihander.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				new GetOrderDetail().startRun();
			order_detail_listview.stopRefresh();
			order_detail_listview.setRefreshTime(new Date().toLocaleString());
			
			}
		}, 500);
		
	}
	@Override
	public void onLoadMore() {
		
	}

	/*
	 * 
	 * 获取课程详情
	 * 
	 */
	class GetOrderDetail implements Runnable {

		@Override
		public void run() {
			// Runs on a pool thread; showData reads this field on the main thread after the
			// message arrives.
			mOrderDetailList = mUserAction.getMyOrderDetailList(order_id);
			if (mOrderDetailList != null) {
				mUihander.sendEmptyMessage(1002);// 成功
			}
			// Sent even when the result is null, so progress is hidden; no failure toast is shown
			// for details.
			mUihander.sendEmptyMessage(1005);
		}

		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
			// Showing progress goes through the handler so that it happens on the main thread.
			mUihander.sendEmptyMessage(1004);
		}
	}
	
	/*
	 * 
	 * 获取课时评价list
	 * 
	 */
	class GetAllCourse implements Runnable {
		
		@Override
		public void run() {
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			if(!TextUtils.isEmpty(allCourse_id)){
				list.add(new BasicNameValuePair("course_id",allCourse_id+""));
			}
			if(!TextUtils.isEmpty(allTeacher_id)){
				list.add(new BasicNameValuePair("teacher_id",allTeacher_id+""));
			}
			mAllCommentHour = mUserAction.getUnComment(list);
			if (mAllCommentHour != null) {
				mUihander.sendEmptyMessage(1001);// 成功
			} else
				mUihander.sendEmptyMessage(1006);
			mUihander.sendEmptyMessage(1005);
		}

		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
			mUihander.sendEmptyMessage(1004);
		}
	}
	/*
	 * 
	 * 获取退款type
	 * 
	 */
	class GetPullBack implements Runnable {
		
		@Override
		public void run() {
			// Kept for the refund dialog; this loader shows no progress dialog.
			mListPull = mUserAction.getPullBack();
			if (mListPull != null) {
				mUihander.sendEmptyMessage(1100);// 成功
			} else
				mUihander.sendEmptyMessage(1101);
		}

		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}
	/*
	 * 
	 * 获取退款接口
	 * 
	 */
	class GetRefund implements Runnable {
		
		@Override
		public void run() {
			ArrayList<NameValuePair> tempList = new ArrayList<NameValuePair>();
			tempList.add(new BasicNameValuePair("order_id",order_id));
			// type is the refund type picked in the dialog.
			tempList.add(new BasicNameValuePair("type",String.valueOf(type)));
			Message msg = Message.obtain();
			// This blocking call runs on the pool thread, and only its result is passed to the
			// main thread.
			msg.obj = mUserAction.getRefund(tempList);
			msg.what = 1007;
			mUihander.sendMessage(msg);
		}

		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}
}
