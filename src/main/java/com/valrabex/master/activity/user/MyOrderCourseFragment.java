/*
 * Shows the user's course list in a pull-to-refresh list, loaded through a shared ControlAction
 * that reports results as messages to this fragment's handler. The view and the refresh listener
 * are set up in onCreateView, while ControlAction is obtained and the first load starts in
 * onViewCreated. Each result reaches handlerMessage through MyHandler, which holds the fragment
 * only weakly. On success the list is handed to the adapter; on either outcome the refresh header
 * is closed.
 */
package com.valrabex.master.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.adapter.user.MyOrderCourseAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.course.MyCourse;
import com.valrabex.master.vo.course.MyCourseList;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class MyOrderCourseFragment extends Fragment {

	private XListView listview;
	private Context mContext;
	private ControlAction control;
	/**
	 * Created at field initialisation so it already exists when onViewCreated passes it to
	 * ControlAction.getInstance.
	 */
	private MyHandler handler = new MyHandler(this);
	private MyOrderCourseAdapter adapter;
	private List<MyCourse> list;
	private CustomProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myordercourse, null);
		listview = (XListView) view.findViewById(R.id.fragment_myordercourse_lvcourse);
		dialog = CustomProgressDialog.createDialog(getActivity());
		adapter = new MyOrderCourseAdapter(getActivity());
		listview.setAdapter(adapter);
		// Only pull-to-refresh reloads data; onLoadMore below does nothing.
		listview.setPullLoadEnable(false);
		mContext = getActivity();
		
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// control is assigned in onViewCreated, which runs after onCreateView returns, so
				// this reads the field at refresh time rather than now.
				control.getWaitCourse();
			}
			@Override
			public void onLoadMore() {
			}
		});
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		control = ControlAction.getInstance(getActivity(), handler);
		// Initial load; its result arrives later in handlerMessage through the handler.
		control.getWaitCourse();
	}
	
	/**
	 * Handles one ControlAction result on the handler's thread; message codes other than the two
	 * below are ignored.
	 */
	public void handlerMessage(Message msg) {
		if (msg.what == ControlAction.STATE_GETMYCOURSE_SUCCESS) {
			MyCourseList course = (MyCourseList) msg.obj;
			if (course != null) {
				list = course.getCourseList();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
			// Runs even when the success payload is null, so the old list is kept but the refresh
			// spinner still stops.
			listview.setRefreshTime(new Date());
			listview.stopRefresh();
		} else if (msg.what == ControlAction.STATE_GETMYCOURSE_ERROR) {
			ToastUtil.showToast(getActivity(), "网络异常");
			listview.stopRefresh();
		}
	}
	
	/**
	 * Static, so a queued message cannot keep the fragment alive; messages arriving after the
	 * fragment is collected are dropped.
	 */
	public static class MyHandler extends Handler {
		private WeakReference<MyOrderCourseFragment> mFragment;

		public MyHandler(MyOrderCourseFragment fragment) {
			mFragment = new WeakReference<MyOrderCourseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mFragment != null && mFragment.get() != null) {
				mFragment.get().handlerMessage(msg);
			}
		}
	}
}
