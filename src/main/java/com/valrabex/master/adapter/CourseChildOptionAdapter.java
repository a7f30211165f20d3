/*
 * Fills the right column with one row per ChildVo, showing its name and getTeacher_count with a
 * unit chosen by type. A null list gives no rows, and the holder kept in each row's tag saves
 * repeated view lookups.
 */
package com.valrabex.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.ChildVo;

import java.util.List;

/**
 * 分类/区域筛选的右列（二级分类），每行显示名称和数量
 */
public class CourseChildOptionAdapter extends BaseAdapter {
	private List<ChildVo> mList;
	private LayoutInflater mInflater;
	/** "ORG" 为机构列表，数量是机构数；否则是老师数 */
	private String type;

	public CourseChildOptionAdapter(Context mContext, List<ChildVo> mList, String type) {
		super();
		this.mList = mList;
		this.type = type;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflater.inflate(R.layout.course_child_option, parent, false);
			holder.cateName = (TextView) converView.findViewById(R.id.cateName);
			holder.count = (TextView) converView.findViewById(R.id.count);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		ChildVo vo = mList.get(position);
		holder.cateName.setText(vo.getName());
		// Both branches show the same getTeacher_count value and only the unit text differs: count
		// 5 with type "ORG" reads "5家机构", and with any other type, null included, "5位老师".
		if ("ORG".equals(type)) {
			holder.count.setText(vo.getTeacher_count() + "家机构");
		} else {
			holder.count.setText(vo.getTeacher_count() + "位老师");
		}
		return converView;
	}

	class ViewHolder {
		TextView cateName;
		TextView count;
	}
}
