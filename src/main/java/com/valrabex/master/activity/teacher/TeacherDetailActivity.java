/*
 * Loads one teacher's profile in the background and shows it on a scrolling page with a banner,
 * course list, first comment and photo grid. onCreate sets up the views and starts
 * GetTeacherDetail on a thread pool. The worker reports back through UiHandler message codes, and
 * code 1001 runs showData on the main thread. A static ScrollHandler turns the banner one page
 * every 4000 ms while its adapter holds more than one page; touches, onPause and onResume stop and
 * restart that loop. The favorite heart changes state at once and then confirms it through
 * TeacherCollection and message 1000.
 */
package com.valrabex.master.activity.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.action.TeacherAction;
import com.valrabex.master.activity.VideoWebActivity;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.institution.InstitutionDetailActivity;
import com.valrabex.master.activity.user.AllCommentOneActivity;
import com.valrabex.master.activity.user.MyOrderDetailActivity;
import com.valrabex.master.adapter.teacher.TeacherDetailCourseAdapter;
import com.valrabex.master.adapter.teacher.TeacherPictrueAdapter;
import com.valrabex.master.ui.CircularImage;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.ui.MyScrollowView;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.ShareUtil;
import com.valrabex.master.utils.StringUtils;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.comment.ShareInfoVo;
import com.valrabex.master.vo.event.CollenctEvent;
import com.valrabex.master.vo.teacher.CommentVo;
import com.valrabex.master.vo.teacher.PicturesVo;
import com.valrabex.master.vo.teacher.TeacherCourseListVo;
import com.valrabex.master.vo.teacher.TeacherDetailVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailActivity extends Activity implements View.OnClickListener {
	private TeacherDetailVo mTeacherDetail;
	/**
	 * Static so the static scroll methods can reach it; onResume points it at this activity's
	 * pager again.
	 */
	private  static ViewPager mViewPager;
	private LayoutInflater mInflater;
	private static final int SCROLL_WHAT = 1;
	/**
	 * Banner page index shared by scrollOnce and MyPageChangeListener, so auto-scroll resumes from
	 * the page a user swiped to.
	 */
	private static int currentItem = 0;
	/**
	 * Drives the banner loop with SCROLL_WHAT messages; removing those messages is the only way
	 * the loop stops.
	 */
	private static Handler handler = new ScrollHandler();
	private TextView mComment_num, mTeacher_total_mark;
	private ImageView teacher_detail_share_img, teacher_detail_love_img,
			teacher_discount, teacher_detail_video, teacher_detail_sex_img;
	private CircularImage teacher_detail_head_icon;
	private TextView teacher_detail_name, teacher_detail_people_num,
			teacher_detail_hour_num, teacher_detail_area_txt01,
			teacher_detail_firnum_txt, teacher_detail_seva_name,
			teacher_detail_seav_content, experience_load,
			teacher_detail_address_txt01, teacher_detail_specialty_txt01,
			teacher_detail_introduce, teacher_detail_institutions_txt,
			teacher_detail_percentage_num, teacher_detail_subject_txt_01,
			teacher_detail_seav_time, teacher_detail_school_txt,
			tv_moreteacher, teacher_detail_seva_category;
	private RelativeLayout teacher_detail_rel_seva, rel_comment;
	private ListView teacher_detail_course_listView;
	private String mUid;
	private TeacherAction mTeacherAction;
	private UiHandler mUiHandler;
	private MyScrollowView scrollowView;
	private TeacherPictrueAdapter pictureAdapter;
	private MineAlert mAlert;
	private GridView gv_teacher;
	private LinearLayout layout_school;
	private View gv_course_view;
	private DisplayImageOptions options;
	/**
	 * Add or del request URL, built in onClick and read by TeacherCollection on the worker thread.
	 */
	private String teacherUrl = "";
	private String mFav_id;
	/**
	 * Course list toggle state: true means the next tap on the load label expands to the full
	 * list. showData sets it false when there are no courses.
	 */
	private boolean mbool = false;
	private boolean mCollection;

	private TextView mAddCourseComment;

	private void initView() {
		
		mAddCourseComment = (TextView) findViewById(R.id.mAddCourseComment);
		mAddCourseComment.setOnClickListener(this);
		
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.showProgressDialog(this , "");
		
		scrollowView = (MyScrollowView) findViewById(R.id.teacher_detail_scrollview);
		mViewPager = (ViewPager) findViewById(R.id.teac_detail_viewpager);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		teacher_discount = (ImageView) findViewById(R.id.teacher_discount);
		mComment_num = (TextView) findViewById(R.id.mTeac_comment_num);
		
		mTeacher_total_mark = (TextView) findViewById(R.id.teacher_total_mark);
		teacher_detail_school_txt = (TextView) findViewById(R.id.teacher_detail_school_txt);
		layout_school = (LinearLayout) findViewById(R.id.layout_school);
		rel_comment = (RelativeLayout) findViewById(R.id.rel_comment);
		teacher_detail_rel_seva = (RelativeLayout) findViewById(R.id.rel_teacher_comment);
		teacher_detail_rel_seva.setOnClickListener(this);
		teacher_detail_video = (ImageView) findViewById(R.id.teacher_play);
		teacher_detail_video.setOnClickListener(this);
		teacher_detail_head_icon = (CircularImage) findViewById(R.id.teacher_detail_head_icon);
		teacher_detail_name = (TextView) findViewById(R.id.teacher_detail_name);
		teacher_detail_sex_img = (ImageView) findViewById(R.id.teacher_detail_sex_img);
		experience_load = (TextView) findViewById(R.id.teac_course_load);
		experience_load.setOnClickListener(this);
		teacher_detail_share_img = (ImageView) findViewById(R.id.teacher_share);
		teacher_detail_share_img.setOnClickListener(this);
		teacher_detail_love_img = (ImageView) findViewById(R.id.mImg_teac_collection);
		teacher_detail_love_img.setOnClickListener(this);
		teacher_detail_institutions_txt = (TextView) findViewById(R.id.teacher_detail_institutions_txt);
		teacher_detail_introduce = (TextView) findViewById(R.id.teac_dynamic);
		teacher_detail_people_num = (TextView) findViewById(R.id.teacher_detail_people_num);
		teacher_detail_hour_num = (TextView) findViewById(R.id.teacher_detail_hour_num);
		teacher_detail_percentage_num = (TextView) findViewById(R.id.teacher_detail_percentage_num);
		teacher_detail_subject_txt_01 = (TextView) findViewById(R.id.teacher_detail_subject_txt_01);
		teacher_detail_firnum_txt = (TextView) findViewById(R.id.teacher_detail_firnum_txt);
		teacher_detail_address_txt01 = (TextView) findViewById(R.id.teacher_detail_address_txt01);
		teacher_detail_area_txt01 = (TextView) findViewById(R.id.teacher_detail_area_txt01);
		teacher_detail_specialty_txt01 = (TextView) findViewById(R.id.teacher_detail_specialty_txt01);
		teacher_detail_course_listView = (ListView) findViewById(R.id.teacher_detail_course_listView);
		teacher_detail_seva_name = (TextView) findViewById(R.id.teacher_detail_seva_name);
		teacher_detail_seav_content = (TextView) findViewById(R.id.teacher_detail_seav_content);
		teacher_detail_seav_time = (TextView) findViewById(R.id.teacher_detail_seav_time);
		teacher_detail_seva_category = (TextView) findViewById(R.id.teacher_course_name);
		gv_teacher = (GridView) findViewById(R.id.gv_teacher);
		tv_moreteacher = (TextView) findViewById(R.id.tv_moreteacher);
		tv_moreteacher.setOnClickListener(this);
		
		gv_course_view = findViewById(R.id.gv_course_view);

	}

	/**
	 * Callers check that the adapter is non-null first, because without one getAdapter() here
	 * would be null. Clearing the pending message before posting keeps at most one scroll
	 * scheduled.
	 */
	private static void sendScrollMessage(long delayTimeInMills) {
		if (mViewPager.getAdapter().getCount() > 0) {
			/** remove messages before, keeps one message is running at most **/
			handler.removeMessages(SCROLL_WHAT);
			handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
		}
	}

	/**
	 * 执行轮播图切换任务
	 */
	private static void scrollOnce() {
		// Wraps around the last page, e.g. with 3 pages and currentItem 2 the result is (2+1)%3 =
		// 0.
		currentItem = (currentItem + 1) % mViewPager.getAdapter().getCount();
		mViewPager.setCurrentItem(currentItem);

	}

	/**
	 * Runs on the main thread through message 1001, after GetTeacherDetail has filled
	 * mTeacherDetail; every view it touches must already be bound by initView.
	 */
	private void showData() {
		scrollowView.setVisibility(View.VISIBLE);
		teacher_detail_name.setText(mTeacherDetail.getName());

		// A sex value matching neither string leaves the icon's layout background unchanged.
		if (mTeacherDetail.getSex().equals("女")) {
			teacher_detail_sex_img.setBackgroundResource(R.drawable.teacher_detail_girl);
		}
		if (mTeacherDetail.getSex().equals("男")) {
			teacher_detail_sex_img.setBackgroundResource(R.drawable.teacher_detail_boy);
		}
		ImageLoader.getInstance().displayImage(
				mTeacherDetail.getAvatar_url(), teacher_detail_head_icon,
				options);
		// mTeacBool mirrors the server favorite flag so the first heart tap knows whether to send
		// del or add.
		if (mTeacherDetail.getIs_favorite() == 1) {
			teacher_detail_love_img
					.setBackgroundResource(R.drawable.teacher_detail_select_love);
			mTeacBool = true;

		} else {
			teacher_detail_love_img.setBackgroundResource(R.drawable.teacher_detail_love);
			mTeacBool = false;
		}
		
		if(1==mTeacherDetail.getComment_abled()){
			//显示
			mAddCourseComment.setVisibility(View.VISIBLE);
		}else{
			//不显示
			mAddCourseComment.setVisibility(View.GONE);
		}
	
		// Wraps the average mark in a font tag and passes it through Html.fromHtml so only the
		// number shows in orange.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("综合评价 ");
		strBuilder.append("<font color='#FF9900'>").append(mTeacherDetail.getMark_avg()).append("</font>");
		mTeacher_total_mark.setText(Html.fromHtml(strBuilder.toString()));
		mComment_num.setText(mTeacherDetail.getComment_count() + "条评价 >");
		if (mTeacherDetail.getHas_experience().equals("1")) {
			teacher_discount.setBackgroundResource(R.drawable.t_exe);
		}
		teacher_detail_introduce.setText(mTeacherDetail.getIntroduce());
		// start records the length of the black font prefix (20 characters), so the next
		// delete(start, …) keeps that prefix and swaps only the number and unit, turning the
		// student count text into the teaching hours text.
		int start = 0;
		strBuilder.delete(start, strBuilder.length()).append("<font color='black'>");
		start = strBuilder.length();
		strBuilder.append(mTeacherDetail.getStudentcount()).append("</font> (人)");
		teacher_detail_people_num.setText(Html.fromHtml(strBuilder.toString()));
		strBuilder.delete(start, strBuilder.length())
				.append(mTeacherDetail.getTeachinghours()).append("</font> (小时)");
		teacher_detail_hour_num.setText(Html.fromHtml(strBuilder.toString()));
		teacher_detail_percentage_num.setText(mTeacherDetail
				.getPositive_percent());
		teacher_detail_firnum_txt.setText(mTeacherDetail.getSeniority());
		teacher_detail_subject_txt_01.setText(mTeacherDetail.getCourses_str());
		teacher_detail_address_txt01.setText(mTeacherDetail
				.getTeaching_address());
		teacher_detail_area_txt01.setText(mTeacherDetail.getResident_address());
		String string = "";
		// Joins the fortes with two spaces after each one, trailing spaces included; an empty list
		// leaves the text blank.
		if (mTeacherDetail.getTeaching_fortes().size() > 0) {
			for (int i = 0; i < mTeacherDetail.getTeaching_fortes().size(); i++) {
				string += mTeacherDetail.getTeaching_fortes().get(i) + "  ";
			}
		}
		teacher_detail_specialty_txt01.setText(string);
		// An independent teacher hides the school row and gets the independent label. An
		// organization teacher gets a school name that opens InstitutionDetailActivity with the
		// org id as a string.
		if (!mTeacherDetail.isBelong_org()) {
			layout_school.setVisibility(View.GONE);
			teacher_detail_school_txt.setText("无");
			strBuilder.delete(0, strBuilder.length()).append("个体老师");
		} else {
			teacher_detail_school_txt.setText(mTeacherDetail.getOrg_name());

			teacher_detail_school_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TeacherDetailActivity.this,
							InstitutionDetailActivity.class);
					intent.putExtra("institutionId",
							String.valueOf(mTeacherDetail.getOrg_id()));
					startActivity(intent);

				}
			});
			strBuilder.delete(0, strBuilder.length()).append("机构老师");
		}
		// Completes the summary line, e.g. organization label, then " | 3项认证 | 12条评价" for 3
		// certifications and 12 comments.
		strBuilder.append(" | ").append(mTeacherDetail.getAuth_count()).append("项认证")
				.append(" | ").append(mTeacherDetail.getComment_count()).append("条评价");
		teacher_detail_institutions_txt.setText(Html.fromHtml(strBuilder.toString()));
		mFav_id = mTeacherDetail.getFav_id();
		// More than two courses shows only the first two plus a "show more" label. For 5 courses,
		// subList(0,2) is shown and mbool is still true from onCreate, so the first tap expands.
		// Two or fewer are shown in full with the label hidden.
		if (mTeacherDetail.getCourseList().size() > 0) {

			teacher_detail_course_listView.setVisibility(View.VISIBLE);
			if (mTeacherDetail.getCourseList().size() > 2) {

				experienceList = mTeacherDetail.getCourseList().subList(0, 2);
				teacher_detail_course_listView
						.setAdapter(new TeacherDetailCourseAdapter(
								TeacherDetailActivity.this, experienceList));
				experience_load.setText("显示更多");
				experience_load.setVisibility(View.VISIBLE);
				Util.setListViewHeight(teacher_detail_course_listView);
			} else {
				experience_load.setVisibility(View.GONE);
				experienceList = mTeacherDetail.getCourseList();
				teacher_detail_course_listView
						.setAdapter(new TeacherDetailCourseAdapter(
								TeacherDetailActivity.this, experienceList));
				Util.setListViewHeight(teacher_detail_course_listView);
			}

		} else {
			experience_load.setText("暂无课程");
			experience_load.setVisibility(View.VISIBLE);
			teacher_detail_course_listView.setVisibility(View.GONE);
			mbool = false;
		}

		teacher_detail_course_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent();
						intent.setClass(TeacherDetailActivity.this,
								CourseDetailActivity.class);
						// arg2 indexes experienceList, the same list currently given to the
						// adapter, so it stays correct whether the list is collapsed or expanded.
						intent.putExtra("id", experienceList.get(arg2).getId());
						startActivity(intent);

					}
				});
		// Only the newest-listed comment, index 0, is previewed; an empty list hides the whole
		// preview block.
		if (mTeacherDetail.getCommment().size() > 0) {
			CommentVo commentVo = mTeacherDetail.getCommment().get(0);
			teacher_detail_seva_name.setText(StringUtils.getFinalUserName(
					commentVo.getComment_name(), commentVo.getMobile()));
			teacher_detail_seav_content.setText(commentVo.getContent());
			teacher_detail_seav_time.setText(commentVo.getCreate_date());
			teacher_detail_seva_category
					.setText(commentVo.getCourse_period_name());
		} else {
			rel_comment.setVisibility(View.GONE);
		}

		// The banner shows a single video cover when a player value exists, otherwise one page per
		// picture. With neither, the pager gets no adapter, which is why every later scroll start
		// checks getAdapter() for null.
		List<PicturesVo> list = mTeacherDetail.getPictures();
		List<String> listVideo = new ArrayList<String>();
		mVideo = mTeacherDetail.getPlayer();
		if (!TextUtils.isEmpty(mVideo)) {
			teacher_detail_video.setVisibility(View.VISIBLE);
			listVideo.add(mTeacherDetail.getPlay_img());
			mViewPager.setAdapter(new TeacDetailAdapter(listVideo));
		} else if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				listVideo.add(list.get(i).getUrl());
			}
			mViewPager.setAdapter(new TeacDetailAdapter(listVideo));
		} else {
			mViewPager.setBackgroundResource(R.drawable.ads_home);
		}

		// The grid appears for any pictures, but the "show more" toggle only appears past three of
		// them.
		if (list.size() > 0) {
			gv_teacher.setVisibility(View.VISIBLE);
			pictureAdapter = new TeacherPictrueAdapter(this);
			pictureAdapter.setList(list);
			gv_teacher.setAdapter(pictureAdapter);
			if (list.size() > 3) {
				tv_moreteacher.setVisibility(View.VISIBLE);
				tv_moreteacher.setText("显示更多");
				gv_course_view.setVisibility(View.VISIBLE);
			}
		}
		// While a finger is down, the scroll view may not intercept, so horizontal swipes reach
		// the pager, and any pending auto-scroll is cancelled. On ACTION_UP both are restored.
		// Returning false lets the ViewPager still handle the touch.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				scrollowView.requestDisallowInterceptTouchEvent(true);
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_UP:
					scrollowView.requestDisallowInterceptTouchEvent(false);
					if (mViewPager.getAdapter() != null
							&& mViewPager.getAdapter().getCount() > 1) {
						sendScrollMessage(4000);
					}
					break;
				default:
					handler.removeMessages(SCROLL_WHAT);
					break;
				}
				return false;
			}
		});
		if (mViewPager.getAdapter() != null
				&& mViewPager.getAdapter().getCount() > 1) {
			sendScrollMessage(4000);
		}
	}

	/**
	 * Created in onCreate on the main thread, so worker threads use it to reach the views. Codes:
	 * 1000 favorite result, 1001 show data, 1002 server message alert, 1003 and 1004 progress
	 * dialog, 1005 generic load failure.
	 */
	class UiHandler extends Handler {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// mTeacBool was already flipped in onClick, so false here means a del was sent and
			// true means an add was sent. Status "1" confirms it by posting a CollenctEvent
			// (isCollect 2 for removed, 1 for added). Any other status puts the icon and flag
			// back.
			case 1000:// 收藏/取消收藏老师
				if (!mTeacBool) {//  true 收藏 false 未收藏状态
					if (mTeacherAction.getStatus().equals("1")) {

						CollenctEvent event = new CollenctEvent();
						event.setCollentType(1);
						event.setId(mUid);
						event.setIsCollect(2);
						EventBus.getDefault().post(event);
					} else {
						teacher_detail_love_img
								.setBackgroundResource(R.drawable.teacher_detail_select_love);
						mTeacBool = true;
						// This break matters: after the revert mTeacBool is true, and falling
						// through would enter the next block and flip the state a second time.
						break;
					}
				}
				if (mTeacBool) {//  true 收藏 false 未收藏状态
					if (mTeacherAction.getStatus().equals("1")) {

						CollenctEvent event = new CollenctEvent();
						event.setCollentType(1);
						event.setId(mUid);
						event.setIsCollect(1);
						EventBus.getDefault().post(event);
					} else {
						teacher_detail_love_img
								.setBackgroundResource(R.drawable.teacher_detail_love);
						mTeacBool = false;
					}
				}
				break;
			case 1001:
				showData();
				break;
			case 1002:
				// msg.obj carries mTeacherAction.getInfo() from the worker thread.
				mAlert.show(msg.obj.toString());
				break;
			case 1003:
				if (progressDialog == null) {
					progressDialog.showProgressDialog(
							TeacherDetailActivity.this , "");
				}
				break;
			case 1004:
				if (progressDialog != null) {
					progressDialog.hideProgressDialog();
				}
				break;
			case 1005:
				mAlert.show("数据加载失败!");
				break;
			}
		}
	}

	List<TeacherCourseListVo> experienceList;
	private String mVideo = null;
	private CustomProgressDialog progressDialog;
	private boolean mTeacBool = false;
	private Dialog builder;

	/**
	 * initView must run before GetTeacherDetail starts, because its result calls showData, which
	 * uses the views and the options built here. mbool starts true so the first course-load tap
	 * expands.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the window background avoids drawing it under the full-screen layout.
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_teacher_detail_two);
		mTeacherAction = new TeacherAction(this);
		mUid = this.getIntent().getStringExtra("uid");
		mAlert = new MineAlert(this);
		mUiHandler = new UiHandler();
		mInflater = LayoutInflater.from(this);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_icon)
				.showImageForEmptyUri(R.drawable.user_icon)
				.showImageOnFail(R.drawable.user_icon).cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		initView();
		mbool = true;
		new GetTeacherDetail().startRun();
		// 点击图片放大预览
		gv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent1 = new Intent();
				intent1.setClass(TeacherDetailActivity.this,
						PicBrowserActivity.class);
				intent1.putExtra("position", position);
				// Sends the whole picture list with the tapped index so the browser opens on that
				// picture.
				intent1.putExtra("pic_list", mTeacherDetail.getPictures());
				startActivity(intent1);
			}
		});

	}

	/**
	 * Only onPageSelected matters; it syncs currentItem with manual swipes.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
		}
	}

	/**
	 * Builds one CENTER_CROP ImageView per URL when the pager asks for it and loads the image
	 * asynchronously with the shared options. isViewFromObject compares by identity because
	 * instantiateItem returns the view itself.
	 */
	private class TeacDetailAdapter extends PagerAdapter {
		private List<String> mList;

		public TeacDetailAdapter(List<String> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object instantiateItem (ViewGroup container, int position) {
			ImageView view = new ImageView(TeacherDetailActivity.this);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(mList.get(position), view, options);
			container.setBackgroundResource(android.R.color.transparent);
			container.addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * Each SCROLL_WHAT advances one page and schedules the next in 4000 ms. The loop keeps going
	 * until the touch listener or onPause removes the message.
	 */
	private static class ScrollHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCROLL_WHAT:
				scrollOnce();
				sendScrollMessage(4000);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Dispatches taps by view id for every listener registered in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_head_img_back:
			finish();
			break;
		case R.id.tv_moreteacher:
			// The view's tag holds the expand state: null expands the grid (mode 0) and sets tag
			// 1, and a non-null tag collapses it (mode 1) and clears the tag.
			if(v.getTag() == null){
				Util.setGridViewHeightBasedOnChildren(gv_teacher,0);
				v.setTag(1);
				tv_moreteacher.setText("收起");
			}else{
				Util.setGridViewHeightBasedOnChildren(gv_teacher,1);
				v.setTag(null);
				tv_moreteacher.setText("显示更多");
				
			}
			
			break;
		case R.id.tv_morecourse:
			if(v.getTag() == null){
				Util.setGridViewHeightBasedOnChildren(gv_teacher,0);
				v.setTag(1);
				tv_moreteacher.setText("收起");
			}else{
				Util.setGridViewHeightBasedOnChildren(gv_teacher,1);
				v.setTag(null);
				tv_moreteacher.setText("显示更多");
				
			}
     		
			break;
		// Optimistic update: the icon and mTeacBool flip before the request runs. Message 1000
		// then confirms or reverts them. type=1 marks a teacher favorite, keyed by mUid.
		case R.id.mImg_teac_collection:// 收藏老师
			
			if (mTeacBool) {
				teacherUrl = Constant.requestUrl
						+ "/api/student_favorite/del?type=1&favorite_id=" + mUid;
				
				teacher_detail_love_img.setBackgroundResource(R.drawable.teacher_detail_love);
				mTeacBool = false;
				if (!teacherUrl.equals("")) {
					new TeacherCollection().startRun();
				}
			} else {
				teacherUrl = Constant.requestUrl
						+ "/api/student_favorite/add?type=1&favorite_id=" + mUid;
				
				teacher_detail_love_img.setBackgroundResource(R.drawable.teacher_detail_select_love);
				mTeacBool = true;
				if (!teacherUrl.equals("")) {
					new TeacherCollection().startRun();
				}
			}
			
			break;
		case R.id.teacher_share:

			showDialog();
			break;
		case R.id.teacher_play:

			// The play button is only made visible when the player value is non-empty. This check
			// also skips a player value equal to the text "null".
			if (!"null".equals(mVideo)) {
				Intent intent1 = new Intent();
				intent1.setClass(TeacherDetailActivity.this,
						VideoWebActivity.class);
				intent1.putExtra("url", mVideo);
				startActivity(intent1);
			}
			break;
		case R.id.teac_course_load:
			// Expanding shows the full course list and the collapse label. Collapsing cuts back to
			// the first two only when more than two are shown. mbool flips either way.
			if (mbool) {
				experienceList = mTeacherDetail.getCourseList();
				experience_load.setText("收起");
				teacher_detail_course_listView
						.setAdapter(new TeacherDetailCourseAdapter(
								TeacherDetailActivity.this, experienceList));
				Util.setListViewHeight(teacher_detail_course_listView);
				Log.e("收起", "收起");
				mbool = false;
			} else {
				if (experienceList.size() > 2) {
					experienceList = mTeacherDetail.getCourseList().subList(0,
							2);
					teacher_detail_course_listView
							.setAdapter(new TeacherDetailCourseAdapter(
									TeacherDetailActivity.this, experienceList));
					experience_load.setText("显示更多");
					Util.setListViewHeight(teacher_detail_course_listView);
					Log.e("显示更多", "显示更多");
				}
				mbool = true;
			}
			break;
		case R.id.rel_teacher_comment:
			// Opens the full comment list for this teacher, passing the uid and the comment
			// endpoint path.
			Intent intent = new Intent();
			intent.setClass(TeacherDetailActivity.this,
					AllCommentOneActivity.class);
			intent.putExtra("mId", mUid);
			intent.putExtra("teacherComment", "/api/teacher/comment");
			startActivity(intent);
			break;
		case R.id.mAddCourseComment:
			
			// Opens the order screen in comment mode for this teacher's uid; the button is only
			// visible when comment_abled is 1.
			Intent allCourse = new Intent();
			allCourse.setClass(TeacherDetailActivity.this,
					MyOrderDetailActivity.class);
			allCourse.putExtra("allTeacher_id",  mTeacherDetail.getUid());
			allCourse.putExtra("course_name", "评价");
			startActivity(allCourse);
			break;
		default:
			break;
		}
	}

	/**
	 * Share link carries the uid plus the app's invite code when one is set. The image path comes
	 * from the image loader's disc cache entry for the avatar URL. Title, text and image come from
	 * the loaded detail, so this needs showData to have run.
	 */
	private void showDialog() {

		ShareUtil share = new ShareUtil();
		ShareInfoVo sharevo=new ShareInfoVo();

		if(!TextUtils.isEmpty(MasterApplication.getInstance().getInvitecode()))
			sharevo.setUrl("http://m.share.example/mobile/teacher/info?uid="+mUid+"&code="+MasterApplication.getInstance().getInvitecode());
		else
			sharevo.setUrl("http://m.share.example/mobile/teacher/info?uid="+mUid);
		sharevo.setTitle(mTeacherDetail.getUsername());
		sharevo.setContent(mTeacherDetail.getIntroduce());
		sharevo.setImgFilePath(ImageLoader.getInstance().getDiscCache().get(mTeacherDetail.getAvatar_url()).getAbsolutePath());
		sharevo.setImgurl(mTeacherDetail.getAvatar_url());
		share.share(sharevo, TeacherDetailActivity.this);
	}

	/**
	 * Runs on a pool thread. A null detail shows the server message only when status or info
	 * exists. A detail with a uid triggers showData. A detail without a uid shows the server
	 * message, or the generic failure when both are null.
	 */
	class GetTeacherDetail implements Runnable {

		@Override
		public void run() {

			mTeacherDetail = mTeacherAction.getTeacherDetail(mUid);
			if(mTeacherDetail == null){
				
					if(mTeacherAction.getStatus() != null || mTeacherAction.getInfo() != null){
						Message msg = mUiHandler.obtainMessage();
						msg.what = 1002;
						msg.obj = mTeacherAction.getInfo();
						mUiHandler.sendMessage(msg);
					}
			}else{
				experienceList = mTeacherDetail.getCourseList();
				if (!TextUtils.isEmpty(mTeacherDetail.getUid())) {
					mUiHandler.sendEmptyMessage(1001);
				} else {
					if(mTeacherAction.getStatus() != null || mTeacherAction.getInfo() != null){
					Message msg = mUiHandler.obtainMessage();
					msg.what = 1002;
					msg.obj = mTeacherAction.getInfo();
					mUiHandler.sendMessage(msg);
					}else{
						mUiHandler.sendEmptyMessage(1005);
					}
				}
			}
			// Sent on every path so the progress dialog is always dismissed.
			mUiHandler.sendEmptyMessage(1004);
		}

		/**
		 * Queues the fetch on the thread pool, then asks the UI handler to show progress.
		 */
		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
			mUiHandler.sendEmptyMessage(1003);
		}
	}

	// 老师收藏
	class TeacherCollection implements Runnable {

		/**
		 * Runs the add or del request on a pool thread. The 1000 handler decides the outcome from
		 * mTeacherAction.getStatus(), not from msg.obj.
		 */
		@Override
		public void run() {
			Message msg = Message.obtain();
			msg.obj = mTeacherAction.teacherCollection(teacherUrl);
			msg.what = 1000;
			mUiHandler.sendMessage(msg);

		}

		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 轮播的 ViewPager 与 handler 是静态的，回到本页时重新指向本页的 ViewPager
		mViewPager = (ViewPager) findViewById(R.id.teac_detail_viewpager);
		// Restarts the banner loop that onPause cancelled, only when there is more than one page
		// to rotate.
		if (mViewPager.getAdapter() != null
				&& mViewPager.getAdapter().getCount() > 1) {
			sendScrollMessage(4000);
		}
	}

	/**
	 * Stops the shared banner loop while this page is hidden so it does not keep scrolling in the
	 * background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(SCROLL_WHAT);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
