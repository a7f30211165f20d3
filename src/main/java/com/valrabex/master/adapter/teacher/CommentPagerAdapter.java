/*
 * Serves prebuilt page views, and each page's key object is the view itself.
 */
package com.valrabex.master.adapter.teacher;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面已建好的 ViewPager 适配器（评价、订单、优惠券等分页）
 */
public class CommentPagerAdapter extends PagerAdapter {
	private List<View> mViews;

	public CommentPagerAdapter(List<View> mViews) {
		this.mViews = mViews;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view still attached to another parent is detached first, because addView throws when a
		// child already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
