/*
 * Shows each city name from the list in a button cell. The list is held by reference, and a null
 * list gives an empty grid.
 */
package com.valrabex.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.valrabex.master.R;
import com.valrabex.master.vo.SortModel;

import java.util.List;

/**
 * 热门城市网格，每格一个城市按钮（点击交给网格处理）
 */
public class CityAdapter extends BaseAdapter {
	private List<SortModel> list;
	private LayoutInflater mInflater;

	public CityAdapter(Context mContext, List<SortModel> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(mContext);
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
		Button btn;
		if (view == null) {
			view = mInflater.inflate(R.layout.ac_city_btn, parent, false);
			btn = (Button) view.findViewById(R.id.btn);
			// With click and focus off, the button no longer takes touches, so they fall through
			// to the grid's item click handling.
			btn.setClickable(false);
			btn.setFocusable(false);
			// The tag holds the button, so a recycled cell skips findViewById.
			view.setTag(btn);
		} else {
			btn = (Button) view.getTag();
		}
		btn.setText(list.get(position).getName());
		return view;
	}
}
