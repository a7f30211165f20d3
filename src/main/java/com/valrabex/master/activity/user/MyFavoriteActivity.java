/*
 * Hosts three favorite lists in a swipeable pager, with teachers, courses and institutions in that
 * page order, under a row of three tabs and a sliding cursor image. Tapping a tab only moves the
 * pager. Every page change, by tap or swipe, arrives in onPageSelected. It recolours the tab
 * labels, slides the cursor from the old third of the screen to the new one and, on the
 * institution page, asks that fragment to update. The cursor geometry from initAnimImageView has
 * to be in place before any page change, because onPageSelected works from the stored screen
 * width.
 */
package com.valrabex.master.activity.user;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.activity.BaseActivity;
import com.valrabex.master.activity.institution.InstitutionListFragment;
import com.valrabex.master.adapter.institution.FragmentTabPager;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * mScreenW is the display width in pixels, mBmpW is the width of the cursor bitmap, and
	 * mOffset is the margin that centres that bitmap inside one third of the screen. All three are
	 * filled in initAnimImageView.
	 */
	private int mScreenW, mBmpW, mOffset = 0;
	/**
	 * Index of the last selected page, used as the start point of the next cursor slide; it starts
	 * at 0 to match the first page.
	 */
	private int mOldIndex;

	private List<Fragment> fragments;
	private TextView tvTeacher, tvCouse,tvOrg;
	private RelativeLayout rlTeacher, rlCouse,rlOrg;
	private ImageView mCursor;
	private ViewPager pages;
	private FragmentTabPager adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pager field is only assigned in initView, so initView has to have run by the time
		// setOffscreenPageLimit is reached below.
		setContentView(R.layout.activity_favorite_teachers_list);
		super.onCreate(savedInstanceState);
		adapter = new FragmentTabPager(getSupportFragmentManager());
		// With only three pages, a limit of 3 keeps all three fragments alive while swiping
		// between them.
		pages.setOffscreenPageLimit(3);
		pages.setAdapter(adapter);
		fragments = new ArrayList<>();
		fragments.add(new MyFavoriteTeacherFragment());
		fragments.add(new MyFavoriteCourseFragment());
		//机构列表
		fragments.add(InstitutionListFragment.newInstance(0, 0, 2, 1, "", ""));
		// The order of the adds fixes the page indexes 0, 1 and 2 that onClick and onPageSelected
		// hard-code.
		adapter.setData(fragments);
		adapter.notifyDataSetChanged();
		initAnimImageView();
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void initView() {
		tvTeacher = (TextView) findViewById(R.id.mDefaultTxt);
		tvCouse = (TextView) findViewById(R.id.mSourceTxt);
		tvOrg=(TextView)findViewById(R.id.tvOrg);
		rlTeacher = (RelativeLayout) findViewById(R.id.teacher_default);
		rlCouse = (RelativeLayout) findViewById(R.id.teacher_source);
		rlOrg=(RelativeLayout)findViewById(R.id.teacher_firstnum);
		pages = (ViewPager) findViewById(R.id.teacher_page);
		pages.setOnPageChangeListener(this);
		rlCouse.setOnClickListener(this);
		rlOrg.setOnClickListener(this);
		rlTeacher.setOnClickListener(this);

		findViewById(R.id.teacher_list_img_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		tvCouse.setTextColor(getResources().getColor(R.color.black));
		tvOrg.setTextColor(getResources().getColor(R.color.black));
		tvTeacher.setTextColor(getResources().getColor(R.color.black));
		// Each tab spans a third of the screen. For example, a width of 1080 gives one = 360, so a
		// move from page 0 to page 2 slides the cursor from x = 0 to x = 720.
		int one = mScreenW / 3;
		Animation animation = new TranslateAnimation(mOldIndex * one,
				Math.abs(position * one), 0, 0);
		mOldIndex = position;
		// Fill-after keeps the cursor at the end point instead of letting it snap back to its
		// layout position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mCursor.startAnimation(animation);
		if(position==2)
		{
			InstitutionListFragment fragment=getcurtemFragment();
			fragment.updateFragment(position);
		}

		if (position == 0) {
			tvTeacher
					.setTextColor(getResources().getColor(R.color.list_selected_color));
		} else if (position == 1) {
			tvCouse.setTextColor(getResources().getColor(
					R.color.list_selected_color));
		}else if (position == 2) {
			tvOrg.setTextColor(getResources().getColor(
					R.color.list_selected_color));
		}
	}


	/**
	 * Fetches the fragment for the current page through the adapter's instantiateItem and casts it
	 * to InstitutionListFragment. It is only usable while the current page holds that type, and
	 * onPageSelected calls it only for page 2.
	 */
	public InstitutionListFragment getcurtemFragment() {
		return (InstitutionListFragment) pages
				.getAdapter().instantiateItem(pages,
						pages.getCurrentItem());
	}
	/*-
	 * 
	 * 初始化动画
	 */
	private void initAnimImageView() {
		/*-
		 * 
		 * 截取imageView上动画图片
		 */
		mCursor = (ImageView) findViewById(R.id.cursor);
		mBmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.comment_line).getWidth();

		/*-
		 * 
		 * 获得屏幕信息
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenW = dm.widthPixels;

		/*-
		 * 
		 * 重新设置要动画的图片大小,和设置初始位置
		 */
		int one = mScreenW / 3;
		// Centres the bitmap within one tab: with a width of 1080 and a 120-pixel bitmap, (360 -
		// 120) / 2 = 120 pixels of margin on each side.
		mOffset = (mScreenW / 3 - mBmpW) / 2;
		/*-
		 * 
		 * 设置光标初始偏移
		 */
		Matrix matrix = new Matrix();
		matrix.postTranslate(mOffset, 0);
		mCursor.setImageMatrix(matrix);

		RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mCursor
				.getLayoutParams();
		// Stretches the cursor view to exactly one tab width so the translation steps in
		// onPageSelected line up with the tabs.
		ll.width = one;
		mCursor.setLayoutParams(ll);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.teacher_default:
				// setCurrentItem leads to onPageSelected, which does the recolouring and the
				// cursor slide, so each case here only picks the page.
				pages.setCurrentItem(0);
				break;
			case R.id.teacher_source:
				pages.setCurrentItem(1);
				break;
			case R.id.teacher_firstnum:
				pages.setCurrentItem(2);
				break;

		}

	}

}
