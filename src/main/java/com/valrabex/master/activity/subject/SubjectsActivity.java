/*
 * Lists the courses of one subject category in a grid, with a slide-in list of sibling subjects
 * for switching. onCreate asks ControlAction for the subject list of the category type and shows a
 * loading dialog. Replies come through MyHandler to handleMessage, which fills the menu, requests
 * the first subject's courses and then fills the grid. A menu tap loads that subject's courses; a
 * course tap opens CourseDetailActivity.
 */
package com.valrabex.master.activity.subject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.activity.BaseActivity;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.adapter.subject.SubjectAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.vo.course.CourseVo;
import com.valrabex.master.vo.subject.SubjectListVo;

import java.lang.ref.WeakReference;
import java.util.List;

public class SubjectsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private TextView tvTitle,tvSubjectName,tvMenu;
	private ImageView ivBack;
	private ListView lvMenu;
	private GridView mGridView;
	private LinearLayout ly;
	private SubjectAdapter mSubAdapter;//科目课程列表适配器
	private ArrayAdapter<String> lvAdapter;
	private CustomProgressDialog dialog;
	/**
	 * Menu width and on-screen position, filled by the post in onCreate once the list is laid out;
	 * until then both stay 0, so a toggle tap before layout animates by zero.
	 */
	int width=0;
	int[] loc=new int[2];
	private SubjectListVo subList;
	private Intent intent;
	private List<CourseVo> mListCourse;
	private ControlAction control;
	
	/**
	 * Values for the ARG_TYPE extra; initView uses 0 when the extra is absent, and the value is
	 * sent as a string, e.g. TYPE_ART becomes "4".
	 */
	public static String ARG_TYPE="type";
	public static int TYPE_PRIMARY=1;
	public static int TYPE_MIDDLE=2;
	public static int TYPE_ABROAD=3;
	public static int TYPE_ART=4;
	public static int TYPE_LANGUE=5;
	public static int TYPE_CHARACTERISTIC=6;
	public static int TYPE_CAMP=7;
	
	private int type;
	
	private MyHandler handler=new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_subject);
		dialog=CustomProgressDialog.createDialog(this);
		control=ControlAction.getInstance(this, handler);
		// Uses type and the views assigned in initView, so initView must already have run at this
		// point.
		control.getSubjecList(String.valueOf(type));
		mSubAdapter=new SubjectAdapter(this);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvMenu.setOnClickListener(new View.OnClickListener() {//选择其它科目
			@Override
			public void onClick(View v) {
				boolean isvisivble;
				// With no tag yet the menu counts as shown, so the first tap takes the closing
				// branch.
				if(lvMenu.getTag()==null)
					isvisivble=true;
				else
					isvisivble=(Boolean) lvMenu.getTag();
				
				TranslateAnimation animation;
				// Closing slides the whole content layout from loc[0] to -width; opening slides
				// the grid right by width while lvanima brings the list in from -width. With width
				// 200 and loc[0] 0, closing moves ly from 0 to -200.
				if(isvisivble){
					animation=new TranslateAnimation(loc[0],-width,0f,0f);
				}else {
					animation=new TranslateAnimation(0f,width,0f,0f);
				}
				TranslateAnimation lvanima=new TranslateAnimation(-width,0f,0f,0f);
				animation.setInterpolator(new OvershootInterpolator());
				animation.setDuration(1000);
				lvanima.setInterpolator(new OvershootInterpolator());
				lvanima.setDuration(1000);
				final boolean visible=isvisivble;
				
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						lvMenu.clearAnimation();
						// Visibility, tag and label change only when the animation ends; flipping
						// the tag makes the next tap take the other branch.
						if(visible){
							lvMenu.setVisibility(View.GONE);
							lvMenu.setTag(false);
							tvMenu.setText("类别");
						}else{
							lvMenu.setVisibility(View.VISIBLE);
							lvMenu.setTag(true);
							tvMenu.setText("关闭");
						}
					}
				});
				
				
				if(!isvisivble){
					lvMenu.startAnimation(lvanima);
					mGridView.startAnimation(animation);
				}else{
					ly.startAnimation(animation);
				}
				
			}
		});
		
		lvMenu.post(new Runnable() {
			@Override
			public void run() {
				width=lvMenu.getMeasuredWidth();
				lvMenu.getLocationOnScreen(loc);
			}
		});
		
		lvMenu.setOnItemClickListener(this);
		mGridView.setAdapter(mSubAdapter);
		mGridView.setOnItemClickListener(this);
		dialog.showProgressDialog(this, getString(R.string.is_loading));
	}
	
	@Override
	protected void initView() {
		mGridView=(GridView) findViewById(R.id.ac_gv);
		lvMenu=(ListView) findViewById(R.id.ac_lvmenu);
		ly=(LinearLayout) findViewById(R.id.ly_content);
		ivBack=(ImageView) findViewById(R.id.title_head_img_back);
		tvSubjectName=(TextView) findViewById(R.id.ac_tvname);
		tvMenu=(TextView) findViewById(R.id.ac_tvclose);
		tvTitle=(TextView) findViewById(R.id.ac_title_tv);
		
		type=getIntent().getIntExtra(ARG_TYPE, 0);
	}
	
	@Override
	protected void loadData() {
	}
	
	/**
	 * A subject-list reply rebuilds the menu from getSubjectnameList and requests the first
	 * subject's courses; a course reply replaces the grid's list.
	 */
	public void handleMessage(Message msg) {
		if(msg.what==ControlAction.STATE_GET_SUBJECLIST_SUCCESS){
			subList=(SubjectListVo) msg.obj;
			tvTitle.setText(subList.getTitle());
			lvAdapter=new ArrayAdapter<String>(this, R.layout.ac_subjectlist_item, subList.getSubjectnameList());
			lvMenu.setAdapter(lvAdapter);
			lvAdapter.notifyDataSetChanged();
			
			// With no subjects no course request is made and the grid stays empty; either way the
			// dialog is dismissed here, before any course reply arrives.
			if(subList.getSubjectList().size()>0){
				tvSubjectName.setText(subList.getSubjectList().get(0).getName());
				control.getCourse(subList.getSubjectList().get(0).getId());
			}
			if(dialog!=null)
				dialog.dismiss();
		}else if(msg.what==ControlAction.STATE_GETCOURS_SUCCES){
			mListCourse=(List<CourseVo>) msg.obj;
			mSubAdapter.setList(mListCourse);
			mSubAdapter.notifyDataSetChanged();
			if(dialog!=null)
				dialog.dismiss();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The activity listens to both the menu list and the course grid, so the parent's type
		// picks the action.
		if(parent instanceof ListView){
			// position indexes getSubjectList directly, relying on it matching the order of the
			// names shown in the menu.
			String mSujecId=subList.getSubjectList().get(position).getId();
			control.getCourse(mSujecId);
			if(dialog!=null)
				dialog.showProgressDialog(this, getString(R.string.is_loading));
			tvSubjectName.setText(subList.getSubjectList().get(position).getName());
		}else if (parent instanceof GridView) {
			intent=new Intent();
			intent.setClass(this, CourseDetailActivity.class);
			intent.putExtra("id", mListCourse.get(position).getId());
			startActivity(intent);
		}
		
	}
	/**
	 * Static, so it keeps no implicit reference to the activity; it holds a WeakReference and
	 * forwards each message only while the activity is still reachable.
	 */
	public static class MyHandler extends Handler {
        private final WeakReference<SubjectsActivity> mActivity;
        public MyHandler(SubjectsActivity activity) {
        	mActivity = new WeakReference<SubjectsActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	SubjectsActivity activity = mActivity.get();
        	// the activity may already have been collected
        	if (activity != null) {
        		activity.handleMessage(msg);
        	}
        }
	}
}
