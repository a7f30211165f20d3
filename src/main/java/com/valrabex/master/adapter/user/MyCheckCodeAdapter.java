/*
 * Lists CodeVo entries and shows each entry's course name and a labelled booking time. It reuses
 * row views through a ViewHolder stored in the view's tag.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.user.CodeVo;

import java.util.List;

public class MyCheckCodeAdapter extends BaseAdapter {
	private Context mContext;
	private List<CodeVo> mList;
	private LayoutInflater mInflater = null;

	public MyCheckCodeAdapter(Context context, List<CodeVo> list) {
		mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);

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
		// Every row reports id 0. Ids are therefore not unique, which BaseAdapter tolerates
		// because hasStableIds defaults to false.
		return 0;
	}

	class ViewHolder {
		TextView course_name_hour, code_time;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {

		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflater.inflate(R.layout.activity_me_sing_item, null);
			holder.course_name_hour = (TextView) converView
					.findViewById(R.id.course_name_hour);
			// The holder field code_time is bound to the view whose id is have_time.
			holder.code_time = (TextView) converView.findViewById(R.id.have_time);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		holder.course_name_hour.setText(mList.get(position).getCourse_name());
		// The booking time is shown after a fixed prefix label, for example "上课时间: " followed by
		// the value getBook_time returns.
		holder.code_time.setText("上课时间: " + mList.get(position).getBook_time());
		return converView;
	}

}
