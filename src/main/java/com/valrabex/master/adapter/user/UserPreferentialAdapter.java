/*
 * Renders coupons as rows with a background chosen from status and expiry, plus the coupon name
 * and end time, recycling rows through a tagged holder.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.user.PreferentialVo;

import java.util.List;

public class UserPreferentialAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PreferentialVo> mList;

	public UserPreferentialAdapter(Context mContext, List<PreferentialVo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflater.inflate(R.layout.user_preferential_adapter, null);
			holder.layout_bg = (RelativeLayout) converView.findViewById(R.id.preferential_bg);
			holder.coupon_name = (TextView) converView.findViewById(R.id.preferential_name);
			holder.coupon_time = (TextView) converView.findViewById(R.id.preferential_time);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		//UnUsed（1 未使用）Used（ 2使用）
		if (mList.get(position).getStatus().equals("1")) {
			// When the status is neither "1" nor "2" and the coupon is not expired, no background
			// is set, so a recycled row keeps the one from its previous coupon.
			holder.layout_bg.setBackgroundResource(R.drawable.unuse_coupon);
		}
		if (mList.get(position).getStatus().equals("2")) {
			holder.layout_bg.setBackgroundResource(R.drawable.use_coupon);
		}
		if (mList.get(position).isIs_expired()) {
			holder.layout_bg.setBackgroundResource(R.drawable.is_expired_coupon);
		}
		holder.coupon_name.setText(mList.get(position).getModel_name());
		holder.coupon_time.setText(mList.get(position).getEnd_time());
		return converView;
	}

	class ViewHolder {
		private RelativeLayout layout_bg;
		private TextView coupon_name;
		private TextView coupon_time;
		
	}
}
