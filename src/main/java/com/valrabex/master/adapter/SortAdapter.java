/*
 * Lists cities in the order given and shows a letter header above the first row of each letter
 * group. A row's section is the uppercased char code of the first sortLetters character, and the
 * header row is found by scanning from the top. The list must therefore already be grouped by
 * letter for each header to appear once per group.
 */
package com.valrabex.master.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.SortModel;

import java.util.List;

/**
 * 按首字母排好序的城市列表，每组第一行显示字母
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list;
	private LayoutInflater mInflater;

	public SortAdapter(Context mContext, List<SortModel> list) {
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
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item, parent, false);
			holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			holder.tvTitle = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SortModel model = list.get(position);
		// Example: sortLetters "b" gives section 66, which is 'B'; if position 3 is the first row
		// with that section it shows "B", and later B rows hide the letter.
		int section = getSectionForPosition(position);
		// 该字母第一次出现的行显示分组字母
		if (section != -1 && position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(String.valueOf((char) section));
		} else {
			// GONE rather than INVISIBLE, so rows without a header take no space for it.
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(model.getName());
		return view;
	}

	/** 该行的分组字母（大写），没有字母时为 -1 */
	@Override
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		if (TextUtils.isEmpty(letters)) {
			return -1;
		}
		return Character.toUpperCase(letters.charAt(0));
	}

	/** 首字母为 section 的第一行，没有时为 -1 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan, so each call costs up to getCount() steps, and getView pays this for every
		// row it binds.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == Character.toUpperCase((char) section)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
