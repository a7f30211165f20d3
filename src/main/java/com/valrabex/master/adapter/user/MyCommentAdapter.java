/*
 * Serves one of two comment lists through a shared row layout, and mNum decides which. With 0,
 * rows come from MyCommentVo and show the comment time and teacher. With 1, rows come from
 * MyInstitutionsCommentVo and show the date and institution. Only the list chosen by mNum is
 * stored. getCount, getItem and getView all branch on mNum == 0 and treat any other value as the
 * second list. In both modes the rating string picks one of three status icons.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.comment.MyCommentVo;
import com.valrabex.master.vo.comment.MyInstitutionsCommentVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {

	private List<MyCommentVo> mList;
	private List<MyInstitutionsCommentVo> mListTwo;
	private Context mContext;
	private LayoutInflater mInflater;
	private int mNum;
	private MyCommentVo mCommentVo;
	private MyInstitutionsCommentVo mCommentVoTwo;

	/**
	 * With num 0 only list is kept, and with num 1 only listTwo. Any other value leaves both null,
	 * so the first getCount call then throws NullPointerException.
	 */
	public MyCommentAdapter(Context context, List<MyCommentVo> list,
			List<MyInstitutionsCommentVo> listTwo, int num) {
		mContext = context;
		mNum = num;
		if (mNum == 0) {
			mList = list;
		} else if (mNum == 1) {
			mListTwo = listTwo;
		}
		mInflater = LayoutInflater.from(context);

        // As in the other comment adapter, RGB_565 halves the bitmap memory: a 200x100 image takes
        // 40,000 bytes instead of 80,000.
        BitmapFactory.Options mOptions=new BitmapFactory.Options();
        mOptions.inPreferredConfig= Bitmap.Config.RGB_565;
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_empty)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .decodingOptions(mOptions)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .resetViewBeforeLoading(true)
        .build();


	}

	@Override
	public int getCount() {
		// The non-zero branch reads mListTwo, so a list passed in for the mode that was not chosen
		// is never shown.
		return mNum == 0 ? mList.size() : mListTwo.size();
	}

	@Override
	public Object getItem(int position) {
		return mNum == 0 ? mList.get(position) : mListTwo.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class ViewHolder {
		ImageView img_status;
		TextView txt_status, txt_datetime, txt_content, txt_teac_name,
				txt_course_name;
	}
	
	   DisplayImageOptions options;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_comment_adapter, null);
			holder.img_status = (ImageView) convertView
					.findViewById(R.id.img_status);
			holder.txt_status = (TextView) convertView
					.findViewById(R.id.txt_status);
			holder.txt_datetime = (TextView) convertView
					.findViewById(R.id.txt_datetime);
			holder.txt_content = (TextView) convertView
					.findViewById(R.id.txt_content);
			holder.txt_course_name = (TextView) convertView
					.findViewById(R.id.comment_course_name);
			holder.txt_teac_name = (TextView) convertView
					.findViewById(R.id.comment_teac_name);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The same holder fields are filled in both branches, so every field is rewritten
		// whichever list a recycled row last showed.
		if (mNum == 0) {
			mCommentVo = mList.get(position);
			// getComment must not return null, or equals throws. Any value other than "好评" or
			// "中评", including "差评" or an unknown string, falls through to the e_wor icon.
			if (mCommentVo.getComment().equals("好评")) {
				holder.img_status
						.setBackgroundResource(R.drawable.course_good_img);
			} else if (mCommentVo.getComment().equals("中评")) {
				holder.img_status
						.setBackgroundResource(R.drawable.course_poor_img);
			} else {
				// The final else covers every remaining rating, so the icon is always reset for a
				// recycled row.
				holder.img_status.setBackgroundResource(R.drawable.e_wor);
			}
			holder.txt_status.setText(mCommentVo.getComment());
			holder.txt_datetime.setText(mCommentVo.getComment_time());
			holder.txt_content.setText(mCommentVo.getContent());
			holder.txt_course_name.setText("课程: "
					+ mCommentVo.getCourse_period_name());
			holder.txt_teac_name.setText("授课老师: " + mCommentVo.getAccept_name());
		} else {
			mCommentVoTwo = mListTwo.get(position);
			if (mCommentVoTwo.getComment().equals("好评")) {
				holder.img_status
						.setBackgroundResource(R.drawable.course_good_img);
			} else if (mCommentVoTwo.getComment().equals("中评")) {
				holder.img_status
						.setBackgroundResource(R.drawable.course_poor_img);
			} else {
				holder.img_status.setBackgroundResource(R.drawable.e_wor);
			}

			holder.txt_status.setText(mCommentVoTwo.getComment());
			// Institution entries take their time from getDate, while personal entries use
			// getComment_time.
			holder.txt_datetime.setText(mCommentVoTwo.getDate());
			holder.txt_content.setText(mCommentVoTwo.getContent());
			holder.txt_course_name.setText("课程: "
					+ mCommentVoTwo.getCourse_period_name());
			// The label tells institution rows apart from the teacher label shown in mode 0.
			holder.txt_teac_name.setText("授课机构: " + mCommentVoTwo.getOrg_name());
		}

		return convertView;
	}

}
