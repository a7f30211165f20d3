/*
 * Shows the user's favorite courses in a pull-to-refresh, paged list and lets a row be deleted.
 * Requests go through ControlAction with this fragment's MyHandler, and every result comes back as
 * a Message to handleMessage. handleMessage merges the page into the local list and the adapter,
 * stops the refresh or load-more spinner, hides the progress dialog and toggles the empty-state
 * panel. The isreflash flag and page counter set by onRefresh and onLoadMore decide whether a
 * reply replaces or extends the list. Deletion starts from the adapter's delete callback and
 * finishes in the cancel-success branch, which removes the row by index.
 */
package com.valrabex.master.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.activity.course.CourseDetailActivity;
import com.valrabex.master.activity.course.CourseListActivity;
import com.valrabex.master.adapter.course.CourseListAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.course.CourseVo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*-
 * 
 * 
 * 我的收藏课程列表
 */
public class MyFavoriteCourseFragment extends Fragment implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		CourseListAdapter.DeleteMessage,View.OnClickListener {
	/**
	 * Created together with the fragment and handed to ControlAction in onViewCreated, so replies
	 * are routed back to handleMessage.
	 */
	private MyHandler handler = new MyHandler(this);
	private XListView listview;
	private CourseListAdapter adapter;
	private ControlAction control;
	private Intent intent;
	/**
	 * One-based page number; onRefresh resets it to 1 and onLoadMore increments it before each
	 * request.
	 */
	private int page = 1;
	/**
	 * Stays false until the first pull-to-refresh, so the initial load takes the load-more path in
	 * handleMessage and is appended to the empty adapter.
	 */
	private boolean isreflash;
	/**
	 * Local copy of every loaded course, kept in step with the adapter's rows so that deletion
	 * indexes match. It is created lazily on the first success reply.
	 */
	private List<CourseVo> list;
	private CustomProgressDialog dialog;
	private Context mContext;
	private LinearLayout noResultLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.teacher_list_xlistview, null);
		noResultLayout = (LinearLayout) view
				.findViewById(R.id.no_result_layout);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContext = getActivity();
		listview = (XListView) view.findViewById(R.id.teacher_list_xlv);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		control = ControlAction.getInstance(mContext, handler);
		// The first page is requested before the adapter below is created, so the reply must
		// arrive as a queued message after this method returns.
		control.getMyfavoriteCourse(page);
		dialog = CustomProgressDialog.createDialog(getActivity());
		dialog.showProgressDialog(getActivity(), getString(R.string.is_loading));
		adapter = new CourseListAdapter(getActivity(), new ArrayList<CourseVo>(), 1);
		adapter.setDeleteMessage(this);
		listview.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		findCourse();
	}

	public void handleMessage(Message msg) {
		if (msg.what == ControlAction.STATE_GETMYFAVORITE_SUCCESS) {
			List<CourseVo> templist = (List<CourseVo>) msg.obj;
			if (list == null) {
				list = new ArrayList<CourseVo>();
			}
			if (isreflash) {
				list.clear();
				listview.stopRefresh();
			} else {
				listview.stopLoadMore();
			}
			// A reply with fewer than 10 courses, for example 7, is taken as the last page and
			// turns off pull-to-load; 10 or more keeps it on.
			if (null != templist && templist.size() < 10) {
				listview.setPullLoadEnable(false);
			} else {
				listview.setPullLoadEnable(true);
			}
			list.addAll(templist);
			// After a refresh, the whole rebuilt list replaces the adapter's rows. After a
			// load-more, only the new page is appended, since the adapter already holds the
			// earlier pages.
			if (isreflash) {
				adapter.set(list);
			} else {
				adapter.add(templist);
			}
			adapter.notifyDataSetChanged();
			if (dialog != null) {
				dialog.hideProgressDialog();
			}
			showNoResultInfo();
		} else if (msg.what == ControlAction.STATE_GETMYFAVORITE_ERROR) {
			ToastUtil.showToast(getActivity(), "数据加载失败!");
			listview.stopRefresh();
			showNoResultInfo();
			if (dialog != null) {
				dialog.hideProgressDialog();
			}
		}else if(msg.what == ControlAction.STATE_CANCLE_SUCCESS){
			ToastUtil.showToast(mContext, "删除成功");
			// msg.obj carries the row index as an Integer. Unboxing it to int makes list.remove
			// drop by index rather than by object.
			int position = (Integer) msg.obj;
			list.remove(position);
			adapter.set(list);
			adapter.notifyDataSetChanged();
			showNoResultInfo();
			if (dialog != null) {
				dialog.hideProgressDialog();
			}
		}else if(msg.what==ControlAction.STATE_CANCLE_ERROR){
			ToastUtil.showToast(mContext, "删除失败");
			if (dialog != null) {
				dialog.hideProgressDialog();
			}
		}
	}
	
	/**
	 * The message text and click listener are set only when the panel goes from GONE to visible;
	 * tapping the text opens the course list through onClick.
	 */
	private void showNoResultInfo() {
        if (adapter.getCount() <= 0) {
            if (noResultLayout.getVisibility() == View.GONE) {
            	noResultLayout.setVisibility(View.VISIBLE);
                TextView noResultInfo = (TextView) noResultLayout.findViewById(R.id.no_result_info);
                noResultInfo.setText("你还没有关注的课程，现在去找找吧！");
                noResultInfo.setOnClickListener(this);
            }
        } else {
            noResultLayout.setVisibility(View.GONE);
        }
    }

	@Override
	public void onRefresh() {
		isreflash = true;
		page = 1;
		control.getMyfavoriteCourse(page);
	}

	@Override
	public void onLoadMore() {
		isreflash = false;
		page++;
		control.getMyfavoriteCourse(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		Rect originalRect = new Rect();
		originalRect.set(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());
		Button btn = (Button) view.findViewById(R.id.news_list_item_delete);
		HorizontalScrollView hsv = (HorizontalScrollView) view
				.findViewById(R.id.hsv);
		// Scrolling the row's horizontal scroller by the delete button's width reveals the button.
		// Returning false leaves the long press unconsumed.
		if (btn != null) {
			hsv.scrollTo(btn.getMeasuredWidth(), 0);
		}
		return false;
	}

	@Override
	public void delete(String id,int position) {
		if (dialog != null) {
			dialog.show();
		}
		control.delFavoriteCouse(id,position);
	}

	@Override
	public void clickItem(String id,int position) {
        intent = new Intent();
		intent.setClass(getActivity(), CourseDetailActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/**
	 * Holds the fragment weakly so a pending reply doesn't keep a destroyed fragment alive. Once
	 * the fragment is collected, messages are dropped.
	 */
	public static class MyHandler extends Handler {
		private WeakReference<MyFavoriteCourseFragment> mfragment;

		public MyHandler(MyFavoriteCourseFragment fragment) {
			mfragment = new WeakReference<MyFavoriteCourseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MyFavoriteCourseFragment fragment = mfragment.get();
			if (fragment != null) {
				fragment.handleMessage(msg);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.hideProgressDialog();
		}
		// Nulling the dialog makes any later reply skip hideProgressDialog through its null check.
		dialog = null;
	}
	
	public void findCourse(){
        Intent intent = new Intent(getActivity(), CourseListActivity.class);
        startActivity(intent);
    }
}
