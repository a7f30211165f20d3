/*
 * Binds CourseVo items to rows that show a course image loaded through Universal Image Loader and
 * the course name. Inflated rows are reused through a ViewHolder stored in the view's tag. setList
 * replaces the contents in place but does not call notifyDataSetChanged, so the caller must.
 */
package com.valrabex.master.adapter.institution;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.vo.course.CourseVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构详情课程列表
 */
public class InstitutionCourseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference: setList clears and refills this same list, which changes any list passed
	 * to the constructor.
	 */
	private List<CourseVo> list;
	DisplayImageOptions options;

	public InstitutionCourseAdapter(Context context) {
		this(context, new ArrayList<CourseVo>());
	}

	public InstitutionCourseAdapter(Context context, List<CourseVo> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		final BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 image takes
		// 20,000 bytes rather than 40,000. Both the decoding options and bitmapConfig request that
		// format.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_empty) // 加载图片时的图片
				.cacheInMemory(true) // 是否緩存都內存中
				.cacheOnDisc(true) // 是否緩存到sd卡上
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 图片的缩放类型
				.decodingOptions(mOptions) // 设置图片的解码配置
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.resetViewBeforeLoading(true).build();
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// Inflating with a null parent means the root layout params from the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.ac_institutioncourseitem, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_cour1);
			holder.tvCourse = (TextView) convertView.findViewById(R.id.tv_cour1_name);
			convertView.setTag(holder);
		}
		CourseVo vo = list.get(position);
		String tag = (String) holder.img.getTag();
		// The placeholder is swapped in only when the view carries a non-empty tag that differs
		// from the course's avatar URL.
		if (!TextUtils.isEmpty(tag))
			if (!tag.equals(vo.getAvatar_url())) {
				holder.img.setImageDrawable(UIUtils.getDrawable(R.drawable.ic_empty));
				holder.img.setTag(vo.getAvatar_url());
			}
		// Runs on every bind. resetViewBeforeLoading clears the view before the image is loaded
		// from the memory or disc cache, or from the network.
		ImageLoader.getInstance().displayImage(vo.getCourse_img(), holder.img, options);
		holder.tvCourse.setText(vo.getName());
		return convertView;
	}

	/**
	 * The adapter is not notified here, so a ListView keeps showing the old rows until
	 * notifyDataSetChanged is called.
	 */
	public void setList(List<CourseVo> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	class ViewHolder {
		ImageView img;
		TextView tvCourse;
	}
}
