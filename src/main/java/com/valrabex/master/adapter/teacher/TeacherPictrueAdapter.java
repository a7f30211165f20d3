/*
 * Shows a list of pictures, each row loading one PicturesVo URL into an image view and hiding the
 * name text that the layout also contains. The display options decode images as RGB_565 and clear
 * the view before each load, so a recycled row does not keep showing its previous picture. setList
 * copies new items into the list the adapter already holds instead of replacing it.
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
import com.valrabex.master.vo.teacher.PicturesVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TeacherPictrueAdapter extends BaseAdapter {
	private List<PicturesVo> list;
	private Context context;
	private LayoutInflater inflater;

	public TeacherPictrueAdapter(Context context, List<PicturesVo> list) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving the memory each
		// decoded picture takes.
		BitmapFactory.Options mOptions = new BitmapFactory.Options(); 
		mOptions.inPreferredConfig=Bitmap.Config.RGB_565;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.decodingOptions(mOptions).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();

		
	}
	/**
	 * The private empty ArrayList gives setList a list of its own to clear and refill; with the
	 * other constructor, setList changes the caller's list.
	 */
	public TeacherPictrueAdapter(Context context) {
		this(context, new ArrayList<PicturesVo>());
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
		// Every item reports id 0.
		return 0;
	}
	
	DisplayImageOptions options;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.ac_teachercourseitem, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_teacher1);
			holder.tvTeachername = (TextView) convertView.findViewById(R.id.tv_teacher1_name);
			convertView.setTag(holder);
		}
		PicturesVo pic=list.get(position);

		ImageLoader.getInstance().displayImage(pic.getUrl(), holder.img, options);
		// The name label is hidden on every row, so only the picture shows.
		holder.tvTeachername.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tvTeachername;
	}

	/**
	 * Clearing and then adding all keeps the same list object; passing the adapter's own list
	 * leaves it empty, and the view is not refreshed here.
	 */
	public void setList(List<PicturesVo> list) {
		this.list.clear();
		this.list.addAll(list);
	}
}
