/*
 * Shows classmates with course, name, teacher, region and degree text. The avatar is loaded
 * asynchronously through the shared Universal Image Loader instance. Each row has two links. The
 * chat link opens ChatActivity keyed by the classmate's mobile number and registers the user with
 * the hosting activity. The other link passes the whole ClasssmateVo to SendMessageToClassmates.
 * The chat path casts mContext to MyClassmateListActivity, so this adapter must be built with that
 * activity as its context.
 */
package com.valrabex.master.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.activity.user.MyClassmateListActivity;
import com.valrabex.master.activity.user.SendMessageToClassmates;
import com.valrabex.master.im.activity.ChatActivity;
import com.valrabex.master.ui.CircularImage;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.vo.user.ClasssmateVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyClassmatesAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<ClasssmateVo> mList;

	public MyClassmatesAdapter(Context context, List<ClasssmateVo> list) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mList = list;
		// The builder sets a stub while loading, one image for a null or empty URI and one for a
		// failed load. ARGB_8888 keeps 4 bytes per pixel with full alpha.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// These lines change the decoding-options object held by the built options, so the changes
		// apply to later loads. inPurgeable and inInputShareable ask the decoder for bitmaps whose
		// pixel memory can be reclaimed and rebuilt from the shared input data.
		options.getDecodingOptions().inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.getDecodingOptions().inPurgeable = true;
		options.getDecodingOptions().inInputShareable = true;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * displayImage works only after this singleton has been initialized with a configuration.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();// 创建imageLoader对象
	private DisplayImageOptions options;// 图片加载配置项

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView hv;
		if (convertView == null) {
			hv = new HolderView();
			convertView = inflater.inflate(
					R.layout.activity_my_classmate_item, null);

			hv.class_name = (TextView) convertView
					.findViewById(R.id.my_classmate_item_course_name);
			hv.student_name = (TextView) convertView
					.findViewById(R.id.my_classmate_item_classmate_name);
			hv.teacher_name = (TextView) convertView
					.findViewById(R.id.my_classmate_item_teacher_name);
			hv.address = (TextView) convertView
					.findViewById(R.id.my_classmate_item_address);
			hv.degree = (TextView) convertView
					.findViewById(R.id.my_classmate_item_degree);
			hv.student_image = (CircularImage) convertView
					.findViewById(R.id.my_classmate_item_classmate_image);
			hv.sendMessageTextView = (TextView) convertView
					.findViewById(R.id.my_classmate_item_sendmessage);
			hv.sendmsg_txt = (TextView) convertView
					.findViewById(R.id.sendmsg_txt);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		ClasssmateVo classsMateVo = mList.get(position);
		// Null fields are written as "" instead of being skipped, because a recycled row would
		// otherwise keep the previous classmate's text.
		if (classsMateVo.getClass_name() != null) {
			hv.class_name.setText(classsMateVo.getClass_name());
		} else {
			hv.class_name.setText("");
		}

		if (classsMateVo.getStudent_name() != null) {
			hv.student_name.setText(classsMateVo.getStudent_name());
		} else {
			hv.student_name.setText("");
		}

		if (classsMateVo.getTeacher_name() != null) {
			hv.teacher_name.setText(classsMateVo.getTeacher_name());
		} else {
			hv.teacher_name.setText("");
		}

		if (classsMateVo.getRegion() != null) {
			hv.address.setText(classsMateVo.getRegion());
		} else {
			hv.address.setText("");
		}
		if (classsMateVo.getDegree() != null) {
			hv.degree.setText(classsMateVo.getDegree());
		} else {
			hv.degree.setText("");
		}

		// The avatar URL goes through the options above, so a null or empty URL shows the
		// empty-URI image instead of a blank view.
		imageLoader.displayImage(classsMateVo.getStudent_avatar_url(),
				hv.student_image, options); // 头像显示

		// 发送消息
		hv.sendMessageTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The classmate is read again from the list at click time, using the position
				// captured when the row was bound.
				ClasssmateVo classsmateVo = mList.get(position);
				// TextUtils.isEmpty treats null and "" alike, so a missing mobile number shows the
				// toast instead of opening a chat.
				if (TextUtils.isEmpty(classsmateVo.getMobile())) {
					ToastUtil.showToast(UIUtils.getContext(), "暂时无法和此同学聊天，如有疑问，请联系客服！");
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, ChatActivity.class);
					intent.putExtra("userId", classsmateVo.getMobile());
					intent.putExtra("userName", classsmateVo.getStudent_name());
					intent.putExtra("chatType", 1);
					mContext.startActivity(intent);
					((MyClassmateListActivity) mContext).putUser(
							classsmateVo.getMobile(),
							classsmateVo.getStudent_name());
				}
			}
		});

		hv.sendmsg_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ClasssmateVo classsmateVo = mList.get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, SendMessageToClassmates.class);
				Bundle b = new Bundle();
				// putSerializable accepts only a Serializable, so ClasssmateVo must implement that
				// interface for this to compile.
				b.putSerializable("classmate", classsmateVo);
				intent.putExtras(b);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class HolderView {
		TextView student_name;
		TextView class_name;
		TextView teacher_name;
		TextView address;
		TextView degree;
		TextView sendMessageTextView;
		TextView sendmsg_txt;
		CircularImage student_image;
	}

}
