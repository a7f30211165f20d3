/*
 * Draws the refund steps in order, each with a 1-based step number, its status, its time and, when
 * given, the refund amount. setlist copies the items into the adapter's own list, and null leaves
 * it empty.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.user.RefundFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款进度：每步一行，步骤号之间用竖线连起来，最后一步没有线
 */
public class RefundListItemAdapter extends BaseAdapter {
	private List<RefundFlow> list = new ArrayList<RefundFlow>();
	private LayoutInflater inflater;

	public RefundListItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setlist(List<RefundFlow> list) {
		this.list.clear();
		if (list != null) {
			this.list.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ac_refunddetail_listviewitem, parent, false);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.line = convertView.findViewById(R.id.view_line);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvDescri = (TextView) convertView.findViewById(R.id.tv_descri);
			convertView.setTag(holder);
		}
		RefundFlow flow = list.get(position);
		// Example with three steps: the rows show 1, 2 and 3, and the connector line appears on
		// the first two rows only.
		holder.tvNum.setText(String.valueOf(position + 1));
		// INVISIBLE hides the last connector but keeps its space, so the last row keeps the same
		// layout as the others.
		holder.line.setVisibility(position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		holder.tvName.setText(flow.getStatues());
		holder.tvTime.setText(flow.getCreattime());
		// An empty or null amount hides the line with GONE; otherwise "50" shows "退款金额：¥50".
		// Visibility is set in both branches because rows are recycled.
		if (TextUtils.isEmpty(flow.getMoney())) {
			holder.tvDescri.setVisibility(View.GONE);
		} else {
			holder.tvDescri.setVisibility(View.VISIBLE);
			holder.tvDescri.setText("退款金额：¥" + flow.getMoney());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvNum;
		View line;
		TextView tvName;
		TextView tvTime;
		TextView tvDescri;
	}
}
