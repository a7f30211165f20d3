/*
 * Shows the user's favorite teachers in a pull-to-refresh, paged list, lets a teacher be
 * unfollowed from a row, and keeps the list in step with favorites changed elsewhere.
 * ControlAction requests go out with MyHandler and come back to handleMessage, which rebuilds the
 * local list and pushes the whole list into the adapter each time. A CollenctEvent posted on the
 * EventBus either triggers a full refresh or, for an unfollow, starts a background search for the
 * matching row. The result of that search returns as a STATE_CANCLECOLLECT message. The bus
 * registration made in onViewCreated is removed in onDestroy.
 */
package com.valrabex.master.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.activity.teacher.TeacherDetailActivity;
import com.valrabex.master.activity.teacher.TeacherListActivity;
import com.valrabex.master.adapter.teacher.TeacherListAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.event.CollenctEvent;
import com.valrabex.master.vo.teacher.TeacherListVo;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*-
 * 
 * 
 *我的收藏老师列表 
 */
public class MyFavoriteTeacherFragment extends Fragment implements
		TeacherListAdapter.CancleClick, XListView.IXListViewListener, AdapterView.OnItemClickListener,
		TeacherListAdapter.DeleteMessage,View.OnClickListener {
    /**
     * Local message code for a row found by the event search in onEventMainThread. It shares the
     * handler with ControlAction's codes, so it must not equal any of them.
     */
    private static final int STATE_CANCLECOLLECT=18;
	private MyHandler handler = new MyHandler(this);
	private XListView listview;
	private TeacherListAdapter adapter;
	private ControlAction control;
	private Intent intent;
	private int page = 1;
	private boolean isreflash;
	private List<TeacherListVo> list;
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
		// Cleared so the first success reply starts a fresh list, even when the view is recreated
		// on a fragment instance that already had one.
		list = null;
		control = ControlAction.getInstance(mContext, handler);
		control.getMyfavoriteTeacher(page);
		dialog = CustomProgressDialog.createDialog(getActivity());
		dialog.showProgressDialog(getActivity(), getString(R.string.is_loading));
		adapter = new TeacherListAdapter(getActivity(),4);
		adapter.setDeleteMessage(this);
		listview.setAdapter(adapter);
		// This registration is paired with the isRegistered check in onDestroy.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onClick(View v) {
		findTeacher();
	}

	public void handleMessage(Message msg) {
		if (msg.what == ControlAction.STATE_GETMYFAVORITE_SUCCESS) {
			List<TeacherListVo> templist = (List<TeacherListVo>) msg.obj;
			if (list == null) {
				list = new ArrayList<TeacherListVo>();
			}
			if (isreflash) {
				list.clear();
				listview.stopRefresh();
			} else {
				listview.stopLoadMore();
			}
			// A reply with fewer than 10 teachers, for example 4, marks the last page and disables
			// pull-to-load.
			if (null != templist && templist.size() < 10) {
				listview.setPullLoadEnable(false);
			} else {
				listview.setPullLoadEnable(true);
			}
			list.addAll(templist);
			// The adapter always receives the full list here, so refresh and load-more both end
			// the same way.
			adapter.setList(list);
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
			// 取消成功
			int position = (Integer) msg.obj;
			// The Integer unboxes to an int index, so this removes the row at that position.
			list.remove(position);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			showNoResultInfo();
			if (dialog != null) {
				dialog.hideProgressDialog();
			}
		}else if(msg.what == STATE_CANCLECOLLECT){
			// 详情页取消收藏:移出列表
			list.remove(msg.obj);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			showNoResultInfo();
		}else if(msg.what==ControlAction.STATE_CANCLE_ERROR){
			ToastUtil.showToast(mContext, "删除失败");//取消失败
			if (dialog != null) {
				dialog.hideProgressDialog();
			}
		}
	}

	/**
	 * Hides the panel with INVISIBLE rather than GONE, which is why the check is against VISIBLE.
	 * Tapping the info text opens the teacher list through onClick.
	 */
	private void showNoResultInfo() {
        if (adapter.getCount() <= 0) {
            if (noResultLayout.getVisibility() != View.VISIBLE) {
            	noResultLayout.setVisibility(View.VISIBLE);
                TextView noResultInfo = (TextView) noResultLayout.findViewById(R.id.no_result_info);
                noResultInfo.setOnClickListener(this);
            }
        } else {
            noResultLayout.setVisibility(View.INVISIBLE);
        }
    }

	/**
	 * Unfollows from a row using the uid at that index in the local list. The index is passed
	 * along as well, and the success branch of handleMessage removes the row by the index read
	 * from msg.obj.
	 */
	@Override
	public void Click(int position) {//点击取消收藏
		// 取消收藏操作
		control.cancleFavoriteTeacher(list.get(position).getUid(), position);
		dialog.showProgressDialog(getActivity(), getString(R.string.is_loading));
	}

	@Override
	public void onRefresh() {
		isreflash = true;
		page = 1;
		control.getMyfavoriteTeacher(page);
	}

	@Override
	public void onLoadMore() {
		isreflash = false;
		page++;
		control.getMyfavoriteTeacher(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), TeacherDetailActivity.class);
		// The list view's position runs one ahead of the data index: position 1 opens list.get(0).
		intent.putExtra("uid", list.get(position - 1).getUid());
		startActivity(intent);
	}
	
	/**
	 * EventBus calls this on the main thread for posted CollenctEvents, and only type 1 is
	 * handled. When isCollect is 2, the list is copied and searched by id on a pool thread, and
	 * the first match is sent back through the handler. Any other isCollect value reloads from
	 * page 1.
	 */
	public void onEventMainThread(CollenctEvent event) {
        if (event.getCollentType() == 1) {
            if (event.getIsCollect() == 2) {
            	// The copy keeps the background loop off the live list, which the main thread may
            	// change in the meantime.
            	final List<TeacherListVo> snapshot = new ArrayList<TeacherListVo>(list);
            	CacheThreadPoolUtils.postAsyncTask(new Runnable(){
    				@Override
    				public void run() {
    					for (int i = 0; i < snapshot.size(); i++) {
    						TeacherListVo vo=snapshot.get(i);
    						if(vo.getId().equals(event.getId())){
    							Message msg=handler.obtainMessage();
    							msg.what=STATE_CANCLECOLLECT;
    							msg.obj=vo;
    							msg.arg1=i;
    							msg.sendToTarget();
    							break;
    						}
    					}
    				}
            		
            	});
            } else {
                onRefresh();
            }
        }

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated; the check covers a fragment that is
        // destroyed without that registration having run.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

	@Override
	public void delete(String id,int postion) {
		dialog.showProgressDialog(getActivity(), getString(R.string.is_loading));
		control.cancleFavoriteTeacher(id, postion);
	}

	@Override
	public void clickItem(String uid,int postion) {
        intent = new Intent();
		intent.setClass(getActivity(), TeacherDetailActivity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}
	
	public void findTeacher(){
        Intent intent = new Intent(getActivity(), TeacherListActivity.class);
        startActivity(intent);
    }

	/**
	 * Holds the fragment weakly; replies that arrive after it has been collected are dropped.
	 */
	public static class MyHandler extends Handler {
		private WeakReference<MyFavoriteTeacherFragment> mfragment;

		public MyHandler(MyFavoriteTeacherFragment fragment) {
			mfragment = new WeakReference<MyFavoriteTeacherFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MyFavoriteTeacherFragment fragment = mfragment.get();
			if (fragment != null) {
				fragment.handleMessage(msg);
			}
		}
	}
}
