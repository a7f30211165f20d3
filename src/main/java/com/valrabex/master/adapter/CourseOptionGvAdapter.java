/*
 * Fills a grid where each cell shows a course option's name and its image loaded through Universal
 * Image Loader. Cells are recycled through a ViewHolder kept in the view tag. One
 * DisplayImageOptions, built in the constructor, is shared by all cells.
 */
package com.valrabex.master.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.vo.CourseOptionsVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CourseOptionGvAdapter extends BaseAdapter {
	private Context mContext;
	private List<CourseOptionsVo> mList;
	private LayoutInflater mInflater;
	/**
	 * user_icon is shown while loading, for an empty URL and on failure, and images are cached in
	 * memory and on disk.
	 */
	DisplayImageOptions options;

	public CourseOptionGvAdapter(Context mContext, List<CourseOptionsVo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_icon)
				.showImageForEmptyUri(R.drawable.user_icon)
				.showImageOnFail(R.drawable.user_icon).cacheInMemory()
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc()
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	public int getCount() {
		// mList must not be null; the count is read straight from it.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated only when none is offered for reuse; otherwise its holder is
		// taken from the tag.
		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflater.inflate(R.layout.course_options_gridview,
					null);
			holder.cateName = (TextView) converView
					.findViewById(R.id.course_name);
			holder.img = (ImageView) converView.findViewById(R.id.course_img);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		holder.cateName.setText(mList.get(position).getName());
		// Runs on every bind, so a recycled cell gets the image of its new position.
		ImageLoader.getInstance().displayImage(mList.get(position).getImg_url(), holder.img,
				options);
		return converView;
	}

	class ViewHolder {
		TextView cateName;
		ImageView img;
	}
}
