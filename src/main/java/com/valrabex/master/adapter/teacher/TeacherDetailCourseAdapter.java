/*
 * Shows each course's image from getImg_url and its name in a list. The list passed to the
 * constructor is kept by reference, so changes made to it show on the next redraw, and a null list
 * gives no rows.
 */
package com.valrabex.master.adapter.teacher;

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
import com.valrabex.master.vo.teacher.TeacherCourseListVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 老师详情页的课程列表：每行课程图片和课程名
 */
public class TeacherDetailCourseAdapter extends BaseAdapter {
	private List<TeacherCourseListVo> list;
	private LayoutInflater inflater;
	DisplayImageOptions options;

	public TeacherDetailCourseAdapter(Context context, List<TeacherCourseListVo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, halving decode memory
		// for each image.
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		// Shared by every row: a placeholder while loading, memory and disk caching, integer
		// subsampling on decode, and a reset before loading so a recycled row does not keep the
		// previous course image.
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
		return list == null ? 0 : list.size();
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
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		if (converView != null) {
			holder = (ViewHolder) converView.getTag();
		} else {
			holder = new ViewHolder();
			// 带 parent 填充，Util.setListViewHeight 才能量出行高
			converView = inflater.inflate(R.layout.course_list_item, parent, false);
			holder.img = (ImageView) converView.findViewById(R.id.course_list_item_image);
			holder.tvName = (TextView) converView.findViewById(R.id.course_list_item_coursename);
			// Storing the holder as the tag lets recycled rows skip findViewById.
			converView.setTag(holder);
		}
		TeacherCourseListVo vo = list.get(position);
		ImageLoader.getInstance().displayImage(vo.getImg_url(), holder.img, options);
		holder.tvName.setText(vo.getName());
		return converView;
	}

	class ViewHolder {
		ImageView img;
		TextView tvName;
	}
}
