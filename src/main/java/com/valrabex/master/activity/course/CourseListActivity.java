/*
 * Shows a paged, filterable list of courses and reloads it whenever a filter, sort order, region
 * or subject category changes. Each reload resets or advances mPage and then builds a
 * GetCourseList task. The task reads the current filter fields, fetches on a pooled thread and
 * posts the result back through UIhander, where a sequence number drops answers from superseded
 * requests. Subject categories arrive separately through ControlAction, whose messages reach
 * handleMessage via the weakly held MyHandler in two steps: top-level categories fill two linked
 * lists, and picking a child swaps them for a grid whose choice sets cate. Boolean flags such as
 * distanceBl and subjectBl record which dropdown panel is closed, so a second tap on the same tab
 * closes it, and opening one tab marks the others closed.
 */
package com.valrabex.master.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.action.CourseAction;
import com.valrabex.master.activity.SearchActivity;
import com.valrabex.master.adapter.CourseChildOptionAdapter;
import com.valrabex.master.adapter.CourseOptionAdapter;
import com.valrabex.master.adapter.CourseOptionGvAdapter;
import com.valrabex.master.adapter.course.CourseListAdapter;
import com.valrabex.master.adapter.teacher.TeacherLengthAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.SetSharePreferencesUtil;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ChildVo;
import com.valrabex.master.vo.CourseOptionsVo;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.course.CourseVo;
import com.valrabex.master.vo.teacher.TeacherLengthVo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 精品课列表
 * 
 */
public class CourseListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, AbsListView.OnScrollListener, CourseOptionAdapter.GetPosion {
	private RelativeLayout mTopDefaultRelativeLayout;
	private RelativeLayout mTopPriceRelativeLayout;
	private RelativeLayout mTopAttentionRelativeLayout;
	private RelativeLayout mTopSortRelativeLayout;

	private TextView mTopDefault;
	private TextView mTopPrice;
	private TextView mTopAttention;
	private TextView mTopSort;

	private XListView mDefaultListView;
	private List<CourseVo> mDefaultList = new ArrayList<CourseVo>();
	private List<CourseVo> mDefaultChildList;
	private CourseListAdapter mDefaultAdapter;
	private ImageView mDefaultReturnTop;
	/**
	 * Page number sent with the next request. Each GetCourseList captures it when constructed, so
	 * it must be set before new GetCourseList() is called. It starts at 1, and filter changes
	 * reset it to 1.
	 */
	private int mPage = 1;
	/**
	 * Page size sent as pagenum on every request.
	 */
	private int mPageNum = 10;
	/**
	 * Total number of matching courses reported by the last accepted response. showData stops
	 * appending once the list reaches it, and zero triggers the empty-state view.
	 */
	private int mCount = 0;

	private int mOffset = 0;
	private int mCurrIndex = 0;
	private int mOldIndex;
	private int mBmpW;
	private int mScreenW;
	private int defaultWeight;
	private FrameLayout layout_subject;
	private LinearLayout layout_options;
	private ListView layout_distance;
	private LinearLayout layout_smart;
	private TextView txt_translucen;
	private LinearLayout llMemnu;
	/**
	 * Passed to ControlAction in onCreate; the messages it receives are forwarded to handleMessage
	 * below.
	 */
	private MyHandler handler = new MyHandler(this);

	private ControlAction control;
	private boolean isRefresh = false;
	private List<CourseOptionsVo> listCourse = new ArrayList<CourseOptionsVo>();
	private List<CourseOptionsVo> listCourseName = new ArrayList<CourseOptionsVo>();
	private List<ChildVo>	listChild;
	private GridView course_cate_gv;
	private ListView course_cate_lv,course_cate_child_lv;
	private LinearLayout layout_lv;
	private ImageView course_searchImg ,course_address;
	private TextView noResultInfo;
	private ImageView course_head_search;
	// 师资类型
	private FrameLayout class_fragment_school, class_fragment_single;
	private ImageView school_sel_img, single_sel_img;
	// 年龄
	private FrameLayout age_fragment_one, age_fragment_two,
			age_fragment_three;
	private ImageView age_one_sel_img, age_two_sel_img, age_three_sel_img;
	// 性别
	private FrameLayout sex_fragment_boy, sex_fragment_girl;
	private ImageView sex_boy_sel_img, sex_girl_sel_img;
	// 班型
	private FrameLayout single_fragment, small_fragment, free_fragment,
			big_fragment;
	private ImageView single_yes_sel_img, small_no_sel_img, free_yes_sel_img,
			big_sel_img;
	//优惠课程
	private FrameLayout course_conpon_fragment;
	private ImageView course_conpon_sel_img;
	private Button coruse_scrinng_sub;

	/**
	 * Read from the launching intent. When it is 2, every request sends class_type -6, whatever
	 * class type the user picked.
	 */
	private int type;
	private ImageView mOptionsImg,mLengthImg,mSubjectImg,mSmartImg;
	private CustomProgressDialog mCustomProgressDialog;
	private MineAlert mMineAlert;
	/**
	 * Optional search keyword from the launching intent, sent as keywords when non-empty.
	 */
	private String seacheKey;
	private String age;
	private String sex;
	private String teacher_type;
	private String class_type;
	/**
	 * Each sort choice in onClick leaves at most one of the four order_ fields non-null;
	 * GetCourseList adds each non-empty one as a parameter.
	 */
	private String order_view;
	private String order_mark;
	private String order_price;
	private String order_distance;
	/**
	 * Region id sent as region_id, and also the parent id when loading top-level subject
	 * categories. It starts as "0", so the first request already carries region_id 0. conditions()
	 * clears it before a newly tapped region is assigned.
	 */
	private String distanceId = "0";
	private TextView course_distance; 
	/**
	 * "1" while the discount option is ticked, otherwise null and left out of the request.
	 */
	private String discount;
	private boolean conponBl;
	/**
	 * Id of the subject picked from the category grid; conditions() clears it.
	 */
	private String cate;
	/**
	 * Creates mCourseAction and mUiIhander before the first GetCourseList.startRun, which needs
	 * both. It reads the intent extras and then starts the initial page-1 load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_list);
		mCourseAction = new CourseAction(this);
		control = ControlAction.getInstance(this, handler);
		MasterApplication.getInstance().addActivity(this);
		mUiIhander = new UIhander();
		mMineAlert = new MineAlert(this);
		/* 优惠 */
		conponBl = true;
		
		// True means the next tap on that class-type option selects it; onClick flips the flag and
		// resets the other three.
		bigBl = true;
		freeBl = true;
		smallBl = true;
		singleBl = true;

		// Read before initView, which applies type 2 to class_type.
		type = getIntent().getIntExtra("type", 0);
		initView();
		setListeners();
		// Read before the first load so that the initial request already includes the keyword.
		seacheKey = getIntent().getStringExtra("keyword");
		new GetCourseList().startRun();
	}

	
	/**
	 * Performs the course list and region list requests; GetCourseList calls it on a pool thread.
	 */
	private CourseAction mCourseAction;

	/**
	 * Region options from the last accepted load. They are shown in layout_distance and indexed by
	 * its item clicks.
	 */
	private List<TeacherLengthVo> mDistanceList;

	/**
	 * 初始化界面
	 */
	private void initView() {
		
		course_searchImg = (ImageView) findViewById(R.id.course_searchImg);
		noResultInfo =  (TextView) findViewById(R.id.no_result_info);
		course_head_search =  (ImageView) findViewById(R.id.course_head_search);
		course_address =  (ImageView) findViewById(R.id.course_address);
		course_head_search.setOnClickListener(this);
		course_address.setOnClickListener(this);
		llMemnu = (LinearLayout) findViewById(R.id.ll_menu);
		
		// Type 2 presets class_type to -6; GetCourseList also forces that value for type 2
		// regardless of this field.
		if (type==2) {
			class_type="-6";
		}
		layout_subject = (FrameLayout) findViewById(R.id.frameLayout_course);
		layout_options = (LinearLayout) findViewById(R.id.layout_options);
		layout_distance = (ListView) findViewById(R.id.course_listView);
		layout_smart = (LinearLayout) findViewById(R.id.layout_smart);
		layout_options.setOnClickListener(this);
		layout_smart.setOnClickListener(this);
		layout_lv = (LinearLayout) findViewById(R.id.layout_lv);
		course_cate_lv = (ListView) findViewById(R.id.course_cate_lv);
		course_cate_child_lv = (ListView) findViewById(R.id.course_cate_child_lv);
		course_cate_gv = (GridView) findViewById(R.id.course_cate_gv);

		mTopDefault = (TextView) findViewById(R.id.course_list_top_default_textview);
		mTopPrice = (TextView) findViewById(R.id.course_list_top_price_textview);
		mTopAttention = (TextView) findViewById(R.id.course_list_top_attention_textview);
		mTopSort = (TextView) findViewById(R.id.course_list_top_sort_textview);
		mLengthImg=(ImageView) findViewById(R.id.mLengthImg);
		mSubjectImg=(ImageView) findViewById(R.id.mSubjectImg);
		mSmartImg=(ImageView) findViewById(R.id.mSmartImg);
		mOptionsImg=(ImageView) findViewById(R.id.mOptionsImg);
		
		mFans = (TextView) findViewById(R.id.course_fans);
		mPraise = (TextView) findViewById(R.id.course_praise);
		mMoneyTop = (TextView) findViewById(R.id.course_money_top);
		mMoneyBottom = (TextView) findViewById(R.id.course_money_bottom);
		course_distance = (TextView) findViewById(R.id.course_distance);
		course_distance.setOnClickListener(this);
		mFans.setOnClickListener(this);
		mPraise.setOnClickListener(this);
		mMoneyTop.setOnClickListener(this);
		mMoneyBottom.setOnClickListener(this);
		// 师资类型
		class_fragment_school = (FrameLayout) findViewById(R.id.class_fragment_school);
		class_fragment_single = (FrameLayout) findViewById(R.id.class_fragment_single);
		school_sel_img = (ImageView) findViewById(R.id.school_sel_img);
		single_sel_img = (ImageView) findViewById(R.id.single_sel_img);
		class_fragment_school.setOnClickListener(this);
		class_fragment_single.setOnClickListener(this);
		// 年龄
		age_fragment_one = (FrameLayout) findViewById(R.id.age_fragment_one);
		age_fragment_two = (FrameLayout) findViewById(R.id.age_fragment_two);
		age_fragment_three = (FrameLayout) findViewById(R.id.age_fragment_three);
		age_one_sel_img = (ImageView) findViewById(R.id.age_one_sel_img);
		age_two_sel_img = (ImageView) findViewById(R.id.age_two_sel_img);
		age_three_sel_img = (ImageView) findViewById(R.id.age_three_sel_img);
		age_fragment_one.setOnClickListener(this);
		age_fragment_two.setOnClickListener(this);
		age_fragment_three.setOnClickListener(this);
		// 性别
		sex_fragment_boy = (FrameLayout) findViewById(R.id.sex_fragment_boy);
		sex_fragment_girl = (FrameLayout) findViewById(R.id.sex_fragment_girl);
		sex_boy_sel_img = (ImageView) findViewById(R.id.sex_boy_sel_img);
		sex_girl_sel_img = (ImageView) findViewById(R.id.sex_girl_sel_img);
		sex_fragment_boy.setOnClickListener(this);
		sex_fragment_girl.setOnClickListener(this);
		// 班型
		single_fragment = (FrameLayout) findViewById(R.id.single_fragment);
		small_fragment = (FrameLayout) findViewById(R.id.small_fragment);
		free_fragment = (FrameLayout) findViewById(R.id.free_fragment);
		big_fragment = (FrameLayout) findViewById(R.id.big_fragment);
		single_yes_sel_img = (ImageView) findViewById(R.id.single_yes_sel_img);
		small_no_sel_img = (ImageView) findViewById(R.id.small_no_sel_img);
		free_yes_sel_img = (ImageView) findViewById(R.id.free_yes_sel_img);
		big_sel_img = (ImageView) findViewById(R.id.big_sel_img);
		//优惠
		course_conpon_fragment = (FrameLayout) findViewById(R.id.course_conpon_fragment);
		course_conpon_sel_img = (ImageView) findViewById(R.id.course_conpon_sel_img);
		txt_translucen = (TextView) findViewById(R.id.txt_translucen);
		
		coruse_scrinng_sub = (Button) findViewById(R.id.coruse_scrinng_sub);
		coruse_scrinng_sub.setOnClickListener(this);

		single_fragment.setOnClickListener(this);
		small_fragment.setOnClickListener(this);
		free_fragment.setOnClickListener(this);
		big_fragment.setOnClickListener(this);
		course_conpon_fragment.setOnClickListener(this);
		
		mTopAttentionRelativeLayout = (RelativeLayout) findViewById(R.id.course_list_top_attention_relativelayout);
		mTopDefaultRelativeLayout = (RelativeLayout) findViewById(R.id.course_list_top_default_relativelayout);
		mTopPriceRelativeLayout = (RelativeLayout) findViewById(R.id.course_list_top_price_relativelayout);
		mTopSortRelativeLayout = (RelativeLayout) findViewById(R.id.course_list_top_sort_relativelayout);

		mTopAttentionRelativeLayout.setOnClickListener(this);
		mTopDefaultRelativeLayout.setOnClickListener(this);
		mTopPriceRelativeLayout.setOnClickListener(this);
		mTopSortRelativeLayout.setOnClickListener(this);

		mDefaultListView = (XListView) findViewById(R.id.course_list_xlistview_listview);
		mDefaultListView.setOnScrollListener(this);
		// Load-more starts enabled; showData turns it off whenever fewer than 10 courses are
		// listed.
		mDefaultListView.setPullLoadEnable(true);
		mDefaultListView.setPullRefreshEnable(true);
		mDefaultListView.setXListViewListener(this);

		mDefaultReturnTop = (ImageView) findViewById(R.id.iv_top);
		defaultReturnTop();
		mDefaultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Opens the course detail after a 500 ms delay. The adapter is indexed at position
				// - 1, so list position 1 maps to the first course.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra("id",
								((CourseVo) mDefaultAdapter.getItem(position - 1)).getId());
						intent.setClass(CourseListActivity.this,
								CourseDetailActivity.class);
						CourseListActivity.this.startActivity(intent);
					}
				}, 500);
			}
		});
	}
	private CourseOptionAdapter mAdapter;
	/**
	 * Receives ControlAction results on the main thread, relayed by MyHandler. Level-1 results
	 * fill the category list and its child list; level-2 results replace both with a grid of
	 * selectable subjects.
	 */
	public void handleMessage(Message msg) {
		if (msg.what == ControlAction.STATE_OPTIONS_COURSE_SUCCESS) {

			listCourse = (List<CourseOptionsVo>) msg.obj;
			mAdapter = new CourseOptionAdapter(this, listCourse);
			mAdapter.setGet(this);
			course_cate_lv.setAdapter(mAdapter);
			// Skips the default child list when no categories came back; otherwise the first
			// category's children are shown as the starting selection.
			if(listCourse.size()>0){
				course_cate_child_lv.setAdapter(new CourseChildOptionAdapter(this, listCourse.get(0).getChild_list(), null));
			}
			
			course_cate_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Log.e("ListCoursearg2", arg2+"");
					// Stores the tapped index for getLine, then redraws the category list so that
					// the adapter registered through setGet sees the new value.
					position = arg2;
					listChild = listCourse.get(arg2).getChild_list();
					course_cate_child_lv.setAdapter(new CourseChildOptionAdapter(CourseListActivity.this, listChild, null));

					mAdapter.notifyDataSetChanged();
				}
			});
			
			course_cate_child_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					// listChild stays null until a category is tapped. A child tap before that
					// falls back to the first category's children, which are the ones shown by
					// default above.
					if(listChild==null){
						listChild = listCourse.get(0).getChild_list();
						
						// Dropping the reference means the next showProgressDialog call creates
						// and shows a new dialog rather than treating one as already present.
						mCustomProgressDialog = null;
						// Asks for level 2 under the tapped child's id; the answer comes back as
						// STATE_OPTIONS_COURSE_CHILD_SUCCESS.
						control.getOptionCourse(listChild.get(arg2).getId(),
								2,"course");
					}else{
						if(arg2 <= listChild.size()){
							mCustomProgressDialog = null;
							control.getOptionCourse(listChild.get(arg2).getId(),
									2,"course");
						}
					}
					
					
				}
			});
		
			
			// Hides the dialog that the subject tab opened while the categories loaded.
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.hideProgressDialog();
			}
		}
		if (msg.what == ControlAction.STATE_OPTIONS_COURSE_CHILD_SUCCESS) {
			listCourseName = (List<CourseOptionsVo>) msg.obj;
			// Shows the level-2 subjects as a grid in place of the two category lists.
			course_cate_gv.setAdapter(new CourseOptionGvAdapter(this,
					listCourseName));
			course_cate_gv.setVisibility(View.VISIBLE);
			layout_lv.setVisibility(View.GONE);
			course_cate_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(position<= listCourseName.size()){
						// Picking a subject sets cate, closes the subject panel and overlay, marks
						// the panel closed, puts the subject name on the tab and reloads from page
						// 1. mPage is set before the task is constructed because the task captures
						// it then.
						cate = listCourseName.get(position).getId();
						layout_subject.setVisibility(View.GONE);
						txt_translucen.setVisibility(View.GONE);
						subjectBl = true;
						mCustomProgressDialog = null;
						mTopPrice.setText(listCourseName.get(position).getName());
						mPage = 1;
						new GetCourseList().startRun();
						
					}
					
				}
			});
			
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.hideProgressDialog();
			}
		}
		
	}

	/**
	 * 默认返回顶部按钮
	 */
	private void defaultReturnTop() {
		// Scrolls smoothly back to the first row.
		mDefaultReturnTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDefaultListView != null)
					mDefaultListView.smoothScrollToPosition(0);
			}
		});
	}

	/**
	 * 价格返回顶部按钮
	 * 
	 * @param view
	 */
	private void priceReturnTop(View view) {
	}

	/**
	 * 关注人数返回按钮
	 * 
	 * @param view
	 */
	private void attentionReturnTop(View view) {

	}

	// 清空数据
	private void clearData() {
		// Clears in place, because the adapter was built on this same list object and must keep
		// seeing its current contents.
		mDefaultList.clear();
	}

	/**
	 * 初始化界面
	 */
	private void initialView() {
		// Returns all four tab labels to the normal color and all four arrows to the plain
		// triangle; each tab case then highlights only itself.
		mTopDefault.setTextColor(getResources().getColor(
				R.color.course_list_value_color));
		mTopPrice.setTextColor(getResources().getColor(
				R.color.course_list_value_color));
		mTopAttention.setTextColor(getResources().getColor(
				R.color.course_list_value_color));
		mTopSort.setTextColor(getResources().getColor(
				R.color.course_list_value_color));
		
		mLengthImg.setBackgroundResource(R.drawable.e_triangle);
		mSubjectImg.setBackgroundResource(R.drawable.e_triangle);
		mSmartImg.setBackgroundResource(R.drawable.e_triangle);
		mOptionsImg.setBackgroundResource(R.drawable.e_triangle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_head_img_back:
			finish();
			break;
		// Tapping the translucent overlay closes whichever panel is open and marks all four tabs
		// closed, so the next tab tap opens its panel.
		case R.id.txt_translucen:
			GoneView();
			subjectBl = true;
			optionsBl = true;
			smartBl = true;
			distanceBl = true;
			break;

		// 性别
		case R.id.sex_fragment_boy:
			// sexboy true means the next tap selects boy: a first tap sets sex to "1" and flips
			// sexboy to false, and a second tap clears sex. Selecting either side resets the other
			// side's flag, so a tap there selects it at once.
			if (sexboy) {
				sex_boy_sel_img.setVisibility(View.VISIBLE);
				sex_girl_sel_img.setVisibility(View.GONE);
				sex = "1";
			} else {
				sex_boy_sel_img.setVisibility(View.GONE);
				sex_girl_sel_img.setVisibility(View.GONE);
				sex = null;
			}
			sexboy = sexboy ? false : true;
			sexgirl = true;
			break;
		case R.id.sex_fragment_girl:
			if (sexgirl) {
				sex_boy_sel_img.setVisibility(View.GONE);
				sex_girl_sel_img.setVisibility(View.VISIBLE);
				sex = "2";
			} else {
				sex_boy_sel_img.setVisibility(View.GONE);
				sex_girl_sel_img.setVisibility(View.GONE);
				sex = null;
			}
			sexgirl = sexgirl ? false : true;
			sexboy = true;

			break;
		// 年龄
		case R.id.age_fragment_one:
			// Age options toggle on the visibility of their own check mark rather than on a flag.
			// Tapping an unchecked one checks it alone and sets age to 1, 2 or 3; tapping the
			// checked one clears all three marks and age.
			if (age_one_sel_img.getVisibility() == View.GONE) {
				age_one_sel_img.setVisibility(View.VISIBLE);
				age_two_sel_img.setVisibility(View.GONE);
				age_three_sel_img.setVisibility(View.GONE);
				age = "1";
			} else {
				age_one_sel_img.setVisibility(View.GONE);
				age_two_sel_img.setVisibility(View.GONE);
				age_three_sel_img.setVisibility(View.GONE);
				age = null;
			}
			break;

		case R.id.age_fragment_two:
			if (age_two_sel_img.getVisibility() == View.GONE) {
				age_one_sel_img.setVisibility(View.GONE);
				age_two_sel_img.setVisibility(View.VISIBLE);
				age_three_sel_img.setVisibility(View.GONE);
				age = "2";
			} else {
				age_one_sel_img.setVisibility(View.GONE);
				age_two_sel_img.setVisibility(View.GONE);
				age_three_sel_img.setVisibility(View.GONE);
				age = null;
			}
			break;

		case R.id.age_fragment_three:
			if (age_three_sel_img.getVisibility() == View.GONE) {
				age_one_sel_img.setVisibility(View.GONE);
				age_two_sel_img.setVisibility(View.GONE);
				age_three_sel_img.setVisibility(View.VISIBLE);
				age = "3";
			} else {
				age_one_sel_img.setVisibility(View.GONE);
				age_two_sel_img.setVisibility(View.GONE);
				age_three_sel_img.setVisibility(View.GONE);
				age = null;
			}
			break;

		// Teacher type works the same way as age, with values "1" and "2".
		case R.id.class_fragment_school:
			if (school_sel_img.getVisibility() == View.GONE) {
				school_sel_img.setVisibility(View.VISIBLE);
				single_sel_img.setVisibility(View.GONE);
				teacher_type = "1";
			} else {
				school_sel_img.setVisibility(View.GONE);
				single_sel_img.setVisibility(View.GONE);
				teacher_type = null;
			}
			break;
		case R.id.class_fragment_single:
			if (single_sel_img.getVisibility() == View.GONE) {
				school_sel_img.setVisibility(View.GONE);
				single_sel_img.setVisibility(View.VISIBLE);
				teacher_type = "2";
			} else {
				school_sel_img.setVisibility(View.GONE);
				single_sel_img.setVisibility(View.GONE);
				teacher_type = null;
			}

			break;
		/*** 搜索框 ****/
		case R.id.course_head_search:
			// Opens the search screen, passing a fixed city name.
			Intent intent = new Intent();
			intent.setClass(CourseListActivity.this, SearchActivity.class);
			intent.putExtra("city", "东莞市");
			CourseListActivity.this.startActivity(intent);
			break;
		/**** 距离 ****/
		case R.id.course_list_top_default_relativelayout:
			// distanceBl true means the region panel is closed, so GoneView hides every other
			// panel and then the overlay and region list are shown. Either way the flag flips and
			// the other three tabs are marked closed, since at most one panel is open.
			if (distanceBl) {
				GoneView();
				txt_translucen.setVisibility(View.VISIBLE);
				layout_distance.setVisibility(View.VISIBLE);
			} 
			else{
				GoneView();
			}
			distanceBl = distanceBl ? false : true;
			subjectBl = true;
			optionsBl = true;
			smartBl = true;
			initialView();
			mTopDefault.setTextColor(getResources().getColor(R.color.bg_title));
			mLengthImg.setBackgroundResource(R.drawable.e_htriangle);
			break;
		/**** 科目 ****/
		case R.id.course_list_top_price_relativelayout:
			if (subjectBl) {
				GoneView();
				txt_translucen.setVisibility(View.VISIBLE);
				layout_subject.setVisibility(View.VISIBLE);
				layout_lv.setVisibility(View.VISIBLE);
				course_cate_gv.setVisibility(View.GONE);
				// Top-level categories load only while listCourse is empty, so normally just on
				// the first opening. The dialog shown here is hidden in handleMessage when they
				// arrive.
				if (listCourse.size() == 0) {
					if (mCustomProgressDialog == null) {
						mCustomProgressDialog = CustomProgressDialog
								.createDialog(this);
					}
					mCustomProgressDialog.show();
					// Requests level 1 of the categories, with the current region id as parent.
					control.getOptionCourse(distanceId, 1,"course");
				}
			} else {
				GoneView();
			}
			// Resets the highlighted category to the first one, matching the default child list
			// shown in handleMessage.
			position=0;
			subjectBl = subjectBl ? false : true;
			optionsBl = true;
			smartBl = true;
			distanceBl = true;
			initialView();
			mTopPrice.setTextColor(getResources().getColor(R.color.bg_title));
			mSubjectImg.setBackgroundResource(R.drawable.e_htriangle);
			break;
		/**** 智能 ****/
		case R.id.course_list_top_attention_relativelayout:
			if (smartBl) {
				GoneView();
				txt_translucen.setVisibility(View.VISIBLE);
				layout_smart.setVisibility(View.VISIBLE);
			} else {
				GoneView();
			}
			smartBl = smartBl ? false : true;
			subjectBl = true;
			optionsBl = true;
			distanceBl = true;
			initialView();
			mTopAttention.setTextColor(getResources().getColor(R.color.bg_title));
			mSmartImg.setBackgroundResource(R.drawable.e_htriangle);
			break;
		/**** 筛选 ****/
		case R.id.course_list_top_sort_relativelayout:
			if (optionsBl) {
				GoneView();
				txt_translucen.setVisibility(View.VISIBLE);
				layout_options.setVisibility(View.VISIBLE);
			} else {
				GoneView();
			}
			optionsBl = optionsBl ? false : true;
			subjectBl = true;
			smartBl = true;
			distanceBl = true;
			initialView();
			mTopSort.setTextColor(getResources().getColor(R.color.bg_title));
			mOptionsImg.setBackgroundResource(R.drawable.e_htriangle);
			break;
		// Each sort option keeps exactly one order_ field non-null, closes the sort panel, labels
		// the tab and reloads from page 1. Nulling the dialog reference makes startRun's
		// SHOW_PROGRESSDIALOG create and show a new dialog.
		case R.id.course_fans:
			order_view = "1";
			order_mark = null;
			order_price = null;
			order_distance = null;
			
			layout_smart.setVisibility(View.GONE);
			txt_translucen.setVisibility(View.GONE);
			smartBl = true;
			mCustomProgressDialog = null;
			mTopAttention.setText("人气优先");
			mPage = 1;
			new GetCourseList().startRun();
			break;
		case R.id.course_praise:
			order_mark = "1";
			order_view = null;
			order_price = null;
			order_distance = null;
			
			layout_smart.setVisibility(View.GONE);
			txt_translucen.setVisibility(View.GONE);
			smartBl = true;
			mCustomProgressDialog = null;
			mTopAttention.setText("好评率");
			mPage = 1;
			new GetCourseList().startRun();
			break;
		case R.id.course_money_bottom:
			order_price = "0";
			order_mark = null;
			order_view = null;
			order_distance = null;
			
			layout_smart.setVisibility(View.GONE);
			txt_translucen.setVisibility(View.GONE);
			smartBl = true;
			mCustomProgressDialog = null;
			mTopAttention.setText("价格最低");
			mPage = 1;
			new GetCourseList().startRun();
			break;
		case R.id.course_money_top:
			order_price = "1";
			order_mark = null;
			order_view = null;
			order_distance = null;
			
			layout_smart.setVisibility(View.GONE);
			txt_translucen.setVisibility(View.GONE);
			smartBl = true;
			mCustomProgressDialog = null;
			mTopAttention.setText("价格最高");
			mPage = 1;
			new GetCourseList().startRun();
			break;
		case R.id.course_distance:
			layout_smart.setVisibility(View.GONE);
			txt_translucen.setVisibility(View.GONE);
			smartBl = true;
			SetSharePreferencesUtil sp=new SetSharePreferencesUtil(CourseListActivity.this);    
			// Coordinates are read from preferences at tap time and are sent only while
			// order_distance is set.
			lat= sp.getSharePreValueFloat("latitude");
			lng= sp.getSharePreValueFloat("longtitude");
			order_distance = "0";
			order_price = null;
			order_mark = null;
			order_view = null;
			mTopAttention.setText("离我最近");
			mPage = 1;
			new GetCourseList().startRun();
			break;
		/**** 班型 ****/
		case R.id.single_fragment:
			// Class-type choices only change state and take effect when the options panel's submit
			// button starts a load. The flags work like the sex flags: true means the next tap
			// selects, and choosing one resets the other three. The values -1, -10, -6 and -20 are
			// sent as given.
			mPage = 1;
			if (singleBl) {
				GoneSubjectView();
				single_yes_sel_img.setVisibility(View.VISIBLE);
				class_type = "-1";
			} else {
				GoneSubjectView();
				class_type = null;
			}
			singleBl = singleBl ? false : true;
			bigBl = true;
			freeBl = true;
			smallBl = true;
			break;
		case R.id.small_fragment:
			mPage  = 1;
			if (smallBl) {
				GoneSubjectView();
				small_no_sel_img.setVisibility(View.VISIBLE);
				class_type = "-10";
			} else {
				GoneSubjectView();
				class_type = null;
			}
			smallBl = smallBl ? false : true;
			bigBl = true;
			freeBl = true;
			singleBl = true;
			break;
		case R.id.free_fragment:
			mPage = 1;
			if (freeBl) {
				GoneSubjectView();
				free_yes_sel_img.setVisibility(View.VISIBLE);
				class_type = "-6";
			} else {
				GoneSubjectView();
				class_type = null;
			}
			freeBl = freeBl ? false : true;
			bigBl = true;
			smallBl = true;
			singleBl = true;
			break;
		case R.id.big_fragment:
			mPage = 1;
			if (bigBl) {
				GoneSubjectView();
				big_sel_img.setVisibility(View.VISIBLE);
				class_type = "-20";
			} else {
				GoneSubjectView();
				big_sel_img.setVisibility(View.GONE);
				class_type = null;
			}
			bigBl = bigBl ? false : true;
			freeBl = true;
			smallBl = true;
			singleBl = true;
			break;
		// Discount toggles between "1" and null on alternate taps.
		case R.id.course_conpon_fragment:
			mPage = 1;
			if (conponBl) {
				course_conpon_sel_img.setVisibility(View.VISIBLE);
				discount = "1";
			} else {
				course_conpon_sel_img.setVisibility(View.GONE);
				discount = null;
			}
			conponBl = conponBl ? false : true;
			break;
		// Submit closes the options panel and reloads page 1 with every filter currently set.
		case R.id.coruse_scrinng_sub:
			layout_options.setVisibility(View.GONE);
			txt_translucen.setVisibility(View.GONE);
			optionsBl = true;
			mPage = 1;
			mCustomProgressDialog = null;
			new GetCourseList().startRun();
			break;
		default:
			break;
		}
	}

	/**
	 * For panel flags, true means closed, so a tab tap opens that panel. For option flags, true
	 * means the next tap selects that option. singleBl, smallBl, freeBl and bigBl default to false
	 * here, but onCreate sets them to true.
	 */
	private boolean distanceBl = true, subjectBl = true, optionsBl = true, sexboy = true, sexgirl = true,
			singleBl, smallBl, freeBl, bigBl, smartBl = true;
	/**
	 * Location sent with distance ordering; it stays zero until the distance sort is chosen.
	 */
	private double lat;
	private double lng;

	private void setListeners() {

		layout_distance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				layout_distance.setVisibility(View.GONE);
				txt_translucen.setVisibility(View.GONE);
				distanceBl = true;
				mPage = 1;
				mCustomProgressDialog = null;
				// conditions() clears every filter, including distanceId, so the chosen region id
				// must be assigned after it; the new region then applies on its own.
				conditions();
				// mDistanceList is indexed by list position, which matches the adapter showData
				// built from the same list.
				distanceId = mDistanceList.get(position).getRegion_id();
				mTopDefault.setText(mDistanceList.get(position).getName());
				new GetCourseList().startRun();
				// Refetches top-level categories for the new region. The response overwrites
				// listCourse and rebuilds the category adapters in handleMessage.
				control.getOptionCourse(distanceId, 1,"course");
			}
		});
		
	}
	/**
	 * Returns every filter and sort to its unset state, clears all check marks, resets option
	 * flags to "next tap selects" and restores the default tab labels. It does not start a load
	 * itself.
	 */
	private void conditions(){
		mPage=1;
		order_view = null;
		order_mark = null;
		order_price = null;
		order_distance = null;
		distanceId = null;
		teacher_type = null;
		class_type = null;
		discount = null;
		sex = null;
		age = null;
		cate = null;
		GoneSubjectView();
		school_sel_img.setVisibility(View.GONE);
		single_sel_img.setVisibility(View.GONE);
		age_one_sel_img.setVisibility(View.GONE);
		age_two_sel_img.setVisibility(View.GONE);
		age_three_sel_img.setVisibility(View.GONE);
		sex_boy_sel_img.setVisibility(View.GONE);
		sex_girl_sel_img.setVisibility(View.GONE);
		course_conpon_sel_img.setVisibility(View.GONE);
		singleBl = smallBl = freeBl = bigBl = conponBl = sexboy = sexgirl = true;
		mTopPrice.setText(R.string.common_price);
		mTopAttention.setText(R.string.common_attention);
	}

	/**
	 * Hides all dropdown panels, the overlay and the empty-state views; the tab cases call it
	 * before showing their own panel.
	 */
	private void GoneView() {
		layout_distance.setVisibility(View.GONE);
		layout_subject.setVisibility(View.GONE);
		layout_options.setVisibility(View.GONE);
		layout_smart.setVisibility(View.GONE);
		txt_translucen.setVisibility(View.GONE);
		course_searchImg.setVisibility(View.GONE);
		noResultInfo.setVisibility(View.GONE);
	}

	/**
	 * Clears the four class-type check marks; the callers reset the flags.
	 */
	private void GoneSubjectView() {
		single_yes_sel_img.setVisibility(View.GONE);
		small_no_sel_img.setVisibility(View.GONE);
		free_yes_sel_img.setVisibility(View.GONE);
		big_sel_img.setVisibility(View.GONE);
	}



	/**
	 * 显示课程列表和距离选项
	 */
	private void showData() {
		// Runs synchronously from UIhander after a non-empty page. It appends the new page only
		// while the list is below the total: with a total of 25 and 20 shown, the next 5 are
		// appended, and once 25 are shown nothing more is added.
		course_searchImg.setVisibility(View.GONE);
		noResultInfo.setVisibility(View.GONE);
		if (mDefaultList.size() < mCount) {
			mDefaultList.addAll(mDefaultChildList);
		}
		// Fewer than 10 listed means no further page can be pulled; a total of 7, for example,
		// disables load-more.
		if (mDefaultList.size() < 10) {
			mDefaultListView.setPullLoadEnable(false);
		} else {
			mDefaultListView.setPullLoadEnable(true);
		}
		if (mDefaultList.size() > 0) {
			// The adapter is created once on mDefaultList and afterwards only notified, since
			// later loads change that same list.
			if (mDefaultAdapter == null) {
				mDefaultAdapter = new CourseListAdapter(this, mDefaultList);
				mDefaultListView.setAdapter(mDefaultAdapter);
			} else {
				mDefaultAdapter.notifyDataSetChanged();
			}
		}
		// Refreshes the region dropdown from the region list fetched along with the courses.
		if (mDistanceList.size() > 0) {
			layout_distance.setAdapter(new TeacherLengthAdapter(this, mDistanceList, null));
		}
		
			
		

	}

	/**
	 * 界面加载
	 * 
	 */
	class GetCourseList implements Runnable {
		/**
		 * Captures mPage when the task is constructed, so a later change to mPage does not alter
		 * this request. The filter fields, by contrast, are read when run executes on the pool
		 * thread.
		 */
		private final int page = mPage;
		/**
		 * Load number assigned in startRun and compared with mLoadSeq to detect newer requests.
		 */
		private int seq;

		@Override
		public void run() {
			// Only non-empty values become parameters, so a null filter is simply left out.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair pageParam = new BasicNameValuePair("page",String.valueOf(page));
			NameValuePair pageNumParam = new BasicNameValuePair("pagenum",String.valueOf(mPageNum));
			params.add(pageParam);
			params.add(pageNumParam);
			
			if(!TextUtils.isEmpty(seacheKey)){
				params.add(new BasicNameValuePair("keywords", seacheKey));
			}
			if(!TextUtils.isEmpty(age)){
				params.add(new BasicNameValuePair("age", age));
			}
			if(!TextUtils.isEmpty(sex)){
				params.add(new BasicNameValuePair("sex", sex));
			}
			
			if(!TextUtils.isEmpty(teacher_type)){
				params.add(new BasicNameValuePair("teacher_type", teacher_type));
			}
			if(!TextUtils.isEmpty(order_view)){
				params.add(new BasicNameValuePair("order_view", order_view));
			}
			
			if(!TextUtils.isEmpty(order_mark)){
				params.add(new BasicNameValuePair("order_mark", order_mark));
			}
			if(!TextUtils.isEmpty(order_price)){
				params.add(new BasicNameValuePair("order_price", order_price));
			}
			// Latitude and longitude go with the request only for distance ordering.
			if(!TextUtils.isEmpty(order_distance)){
				params.add(new BasicNameValuePair("order_distance", order_distance));
				params.add(new BasicNameValuePair("latitude",String.valueOf(lat)));
				params.add(new BasicNameValuePair("longitude",String.valueOf(lng)));
			}
			if(!TextUtils.isEmpty(distanceId)){
				params.add(new BasicNameValuePair("region_id", distanceId));
			}
			// Type 2 overrides any class type the user chose.
			if(type==2){
				params.add(new BasicNameValuePair("class_type", "-6"));
			}else if(!TextUtils.isEmpty(class_type)){
				params.add(new BasicNameValuePair("class_type", class_type));
			}
			if(!TextUtils.isEmpty(discount)){
				params.add(new BasicNameValuePair("discount", discount));
			}
			if(!TextUtils.isEmpty(cate)){
				params.add(new BasicNameValuePair("cate", cate));
			}
			// Both requests run on the pool thread, and every load fetches the course page
			// together with the region list for a fixed city.
			final ResultInfoVo info = mCourseAction.getCourseList(params);
			final List<TeacherLengthVo> distanceList = mCourseAction.getCourseLength("东莞市");
			mUiIhander.post(new Runnable() {
				@Override
				public void run() {
					// A later startRun has raised mLoadSeq, so this older result is dropped
					// together with its dialog dismissal; the newer task dismisses the dialog
					// instead.
					if (seq != mLoadSeq) {
						return;
					}
					mDistanceList = distanceList;
					if (info != null) {
						mCount = info.getCount();
						mDefaultChildList = (List<CourseVo>) (info.getObject() == null ? null
								: info.getObject());
						if (mDefaultChildList != null
								&& mDefaultChildList.size() != 0) {
							// Page 1 replaces the list. CLEAR_DATA runs before SHOW_DATA because
							// dispatchMessage handles both synchronously in this order.
							if (page == 1) {
								mUiIhander.dispatchMessage(mUiIhander.obtainMessage(UIhander.CLEAR_DATA));
							}
							mUiIhander.dispatchMessage(mUiIhander.obtainMessage(UIhander.SHOW_DATA));
						}
						// A total of zero empties the list and shows the no-result views.
						if (mCount == 0) {
							mUiIhander.dispatchMessage(mUiIhander.obtainMessage(UIhander.CLEAR_DATA_AND_SHOW_DATA));
						}
					}else{
						// A null result shows the load-failure message, and the list keeps its
						// previous contents.
						mUiIhander.sendEmptyMessage(UIhander.SHOW_ERROR_MESSAGE);
					}
					mUiIhander.sendEmptyMessage(UIhander.DISMISS_PROGRESSDIALOG);
				}
			});
		}

		/**
		 * Called from the main thread by each shown caller. It bumps mLoadSeq there, queues the
		 * task on the shared pool and asks UIhander to show the progress dialog.
		 */
		public void startRun() {
			seq = ++mLoadSeq;
			CacheThreadPoolUtils.postAsyncTask(this);
			mUiIhander.sendEmptyMessage(UIhander.SHOW_PROGRESSDIALOG);
		}
	}

	/**
	 * Incremented by each startRun; only the result of the latest request is applied.
	 */
	private int mLoadSeq;

	private UIhander mUiIhander;

	/**
	 * Created in onCreate on the main thread, so its messages and posted runnables run there.
	 * Results are handled by calling dispatchMessage directly for immediate, ordered processing,
	 * while dialog and error messages are queued with sendEmptyMessage.
	 */
	class UIhander extends Handler {
		public static final int CLEAR_DATA = 1001;
		public static final int SHOW_DATA = 1002;
		public static final int CLEAR_DATA_AND_SHOW_DATA = 1003;
		public static final int SHOW_PROGRESSDIALOG = 1004;
		public static final int DISMISS_PROGRESSDIALOG = 1005;
		public static final int SHOW_ERROR_MESSAGE = 1006;
	

		@Override
		public void dispatchMessage(Message msg) {
			// super.dispatchMessage runs any posted callback or handleMessage first; the switch
			// then acts on the message code.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case CLEAR_DATA:
				clearData();
				break;
			case SHOW_DATA:
				showData();
				break;
			// For an empty result, the adapter is attached if needed so the cleared list is drawn.
			// Load-more is turned off and the no-result image and text appear.
			case CLEAR_DATA_AND_SHOW_DATA:
				clearData();
				if (mDefaultAdapter == null) {
					mDefaultAdapter = new CourseListAdapter(CourseListActivity.this, mDefaultList);
					mDefaultListView.setAdapter(mDefaultAdapter);
				} else {
					mDefaultAdapter.notifyDataSetChanged();
				}
				mDefaultListView.setPullLoadEnable(false);
				course_searchImg.setVisibility(View.VISIBLE);
				noResultInfo.setVisibility(View.VISIBLE);
				break;
			case SHOW_PROGRESSDIALOG:
				showProgressDialog();
				break;
			case DISMISS_PROGRESSDIALOG:
				dismissProgressDialog();
				break;
			case SHOW_ERROR_MESSAGE:
				showMessage("数据加载失败！");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// After a one-second delay, restarts from page 1. The list itself is replaced only when
		// page 1 returns data.
		mUiIhander.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = 1;
				mDefaultListView.stopRefresh();
				mDefaultListView.setRefreshTime(new Date().toLocaleString());
				new GetCourseList().startRun();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mUiIhander.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advances the page before constructing the task, since the task captures mPage at
				// construction.
				mPage = mPage + 1;
				mDefaultListView.stopLoadMore();
				new GetCourseList().startRun();
			}
		}, 1000);
	}

	// 显示普通消息
	private void showMessage(String message) {
		mMineAlert.show(message);
	}

	private void showProgressDialog() {
		// Creates and shows a dialog only when no reference is held; callers null the field to get
		// a new one.
		if (mCustomProgressDialog == null) {
			mCustomProgressDialog = CustomProgressDialog
					.createDialog(CourseListActivity.this);
			mCustomProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		// Hides the dialog only when one exists and is showing, so repeated dismiss messages are
		// harmless.
		if (mCustomProgressDialog != null
				&& mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.hideProgressDialog();
		}
	}

	/**
	 * Holds the activity weakly so that queued ControlAction messages do not keep a finished
	 * activity reachable. Messages that arrive after it has been collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<CourseListActivity> mWeakReference;

		public MyHandler(CourseListActivity mActivity) {
			mWeakReference = new WeakReference<CourseListActivity>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mWeakReference != null && mWeakReference.get() != null) {
				mWeakReference.get().handleMessage(msg);
			}
		}
	}

	private TextView mFans;

	private TextView mPraise;

	private TextView mMoneyTop;

	private TextView mMoneyBottom;

	/**
	 * 将返回顶部按钮水平滑入或滑出
	 */
	public void isshowTotop(boolean isshow, int weith) {
		// Slides the return-to-top button horizontally by weith pixels: out to the right when
		// isshow is false, in from the right when true. setFillAfter keeps the button at the end
		// position, and the tag records which state it was moved to.
		Animation animation = null;
		if (!isshow) {
			animation = new TranslateAnimation(0, weith, 0, 0);
		} else {
			animation = new TranslateAnimation(weith, 0, 0, 0);
		}
		animation.setFillAfter(true);
		animation.setDuration(300);
		mDefaultReturnTop.startAnimation(animation);
		mDefaultReturnTop.setTag(isshow);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Called for every scroll event; returnTopAnimation decides whether the button needs to
		// slide.
		returnTopAnimation(mDefaultReturnTop, firstVisibleItem);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending delayed refresh or load-more runnables and queued result posts, so none
		// of them run after destruction.
		mUiIhander.removeCallbacksAndMessages(null);
		MasterApplication.getInstance().removeActivity(this);
	}

	/**
	 * 列表滚动离开首项时显示返回顶部按钮，回到首项时隐藏
	 */
	private void returnTopAnimation(final ImageView view, int firstVisibleItem) {
		// Once the first visible row is 1 or more the button slides in, and at row 0 it slides
		// out. The offset is the button width plus 60 px, so a 100 px button travels from 160 px
		// to 0. Visibility changes only when the animation ends, and the checks skip starting an
		// animation when the button is already in the target state.
		if (firstVisibleItem >= 1) {
			if (view.getVisibility() != View.VISIBLE) {
				Animation animation = new TranslateAnimation(view.getWidth() + 60, 0, 0, 0);
				animation.setDuration(300);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.VISIBLE);
					}
				});
				view.startAnimation(animation);
			}
		} else {
			if (view.getVisibility() != View.INVISIBLE) {
				Animation animation = new TranslateAnimation(0, view.getWidth()+ 60, 0, 0);
				animation.setDuration(300);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.INVISIBLE);
					}
				});
				view.startAnimation(animation);
			}
		}
	}


	/**
	 * Index of the highlighted top-level category, returned by getLine. Category taps set it, and
	 * a tap on the subject tab resets it to 0.
	 */
	private int position=0;
	/**
	 * Supplies position through the GetPosion interface to the adapter registered with setGet.
	 */
	@Override
	public int getLine() {
		return position;
	}
}
