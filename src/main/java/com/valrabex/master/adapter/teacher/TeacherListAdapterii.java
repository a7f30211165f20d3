/*
 * Supplies the rows of a list of teachers from a list of TeacherListVo and picks one of three row
 * layouts by the public type field: 3, 4, or any other value. getView inflates a layout only for a
 * new row, keeps a holder as the view's tag, and has that holder's setdata bind the item at the
 * position. Holders read the adapter's mList, options, index and mContext, and all of them write
 * the same teacherListVo, latitude and longitude fields. For type 4, each row scrolls sideways to
 * show a delete button, and deletes and item taps go out through DeleteMessage.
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

public class TeacherListAdapterii extends BaseAdapter {

    public static final int TYPE_TEACHER = 0;

    public static final int TYPE_FAVORITE_TEACHER = 1;

    /**
     * The context must be an Activity, because it is cast to read the display metrics. The screen
     * width in pixels is kept for sizing type-4 rows. The image options show user_icon while
     * loading, for an empty URI and on failure, and cache images in memory and on disk.
     */
    public TeacherListAdapterii(Context pContext, List<TeacherListVo> list) {
        mContext = pContext;
        mList = list;
        inflater = LayoutInflater.from(pContext);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) pContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        with = dm.widthPixels;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        options=builder.showStubImage(R.drawable.user_icon)
                .showImageForEmptyUri(R.drawable.user_icon)// 设置图片URI或空时显示的图片
                .showImageOnFail(R.drawable.user_icon)// 设置加载失败图片

                .cacheInMemory().cacheInMemory(true)// 设置可以缓存到内存

                .cacheOnDisc(true)// 设置可以缓存到外存
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc()

                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    /**
     * Returns true only when the stored index changes, so a caller can tell whether a refresh is
     * needed. For example, with index -1, setindex(2) returns true and a second setindex(2)
     * returns false. ViewHolder.setdata selects the course text of rows index and index+1.
     */
    public boolean setindex(int index)
    {
        boolean statue=false;
        if (this.index==index)
        {
           statue=false;
        }
        else
        {
            this.index=index;
            statue=true;
        }
        return statue;
    }


    /**
     * 记录传过来的删除消息
     */
    public DeleteMessage deleteMessage;

    /**
     * Starts with an empty ArrayList, so the real data comes later through setList. The other
     * constructor leaves type at 0, which gives the standard layout.
     */
    public TeacherListAdapterii(Context context, int type) {
        this(context, new ArrayList<TeacherListVo>());
        this.type = type;
    }

    @Override
    public int getCount() {

        // mList must not be null here, so setList(null) makes this call throw.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BaseViewHolder holder;
        // Views are looked up only when a row is first inflated. A recycled row reuses the holder
        // stored in its tag, and that holder matches the type that was in effect when the row was
        // inflated.
        if (convertView == null) {
            // Type 3 uses the index layout with indexViewHolder. Type 4 uses the favorites layout,
            // and every other value uses the standard layout; both of these use ViewHolder.
            if (type == 3) {
                convertView = inflater.inflate(R.layout.activity_teachersindex_list_adapterii, null);
                holder = new indexViewHolder();
                //首页老师介绍页面加载
                ((indexViewHolder) holder).headIcon = (ImageView) convertView.findViewById(R.id.iv_head);
                ((indexViewHolder) holder).teacherName = (TextView) convertView.findViewById(R.id.tv_name);
                ((indexViewHolder) holder).teacherRemark = (TextView) convertView.findViewById(R.id.tv_descri);
                ((indexViewHolder) holder).teacher_list_video = (ImageView) convertView.findViewById(R.id.play_video);
                ((indexViewHolder) holder).tvCourse = (TextView) convertView.findViewById(R.id.tv_course);


            } else {
                if (type == 4) {
                    convertView = inflater.inflate(R.layout.activity_favoriteteachers_list_adapterii, null);
                } else {
                    convertView = inflater.inflate(R.layout.activity_teachers_list_adapterii, null);
                }
                //老师介绍页面加载
                holder = new ViewHolder();
                ((ViewHolder) holder).headIcon = (CircularImage) convertView.findViewById(R.id.iv_head);
                ((ViewHolder) holder).teacherName = (TextView) convertView.findViewById(R.id.tv_name);
                ((ViewHolder) holder).teacherRemark = (TextView) convertView.findViewById(R.id.tv_descri);
                ((ViewHolder) holder).teacherFirstNum = (TextView) convertView.findViewById(R.id.tv_year);
                ((ViewHolder) holder).teacherLength = (TextView) convertView.findViewById(R.id.course_address);
                ((ViewHolder) holder).teacher_list_video = (ImageView) convertView.findViewById(R.id.play_video);
                ((ViewHolder) holder).tvCancle = (TextView) convertView.findViewById(R.id.tv_isorg);
                ((ViewHolder) holder).tvCourse = (TextView) convertView.findViewById(R.id.tv_course);
                ((ViewHolder) holder).iv_experience=(ImageView) convertView.findViewById(R.id.iv_experience);
                ((ViewHolder) holder).tv_count=(TextView) convertView.findViewById(R.id.tv_count);
                ((ViewHolder) holder).tv_auth=(TextView) convertView.findViewById(R.id.tv_auth);
                ((ViewHolder) holder).tv_comment=(TextView) convertView.findViewById(R.id.tv_comment);

                if (type == 4) {
                    final ViewHolder viewHolder = (ViewHolder) holder;
                    viewHolder.llContent = (RelativeLayout) convertView.findViewById(R.id.ll_content);
                    viewHolder.hSroll = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
                    viewHolder.btnDele = (Button) convertView.findViewById(R.id.news_list_item_delete);
                    // Making the content exactly as wide as the screen fills the visible row with
                    // it. The delete button then sits beyond the right edge and is reached by
                    // scrolling hSroll.
                    ViewGroup.LayoutParams lp = viewHolder.llContent.getLayoutParams();
                    lp.width = with;
                    // This listener is attached once per inflated row. It reads itemPosition,
                    // which setdata refreshes on each bind, instead of a captured position.
                    viewHolder.btnDele.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // the row may have been recycled, so use the position it currently shows
                            int itemPosition = viewHolder.itemPosition;
                            // deleteMessage must already be set, or this tap throws. The row is
                            // then scrolled back to 0 so that a reused view is not shown open.
                            deleteMessage.delete(mList.get(itemPosition).getId(), itemPosition);
                            viewHolder.hSroll.smoothScrollTo(0, 0);
                        }
                    });
                }
            }
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so every visible row is rebound to its current
        // position.
        holder.setdata(position);
        if (type ==4) {
            // A new listener replaces the previous one on each bind, so the position it captures
            // is the one just bound.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    boolean flag = false;
                    switch (event.getAction()) {
                        // Records whether the row was closed (scrollX 0) when the press began.
                        // Only such a press can count as a tap when it is released.
                        case MotionEvent.ACTION_DOWN:
                            ViewHolder childHolder = (ViewHolder) view.getTag();
                            if (childHolder.hSroll.getScrollX() == 0) {
                                isclick=true;
                            }
                            else
                            {
                                isclick=false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            childHolder = (ViewHolder) view.getTag();
                            int scrollX = childHolder.hSroll.getScrollX();
                            int acWidth = childHolder.btnDele.getWidth();
                            // The snap point is one fifth of the delete button's width. With a 200
                            // px button the threshold is 40: a release at scrollX 30 scrolls back
                            // to 0, and one at 50 scrolls to 200 to reveal the button.
                            if (scrollX < acWidth / 5) {

                                childHolder.hSroll.smoothScrollTo(0, 0);
                            } else {
                                childHolder.hSroll.smoothScrollTo(acWidth, 0);
                                mFlag = true;
                            }
                            // A tap is reported through clickItem only if the press started closed
                            // and scrollX still reads 0. A reading of exactly acWidth closes the
                            // row. On every release the listener returns true.
                            if (childHolder.hSroll.getScrollX() == 0&&isclick) {
                                deleteMessage.clickItem(mList.get(position).getUid(), position);
                                flag = true;
                            }
                            else if(childHolder.hSroll.getScrollX() == acWidth) {
                                childHolder.hSroll.smoothScrollTo(0, 0);
                                flag = true;
                            }
                            else
                            {
                                flag = true;
                            }
                            break;
                    }
                    // flag stays false for press, move and any other action, so those events are
                    // not consumed here. Only a release is consumed.
                    return flag;
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the views of a type-3 row: avatar, name, introduction, course text and video marker.
     */
    class indexViewHolder extends BaseViewHolder {
        ImageView headIcon;
        TextView teacherName;
        TextView teacherRemark;
        ImageView teacher_list_video;
        TextView tvCourse;

        @Override
        public void setdata(final int position) {
            // Overwrites the adapter-wide teacherListVo, latitude and longitude, so they hold
            // whichever row was bound last.
            teacherListVo = mList.get(position);
            latitude = teacherListVo.getLatitude();
            longitude = teacherListVo.getLongitude();
            teacherName.setText(teacherListVo.getName());
            teacherRemark.setText(teacherListVo.getIntroduce());
            tvCourse.setText(teacherListVo.getCourses_str());
            headIcon.setFocusable(false);
            // ImageLoader must be configured before the first bind, since getInstance is used
            // without any setup here.
            ImageLoader.getInstance().displayImage(teacherListVo.getAvatar_url(), headIcon,options);
            // The video marker is visible only when the player string is non-empty.
            if (TextUtils.isEmpty(mList.get(position).getPlayer())) {
                teacher_list_video.setVisibility(View.GONE);
            } else {
                teacher_list_video.setVisibility(View.VISIBLE);
            }
            headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Like the icon visibility above, this treats a null and an empty player string
                    // the same.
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
     * Common supertype that lets getView call setdata without knowing which layout the row holds.
     */
    abstract class BaseViewHolder {
        public abstract void setdata(int position);
    }

    /**
     * Holds the views for the standard and favorites layouts. llContent, hSroll and btnDele are
     * looked up only for type 4 and stay null otherwise.
     */
    class ViewHolder extends BaseViewHolder {

        private RelativeLayout llContent;
        private HorizontalScrollView hSroll;
        private Button btnDele;
        CircularImage headIcon;
        TextView teacherName;
        TextView teacherRemark;
        TextView teacherFirstNum;
        TextView teacherCount;
        TextView teacherLength;
        TextView tvCancle;
        TextView tvCourse;
        ImageView teacher_list_video;
        ImageView iv_experience;
        TextView tv_count;
        TextView tv_auth;
        TextView tv_comment;
        int itemPosition;


        @Override
        public void setdata(final int position) {
            // Stored so that the delete button's listener, which is set once, acts on the item the
            // row shows now.
            itemPosition = position;
            teacherListVo = mList.get(position);
           // Selects the course text for rows index and index+1. With the starting index of -1,
           // index+1 is 0, so row 0 is selected until setindex is called.
           if(position==index||position==index+1)
           {
               tvCourse.setSelected(true);

           }
            else
           {
               tvCourse.setSelected(false);
           }

            latitude = teacherListVo.getLatitude();
            longitude = teacherListVo.getLongitude();

            // Reads the device location stored as floats under "latitude" and "longtitude" and
            // widens it to double. Util.distance gets the item's coordinates first and the
            // device's second.
            SetSharePreferencesUtil sp = new SetSharePreferencesUtil(MasterApplication.getInstance());
            double mLatitude = sp.getSharePreValueFloat("latitude");
            double mLongitude = sp.getSharePreValueFloat("longtitude");
            distance = Util.distance(latitude, longitude, mLatitude, mLongitude);
            //老师详情信息

            teacherName.setText(teacherListVo.getName());
            teacherRemark.setText(teacherListVo.getIntroduce());
            // Seniority, certification count and comment count are each joined to a fixed suffix
            // label.
            teacherFirstNum.setText(teacherListVo.getSeniority()+"教龄");
            tvCourse.setText(teacherListVo.getCourses_str());
            // The computed double is shown as it is, followed by "km".
            teacherLength.setText(distance+"km");
            tv_count.setText(teacherListVo.getMin_price());
            tv_auth.setText(teacherListVo.getAuth_count()+"项认证");
            tv_comment.setText(teacherListVo.getComment_count()+"条评论");


            headIcon.setFocusable(false);
            ImageLoader.getInstance().displayImage(teacherListVo.getAvatar_url(), headIcon,options);
            // belong_org chooses between two fixed labels for tvCancle.
            if (mList.get(position).isBelong_org()){
                tvCancle.setText("机构老师");
            }else {
                tvCancle.setText("个体老师");
            }
            // The experience badge is visible only when the item's has_expericence flag is true.
            if (mList.get(position).isHas_expericence()){

                iv_experience.setVisibility(View.VISIBLE);
            }else {
                iv_experience.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(mList.get(position).getPlayer())) {
                teacher_list_video.setVisibility(View.GONE);
            } else {
                teacher_list_video.setVisibility(View.VISIBLE);
            }
            // Tapping the avatar opens VideoWebActivity with the player URL in the "url" extra,
            // and does nothing when the player string is empty. The listener is rebuilt on each
            // bind, so its position is the current row's.
            headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * Only the reference is swapped, and notifyDataSetChanged is not called here, so the caller
     * must refresh the list. Later binds and taps index into the new list.
     */
    public void setList(List<TeacherListVo> list) {

        this.mList = list;
    }

    public void setDeleteMessage(DeleteMessage pDeleteMessage) {

        this.deleteMessage = pDeleteMessage;
    }

    private boolean mFlag;

    /**
     * Starts at -1, so no row equals index, but row 0 still matches index+1.
     */
    private int index=-1;
    /**
     * delete receives the item's id, while clickItem receives the item's uid; both also get the
     * row position.
     */
    public interface DeleteMessage {
        public void delete(String id, int position);
        public void clickItem(String uid, int position);
    }

    /**
     * One flag shared by all rows: it is written on a press and read on the release that follows.
     */
    private boolean isclick;

    private List<TeacherListVo> mList;
    private LayoutInflater inflater;
    private TeacherListVo teacherListVo;
    /**
     * Screen width in pixels, measured once in the constructor.
     */
    private int with;
    private double latitude;
    private double longitude;
    private double distance;
    /**
     * Set this before the first getView. Recycled rows keep the layout and holder that were chosen
     * when they were inflated, and the type-4 touch handler casts the tag to ViewHolder.
     */
    public int type;
    private Context mContext;
    boolean statue;
    DisplayImageOptions options;
}
