/*
 * Binds a list of CourseVo records to rows of an AdapterView in one of two layouts, chosen by
 * type: 0 inflates a plain course row, and any other value inflates a favorite row with
 * swipe-to-delete. getView reuses rows through a ViewHolder kept as the view's tag. It fills text
 * and badges from the record, computes a distance from the location stored in shared preferences,
 * and loads images through the shared ImageLoader singleton. In the swipe layout, button taps and
 * row taps go back to the DeleteMessage callback, so setDeleteMessage must be called before the
 * user can touch a row.
 */
package com.valrabex.master.adapter.course;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.SetSharePreferencesUtil;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.course.CourseVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程adapter
 */
public class CourseListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so add and set change the caller's list in place; getCount treats a null
	 * list as empty.
	 */
	private List<CourseVo> mList;

	private Context mContext;

	/**
	 * While an image loads, a stub drawable is shown; the empty drawable is used for an empty URI
	 * or a failed load. Loaded images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private LayoutInflater inflater;

	/**
	 * Bitmaps keyed by list position; when a position has an entry, getView shows it directly and
	 * skips the ImageLoader.
	 */
	private Map<Integer, Bitmap> mCourseimageMap = new HashMap<Integer, Bitmap>();

	private Map<Integer, Bitmap> mTeacherimageMap = new HashMap<Integer, Bitmap>();

	/**
	 * Holds the record most recently bound in getView and is overwritten on every call, as are
	 * latitude, longitude and distance below.
	 */
	private CourseVo mCourseVo;

	private DeleteMessage deleteMessage;

	/**
	 * Set on ACTION_DOWN to whether the touched row was unscrolled, then read on ACTION_UP to
	 * decide if the touch was a tap on the item; all rows share this one flag.
	 */
	boolean isclick = false;

	private int type;// 0为普通课程列表，非0为收藏课程列表

	private boolean mFlag; // 滑动状态

	private double latitude;
	private double longitude;
	private double distance;

	public CourseListAdapter(Context mContxet, List<CourseVo> mList) {
		super();
		this.mContext = mContxet;
		this.mList = mList;
		inflater = LayoutInflater.from(this.mContext);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888).build();

		// The context must be an Activity, because its window manager supplies the screen width
		// kept in with, which sizes swipe rows.
		dm = new DisplayMetrics();
		((Activity) mContxet).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		with = dm.widthPixels;

	}

	public CourseListAdapter(Context mContxet, List<CourseVo> mList, int type) {
		this(mContxet, mList);
		this.type = type;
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// before a row.
		return position;
	}

	public void add(List<CourseVo> ovList) {
		// Appends in place; the list view only shows the change after notifyDataSetChanged.
		mList.addAll(ovList);
	}

	public void set(List<CourseVo> ovList) {
		// Clears the adapter's own list in place, so the list object passed to the constructor
		// changes too; if ovList is that same list, clearing empties it first and nothing is
		// copied back.
		mList.clear();
		mList.addAll(ovList);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its child views looked up only once; a recycled convertView
		// brings its holder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 0) {
				convertView = inflater.inflate(R.layout.course_list_adapter,
						null);
			} else {
				convertView = inflater.inflate(
						R.layout.favoritecourse_list_adapter, null);
				holder.llContent = (RelativeLayout) convertView
						.findViewById(R.id.ll_content);
				holder.hSroll = (HorizontalScrollView) convertView
						.findViewById(R.id.hsv);
				holder.btnDele = (Button) convertView
						.findViewById(R.id.news_list_item_delete);
				ViewGroup.LayoutParams lp = holder.llContent
						.getLayoutParams();
				// The content is made the screen width less Util.dip2px(mContext, 20), which
				// leaves the delete button past it inside the horizontal scroll view.
				lp.width = with - Util.dip2px(mContext, 20);
				// The listener is attached once per inflated row, yet rows are recycled, so it
				// reads the position from the button's tag, which getView refreshes on every bind.
				holder.btnDele.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 删除
						int pos = (Integer) v.getTag();
						deleteMessage.delete(mList.get(pos).getId(),
								pos);
						// Scrolls the row shut after deleting so a recycled row does not come back
						// showing the button.
						holder.hSroll.smoothScrollTo(0, 0);
					}
				});
			}

			holder.mCourseName = (TextView) convertView
					.findViewById(R.id.course_name);
			holder.mCourseTeac = (TextView) convertView
					.findViewById(R.id.course_teacher_name);
			holder.mTeacClass = (TextView) convertView
					.findViewById(R.id.course_teacher_class);
			holder.mCoursePrice = (TextView) convertView
					.findViewById(R.id.course_money_num);
			holder.mCourseHour = (TextView) convertView
					.findViewById(R.id.course_hour_num);
			holder.mCount = (TextView) convertView
					.findViewById(R.id.course_count);
			holder.mAddress = (TextView) convertView
					.findViewById(R.id.course_address);
			holder.mCourseImg = (ImageView) convertView
					.findViewById(R.id.course_image);
			holder.eventAdImage = (ImageView) convertView
					.findViewById(R.id.event_ad_img);
			holder.recommendText = (TextView) convertView
					.findViewById(R.id.course_recommend);
			holder.mPlay = (ImageView) convertView
					.findViewById(R.id.play_video);
			holder.mTeacAuth = (TextView) convertView
					.findViewById(R.id.course_certification);
			holder.mIvexperience = (ImageView) convertView
					.findViewById(R.id.iv_experience);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		mCourseVo = mList.get(position);
		// 课程图片
		if (!mCourseimageMap.containsKey(position)) {
			imageLoader.displayImage(mCourseVo.getCourse_img(),
					holder.mCourseImg, options);
		} else {
			holder.mCourseImg.setImageBitmap(mCourseimageMap.get(position));
		}
		holder.mCourseName.setText(mCourseVo.getName());
		// 上课地点
		latitude = mCourseVo.getLatitude(); // 目的地纬度
		longitude = mCourseVo.getLongitude(); // 目的地经度
		// The current location is read as floats under the keys "latitude" and "longtitude",
		// spelled as stored, and widened to double.
		SetSharePreferencesUtil sp = new SetSharePreferencesUtil(
				MasterApplication.getInstance());
		double mLatitude = sp.getSharePreValueFloat("latitude"); // 当前纬度
		double mLongitude = sp.getSharePreValueFloat("longtitude"); // 当前经度
		distance = Util.distance(latitude, longitude, mLatitude, mLongitude);// 距离
		// 老师姓名
		if (mCourseVo.getTeacher_name() != null) {
			// Only the first character of the teacher name is shown, followed by a fixed suffix; a
			// non-null name must have at least one character.
			holder.mCourseTeac.setText(mCourseVo.getTeacher_name()
					.subSequence(0, 1) + "\u8001\u5e08");
		} else {
			holder.mCourseTeac.setText("");
		}
		// 老师认证数
		holder.mTeacAuth.setText(mCourseVo.getAuth_count() + "\u9879\u8ba4\u8bc1");
		// 老师课时
		holder.mCourseHour.setText(mCourseVo.getTotal_period());
		// 老师课时费
		holder.mCoursePrice.setText("\u00a5" + mCourseVo.getUnit_price());

		// 课程评价数
		holder.mCount.setText(mCourseVo.getView_count() + "\u8bc4\u4ef7");
		// 与课程位置的距离
		holder.mAddress.setText(distance + "km");
		// 是否有视频
		if (TextUtils.isEmpty(mCourseVo.getPlayer())) {
			holder.mPlay.setVisibility(View.GONE);
		} else {
			holder.mPlay.setVisibility(View.VISIBLE);
		}
		if (mCourseVo.isBelong_org()) {
			holder.mTeacClass.setText("\u673a\u6784\u8001\u5e08");
		} else {
			holder.mTeacClass.setText("\u4e2a\u4f53\u8001\u5e08");
		}
		if (mCourseVo.isIs_related()) {
			holder.mIvexperience.setVisibility(View.VISIBLE);
		} else {
			holder.mIvexperience.setVisibility(View.GONE);
		}
		// 加载广告
		if (holder.eventAdImage != null) {
			// getRecommend_act must not be null; only the exact string "1" shows the ad image.
			if (!mCourseVo.getRecommend_act().equals("1")) {
				// 隐藏广告显示
				holder.eventAdImage.setVisibility(View.GONE);
			} else {
				holder.eventAdImage.setVisibility(View.VISIBLE);
				// The ad image comes from the global Constant.eventAdInfo and loads without the
				// adapter's display options.
				if (Constant.eventAdInfo != null) {
					// 显示广告信息
					if (!TextUtils.isEmpty(Constant.eventAdInfo
							.getAct_img_src())) {
						imageLoader.displayImage(
								Constant.eventAdInfo.getAct_img_src(),
								holder.eventAdImage);
					}
				}
			}
		}
		// 加载推荐
		if (holder.recommendText != null) {
			if (!mCourseVo.getRecommend_nice().equals("1")) {
				holder.recommendText.setVisibility(View.GONE);
			} else {
				holder.recommendText.setVisibility(View.VISIBLE);
			}
		}

		if (type != 0) {
			// Refreshes the delete button's tag on every bind so its click handler deletes the row
			// currently shown.
			holder.btnDele.setTag(position);
			// A new listener replaces the old one on every bind, so the captured position always
			// matches this row.
			convertView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ViewHolder holder = (ViewHolder) v.getTag();
						holder.hSroll.getScrollX();
						if (holder.hSroll.getScrollX() == 0) {
							isclick = true;
						} else {
							isclick = false;
						}
						break;

					case MotionEvent.ACTION_UP:
						ViewHolder holder1 = (ViewHolder) v.getTag();
						// The release snaps the row open or shut using a threshold of one fifth of
						// the button width.
						int scrollX = holder1.hSroll.getScrollX();
						// 获得操作区域的长度
						int actionW = holder1.btnDele.getWidth();

						// 注意使用的是smoothScrollTo，这样效果看起来比较圆滑，不生硬
						// 如果水平方向的移动不小于操作区域的1/5，则显示操作区域，否则隐藏操作区域
						if (scrollX < actionW / 5) {
							holder1.hSroll.smoothScrollTo(0, 0);

						} else {
							holder1.hSroll.smoothScrollTo(actionW, 0);
							mFlag = true;

						}
						// A tap counts as an item click only if the row was unscrolled at
						// ACTION_DOWN and still reads 0 right after the snap starts.
						if (holder1.hSroll.getScrollX() == 0 && isclick) {
							deleteMessage.clickItem(mList.get(position)
									.getId(), position);
						}
						// 处于显示删除button状态时再点击item，隐藏删除button
						else if (holder1.hSroll.getScrollX() == actionW) {
							holder1.hSroll.smoothScrollTo(0, 0);
						}

						// Consumes ACTION_UP; ACTION_DOWN and other actions return false.
						return true;

					default:
						break;
					}

					return false;
				}
			});
		}
		return convertView;
	}

	/**
	 * 加载图片View
	 */
	class ViewHolder {

		private TextView mCourseName; // 课程名称

		private TextView mCourseTeac; // 课程老师名称

		private TextView mTeacClass; // 老师所属类别

		private TextView mCoursePrice; // 老师课程价格

		private ImageView mPlay;// 视频播放标识

		private TextView mCount;// 评价数量

		private TextView mAddress;// 距离

		private TextView recommendText; // 推荐
		/** 活动图标 **/
		private ImageView eventAdImage; // 活动图标
		private TextView mCourseHour;// 课时
		private TextView mTeacAuth;// 认证
		private ImageView mCourseImg; // 课程图片
		private RatingBar mRatingBar; // 评分
		private HorizontalScrollView hSroll;
		private Button btnDele; // 删除
		private RelativeLayout llContent;
		private ImageView mIvexperience;
	}

	/**
	 * 加载网络图片
	 */
	class ImageListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			mCourseimageMap.put((Integer) view.getTag(), loadedImage);
			Animation alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setDuration(2500);
			// fillAfter keeps the view fully opaque after the fade ends.
			alphaAnimation.setFillAfter(true);
			view.setAnimation(alphaAnimation);
			super.onLoadingComplete(imageUri, view, loadedImage);
		}
	}

	/**
	 * 老师头像加载
	 */
	class ImageTeacherListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Same as ImageListener, but the bitmap goes into the teacher map.
			mTeacherimageMap.put((Integer) view.getTag(), loadedImage);
			Animation alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setDuration(2500);
			alphaAnimation.setFillAfter(true);
			view.setAnimation(alphaAnimation);
			super.onLoadingComplete(imageUri, view, loadedImage);
		}
	}

	/**
	 * dm is filled once in the constructor; with keeps its widthPixels for sizing favorite rows.
	 */
	DisplayMetrics dm;
	// 手机的宽度
	private int with;

	/*
	 * 设置删除接口方法
	 * 
	 * @param DeleteMessage deleteMessage
	 */
	public void setDeleteMessage(DeleteMessage deleteMessage) {
		// Both the delete button and the item tap call this callback directly, so it must be set
		// before rows can be touched.
		this.deleteMessage = deleteMessage;
	}

	/**
	 * 删除信息接口
	 */
	public interface DeleteMessage {

		/*
		 * 点击删除按钮
		 * @param String id 
		 * 
		 * @param int position
		 */
		public void delete(String id, int position);

		/*
		 * 单击item
		 * @param String id 
		 * 
		 * @param int position
		 */
		public void clickItem(String id, int position);
	}
}
