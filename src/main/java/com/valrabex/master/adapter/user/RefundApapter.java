/*
 * Shows the text of each refund reason in a single-TextView row, recycling rows through a holder
 * kept in the view's tag.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.user.PullBackVo;

import java.util.List;

public class RefundApapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PullBackVo> mList;

	public RefundApapter(Context mContext, List<PullBackVo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, because its size is read directly.
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflater
					.inflate(R.layout.refund_course_adapter, null);
			holder.tx = (TextView) converView.findViewById(R.id.pullback_content);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		holder.tx.setText(mList.get(position).getWords());
		return converView;
	}

	class ViewHolder {
		TextView tx;
	}
}
