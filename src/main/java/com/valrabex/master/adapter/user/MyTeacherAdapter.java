/*
 * Binds a list of teachers to recycled rows that show profile fields, an avatar, an optional
 * distance and a video badge, and it wires three click handlers on each row. Avatars load through
 * the shared image loader, using display options built once in the constructor. On every bind,
 * distance is computed from the teacher's coordinates and the device position read from shared
 * preferences. Each handler reads the teacher again by the captured position. It then opens the
 * classmate message screen, a chat, or a video page.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.activity.VideoWebActivity;
import com.valrabex.master.activity.user.MyTeacherListActivity;
import com.valrabex.master.activity.user.SendMessageToClassmates;
import com.valrabex.master.im.activity.ChatActivity;
import com.valrabex.master.ui.CircularImage;
import com.valrabex.master.utils.SetSharePreferencesUtil;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.user.TeacherVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyTeacherAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<TeacherVo> mList;
	/**
	 * Process-wide Universal Image Loader instance, which loads avatars asynchronously and caches
	 * them according to the options below.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * distance, lat and lng hold only the values of the row bound last; getView overwrites them on
	 * every call and reads them within that same call.
	 */
	private double distance;
	private double lat;
	private double lng;

	public MyTeacherAdapter(Context context, List<TeacherVo> list) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mList = list;

		// Stub, empty and error drawables cover loading, a missing URL and a failed load; images
		// are cached in memory and on disk and decoded as ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888).build();

		// These fields are set directly on the built options' BitmapFactory.Options; purgeable and
		// input-shareable let the platform reclaim decoded pixel memory on the Android versions
		// that honour them.
		options.getDecodingOptions().inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.getDecodingOptions().inPurgeable = true;
		options.getDecodingOptions().inInputShareable = true;
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView hv = null;
		if (convertView == null) {
			hv = new HolderView();
			convertView = inflater.inflate(
					R.layout.activity_my_teacher_item_new, null);
			hv.my_teac_class = (TextView) convertView
					.findViewById(R.id.teac_classname);
			hv.my_teac_intent_liu = (TextView) convertView
					.findViewById(R.id.intent_liu);
			hv.my_teac_intent_msg = (TextView) convertView
					.findViewById(R.id.intent_msg);
			hv.my_teac_icon = (CircularImage) convertView
					.findViewById(R.id.teac_icon);
			hv.my_teac_video = (ImageView) convertView
					.findViewById(R.id.teac_video);
			hv.my_teac_name = (TextView) convertView
					.findViewById(R.id.teac_name);
			hv.my_teac_firnum = (TextView) convertView
					.findViewById(R.id.teac_firnum);
			hv.my_teac_course = (TextView) convertView
					.findViewById(R.id.teac_coursename);
			hv.my_teac_intro = (TextView) convertView
					.findViewById(R.id.teac_instorte);
			hv.my_teac_isorg = (TextView) convertView
					.findViewById(R.id.teac_isorg);// 机构
			hv.my_teac_auth = (TextView) convertView
					.findViewById(R.id.teac_auth);
			hv.my_teac_comment = (TextView) convertView
					.findViewById(R.id.teac_comment);// 评价
			hv.my_teac_length = (TextView) convertView
					.findViewById(R.id.teac_length);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		// The position is final so the listeners below can capture it; the listeners are replaced
		// on every bind, so a recycled row always acts for its current position.
		final TeacherVo teacherVo = mList.get(position);
		hv.my_teac_class.setText(teacherVo.getCourse_name());

		hv.my_teac_firnum.setText(teacherVo.getSeniority() + "教龄");// 教龄
		hv.my_teac_name.setText(teacherVo.getName());// 姓名
		hv.my_teac_course.setText(teacherVo.getCourses_str());
		hv.my_teac_intro.setText(teacherVo.getIntroduce());
		hv.my_teac_auth.setText(teacherVo.getAuth_count() + "项认证");// 认证数量
		hv.my_teac_comment.setText(teacherVo.getComment_count() + "条评价");// 课程评论
		imageLoader.displayImage(teacherVo.getAvatar_url(), hv.my_teac_icon,
				options);
		lat = teacherVo.getLatitude();// 纬度
		lng = teacherVo.getLongitude();// 经度
		// 有经纬度时计算与当前位置的距离
		if (lat != 0 && lng != 0) {
			SetSharePreferencesUtil sp = new SetSharePreferencesUtil(
					MasterApplication.getInstance());
			// The stored floats are widened to double; these keys must match the ones used when
			// the current location was saved.
			double mLatitude = sp.getSharePreValueFloat("latitude");
			double mLongitude = sp.getSharePreValueFloat("longtitude");
			distance = Util.distance(lat, lng, mLatitude, mLongitude);
			// The computed value is appended without formatting, followed by "km".
			hv.my_teac_length.setText(distance + "km");
			hv.my_teac_length.setVisibility(View.VISIBLE);
		} else {
			hv.my_teac_length.setVisibility(View.GONE);
		}

		if (teacherVo.isBelong_org()) {
			hv.my_teac_isorg.setText("机构老师");
		} else {
			hv.my_teac_isorg.setText("个人老师");
		}
		// TextUtils.isEmpty treats null as empty, so the video badge appears only for a non-empty
		// player URL.
		if (TextUtils.isEmpty(teacherVo.getPlayer())) {
			hv.my_teac_video.setVisibility(View.GONE);
		} else {
			hv.my_teac_video.setVisibility(View.VISIBLE);
		}
		hv.my_teac_intent_liu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is read at click time, so the handler gets whatever element sits at
				// that index when the tap happens.
				TeacherVo teacherVo = mList.get(position);
				Intent intentc = new Intent();
				intentc.setClass(mContext, SendMessageToClassmates.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("teacmate", teacherVo);
				intentc.putExtras(bundle);
				mContext.startActivity(intentc);
			}
		});
		hv.my_teac_intent_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TeacherVo teacherVo = mList.get(position);
				// The organisation mobile is used as the chat peer id; without it no chat opens
				// and a toast asks the user to contact support.
				if (!TextUtils.isEmpty(teacherVo.getOrg_mobile())) {
					Intent in = new Intent();
					in.setClass(mContext, ChatActivity.class);
					in.putExtra("chatType", 1);
					in.putExtra("userId", teacherVo.getOrg_mobile());
					in.putExtra("userName", teacherVo.getName());
					// After the chat starts, the context is cast to MyTeacherListActivity to
					// record the teacher's uid and name, so this adapter must be built with that
					// activity or a tap here throws ClassCastException.
					mContext.startActivity(in);
					((MyTeacherListActivity) mContext).putUser(
							teacherVo.getUid(), teacherVo.getName());
				} else {
					ToastUtil.showToast(UIUtils.getContext(),
							"暂时无法和此老师聊天，如有疑问，请联系客服!");
				}

			}
		});
		hv.my_teac_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"".equals(mList.get(position).getPlayer())) {
					Intent i = new Intent();
					i.setClass(mContext, VideoWebActivity.class);
					// The player URL is passed to the video page under the "url" extra.
					i.putExtra("url", mList.get(position).getPlayer());
					mContext.startActivity(i);
				}
			}
		});
		return convertView;
	}

	private class HolderView {
		TextView my_teac_class;
		CircularImage my_teac_icon;
		ImageView my_teac_video;
		TextView my_teac_name;
		TextView my_teac_firnum;
		TextView my_teac_course;
		TextView my_teac_intro;

		TextView my_teac_isorg;
		TextView my_teac_auth;
		TextView my_teac_comment;
		TextView my_teac_intent_liu;
		TextView my_teac_intent_msg;
		TextView my_teac_length;
	}

}
