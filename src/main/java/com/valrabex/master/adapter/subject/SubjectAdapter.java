/*
 * Shows each course's image from getCourse_img and its name per grid cell, from a list the adapter
 * owns and setList refills.
 */
package com.valrabex.master.adapter.subject;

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
import com.valrabex.master.vo.course.CourseVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目页的课程网格：课程图片和课程名
 */
public class SubjectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * setList empties this list and copies in the caller's items, so the adapter sees no later
	 * changes to that list; passing null leaves the grid empty.
	 */
	private List<CourseVo> list = new ArrayList<CourseVo>();
	DisplayImageOptions options;

	public SubjectAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// Decoding as RGB_565 stores 2 bytes per pixel rather than 4, without transparency.
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		// One options object serves every cell: a placeholder during load, caching in memory and
		// on disk, integer subsampling when decoding, and clearing the cell's image first so
		// reused cells do not flash an old picture.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_empty)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.decodingOptions(mOptions)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
	}

	public void setList(List<CourseVo> list) {
		this.list.clear();
		if (list != null) {
			this.list.addAll(list);
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// Inflating against parent lets the cell root get layout parameters from the grid
			// without being attached to it.
			convertView = inflater.inflate(R.layout.ac_subject_item, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.ac_subjec_ivpic);
			holder.tvName = (TextView) convertView.findViewById(R.id.ac_subjec_tvname);
			convertView.setTag(holder);
		}
		CourseVo vo = list.get(position);
		ImageLoader.getInstance().displayImage(vo.getCourse_img(), holder.img, options);
		holder.tvName.setText(vo.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tvName;
	}
}
