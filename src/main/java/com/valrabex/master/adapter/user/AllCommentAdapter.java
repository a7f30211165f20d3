/*
 * Shows a list of AllCommentVo entries, one inflated row per entry, and keeps each row's looked-up
 * views in a ViewHolder stored as the row's tag so recycled rows skip the lookups. getView fills
 * the name, rating text, time, content and course fields. It picks a rating icon by comparing the
 * rating string with three fixed values. When no name is present, the name falls back to a masked
 * mobile number or a fixed label. The adapter holds the caller's list by reference, so the
 * caller's changes to that list appear only after the adapter is notified.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.teacher.AllCommentVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class AllCommentAdapter extends BaseAdapter {

	private List<AllCommentVo> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call, so it only ever refers to the entry of the row bound most
	 * recently.
	 */
	private AllCommentVo mCommentVo;
	private StringBuilder contentBuilder = new StringBuilder();

	public AllCommentAdapter(Context context, List<AllCommentVo> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);

		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 image decodes
		// to 20,000 bytes rather than 40,000.
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		// IN_SAMPLE_INT shrinks images by whole-number sample factors while decoding, and
		// resetViewBeforeLoading clears a recycled view before the new image arrives.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.decodingOptions(mOptions).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		Log.e("mList Count", mList.size() + "");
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
		private TextView comment_status;
		private TextView comment_time;
		private TextView comment_name;
		private TextView comment_content;
		private TextView comment_course;
		private ImageView comment_img;

	}

	DisplayImageOptions options;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means the list has no recycled row to offer, so a row is inflated and
		// its six views are looked up once here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.user_the_comment_adapter, null);
			holder.comment_status = (TextView) convertView
					.findViewById(R.id.comment_status);
			holder.comment_time = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.comment_name = (TextView) convertView
					.findViewById(R.id.comment_name);
			holder.comment_content = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.comment_course = (TextView) convertView
					.findViewById(R.id.comment_course);
			holder.comment_img = (ImageView) convertView
					.findViewById(R.id.comment_img);
			convertView.setTag(holder);
		} else {

			// The tag set on the inflated row gives back the same holder, so the recycled row's
			// views are reused without another findViewById.
			holder = (ViewHolder) convertView.getTag();
		}
		mCommentVo = mList.get(position);
		// The name is chosen in order: the stored name, then a masked mobile number, then the
		// fixed fallback label.
		if (!StringUtils.isEmpty(mCommentVo.getComment_name())) {
			holder.comment_name.setText(mCommentVo.getComment_name());
		} else {
			// Mask the mobile number when no name is available
			if (!StringUtils.isEmpty(mCommentVo.getComment_mobile())
					&& mCommentVo.getComment_mobile().matches("\\d{11,}")) {
				holder.comment_name.setText(mCommentVo.getComment_mobile()
						.substring(0, 7) + "****");
			} else {
				holder.comment_name.setText("未知用户");
			}
		}
		// The same rating string is shown as text and, below, decides which icon is used.
		holder.comment_status.setText(mCommentVo.getComment());
		holder.comment_time.setText(mCommentVo.getComment_time());
		holder.comment_content.setText(mCommentVo.getContent());
		holder.comment_course.setText("课程：" + mCommentVo.getCourse_period_name());
		contentBuilder.append(mCommentVo.getClass_type()).append("：课时(")
				.append(mCommentVo.getMinutes()).append("分钟)");
		contentBuilder.delete(0, contentBuilder.length());
		// Calling equals on the constant means a null rating just matches nothing instead of
		// throwing.
		if ("好评".equals(mCommentVo.getComment())) {
			holder.comment_img.setBackgroundResource(R.drawable.course_good_img);
		}
		if ("中评".equals(mCommentVo.getComment())) {
			holder.comment_img.setBackgroundResource(R.drawable.course_poor_img);
		}
		if ("差评".equals(mCommentVo.getComment())) {
			holder.comment_img.setBackgroundResource(R.drawable.e_wor);
		}
		return convertView;
	}

}
