/*
 * Lists bank cards and shows the holder, card number, bank and a 1-based sequence number in each
 * row. Each row also has an edit link. Tapping it starts AddBankCardActivity with a header text
 * and the id of that row's card. Row views are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.activity.user.AddBankCardActivity;
import com.valrabex.master.vo.user.MyBankCardVo;

import java.util.List;

public class MyBankCardAdapter extends BaseAdapter {

	private List<MyBankCardVo> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public MyBankCardAdapter(Context context, List<MyBankCardVo> list) {

		mContext = context;
		mList = list;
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

		return position;
	}

	class ViewHolder {
		Button suqe;
		TextView bankcard_name, bankcard_no, bankcard_bankname, bankcard_cardname, update_txt;
	}

	@Override
	public View getView(final int position, View addView, ViewGroup arg2) {

		ViewHolder holder;
		if (addView == null) {
			holder = new ViewHolder();
			addView = mInflater.inflate(R.layout.mybankcard_adapter, null);

			holder.suqe = (Button) addView.findViewById(R.id.suqe);
			holder.bankcard_name = (TextView) addView
					.findViewById(R.id.bankcard_name);
			holder.bankcard_no = (TextView) addView
					.findViewById(R.id.bankcard_no);
			holder.bankcard_bankname = (TextView) addView
					.findViewById(R.id.bankcard_bankname);
			holder.bankcard_cardname = (TextView) addView
					.findViewById(R.id.bankcard_cardname);
			holder.update_txt = (TextView) addView.findViewById(R.id.update_txt);
			addView.setTag(holder);
		} else {
			holder = (ViewHolder) addView.getTag();
		}

		holder.bankcard_name.setText(mList.get(position).getCard_master());
		holder.bankcard_no.setText(mList.get(position).getCard_no());
		// The expression is read left to right, so the int addition happens before the string
		// concatenation. Position 2 gives 3 + "" = "3", not "21".
		holder.suqe.setText(position + 1 + "");
		holder.bankcard_cardname.setText(mList.get(position).getCard_bank());
		// A new listener is attached on every bind, replacing the one left on a recycled row, so
		// the link always refers to the card at the current position.
		holder.update_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without FLAG_ACTIVITY_NEW_TASK, this start depends on mContext being an Activity
				// context.
				Intent intent = new Intent();
				intent.setClass(mContext, AddBankCardActivity.class);
				intent.putExtra("head_txt", "修改银行卡");
				// The card id is read from the list when the link is tapped, not when the row is
				// bound.
				intent.putExtra("id", mList.get(position).getId());
				mContext.startActivity(intent);
			}
		});
		return addView;
	}

}
