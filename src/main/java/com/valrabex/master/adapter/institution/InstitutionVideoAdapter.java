/*
 * Shows each Video's thumbnail, loaded by ImageLoader from getImg_url, together with its name,
 * from a list the adapter owns and setList refills.
 */
package com.valrabex.master.adapter.institution;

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
import com.valrabex.master.vo.institution.Video;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构详情视频列表：缩略图和视频名
 */
public class InstitutionVideoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Owned copy: setList clears it and copies in the given items, so later changes to the
	 * caller's list are not seen, and null simply empties it.
	 */
	private List<Video> list = new ArrayList<Video>();
	DisplayImageOptions options;

	public InstitutionVideoAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, halving decode memory for
		// thumbnails.
		final BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		// Options shared by all rows: a placeholder while loading, memory and disk caching, an
		// integer sample size when decoding, and a reset before loading so a recycled row does not
		// briefly show the previous thumbnail.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_empty)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.decodingOptions(mOptions)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
	}

	public void setList(List<Video> list) {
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
			convertView = inflater.inflate(R.layout.ac_institutioncourseitem, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_cour1);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_cour1_name);
			// The holder tag lets recycled rows reuse their looked-up views.
			convertView.setTag(holder);
		}
		Video vo = list.get(position);
		ImageLoader.getInstance().displayImage(vo.getImg_url(), holder.img, options);
		holder.tvName.setText(vo.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tvName;
	}
}
