/*
 * Shows contacts as rows that can be checked. Tapping a row toggles its check image and writes the
 * new state back into that entry's mbool flag. When rows are bound, the image visibility is
 * rebuilt from the flag. The selection therefore lives in the list and survives view recycling,
 * and whoever holds the same list can read it.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.user.MyContactVo;

import java.util.List;

public class MyContactAdapter extends BaseAdapter {
	private List<MyContactVo> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private boolean mBool;

	public MyContactAdapter(Context context, List<MyContactVo> list) {
		mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * This constructor leaves mList and mInflater null, so getCount or getView on such an instance
	 * throws NullPointerException.
	 */
	public MyContactAdapter() {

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
		// Every row reports id 0. This is tolerated because hasStableIds keeps its default of
		// false.
		return 0;
	}

	class ViewHolder {
		TextView txtName;
		RelativeLayout contact_rel;
		ImageView contact_img;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {

		// holder is final so the click listener below can change this row's image.
		final ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflater.inflate(R.layout.my_new_to_contact_adapter,
					null);
			holder.txtName = (TextView) converView
					.findViewById(R.id.contact_name);
			holder.contact_img = (ImageView) converView
					.findViewById(R.id.contact_img);
			holder.contact_rel = (RelativeLayout) converView
					.findViewById(R.id.contact_rel);

			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		holder.txtName.setText(mList.get(position).getName());
		// Visibility is set from the model on every bind, so a recycled row does not keep the
		// check state of the contact it last showed.
		holder.contact_img.setVisibility(mList.get(position).isMbool() ? View.VISIBLE : View.GONE);

		// The listener is replaced on each bind and captures this row's holder and current
		// position. A recycled row therefore toggles the contact it now shows.
		holder.contact_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle reads the image's current visibility and then updates both the view
				// and the model. Both stay in step because the bind above copied the model into
				// the view.
				if (holder.contact_img.getVisibility() == View.VISIBLE) {
					holder.contact_img.setVisibility(View.GONE);
					mList.get(position).setMbool(false);
				} else {
					holder.contact_img.setVisibility(View.VISIBLE);
					mList.get(position).setMbool(true);
				}

			}
		});

		return converView;
	}

}
