/*
 * Shows a paged, sortable and filterable list of teachers, and opens a teacher's detail screen
 * when a row is tapped. Every query goes through ControlAction.getTeachers with the same fifteen
 * arguments, built from fields held here: page, keyword, region, sort keys, filter keys and
 * coordinates. Results come back as Messages on MyHandler, which forwards them to handleMessage;
 * that method dispatches on msg.what to fill the teacher list, the region list, or the two levels
 * of course categories. Four header tabs each toggle a drop-down panel, and a boolean per tab
 * records whether that panel is closed. Opening one panel closes the others and resets their
 * booleans.
 */
package com.valrabex.master.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.activity.SearchActivity;
import com.valrabex.master.adapter.CourseChildOptionAdapter;
import com.valrabex.master.adapter.CourseOptionAdapter;
import com.valrabex.master.adapter.CourseOptionGvAdapter;
import com.valrabex.master.adapter.teacher.TeacherLengthAdapter;
import com.valrabex.master.adapter.teacher.TeacherListAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.SetSharePreferencesUtil;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ChildVo;
import com.valrabex.master.vo.CourseOptionsVo;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.teacher.TeacherLengthVo;
import com.valrabex.master.vo.teacher.TeacherListVo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 老师列表页
 * */
public class TeacherListActivity extends Activity implements OnItemClickListener, XListView.IXListViewListener, OnClickListener,
		CourseOptionAdapter.GetPosion {

	/**
	 * Holds the activity only through a WeakReference, so queued Messages do not keep it
	 * reachable. Each message is passed on to the activity's own handleMessage.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<TeacherListActivity> mWeakReference;

		public MyHandler(TeacherListActivity mActivity) {
			mWeakReference = new WeakReference<TeacherListActivity>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the activity has been collected, get() returns null and the message is dropped.
			if (mWeakReference != null && mWeakReference.get() != null) {
				mWeakReference.get().handleMessage(msg);
			}
		}
	}

	/**
	 * This handler is given to ControlAction to deliver results. onRefresh and onLoadMore also
	 * post their delayed runnables on it, and onDestroy clears both kinds of work in one call.
	 */
	private MyHandler handler = new MyHandler(this);
	private ImageView mSourceImg, mFirstNumImg, ivChoice, teacher_head_search, teacher_address, mDefaultImg;
	private RelativeLayout teacher_default, teacher_source, teacher_firstnum, teacher_screening;
	private TextView txt_translucen, mFans, mPraise, mMoneyTop, mMoneyBottom, noResultInfo, distance, mDefaultTxt,
			mSourceTxt, mFirstNumTxt, tvChoice;
	private ListView mLengthLv, course_cate_lv, course_cate_child_lv;
	private LinearLayout layout_smart, layout_lv, layout_options;
	private GridView course_cate_gv;
	private FrameLayout frameLayout_course;
	private FrameLayout class_fragment_school,class_fragment_single;
	private ImageView school_sel_img,single_sel_img;

	private FrameLayout age_fragment_one,age_fragment_two,age_fragment_three;
	private ImageView age_one_sel_img,age_two_sel_img,age_three_sel_img;

	private FrameLayout sex_fragment_boy,sex_fragment_girl;
	private ImageView sex_boy_sel_img,sex_girl_sel_img;

	private FrameLayout video_yes_fragment,video_no_fragment;
	private ImageView video_yes_sel_img,video_no_sel_img;

	private FrameLayout course_yes_fragment,course_no_fragment;
	private ImageView course_yes_sel_img,course_no_sel_img;

	private Button coruse_option_sub;

	private ControlAction control;
	/**
	 * Page sent with every getTeachers call. Page 1 makes handleMessage replace the list; higher
	 * pages append to it. Every new sort, region or filter query resets it to 1, and only
	 * onLoadMore increases it.
	 */
	private int mPage = 1;
	/**
	 * Each flag is true while its drop-down panel is closed: region list, sort panel, filter panel
	 * and course panel. A tab click flips its own flag and sets the other three back to true.
	 */
	private boolean lengthBl = true, smartBl = true, screenBl=true, courseBl=true;
	private TeacherListAdapter adapter;
	
	private XListView list;
	private CustomProgressDialog progressDialog;
	private ImageView teac_searchImg;

	/**
	 * Query parameters passed unchanged to getTeachers; null means no constraint. seacheKey comes
	 * from the launching Intent. At most one of the three order_* fields is non-null at a time,
	 * because each sort choice clears the other two and order_distance.
	 */
	private String seacheKey, region_id = null, order_comment = null, order_mark = null, order_price = null,
			sex,age,org,video,course;
	private String cate;
	private String order_distance;
	/**
	 * Label texts read from the layout before any query changes them. Picking a region puts them
	 * back on the sort and course tabs.
	 */
	private CharSequence defaultSortText, defaultCourseText;

	/**
	 * Coordinates read from shared preferences by loadClosestTeachers and sent with every query,
	 * whichever sort is active.
	 */
	private double lat, lng;
	private List<TeacherLengthVo> listLength;
	private List<TeacherListVo> listTeacher;
	/**
	 * Both lists start empty rather than null. The course tab uses listCourse.size() == 0 to
	 * decide whether it still has to request the first level of categories.
	 */
	private List<CourseOptionsVo> listCourse= new ArrayList<CourseOptionsVo>(),listCourseName= new ArrayList<CourseOptionsVo>();
	private CourseOptionAdapter mAdapter;
	/**
	 * Sub-categories of the last tapped first-level category. It stays null until a first-level
	 * row is tapped, and the child-click listener handles that case.
	 */
	private List<ChildVo> listChild;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Clears the window's background drawable before the content view is set.
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachers_list);
		// initView must run before loadClosestTeachers, which writes to mFirstNumTxt and
		// layout_smart. The control must exist before the first query is made.
		initView();
		seacheKey = getIntent().getStringExtra("keyword");
		control = ControlAction.getInstance(this, handler);
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.show();
		// The first query sorts by distance from the stored coordinates, with seacheKey as the
		// keyword.
		loadClosestTeachers();
		// Requests the region list for a fixed city string. The reply fills mLengthLv in
		// handleMessage.
		control.getTeachersLength("东莞市");
		// The adapter wraps this same list object, so handleMessage only changes its contents and
		// calls notifyDataSetChanged; it never replaces the list.
		listTeacher = new ArrayList<TeacherListVo>();
		adapter = new TeacherListAdapter(this, listTeacher);
		list.setAdapter(adapter);
	}
	
	private void initView(){
		teac_searchImg = (ImageView) findViewById(R.id.teac_searchImg);
		noResultInfo = (TextView) findViewById(R.id.no_result_info);
		mDefaultTxt = (TextView) findViewById(R.id.mDefaultTxt);
		mSourceTxt = (TextView) findViewById(R.id.mSourceTxt);
		mFirstNumTxt = (TextView) findViewById(R.id.mFirstNumTxt);
		tvChoice = (TextView) findViewById(R.id.tvChoice);
		// Read here, before loadClosestTeachers overwrites mFirstNumTxt, so the layout's own text
		// is kept.
		defaultSortText = mFirstNumTxt.getText();
		defaultCourseText = mSourceTxt.getText();
		mDefaultImg = (ImageView) findViewById(R.id.mDefaultImg);
		mSourceImg = (ImageView) findViewById(R.id.mSourceImg);
		mFirstNumImg = (ImageView) findViewById(R.id.mFirstNumImg);
		ivChoice = (ImageView) findViewById(R.id.ivChoice);
		teacher_source = (RelativeLayout) findViewById(R.id.teacher_source);
		teacher_source.setOnClickListener(this);
		frameLayout_course = (FrameLayout) findViewById(R.id.frameLayout_course);
		layout_lv = (LinearLayout) findViewById(R.id.layout_lv);
		course_cate_lv = (ListView) findViewById(R.id.course_cate_lv);
		course_cate_child_lv = (ListView) findViewById(R.id.course_cate_child_lv);
		course_cate_gv = (GridView) findViewById(R.id.course_cate_gv);
		teacher_screening = (RelativeLayout) findViewById(R.id.teacher_screening);
		layout_options = (LinearLayout) findViewById(R.id.layout_options);
		teacher_screening.setOnClickListener(this);
		layout_options.setOnClickListener(this);

		//私教班  课室
		class_fragment_school = (FrameLayout) findViewById(R.id.class_fragment_school);
		class_fragment_single = (FrameLayout) findViewById(R.id.class_fragment_single);
		school_sel_img = (ImageView) findViewById(R.id.school_sel_img);
		single_sel_img = (ImageView) findViewById(R.id.single_sel_img);
		class_fragment_school.setOnClickListener(this);
		class_fragment_single.setOnClickListener(this);

		//age布局
		age_fragment_one = (FrameLayout) findViewById(R.id.age_fragment_one);
		age_fragment_two = (FrameLayout) findViewById(R.id.age_fragment_two);
		age_fragment_three = (FrameLayout) findViewById(R.id.age_fragment_three);

		age_one_sel_img  = (ImageView) findViewById(R.id.age_one_sel_img);
		age_two_sel_img = (ImageView) findViewById(R.id.age_two_sel_img);
		age_three_sel_img = (ImageView) findViewById(R.id.age_three_sel_img);
		age_fragment_one.setOnClickListener(this);
		age_fragment_two.setOnClickListener(this);
		age_fragment_three.setOnClickListener(this);

		//性别布局
		sex_fragment_boy = (FrameLayout) findViewById(R.id.sex_fragment_boy);
		sex_fragment_girl = (FrameLayout) findViewById(R.id.sex_fragment_girl);

		sex_boy_sel_img  = (ImageView) findViewById(R.id.sex_boy_sel_img);
		sex_girl_sel_img = (ImageView) findViewById(R.id.sex_girl_sel_img);

		sex_fragment_boy.setOnClickListener(this);
		sex_fragment_girl.setOnClickListener(this);


		//视频布局
		video_yes_fragment = (FrameLayout) findViewById(R.id.video_yes_fragment);
		video_no_fragment = (FrameLayout) findViewById(R.id.video_no_fragment);

		video_yes_sel_img  = (ImageView) findViewById(R.id.video_yes_sel_img);
		video_no_sel_img = (ImageView) findViewById(R.id.video_no_sel_img);

		video_yes_fragment.setOnClickListener(this);
		video_no_fragment.setOnClickListener(this);

		//课程布局
		course_yes_fragment = (FrameLayout) findViewById(R.id.course_yes_fragment);
		course_no_fragment = (FrameLayout) findViewById(R.id.course_no_fragment);

		course_yes_sel_img  = (ImageView) findViewById(R.id.course_yes_sel_img);
		course_no_sel_img = (ImageView) findViewById(R.id.course_no_sel_img);

		course_yes_fragment.setOnClickListener(this);
		course_no_fragment.setOnClickListener(this);

		//完成按钮
		coruse_option_sub = (Button) findViewById(R.id.coruse_option_sub);
		coruse_option_sub.setOnClickListener(this);


		// The same activity acts as pull-to-refresh and load-more listener (onRefresh, onLoadMore)
		// and as row-click listener.
		list = (XListView) findViewById(R.id.teacher_page);
		teacher_head_search = (ImageView) findViewById(R.id.teacher_head_search);
		teacher_address = (ImageView) findViewById(R.id.teacher_address);
		txt_translucen = (TextView) findViewById(R.id.txt_translucen);
		mLengthLv = (ListView) findViewById(R.id.teacher_listView);
		layout_smart = (LinearLayout) findViewById(R.id.layout_smart);
		layout_smart.setOnClickListener(this);
		mFans = (TextView) findViewById(R.id.txt_fans);
		mPraise = (TextView) findViewById(R.id.txt_praise);
		mMoneyTop = (TextView) findViewById(R.id.txt_money_top);
		mMoneyBottom = (TextView) findViewById(R.id.txt_money_bottom);
		distance = (TextView) findViewById(R.id.distance);

		mFans.setOnClickListener(this);
		mPraise.setOnClickListener(this);
		mMoneyTop.setOnClickListener(this);
		mMoneyBottom.setOnClickListener(this);
		distance.setOnClickListener(this);

		teacher_default = (RelativeLayout) findViewById(R.id.teacher_default);
		teacher_firstnum = (RelativeLayout) findViewById(R.id.teacher_firstnum);

		teacher_default.setOnClickListener(this);
		teacher_firstnum.setOnClickListener(this);

		teacher_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(TeacherListActivity.this, TeacherMapListActivity.class);
				startActivity(intent);
			}
		});
		teacher_head_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(TeacherListActivity.this, SearchActivity.class);
				intent.putExtra("city", "东莞市");
				startActivity(intent);
			}
		});
		list.setXListViewListener(this);
		list.setPullLoadEnable(true);
		list.setPullLoadEnable(true);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Looks at the scroll state only, not at each scroll step. A first visible
				// position above 0 is shifted down by one before it goes to the adapter; the
				// redraw happens only when setindex returns true.
				int index = list.getFirstVisiblePosition();
				if (index > 0) {
					if (adapter.setindex(index - 1)) {
						adapter.notifyDataSetChanged();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// A tap on a region starts a fresh search in that region. Every sort key and filter is
		// cleared, the filter check marks and both tab labels are reset, and page 1 is requested.
		// lat and lng keep their last values.
		mLengthLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mLengthLv.setVisibility(View.GONE);
				txt_translucen.setVisibility(View.GONE);
				lengthBl = true;
				mPage = 1;
				order_comment = null;
				order_mark = null;
				order_price = null;
				sex = null;
				age = null;
				org = null;
				video = null;
				cate = null;
				mPage = 1;
				order_distance =null;
				course = null;
				clearFilterMarks();
				mFirstNumTxt.setText(defaultSortText);
				mSourceTxt.setText(defaultCourseText);
				// The region comes from the tapped row of the list that the region-list message
				// stored.
				region_id = listLength.get(arg2).getRegion_id();
				control.getTeachers(mPage, seacheKey, region_id, order_comment, order_mark, order_price,
						sex,age,org,video,cate,order_distance,lat, lng, course);
				mDefaultTxt.setText(listLength.get(arg2).getName());

				// Course categories depend on the region, so the first level is fetched again for
				// the new region_id. The reply replaces listCourse and the left-hand adapter.
				control.getOptionCourse(region_id,1,"teacher");
				if(progressDialog == null){
					progressDialog = CustomProgressDialog.createDialog(TeacherListActivity.this);
				}
				progressDialog.show();
			}
		});
	}

	/**
	 * Called on the handler's thread for every result message. The four blocks are separate ifs
	 * keyed on msg.what, so exactly one runs per message. Each ends by hiding the shared progress
	 * dialog.
	 */
	public void handleMessage(Message msg) {

		// 获取老师列表数据
		if (msg.what == ControlAction.STATE_TEACHERS_SUCCESS) {
			ResultInfoVo result = (ResultInfoVo) msg.obj;
			List<TeacherListVo> temp = (List<TeacherListVo>) result.getObject();
			// Page 1 means a new query, so old rows are dropped before the new ones are added.
			if (mPage == 1){
				listTeacher.clear();
			}
			// New rows are appended only while the list holds fewer than the server's total count.
			// For example, with a count of 25, pages of 10, 10 and 5 fill it to 25; any reply
			// after that adds nothing.
			if (listTeacher.size() < result.getCount()) {
				listTeacher.addAll(temp);
			}
			// Fewer than 10 rows after the update turns off pull-to-load. For example, 7 rows
			// turns it off and 10 or more turns it on.
			if (listTeacher.size() < 10) {
				list.setPullLoadEnable(false);
			} else {
				list.setPullLoadEnable(true);
			}

			// The empty-result image and text depend on the reported total count, not on the
			// number of rows loaded.
			if (result.getCount() == 0) {
				teac_searchImg.setVisibility(View.VISIBLE);
				noResultInfo.setVisibility(View.VISIBLE);
			} else {
				teac_searchImg.setVisibility(View.GONE);
				noResultInfo.setVisibility(View.GONE);
			}

			hideProgressDialog();
			adapter.notifyDataSetChanged();
		}

		// 获取地区列表
		if (msg.what == ControlAction.STATE_TEACHERS_LENGTH_SUCCESS) {
			listLength = (List<TeacherLengthVo>) msg.obj;
			// An empty region list leaves mLengthLv without an adapter.
			if (listLength.size() > 0) {
				mLengthLv.setAdapter(new TeacherLengthAdapter(this, listLength, null));
			}
			hideProgressDialog();
		}

		//获取课程分类
		if (msg.what == ControlAction.STATE_OPTIONS_COURSE_SUCCESS) {
			// Fills the first-level course list and shows the first category's children on the
			// right by default. The adapter asks this activity for the highlighted row through
			// getLine.
			listCourse = (List<CourseOptionsVo>)msg.obj;
			mAdapter = new CourseOptionAdapter(this,listCourse);
			mAdapter.setGet(this);
			course_cate_lv.setAdapter(mAdapter);
			if(listCourse.size()>0){
				course_cate_child_lv.setAdapter(new CourseChildOptionAdapter(this,listCourse.get(0).getChild_list(),null));
			}
			// Tapping a first-level row stores its index in position and shows that row's
			// children. notifyDataSetChanged lets the adapter pick up the new getLine value.
			course_cate_lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					position = arg2;
					listChild = listCourse.get(arg2).getChild_list();
					course_cate_child_lv.setAdapter(new CourseChildOptionAdapter(TeacherListActivity.this,listChild,null));
					mAdapter.notifyDataSetChanged();
				}
			});

			// Tapping a child requests the second level of options for that child's id. The result
			// then arrives as STATE_OPTIONS_COURSE_CHILD_SUCCESS.
			course_cate_child_lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					// If no first-level row was tapped yet, the children shown are those of
					// category 0, so listChild is filled from there before the index is used.
					if(listChild==null){
						listChild = listCourse.get(0).getChild_list();

						if(progressDialog == null){
							progressDialog = CustomProgressDialog.createDialog(TeacherListActivity.this);
						}
						progressDialog.show();
						control.getOptionCourse(listChild.get(arg2).getId(),2,"teacher");
					}else if(arg2 < listChild.size()){
						if(progressDialog == null){
							progressDialog = CustomProgressDialog.createDialog(TeacherListActivity.this);
						}
						progressDialog.show();
						control.getOptionCourse(listChild.get(arg2).getId(),2,"teacher");
					}
				}
			});
			hideProgressDialog();
		}

		//获取课程分类名称
		if (msg.what == ControlAction.STATE_OPTIONS_COURSE_CHILD_SUCCESS) {
			// Swaps the two-list picker for a grid of final course names.
			listCourseName = (List<CourseOptionsVo>)msg.obj;
			course_cate_gv.setAdapter(new CourseOptionGvAdapter(this,listCourseName));
			course_cate_gv.setVisibility(View.VISIBLE);
			layout_lv.setVisibility(View.GONE);
			// Tapping a grid item sets cate, re-queries from page 1 with all other current
			// parameters, closes the course panel, and shows the chosen name on the course tab.
			course_cate_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					cate = listCourseName.get(position).getId();
					if(progressDialog == null){
						progressDialog = CustomProgressDialog.createDialog(TeacherListActivity.this);
					}
					progressDialog.show();
					mPage = 1;
					control.getTeachers(mPage, seacheKey, region_id, order_comment, order_mark, order_price,
							sex,age,org,video,cate,order_distance,lat, lng, course);
					frameLayout_course.setVisibility(View.GONE);
					txt_translucen.setVisibility(View.GONE);
					courseBl = true;
					mSourceTxt.setText(listCourseName.get(position).getName());
				}
			});
			hideProgressDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		int i = 0;
		if (position > 0) {
			i = position -1;
		} else {
			i = position;
		}
		
		Intent intent = new Intent();
		intent.setClass(this, TeacherDetailActivity.class);
		intent.putExtra("uid", listTeacher.get(i).getUid());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {

		// After one second the refresh indicator is stopped and page 1 is queried again. The page
		// reset happens inside the runnable, so it takes effect only when the runnable runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = 1;
				list.stopRefresh();
				list.setRefreshTime(new Date().toLocaleString());
				control.getTeachers(mPage, seacheKey, region_id, order_comment, order_mark, order_price,
						sex,age,org,video,cate,order_distance,lat, lng, course);
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {

		// After one second the page number is raised by one and the next page is requested.
		// handleMessage then appends those rows, up to the server's total count.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = mPage + 1;
				list.stopLoadMore();
				control.getTeachers(mPage, seacheKey, region_id, order_comment, order_mark, order_price,
						sex,age,org,video,cate,order_distance,lat, lng, course);
			}
		}, 1000);

	}

	/**
	 * The dialog may still be null, so the null check is kept before hiding it.
	 */
	private void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.hideProgressDialog();
		}
	}

	/**
	 * Hides every filter check mark. It touches no filter value; the region handler clears those
	 * itself.
	 */
	private void clearFilterMarks() {
		school_sel_img.setVisibility(View.GONE);
		single_sel_img.setVisibility(View.GONE);
		age_one_sel_img.setVisibility(View.GONE);
		age_two_sel_img.setVisibility(View.GONE);
		age_three_sel_img.setVisibility(View.GONE);
		sex_boy_sel_img.setVisibility(View.GONE);
		sex_girl_sel_img.setVisibility(View.GONE);
		video_yes_sel_img.setVisibility(View.GONE);
		video_no_sel_img.setVisibility(View.GONE);
		course_yes_sel_img.setVisibility(View.GONE);
		course_no_sel_img.setVisibility(View.GONE);
	}

	/**
	 * Puts all four tab labels and arrows back to the normal colour and icon. Each tab case then
	 * highlights its own tab.
	 */
	private void initialView() {

		mDefaultTxt.setTextColor(getResources().getColor(R.color.course_list_value_color));
		mSourceTxt.setTextColor(getResources().getColor(R.color.course_list_value_color));
		mFirstNumTxt.setTextColor(getResources().getColor(R.color.course_list_value_color));
		tvChoice.setTextColor(getResources().getColor(R.color.course_list_value_color));
		mDefaultImg.setBackgroundResource(R.drawable.e_triangle);
		mSourceImg.setBackgroundResource(R.drawable.e_triangle);
		mFirstNumImg.setBackgroundResource(R.drawable.e_triangle);
		ivChoice.setBackgroundResource(R.drawable.e_triangle);
	}

	@Override
	public void onClick(View v) {
		// The four tab cases open or close their panel depending on their flag. The check-mark
		// cases only change filter values, which take effect when the done button or another query
		// sends them. The sort cases query at once.
		switch (v.getId()) {
		case R.id.title_head_img_back:
			finish();
			break;
		case R.id.teacher_default:	//区域更改
			frameLayout_course.setVisibility(View.GONE);
			layout_smart.setVisibility(View.GONE);
			layout_options.setVisibility(View.GONE);
			teac_searchImg.setVisibility(View.GONE);
			noResultInfo.setVisibility(View.GONE);
			courseBl = true;
			screenBl = true;
			smartBl = true;
			// A true flag means the region list is closed, so this click opens it with the
			// translucent overlay; a second click closes it.
			if (lengthBl) {
				lengthBl = !lengthBl;
				txt_translucen.setVisibility(View.VISIBLE);
				mLengthLv.setVisibility(View.VISIBLE);
			} else {
				lengthBl = !lengthBl;
				mLengthLv.setVisibility(View.GONE);
				txt_translucen.setVisibility(View.GONE);
			}
			initialView();
			mDefaultTxt.setTextColor(getResources().getColor(R.color.bg_title));
			mDefaultImg.setBackgroundResource(R.drawable.e_htriangle);
			break;
		case R.id.teacher_source:	//课程更改
			mLengthLv.setVisibility(View.GONE);
			layout_smart.setVisibility(View.GONE);
			layout_options.setVisibility(View.GONE);
			teac_searchImg.setVisibility(View.GONE);
			noResultInfo.setVisibility(View.GONE);
			lengthBl = true;
			screenBl = true;
			smartBl = true;
			// Opening the course panel always starts on the two lists, with the grid hidden. The
			// first level is requested only if it has never loaded.
			if(courseBl){
				courseBl = !courseBl;
				frameLayout_course.setVisibility(View.VISIBLE);
				layout_lv.setVisibility(View.VISIBLE);
				course_cate_gv.setVisibility(View.GONE);
				txt_translucen.setVisibility(View.VISIBLE);
				if(listCourse.size()==0){
					if(progressDialog == null){
						progressDialog = CustomProgressDialog.createDialog(TeacherListActivity.this);
					}
					progressDialog.show();
					control.getOptionCourse(region_id, 1, "teacher");
				}
			}else{
				courseBl = !courseBl;
				frameLayout_course.setVisibility(View.GONE);
				txt_translucen.setVisibility(View.GONE);
			}
			// position goes back to 0 on both opening and closing, so the adapter highlights the
			// first category when it next redraws.
			position = 0;
			initialView();
			mSourceTxt.setTextColor(getResources().getColor(R.color.bg_title));
			mSourceImg.setBackgroundResource(R.drawable.e_htriangle);
			break;
		// Shows or hides the sort panel. The query itself runs only when one of the sort options
		// below is tapped.
		case R.id.teacher_firstnum:	//排序更改
			frameLayout_course.setVisibility(View.GONE);
			mLengthLv.setVisibility(View.GONE);
			layout_options.setVisibility(View.GONE);
			teac_searchImg.setVisibility(View.GONE);
			noResultInfo.setVisibility(View.GONE);
			screenBl = true;
			lengthBl = true;
			courseBl = true;
			if (smartBl) {
				smartBl = !smartBl;
				layout_smart.setVisibility(View.VISIBLE);
				txt_translucen.setVisibility(View.VISIBLE);
			} else {
				smartBl = !smartBl;
				layout_smart.setVisibility(View.GONE);
				txt_translucen.setVisibility(View.GONE);
			}
			initialView();
			mFirstNumTxt.setTextColor(getResources().getColor(R.color.bg_title));
			mFirstNumImg.setBackgroundResource(R.drawable.e_htriangle);
			break;
			//视频
			case R.id.video_no_fragment:
				// Each filter option works as a toggle within its group. Tapping an unmarked
				// option marks it, unmarks its sibling and sets the value. Tapping a marked one
				// clears the whole group to null. Here, 'no video' sets video to "0".
				if(video_no_sel_img.getVisibility() == View.GONE){
					video_yes_sel_img.setVisibility(View.GONE);
					video_no_sel_img.setVisibility(View.VISIBLE);
					video = "0";
				}else{
					video_yes_sel_img.setVisibility(View.GONE);
					video_no_sel_img.setVisibility(View.GONE);
					video = null;
				}
				break;
			case R.id.teacher_screening:	//筛选更改
				frameLayout_course.setVisibility(View.GONE);
				mLengthLv.setVisibility(View.GONE);
				layout_smart.setVisibility(View.GONE);
				teac_searchImg.setVisibility(View.GONE);
				noResultInfo.setVisibility(View.GONE);
				courseBl = true;
				smartBl = true;
				lengthBl = true;
				if(screenBl){
					screenBl = !screenBl;
					txt_translucen.setVisibility(View.VISIBLE);
					layout_options.setVisibility(View.VISIBLE);
				}else{
					screenBl = !screenBl;
					txt_translucen.setVisibility(View.GONE);
					layout_options.setVisibility(View.GONE);
				}
				// Opening or closing the filter panel resets the page to 1 but sends no query.
				mPage = 1;
				initialView();
				tvChoice.setTextColor(getResources().getColor(R.color.bg_title));
				ivChoice.setBackgroundResource(R.drawable.e_htriangle);
				break;

			// Closes whatever panel is open and marks all four as closed.
			case R.id.txt_translucen:
				frameLayout_course.setVisibility(View.GONE);
				layout_smart.setVisibility(View.GONE);
				mLengthLv.setVisibility(View.GONE);
				layout_options.setVisibility(View.GONE);
				courseBl = true;
				screenBl = true;
				smartBl = true;
				lengthBl = true;
				txt_translucen.setVisibility(View.GONE);
				break;
			// Each sort option keeps one sort key set and the others null, resets the page, closes
			// the sort panel, and queries at once with the current filters. Popularity sets
			// order_comment to "1".
			case R.id.txt_fans:
				order_comment = "1";
				order_mark = null;
				order_price = null;
				order_distance =null;
				mPage = 1;
				mFirstNumTxt.setText("人气优先");
				screenBl = true;
				smartBl = true;
				lengthBl = true;
				layout_smart.setVisibility(View.GONE);
				txt_translucen.setVisibility(View.GONE);
				if(progressDialog == null){
					progressDialog = CustomProgressDialog.createDialog(TeacherListActivity.this);
				}
				progressDialog.show();
				control.getTeachers(mPage, seacheKey, region_id, order_comment, order_mark, order_price, sex,age,org,video,cate,order_distance,lat, lng, course);
				break;
			case R.id.txt_praise:
				order_mark = "1";
				order_comment = null;
				order_price = null;
				order_distance =null;
				mPage = 1;
				mFirstNumTxt.setText("好评率");
				screenBl = true;
				smartBl = true;
				lengthBl = true;
				layout_smart.setVisibility(View.GONE);
				txt_translucen.setVisibility(View.GONE);
				if(progressDialog == null){
					progressDialog = CustomProgressDialog.createDialog(TeacherListActivity.this);
				}
				progressDialog.show();
				control.getTeachers(mPage, seacheKey, region_id, order_comment, order_mark, order_price, sex,age,org,video,cate,order_distance,lat, lng, course);
				break;
			case R.id.txt_money_bottom:
				order_mark = null;
				order_comment = null;
				order_distance =null;
				// Price sort uses one key with two values: "0" goes with the lowest-price label
				// and "1" with the highest-price label.
				order_price = "0";
				mPage = 1;
				mFirstNumTxt.setText("价格最低");
				screenBl = true;
				smartBl = true;
				lengthBl = true;
				layout_smart.setVisibility(View.GONE);
				txt_translucen.setVisibility(View.GONE);
				if(progressDialog == null){
					progressDialog = CustomProgressDialog.createDialog(TeacherListActivity.this);
				}
				progressDialog.show();
				control.getTeachers(mPage, seacheKey, region_id, order_comment, order_mark, order_price, sex,age,org,video,cate,order_distance,lat, lng, course);
				break;
			case R.id.txt_money_top:
				order_mark = null;
				order_comment = null;
				order_distance =null;
				order_price = "1";
				mPage = 1;
				mFirstNumTxt.setText("价格最高");
				screenBl = true;
				smartBl = true;
				lengthBl = true;
				layout_smart.setVisibility(View.GONE);
				txt_translucen.setVisibility(View.GONE);
				if(progressDialog == null){
					progressDialog = CustomProgressDialog.createDialog(TeacherListActivity.this);
				}
				progressDialog.show();
				control.getTeachers(mPage, seacheKey, region_id, order_comment, order_mark, order_price, sex,age,org,video,cate,order_distance,lat, lng, course);
				break;
			// Distance sort goes through the same helper onCreate uses, so the stored coordinates
			// are read again.
			case R.id.distance:
				loadClosestTeachers();
				break;
				//性别布局
			case R.id.sex_fragment_boy:	//男
				// Sex filter: "1" for the boy option, "2" for the girl option, null when neither
				// is marked.
				if(sex_boy_sel_img.getVisibility() == View.GONE){
					sex_boy_sel_img.setVisibility(View.VISIBLE);
					sex_girl_sel_img.setVisibility(View.GONE);
					sex = "1";
				}else{
					sex_boy_sel_img.setVisibility(View.GONE);
					sex_girl_sel_img.setVisibility(View.GONE);
					sex = null;
				}
				break;
			case R.id.sex_fragment_girl:	//女
				if(sex_girl_sel_img.getVisibility() == View.GONE){
					sex_boy_sel_img.setVisibility(View.GONE);
					sex_girl_sel_img.setVisibility(View.VISIBLE);
					sex = "2";
				}else{
					sex_boy_sel_img.setVisibility(View.GONE);
					sex_girl_sel_img.setVisibility(View.GONE);
					sex = null;
				}
				break;
			//年龄
			case R.id.age_fragment_one:
				// Age filter: the three options set "1", "2" or "3", and at most one mark shows at
				// a time.
				if(age_one_sel_img.getVisibility() == View.GONE){
					age_one_sel_img.setVisibility(View.VISIBLE);
					age_two_sel_img.setVisibility(View.GONE);
					age_three_sel_img.setVisibility(View.GONE);
					age = "1";
				}else{
					age_one_sel_img.setVisibility(View.GONE);
					age_two_sel_img.setVisibility(View.GONE);
					age_three_sel_img.setVisibility(View.GONE);
					age = null;
				}
				break;
			case R.id.age_fragment_two:
				if(age_two_sel_img.getVisibility() == View.GONE){
					age_one_sel_img.setVisibility(View.GONE);
					age_two_sel_img.setVisibility(View.VISIBLE);
					age_three_sel_img.setVisibility(View.GONE);
					age = "2";
				}else{
					age_one_sel_img.setVisibility(View.GONE);
					age_two_sel_img.setVisibility(View.GONE);
					age_three_sel_img.setVisibility(View.GONE);
					age = null;
				}
				break;
			case R.id.age_fragment_three:
				if(age_three_sel_img.getVisibility() == View.GONE){
					age_one_sel_img.setVisibility(View.GONE);
					age_two_sel_img.setVisibility(View.GONE);
					age_three_sel_img.setVisibility(View.VISIBLE);
					age = "3";
				}else{
					age_one_sel_img.setVisibility(View.GONE);
					age_two_sel_img.setVisibility(View.GONE);
					age_three_sel_img.setVisibility(View.GONE);
					age = null;
				}
				break;
			//私教班  课室
			case R.id.class_fragment_school:	//课室
				// Class type filter: "1" for the classroom option and "2" for the private class
				// option.
				if(school_sel_img.getVisibility() == View.GONE){
					school_sel_img.setVisibility(View.VISIBLE);
					single_sel_img.setVisibility(View.GONE);
					org = "1";
				}else{
					school_sel_img.setVisibility(View.GONE);
					single_sel_img.setVisibility(View.GONE);
					org = null;
				}
				break;
			case R.id.class_fragment_single:	//私教班
				if(single_sel_img.getVisibility() == View.GONE){
					school_sel_img.setVisibility(View.GONE);
					single_sel_img.setVisibility(View.VISIBLE);
					org = "2";
				}else{
					school_sel_img.setVisibility(View.GONE);
					single_sel_img.setVisibility(View.GONE);
					org = null;
				}
				break;
			//视频
			case R.id.video_yes_fragment:	//有
				if(video_yes_sel_img.getVisibility() == View.GONE){
					video_yes_sel_img.setVisibility(View.VISIBLE);
					video_no_sel_img.setVisibility(View.GONE);
					video = "1";
				}else{
					video_yes_sel_img.setVisibility(View.GONE);
					video_no_sel_img.setVisibility(View.GONE);
					video = null;
				}
				break;

			//课程
			case R.id.course_yes_fragment:	//有
				if(course_yes_sel_img.getVisibility() == View.GONE){
					course_yes_sel_img.setVisibility(View.VISIBLE);
					course_no_sel_img.setVisibility(View.GONE);
					course = "1";
				}else{
					course_yes_sel_img.setVisibility(View.GONE);
					course_no_sel_img.setVisibility(View.GONE);
					course = null;
				}
				break;
			case R.id.course_no_fragment:	//没有
				if(course_no_sel_img.getVisibility() == View.GONE){
					course_yes_sel_img.setVisibility(View.GONE);
					course_no_sel_img.setVisibility(View.VISIBLE);
					course = "0";
				}else{
					course_yes_sel_img.setVisibility(View.GONE);
					course_no_sel_img.setVisibility(View.GONE);
					course = null;
				}
				break;

			// Sends the filter values chosen so far as a page-1 query and closes the filter panel.
			// screenBl is not set back to true here.
			case R.id.coruse_option_sub:
				//完成按钮
				mPage = 1;
				if(progressDialog == null){
					progressDialog = CustomProgressDialog.createDialog(TeacherListActivity.this);
				}
				progressDialog.show();
				control.getTeachers(mPage, seacheKey, region_id, order_comment, order_mark, order_price, sex,age,org,video,cate,order_distance,lat, lng, course);
				layout_options.setVisibility(View.GONE);
				txt_translucen.setVisibility(View.GONE);
				break;
		default:
			break;
		}
	}

	private void loadClosestTeachers() {

		SetSharePreferencesUtil sp = new SetSharePreferencesUtil(this);
		// Coordinates are read from the float preferences stored under these keys and widened to
		// double.
		lat = sp.getSharePreValueFloat("latitude");
		lng = sp.getSharePreValueFloat("longtitude");

		// order_distance "0" selects distance order, and every other sort key is cleared. Filters,
		// cate and region_id stay as they are.
		order_distance ="0";
		order_mark = null;
		order_comment = null;
		order_price = null;
		mPage = 1;
		mFirstNumTxt.setText("离我最近");
		screenBl = true;
		smartBl = true;
		lengthBl = true;
		layout_smart.setVisibility(View.GONE);
		txt_translucen.setVisibility(View.GONE);
		if(progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(TeacherListActivity.this);
		}
		progressDialog.show();
		control.getTeachers(mPage, seacheKey, region_id, order_comment, order_mark, order_price, sex,age,org,video,cate,order_distance,lat, lng, course);
		
	}

	@Override
	public int getLine() {
		return position;
	}
	/**
	 * Set by first-level row taps and reset to 0 whenever the course tab is clicked.
	 */
	private int position = 0;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending runnable and message, so delayed refresh or load-more
		// runnables and late results do not run after destroy.
		handler.removeCallbacksAndMessages(null);
		hideProgressDialog();
	}
}
