/*
 * Lists the periods of a course, one row each, with a lesson label built from the row position and
 * the booked time. A null list yields zero rows. Rows reuse views through a ViewHolder stored in
 * the view tag.
 */
package com.valrabex.master.adapter.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.course.CourseDetailPeriod;

import java.util.List;

public class CourseDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CourseDetailPeriod> list;
	private Context mContext;
	/**
	 * One builder shared by all rows, edited in place on each getView and turned into a String for
	 * that row's label.
	 */
	private StringBuilder classBuilder;
	private int index;
	
	public CourseDetailAdapter(Context context,List<CourseDetailPeriod> list) {
		this.list = list;
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		classBuilder = new StringBuilder("第1节课");
	}
	@Override
	public int getCount() {
		// Guards against a null list so the adapter shows nothing instead of failing.
		return list == null ? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		// Views are looked up once per inflated row and cached in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.course_detail_listview_item, null);
			holder.mCourseTableFlag = (TextView) convertView.findViewById(R.id.course_detail_listview_item_introduction);
			holder.mCourseTableTime = (TextView) convertView.findViewById(R.id.course_detail_listview_item_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CourseDetailPeriod period = list.get(position);
		// 替换课程序号
		index = classBuilder.length()-2;
		holder.mCourseTableFlag.setText(classBuilder.replace(1,++index,(String.valueOf(position+1) )).toString());
		// This fixed time string stands for an unset booking and shows "待定" instead; any other
		// value is shown as given.
		if (period.getBook_time().equals("1970-01-01 08:00")) {
			holder.mCourseTableTime.setText("待定");
		}else {
			holder.mCourseTableTime.setText(period.getBook_time());
		}
		return convertView;
	}

	class ViewHolder{
		private TextView mCourseTableFlag,mCourseTableTime;
	}
}
