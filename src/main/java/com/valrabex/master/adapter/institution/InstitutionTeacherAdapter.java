/*
 * Binds TeacherListVo items to rows showing the avatar, name, first course name and seniority
 * text, reusing inflated rows through a ViewHolder tag. The image view's tag remembers the avatar
 * URL it was last assigned, so a recycled row can show a placeholder while the new image loads.
 * setList replaces the contents in place without notifying the list view.
 */
package com.valrabex.master.adapter.institution;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.vo.teacher.TeacherListVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构详情老师列表列表
 */
public class InstitutionTeacherAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	DisplayImageOptions options;
	/**
	 * Held by reference: setList clears and refills this same list, which changes any list passed
	 * to the constructor.
	 */
	private List<TeacherListVo> list;

	public InstitutionTeacherAdapter(Context context) {
		this(context, new ArrayList<TeacherListVo>());
	}

	public InstitutionTeacherAdapter(Context context, List<TeacherListVo> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		final BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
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
			convertView = inflater.inflate(R.layout.ac_institutionteacheritem, null);

			holder.img = (ImageView) convertView.findViewById(R.id.iv_teacher1);
			holder.tvCourse = (TextView) convertView.findViewById(R.id.tv_teacher1scour);
			holder.tvTeachername = (TextView) convertView.findViewById(R.id.tv_teacher1_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_teacher1_time);
			convertView.setTag(holder);
		}
		TeacherListVo teac = list.get(position);
		String tag = (String) holder.img.getTag();
		// Example: a row reused from teacher A for teacher B has A's URL as its tag, which differs
		// from B's, so the placeholder is shown and the tag becomes B's URL. Rebinding teacher B
		// leaves the view untouched.
		if (TextUtils.isEmpty(tag) || !tag.equals(teac.getAvatar_url())) {
			holder.img.setImageDrawable(UIUtils.getDrawable(R.drawable.ic_empty));
			holder.img.setTag(teac.getAvatar_url());
		}
		// Runs on every bind, with memory and disc caching so repeated binds of the same URL avoid
		// the network.
		ImageLoader.getInstance().displayImage(teac.getAvatar_url(), holder.img, options);
		holder.tvTeachername.setText(teac.getName());
		// An empty string is shown when the course list is null or empty.
		holder.tvCourse.setText(teac.getTeacherCourse() != null && teac.getTeacherCourse().size() > 0
				? teac.getTeacherCourse().get(0).getName() : "");
		// Seniority is inserted into the orderdetail_seniority string and rendered as HTML.
		holder.tvTime.setText(Html.fromHtml(context.getResources().getString(R.string.orgdetail_seniority, teac.getSeniority())));
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tvCourse;
		TextView tvTeachername;
		TextView tvTime;
	}

	/**
	 * The adapter is not notified here, so a ListView keeps showing the old rows until
	 * notifyDataSetChanged is called.
	 */
	public void setList(List<TeacherListVo> list) {
		this.list.clear();
		this.list.addAll(list);
	}
}
