/*
 * Lists balance transactions grouped under month headers. A row shows a header when it is the
 * first row or when its month differs from the previous row's month. The first row is labelled as
 * the current month when its year and month match today's. Month and year are cut from create_time
 * at fixed character positions. A month gets a single header only when its rows sit next to each
 * other in the list.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.user.UserBalanceVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserBalanceAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserBalanceVo> mList;
	/**
	 * mouth and datenum hold the current and previous rows' month strings during a single getView
	 * call.
	 */
	private String mouth;
	private String datenum;

	public UserBalanceAdapter(Context mContext,
			List<UserBalanceVo> mListIncome) {
		super();
		this.mContext = mContext;
		this.mList = mListIncome;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.user_balance_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.gongview =  convertView.findViewById(R.id.gongview);
			viewHolder.viewgong = convertView.findViewById(R.id.viewgong);
			viewHolder.viewfoot =  convertView.findViewById(R.id.viewfoot);
			viewHolder.txt_Month = (TextView) convertView
					.findViewById(R.id.txt_Month);
			viewHolder.txt_description = (TextView) convertView
					.findViewById(R.id.txt_description);
			viewHolder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			viewHolder.txt_amount = (TextView) convertView
					.findViewById(R.id.txt_amount);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 表示第0条
		if (position == 0) {
			viewHolder.viewgong.setVisibility(View.VISIBLE);
			viewHolder.gongview.setVisibility(View.VISIBLE);
			viewHolder.txt_Month.setVisibility(View.VISIBLE);
			String time = mList.get(position).getCreate_time();
			Date now = new Date();
			// create_time must hold the year at characters 0 to 3 and the month at 5 to 6; both
			// must match today, so the same month in another year gets the numeric label instead
			// of "本月".
			if (time.substring(0, 4).equals(new SimpleDateFormat("yyyy", Locale.US).format(now))
					&& time.substring(5, 7).equals(new SimpleDateFormat("MM", Locale.US).format(now))) {
				viewHolder.txt_Month.setText("本月");
			} else {
				// A first-row month of "03" is shown as "03月".
				viewHolder.txt_Month.setText(time.substring(5, 7) + "月");
			}
		} else {
			// 取 create_time 中的月份，与上一条比较
			mouth = mList.get(position)
					.getCreate_time().substring(5, 7);
			datenum = mList.get(position - 1).getCreate_time().substring(5, 7);
			// For example, a previous month of "05" and a current month of "05" hides the header
			// and both dividers; a current month of "04" shows "04月" with gongview, while viewgong
			// stays hidden, unlike on the first row.
			if (mouth.equals(datenum)) {
				viewHolder.txt_Month.setVisibility(View.GONE);
				viewHolder.viewgong.setVisibility(View.GONE);
				viewHolder.gongview.setVisibility(View.GONE);
			} else {
				viewHolder.txt_Month.setVisibility(View.VISIBLE);
				viewHolder.viewgong.setVisibility(View.GONE);
				viewHolder.gongview.setVisibility(View.VISIBLE);
				viewHolder.txt_Month.setText(mouth + "月");
			}
		}
		viewHolder.txt_description
				.setText(mList.get(position).getDescription());
		viewHolder.txt_time.setText(mList.get(position).getCreate_time());
		// The amount must be non-empty; a leading "-" is kept as is, otherwise "+" is prefixed, so
		// "12.00" is shown as "+12.00".
		if(mList.get(position).getAmount().substring(0, 1).equals("-")){
			viewHolder.txt_amount.setText((mList.get(position)).getAmount());
		}else{
			viewHolder.txt_amount.setText("+"+(mList.get(position)).getAmount());
		}
		
		// The holder is tagged on every bind, including right after inflation, which is what lets
		// the recycled branch above read it back.
		convertView.setTag(viewHolder);
		return convertView;
	}

	class ViewHolder {
		private TextView txt_Month;
		private TextView txt_description;
		private TextView txt_time;
		private TextView txt_amount;
		private View viewgong;
		private View viewfoot;
		private View gongview;
	}
}
