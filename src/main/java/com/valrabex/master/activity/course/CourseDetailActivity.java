/*
 * Shows one course's details and lets the user pick a sub-course variant and an hour package. It
 * computes the total price and hands off to ordering, chat, phone calls, sharing and favorites.
 * onCreate binds the views and starts GetCourseDetail, which loads a CourseDetail on a pool thread
 * and posts messages to UIhander. On the main thread, message 1002 runs showData, which fills the
 * page from mCourseDetail and sets up the hour options and price. Later clicks go through onClick,
 * which resets count to the unit price before any pricing step. Picking a sub-course reloads the
 * page for that course id and keeps the scroll offset.
 */
package com.valrabex.master.activity.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.action.CourseAction;
import com.valrabex.master.action.TeacherAction;
import com.valrabex.master.activity.teacher.TeacherDetailActivity;
import com.valrabex.master.activity.user.AllCommentOneActivity;
import com.valrabex.master.activity.user.LoginActivity;
import com.valrabex.master.activity.user.MyOrderDetailActivity;
import com.valrabex.master.activity.user.OrderCourseDetailActivity;
import com.valrabex.master.adapter.course.CourseDetailAdapter;
import com.valrabex.master.im.MsbaoHXSDKHelper;
import com.valrabex.master.im.activity.ChatActivity;
import com.valrabex.master.ui.CircularImage;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.ui.MyScrollowView;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.LogUtils;
import com.valrabex.master.utils.ShareUtil;
import com.valrabex.master.utils.StringUtils;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.comment.ShareInfoVo;
import com.valrabex.master.vo.course.CourseCommentVo;
import com.valrabex.master.vo.course.CourseDetail;
import com.valrabex.master.vo.course.CourseDetailPeriod;
import com.valrabex.master.vo.course.DisCountVo;
import com.valrabex.master.vo.course.DisCountVo;
import com.valrabex.master.vo.course.OrderPlace;
import com.valrabex.master.vo.course.SubCourse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Most views share this activity as click listener, so onClick dispatches on view id, and
 * unmatched TextViews fall through to the hour-option lookup.
 */
public class CourseDetailActivity extends Activity implements View.OnClickListener {
	private TextView mTitleTextView, mCourseDetailUnitPrice,
			mCourseDetailTotalPrice, mCourseDetailMinPeople,
			mCourseDetailMaxPeople, mCourseDetailHadPeople,
			mCourseDetailTime, mCourseDetailAddress, mTeacherInfoName,
			mTeacherComment, mTeacherDynamic, mTeacherAuth,
			mTeacherInfoDescription,mAll_comment_source,mComment_num,
			mTeacherIsSchool,course_comment_teac_name,course_comment_state,
			course_comment_teac_time,course_comment_teac_content,course_hour_length,mHowManyHour;

	private LinearLayout mLayout_course_share,mTopCollectLinearLayout,layout_course_shop_hour
						,layout_hour_one,layout_hour_two,layout_course_consulting;
	
	
	private RelativeLayout mButtonLinearLayout,rel_comment,mConsultTeacherRel,rel_course_comment;
	private ImageView mTopImageView, mTeacherInfoSex,event_ad_img,
			mTopCollectImageView, course_discount,course_consulting_img,course_comment_img,course_delete_count,course_add_count;

	private TextView mFive_class_txt, mFree_txt, mSingle_txt, mTen_class_txt,mLoad_listView,
					mAddCourseComment,expandView,course_hour_num;
	private CircularImage mTeacherInfoImageView;
	private ListView mCourseTableListView;
	private WebView mCourseIntroduce;
	private ScrollView courseIntroduceLayout;
	private Button mBuyCourseButton,course_online_consulting_teac,
					course_phone_consulting_teac,course_online_consulting_customer;
	/**
	 * Created in onCreate on the main thread, so messages posted from pool threads are handled on
	 * the UI thread; message codes: 1000 toast, 1002 data loaded, 1004 show progress, 1005 hide
	 * progress, 1006 load failed, 1007 order failed.
	 */
	private UIhander mUiIhander; // 任务的调度和管理者
	private LayoutInflater mInflater;
	private CustomProgressDialog mCustomProgressDialog;
	private CourseAction mCourseAction; // 课程的关联操作
	/**
	 * Written by GetCourseDetail on a pool thread and read on the main thread once message 1002
	 * arrives; until then it is null, and click paths other than share and the price reset
	 * dereference it without a check.
	 */
	private CourseDetail mCourseDetail; // 课程详情数据
	private FrameLayout FrameLayout_course;
	private TeacherAction mTeacherAction;
	private MineAlert mMineAlert;
	private OrderPlace mOrderPlace;
	/**
	 * mCousultbl is true while the consulting panel is hidden; the consult button flips it on each
	 * tap. mHourBl chooses in showData whether mHourNum comes from the counter text.
	 */
	private boolean  mHourBl = false,mCousultbl = true ;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Current favorite state; showData sets it from the server's is_favorite, and each tap flips
	 * it before the request result comes back.
	 */
	private boolean mCourseBool = false;
	/**
	 * Pending favorite request URL; an empty string means nothing is pending, and
	 * CourseCollection.startRun clears it as it takes the value.
	 */
	private String  mCourseUrl = "";
	/**
	 * mId is the course id currently shown; getCourseDetail replaces it with a sub-course id
	 * before reloading.
	 */
	private String class_type = "",mId;
	/**
	 * Per-hour price, parsed from unit_price ("" becomes 0) and then multiplied by a discount
	 * factor inside one pricing step; for example, "50" with discount 8 becomes 50*8*0.1 = 40.
	 */
	public double  count = 0;
	private double money = 0;
	/**
	 * Two decimals, no grouping; 450 formats as "450.00" and 33.333 as "33.33".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * Discount in 折 units (8 means 80%) of the chosen hour option; the custom option always stores
	 * its value, presets only when not at position 0.
	 */
	private  float disCount = 0;
	private List<CourseDetailPeriod> mListPeriod;
	private List<DisCountVo> listDisCountVos;
	private CourseDetailAdapter mAdapter;
	/**
	 * Shared scratch builder; formatTotalPrice and renderCourseDetailInfo replace it with a new
	 * builder, and showData clears and reuses it for the unit price, so its contents are only
	 * valid right after the write.
	 */
	private StringBuilder  infoBuilder ;
	/**
	 * Number of hours that executeOrder sends as period_num; it must be above 0 for a purchase to
	 * start.
	 */
	private int mHourNum;
	/**
	 * y holds the scroll offset saved before a sub-course reload and restored at the end of
	 * showData.
	 */
	private int x,y;
	private double moneyCount;
	private Dialog builder;
	private MyScrollowView mScrollowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate so the window does not draw a background under the opaque
		// layout.
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_detail);
		
		// Registers this activity in the application's activity list.
		MasterApplication.getInstance().addActivity(this);
	
		mCourseAction = new CourseAction(this);
		mTeacherAction = new TeacherAction(this);
		mMineAlert = new MineAlert(this);
		mUiIhander = new UIhander();
		mId = getIntent().getStringExtra("id");

		// Stub, empty-URI and failure images for teacher and course pictures, cached in memory and
		// on disk; showDialog relies on the disk cache to find the course image file.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.user_icon)
		.showImageForEmptyUri(R.drawable.user_icon)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory().cacheOnDisc()
		.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		
		// Views must be bound before setCousultOnTouch and the fetch, since both use the fields
		// that initView fills.
		initView();
		
		// Content stays hidden until showData makes it visible, so an empty page is not shown
		// while loading.
		FrameLayout_course.setVisibility(View.GONE);
		setCousultOnTouch();
		// Shows the progress dialog and loads the course whose id came in the launching intent
		// under "id".
		new GetCourseDetail().startRun(mId);

	}

	/**
	 * Binds views and wires click listeners, including every child of the two hour-option rows, so
	 * those children reach onClick's default branch.
	 */
	private void initView() {
		FrameLayout_course = (FrameLayout) findViewById(R.id.FrameLayout_course);
		rel_course_comment = (RelativeLayout) findViewById(R.id.rel_course_comment);
		rel_course_comment.setOnClickListener(this);
		
		layout_course_consulting = (LinearLayout) findViewById(R.id.layout_course_consulting);
		course_online_consulting_teac = (Button) findViewById(R.id.course_online_consulting_teac);
		course_phone_consulting_teac = (Button) findViewById(R.id.course_phone_consulting_teac);
		course_online_consulting_customer = (Button) findViewById(R.id.course_online_consulting_customer);
		course_consulting_img = (ImageView) findViewById(R.id.course_consulting_img);
		course_online_consulting_teac.setOnClickListener(this);
		course_online_consulting_customer.setOnClickListener(this);
		course_phone_consulting_teac.setOnClickListener(this);
		
		course_discount = (ImageView) findViewById(R.id.course_discount);
		mLoad_listView = (TextView) findViewById(R.id.mLoad_listView);
		mLoad_listView.setOnClickListener(this);
		
		event_ad_img = (ImageView) findViewById(R.id.event_ad_img);
		//分享
		mLayout_course_share = (LinearLayout) findViewById(R.id.mLayout_course_share);
		
		// 收藏
		mTopCollectLinearLayout = (LinearLayout) findViewById(R.id.mLayout_course_collection);
		// Collection layout is found and wired again further down; both calls set the same
		// listener on the same view.
		mTopCollectLinearLayout.setOnClickListener(this);
		mLayout_course_share.setOnClickListener(this);
		mTopCollectImageView = (ImageView) findViewById(R.id.mImg_course_collection);
		// 免费展示
		mFree_txt = (TextView) findViewById(R.id.mFree_txt);
		mSingle_txt = (TextView) findViewById(R.id.mSingle_txt);
		mFive_class_txt = (TextView) findViewById(R.id.mFive_class_txt);
		mTen_class_txt = (TextView) findViewById(R.id.mTen_class_txt);

		
		// 添加点击
		mFree_txt.setOnClickListener(this);
		mSingle_txt.setOnClickListener(this);
		mFive_class_txt.setOnClickListener(this);
		mTen_class_txt.setOnClickListener(this);
		/**
		 * 首先得到第一行和第二行的选择课程的内容
		 */
		layout_hour_one = (LinearLayout) findViewById(R.id.layout_hour_one);
		layout_hour_two = (LinearLayout) findViewById(R.id.layout_hour_two);
		for (int i = 0; i < layout_hour_one.getChildCount(); i++) {
			View view = layout_hour_one.getChildAt(i);
			view.setOnClickListener(this);
		}
		for (int i = 0; i < layout_hour_two.getChildCount(); i++) {
			View view = layout_hour_two.getChildAt(i);
			view.setOnClickListener(this);
		}
		
		
		course_delete_count = (ImageView) findViewById(R.id.course_delete_count);
		course_add_count = (ImageView) findViewById(R.id.course_add_count);
		course_hour_num = (TextView) findViewById(R.id.course_hour_num);
		layout_course_shop_hour = (LinearLayout) findViewById(R.id.layout_course_shop_hour);
		course_delete_count.setOnClickListener(this);
		course_add_count.setOnClickListener(this);
		
		
		// Same view as bound above; the earlier listener stays in place.
		mLoad_listView = (TextView) findViewById(R.id.mLoad_listView);
		rel_comment = (RelativeLayout)findViewById(R.id.rel_comment);
		course_hour_length = (TextView) findViewById(R.id.course_hour_length);
		mAll_comment_source = (TextView) findViewById(R.id.mAll_comment_source);
		mComment_num = (TextView) findViewById(R.id.mComment_num);
		course_comment_teac_name = (TextView) findViewById(R.id.course_comment_teac_name);
		course_comment_img = (ImageView) findViewById(R.id.course_comment_img);
		course_comment_state = (TextView) findViewById(R.id.course_comment_state);
		course_comment_teac_time = (TextView) findViewById(R.id.course_comment_teac_time);
		course_comment_teac_content = (TextView) findViewById(R.id.course_comment_teac_content);
		mHowManyHour = (TextView) findViewById(R.id.mHowManyHour);
		mAddCourseComment = (TextView) findViewById(R.id.mAddCourseComment);
		mAddCourseComment.setOnClickListener(this);
		mButtonLinearLayout = (RelativeLayout) findViewById(R.id.ll);

		mScrollowView = (MyScrollowView) findViewById(R.id.course_detail_scrollview);
		mCourseTableListView = (ListView) findViewById(R.id.course_detail_list_view);
		mTitleTextView = (TextView) findViewById(R.id.course_detail_title_textview);
		mTopImageView = (ImageView) findViewById(R.id.course_detail_top_imageview);
		mTopCollectLinearLayout = (LinearLayout) findViewById(R.id.mLayout_course_collection);
		mTopCollectLinearLayout.setOnClickListener(this);
		mCourseIntroduce = (WebView) findViewById(R.id.course_introduce_text);
		courseIntroduceLayout = (ScrollView) findViewById(R.id.course_introduce_layout);
		expandView = (TextView) findViewById(R.id.expand_introduce);
		expandView.setOnClickListener(this);
		mCourseDetailUnitPrice = (TextView) findViewById(R.id.course_detail_item_unit_price);
		mCourseDetailTotalPrice = (TextView) findViewById(R.id.course_detail_item_total_price);
		mCourseDetailMinPeople = (TextView) findViewById(R.id.course_detail_item_min_register_people);
		mCourseDetailMaxPeople = (TextView) findViewById(R.id.course_detail_item_max_register_people);
		mCourseDetailHadPeople = (TextView) findViewById(R.id.course_detail_item_had_register_people);
		mCourseDetailTime = (TextView) findViewById(R.id.course_detail_item_book_time);
		mCourseDetailAddress = (TextView) findViewById(R.id.course_detail_item_address);
		mTeacherInfoName = (TextView) findViewById(R.id.course_teac_name);
		mTeacherInfoImageView = (CircularImage) findViewById(R.id.course_head_icon);
		
		// Shared by teacher name and avatar; it reads mCourseDetail at click time, so it needs the
		// data already loaded.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseDetailActivity.this, TeacherDetailActivity.class);
				intent.putExtra("uid", mCourseDetail.getTeacher_id());
				startActivity(intent);
			}
		};
		mTeacherInfoName.setOnClickListener(listener);
		mTeacherInfoImageView.setOnClickListener(listener);
		mTeacherInfoSex = (ImageView) findViewById(R.id.course_teac_sex);
		mTeacherIsSchool = (TextView) findViewById(R.id.is_school_teac);
		mTeacherAuth = (TextView) findViewById(R.id.course_teac_auth);
		mTeacherComment = (TextView) findViewById(R.id.course_teac_comment);
		mTeacherInfoDescription = (TextView) findViewById(R.id.course_detail_teacher_info_description);
		mTeacherDynamic = (TextView) findViewById(R.id.course_teac_dynamic);
		
		mConsultTeacherRel = (RelativeLayout) findViewById(R.id.course_detail_consult_teacher_button);
		mBuyCourseButton = (Button) findViewById(R.id.course_detail_buy_course_button);
		mConsultTeacherRel.setOnClickListener(this);
		mBuyCourseButton.setOnClickListener(this);
	}
	
	/**
	 * Does nothing until details have loaded. Otherwise it builds share content from the course
	 * name, introduction and image, and appends the invite code to the link when the application
	 * has one.
	 */
	private void showDialog(){
		if(mCourseDetail == null){
			return;
		}
		ShareUtil share = new ShareUtil();
		ShareInfoVo sharevo =new ShareInfoVo();
		if(!TextUtils.isEmpty(MasterApplication.getInstance().getInvitecode())){
			sharevo.setUrl("http://m.course-share.example/mobile/course/detail?id="+mId+"&code="+MasterApplication.getInstance().getInvitecode());
		}else{
			sharevo.setUrl("http://m.course-share.example/mobile/course/detail?id="+mId);
		}
		sharevo.setTitle(mCourseDetail.getCourse_name());
		sharevo.setContent(mCourseDetail.getIntroduce());
		// The share image path is the image loader's disk-cache file for the course image URL.
		sharevo.setImgFilePath(ImageLoader.getInstance().getDiscCache().get(mCourseDetail.getCourse_img()).getAbsolutePath());
		sharevo.setImgurl(mCourseDetail.getCourse_img());
	
		share.share(sharevo,this);
		
	}
	
	@Override
	public void onClick(View view) {
		// i is shared by both loops of the default branch.
		int id = view.getId();
		int i;
		// Resets count to the base unit price on every click, so each pricing branch below applies
		// at most one discount to the base price and not to an earlier discounted value.
		if(mCourseDetail != null){
			count = Double.parseDouble(TextUtils.isEmpty(mCourseDetail.getUnit_price()) ? "0" : mCourseDetail.getUnit_price());
		}
		switch (id) {
			case R.id.title_head_img_back:
				finish();
				break;
			case R.id.mLayout_course_share:
				showDialog();
				break;
			case R.id.mAddCourseComment:
				Intent allCourse = new Intent();
				allCourse.setClass(this, MyOrderDetailActivity.class);
				allCourse.putExtra("allCourse_id", mCourseDetail.getCourse_id());
				allCourse.putExtra("course_name", "评价");
				startActivity(allCourse);
				break;
			// 点击收藏
			case R.id.mLayout_course_collection:
				if (mCourseBool) {
					mCourseUrl = Constant.requestUrl + "/api/student_favorite/del?type=3&favorite_id="+ mId;
					mTopCollectImageView.setBackgroundResource(R.drawable.teacher_detail_love);
					mCourseBool = false;
					new CourseCollection().startRun();

				} else {
					mCourseUrl = Constant.requestUrl + "/api/student_favorite/add?type=3&favorite_id="+ mId;
					mTopCollectImageView.setBackgroundResource(R.drawable.teacher_detail_select_love);
					mCourseBool = true;
					new CourseCollection().startRun();
				}
				break;
			case R.id.expand_introduce:
				// Expands when the WebView content is taller than the 100dp collapsed height and
				// the container is still shorter than the content; otherwise it collapses back to
				// 100dp if the container is taller than that.
				if (mCourseIntroduce.getMeasuredHeight() > UIUtils.dip2px(100) && courseIntroduceLayout.getHeight() < mCourseIntroduce.getMeasuredHeight()) {
					courseIntroduceLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					expandView.setText("折叠内容");
					courseIntroduceLayout.requestLayout();
				} else {
					if (courseIntroduceLayout.getMeasuredHeight() > UIUtils.dip2px(100)) {
						courseIntroduceLayout.getLayoutParams().height = UIUtils.dip2px(100);
						expandView.setText("展开更多");
						courseIntroduceLayout.requestLayout();
					}
				}
				break;
			// 免费课程
			case R.id.mFree_txt:
				getCourseDetail(0);
				break;
			// 一对一课程
			case R.id.mSingle_txt:
				getCourseDetail(1);
				break;
			// 五人课程
			case R.id.mFive_class_txt:
				getCourseDetail(2);
				break;
			// 十人课程
			case R.id.mTen_class_txt:
				getCourseDetail(3);
				break;
			case R.id.course_delete_count:
				// Counter text must parse as an int; -1 is treated as 0 and the count never goes
				// below 0.
				int numOne = Integer.parseInt(course_hour_num.getText().toString());
				if(numOne == -1){
					numOne = 0;
				}
				if(numOne > 0){
					numOne--;
				}
				course_hour_num.setText(String.valueOf(numOne));
				mHourNum = numOne; 
				// Discount type "1" uses the first hour option's discount (if non-zero). Otherwise
				// the first discount_list entry whose num is no more than mHourNum sets the
				// factor, so list order decides which tier wins.
				if(mCourseDetail.getDiscount_type().equals("1")){
					if(mCourseDetail.getPeriod_select().size()>0 && mCourseDetail.getPeriod_select().get(0).getDiscount() != 0){
						count = count*mCourseDetail.getPeriod_select().get(0).getDiscount()*0.1;
					}
				}
				else{
					if(mCourseDetail.getDiscount_list().size() > 0){
						for (int ii = 0; ii < mCourseDetail.getDiscount_list().size(); ii++) {
							if(mHourNum >= mCourseDetail.getDiscount_list().get(ii).getNum()){
								count = count*mCourseDetail.getDiscount_list().get(ii).getDiscount()*0.1;
								break;
							}
						}
					}
				}
				// Example: unit price 50, discount 9, 4 hours gives count 45 and total 180.00.
				moneyCount = mHourNum * count;
				formatTotalPrice(df.format(moneyCount));
				break;
			case R.id.course_add_count:
				// Same pricing as the decrement branch, after adding one hour; there is no upper
				// bound on the counter.
				int num = Integer.parseInt(course_hour_num.getText().toString());
				course_hour_num.setText(String.valueOf(num + 1));
				mHourNum = num + 1; 
				if(mCourseDetail.getDiscount_type().equals("1")){
					if(mCourseDetail.getPeriod_select().size()>0 && mCourseDetail.getPeriod_select().get(0).getDiscount() != 0){
						count = count*mCourseDetail.getPeriod_select().get(0).getDiscount()*0.1;
					}
				}
				else{
					if(mCourseDetail.getDiscount_list().size() > 0){
						for (int ii = 0; ii < mCourseDetail.getDiscount_list().size(); ii++) {
							if(mHourNum >= mCourseDetail.getDiscount_list().get(ii).getNum()){
								count = count*mCourseDetail.getDiscount_list().get(ii).getDiscount()*0.1;
								break;
							}
						}
					}
				}
				
				moneyCount = mHourNum * count;
				formatTotalPrice(df.format(moneyCount));
				break;
			case R.id.mLoad_listView:
				// mBool true means the table shows at most two rows; a tap shows the full period
				// list, and a second tap cuts it back to the first two.
				if (mBool) {
					mListPeriod = mCourseDetail.getPeriod();
					mLoad_listView.setText("收起");
					mCourseTableListView.setAdapter(new CourseDetailAdapter(this, mListPeriod));
					// A ListView inside a scroll view needs its height set from its items, so this
					// runs after each adapter change.
					Util.setListViewHeight(mCourseTableListView);
					mBool = false;
				} else {
					if(mCourseDetail.getPeriod().size() > 2){
						mListPeriod = mCourseDetail.getPeriod().subList(0, 2);
						mCourseTableListView.setAdapter(new CourseDetailAdapter(this, mListPeriod));
						mLoad_listView.setText("展开更多");
						Util.setListViewHeight(mCourseTableListView);
					}
					mBool = true;
				}
				break;
			case R.id.rel_course_comment:
				Intent intent = new Intent();
				intent.setClass(this, AllCommentOneActivity.class);
				// Opens the comment list for the teacher, not the course, passing the teacher id
				// and the comment API path.
				intent.putExtra("mId", mCourseDetail.getTeacher_id());
				intent.putExtra("teacherComment", "/api/teacher/comment");
				startActivity(intent);
				break;
			case R.id.course_online_consulting_teac:
				// Without a chat login, the login screen is started for result with request code
				// 1000; with one, chat opens using the teacher's mobile number as chat user id.
				if(!MsbaoHXSDKHelper.getInstance().isLogined()){
					ToastUtil.showToast(CourseDetailActivity.this, "请先登录");
					Intent mintent = new Intent();
					mintent.setClass(this, LoginActivity.class);
					startActivityForResult(mintent,1000);
				}else{
				String number = mCourseDetail.getTeacher_mobile();
				if(!TextUtils.isEmpty(number)){
					Intent intenteacher = new Intent();
					intenteacher.setClass(this, ChatActivity.class);
					intenteacher.putExtra("userId",number);
					intenteacher.putExtra("userName", mCourseDetail.getTeacher_name());
					startActivity(intenteacher);
				}else{
					ToastUtil.showToast(this, "暂无法咨询");
				}
				}
				break;
			case R.id.course_phone_consulting_teac:
				if(!MsbaoHXSDKHelper.getInstance().isLogined()){
					ToastUtil.showToast(CourseDetailActivity.this, "请先登录");
					Intent askIntent = new Intent();
					askIntent.setClass(this, LoginActivity.class);
					startActivityForResult(askIntent,1000);
				}else{
				String  phoneNumber = mCourseDetail.getTeacher_mobile();
				if(!TextUtils.isEmpty(phoneNumber)){
					// ACTION_CALL dials at once without the dialer confirming, which needs the
					// CALL_PHONE permission.
					Intent askIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
					startActivity(askIntent);
				}else{
					ToastUtil.showToast(this, "暂时无法联系老师");
				}
				}
				break;
			case R.id.course_online_consulting_customer:
				if(!MsbaoHXSDKHelper.getInstance().isLogined()){
					ToastUtil.showToast(CourseDetailActivity.this, "请先登录");
					Intent intent1 = new Intent();
					intent1.setClass(this, LoginActivity.class);
					startActivityForResult(intent1,1000);
				}else{
				Intent inten = new Intent();
				inten.setClass(this, ChatActivity.class);
				inten.putExtra("userId","kf001");
				inten.putExtra("userName", "客服");
				startActivity(inten);
				}
				break;
			case R.id.course_detail_consult_teacher_button:
				// Toggles the consulting panel and swaps the arrow image to match.
				if(mCousultbl){
					mCousultbl = !mCousultbl;
					course_consulting_img.setBackgroundResource(R.drawable.course_online_top);
					layout_course_consulting.setVisibility(View.VISIBLE);
				}else{
					mCousultbl = !mCousultbl;
					course_consulting_img.setBackgroundResource(R.drawable.course_online_buttom);
					layout_course_consulting.setVisibility(View.GONE);
				}
				break;
			case R.id.course_detail_buy_course_button:
				executeOrder();
				break;
			default:
				// Handles hour-option taps: a TextView found in row one has its child index as
				// option position; one in row two is offset by 3, matching
				// initAvailableCourseHour, which places positions 0–2 in row one.
				boolean isExist = false;
				boolean isTextView = view instanceof TextView ? true: false;
				if(isTextView){
					for (i = 0; i < layout_hour_one.getChildCount(); i++) {
						View v = layout_hour_one.getChildAt(i);
						if(v == view){
							isExist = true;
							resetCourseDetail(v, i);
							break;
						}
					}
				}
				if(!isExist && isTextView){
					for (i = 0; i < layout_hour_two.getChildCount(); i++) {
						View v = layout_hour_two.getChildAt(i);
						if(v == view){
							resetCourseDetail(v, i + 3);
							break;
						}
					}
				}

		}
	}
	
	/**
	 * Switches to a sibling variant: it records that variant's type name and course id, saves the
	 * scroll offset, and reloads the whole page for the new id.
	 */
	private void getCourseDetail(int type){
		class_type = mCourseDetail.getSub_course().get(type).getType_name();
		mId = mCourseDetail.getSub_course().get(type).getCourse_id();
		y = mScrollowView.getScrollY();
		new GetCourseDetail().startRun(mId);
	}

	/**
	 * Prices one hour option. A preset uses its num and discount, e.g. num 10, count 50, discount
	 * 9 gives 10*50*0.9 = 450.00. The custom-hours option reads the counter and shows the counter
	 * panel.
	 */
	private void resetCourseDetail(View view , int position){
		DisCountVo disCountVo = mCourseDetail.getPeriod_select().get(position);
		// The option labelled "自定义课时" is the custom-hours entry; any other label is a fixed
		// package.
		if(!disCountVo.getShowstr().equals("自定义课时")){
			mHourNum =	mCourseDetail.getPeriod_select().get(position).getNum();
			mHourBl = false;
			layout_course_shop_hour.setVisibility(View.GONE);
			if(disCountVo.getDiscount() == 0){
				money = disCountVo.getNum() * count;
			}else{
				money = disCountVo.getNum()  * count * disCountVo.getDiscount() * 0.1;
			}
			if(position != 0){
				disCount = disCountVo.getDiscount();
			}
		}else{
			mHourNum = Integer.parseInt(course_hour_num.getText().toString());
			layout_course_shop_hour.setVisibility(View.VISIBLE);
			// Starting value for the custom case; it stands only when discount_type is not "1" and
			// discount_list is empty, because the branches below overwrite it otherwise.
			if(!TextUtils.isEmpty(mCourseDetail.getUnit_price())){
				money = mHourNum * Float.parseFloat(mCourseDetail.getUnit_price());
			}
			
			if(mCourseDetail.getDiscount_type().equals("1")){
				if(disCountVo.getDiscount() == 0){
					money = mHourNum * count;
				}else{
					money = mHourNum * count * disCountVo.getDiscount() * 0.1;
				}
			}else{
				List<DisCountVo> disCountNvs = mCourseDetail.getDiscount_list();
				if(disCountNvs.size() > 0){
					// First tier whose num is no more than the hours applies, e.g. tiers [10→8,
					// 5→9] with 6 hours give discount 9.
					for (int i = 0; i < disCountNvs.size(); i++) {
						if(mHourNum >= disCountNvs.get(i).getNum()){
							count = count*disCountNvs.get(i).getDiscount()*0.1;
							break;
						}
					}
					money = mHourNum * count;
				}
				
			} 
		}
		formatTotalPrice(df.format(money));
		resetCourseHourBackground();
		// All options are reset to the unselected border before the tapped one is marked.
		view.setBackgroundResource(R.drawable.course_selecttwo_border);
	}

	/**
	 * The price is wrapped in a colored font tag so Html.fromHtml renders it blue; the caller
	 * passes it already formatted.
	 */
	private void formatTotalPrice(String price){
		infoBuilder = new StringBuilder("课程总价:<font color='#47abef'>");
		infoBuilder.append("￥").append(price).append("</font>");
		mCourseDetailTotalPrice.setText(Html.fromHtml(infoBuilder.toString()));
	}

	/**
	 * Guests go to login; logged-in users may only order when buy_status is 1 and at least one
	 * hour is chosen, and other statuses give a toast.
	 */
	private void executeOrder(){
		if(!Constant.isLogin){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
	           startActivity(intent);
		}else{
			// status：购买状态，值:1代表正常购买，2代表课程已下架，3代表课程已结束，4代表报名人数已满
			switch(Integer.parseInt(mCourseDetail.getBuy_status() + "")){
				case 1:
					LogUtils.d(mHourNum + "课时" + "  课程" +mCourseDetail.getCourse_id());
					if(mHourNum > 0){
						Intent intent = new Intent();
						intent.setClass(this, OrderCourseDetailActivity.class);
						intent.putExtra("course_id", mCourseDetail.getCourse_id());
						intent.putExtra("period_num", mHourNum);
						startActivity(intent);
					}else{
						ToastUtil.showToast(this,"请选择购买课时!");
					}
					break;
				case 2:
					ToastUtil.showToast(this,"该课程已关闭!");
					break;
				case 3:
					ToastUtil.showToast(this,"该课程已结束!");
					break;
				case 4:
					ToastUtil.showToast(this,"该课程报名人数已满!");
					break;
				default:
					ToastUtil.showToast(this, "当前课程不可用!");
					break;
			}
		}

	}

	/**
	 * Handles messages in dispatchMessage after the superclass call, on the looper this handler
	 * was created on.
	 */
	class UIhander extends Handler {
		   @Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1000:
				ToastUtil.showToast(CourseDetailActivity.this, (String)msg.obj);
				break;
			// Shows the page from the freshly stored mCourseDetail, then closes the progress
			// dialog.
			case 1002:
				showData();
				dismissProgressDialog();
				break;
			// Opens the order screen with mOrderPlace serialized into the extras.
			case 1003:
				showMessage("订单提交成功，去支付");
				dismissProgressDialog();
				Intent intent = new Intent();
				intent.setClass(CourseDetailActivity.this, OrderCourseDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderplace",mOrderPlace);
				intent.putExtras(bundle);
				intent.putExtra("class_type", "fasfasf");
				intent.putExtra("discount", "fafas");
				CourseDetailActivity.this.startActivity(intent);
				break;
			case 1004:
				showProgressDialog();
				break;
			case 1005:
				dismissProgressDialog();
				break;
			case 1006:
				dismissProgressDialog();
				showMessage("老师未通过审核，无法查看");
				break;
			case 1007:
				dismissProgressDialog();
				showMessage( "订单提交失败");
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Background loader: startRun sets the id, queues the task and asks for the progress dialog;
	 * run fetches the details, and on success stores them and posts 1002, otherwise it posts 1006.
	 */
	class GetCourseDetail implements Runnable {
		private String id;

		@Override
		public void run() {
			// Runs on a pool thread, so it may block on the network.
			CourseDetail detail = mCourseAction.getCourseDetail(id);
			if(detail == null){
				mUiIhander.sendEmptyMessage(1006);
			}else{
				mCourseDetail = detail;
				mUiIhander.sendEmptyMessage(1002);
			}
		}

		public void startRun(String id) {
			this.id = id;
			CacheThreadPoolUtils.postAsyncTask(this);
			mUiIhander.sendEmptyMessage(1004);
		}
	}

	/**
	 * Fills the page from mCourseDetail on the main thread. The order matters: count is set before
	 * the hour-option pricing, mHourNum before initCourseStatus labels the buy button, and the
	 * scroll is restored last.
	 */
	private void showData() {
		mButtonLinearLayout.setVisibility(View.VISIBLE);
		FrameLayout_course.setVisibility(View.VISIBLE);
		// An empty unit price counts as 0, so totals show 0.00 and do not throw.
		count = Double.parseDouble(TextUtils.isEmpty(mCourseDetail.getUnit_price()) ? "0" : mCourseDetail.getUnit_price());
		imageLoader.displayImage(mCourseDetail.getCourse_img()
				, mTopImageView, options);
		imageLoader.displayImage(mCourseDetail.getAvatar_url()
				, mTeacherInfoImageView, options);
		mTitleTextView.setText(mCourseDetail.getCourse_name());
		// Sex "0" and "1" pick an icon; any other value leaves the icon as it was.
		if (mCourseDetail.getTeacher_sex().equals("0")) {
			mTeacherInfoSex.setBackgroundResource(R.drawable.teacher_detail_boy);
		}
		if (mCourseDetail.getTeacher_sex().equals("1")) {
			mTeacherInfoSex.setBackgroundResource(R.drawable.teacher_detail_girl);
		}
		if(mCourseDetail.isBelong_org()){
			mTeacherIsSchool.setText("机构老师");
		}else {
			mTeacherIsSchool.setText("个人老师");
		}
		// Shows the event banner only when recommend_act is "1" and a global event image URL
		// exists.
		if(!mCourseDetail.getRecommend_act().equals("1")){
			event_ad_img.setVisibility(View.GONE);
		}else{
			if(Constant.eventAdInfo != null){
				if(!TextUtils.isEmpty(Constant.eventAdInfo.getAct_img_big_src())){
					imageLoader.displayImage(Constant.eventAdInfo.getAct_img_big_src(),
							event_ad_img);
				}
			}
		}
		mTeacherInfoName.setText(mCourseDetail.getTeacher_name());
		mTeacherDynamic.setText(mCourseDetail.getIntroduce());
		mTeacherAuth.setText(mCourseDetail.getAuth_count() + "项认证");
		mTeacherComment.setText(mCourseDetail.getComment_count() + "条评价");
		if(mCourseDetail.getComment_abled() == 1){
			mAddCourseComment.setVisibility(View.VISIBLE);
		}else {
			mAddCourseComment.setVisibility(View.GONE);
		}
		
		// Class type "-6" gets its own badge; otherwise the discount badge shows unless
		// discount_type is "0".
		if(mCourseDetail.getClass_type().equals("-6")){
			course_discount.setBackgroundResource(R.drawable.t_exe);
		}else{
			if(!mCourseDetail.getDiscount_type().equals("0") && !mCourseDetail.getClass_type().equals("-6") ){
				course_discount.setBackgroundResource(R.drawable.course_discount);
			}else{
				course_discount.setVisibility(View.GONE);
			}
		}
		course_hour_length.setText("课时时长：" + mCourseDetail.getCourse_period());
		
		// Only the first comment is previewed; its rating text picks the icon, and any text other
		// than the two matched values gets the third icon.
		if(mCourseDetail.getCommment().size()>0){
			rel_comment.setVisibility(View.VISIBLE);
			CourseCommentVo commentVo = mCourseDetail.getCommment().get(0);
			course_comment_teac_time.setText(commentVo.getCreate_date());
			course_comment_teac_content.setText(commentVo.getContent());
			mHowManyHour.setText(commentVo.getCourse_period_name());
			course_comment_teac_name.setText(StringUtils.getFinalUserName(commentVo.getUserName(), commentVo.getMobile()));
			course_comment_state.setText(commentVo.getComemnt());
			String comment = commentVo.getComemnt();
			if(comment.equals("好评")){
				course_comment_img.setBackgroundResource(R.drawable.course_good_img);
			}else if(comment.equals("中评")){
				course_comment_img.setBackgroundResource(R.drawable.course_poor_img);
			}else{
				course_comment_img.setBackgroundResource(R.drawable.e_wor);
			}
		}
		// Parsing and re-printing normalizes the average, so "4" shows as "4.0"; non-numeric text
		// throws.
		mAll_comment_source.setText(""+Double.parseDouble(mCourseDetail.getMark_avg()));
		mComment_num.setText(mCourseDetail.getComment_count()+"条评论");
		// An empty description loads a plain-text placeholder and hides the expand control, since
		// there is nothing to fold.
		if (TextUtils.isEmpty(mCourseDetail.getContent())) {
			mCourseIntroduce.loadDataWithBaseURL(null, "暂无课程介绍", "text/plain", "utf-8", null);
			courseIntroduceLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			expandView.setVisibility(View.GONE);
		} else {
			mCourseIntroduce.loadDataWithBaseURL(null, mCourseDetail.getContent(), "text/html", "utf-8", null);
			expandView.setVisibility(View.VISIBLE);
		}
		// Reuses the builder when one exists, clearing it before writing the unit price line.
		if(infoBuilder == null){
			infoBuilder = new StringBuilder("课时单价:<font color='#47abef'>");
		}else{
			infoBuilder.delete(0, infoBuilder.length()).append("课时单价:<font color='#47abef'>");
		}
		infoBuilder.append(mCourseDetail.getUnit_price()).append("</font>");
		mCourseDetailUnitPrice.setText(Html.fromHtml(infoBuilder.toString()));
		renderCourseDetailInfo(mCourseDetailMinPeople, "最小报名人数：", mCourseDetail.getMin_num());
		renderCourseDetailInfo(mCourseDetailMaxPeople, "最大报名人数：", mCourseDetail.getMax_num());
		renderCourseDetailInfo(mCourseDetailHadPeople, "已报名人数：", mCourseDetail.getOrder_num());
		if (TextUtils.isEmpty(mCourseDetail.getStart_date().getStart())) {
			renderCourseDetailInfo(mCourseDetailTime, "开课时间：", "协商待定");
		} else {
			renderCourseDetailInfo(mCourseDetailTime, "开课时间：", "详见课程表");
		}
		renderCourseDetailInfo(mCourseDetailAddress, "上课地点：", mCourseDetail.getAddress());

		// Deliberate fall-through: a count of 4 runs all four init methods, 3 runs the
		// five-person, one-to-one and free ones, and so on; class_type always starts as the first
		// variant's name.
		if(mCourseDetail.getSub_course().size() > 0){
			int num = mCourseDetail.getSub_course().size();
			class_type = mCourseDetail.getSub_course().get(0).getType_name();
			switch (num) {
				case 4:
					initTenPersonCourse();
				case 3:
					initFivePersonCourse();
				case 2:
					initOneToOneCourse();
				case 1:
					initFreeCourse();
					break;
			}
		} 
		if (mCourseDetail.getPeriod().size() > 0) {// 课表数据
		
			// More than two periods shows the first two plus an expand control; subList returns a
			// view of the same list.
			if (mCourseDetail.getPeriod().size() > 2) {
				mListPeriod = mCourseDetail.getPeriod().subList(0, 2);
				mCourseTableListView.setAdapter(new CourseDetailAdapter(this, mListPeriod));
				mLoad_listView.setText("展开更多");
				mLoad_listView.setVisibility(View.VISIBLE);
				Util.setListViewHeight(mCourseTableListView);
			} else {
				mLoad_listView.setVisibility(View.GONE);
				mCourseTableListView.setAdapter(new CourseDetailAdapter(this, mCourseDetail.getPeriod()));
				Util.setListViewHeight(mCourseTableListView);
			}
		} else { // 课程课表为空
			// With no periods, mBool false means the next tap on the placeholder takes the
			// collapse path and does nothing visible.
			mBool = false;
			mLoad_listView.setText("暂无课时");
			mLoad_listView.setVisibility(View.VISIBLE);
		}
		// 获取课时报价信息
		if(mCourseDetail.getDiscount_list().size() > 0){
			listDisCountVos = mCourseDetail.getDiscount_list();
		}else{
			listDisCountVos = new ArrayList<DisCountVo>();
		}
		// With hour options, the first is preselected and priced; without any, both rows hide and
		// total_period is shown as the total price.
		if (mCourseDetail.getPeriod_select().size() > 0) {
			mHourNum = mCourseDetail.getPeriod_select().get(0).getNum();
			layout_hour_one.setVisibility(View.VISIBLE);
			initCoursePriceInfo();
			
			initAvailableCourseHour();
		} else {
			layout_hour_one.setVisibility(View.GONE);
			layout_hour_two.setVisibility(View.GONE);
			formatTotalPrice(mCourseDetail.getTotal_period());
		}
		// Resets mHourNum to the first option after initCoursePriceInfo, so a custom first
		// option's counter value is replaced here unless mHourBl is set.
		if(mHourBl){
			mHourNum = Integer.parseInt(course_hour_num.getText().toString());
		}else{
			if(mCourseDetail.getPeriod_select().size() > 0){
				mHourNum = mCourseDetail.getPeriod_select().get(0).getNum();
			}
		}
		
		initCourseStatus();
		if(mCourseDetail.getIs_favorite() == 1){
			mTopCollectImageView.setBackgroundResource(R.drawable.teacher_detail_select_love);
			mCourseBool = true;
		}else{
			mTopCollectImageView.setBackgroundResource(R.drawable.teacher_detail_love);
			mCourseBool = false;
		}
		// Posted so the scroll runs after the new content has been laid out; otherwise the saved
		// offset could exceed the old height.
		mScrollowView.post(new Runnable() {  
			@Override
			public void run() {  
				mScrollowView.scrollTo(0, y);
			}  
		});
	}
	
	/**
	 * 初始化课程单价和报价
	 */
	private void initCoursePriceInfo(){
		// Prices the default (first) option: custom shows the counter and the unit price as the
		// total, and a preset uses num*count, times discount*0.1 when the discount is non-zero.
		DisCountVo disCountVo = mCourseDetail.getPeriod_select().get(0);
		if(disCountVo.getShowstr().equals("自定义课时")){
			mHourNum = Integer.parseInt(course_hour_num.getText().toString());
			layout_course_shop_hour.setVisibility(View.VISIBLE);
			formatTotalPrice(mCourseDetail.getUnit_price());
			disCount = disCountVo.getDiscount();
		}else{
			layout_course_shop_hour.setVisibility(View.GONE);
			if(disCountVo.getDiscount() != 0){
				money = disCountVo.getNum() * count * disCountVo.getDiscount() * 0.1;
				disCount = disCountVo.getDiscount();
			}else{
				money = disCountVo.getNum() * count;
			}
			formatTotalPrice(df.format(money));
		}
	}
	
	/**
	 * Labels and colors the buy button from buy_status; status 1 is only shown as buyable when
	 * mHourNum is above 0.
	 */
	private void initCourseStatus(){
		switch(Integer.parseInt(mCourseDetail.getBuy_status() + "")){
			case 1:
				if(mHourNum > 0){
					mBuyCourseButton.setText("立即购买");
					mBuyCourseButton.setBackgroundResource(R.color.course_btn);
				}else{
					mBuyCourseButton.setText("无可用课时");
					mBuyCourseButton.setBackgroundResource(R.color.btn_gray_normal);
				}
				break;
			case 2:
				mBuyCourseButton.setText("课程已下架");
				mBuyCourseButton.setBackgroundResource(R.color.btn_gray_normal);
				break;
			case 3:
				mBuyCourseButton.setText("课程已结束");
				mBuyCourseButton.setBackgroundResource(R.color.btn_gray_normal);
				break;
			case 4:
				mBuyCourseButton.setText("人数已满");
				mBuyCourseButton.setBackgroundResource(R.color.btn_gray_normal);
				break;
			default:
				mBuyCourseButton.setText("课程不可用");
				mBuyCourseButton.setBackgroundResource(R.color.btn_gray_normal);
				break;
		}
	}

	/**
	 * Renders a label followed by the value in a dark font tag; a null value is appended as the
	 * text "null".
	 */
	private void renderCourseDetailInfo(TextView tv, String field, String value){
		infoBuilder = new StringBuilder(field);
		infoBuilder.append("<font color='#333333'>");
		infoBuilder.append(value).append("</font>");
		tv.setText(Html.fromHtml(infoBuilder.toString()));
	}

	/**
	 * Each init method names and shows one variant button; the selected variant has all borders
	 * reset and then gets the selected border, so only one stays highlighted.
	 */
	private void initTenPersonCourse(){
		mTen_class_txt.setText(mCourseDetail.getSub_course().get(3).getType_name());
		if(mCourseDetail.getSub_course().get(3).isIs_sel()){
			reduction();
			mTen_class_txt.setBackgroundResource(R.drawable.course_selecttwo_border);
		}
		mTen_class_txt.setVisibility(View.VISIBLE);
	}

	private void initFivePersonCourse(){
		mFive_class_txt.setText(mCourseDetail.getSub_course().get(2).getType_name());
		if(mCourseDetail.getSub_course().get(2).isIs_sel()){
			reduction();
			mFive_class_txt.setBackgroundResource(R.drawable.course_selecttwo_border);
		}
		mFive_class_txt.setVisibility(View.VISIBLE);
	}

	private void initOneToOneCourse(){
		mSingle_txt.setText(mCourseDetail.getSub_course().get(1).getType_name());
		if(mCourseDetail.getSub_course().get(1).isIs_sel()){
			reduction();
			mSingle_txt.setBackgroundResource(R.drawable.course_selecttwo_border);
		}
		mSingle_txt.setVisibility(View.VISIBLE);
	}

	private void initFreeCourse(){
		mFree_txt.setText(mCourseDetail.getSub_course().get(0).getType_name());
		if(mCourseDetail.getSub_course().get(0).isIs_sel()){
			reduction();
			mFree_txt.setBackgroundResource(R.drawable.course_selecttwo_border);
		}
		mFree_txt.setVisibility(View.VISIBLE);
	}
	private void reduction(){
		mFree_txt.setBackgroundResource(R.drawable.course_select_border);
		mSingle_txt.setBackgroundResource(R.drawable.course_select_border);
		mFive_class_txt.setBackgroundResource(R.drawable.course_select_border);
		mTen_class_txt.setBackgroundResource(R.drawable.course_select_border);
	}

	/**
	 * 初始化可选课时
	 */
	private void initAvailableCourseHour(){
		// Assumes period_select has no more entries than the two rows have children; position i
		// maps to row one for 0–2 and to row two at i-3.
		int size = mCourseDetail.getPeriod_select().size();
		for (int i = 0; i < size; i++) {
			int hour = mCourseDetail.getPeriod_select().get(i).getNum();
			TextView hourText;
			if(i >= 3){
				hourText = (TextView) layout_hour_two.getChildAt(i - 3);
			}else{
				hourText = (TextView) layout_hour_one.getChildAt(i);
			}
			// The tag stores the option's hour count on the view.
			hourText.setTag(hour);
			renderClassHourInfo(hourText,i); 
			hourText.setVisibility(View.VISIBLE);
		}
		// Hides the slots beyond the options in use, using the same row mapping.
		for (int i = size; i < layout_hour_one.getChildCount() + layout_hour_two.getChildCount(); i++) {
			(i >= 3 ? layout_hour_two.getChildAt(i - 3) : layout_hour_one.getChildAt(i)).setVisibility(View.GONE);
		}
		if(mCourseDetail.getPeriod_select().size() >3){
			layout_hour_two.setVisibility(View.VISIBLE);
		}
		resetCourseHourBackground();
		// Marks the first slot as selected to match the first option that showData priced.
		if(layout_hour_one.getChildCount() > 0){
			layout_hour_one.getChildAt(0).setBackgroundResource(R.drawable.course_selecttwo_border);
		}

	}
	

	/**
	 * Label plus discount in orange; the float is appended as-is, so 8.5 shows "(8.5折)" and 8
	 * shows "(8.0折)". A zero discount adds nothing.
	 */
	private void renderClassHourInfo(TextView tv, int position){
		infoBuilder = new StringBuilder(mCourseDetail.getPeriod_select().get(position).getShowstr());
		float discount = mCourseDetail.getPeriod_select().get(position).getDiscount();
		if(discount != 0){
			infoBuilder.append("<font color='#FF9900'>")
			.append("(").append(discount).append("折)</font>");
		}
		tv.setText(Html.fromHtml(infoBuilder.toString()));
	}

	private void resetCourseHourBackground(){
		for (int i = 0; i < layout_hour_one.getChildCount(); i++) {
			layout_hour_one.getChildAt(i).setBackgroundResource(R.drawable.course_select_border);
		}
		for (int i = 0; i < layout_hour_two.getChildCount(); i++) {
			layout_hour_two.getChildAt(i).setBackgroundResource(R.drawable.course_select_border);
		}
	}
	
	/**
	 * On any touch, the touched consulting button is highlighted and the other two and the toggle
	 * are reset; returning false lets the click still reach onClick.
	 */
	private void setCousultOnTouch(){
		course_online_consulting_teac.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	course_online_consulting_teac.setBackgroundResource(R.color.home_fragment_edittext_color);
            	course_phone_consulting_teac.setBackgroundResource(R.color.send_to_phone_soid);
            	course_online_consulting_customer.setBackgroundResource(R.color.send_to_phone_soid);
            	mConsultTeacherRel.setBackgroundResource(R.color.send_to_phone_soid);
                return false;
            }
        });
		course_phone_consulting_teac.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	course_online_consulting_teac.setBackgroundResource(R.color.send_to_phone_soid);
            	course_phone_consulting_teac.setBackgroundResource(R.color.home_fragment_edittext_color);
            	course_online_consulting_customer.setBackgroundResource(R.color.send_to_phone_soid);
            	mConsultTeacherRel.setBackgroundResource(R.color.send_to_phone_soid);
                return false;
            }
        });
		course_online_consulting_customer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	course_online_consulting_teac.setBackgroundResource(R.color.send_to_phone_soid);
            	course_phone_consulting_teac.setBackgroundResource(R.color.send_to_phone_soid);
            	course_online_consulting_customer.setBackgroundResource(R.color.home_fragment_edittext_color);
            	mConsultTeacherRel.setBackgroundResource(R.color.send_to_phone_soid);
                return false;
            }
        });
	}
	private void showMessage(String message){
		mMineAlert.show(message);
	}

	/**
	 * Only one dialog exists at a time; a second show request while one is open does nothing.
	 */
	private void showProgressDialog() {
		if (mCustomProgressDialog == null) {
			mCustomProgressDialog = CustomProgressDialog.createDialog(this);
			mCustomProgressDialog.show();
		}
	}

	/**
	 * Clears the field after hiding, so the next showProgressDialog creates a fresh dialog.
	 */
	private void dismissProgressDialog() {
		if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.hideProgressDialog();
			mCustomProgressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the introduction WebView after the activity is destroyed.
		Util.destroyWebView(mCourseIntroduce);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sends any pending favorite URL when leaving the screen; since startRun clears the field,
		// each URL is sent at most once.
		if(!mCourseUrl.equals("")){
			new CourseCollection().startRun();
		}
	}
	/**
	 * Starts true: the period table begins collapsed to two rows.
	 */
	private boolean mBool = true;
	
	/**
	 * Sends one favorite add or delete request on a pool thread and posts the returned text as a
	 * 1000 toast message.
	 */
	class CourseCollection implements Runnable {
		private String url;

		@Override
		public void run() {
			Message msg = Message.obtain();
			msg.obj = mTeacherAction.teacherCollection(url);
			msg.what = 1000;
			mUiIhander.sendMessage(msg);
		}

		public void startRun() {
			// Takes the pending URL and clears it on the calling thread before queuing, so later
			// taps start a new request and do not reuse this one.
			url = mCourseUrl;
			mCourseUrl = "";
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}
	
}
