/*
 * Hosts the course timetable screen: a ViewPager whose FragmentTabPager holds a single
 * MyCourseFragment, plus a title-bar back button that calls onBackPressed. The page callbacks,
 * initView, loadData, resetTagColor and onClick have empty bodies.
 */
package com.valrabex.master.activity.user;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.activity.BaseActivity;
import com.valrabex.master.adapter.institution.FragmentTabPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课表
 */
public class MyCourseActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private RelativeLayout rlMycourse, rlCalendar;

	private TextView tvMycourse, tvCalendar;

	private ImageView mCursor;// 滚动标签的 标记
	private int mBmpW;// 动画图片的宽度
	private int mScreenW;// 屏幕宽度
	private int mOffset = 0;// 动画图偏移量
	private int mOldIndex;

	private FragmentTabPager pageadapter;
	private ViewPager pages;

	/**
	 * Built as an ArrayList in onCreate, which makes the cast in setmFragments valid.
	 */
	List<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_mycourse);
		super.onCreate(savedInstanceState);
		pages = (ViewPager) findViewById(R.id.ac_mycourse_page);
		fragments = new ArrayList<Fragment>();
		fragments.add(new MyCourseFragment());
		pageadapter = new FragmentTabPager(getSupportFragmentManager());
		pageadapter.setmFragments((ArrayList<Fragment>) fragments);
		pages.setAdapter(pageadapter);
		pages.setOnPageChangeListener(this);
		findViewById(R.id.title_head_img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void loadData() {

	}

	/**
	 * 初始化动画
	 */
	private void initAnimImageView() {
		mCursor = (ImageView) findViewById(R.id.cursor);
		// Places the tab cursor. The bitmap is centred by offsetting it half the leftover width,
		// and the cursor view is half the screen wide. Example: screen 1080 and bitmap 200 give
		// offset 440 and width 540.
		mBmpW = BitmapFactory.decodeResource(getResources(), R.drawable.comment_line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenW = dm.widthPixels;
		int w = mScreenW / 2;
		mOffset = (mScreenW - mBmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(mOffset, 0);
		mCursor.setImageMatrix(matrix);// 设置初始点位置;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
		lp.width = w;
		mCursor.setLayoutParams(lp);
	}

	public void resetTagColor(View view) {
	}

	@Override
	public void onClick(View v) {
	}
}
