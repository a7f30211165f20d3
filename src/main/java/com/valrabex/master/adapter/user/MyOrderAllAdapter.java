/*
 * Lists the user's orders and drives the action offered in each row. getView binds an OrderVo,
 * then initOrderStatusInfo turns its numeric status into label text, visibility and a button tag.
 * The button's click reads that tag back and either opens the comment screen or hands the order to
 * SubmitCourseOrder on a pool thread. The worker talks to the server through CourseAction and
 * reports back through UiIhander messages: 1003 shows a progress dialog, 1001 and 1005 report the
 * submit result, and 1004 hides the dialog. mOrderPlace and mCustomProgressDialog are shared
 * between the worker, the handler and later clicks.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.CourseAction;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.pay.SelectPayWayActivity;
import com.valrabex.master.activity.teacher.TeacherDetailActivity;
import com.valrabex.master.activity.user.UserAddCommentActivity;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.course.OrderPlace;
import com.valrabex.master.vo.user.OrderVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyOrderAllAdapter extends BaseAdapter {

	/**
	 * This is the caller's list object, not a copy, so appends through add and changes made
	 * outside both show up here once notifyDataSetChanged runs.
	 */
	private List<OrderVo> mList;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ClickListener listener;
	/**
	 * Written by the pool thread in SubmitCourseOrder before it sends 1001, and read by the
	 * handler when it processes that message.
	 */
	private OrderPlace mOrderPlace;
	private CourseAction mCourseAction;
	/**
	 * Non-null only while a submission's dialog is up. The handler sets it back to null when
	 * hiding it, so the next 1003 message creates a fresh dialog.
	 */
	private CustomProgressDialog mCustomProgressDialog;
    /**
     * Called after a successful refund cancellation so the host list reloads its orders.
     */
    private  XListView.IXListViewListener ixListViewListener;
	boolean isCan = true;

	
    public MyOrderAllAdapter( Context context,List<OrderVo> ovList,XListView.IXListViewListener l){
		inflater = LayoutInflater.from(context);
		mContext = context;
		mList = ovList;
		this.ixListViewListener=l;
		mCourseAction = new CourseAction(context);
		// The handler is created without a Looper argument, so it posts to the constructing
		// thread's Looper. The adapter therefore has to be built on the main thread for the dialog
		// and toast work in UiIhander to run there.
		mUiIhander  = new UiIhander();
		// Images show ic_stub while loading, ic_empty for an empty URI and ic_error on failure,
		// and are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// The bitmap decoder is also asked for purgeable, input-sharing ARGB_8888 bitmaps, which
		// lets older Android versions reclaim the pixel memory.
		options.getDecodingOptions().inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.getDecodingOptions().inPurgeable = true;
        options.getDecodingOptions().inInputShareable = true;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty here.
		return mList== null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends a page only while fewer than mTotal orders are held. The check happens before the
	 * append, so with 20 orders held, mTotal 25 and a page of 10, the list grows to 30. Nothing
	 * redraws until the caller calls notifyDataSetChanged.
	 */
	public void add(List<OrderVo> ovList,int mTotal){
		if(mList.size()<mTotal){
			mList.addAll(ovList);
		}
	}
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		HolderView hv;
		if(convertView == null){
			hv = new HolderView();
			convertView = inflater.inflate(R.layout.my_order_all_item,
					null);
			hv.order_number = (TextView) convertView.findViewById(R.id.my_order_item_all_order_number_value);
			hv.order_status = (TextView) convertView.findViewById(R.id.my_order_item_all_order_status);
			hv.order_teacherName = (TextView) convertView.findViewById(R.id.my_order_item_all_teacher_name);
			hv.order_courseName = (TextView) convertView.findViewById(R.id.my_order_item_all_course_name);
			hv.order_coursePrice = (TextView) convertView.findViewById(R.id.my_order_item_all_price);
			hv.order_teacherIcon = (ImageView) convertView.findViewById(R.id.my_order_item_all_teacher_image);
			hv.order_time = (TextView) convertView.findViewById(R.id.my_order_item_all_time);
			hv.order_course_status = (TextView) convertView.findViewById(R.id.my_order_item_all_course_status);
			hv.orderStausButton = (Button) convertView.findViewById(R.id.my_order_item_all_order_status_button);
			hv.ratinbar_order = (RatingBar) convertView.findViewById(R.id.ratinbar_order);
			hv.course_hour_num = (TextView) convertView.findViewById(R.id.course_hour_num);
			hv.play_order = (ImageView) convertView.findViewById(R.id.play_order);
			convertView.setTag(hv);
		}else{
			hv = (HolderView) convertView.getTag();
		}
		// Final so the button's anonymous listener below acts on the order bound in this call.
		final OrderVo orderVo = mList.get(position);
		hv.order_number.setText("订单编号："+orderVo.getOrder_no());
		hv.order_teacherName.setText(orderVo.getTeacher_name());
		// One ClickListener per bind is shared by the teacher name, the course name and the image.
		// It remembers the position, not the order.
		listener = new ClickListener( position);
		hv.order_teacherName.setOnClickListener(listener);
		hv.order_courseName.setText(orderVo.getCourse_name());
		hv.order_courseName.setOnClickListener(listener);
		// The price text is a currency sign followed by getPeriod_unit as returned.
		hv.order_coursePrice.setText("\u00a5 "+orderVo.getPeriod_unit());
		hv.order_time.setText(orderVo.getCreate_time());
		hv.ratinbar_order.setRating((float) orderVo.getMark_avg());
		hv.course_hour_num.setText(orderVo.getPeriod_num());
		// The play icon shows only when the order has a non-empty player value. Both branches set
		// the visibility because a recycled row keeps whatever the previous order left.
		if(TextUtils.isEmpty(orderVo.getPlayer())){
			hv.play_order.setVisibility(View.GONE);
		}else{
			hv.play_order.setVisibility(View.VISIBLE);
		}
		// The status arrives as a string. A non-numeric value throws NumberFormatException here.
		initOrderStatusInfo(Integer.parseInt(orderVo.getStatus()), hv.order_status, hv.order_course_status,hv.orderStausButton);
	    hv.orderStausButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag was set by initOrderStatusInfo. Tag 28 opens the comment screen with the
				// order's ids. Any other tag goes to SubmitCourseOrder, where it selects the
				// server request.
				final int itag = (Integer) v.getTag();
				if(itag == 28){
					Intent intent = new Intent();
					intent.setClass(mContext, UserAddCommentActivity.class);
					intent.putExtra("order_id", orderVo.getId());
					intent.putExtra("teacher_id", orderVo.getTeacher_id());
					intent.putExtra("course_id", orderVo.getCourse_id());
					// Reads the period id through mList and position rather than orderVo; both
					// name the same order while the list is unchanged.
					intent.putExtra("period_id", mList.get(position).getPeriod_id());
					intent.putExtra("course_date", "");
					mContext.startActivity(intent);
				}else{
					SubmitCourseOrder mSubmitCourseOrder = new SubmitCourseOrder();
					mSubmitCourseOrder.startRun(orderVo.getCourse_id(), orderVo.getId(),itag);
				}

			}
		});
	    hv.order_teacherIcon.setOnClickListener(listener);
	    // The course image URL is loaded into the view held as order_teacherIcon, which also opens
	    // the course detail screen through the shared listener.
	    imageLoader.displayImage(orderVo.getCourse_image(), hv.order_teacherIcon, options);
		return convertView;
	}

	private class HolderView {
		TextView order_number;
		TextView order_status;
		TextView order_teacherName;
		TextView order_courseName;
		TextView order_course_status;
		TextView order_coursePrice;
		ImageView order_teacherIcon;
		TextView order_time;
		Button orderStausButton;
		RatingBar ratinbar_order ;
		TextView course_hour_num ;
		ImageView play_order;
	}

	/**
	 * Public and static so it can be reused outside this adapter. For each known status it sets
	 * the course-status label, the visibility of order_status and of the button, and for statuses
	 * 10, 15 and 28 it tags the button with that same code for the click handler. A status not
	 * listed falls to default and leaves the views untouched, so a recycled row keeps the previous
	 * order's values.
	 */
	public static void initOrderStatusInfo(int orderStatus, TextView order_status,
			TextView order_course_status,TextView orderStatusButton) {
		switch (orderStatus) {
		case 15:
			orderStatusButton.setText("取消退款");
			orderStatusButton.setTag(15);
			order_course_status.setText("退款中");
			orderStatusButton.setVisibility(View.VISIBLE);
			order_status.setVisibility(View.GONE);
			break;
		case 18:
			order_status.setVisibility(View.GONE);
			order_course_status.setText("已退款");
			orderStatusButton.setVisibility(View.GONE);
			break;
		case -1:
			order_course_status.setText("订单已关闭");
			orderStatusButton.setVisibility(View.GONE);
			order_status.setVisibility(View.GONE);
			break;
		// Status 0 is the only case that writes text into order_status. Case 28 also shows
		// order_status but leaves its text as it was.
		case 0:
			order_status.setText("未知");
			orderStatusButton.setVisibility(View.GONE);
			order_status.setVisibility(View.VISIBLE);
			break;
		case 10:
			order_course_status.setText("待付款");
			orderStatusButton.setText("去支付");
			orderStatusButton.setVisibility(View.VISIBLE);
			orderStatusButton.setTag(10);
			order_status.setVisibility(View.GONE);
			break;
		case 20:
			order_course_status.setText("待确认");
			orderStatusButton.setVisibility(View.GONE);
			order_status.setVisibility(View.GONE);
			break;
		case 25:
			order_course_status.setText("待上课");
			orderStatusButton.setVisibility(View.GONE);
			order_status.setVisibility(View.GONE);
			break;
		case 28:
			orderStatusButton.setText("去评价");
			orderStatusButton.setTag(28);
			orderStatusButton.setVisibility(View.VISIBLE);
			order_course_status.setText("上课中");
			order_status.setVisibility(View.VISIBLE);
			break;
		case 30:
			order_status.setVisibility(View.GONE);
			orderStatusButton.setVisibility(View.GONE);
			order_course_status.setText("已完成订单");
			break;
		default:
			break;
		}

	}
	
	/**
	 * Runs one server request for an order off the main thread. Callers use startRun, not run,
	 * because startRun sets the fields and queues the dialog message before the pool thread
	 * starts.
	 */
	class SubmitCourseOrder implements Runnable{
	
		private int mStatus;
		private String id;
		private String order_id;
		@Override
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("order_id", order_id));
			// Tag 10 submits the order together with its course id, and tag 15 posts a refund
			// cancellation. Any other tag sends nothing but still reaches the 1004 message at the
			// end.
			if(mStatus == 10){
				params.add(new BasicNameValuePair("course_id", id));
				 mOrderPlace = mCourseAction.getSubmitOrderPlace(params);
				// A null result from getSubmitOrderPlace counts as failure and produces message
				// 1005.
				if(mOrderPlace==null){
					mUiIhander.sendEmptyMessage(1005);
				}else{
					mUiIhander.sendEmptyMessage(1001);
				}
			}else{
				if(mStatus == 15){
					final String json = mCourseAction.getHttp().doPost(params, Constant.CANCEL_PULL_BACK);
					// Success is decided by finding the text "status":1 anywhere in the response
					// string.
					if(json.contains("\"status\":1")){
						// run executes on a pool thread, so the list refresh and the toast are
						// posted to the main thread.
						UIUtils.runInMainThread(new Runnable() {
							
							@Override
							public void run() {
								ixListViewListener.onRefresh();
								ToastUtil.showToast(mContext, "申请取消退款成功！");
							}
						});
					}else{
						UIUtils.runInMainThread(new Runnable() {
							
							@Override
							public void run() {
								ToastUtil.showToast(mContext, "申请取消退款失败！");
							}
						});
					}
				}
			}
			// Sent on every path, after 1001 or 1005. The handler ignores it when one of those has
			// already cleared the dialog.
			mUiIhander.sendEmptyMessage(1004);
		}
		
		public void startRun(String id,String order_id,int mStatus){
			this.id = id;
			this.order_id  = order_id;
			this.mStatus = mStatus;
			// 1003 is queued before the task is posted, so the handler shows the dialog on its
			// next pass through the main loop.
			mUiIhander.sendEmptyMessage(1003);
			CacheThreadPoolUtils.postAsyncTask(this);
		}
		
	}
	
	private class ClickListener implements View.OnClickListener {

		private int index;
		
		public ClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {

			Intent intent;
			// A tap on the teacher name opens the teacher detail screen with uid. The course name
			// and the image fall to the else branch and open the course detail screen with id.
			if( view.getId() == R.id.my_order_item_all_teacher_name){
				intent = new Intent(UIUtils.getContext(),TeacherDetailActivity.class);
				intent.putExtra("uid", mList.get(index).getTeacher_id());
			}else{
				intent = new Intent(UIUtils.getContext(),CourseDetailActivity.class);
				intent.putExtra("id", mList.get(index).getCourse_id());
			}
			// Starting an activity from a Context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK, so the flag is set for the UIUtils context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UIUtils.getContext().startActivity(intent);
		}

	}
	private UiIhander mUiIhander;
	class UiIhander extends Handler{

		@Override
		public void dispatchMessage(Message msg) {
			// Messages arrive through sendEmptyMessage with no callback, so super only runs the
			// default empty handleMessage. The switch that follows does the work on the handler's
			// thread.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1001://提交订单
				ToastUtil.showToast(mContext, "订单提交成功，去支付");
				// The dialog is dismissed before the pay screen starts, so the later 1004 finds it
				// already null.
				if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.hideProgressDialog();
					mCustomProgressDialog = null;
				}
			    Intent intent = new Intent();
			    intent.setClass(mContext, SelectPayWayActivity.class);
			    Bundle bundle = new Bundle();
			    // The order returned by the worker travels to SelectPayWayActivity as a
			    // Serializable extra under "orderplace".
			    bundle.putSerializable("orderplace", mOrderPlace);
			    intent.putExtras(bundle);
				mContext.startActivity(intent);
				break;
			case 1003:
				// An existing dialog is reused, so two overlapping submissions share one dialog.
				if (mCustomProgressDialog == null) {
					mCustomProgressDialog = CustomProgressDialog.createDialog(mContext);
					mCustomProgressDialog.show();
				}
				break;
			case 1004:
				if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.hideProgressDialog();
					mCustomProgressDialog = null;
				}
				break;
			case 1005:
				if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.hideProgressDialog();
					mCustomProgressDialog = null;
				}
				ToastUtil.showToast(mContext, "订单提交失败");
				break;
			}
		}
		
	}
	
}
