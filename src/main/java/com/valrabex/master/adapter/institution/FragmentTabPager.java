/*
 * Supplies a ViewPager with pages taken from the fragment list it holds. When the first stored
 * fragment is an InstitutionListFragment, each page is built fresh from the type order, order and
 * keyword arguments of the stored fragment at that position, so stored fragments act only as
 * argument carriers. setData replaces the list and notifies, and getItemPosition returning
 * POSITION_NONE makes the pager drop and recreate every page on each notify.
 */
package com.valrabex.master.adapter.institution;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valrabex.master.activity.institution.InstitutionListFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabPager extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public ArrayList<Fragment> getmFragments() {
		return mFragments;
	}

	/**
	 * The caller's list is kept by reference, so a later setData clears and refills that same
	 * list.
	 */
	public void setmFragments(ArrayList<Fragment> mFragments) {
		this.mFragments = mFragments;
	}

	public FragmentTabPager(FragmentManager fm) {
		super(fm);
	}

	public int getOrder(int position) {
		// The stored fragment must have an arguments Bundle, and getInt yields 0 when the key is
		// absent.
		return mFragments.get(position).getArguments().getInt(InstitutionListFragment.ARG_ORDER);
	}

	public int getTypeOrder(int position) {
		return mFragments.get(position).getArguments().getInt(InstitutionListFragment.ARG_TYPEORDER);
	}

	public String getKeyword(int position) {
		return mFragments.get(position).getArguments().getString(InstitutionListFragment.ARG_KEY);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public int getItemPosition(Object object) {

		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {

		// The choice between building and reusing is made from element 0 for every position, and
		// the result is null when the list is empty.
		return (mFragments != null && mFragments.size() > 0 ? (mFragments.get(0) instanceof InstitutionListFragment ? InstitutionListFragment
				.newInstance(getTypeOrder(position), getOrder(position), position, 0, getKeyword(position),
						"InstitutionListActivity") : mFragments.get(position)) : null);
	}

	public void setData(List<Fragment> mTitleList) {
		mFragments.clear();
		mFragments.addAll(mTitleList);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
