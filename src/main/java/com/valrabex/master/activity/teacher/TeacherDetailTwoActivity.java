/*
 * Shows a teacher's profile screen for the uid passed in the launching intent. onCreate binds the
 * views, then GetTeacherDetail fetches the detail object and the video URL on a pooled thread and
 * reports back to UiHandler by message code; code 1001 triggers showData, which fills the sections
 * from mTeacherDetail. Clicks handled in onClick expand or collapse the course, picture and
 * experience sections, page the timetable in seven-day windows through showTime, open the video or
 * comment screens, and toggle the favorite state. The favorite toggle changes the icon first, then
 * TeacherCollection sends the request and UiHandler either posts a CollenctEvent or rolls the icon
 * back.
 */
package com.valrabex.master.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.TeacherAction;
import com.valrabex.master.activity.VideoWebActivity;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.user.AllCommentOneActivity;
import com.valrabex.master.adapter.teacher.TeacherCourseAdapter;
import com.valrabex.master.adapter.teacher.TeacherPictrueAdapter;
import com.valrabex.master.ui.CircularImage;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.ui.MyScrollowView;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.event.CollenctEvent;
import com.valrabex.master.vo.teacher.ExperienceVo;
import com.valrabex.master.vo.teacher.PicturesVo;
import com.valrabex.master.vo.teacher.TeacherCourseListVo;
import com.valrabex.master.vo.teacher.TeacherDetailVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

//****************************老师主页******************************************
public class TeacherDetailTwoActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Built in onCreate on the main thread, so the messages that GetTeacherDetail and
	 * TeacherCollection send from pooled threads are handled on the UI thread, where the views may
	 * be touched.
	 */
	private UiHandler mUiHandler;
	/**
	 * Created lazily by message 1003, and only once because of the null check there; message 1004
	 * hides it if it exists.
	 */
	private CustomProgressDialog progressDialog;
	private LinearLayout teacher_detail_layout_back;
	private MineAlert mAlert;
	/**
	 * Written by GetTeacherDetail on a pooled thread, then read by showData and the click handlers
	 * on the UI thread after message 1001 arrives.
	 */
	private TeacherDetailVo mTeacherDetail;
	/**
	 * Shared by both background tasks; UiHandler reads its getStatus after a favorite request to
	 * decide between posting an event and rolling the icon back.
	 */
	private TeacherAction mTeacherAction;
	/**
	 * Teacher id from the "uid" intent extra; it keys the detail and video fetch, the favorite_id
	 * in the favorite URL, the CollenctEvent id and the "mId" extra for the comment screen.
	 */
	private String mUid;

	private MyScrollowView scroll;
	private CircularImage teacher_detail_head_icon;// 老师头像
	private ImageView teacher_detail_share_img;// 分享
	private ImageView teacher_detail_love_img;// 喜欢
	private ImageView identity_icon;// 身份认证
	private ImageView schooling_icon;// 学历认证图片
	private ImageView teacher_icon;// 职称认证图片
	private ImageView qualification_icon;// 职业资格认证图片
	private ImageView teacher_detail_sex_img;// 性别
	private RatingBar ratingbar_Indicator;// 总星级平均
	private TextView tv_moreteacher, tv_morecourse;
	private View v_line, gv_course_view, m_seva_view, view_certification,
			view_listview, v_lineboom;// 横线
	// *****************各项数据textView**************
	private TextView teacher_detail_name;// 老师名字
	private TextView teacher_detail_people_num;// 学生总数
	private TextView teacher_detail_course_txt;// 正在教授课程
	private TextView teacher_detail_course_txt_num;// 正在教授课程端数
	private TextView teacher_detail_hour_num;// 教学总时长
	private TextView teacher_detail_percentage_num;// 授课正面评价百分比
	private TextView teacher_detail_firnum_txt;// 授课年限
	private TextView teacher_detail_introduce;// 授课介绍
	private TextView teacher_detail_subject_txt_01;// 教授科目
	private TextView teacher_detail_address_txt01;// 教学模式
	private TextView teacher_detail_area_txt01;// 授课地区
	private TextView teacher_detail_specialty_txt01;// 所在专长
	private TextView teacher_detail_institutions_txt;// 老师机构类型文字
	private ImageView teacher_detail_institutions_img;// 机构老师图片
	private RelativeLayout rel_certification;// 认证布局，无任何认证时隐藏
	private RelativeLayout rel_comment;// 评论布局
	private TextView teacher_detail_school_txt;// 机构老师文字
	private ListView teacher_detail_listView;// 工作经历列表
	private TextView teacher_detail_mtime_txt;// 时间top
	private LinearLayout layout_school;

	private TextView teacher_detail_seva_name;// 评论名字
	private TextView teacher_detail_seva_category;// 评论课程分类
	private TextView teacher_detail_seav_content;// 评论内容
	private TextView teacher_detail_seav_time;// 评价时间
	private RelativeLayout teacher_detail_rel_seva;// 查看所有评论
	private RelativeLayout rel_time_back, rel_time_go;// 老师时间段
	private ImageView mtime_img_back, mtime_img_go;// 老师时间段
	private ImageView teacher_detail_video;// 播放加载视频
	/**
	 * Video URL from teacherVideo; it is compared against the text "null" to decide whether the
	 * video badge is shown and whether tapping the avatar opens VideoWebActivity.
	 */
	private String mVideo = null;
	/**
	 * Bounds of the visible timetable window into getTimes(): startNum is inclusive and endNum
	 * exclusive, kept seven apart by the arrow clicks, starting at 0..7 for the first week.
	 */
	private int endNum = 7, startNum = 0;// 老师时间
	/**
	 * Column index 0..6 inside the three row arrays for the day currently being drawn.
	 */
	private int txt_num = 0;// 时间格子下标

	// 老师时间格子：上午、下午、晚上各七天
	private TextView top_txt00, top_txt01, top_txt02, top_txt03, top_txt04,
			top_txt05, top_txt06;
	private TextView center_txt00, center_txt01, center_txt02, center_txt03,
			center_txt04, center_txt05, center_txt06;
	private TextView buttom_txt00, buttom_txt01, buttom_txt02, buttom_txt03,
			buttom_txt04, buttom_txt05, buttom_txt06;
	/**
	 * Timetable rows indexed by column; initViewTime rebuilds them on every showTime call.
	 */
	private TextView[] top_txt, center_txt, buttom_txt;

	private TextView experience_load;
	private GridView gv_course, gv_teacher;
	private DisplayImageOptions options;
	/**
	 * Experience toggle state: true means the next click on experience_load expands to the full
	 * list, false means it trims back to two entries. onCreate sets it to true.
	 */
	private boolean mbool;
	List<ExperienceVo> experienceList;
	private TeacherCourseAdapter teacherCourseAdapter;
	private TeacherPictrueAdapter pictureAdapter;
	/**
	 * Formatted first and last dates of the current timetable window, such as "03月15日".
	 */
	private String startTime, endTime;
	private boolean mCollection;
	private String mFav_id;
	/**
	 * Average mark from the detail, passed straight to the rating bar.
	 */
	private int num;
	/**
	 * Favorite add or delete URL; onClick builds it, TeacherCollection requests it and message
	 * 1000 logs it.
	 */
	private String teacherUrl = "";
	/**
	 * Favorite state as shown by the heart icon; set from getIs_favorite in showData, flipped
	 * before the request is sent, and flipped back by UiHandler when the server status is not "1".
	 */
	private boolean mTeacBool = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_detail);

		mTeacherAction = new TeacherAction(this);
		mUid = getIntent().getStringExtra("uid");
		mAlert = new MineAlert(this);
		mUiHandler = new UiHandler();
		// The avatar falls back to the user icon while loading, for an empty URI and on failure;
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_icon)
				.showImageForEmptyUri(R.drawable.user_icon)
				.showImageOnFail(R.drawable.user_icon).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		initView();
		// Starts the experience section in its collapsed state, matching the two-entry preview
		// that showData sets up.
		mbool = true;
		// Loading starts at once; the screen content is filled only when message 1001 arrives.
		new GetTeacherDetail().startRun();
		// Registered before the data arrives; items exist only after showData attaches
		// teacherCourseAdapter, whose list is the same getCourseList() indexed here, so the
		// clicked position maps directly to the course id passed as "id".
		gv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(TeacherDetailTwoActivity.this,
						CourseDetailActivity.class);
				intent.putExtra("id", mTeacherDetail.getCourseList()
						.get(arg2).getId());
				startActivity(intent);
			}
		});
	}
	//初始化控件
	private void initView() {
		// Each view is looked up once here; the timetable cells are looked up separately in
		// initViewTime.
		scroll = (MyScrollowView) findViewById(R.id.scrollView);
		teacher_detail_school_txt = (TextView) findViewById(R.id.teacher_detail_school_txt);
		layout_school = (LinearLayout) findViewById(R.id.layout_school);
		rel_comment = (RelativeLayout) findViewById(R.id.rel_comment);
		// 老师评论
		teacher_detail_rel_seva = (RelativeLayout) findViewById(R.id.teacher_detail_rel_seva);
		teacher_detail_rel_seva.setOnClickListener(this);
		// 学历认证
		rel_certification = (RelativeLayout) findViewById(R.id.rel_certification);
		// 老师时间段
		rel_time_back = (RelativeLayout) findViewById(R.id.rel_time_back);
		rel_time_go = (RelativeLayout) findViewById(R.id.rel_time_go);
		rel_time_back.setOnClickListener(this);
		rel_time_go.setOnClickListener(this);

		mtime_img_back = (ImageView) findViewById(R.id.mtime_img_back);
		mtime_img_go = (ImageView) findViewById(R.id.mtime_img_go);
		// 老师视频
		teacher_detail_video = (ImageView) findViewById(R.id.teacher_detail_video);
		// 老师回退
		teacher_detail_layout_back = (LinearLayout) findViewById(R.id.title_head_img_back);
		teacher_detail_layout_back.setOnClickListener(this);
		// 老师头像
		teacher_detail_head_icon = (CircularImage) findViewById(R.id.teacher_detail_head_icon);
		teacher_detail_head_icon.setOnClickListener(this);
		// 老师名字
		teacher_detail_name = (TextView) findViewById(R.id.teacher_detail_name);
		// 老师性别
		teacher_detail_sex_img = (ImageView) findViewById(R.id.teacher_detail_sex_img);
		// 老师工作经历列表
		experience_load = (TextView) findViewById(R.id.experience_load);
		experience_load.setOnClickListener(this);
		// 老师星级
		ratingbar_Indicator = (RatingBar) findViewById(R.id.ratingbar_Indicator);
		// 分享
		teacher_detail_share_img = (ImageView) findViewById(R.id.teacher_detail_share_img);
		teacher_detail_share_img.setOnClickListener(this);
		// 收藏
		teacher_detail_love_img = (ImageView) findViewById(R.id.teacher_detail_love_img);
		teacher_detail_love_img.setOnClickListener(this);
		// 机构老师持有文字
		teacher_detail_institutions_txt = (TextView) findViewById(R.id.teacher_detail_institutions_txt);
		teacher_detail_institutions_img = (ImageView) findViewById(R.id.teacher_detail_institutions_img);
		teacher_detail_course_txt_num = (TextView) findViewById(R.id.teacher_detail_course_txt_num);
		// 老师正在教授课程
		teacher_detail_course_txt = (TextView) findViewById(R.id.teacher_detail_course_txt);
		// 授课介绍
		teacher_detail_introduce = (TextView) findViewById(R.id.teacher_detail_introduce);
		// 老师学生人数
		teacher_detail_people_num = (TextView) findViewById(R.id.teacher_detail_people_num);
		// 老师课时
		teacher_detail_hour_num = (TextView) findViewById(R.id.teacher_detail_hour_num);
		// 好评率
		teacher_detail_percentage_num = (TextView) findViewById(R.id.teacher_detail_percentage_num);
		teacher_detail_subject_txt_01 = (TextView) findViewById(R.id.teacher_detail_subject_txt_01);
		teacher_detail_firnum_txt = (TextView) findViewById(R.id.teacher_detail_firnum_txt);
		teacher_detail_address_txt01 = (TextView) findViewById(R.id.teacher_detail_address_txt01);
		teacher_detail_area_txt01 = (TextView) findViewById(R.id.teacher_detail_area_txt01);
		teacher_detail_specialty_txt01 = (TextView) findViewById(R.id.teacher_detail_specialty_txt01);
		teacher_detail_listView = (ListView) findViewById(R.id.teacher_detail_listView);
		teacher_detail_mtime_txt = (TextView) findViewById(R.id.teacher_detail_mtime_txt);
		// 所有认证图片 默认隐藏
		identity_icon = (ImageView) findViewById(R.id.identity_icon);
		schooling_icon = (ImageView) findViewById(R.id.schooling_icon);
		teacher_icon = (ImageView) findViewById(R.id.teacher_icon);
		qualification_icon = (ImageView) findViewById(R.id.qualification_icon);

		// 老师评论
		teacher_detail_seva_name = (TextView) findViewById(R.id.teacher_detail_seva_name);
		teacher_detail_seav_content = (TextView) findViewById(R.id.teacher_detail_seav_content);
		teacher_detail_seav_time = (TextView) findViewById(R.id.teacher_detail_seav_time);
		teacher_detail_seva_category = (TextView) findViewById(R.id.teacher_detail_seva_category);

		// 老师正在授课

		gv_teacher = (GridView) findViewById(R.id.gv_teacher);
		tv_moreteacher = (TextView) findViewById(R.id.tv_moreteacher);
		tv_moreteacher.setOnClickListener(this);
		tv_morecourse = (TextView) findViewById(R.id.tv_morecourse);
		tv_morecourse.setOnClickListener(this);
		gv_course = (GridView) findViewById(R.id.gv_course);
		v_line = findViewById(R.id.v_line);
		v_lineboom = findViewById(R.id.v_lineboom);
		gv_course_view = findViewById(R.id.gv_course_view);
		m_seva_view = findViewById(R.id.m_seva_view);
		view_certification = findViewById(R.id.view_certification);
		view_listview = findViewById(R.id.view_listview);
	}

	// 初始化时间
	private void initViewTime() {
		// Binds the seven cells of each timetable row; the arrays built below let showTime reach a
		// cell by column index instead of by field name.
		top_txt00 = (TextView) findViewById(R.id.top_txt00);
		top_txt01 = (TextView) findViewById(R.id.top_txt01);
		top_txt02 = (TextView) findViewById(R.id.top_txt02);
		top_txt03 = (TextView) findViewById(R.id.top_txt03);
		top_txt04 = (TextView) findViewById(R.id.top_txt04);
		top_txt05 = (TextView) findViewById(R.id.top_txt05);
		top_txt06 = (TextView) findViewById(R.id.top_txt06);

		center_txt00 = (TextView) findViewById(R.id.center_txt00);
		center_txt01 = (TextView) findViewById(R.id.center_txt01);
		center_txt02 = (TextView) findViewById(R.id.center_txt02);
		center_txt03 = (TextView) findViewById(R.id.center_txt03);
		center_txt04 = (TextView) findViewById(R.id.center_txt04);
		center_txt05 = (TextView) findViewById(R.id.center_txt05);
		center_txt06 = (TextView) findViewById(R.id.center_txt06);
		
		buttom_txt00 = (TextView) findViewById(R.id.buttom_txt00);
		buttom_txt01 = (TextView) findViewById(R.id.buttom_txt01);
		buttom_txt02 = (TextView) findViewById(R.id.buttom_txt02);
		buttom_txt03 = (TextView) findViewById(R.id.buttom_txt03);
		buttom_txt04 = (TextView) findViewById(R.id.buttom_txt04);
		buttom_txt05 = (TextView) findViewById(R.id.buttom_txt05);
		buttom_txt06 = (TextView) findViewById(R.id.buttom_txt06);

		// Each array holds its cells in column order 00..06, which showTime relies on when it maps
		// day i of the window to index i - startNum.
		top_txt = new TextView[] { top_txt00, top_txt01, top_txt02, top_txt03,
				top_txt04, top_txt05, top_txt06 };
		center_txt = new TextView[] { center_txt00, center_txt01, center_txt02,
				center_txt03, center_txt04, center_txt05, center_txt06 };
		buttom_txt = new TextView[] { buttom_txt00, buttom_txt01, buttom_txt02,
				buttom_txt03, buttom_txt04, buttom_txt05, buttom_txt06 };

	}

	/**
	 * Runs only from message 1001, so the detail is non-null here. Sections with no data are
	 * hidden, and sections longer than their preview get a "显示更多" toggle.
	 */
	private void showData() {

		teacher_detail_name.setText(mTeacherDetail.getName());

		// mVideo was fetched together with the detail; only a value other than the text "null"
		// reveals the video badge.
		if (!this.mVideo.equals("null")) {
			teacher_detail_video.setVisibility(View.VISIBLE);
		}
		// Only the values "女" and "男" change the sex icon; any other value leaves the layout
		// default.
		if (mTeacherDetail.getSex().equals("女")) {
			teacher_detail_sex_img
					.setBackgroundResource(R.drawable.teacher_detail_girl);
		}
		if (mTeacherDetail.getSex().equals("男")) {
			teacher_detail_sex_img
					.setBackgroundResource(R.drawable.teacher_detail_boy);
		}
		// 老师头像
		ImageLoader.getInstance().displayImage(mTeacherDetail.getAvatar_url(),
				teacher_detail_head_icon, options);
		// 老师星级评分
		num = mTeacherDetail.getMark_avg();
		ratingbar_Indicator.setRating(num);
		ratingbar_Indicator.setVisibility(View.VISIBLE);
		// Favorite state from the server: 1 selects the filled heart and sets mTeacBool, any other
		// value gives the empty heart.
		if (mTeacherDetail.getIs_favorite() == 1) {
			teacher_detail_love_img
					.setBackgroundResource(R.drawable.teacher_detail_select_love);
			mTeacBool = true;
		} else {
			teacher_detail_love_img
					.setBackgroundResource(R.drawable.teacher_detail_love);
			mTeacBool = false;
		}
		teacher_detail_introduce.setText(mTeacherDetail.getIntroduce());
		teacher_detail_people_num.setText(mTeacherDetail.getStudentcount() + "");
		teacher_detail_hour_num
				.setText(mTeacherDetail.getTeachinghours() + "");
		teacher_detail_percentage_num.setText(mTeacherDetail
				.getPositive_percent());
		teacher_detail_firnum_txt.setText(mTeacherDetail.getSeniority());
		// Each course is followed by the separator, the last one included: ["A","B"] gives "A  丨
		// B  丨  ". An empty list leaves the label empty.
		String courseStr = "";
		if (mTeacherDetail.getTeaching_courses().size() > 0) {
			for (int i = 0; i < mTeacherDetail.getTeaching_courses().size(); i++) {
				courseStr = courseStr
						+ mTeacherDetail.getTeaching_courses().get(i) + "  丨  ";
			}
		}
		teacher_detail_subject_txt_01.setText(courseStr);

		String typeStr = "";
		if (mTeacherDetail.getTeaching_types().size() > 0) {
			for (int i = 0; i < mTeacherDetail.getTeaching_types().size(); i++) {
				typeStr = typeStr
						+ mTeacherDetail.getTeaching_types().get(i) + "  丨  ";
			}
		}
		teacher_detail_address_txt01.setText(typeStr);

		// Specialties are joined with two spaces instead of the bar separator, again with a
		// trailing one.
		String fortes = "";
		if (mTeacherDetail.getTeaching_fortes().size() > 0) {
			for (int i = 0; i < mTeacherDetail.getTeaching_fortes().size(); i++) {
				fortes = fortes + mTeacherDetail.getTeaching_fortes().get(i)
						+ "  ";
			}
		}
		teacher_detail_specialty_txt01.setText(fortes);

		// 老师机构类型
		// 非机构老师
		if (mTeacherDetail.getOrg_name().equals("非机构老师")) {
			layout_school.setVisibility(View.GONE);
			teacher_detail_institutions_img
					.setBackgroundResource(R.drawable.single);
			teacher_detail_institutions_txt
					.setText(mTeacherDetail.getOrg_name());
		} else {
			teacher_detail_institutions_txt.setText("机构老师");
		}
		teacher_detail_school_txt.setText(mTeacherDetail.getOrg_name());
		teacher_detail_course_txt_num.setText(mTeacherDetail.getCourse_num());
		teacher_detail_course_txt.setVisibility(View.VISIBLE);
		mFav_id = mTeacherDetail.getFav_id();
		// Each badge becomes visible only for its own flag; if no flag is set, the whole
		// certification section and its divider are removed below.
		if (mTeacherDetail.isIdentity_res()) {
			identity_icon.setVisibility(View.VISIBLE);
		}
		if (mTeacherDetail.isDegree_res()) {
			schooling_icon.setVisibility(View.VISIBLE);
		}
		if (mTeacherDetail.isTeacher_certificate_res()) {
			teacher_icon.setVisibility(View.VISIBLE);
		}
		if (mTeacherDetail.isIndustry_authen()) {
			qualification_icon.setVisibility(View.VISIBLE);
		}
		if (!mTeacherDetail.isIdentity_res() && !mTeacherDetail.isDegree_res()
				&& !mTeacherDetail.isTeacher_certificate_res()
				&& !mTeacherDetail.isIndustry_authen()) {
			rel_certification.setVisibility(View.GONE);
			view_certification.setVisibility(View.GONE);
		}
		// 判断全部工作列表
		if (mTeacherDetail.getExperience().size() > 0) {
			view_listview.setVisibility(View.VISIBLE);
			teacher_detail_listView.setVisibility(View.VISIBLE);
			if (mTeacherDetail.getExperience().size() > 2) {
				experienceList = mTeacherDetail.getExperience().subList(0, 2);
				experience_load.setText("显示更多");
				experience_load.setVisibility(View.VISIBLE);
				Util.setListViewHeight(teacher_detail_listView);
			} else {
				experience_load.setVisibility(View.GONE);
				Util.setListViewHeight(teacher_detail_listView);
			}
		} else {
			teacher_detail_listView.setVisibility(View.GONE);
			view_listview.setVisibility(View.INVISIBLE);
		}

		// 老师时间

		if (mTeacherDetail.getTimes().size() > 0) {
			showTime(startNum, endNum);
		}

		// 初始化评论
		if (mTeacherDetail.getCommment().size() > 0) {
			teacher_detail_seva_name.setText(mTeacherDetail.getCommment()
					.get(0).getMobile().substring(0, 3)
					+ "****"
					+ mTeacherDetail.getCommment().get(0).getMobile()
							.substring(7));
			teacher_detail_seav_content.setText(mTeacherDetail.getCommment()
					.get(0).getContent());
			teacher_detail_seav_time.setText(mTeacherDetail.getCommment()
					.get(0).getCreate_date());
			teacher_detail_seva_category.setText(mTeacherDetail.getCommment()
					.get(0).getCourse_period_name());
		} else {
			m_seva_view.setVisibility(View.GONE);
			rel_comment.setVisibility(View.GONE);
		}

		// 老师正在授课
		List<TeacherCourseListVo> courseList = mTeacherDetail.getCourseList();
		if (courseList.size() > 0) {
			gv_teacher.setVisibility(View.VISIBLE);
			teacherCourseAdapter = new TeacherCourseAdapter(this);
			teacherCourseAdapter.setList(courseList);
			gv_teacher.setAdapter(teacherCourseAdapter);
			if (courseList.size() > 3) {
				tv_moreteacher.setVisibility(View.VISIBLE);
				tv_moreteacher.setText("显示更多");
				v_lineboom.setVisibility(View.VISIBLE);
			}
		} else {
			gv_teacher.setVisibility(View.GONE);
			tv_moreteacher.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
			v_lineboom.setVisibility(View.GONE);
		}
		// 代表授课
		List<PicturesVo> list = mTeacherDetail.getPictures();
		if (list.size() > 0) {
			gv_course.setVisibility(View.VISIBLE);
			pictureAdapter = new TeacherPictrueAdapter(this);
			pictureAdapter.setList(list);
			gv_course.setAdapter(pictureAdapter);
			if (list.size() > 3) {
				tv_morecourse.setVisibility(View.VISIBLE);
				tv_morecourse.setText("显示更多");
				gv_course_view.setVisibility(View.VISIBLE);
			}
		}
	}

	// 老师时间

	private void showTime(int startNum, int endNum) {
		// Draws the window [startNum, endNum) of getTimes() into the grid; endNum - 1 must be a
		// valid index because the end date is read from it. The parameters shadow the fields, so
		// the values passed in are used.
		initViewTime();
		// Characters 0-1 of the date go before "月" and characters 2-3 before "日", so "0315"
		// renders as "03月15日".
		startTime = mTeacherDetail.getTimes().get(startNum).getDate()
				.substring(0, 2)
				+ "月"
				+ mTeacherDetail.getTimes().get(startNum).getDate()
						.substring(2, 4) + "日";
		endTime = mTeacherDetail.getTimes().get(endNum - 1).getDate()
				.substring(0, 2)
				+ "月"
				+ mTeacherDetail.getTimes().get(endNum - 1).getDate()
						.substring(2, 4) + "日";

		// Only the first window, with startNum below 7, is labelled "本周".
		if (startNum < 7) {
			teacher_detail_mtime_txt.setText("本周" + startTime + " 一 " + endTime);
		} else {
			teacher_detail_mtime_txt.setText(startTime + " 一 " + endTime);
		}

		// For window 7..14, day 7 goes to column 0 and day 13 to column 6; the reset to 0 only
		// takes effect if a window is wider than seven.
		for (int i = startNum; i < endNum; i++) {
			txt_num = i - startNum;
			if (txt_num > 6) {
				txt_num = 0;
			}

			// In each row a flag equal to 1 gets the teacher_list_institutions color and any other
			// value course_list_key_color; the top row reads getA, the center row getP and the
			// bottom row getN.
			if (mTeacherDetail.getTimes().get(i).getA() == 1) {
				top_txt[txt_num].setTextColor(getResources().getColor(
						R.color.teacher_list_institutions));
			} else {
				top_txt[txt_num].setTextColor(getResources().getColor(
						R.color.course_list_key_color));
			}

			if (mTeacherDetail.getTimes().get(i).getP() == 1) {
				center_txt[txt_num].setTextColor(getResources().getColor(
						R.color.teacher_list_institutions));
			} else {
				center_txt[txt_num].setTextColor(getResources().getColor(
						R.color.course_list_key_color));
			}

			if (mTeacherDetail.getTimes().get(i).getN() == 1) {
				buttom_txt[txt_num].setTextColor(getResources().getColor(
						R.color.teacher_list_institutions));
			} else {
				buttom_txt[txt_num].setTextColor(getResources().getColor(
						R.color.course_list_key_color));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The two "more" toggles and experience_load each keep their own state; the timetable
		// arrows move startNum and endNum; the heart flips mTeacBool before any request is made.
		switch (v.getId()) {
		case R.id.title_head_img_back:
			finish();
			break;
		case R.id.tv_moreteacher:
			// The view tag records expansion: null means collapsed, so the click expands with
			// argument 0 and tags the view with 1; a tagged view collapses with argument 1 and
			// clears the tag.
			if (v.getTag() == null) {
				Util.setGridViewHeightBasedOnChildren(gv_teacher, 0);
				v.setTag(1);
				tv_moreteacher.setText("收起");
			} else {
				Util.setGridViewHeightBasedOnChildren(gv_teacher, 1);
				v.setTag(null);
				tv_moreteacher.setText("显示更多");
			}
			break;
		case R.id.tv_morecourse:
			if (v.getTag() == null) {
				Util.setGridViewHeightBasedOnChildren(gv_course, 0);
				v.setTag(1);
				tv_morecourse.setText("收起");
			} else {
				Util.setGridViewHeightBasedOnChildren(gv_course, 1);
				v.setTag(null);
				tv_morecourse.setText("显示更多");
			}
			break;
		case R.id.teacher_detail_head_icon:// 播放老师视频
			// Tapping the avatar opens the video only when one was found, passing it as "url".
			if (!this.mVideo.equals("null")) {
				Intent intent1 = new Intent();
				intent1.setClass(TeacherDetailTwoActivity.this,
						VideoWebActivity.class);
				intent1.putExtra("url", mVideo);
				startActivity(intent1);
			}
			break;
		case R.id.teacher_detail_love_img:
			// 点击判断是否收藏
			if (mTeacBool) {
				teacherUrl = Constant.requestUrl
						+ "/api/student_favorite/del?type=1&favorite_id="
						+ mUid;
				teacher_detail_love_img
						.setBackgroundResource(R.drawable.teacher_detail_love);
				mTeacBool = false;
				if (!teacherUrl.equals("")) {
					new TeacherCollection().startRun();
				}
			} else {
				teacherUrl = Constant.requestUrl
						+ "/api/student_favorite/add?type=1&favorite_id="
						+ mUid;
				teacher_detail_love_img
						.setBackgroundResource(R.drawable.teacher_detail_select_love);
				mTeacBool = true;
				if (!teacherUrl.equals("")) {
					new TeacherCollection().startRun();
				}
			}
			break;
		case R.id.experience_load:
			// Expanding swaps in the full experience list; collapsing trims back to two only when
			// more than two are held, and mbool flips in both cases.
			if (mbool) {
				experienceList = mTeacherDetail.getExperience();
				experience_load.setText("收起");
				Util.setListViewHeight(teacher_detail_listView);
				Log.e("收起", "收起");
				mbool = false;
			} else {
				if (experienceList.size() > 2) {
					experienceList = mTeacherDetail.getExperience()
							.subList(0, 2);
					experience_load.setText("显示更多");
					Util.setListViewHeight(teacher_detail_listView);
					Log.e("显示更多", "显示更多");
				}
				mbool = true;
			}
			break;

		case R.id.rel_time_back:
			// Steps back one week; any start below 7 snaps to the first window 0..7, hiding the
			// back arrow and showing the forward one. Example: 7..14 becomes 0..7 and hides back,
			// while 14..21 becomes 7..14 and keeps it.
			endNum -= 7;
			startNum -= 7;
			if (startNum < 7) {
				startNum = 0;
				endNum = 7;
				mtime_img_back.setVisibility(View.GONE);
				mtime_img_go.setVisibility(View.VISIBLE);
			}
			showTime(startNum, endNum);
			break;
		case R.id.rel_time_go:
			// Steps forward one week. Once endNum passes 14 the window is pinned to the last seven
			// entries: from 7..14 a click gives 14..21, which exceeds 14, so with 25 times it
			// becomes 18..25 and the forward arrow hides.
			mtime_img_back.setVisibility(View.VISIBLE);
			endNum += 7;
			startNum += 7;
			if (endNum > 14) {
				endNum = mTeacherDetail.getTimes().size();
				startNum = endNum - 7;
				mtime_img_go.setVisibility(View.GONE);
			}
			showTime(startNum, endNum);
			break;
		case R.id.teacher_detail_rel_seva:
			// Opens the comment list for this teacher, passing the uid as "mId" together with the
			// comment API path.
			Intent intent = new Intent();
			intent.setClass(this, AllCommentOneActivity.class);
			intent.putExtra("mId", mUid);
			intent.putExtra("teacherComment", "/api/teacher/comment");
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	
	
	/**
	 * Message codes: 1000 favorite result, 1001 detail loaded, 1002 server message in obj, 1003
	 * show progress, 1004 hide progress, 1005 generic failure. It overrides dispatchMessage and
	 * calls super before switching.
	 */
	class UiHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1000:
				Log.e("收藏老师", "" + msg.obj);
				Log.e("收藏地址", teacherUrl);
				// mTeacBool already holds the state just requested. After an unfavorite, status
				// "1" posts a CollenctEvent with isCollect 2; otherwise the filled heart and the
				// true state are restored, and the break keeps the next block from seeing the
				// restored true and flipping it straight back.
				if (!mTeacBool) {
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
						break;
					}
				}
				// After a favorite, status "1" posts a CollenctEvent with isCollect 1; otherwise
				// the empty heart and the false state return.
				if (mTeacBool) {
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
				// The scroll content is revealed only once data exists, then filled by showData.
				scroll.setVisibility(View.VISIBLE);
				showData();
				break;
			case 1002:
				mAlert.show(msg.obj.toString());
				break;
			case 1003:
				// The null check means repeated 1003 messages still show a single dialog.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(TeacherDetailTwoActivity.this);
					progressDialog.show();
				}
				break;
			case 1004:
				if (progressDialog != null) {
					progressDialog.hideProgressDialog();
				}
				break;
			case 1005:
				mAlert.show("操作异常!");
				break;
			}
		}
	}
	// 老师详情信息接口
	class GetTeacherDetail implements Runnable {
		@Override
		public void run() {
			// Runs on a pool thread: fetches the detail and the video URL for the same uid, then
			// reports one outcome. A null detail with both status and info null is treated as no
			// response (1005); otherwise info becomes the error text (1002).
			mTeacherDetail = mTeacherAction.getTeacherDetail(mUid);
			mVideo = mTeacherAction.teacherVideo(mUid);
			if (mTeacherDetail != null) {
				mUiHandler.sendEmptyMessage(1001);
			} else if (mTeacherAction.getStatus() == null
					&& mTeacherAction.getInfo() == null) {
				mUiHandler.sendEmptyMessage(1005);
			} else {
				Message msg = mUiHandler.obtainMessage();
				msg.what = 1002;
				msg.obj = mTeacherAction.getInfo();
				mUiHandler.sendMessage(msg);
			}
			// Sent after whichever branch ran, so the progress dialog that startRun asked for is
			// hidden once the outcome is known.
			mUiHandler.sendEmptyMessage(1004);
		}

		public void startRun() {
			// Queues the fetch, then asks for the progress dialog through message 1003.
			CacheThreadPoolUtils.postAsyncTask(this);
			mUiHandler.sendEmptyMessage(1003);
		}
	}

	// 收藏老师
	class TeacherCollection implements Runnable {
		@Override
		public void run() {
			// Message 1000 only logs the result of teacherCollection; the decision there uses
			// mTeacherAction.getStatus() instead.
			Message msg = Message.obtain();
			msg.obj = mTeacherAction.teacherCollection(teacherUrl);
			msg.what = 1000;
			mUiHandler.sendMessage(msg);
		}

		public void startRun() {
			CacheThreadPoolUtils.postAsyncTask(this);
		}
	}
}
