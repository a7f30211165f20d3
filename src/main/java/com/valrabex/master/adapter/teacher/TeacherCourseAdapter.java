/*
 * Feeds a list of course categories, each row showing an image loaded by Universal Image Loader
 * and the category name. One set of display options built in the constructor is reused for every
 * row, and rows reuse their inflated views through a ViewHolder kept in the view's tag. The
 * adapter keeps the list it is given, and setList replaces that list's contents in place.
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

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseAdapter extends BaseAdapter{
	private Context context;
	private List<TeacherCourseListVo> list;
	private LayoutInflater inflater;
	DisplayImageOptions options;
	public TeacherCourseAdapter(Context context,List<TeacherCourseListVo> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
		// IN_SAMPLE_INT decodes images downscaled by an integer factor, and resetViewBeforeLoading
		// clears a reused view so it shows the placeholder rather than the previous row's image.
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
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
	
	public TeacherCourseAdapter(Context context) {
		// Starts with an empty list so getCount works before setList is called.
		this(context, new ArrayList<>());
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
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		if(converView!=null){
			holder = (ViewHolder) converView.getTag();
		}else{
			holder = new ViewHolder();
			converView = inflater.inflate(R.layout.ac_teachercourseitem, null);
			holder.img=(ImageView) converView.findViewById(R.id.iv_teacher1);
			holder.tvTeachername=(TextView) converView.findViewById(R.id.tv_teacher1_name);

			converView.setTag(holder);
		}
		TeacherCourseListVo teac=list.get(position);
		ImageLoader.getInstance().displayImage(teac.getImg_url(), holder.img, options);
		holder.tvTeachername.setText(teac.getCate_name());
		return converView;
	}
	
	public void setList(List<TeacherCourseListVo> list) {
		// Clears and refills the held list, which with the first constructor is the caller's own
		// list. Passing that same list here empties it before addAll, leaving no items.
		this.list.clear();
		this.list.addAll(list);
	}

	class ViewHolder{
		ImageView img;
		TextView tvTeachername;
	}

}
