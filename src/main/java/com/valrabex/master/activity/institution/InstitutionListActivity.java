/*
 * Shows a paged, filterable list of institutions and opens a detail screen for the tapped one.
 * Taps in onClick and in the dropdown item listeners set the query fields (region, sort order,
 * category, free, coupon, video). onRefresh or onLoadMore then pass all of those fields to
 * ControlAction.getOrglist. ControlAction answers through MyHandler, which forwards each Message
 * to handleMessage; that method fills the region list, the three category levels and the
 * institution list according to msg.what. The page counter and stateLoadmore decide whether a
 * result replaces or extends mList, and the tag on ivTop records whether the back-to-top button is
 * slid in.
 */
package com.valrabex.master.activity.institution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.activity.SearchActivity;
import com.valrabex.master.adapter.CourseChildOptionAdapter;
import com.valrabex.master.adapter.CourseOptionAdapter;
import com.valrabex.master.adapter.CourseOptionGvAdapter;
import com.valrabex.master.adapter.institution.InstitutionListAdapter;
import com.valrabex.master.adapter.teacher.TeacherLengthAdapter;
import com.valrabex.master.ui.BaseImageView;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.SetSharePreferencesUtil;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.Util;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.ChildVo;
import com.valrabex.master.vo.CourseOptionsVo;
import com.valrabex.master.vo.institution.InsitutionSummryVo;
import com.valrabex.master.vo.teacher.TeacherLengthVo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own views, the list adapters, XListView pull events and scrolling,
 * so almost every user action ends in onClick or one of these callbacks.
 */
public class InstitutionListActivity extends Activity
		implements View.OnClickListener,CourseOptionAdapter.GetPosion,AdapterView.OnItemClickListener,InstitutionListAdapter.DeleteMessage, XListView.IXListViewListener,AbsListView.OnScrollListener{
	private XListView listview;//机构列表
	private ImageView ivTop;//返回顶部
	private InstitutionListAdapter adpter;
	private Button org_scrinng_sub;//筛选查询
	//查询参数
	private String latitude,longtitude;//当前经纬度
	private String region_id;	//区域id
	/**
	 * The three sort flags are exclusive: each sort option sets its own flag ("0" for distance,
	 * "1" for the others) and nulls the other two, and picking a region nulls all three.
	 */
	private String order_distance;//附近课程查询参数
	private String order_comment;//根据评分查询
	private String order_student; //根据人气查询
	/**
	 * Set to "-6" by the free toggle; that toggle and the coupon toggle clear each other, so at
	 * most one of class_type and discount is non-null.
	 */
	private String class_type; //课类型(-6 免费)
	private String discount; //优惠券
	private String cate;//分类
	private String video;//微课课程0无/1有
	private List<ChildVo> listChild;
	private CourseOptionAdapter mAdapter;
	private BaseImageView imgBack;//退出按钮
    private TextView mDefaultTxt,mSourceTxt,mFirstNumTxt,mScreeningTxt;//查询开关视图对象的标题
    private ImageView mDefaultImg,mSubjectImg,mSmartImg,mSortImg;	//查询开关视图对象的三角
    private RelativeLayout rlAttention,rlDefault,rlMark,institution_screening;	//查询开关的按钮(智能选项，地区，分类，筛选)
	private RelativeLayout orgListContainer;
    private ListView org_listView,org_cate_lv,org_cate_child_lv;	//地区列表listview,分类大标题,分类小标题
    private GridView org_cate_gv; //  分类gridview
	private LinearLayout layout_smart,layout_options;	//智能选项和筛选 根布局
	private LinearLayout courseTypeList;	//分类的根布局
    
    private TextView org_fans,org_praise,org_distance;	//智能选项的3个选项人气优先,好评率,距离
    private ImageView org_free_sel_img,org_conpon_sel_img,video_yes_sel_img,video_no_sel_img;//是否免费那两个选填的对号,是否有优惠券那两个选填的对号,和是否有微课那两个对号
    private FrameLayout org_free_fragment,org_conpon_fragment,video_fragment,video_no_fragment; //是否免费那两个大框,是否有优惠券两个大框,和是否有微课那两个大框
    private LinearLayout noResultLayout;
    
	private MyHandler handler = new MyHandler(this);
	private ControlAction control;
	/**
	 * One-based page number; reset to 1 on refresh, pre-incremented on load more and stepped back
	 * when a load-more request fails.
	 */
	private int page;
	private CustomProgressDialog dialog;
	/**
	 * True from onLoadMore until the next result arrives; it makes handleMessage append to mList
	 * instead of replacing it.
	 */
	private boolean stateLoadmore;
	/**
	 * Null until the first list result arrives; after that the same list object is cleared or
	 * extended and handed to the adapter again.
	 */
	private List<InsitutionSummryVo> mList;//场馆对象集合

	/**
	 * Stays empty until the first category reply; the category tab uses that emptiness to decide
	 * whether to fetch.
	 */
	private List<CourseOptionsVo> listCourse =new ArrayList<CourseOptionsVo>();//课程类型本身集合
	private List<CourseOptionsVo> listCourseName =new ArrayList<CourseOptionsVo>();//课程类型本身3级的标题集合
	private List<TeacherLengthVo> listLength;//场馆地区
	
	/**
	 * Used only for category loading; the list requests use dialog instead.
	 */
	private CustomProgressDialog progressDialog;
	private String keyword;//关键字查询参数
	/**
	 * Read in initView before any choice is made, so that picking a region can put both titles
	 * back.
	 */
	private CharSequence defaultSortLabel,defaultCateLabel;//智能选项、分类的默认标题
	private double lng,lat;
	/**
	 * Distance in pixels that ivTop slides to the right when it is hidden: its width plus 10dp.
	 */
	private int weight;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_institution_list);
		super.onCreate(savedInstanceState);
		initView();
		// Passing handler here is what routes every server reply back into handleMessage as a
		// Message.
		control = ControlAction.getInstance(InstitutionListActivity.this, handler);

		//获取场馆地区
		control.getOrgLength("东莞市");
		//获取经纬度
		SetSharePreferencesUtil sp=new SetSharePreferencesUtil(this);
		// The first query sorts by distance from these stored coordinates, with no region,
		// category or filter set yet.
		latitude=String.valueOf(sp.getSharePreValueFloat("latitude")); //当前纬度;
		longtitude=String.valueOf(sp.getSharePreValueFloat("longtitude"));//当前经度
		//获取场馆列表
		order_distance="0";
		order_comment=null;
		order_student=null;
		page=1;
		// Loads page 1 with the keyword passed in the intent and every other filter still null.
		control.getOrglist(page, keyword, region_id, order_distance, latitude, longtitude, cate, order_student, order_comment,class_type, discount, video);
	}

	/**
	 * Finds the views, makes this activity their listener, and shows the loading dialog before the
	 * first request returns.
	 */
	private void initView() {
		imgBack = (BaseImageView) findViewById(R.id.title_head_img_back);
		//商家搜索列表视图对象
        rlAttention= (RelativeLayout) findViewById(R.id.institution_attention);	//智能选项开关
        rlDefault= (RelativeLayout) findViewById(R.id.institution_default);		//地区选项开关
        rlMark= (RelativeLayout) findViewById(R.id.institution_mark);			//分类选项开关
        institution_screening= (RelativeLayout) findViewById(R.id.institution_screening);	//筛选选项开关
		orgListContainer= (RelativeLayout) findViewById(R.id.org_list_container);	//场馆列表容器
		
		//获取页面传的值
		keyword=this.getIntent().getStringExtra("keyword");//查询的关键字
		this.getIntent().getIntExtra("type", 1);

		
		adpter = new InstitutionListAdapter(this);
		listview = (XListView) findViewById(R.id.fragment_institution_listview);//机构列表
		listview.setAdapter(adpter);
		listview.setXListViewListener(this);
		listview.setOnScrollListener(this);
		// Starts enabled; handleMessage turns it off once a page comes back short.
		listview.setPullLoadEnable(true);
		dialog=CustomProgressDialog.createDialog(this);
		// Hidden by handleMessage when the list request succeeds or fails.
		dialog.showProgressDialog(this, null);//加载圈
		
		 ivTop = (ImageView) findViewById(R.id.iv_top);
		// post runs after layout, so getWidth is real. For example, a 40px button on a density-2
		// screen gives weight 40 + 20 = 60, and the button moves 60px right. fillAfter keeps it
		// off screen, and the tag false marks it hidden.
		ivTop.post(new Runnable() {
			@Override
			public void run() {
				weight = ivTop.getWidth() + Util.dip2px(InstitutionListActivity.this, 10);
				Animation animation = new TranslateAnimation(0, weight, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivTop.startAnimation(animation);
				ivTop.setTag(false);
			}
		});
		ivTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the list back to its first row; onScroll then hides the button again.
				if(listview!=null)
					listview.smoothScrollToPosition(0);
			}
		});
		
		listview.setOnItemClickListener(this);
		noResultLayout= (LinearLayout) findViewById(R.id.no_result_layout);
		institution_screening.setOnClickListener(this);//筛选选项视图对象

		rlAttention.setOnClickListener(this);
        rlDefault.setOnClickListener(this);
        rlMark.setOnClickListener(this);
		imgBack.setOnClickListener(this);

		mDefaultTxt= (TextView) findViewById(R.id.mDefaultTxt);
		mSourceTxt= (TextView) findViewById(R.id.mSourceTxt);
		mFirstNumTxt= (TextView) findViewById(R.id.mFirstNumTxt);
		// Captured before any option can change these titles.
		defaultSortLabel = mFirstNumTxt.getText();
		defaultCateLabel = mSourceTxt.getText();
		mScreeningTxt= (TextView) findViewById(R.id.mScreeningTxt);
		mDefaultImg= (ImageView) findViewById(R.id.mDefaultImg);
		mSubjectImg= (ImageView) findViewById(R.id.mSubjectImg);
		mSmartImg= (ImageView) findViewById(R.id.mSmartImg);
		mSortImg= (ImageView) findViewById(R.id.mSortImg);
		
		org_listView= (ListView) findViewById(R.id.org_listView);
		courseTypeList= (LinearLayout) findViewById(R.id.layout_lv);
		org_cate_lv= (ListView) findViewById(R.id.org_cate_lv);
		org_cate_child_lv= (ListView) findViewById(R.id.org_cate_child_lv);
		org_cate_gv= (GridView) findViewById(R.id.org_cate_gv);
		
		layout_smart= (LinearLayout) findViewById(R.id.layout_org_smart);
		layout_smart.setOnClickListener(this);
		org_fans= (TextView) findViewById(R.id.org_fans);
		org_praise= (TextView) findViewById(R.id.org_praise);
		org_distance= (TextView) findViewById(R.id.org_distance);
		org_fans.setOnClickListener(this);
		org_praise.setOnClickListener(this);
		org_distance.setOnClickListener(this);
		
		layout_options= (LinearLayout) findViewById(R.id.layout_org_options);
		org_free_fragment= (FrameLayout) findViewById(R.id.org_free_fragment);
		org_conpon_fragment= (FrameLayout) findViewById(R.id.org_conpon_fragment);
		video_fragment= (FrameLayout) findViewById(R.id.video_fragment);
		video_no_fragment= (FrameLayout) findViewById(R.id.video_no_fragment);
		org_free_sel_img= (ImageView) findViewById(R.id.org_free_sel_img);
		org_conpon_sel_img= (ImageView) findViewById(R.id.org_conpon_sel_img);
		video_yes_sel_img= (ImageView) findViewById(R.id.video_yes_sel_img);
		video_no_sel_img= (ImageView) findViewById(R.id.video_no_sel_img);
		org_scrinng_sub= (Button) findViewById(R.id.org_scrinng_sub);
		layout_options.setOnClickListener(this);
		org_free_fragment.setOnClickListener(this);
		org_conpon_fragment.setOnClickListener(this);
		video_fragment.setOnClickListener(this);
		video_no_fragment.setOnClickListener(this);
		org_scrinng_sub.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position>0){
			position -=1;
		}
		InsitutionSummryVo vo =mList.get(position);
		final Intent intent=new Intent();
		intent.setClass(this,InstitutionDetailActivity.class);
		intent.putExtra("institutionId", vo.getId());
		intent.putExtra("institutionDis",String.valueOf( vo.getDistance()));
		intent.putExtra("instituionSum", vo);
		// The detail screen starts 500ms later through the same handler, carrying the id, the
		// distance as text and the whole summary object.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
			}
		}, 500);
		
	}

	/**
	 * Chooses between the list container and the empty-result layout by the adapter's row count.
	 * The message text and click listener are set only when the empty layout goes from GONE to
	 * visible.
	 */
	private void showNoResultInfo() {
		if (adpter.getCount()  <= 0) {
			orgListContainer.setVisibility(View.GONE);
			if(noResultLayout.getVisibility()==View.GONE){
				noResultLayout.setVisibility(View.VISIBLE);
				TextView noResultInfo = (TextView) noResultLayout.findViewById(R.id.no_result_info);
				noResultInfo.setText("很抱歉，名小宝没找到你要的机构");
				noResultInfo.setOnClickListener(this);
			}
		}else{
			noResultLayout.setVisibility(View.GONE);
			orgListContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Required by InstitutionListAdapter.DeleteMessage; here it does nothing, and neither does
	 * clickItem.
	 */
	@Override
	public void delete(String id, int position) {
		
	}

	@Override
	public void clickItem(String id, int position) {
	}
	
	@Override
	public void onRefresh() {
		if(dialog==null)dialog=CustomProgressDialog.createDialog(this);
		dialog.showProgressDialog(this, null);//加载圈
		
		stateLoadmore=false;
		page=1;
		control.getOrglist(page, keyword, region_id, order_distance, latitude, longtitude, cate, order_student, order_comment,class_type, discount, video);
	}

	@Override
	public void onLoadMore() {
		listview.showFooter();
		stateLoadmore = true;
		control.getOrglist(++page, keyword, region_id, order_distance, latitude, longtitude, cate, order_student, order_comment,class_type, discount, video);
	}
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
		boolean isshow = false;
		if(ivTop.getTag()!=null){
			isshow = (Boolean) ivTop.getTag();
		}
		if(firstVisibleItem  >= visibleItemCount/2){
			if(!isshow){
				isshowTotop(true);
			}
		}else{
			if(isshow)
				isshowTotop(false);
		}
		
	}
	
	/**
	 * Dispatches on msg.what and casts msg.obj to the list type that each code carries. The region
	 * and top-level category codes form one if/else chain; the third-level category, list and
	 * delete codes form a second chain that starts with its own if.
	 */
	public void handleMessage(Message msg) {
		// The region adapter is set only when the list is non-empty, but the click listener is
		// attached either way.
		if(msg.what==ControlAction.STATE_ORG_LENGTH_SUCCESS){
			listLength=((List<TeacherLengthVo>) msg.obj);
			if(listLength.size()>0)
				org_listView.setAdapter(new TeacherLengthAdapter(InstitutionListActivity.this, listLength, null));
			org_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Choosing a region wipes every other filter, hides all check marks and
					// restores the sort and category titles, so the new query runs on the region
					// alone.
					org_listView.setVisibility(View.GONE);
					//全部重置为空
					video = null;
					discount = null;
					order_distance = null;
					class_type = null;
					order_student = null;
					order_comment = null;
					cate = null;
					org_free_sel_img.setVisibility(View.GONE);
					org_conpon_sel_img.setVisibility(View.GONE);
					video_yes_sel_img.setVisibility(View.GONE);
					video_no_sel_img.setVisibility(View.GONE);
					mFirstNumTxt.setText(defaultSortLabel);
					mSourceTxt.setText(defaultCateLabel);
					mDefaultTxt.setText(listLength.get(position).getName());
					region_id =listLength.get(position).getRegion_id();
					// Categories are fetched again at level 1 for the new region; that reply
					// replaces listCourse through STATE_OPTIONS_COURSE_SUCCESS.
					control.getOptionCourse(region_id, 1,"org");
					onRefresh();//重新筛选数据
                }
			});
		}else if(msg.what == ControlAction.STATE_OPTIONS_COURSE_SUCCESS){//商家/老师分类
			// Top-level categories. setGet hands this activity to the adapter so it can read the
			// chosen index through getLine, and the first category's children are shown by
			// default.
			listCourse =(List<CourseOptionsVo>)msg.obj;
			
			mAdapter = new CourseOptionAdapter(this, listCourse);
			mAdapter.setGet(this);
			org_cate_lv.setAdapter(mAdapter);
			if(listCourse.size()>0)
				//默认显示第一个分类的子分类
				org_cate_child_lv.setAdapter(new CourseChildOptionAdapter(this, listCourse.get(0).getChild_list(),"ORG"));
			org_cate_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
					// Saves the tapped index for getLine, shows that category's children, then
					// redraws the top-level list so it can pick up the new index.
					InstitutionListActivity.this.position = position;
					listChild = listCourse.get(position).getChild_list();
					org_cate_child_lv.setAdapter(new CourseChildOptionAdapter(InstitutionListActivity.this,listChild,"ORG"));
					mAdapter.notifyDataSetChanged();
				}
			});

			org_cate_child_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					courseTypeList.setVisibility(View.GONE);
					org_cate_gv.setVisibility(View.VISIBLE);
					// listChild is still null if no top-level category was tapped. It then falls
					// back to the first category's children, matching what the list shows by
					// default, before asking for level 2.
					if (listChild == null) {
						listChild = listCourse.get(0).getChild_list();
						control.getOptionCourse(listChild.get(position).getId(),2,"org");
					}else{
						control.getOptionCourse(listChild.get(position).getId(),2,"org");
					}
                }
			});
			// Hides only the dialog that the category tab opened.
			hideProgressDialog();
		}
		
		//获取三级分类
		if(msg.what==ControlAction.STATE_OPTIONS_COURSE_CHILD_SUCCESS){
			// The third level replaces both category lists with a grid; picking a cell sets cate
			// and the category title, returns to the institution list and refreshes.
			listCourseName = ((List<CourseOptionsVo>) msg.obj);
			org_cate_gv.setAdapter(new CourseOptionGvAdapter(InstitutionListActivity.this, listCourseName));
			org_cate_gv.setVisibility(View.VISIBLE);
			org_cate_lv.setVisibility(View.GONE);
			org_cate_child_lv.setVisibility(View.GONE);
			org_cate_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
					org_cate_gv.setVisibility(View.GONE);
					orgListContainer.setVisibility(View.VISIBLE);
					if(position<=listCourseName.size()){
						cate=listCourseName.get(position).getId();
						mSourceTxt.setText(listCourseName.get(position).getName());
						onRefresh();
					}
				}
			});
			hideProgressDialog();
		}else if(msg.what==ControlAction.STATE_GET_ORGLIST_SUCCESS||msg.what==ControlAction.STATE_GETMYFAVORITE_SUCCESS){
			// Reply for a page of institutions; the favourites code is handled the same way.
			List<InsitutionSummryVo> templist =(List<InsitutionSummryVo>)msg.obj;
			// The first reply becomes mList itself. Later replies clear it unless a load-more is
			// in progress, and then append.
			if(mList==null){
				mList=templist;
			}else{
				if(!stateLoadmore){
					mList.clear();
				}
				mList.addAll(templist);
			}
			// A page with fewer rows than Constant.defautListCount is taken as the last one, so
			// pull-up loading is switched off until a full page arrives.
			if(templist.size()<Constant.defautListCount){
				listview.setPullLoadEnable(false);
			}else{
				listview.setPullLoadEnable(true);
			}
			adpter.setlist(mList);
			adpter.notifyDataSetChanged();
			listview.stopLoadMore();
			listview.stopRefresh();
			if(dialog!=null)dialog.hideProgressDialog();
			showNoResultInfo();
		}else if(msg.what == ControlAction.STATE_GET_ORGLIST_ERROR||msg.what==ControlAction.STATE_GETMYFAVORITE_ERROR){
			// Steps page back so the next load-more asks for the same page again; page 1 is never
			// lowered.
			if(stateLoadmore && page>1) page--;
			listview.stopLoadMore();
			listview.stopRefresh();
			showNoResultInfo();
			if(dialog!=null)dialog.hideProgressDialog();
			ToastUtil.showToast(this, "网络异常");
		} else if(msg.what==ControlAction.STATE_CANCLE_SUCCESS){
			if(dialog!=null)dialog.hideProgressDialog();
			ToastUtil.showToast(this, "删除成功");
			if(mList.contains(msg.obj)){
				mList.remove(msg.obj);
			}else{
				mList.remove(msg.arg1);
			}
			adpter.setlist(mList);
			adpter.notifyDataSetChanged();
		}else if(msg.what==ControlAction.STATE_CANCLE_ERROR){
			if(dialog!=null)dialog.hideProgressDialog();
			ToastUtil.showToast(this, "删除失败");
		} 
	}

	/**
	 * Closes all four dropdown panels and sets the institution list to state: callers pass GONE
	 * when opening a panel and VISIBLE when closing them all.
	 */
	private void GoneLayout(int state) {
		org_listView.setVisibility(View.GONE);
		courseTypeList.setVisibility(View.GONE);
		layout_smart.setVisibility(View.GONE);
		layout_options.setVisibility(View.GONE);
		orgListContainer.setVisibility(state);
		
	}

	/**
	 * Holds the activity only weakly so that queued replies do not keep a destroyed screen alive;
	 * a message that arrives after the activity is collected is dropped.
	 */
	private static class MyHandler extends Handler {  
        private WeakReference<InstitutionListActivity> mWeakReference; 
          
        public MyHandler(InstitutionListActivity mActivity) {  
            mWeakReference = new WeakReference<InstitutionListActivity>(mActivity);  
        }  
          
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            if(mWeakReference != null && mWeakReference.get() != null) {  
                    mWeakReference.get().handleMessage(msg);  
                }  
        }  
    }  
	/**
	 * Touches only progressDialog; the list's dialog is hidden separately.
	 */
	private void  hideProgressDialog(){
		if(progressDialog!=null) progressDialog.hideProgressDialog();
	}
	/**
	 * Puts every tab title and triangle back to the plain style; each tab case calls this and then
	 * highlights its own title and triangle.
	 */
	private void reduction(){
		//标题文字颜色重置
		mDefaultTxt.setTextColor(getResources().getColor(R.color.course_list_value_color));
		mSourceTxt.setTextColor(getResources().getColor(R.color.course_list_value_color));
		mFirstNumTxt.setTextColor(getResources().getColor(R.color.course_list_value_color));
		mScreeningTxt.setTextColor(getResources().getColor(R.color.course_list_value_color));
		//标题的三角重置
		mDefaultImg.setBackgroundResource(R.drawable.e_triangle);
		mSubjectImg.setBackgroundResource(R.drawable.e_triangle);
		mSmartImg.setBackgroundResource(R.drawable.e_triangle);
		mSortImg.setBackgroundResource(R.drawable.e_triangle);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_head_img_back:// 后退按钮
			this.onBackPressed();
			break;
		case R.id.institution_default://地区
			// A closed panel closes the others and opens this one; an open panel closes everything
			// and shows the list again. The tab is highlighted in both cases.
			if(org_listView.getVisibility()==View.GONE){
				GoneLayout(View.GONE);
				org_listView.setVisibility(View.VISIBLE);
			}else{
				GoneLayout(View.VISIBLE);
			}
			reduction();
			mDefaultTxt.setTextColor(getResources().getColor(
					R.color.bg_title));
			mDefaultImg.setBackgroundResource(R.drawable.e_htriangle);
			break;
		case R.id.institution_mark:// 分类
			if(courseTypeList.getVisibility()==View.GONE){
				GoneLayout(View.GONE);
				courseTypeList.setVisibility(View.VISIBLE);//分类的根布局显示出来
				org_cate_lv.setVisibility(View.VISIBLE);//分类大标题显示出来
				org_cate_child_lv.setVisibility(View.VISIBLE);//分类小标题显示出来
				//获取分类内容
				if(listCourse.size()==0){
					// Categories are requested only while listCourse is empty; region_id may still
					// be null here.
					if(progressDialog==null)progressDialog=CustomProgressDialog.createDialog(this);
					progressDialog.show();
					control.getOptionCourse(region_id, 1,"org");
				}
			}else{
				GoneLayout(View.VISIBLE);
			}
			// Resets the highlighted top-level category to the first one each time the tab is
			// pressed.
			position = 0;
			reduction();
			mSourceTxt.setTextColor(getResources().getColor(R.color.bg_title));
			mSubjectImg.setBackgroundResource(R.drawable.e_htriangle);
			break;
		case R.id.institution_attention://智能选项
			if(layout_smart.getVisibility()==View.GONE){
				GoneLayout(View.GONE);
				layout_smart.setVisibility(View.VISIBLE);
			}else{
				GoneLayout(View.VISIBLE);
			}
			reduction();
			mFirstNumTxt.setTextColor(getResources().getColor(R.color.bg_title));
			mSmartImg.setBackgroundResource(R.drawable.e_htriangle);
			break;
		case R.id.institution_screening://筛选
			if(layout_options.getVisibility()==View.GONE){
				GoneLayout(View.GONE);
				layout_options.setVisibility(View.VISIBLE);
			}else{
				GoneLayout(View.VISIBLE);
			}
			reduction();
			mScreeningTxt.setTextColor(getResources().getColor(R.color.bg_title));
			mSortImg.setBackgroundResource(R.drawable.e_htriangle);
			break;
			
		// Sort choices act at once: set their own flag, clear the other two, refresh and close the
		// panel.
		case R.id.org_fans:
			mFirstNumTxt.setText("人气优先");
			order_student = "1";
			order_comment = null;
			order_distance = null;
			onRefresh();
			GoneLayout(View.VISIBLE);
			break;
		case R.id.org_praise://好评率
			mFirstNumTxt.setText("好评率");
			order_comment ="1";
			order_student = null;
			order_distance = null;
			onRefresh();
			GoneLayout(View.VISIBLE);
			break;
		case R.id.org_distance://离我最近
			loadClosestInstitution();
			GoneLayout(View.VISIBLE);
			break;
		case R.id.org_free_fragment://是否免费
			// The free and coupon toggles exclude each other: turning one on clears the other's
			// check mark and value, and tapping it again clears it. These toggles only change
			// fields; nothing is queried until the confirm button is pressed.
			if(org_free_sel_img.getVisibility()==View.GONE){
				org_free_sel_img.setVisibility(View.VISIBLE);
				org_conpon_sel_img.setVisibility(View.GONE);
				class_type = "-6";
				discount = null;
			}else{
				org_free_sel_img.setVisibility(View.GONE);
				org_conpon_sel_img.setVisibility(View.GONE);
				class_type = null;
			}
			break;
		case R.id.org_conpon_fragment://是否优惠券
			if(org_conpon_sel_img.getVisibility()==View.GONE){
				org_free_sel_img.setVisibility(View.GONE);
				org_conpon_sel_img.setVisibility(View.VISIBLE);
				discount = "1";
				class_type = null;
			}else{
				org_free_sel_img.setVisibility(View.GONE);
				org_conpon_sel_img.setVisibility(View.GONE);
				discount = null;
			}
			break;
		// "Has video" and "no video" work the same way, giving "1", "0" or null.
		case R.id.video_fragment: //有微课
			if(video_yes_sel_img.getVisibility()==View.GONE){
				video_yes_sel_img.setVisibility(View.VISIBLE);
				video_no_sel_img.setVisibility(View.GONE);
				video = "1";
			}else{
				video_yes_sel_img.setVisibility(View.GONE);
				video_no_sel_img.setVisibility(View.GONE);
				video = null;
			}
			break;
		case R.id.video_no_fragment://没有微课
			if(video_no_sel_img.getVisibility()==View.GONE){
				video_yes_sel_img.setVisibility(View.GONE);
				video_no_sel_img.setVisibility(View.VISIBLE);
				video = "0";
			}else{
				video_yes_sel_img.setVisibility(View.GONE);
				video_no_sel_img.setVisibility(View.GONE);
				video = null;
			}
			break;
		// Applies whatever the filter toggles set by reloading from page 1.
		case R.id.org_scrinng_sub://确定
			onRefresh();
			GoneLayout(View.VISIBLE);
			break;
		case R.id.teacher_head_search://搜索
			startActivity(new Intent(InstitutionListActivity.this,SearchActivity.class));
			break;
		}
		
	}
	/**
	 * Index of the chosen top-level category, returned by getLine and set by the category list's
	 * click listener.
	 */
	private int position = 0;
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Reads the stored coordinates again before sorting by distance. The double fields are cast
	 * back to float before formatting, so a stored 22.5f becomes "22.5", the same text onCreate
	 * produces.
	 */
	private void loadClosestInstitution() {

		SetSharePreferencesUtil sp = new SetSharePreferencesUtil(this);
		lat = sp.getSharePreValueFloat("latitude");
		lng = sp.getSharePreValueFloat("longtitude");
		latitude = String.valueOf((float) lat);
		longtitude = String.valueOf((float) lng);
		order_distance="0";
		order_comment=null;
		order_student=null;
		mFirstNumTxt.setText("离我最近");
		onRefresh();
	
	}
	@Override
	public int getLine() {
		return position;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideProgressDialog();
		if(dialog!=null)dialog.hideProgressDialog();
	}
	/**
	 * Showing slides the button from weight back to 0 and hiding does the reverse. fillAfter keeps
	 * the end position, and the tag stores the new state for onScroll to compare against.
	 */
	public void  isshowTotop(boolean isshow){
		Animation animation ;
		if(!isshow){
			animation = new TranslateAnimation(0, weight, 0, 0);
		}else{
			animation   = new TranslateAnimation(weight, 0, 0, 0);
		}
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivTop.startAnimation(animation);
		ivTop.setTag(isshow);
	}
}
