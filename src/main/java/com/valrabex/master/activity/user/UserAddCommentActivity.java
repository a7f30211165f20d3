/*
 * Lets the user rate a course session. It loads the course details for the header, then collects a
 * good, general or poor choice for the teacher and the school, seven star ratings and two text
 * reviews, and posts them as fifteen form fields. The network work runs as Runnables on a thread
 * pool. Those Runnables reach the UI only through UIhander message codes: 1001 carries the submit
 * result, 1002 means the details loaded, 1004 shows the progress dialog, 1005 hides it and 1006
 * reports a load failure. The main thread fills the rating fields in getData and the worker reads
 * them, while the worker sets mCourseDetail and the 1002 handler reads it.
 */
package com.valrabex.master.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.CourseAction;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.ui.MineAlert;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.course.CourseDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserAddCommentActivity extends Activity implements View.OnClickListener{
	private MineAlert mAlert;
	private UserAction mUserAction;
	private CourseAction mCourseAction;
	/**
	 * Created in onCreate on the main thread, so its messages are handled on the UI thread, where
	 * the background Runnables can safely touch views.
	 */
	private UIhander mUihander;
	/**
	 * Written by the GetCourseDetail worker before it sends 1002, and read only in the 1002
	 * branch.
	 */
	private CourseDetail mCourseDetail;
	private TextView comment_name,comment_date,comment_teacher_txt;
	private ImageView comment_image;
	private LinearLayout layout_course_good,layout_course_general,layout_course_poor,layout_school_good,layout_school_general,layout_school_poor;
	private ImageView good_img,general_img,poor_img,goodschool_img,generalschool_img,poorschool_img;
	private RatingBar ratinbar01,ratinbar02,ratinbar03,ratinbar04,ratinbar05,ratinbar06,ratinbar07;
	private EditText teacher_content,school_content;
	private Button submit_btn;
	private String course_dateStr,period_id_txt,order_id_txt,teacher_id_txt,course_id_txt;
	private CustomProgressDialog progressDialog;
	private DisplayImageOptions options;
	
	/**
	 * These rating values are copied from the star bars in getData at submit time, so AddComment
	 * sends what was shown when the button was pressed.
	 */
	private float teacher_identical,teacher_attitude,teacher_professional,teacher_moral;
	private String teacher_mark_content,org_mark_content;
	private float org_identical,org_environment,org_attitude;
	/**
	 * A value of 0 means nothing has been picked yet. onClick sets these to 2, 1 or -1, and
	 * getData refuses to submit only while both are still 0.
	 */
	private int teacher_comment_num,school_comment_num=0;//1:中 2优 -1差

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_comment);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.build();
		// These decode settings are applied after the builder is built, so every image shown with
		// these options is decoded as full 32-bit ARGB with purgeable input.
		options.getDecodingOptions().inPreferredConfig=Bitmap.Config.ARGB_8888; 
        options.getDecodingOptions().inPurgeable = true;  
        options.getDecodingOptions().inInputShareable = true; 
		mAlert=new MineAlert(UserAddCommentActivity.this);
		mUserAction=new UserAction(UserAddCommentActivity.this);
		mCourseAction=new CourseAction(UserAddCommentActivity.this);
		mUihander=new UIhander();
		
		// The ids come from the launching Intent and are sent back unchanged with the comment. A
		// missing extra arrives as null.
		period_id_txt = getIntent().getStringExtra("period_id");
		order_id_txt = getIntent().getStringExtra("order_id");
		teacher_id_txt = getIntent().getStringExtra("teacher_id");
		course_id_txt = getIntent().getStringExtra("course_id");
		course_dateStr = getIntent().getStringExtra("course_date");
		//查询课程详情
		GetCourseDetail mGetCourseDetail=new GetCourseDetail();
		// The request starts before initView, but the 1002 message that fills the views runs on
		// this same main thread only after onCreate returns, so the views are found by then.
		mGetCourseDetail.startRun(course_id_txt);
		initView();
		setListener();
	}
	
	private void initView(){
		layout_course_good=(LinearLayout)findViewById(R.id.layout_course_good);
		layout_course_general=(LinearLayout)findViewById(R.id.layout_course_general);
		layout_course_poor=(LinearLayout)findViewById(R.id.layout_course_poor);
		layout_school_good=(LinearLayout)findViewById(R.id.layout_school_good);
		layout_school_general=(LinearLayout)findViewById(R.id.layout_school_general);
		layout_school_poor=(LinearLayout)findViewById(R.id.layout_school_poor);
		layout_course_good.setOnClickListener(this);
		layout_course_general.setOnClickListener(this);
		layout_course_poor.setOnClickListener(this);
		layout_school_good.setOnClickListener(this);
		layout_school_general.setOnClickListener(this);
		layout_school_poor.setOnClickListener(this);
		
		comment_name=(TextView)findViewById(R.id.comment_name);
		comment_image=(ImageView)findViewById(R.id.comment_image);
		comment_teacher_txt=(TextView)findViewById(R.id.comment_teacher_txt);
		comment_date=(TextView)findViewById(R.id.comment_date);
		good_img=(ImageView)findViewById(R.id.good_img);
		general_img=(ImageView)findViewById(R.id.general_img);
		poor_img=(ImageView)findViewById(R.id.poor_img);
		goodschool_img=(ImageView)findViewById(R.id.goodschool_img);
		generalschool_img=(ImageView)findViewById(R.id.generalschool_img);
		poorschool_img=(ImageView)findViewById(R.id.poorschool_img);
		
		ratinbar01=(RatingBar)findViewById(R.id.ratinbar01);
		ratinbar02=(RatingBar)findViewById(R.id.ratinbar02);
		ratinbar03=(RatingBar)findViewById(R.id.ratinbar03);
		ratinbar04=(RatingBar)findViewById(R.id.ratinbar04);
		ratinbar05=(RatingBar)findViewById(R.id.ratinbar05);
		ratinbar06=(RatingBar)findViewById(R.id.ratinbar06);
		ratinbar07=(RatingBar)findViewById(R.id.ratinbar07);
		teacher_content=(EditText)findViewById(R.id.teacher_content);
		school_content=(EditText)findViewById(R.id.school_content);
		
		submit_btn=(Button)findViewById(R.id.submit_btn);
	}
	
	private void setListener(){
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}
	
	/**
	 * Checks that at least one good, general or poor choice has been made, then posts the
	 * submission. If only the teacher is chosen, the school choice is sent as "0", and the same
	 * holds the other way round.
	 */
	private void getData(){
		teacher_identical=ratinbar01.getRating();
		teacher_attitude=ratinbar02.getRating();
		teacher_professional=ratinbar03.getRating();
		teacher_moral=ratinbar04.getRating();
		teacher_mark_content=teacher_content.getText().toString();
		
		org_identical=ratinbar05.getRating();
		org_environment=ratinbar06.getRating();
		org_attitude=ratinbar07.getRating();
		org_mark_content=school_content.getText().toString();
		if(teacher_comment_num==0&&school_comment_num==0){
		    ToastUtil.showToast(UserAddCommentActivity.this, "信息不完整，无法发布评价");
		}else{
			// Code 1005 only hides the dialog and keeps the reference. Clearing it here lets the
			// 1004 from this submit create and show a fresh dialog, because 1004 does nothing
			// while the reference is set.
			progressDialog=null;
		    AddComment mAddComment=new AddComment();
		    mAddComment.startRun();
		}
	}

	class UIhander extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1001:
				// Code 1001 is sent only when the action returned a non-null ResultInfoVo.
				if(!msg.obj.equals("")){
					ResultInfoVo mResultInfoVo=(ResultInfoVo)msg.obj;
					if(mResultInfoVo!=null){
						// A status of "1" counts as success: this screen closes and the comment
						// list opens. Any other status shows the server's message and keeps the
						// form so the user can retry.
						if(mResultInfoVo.getStatus().equals("1")){
							finish();
							startActivity(new Intent(UserAddCommentActivity.this, UserCommentActivity.class));
						}else{
							ToastUtil.showToast(UserAddCommentActivity.this, mResultInfoVo.getMessage());
						}
					}
				}else{
					ToastUtil.showToast(UserAddCommentActivity.this, "评论失败!");
				}
				break;
			case 1002:
				// Runs only after GetCourseDetail stored a non-null detail. The date shown comes
				// from the Intent, not from the loaded detail.
				comment_name.setText(mCourseDetail.getCourse_name());
				comment_date.setText(course_dateStr);
				comment_teacher_txt.setText(mCourseDetail.getTeacher_name());
				Log.e("发布评论 课程图片",mCourseDetail.getCourse_img());
				ImageLoader.getInstance().displayImage(mCourseDetail.getCourse_img(), comment_image, options);
				break;
			case 1004:
				// Both workers send 1004, so this guard stops a second dialog from being stacked
				// on one that is still referenced.
				if(progressDialog==null){
					progressDialog=CustomProgressDialog.createDialog(UserAddCommentActivity.this);
					progressDialog.show();
				}
				break;
			case 1005:
				if(progressDialog!=null){
					progressDialog.hideProgressDialog();
				}
				break;
			case 1006:
				mAlert.show("数据加载失败!");
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each of the three course rows marks its own tick and clears the other two, so the images
		// always show a single choice. The row also records 2, 1 or -1 in teacher_comment_num.
		case R.id.layout_course_good:
			good_img.setBackgroundResource(R.drawable.correct);
			general_img.setBackgroundResource(R.drawable.correct_null);
			poor_img.setBackgroundResource(R.drawable.correct_null);
			teacher_comment_num=2;
			break;
		case R.id.layout_course_general:
			good_img.setBackgroundResource(R.drawable.correct_null);
			general_img.setBackgroundResource(R.drawable.correct);
			poor_img.setBackgroundResource(R.drawable.correct_null);
			teacher_comment_num=1;
			break;
		case R.id.layout_course_poor:
			good_img.setBackgroundResource(R.drawable.correct_null);
			general_img.setBackgroundResource(R.drawable.correct_null);
			poor_img.setBackgroundResource(R.drawable.correct);
			teacher_comment_num=-1;
			break;
		// The school rows work the same way as the course rows but write school_comment_num.
		case R.id.layout_school_good:
			goodschool_img.setBackgroundResource(R.drawable.correct);
			generalschool_img.setBackgroundResource(R.drawable.correct_null);
			poorschool_img.setBackgroundResource(R.drawable.correct_null);
			school_comment_num=2;
			break;
		case R.id.layout_school_general:
			goodschool_img.setBackgroundResource(R.drawable.correct_null);
			generalschool_img.setBackgroundResource(R.drawable.correct);
			poorschool_img.setBackgroundResource(R.drawable.correct_null);
			school_comment_num=1;
			break;
		case R.id.layout_school_poor:
			goodschool_img.setBackgroundResource(R.drawable.correct_null);
			generalschool_img.setBackgroundResource(R.drawable.correct_null);
			poorschool_img.setBackgroundResource(R.drawable.correct);
			school_comment_num=-1;
			break;
		case R.id.title_head_img_back:
			finish();
			break;
		}
	}
	
	/**
	 * 评论
	 */
	class AddComment implements Runnable {
		public AddComment() {
			super();
		}
		public void run() {
			// Builds the form body in a fixed order. Floats become strings through String.valueOf,
			// so a rating of 3.5 stars is sent as "3.5" and a teacher choice of good is sent as
			// "2". Empty text boxes are sent as empty strings.
			ArrayList<NameValuePair> pairs=new ArrayList<NameValuePair>();
			NameValuePair mNameValuePair01 = new BasicNameValuePair("period_id", period_id_txt);
			NameValuePair mNameValuePair02 = new BasicNameValuePair("order_id", order_id_txt);
			NameValuePair mNameValuePair03 = new BasicNameValuePair("teacher_id", teacher_id_txt);
			NameValuePair mNameValuePair04 = new BasicNameValuePair("course_id", course_id_txt);
			NameValuePair mNameValuePair05 = new BasicNameValuePair("teacher_comment", String.valueOf(teacher_comment_num));
			NameValuePair mNameValuePair06 = new BasicNameValuePair("teacher_mark_identical", String.valueOf(teacher_identical));
			NameValuePair mNameValuePair07 = new BasicNameValuePair("teacher_mark_attitude", String.valueOf(teacher_attitude));
			NameValuePair mNameValuePair08 = new BasicNameValuePair("teacher_mark_professional", String.valueOf(teacher_professional));
			NameValuePair mNameValuePair09 = new BasicNameValuePair("teacher_mark_moral", String.valueOf(teacher_moral));
			NameValuePair mNameValuePair10 = new BasicNameValuePair("teacher_content", teacher_mark_content);
			NameValuePair mNameValuePair11 = new BasicNameValuePair("org_comment", String.valueOf(school_comment_num));
			NameValuePair mNameValuePair12 = new BasicNameValuePair("org_mark_identical", String.valueOf(org_identical));
			NameValuePair mNameValuePair13 = new BasicNameValuePair("org_mark_environment", String.valueOf(org_environment));
			NameValuePair mNameValuePair14= new BasicNameValuePair("org_mark_attitude", String.valueOf(org_attitude));
			NameValuePair mNameValuePair15 = new BasicNameValuePair("org_content", org_mark_content);
			pairs.add(mNameValuePair01);
			pairs.add(mNameValuePair02);
			pairs.add(mNameValuePair03);
			pairs.add(mNameValuePair04);
			pairs.add(mNameValuePair05);
			pairs.add(mNameValuePair06);
			pairs.add(mNameValuePair07);
			pairs.add(mNameValuePair08);
			pairs.add(mNameValuePair09);
			pairs.add(mNameValuePair10);
			pairs.add(mNameValuePair11);
			pairs.add(mNameValuePair12);
			pairs.add(mNameValuePair13);
			pairs.add(mNameValuePair14);
			pairs.add(mNameValuePair15);
			// This network call runs on the pool thread, never on the UI thread.
			ResultInfoVo resultinfo=mUserAction.getAddComment(pairs);
			// When the action returns null, no 1001 is sent, so the user sees only the dialog
			// close.
			if(resultinfo!=null){
				Message msg=mUihander.obtainMessage();
				msg.what=1001;
				msg.obj=resultinfo;
				msg.sendToTarget();
			}
			// This is sent whether or not a result came back, so the progress dialog is hidden
			// after every attempt.
			mUihander.sendEmptyMessage(1005);
		}
		
		/**
		 * 提交评论
		 */
		public void startRun(){
			// The task is queued before the 1004 is sent. Both results land on the main thread's
			// message queue, and that queue handles them in the order they arrive.
			CacheThreadPoolUtils.postAsyncTask(this);
			mUihander.sendEmptyMessage(1004);
		}
	}
	
	class GetCourseDetail implements Runnable {
		private String id;
		public GetCourseDetail() {
			super();
		}

		public void run() {
			// The id is set by startRun before the task is posted, so the worker reads the id of
			// the course being commented on.
			mCourseDetail=mCourseAction.getCourseDetail(id);
			if (null == mCourseDetail) {
				// A null detail shows the failure alert instead of filling the header, so the 1002
				// branch never reads a null mCourseDetail.
				mUihander.sendEmptyMessage(1006);
			} else {
				mUihander.sendEmptyMessage(1002);
			}
			// Sent after either outcome so the loading dialog from startRun does not stay on
			// screen.
			mUihander.sendEmptyMessage(1005);
		}
		
		/**
		 * 获取课程详情
		 * @param id 课程id
		 */
		public void startRun(String id){
			// The id must be stored before the task is posted, because run reads it on the pool
			// thread.
			this.id=id;
			CacheThreadPoolUtils.postAsyncTask(this);
			mUihander.sendEmptyMessage(1004);
		}
	}
}
