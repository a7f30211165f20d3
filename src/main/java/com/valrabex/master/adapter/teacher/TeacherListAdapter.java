/*
 * Fills a list view with teacher rows taken from a list of TeacherListVo, choosing one of three
 * row layouts from the public type field: 3 gives a compact index row, 4 a swipe-to-delete row
 * inside a horizontal scroll view, and any other value the standard row. getView inflates a layout
 * only when there is no recycled view, keeps the holder in the view's tag, then calls the holder's
 * setdata, which reads mList and writes shared adapter fields such as teacherListVo and distance.
 * In type 4, deleteMessage must be set before rows are tapped or swiped, because both listeners
 * call it directly.
 */
package com.valrabex.master.adapter.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.activity.VideoWebActivity;
import com.valrabex.master.ui.CircularImage;
import com.valrabex.master.utils.SetSharePreferencesUtil;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.teacher.TeacherListVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TeacherListAdapter extends BaseAdapter {

	private Context mContext;
	private List<TeacherListVo> mList;
	private LayoutInflater inflater;
	public static final int TYPE_TEACHER = 0;
	public static final int TYPE_FAVORITE_TEACHER = 1;
	private TeacherListVo teacherListVo;
	private double latitude, longitude;
	private double distance;
	private boolean mFlag;
	boolean statue;
	private int with;
	public int type;
	private boolean isclick;

	DisplayImageOptions options;

	/**
	 * Row whose course text is highlighted together with the row after it; at the initial -1 only
	 * row 0 matches, since index + 1 is 0.
	 */
	private int index = -1;

	/**
	 * Returns whether the stored index changed, so setindex(2) twice in a row gives true and then
	 * false.
	 */
	public boolean setindex(int i) {
		if (index == i) {
			return false;
		} else {
			index = i;
			return true;
		}

	}

	/**
	 * The context is cast to Activity to read the screen width, so any other Context fails here;
	 * the width is later given to type-4 rows, and the avatar options fall back to user_icon while
	 * loading, for an empty URI and on failure.
	 */
	public TeacherListAdapter(Context mContext, List<TeacherListVo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.inflater = LayoutInflater.from(mContext);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		with = dm.widthPixels;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_icon)
				.showImageForEmptyUri(R.drawable.user_icon)
				.showImageOnFail(R.drawable.user_icon).cacheInMemory()
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc()
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

	}

	/**
	 * Starts with an empty list and sets type after the shared constructor, so rows appear only
	 * after setList supplies data.
	 */
	public TeacherListAdapter(Context mContext, int type) {
		this(mContext, new ArrayList<TeacherListVo>());
		this.type = type;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		BaseViewHolder holder = null;
		// A recycled view keeps the holder class chosen when it was inflated, so type has to stay
		// the same while views are being reused.
		if (convertView == null) {
			if (type == 3) {
				convertView = inflater.inflate(
						R.layout.activity_teachersindex_list_adapterii, null);
				holder = new indexViewHolder();
				((indexViewHolder) holder).headIcon = (ImageView) convertView
						.findViewById(R.id.iv_head);
				((indexViewHolder) holder).teacherName = (TextView) convertView
						.findViewById(R.id.tv_name);
				((indexViewHolder) holder).teacherRemark = (TextView) convertView
						.findViewById(R.id.tv_descri);
				((indexViewHolder) holder).teacher_list_video = (ImageView) convertView
						.findViewById(R.id.play_video);
				((indexViewHolder) holder).tvCourse = (TextView) convertView
						.findViewById(R.id.tv_course);
			} else {
				if (type == 4) {
					convertView = inflater
							.inflate(
									R.layout.activity_favoriteteachers_list_adapterii,
									null);
				} else {
					convertView = inflater.inflate(
							R.layout.activity_teachers_list_adapter, null);
				}
				holder = new ViewHolder();
				((ViewHolder) holder).headIcon = (CircularImage) convertView
						.findViewById(R.id.iv_head);
				((ViewHolder) holder).teacherName = (TextView) convertView
						.findViewById(R.id.tv_name);
				((ViewHolder) holder).teacherRemark = (TextView) convertView
						.findViewById(R.id.tv_descri);
				((ViewHolder) holder).teacherFirstNum = (TextView) convertView
						.findViewById(R.id.tv_year);
				((ViewHolder) holder).teacherLength = (TextView) convertView
						.findViewById(R.id.course_address);
				((ViewHolder) holder).teacher_list_video = (ImageView) convertView
						.findViewById(R.id.play_video);
				((ViewHolder) holder).tvCancle = (TextView) convertView
						.findViewById(R.id.tv_isorg);
				((ViewHolder) holder).tvCourse = (TextView) convertView
						.findViewById(R.id.tv_course);
				((ViewHolder) holder).iv_experience = (ImageView) convertView
						.findViewById(R.id.iv_experience);
				((ViewHolder) holder).tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				((ViewHolder) holder).tv_auth = (TextView) convertView
						.findViewById(R.id.tv_auth);
				((ViewHolder) holder).tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);

				if (type == 4) {
					((ViewHolder) holder).llContent = (RelativeLayout) convertView
							.findViewById(R.id.ll_content);
					((ViewHolder) holder).hSroll = (HorizontalScrollView) convertView
							.findViewById(R.id.hsv);
					((ViewHolder) holder).btnDele = (Button) convertView
							.findViewById(R.id.news_list_item_delete);
					// The content part is stretched to the full screen width, so it fills the
					// screen and the delete button is reached only by scrolling the row sideways.
					ViewGroup.LayoutParams lp = ((ViewHolder) holder).llContent
							.getLayoutParams();
					lp.width = with;
				}
			}
			convertView.setTag(holder);
		} else {
			holder = (BaseViewHolder) convertView.getTag();
		}
		// Binding happens on every call, for new and recycled views alike, because the holder
		// fields are reused across positions.
		holder.setdata(position);
		if (type == 4) {
			// 删除按钮需绑定当前行的位置，复用的行也要重新设置
			final ViewHolder holderV = (ViewHolder) holder;
			holderV.btnDele
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The delete callback receives the item id, and the row is then
							// scrolled back closed so a recycled view does not stay open.
							deleteMessage.delete(mList.get(position)
									.getId(), position);
							holderV.hSroll.smoothScrollTo(
									0, 0);
						}
					});
			// On press the listener records whether the row was closed; on release it snaps the
			// row open or closed and decides whether the gesture was a tap.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The holder is read from the touched view's tag, which is the same
						// convertView that getView tagged.
						ViewHolder holder = (ViewHolder) v.getTag();
						if (holder.hSroll.getScrollX() == 0) {
							isclick = true;
						} else {
							isclick = false;
						}
						break;
					case MotionEvent.ACTION_UP:
						holder = (ViewHolder) v.getTag();
						// 根据滑动距离决定展开或收起删除按钮
						int scrollX = holder.hSroll.getScrollX();
						int actionW = holder.btnDele.getWidth();
						// With a button 200 px wide, a scroll below 40 px snaps the row shut,
						// while 40 px or more opens it to the full 200 px and sets mFlag.
						if (scrollX < actionW / 5) {
							holder.hSroll.smoothScrollTo(0, 0);
						} else {
							holder.hSroll.smoothScrollTo(actionW, 0);
							mFlag = true;
						}
						// A press that began on a closed row and still reads scroll 0 counts as a
						// tap and reports the row's uid, not its id; a row that reads fully open
						// is scrolled shut instead.
						if (holder.hSroll.getScrollX() == 0 && isclick) {
							deleteMessage
									.clickItem(mList.get(position).getUid(), position);
						} else {
							if (holder.hSroll.getScrollX() == actionW) {
								holder.hSroll.smoothScrollTo(0, 0);
								return true;
							}

						}

						// Release events are always consumed, while other actions return false, so
						// the scroll view still receives the moves.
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
	 * Replaces the reference with the caller's list without refreshing the view, so the list view
	 * shows the new data only after its next redraw.
	 */
	public void setList(List<TeacherListVo> mList) {
		this.mList = mList;
	}

	public void setDeleteMessage(DeleteMessage deleteMessage) {
		this.deleteMessage = deleteMessage;
	}

	public DeleteMessage deleteMessage;

	/**
	 * delete is passed the item's id, while clickItem is passed its uid.
	 */
	public interface DeleteMessage {
		void delete(String id, int position);
		void clickItem(String id, int position);
	}

	public interface CancleClick {
		void Click(int position);

	}

	/**
	 * Holder for the standard and type-4 layouts; llContent, btnDele and hSroll are looked up only
	 * for type 4 and stay null otherwise.
	 */
	class ViewHolder extends BaseViewHolder {
		private RelativeLayout llContent;
		private Button btnDele;
		private HorizontalScrollView hSroll;

		CircularImage headIcon;
		TextView teacherName;
		TextView teacherRemark;
		TextView teacherFirstNum;
		TextView teacherLength;
		ImageView teacher_list_video;
		TextView tvCancle;
		TextView tvCourse;
		ImageView iv_experience;
		TextView tv_count;
		TextView tv_auth;
		TextView tv_comment;
		TextView teacherCount;

		@Override
		public void setdata(final int position) {
			// Writes adapter-wide fields shared by every holder, so they hold the values of
			// whichever row was bound last.
			teacherListVo = mList.get(position);
			if (position == index || position == index + 1) {
				tvCourse.setSelected(true);
			} else {

				tvCourse.setSelected(false);
			}
			latitude = teacherListVo.getLatitude();
			longitude = teacherListVo.getLongitude();
			// Distance is shown only when both stored coordinates are non-zero; the user's
			// position comes from the shared-preference keys "latitude" and "longtitude", and the
			// raw double is printed before "km".
			if (latitude != 0.0 && longitude != 0.0) {
				SetSharePreferencesUtil sp = new SetSharePreferencesUtil(
						MasterApplication.getInstance());
				double mLatitude = sp
						.getSharePreValueFloat("latitude");
				double mLongitude = sp
						.getSharePreValueFloat("longtitude");
				distance = Util.distance(latitude, longitude, mLatitude,
						mLongitude);
				teacherLength.setVisibility(View.VISIBLE);
				teacherLength.setText(distance + "km");
			} else {
				teacherLength.setVisibility(View.GONE);
			}

			teacherName.setText(teacherListVo.getName());
			teacherRemark.setText(teacherListVo.getIntroduce());
			teacherFirstNum.setText(teacherListVo.getSeniority() + "教龄");
			tvCourse.setText(teacherListVo.getCourses_str());
			tv_count.setText(teacherListVo.getMin_price());
			tv_auth.setText(teacherListVo.getAuth_count()+ "项认证");
			tv_comment.setText(teacherListVo.getComment_count()+ "条评论");

			// Setting the avatar not focusable keeps it from taking focus from the row.
			headIcon.setFocusable(false);

			ImageLoader.getInstance().displayImage(
					teacherListVo.getAvatar_url(), headIcon, options);
			if (mList.get(position).isBelong_org())
				tvCancle.setText("机构老师");
			else
				tvCancle.setText("个体老师");

			if (mList.get(position).isHas_expericence())
				iv_experience.setVisibility(View.VISIBLE);
			else
				iv_experience.setVisibility(View.GONE);

			if (TextUtils.isEmpty(mList.get(position).getPlayer())) {
				teacher_list_video.setVisibility(View.GONE);
			} else {
				teacher_list_video.setVisibility(View.VISIBLE);
			}
			// The listener is set again on each bind, so it reads the current position and opens
			// VideoWebActivity with the player URL only when that URL is non-empty.
			headIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = mList.get(position).getPlayer();
					if (!TextUtils.isEmpty(url)) {
						Intent intent = new Intent();
						intent.setClass(mContext, VideoWebActivity.class);
						intent.putExtra("url", mList.get(position).getPlayer());
						mContext.startActivity(intent);
					}

				}
			});

		}

	}

	/**
	 * Holder for the type-3 layout, which shows only the name, introduction, courses, avatar and
	 * video mark; it still writes the shared latitude and longitude fields but displays neither.
	 */
	class indexViewHolder extends BaseViewHolder {
		ImageView headIcon;
		TextView teacherName;
		TextView teacherRemark;
		ImageView teacher_list_video;
		TextView tvCourse;

		@Override
		public void setdata(final int position) {
			teacherListVo = mList.get(position);
			latitude = teacherListVo.getLatitude();
			longitude = teacherListVo.getLongitude();
			teacherName.setText(teacherListVo.getName());
			teacherRemark.setText(teacherListVo.getIntroduce());
			tvCourse.setText(teacherListVo.getCourses_str());
			headIcon.setFocusable(false);

			ImageLoader.getInstance().displayImage(
					teacherListVo.getAvatar_url(), headIcon, options);

			if (TextUtils.isEmpty(mList.get(position).getPlayer())) {
				teacher_list_video.setVisibility(View.GONE);
			} else {
				teacher_list_video.setVisibility(View.VISIBLE);
			}
			headIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(mList.get(position).getPlayer())) {
						Intent intent = new Intent();
						intent.setClass(mContext, VideoWebActivity.class);
						intent.putExtra("url", mList.get(position).getPlayer());
						mContext.startActivity(intent);
					}

				}
			});

		}
	}

	/**
	 * Lets getView call setdata the same way whichever layout was inflated.
	 */
	abstract class BaseViewHolder {
		public abstract void setdata(int position);
	}
}
