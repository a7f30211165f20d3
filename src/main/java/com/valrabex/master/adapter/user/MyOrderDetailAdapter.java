/*
 * Renders one row per lesson of an order from one of two sources: the lesson list whenever it is
 * non-null, otherwise the period list. Lesson rows show a lesson number, a booking time and a
 * status. That status comes from the lesson's absent, code-sent, validity and comment flags,
 * combined with the order status passed in. Period rows show only the period name and hide the
 * lesson-only views. Rows are recycled through a holder stored as the view's tag. Each bind first
 * resets visibility and colors, then the chosen branch applies its own.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.vo.comment.AllCommentHourVo;
import com.valrabex.master.vo.user.MyOrderDetailVo;

import java.util.ArrayList;
import java.util.List;

public class MyOrderDetailAdapter extends BaseAdapter {
	private List<MyOrderDetailVo> mList = new ArrayList<MyOrderDetailVo>();
	private List<AllCommentHourVo> mListAll = new ArrayList<AllCommentHourVo>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Order status, compared with "10" and "20" when a lesson's code is not sent or is already
	 * validated; it must be non-null whenever those branches run.
	 */
	private String mStatus;

	public MyOrderDetailAdapter(Context mContext, List<MyOrderDetailVo> mList,
			List<AllCommentHourVo> mListAll, String status) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.mListAll = mListAll;
		this.mInflater = LayoutInflater.from(mContext);
		this.mStatus = status;
	}

	@Override
	public int getCount() {
		if (mList != null) {
			// The lesson list decides the row count whenever it is non-null, even if it is empty;
			// the period list is used only when the lesson list is null.
			return mList == null ? 0 : mList.size();
		} else {
			return mListAll == null ? 0 : mListAll.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return mList != null && mList.size() > 0 ? mList.get(position) : mListAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflater.inflate(
					R.layout.activity_order_detail_adapter, null);
			holder.desc_num = (TextView) converView
					.findViewById(R.id.desc_num);
			holder.detail_name = (TextView) converView
					.findViewById(R.id.detail_name);
			holder.status_txt = (TextView) converView
					.findViewById(R.id.status_txt);
			holder.course_time = (TextView) converView
					.findViewById(R.id.course_time);
			holder.status_sign = (TextView) converView
					.findViewById(R.id.status_sign);
			holder.rel_allcomment = (RelativeLayout) converView
					.findViewById(R.id.rel_allcomment);
			holder.view_top = converView.findViewById(R.id.view_top);
			// The layout's own text colors are captured once per inflated row so every later bind
			// can restore them; without this, a recycled row would keep the color another lesson's
			// branch set.
			holder.txt_colors = holder.status_txt.getTextColors();
			holder.sign_colors = holder.status_sign.getTextColors();
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		if (mList != null) {
			// Positions are zero-based, so position 0 is labelled lesson 1 ("第1课时").
			holder.desc_num.setText("第" + (position + 1) + "课时");
			holder.detail_name.setVisibility(View.VISIBLE);
			holder.status_txt.setVisibility(View.VISIBLE);
			holder.status_sign.setVisibility(View.VISIBLE);
			holder.status_txt.setTextColor(holder.txt_colors);
			holder.status_sign.setTextColor(holder.sign_colors);
			// Flags are tested in a fixed order (absent, code not sent, code not yet validated,
			// then checked in), so the first match wins; each flag getter must return non-null or
			// equals throws.
			if (mList.get(position).getIs_absent().equals("1")) {
				// 缺席
				holder.detail_name.setText("签到码");
				holder.status_txt.setVisibility(View.GONE);
				holder.status_sign.setText("已缺席");
			} else if (mList.get(position).getIs_send_sms().equals("0")) {
				// 签到码未发放
				if (mStatus.equals("10")) {
					// Order status "10" shows the awaiting-payment label, "20" shows the
					// awaiting-confirmation label with the sign hidden, and any other status shows
					// "not issued" next to the check-in code label.
					holder.status_txt.setText("待支付");
				} else if (mStatus.equals("20")) {
					holder.status_txt.setText("待确认");
					holder.status_sign.setVisibility(View.GONE);
				} else {
					holder.detail_name.setText("签到码");
					holder.status_sign.setText("未发放");
					holder.status_txt.setVisibility(View.GONE);
				}
				// This color is applied in all three order-status cases, including the one where
				// status_txt has just been hidden.
				holder.status_txt
						.setTextColor(UIUtils.getColor(R.color.course_list_key_color));
			} else if (mList.get(position).getIs_valid().equals("0")) {
				// 显示签到码
				holder.detail_name.setText("签到码");
				holder.status_txt.setVisibility(View.GONE);
				// The lesson's check-in code itself is shown in the sign view, in its own color
				// instead of the restored default.
				holder.status_sign.setText(mList.get(position).getCaptcha());
				holder.status_sign.setTextColor(UIUtils
						.getColor(R.color.teacher_list_institutions));
			} else {
				if (mStatus.equals("20")) {
					holder.status_txt.setText("待确认");
					holder.status_sign.setVisibility(View.GONE);
				} else {
					// Both outcomes hide the status text and the label and show the checked-in
					// text.
					if (mList.get(position).getIs_comment().equals("1")) {
						// 已签到
						holder.status_txt.setVisibility(View.GONE);
						holder.detail_name.setVisibility(View.GONE);
						holder.status_sign.setText("已签到");
					} else {
						holder.status_txt.setVisibility(View.GONE);
						holder.status_sign.setText("已签到");
						holder.detail_name.setVisibility(View.GONE);
					}
				}
			}

			holder.course_time.setText(mList.get(position).getBook_time());
		} else {

			// The source list is fixed at construction, so rows never switch between the two
			// modes, and the views hidden here are never shown again for this adapter.
			holder.desc_num.setText(mListAll.get(position).getPeriod_name());
			holder.detail_name.setVisibility(View.GONE);
			holder.course_time.setVisibility(View.GONE);
			holder.status_sign.setVisibility(View.GONE);
			holder.rel_allcomment.setVisibility(View.GONE);
			holder.view_top.setVisibility(View.GONE);
		}
		return converView;
	}

	class ViewHolder {
		TextView desc_num, detail_name, status_txt, course_time, status_sign;
		RelativeLayout rel_allcomment;
		View view_top;// 横线
		ColorStateList txt_colors, sign_colors;
	}
}
