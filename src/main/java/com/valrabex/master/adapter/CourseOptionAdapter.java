/*
 * Fills the left column with category names and highlights the row whose index the GetPosion
 * callback returns. The adapter stores no selection of its own: each getView asks the callback, so
 * a changed selection shows only when rows are drawn again. Without a callback, no row is
 * highlighted.
 */
package com.valrabex.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.CourseOptionsVo;

import java.util.List;

/**
 * 分类/区域筛选的左列（一级分类），当前选中的一行高亮
 */
public class CourseOptionAdapter extends BaseAdapter {
	private static final int COLOR_ROW_NORMAL = 0xfff5f5f5;
	private static final int COLOR_ROW_SELECTED = 0xffffffff;
	private static final int COLOR_TEXT_NORMAL = 0xff333333;

	/**
	 * Kept only to read the selected text colour resource.
	 */
	private Context mContext;
	private List<CourseOptionsVo> mList;
	private LayoutInflater mInflater;
	private GetPosion get;

	public CourseOptionAdapter(Context mContext, List<CourseOptionsVo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void setGet(GetPosion get) {
		this.get = get;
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
			converView = mInflater.inflate(R.layout.course_option, parent, false);
			holder.rel = converView.findViewById(R.id.rel_item);
			holder.cateName = (TextView) converView.findViewById(R.id.cateName);
			holder.line = converView.findViewById(R.id.view);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		holder.cateName.setText(mList.get(position).getName());
		// Background, text colour and line are all reset from this flag on every bind, so a
		// recycled row never carries a highlight over to another position.
		boolean selected = get != null && get.getLine() == position;
		holder.rel.setBackgroundColor(selected ? COLOR_ROW_SELECTED : COLOR_ROW_NORMAL);
		holder.cateName.setTextColor(selected
				? mContext.getResources().getColor(R.color.classify_checked) : COLOR_TEXT_NORMAL);
		holder.line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		return converView;
	}

	class ViewHolder {
		View rel;
		TextView cateName;
		View line;
	}

	/**
	 * 取当前选中的一级分类行号
	 */
	public interface GetPosion {
		/**
		 * Returns the selected row index; any value outside 0 to getCount() - 1 leaves every row
		 * unhighlighted.
		 */
		int getLine();
	}
}
