/*
 * Shows the user's ordinary course orders. setList copies MyCourse records into the adapter's own
 * list, and getView fills a recycled activity_my_course_item row with the course name, teacher,
 * order time, price, order number and course image. Taps on the course name or the teacher name go
 * through ClickListener to the course or teacher detail screen. The status text is the same fixed
 * label on every row, and the total-hours field is always hidden.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.teacher.TeacherDetailActivity;
import com.valrabex.master.ui.CircularImage;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.vo.course.MyCourse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通订单列表
 */
public class MyOrderCourseAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyCourse> mList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance(); 
	private DisplayImageOptions options;
	private ClickListener listener;

	public MyOrderCourseAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mList = new ArrayList<MyCourse>();
		// All three placeholders use ic_empty, and images are cached in memory and on disk as
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_empty)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_empty)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		options.getDecodingOptions().inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.getDecodingOptions().inPurgeable = true;
        options.getDecodingOptions().inInputShareable = true;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hv;
		if(convertView == null){
			hv = new HolderView();
			convertView = inflater.inflate(R.layout.activity_my_course_item, null);
			hv.course_name = (TextView) convertView.findViewById(R.id.my_course_item_coursename);
			hv.teacher_icon = (CircularImage) convertView.findViewById(R.id.my_course_item_teacher_image);
			hv.time = (TextView) convertView.findViewById(R.id.my_course_item_time);
			hv.status = (TextView) convertView.findViewById(R.id.my_course_item_status);
			hv.teacher_name = (TextView) convertView.findViewById(R.id.my_course_item_teacher_name);
			hv.course_time = (TextView) convertView.findViewById(R.id.my_course_item_course_total_hours);
			hv.tvMoney = (TextView) convertView.findViewById(R.id.my_course_money);
			hv.tvOrder = (TextView) convertView.findViewById(R.id.my_course_item_order_name);
			convertView.setTag(hv);
		}else{
			hv = (HolderView) convertView.getTag();
		}
		final MyCourse courseVo = mList.get(position);
		hv.course_name.setText(courseVo.getCourse_name());
		// The new listener remembers the row position and is shared by the course name and teacher
		// name views.
		listener = new ClickListener(position);
		hv.course_name.setOnClickListener(listener);
		hv.time.setText(courseVo.getOrder_create_time());
		// Every row gets the same fixed status text, whatever the course's own state.
		hv.status.setText("已约");
		hv.teacher_name.setText(courseVo.getTeacher_name());
		hv.teacher_name.setOnClickListener(listener);
		hv.course_time.setVisibility(View.GONE);
		// The unit price is turned into text with String.valueOf and passed as the single argument
		// of the mycourse_ordermoney format.
		hv.tvMoney.setText(mContext.getResources().getString(
				R.string.mycourse_ordermoney, String.valueOf(courseVo.getUnit_price())));
		hv.tvOrder.setText(mContext.getResources().getString(
				R.string.mycourse_orderno, courseVo.getOrder_no()));
		// The course image goes into the CircularImage held as teacher_icon.
		imageLoader.displayImage(courseVo.getCourse_img(), hv.teacher_icon, options);
		return convertView;
	}
	/**
	 * setlist（赋值）
	 * @param list
	 */
	public void setList(List<MyCourse> list){
		// Clears and copies, so later changes to the caller's list do not reach the adapter. The
		// argument must be non-null, and the caller must call notifyDataSetChanged afterwards,
		// since this method does not.
		if(mList == null){
			mList = new ArrayList<MyCourse>();
		}
		mList.clear();
		mList.addAll(list);
	}
	   private class ClickListener implements View.OnClickListener {

			private int index;
			
			public ClickListener(int index) {
				this.index = index;
			}

			@Override
			public void onClick(View view) {

				Intent intent;
				// Only the course name and the teacher name get this listener. The course name
				// opens the course detail with id, and any other view opens the teacher detail
				// with uid.
				if( view.getId() == R.id.my_course_item_coursename){
					intent = new Intent(UIUtils.getContext(),CourseDetailActivity.class);
					intent.putExtra("id", mList.get(index).getCourse_id());
				}else{
					intent = new Intent(UIUtils.getContext(),TeacherDetailActivity.class);
					intent.putExtra("uid", mList.get(index).getTeacher_id());
				}
				// Set for the same reason as in the order adapter: the UIUtils context is started
				// without an Activity, so a new task is required.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UIUtils.getContext().startActivity(intent);
			}

		}
	private class HolderView {
		TextView course_name;
		CircularImage teacher_icon;
		TextView time;
		TextView status;
		TextView teacher_name;
		TextView course_time;
		TextView tvMoney;
		TextView tvOrder;
	}
}
