/*
 * Shows one string per row from a list supplied through setList; until a list is set, the count is
 * 0.
 */
package com.valrabex.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.master.R;

import java.util.List;

/**
 * 搜索历史与搜索建议：每行一段文字
 */
public class SearchAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater mInflater;

	public SearchAdapter(Context mContext) {
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only stores the reference; rows show the new list once the adapter is redrawn, such as after
	 * notifyDataSetChanged.
	 */
	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		TextView tvSearch;
		if (view == null) {
			view = mInflater.inflate(R.layout.ac_search_adapter_item, parent, false);
			tvSearch = (TextView) view.findViewById(R.id.tv_search);
			// The row's TextView is kept as its tag so a recycled row skips the lookup.
			view.setTag(tvSearch);
		} else {
			tvSearch = (TextView) view.getTag();
		}
		tvSearch.setText(list.get(position));
		return view;
	}
}
