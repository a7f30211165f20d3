/*
 * Builds each fragment's view as a CommonView on the hosting activity and routes that view's three
 * hooks to the subclass's initView, loadData and fillData. CommonView decides when those hooks
 * run.
 */
package com.valrabex.master.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrabex.master.view.CommonView;

public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new CommonView is created on every call, bound to this fragment through
        // BaseFragment.this.
        return new CommonView(getActivity()) {
            @Override
            protected View initChildrenView() {
                return BaseFragment.this.initView();
            }

            @Override
            protected void loadData() {
                BaseFragment.this.loadData();
            }

            @Override
            protected void fillDataIntoView() {
                BaseFragment.this.fillData();
            }


        };

    }

    public abstract void loadData();

    public abstract void fillData();

    public abstract View initView();


}
