/*
 * Shows a paged list of institutions, either a searchable, filterable list (type 0) or the user's
 * favourites (type 1). Data comes from ControlAction requests whose results return as Messages
 * through MyHandler into handleMessage. onRefresh resets page to 1 and replaces mList on success,
 * while onLoadMore increments page and appends; stateLoadmore tells handleMessage which to do.
 * control must first be created, in onViewCreated for position 0 or in updateFragment for later
 * positions, before any refresh, load-more, filter or delete call. The favourites list also
 * listens on EventBus for collect changes.
 */
package com.valrabex.master.activity.institution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.adapter.institution.InstitutionListAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.SetSharePreferencesUtil;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.Util;
import com.valrabex.master.utils.XListView;
import com.valrabex.master.vo.event.CollenctEvent;
import com.valrabex.master.vo.institution.InsitutionSummryVo;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 机构原列表展示fragment。
 */
public class InstitutionListFragment extends Fragment implements
		XListView.IXListViewListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, InstitutionListAdapter.DeleteMessage,
		View.OnClickListener {

	private Context mContext;
	private XListView listview;
	private InstitutionListAdapter adpter;
	private ControlAction control;
	private List<InsitutionSummryVo> mList;
	/**
	 * Passed to ControlAction.getInstance, so every request made through control reports back into
	 * this fragment's handleMessage.
	 */
	private MyHandler handler = new MyHandler(this);
	/**
	 * True while a load-more request is pending, so a success appends to mList instead of
	 * replacing it, and a failure rolls page back.
	 */
	private boolean stateLoadmore = false;
	private CustomProgressDialog dialog;
	private LinearLayout noResultLayout;

	private int order;
	/**
	 * Page number of the latest request; starts at 1 and is reset to 1 by every refresh.
	 */
	private int page;
	private int typeOrder;
	private int position;
	private int type;
	private String keyword;
	private String from;
	private ImageView ivTop;
	/**
	 * Pixel distance the top button slides right to hide: its width plus 10dp.
	 */
	private int weight;

	public static String ARG_TYPEORDER = "typeorder";
	public static String ARG_ORDER = "order";
	public static String ARG_POSITION = "position";
	public static String ARG_TYPE = "type";
	public static String ARG_KEY = "keyword";
	private static final String FROM = "from";

	public static InstitutionListFragment newInstance(int typeOrder, int order,
			int position) {
		// Defaults to the institution list (type 0) with an empty keyword and no source tag.
		return newInstance(typeOrder, order, position, 0, "", null);
	}

	/**
	 * 可以初始化机构的排序方式。type为(0为机构列表，1为我的收藏)。
	 */
	public static InstitutionListFragment newInstance(int typeOrder,
			int order, int position, int type, String keyword, String from) {
		InstitutionListFragment f = new InstitutionListFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_ORDER, order);
		b.putInt(ARG_POSITION, position);
		b.putInt(ARG_TYPEORDER, typeOrder);

		b.putInt(ARG_TYPE, type);
		b.putString(ARG_KEY, keyword);
		b.putString(FROM, from);
		f.setArguments(b);
		return f;
	}

	/**
	 * Filter values set through eliminateData and passed as they are to every getOrglist request.
	 */
	private String region_id;// 区域查询ID
	private String order_distance;// 距离
	private String cate;// 机构类型ID
	private String order_student;// 学生数
	private String order_comment;// 点评数
	private String latitude;
	private String longtitude;
	private String class_type;// 开班情况
	private String video;
	private String discount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_institution_list, null);
		listview = (XListView) view
				.findViewById(R.id.fragment_institution_listview);
		ivTop = (ImageView) view.findViewById(R.id.iv_top);
		// Posted so it runs after layout, when getWidth returns the real width; the button starts
		// hidden by sliding off to the right, fillAfter keeps it there, and the false tag records
		// that hidden state for onScroll.
		ivTop.post(new Runnable() {

			@Override
			public void run() {
				weight = ivTop.getWidth()
						+ Util.dip2px(mContext, 10);
				Animation animation = new TranslateAnimation(0, weight, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivTop.startAnimation(animation);
				ivTop.setTag(false);
			}
		});
		ivTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listview != null) {
					listview.smoothScrollToPosition(0);
				}
			}
		});
		listview.setOnItemClickListener(this);
		noResultLayout = (LinearLayout) view.findViewById(
				R.id.no_result_layout);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Every fresh view starts again from the first page.
		page = 1;
		if (mContext == null)
			mContext = getActivity();
		dialog = CustomProgressDialog.createDialog(mContext);
		order = getArguments().getInt(ARG_ORDER);
		typeOrder = getArguments().getInt(ARG_TYPEORDER);
		position = getArguments().getInt(ARG_POSITION);
		type = getArguments().getInt(ARG_TYPE);
		keyword = getArguments().getString(ARG_KEY);
		from = getArguments().getString(FROM);
		String initType = String.valueOf(getArguments().getString(ARG_TYPE));
		// 按类型定制适配器的样式。
		if (type == 1) {
			adpter = new InstitutionListAdapter(mContext, 1);
			// Makes this fragment receive the adapter's delete callback, used only in favourites
			// mode.
			adpter.setDeleteMessage(this);
		} else {
			adpter = new InstitutionListAdapter(mContext);
		}
		listview.setAdapter(adpter);
		listview.setXListViewListener(this);
		listview.setOnScrollListener(this);
		// Paging starts enabled; handleMessage turns it off once a page comes back short.
		listview.setPullLoadEnable(true);

		// 初始化CONTROL。只有第一页，显示对话框并且外部设置此为第一页时才进行初始化。
		if (position == 0 && control == null) {
			// Only the fragment at position 0 loads here; others wait for updateFragment, so a
			// page not yet shown makes no request.
			control = ControlAction.getInstance(mContext, handler);

			// initType为1时，在这里补充经纬度等参数。
			if (type == 0) {
				if (initType != null && initType.equals("1")) {
					SetSharePreferencesUtil sp = new SetSharePreferencesUtil(getActivity());
					latitude = String.valueOf(sp
							.getSharePreValueFloat("latitude"));
					longtitude = String.valueOf(sp
							.getSharePreValueFloat("longtitude"));
					order_distance = "0";
					order_comment = null;
					order_student = null;
				}

				control.getOrglist(page, keyword, region_id, order_distance,
						latitude, longtitude, cate, order_student,
						order_comment, class_type, discount, video);
			} else if (type == 1) {
				control.getMyfavoriteOrg(page);
			}
			// Keeps the dialog returned by showProgressDialog; handleMessage hides it when the
			// response arrives.
			dialog = dialog.showProgressDialog(mContext,
					getString(R.string.is_loading));
		}
		// Only the favourites list listens for collect events; onDestroy unregisters it.
		if (type == 1) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Loads at most once, because control is non-null after the first call, so repeated calls do
	 * nothing.
	 */
	public void updateFragment(int position) {
		// 非第一页且CONTROL尚未初始化时，在此初始化并加载数据。
		if (position > 0 && control == null) {
			control = ControlAction.getInstance(mContext, handler);

			if (type == 0) {
				control.getOrglist(page, keyword, region_id, order_distance,
						latitude, longtitude, cate, order_student,
						order_comment, class_type, discount, video);
			} else if (type == 1) {
				control.getMyfavoriteOrg(page);
			}
			dialog = dialog.showProgressDialog(mContext,
					getString(R.string.is_loading));
		}
	}

	/**
	 * Stores the new order, jumps back to the top row, shows the loading dialog and reloads from
	 * page 1.
	 */
	public void orderChange(int order) {
		this.order = order;
		if (listview != null) {
			listview.setSelection(0);
		}
		dialog = dialog.showProgressDialog(mContext,
				getString(R.string.is_loading));
		onRefresh();
	}

	public int getOrder() {
		return order;
	}

	@Override
	public void onClick(View view) {
		findInstitution();
	}

	/**
	 * 消息处理函数，由handler静态内部类调用。
	 */
	public void handleMessage(Message msg) {
		if (msg.what == ControlAction.STATE_GET_ORGLIST_SUCCESS
				|| msg.what == ControlAction.STATE_GETMYFAVORITE_SUCCESS) { // 获取机构列表成功。
			List<InsitutionSummryVo> templist = (List<InsitutionSummryVo>) msg.obj;
			// The first response becomes mList itself; later ones either replace its contents
			// (refresh) or are appended (load more), so the adapter keeps getting the same list
			// object.
			if (mList == null) {
				mList = templist;
			} else {
				if (!stateLoadmore) {
					mList.clear();
				}
				mList.addAll(templist);
			}
			// 更新翻页标识
			if (templist.size() < Constant.defautListCount) { // 未达到默认数量，则置为不可翻页。
				// If the default count were 10, a page of 7 items would switch paging off, since
				// no next page can follow.
				listview.setPullLoadEnable(false);
			} else {
				listview.setPullLoadEnable(true);
			}
			adpter.setlist(mList);
			adpter.notifyDataSetChanged();
			listview.stopLoadMore();
			listview.stopRefresh();
			if (dialog != null)
				dialog.hideProgressDialog();
			showNoResultInfo();
		} else if (msg.what == ControlAction.STATE_GET_ORGLIST_ERROR
				|| msg.what == ControlAction.STATE_GETMYFAVORITE_ERROR) {
			// A failed load-more undoes the page++ from onLoadMore, so the next pull asks for the
			// same page again.
			if (stateLoadmore)
				page--;
			listview.stopLoadMore();
			listview.stopRefresh();
			showNoResultInfo();
			if (dialog != null)
				dialog.hideProgressDialog();
			ToastUtil.showToast(mContext, "网络异常");
		} else if (msg.what == ControlAction.STATE_CANCLE_SUCCESS) {
			if (dialog != null)
				dialog.hideProgressDialog();
			ToastUtil.showToast(mContext, "删除成功");

			// The entry is matched by equality first; if it is not found, arg1 is used as an index
			// into mList instead.
			if (mList.contains(msg.obj)) {
				mList.remove(msg.obj);
			} else {
				mList.remove(msg.arg1);
			}
			adpter.setlist(mList);
			adpter.notifyDataSetChanged();
		} else if (msg.what == ControlAction.STATE_CANCLE_ERROR) {
			if (dialog != null)
				dialog.hideProgressDialog();
			ToastUtil.showToast(mContext, "删除失败");
		}
	}

	/**
	 * Shows the empty-state panel when the adapter has no rows. Only on the first show is the text
	 * set (custom wording when opened from InstitutionListActivity) and its tap wired to onClick,
	 * which opens the institution search. With rows present the panel becomes INVISIBLE, which
	 * keeps its space in the layout.
	 */
	private void showNoResultInfo() {
		if (adpter.getCount() <= 0) {
			if (noResultLayout.getVisibility() != View.VISIBLE) {
				noResultLayout.setVisibility(View.VISIBLE);
				TextView noResultInfo = (TextView) noResultLayout
						.findViewById(R.id.no_result_info);
				if ("InstitutionListActivity".equals(from)) {
					noResultInfo.setText("很抱歉，名小宝没找到你要的机构");
				}
				noResultInfo.setOnClickListener(this);
			}
		} else
			noResultLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onRefresh() {
		// Marks the request as a refresh so the result replaces mList; control must already exist.
		stateLoadmore = false;
		page = 1;
		if (type == 0) {
			control.getOrglist(page, keyword, region_id, order_distance,
					latitude, longtitude, cate, order_student, order_comment,
					class_type, discount, video);
		} else if (type == 1) {
			control.getMyfavoriteOrg(page);
		}
	}

	@Override
	public void onLoadMore() {
		listview.showFooter();
		stateLoadmore = true;
		// With page 2 loaded this requests page 3, and the result is appended.
		page++;
		if (type == 0) {
			control.getOrglist(page, keyword, region_id, order_distance,
					latitude, longtitude, cate, order_student, order_comment,
					class_type, discount, video);
		} else if (type == 1) {
			control.getMyfavoriteOrg(page);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The tag holds whether the button is shown; no tag counts as hidden.
		boolean isshow = false;
		if (ivTop.getTag() != null) {
			isshow = (Boolean) ivTop.getTag();
		}
		// Shows the button once the first visible row reaches half the number of visible rows:
		// with 8 rows on screen, from row 4 on; scrolling back above that hides it. The state
		// check keeps the animation from restarting on every scroll event.
		if (firstVisibleItem >= visibleItemCount / 2) {
			if (!isshow)
				isshowTotop(true);

		} else {
			if (isshow)
				isshowTotop(false);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * 跳转机构详情
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions above 0 are shifted down by one before indexing mList, so a tap at position 3
		// opens mList item 2; position 0 is used unchanged.
		int i = arg2 > 0 ? arg2 - 1 : arg2;
		final InsitutionSummryVo vo = mList.get(i);
		String id = vo.getId();

		Intent intent = new Intent();
		intent.setClass(mContext, InstitutionDetailActivity.class);
		intent.putExtra("institutionId", id);
		intent.putExtra("institutionDis", String.valueOf(vo.getDistance()));
		intent.putExtra("instituionSum", vo);
		startActivity(intent);
	}

	/**
	 * Slides the button in from weight pixels to 0 when shown, or out to weight when hidden, and
	 * stores the new state in the tag for onScroll.
	 */
	public void isshowTotop(boolean isshow) {
		Animation animation;
		if (!isshow)
			animation = new TranslateAnimation(0, weight, 0, 0);
		else
			animation = new TranslateAnimation(weight, 0, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivTop.startAnimation(animation);
		ivTop.setTag(isshow);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void onEventMainThread(final CollenctEvent event) {
		// Only collect events of type 2 count: an isCollect of 2 looks up the matching item by id,
		// anything else reloads the list.
		if (event.getCollentType() == 2) {
			if (event.getIsCollect() == 2) {
				// Copied on the main thread so the background search reads a fixed list while
				// mList may change.
				final List<InsitutionSummryVo> snapshot = new ArrayList<InsitutionSummryVo>(
						mList);
				CacheThreadPoolUtils.postAsyncTask(new Runnable() {
					@Override
					public void run() {
						// Finds the first item whose id equals the event id and sends it, with its
						// index, to handler; the loop stops at the first match, and nothing is
						// sent if none matches.
						int i = 0;
						while (i < snapshot.size()) {
							if (snapshot.get(i).getId().equals(event.getId())) {
								Message msg = handler.obtainMessage();
								msg.what = STATE_CANCLECOLLECT;
								msg.obj = snapshot.get(i);
								msg.arg1 = i;
								msg.sendToTarget();
								break;
							} else {
								i++;
							}
						}
					}
				});
			} else {
				onRefresh();

			}
		}
	}

	private static final int STATE_CANCLECOLLECT = 18;

	/**
	 * 筛选数据
	 */
	public void eliminateData(String region_id, String order_distance,
			String latitude, String longtitude, String cate,
			String order_student, String order_comment, String class_type,
			String discount, String video) {
		// Replaces every filter value, even with null, then reloads from page 1.
		this.region_id = region_id;
		this.order_distance = order_distance;
		this.latitude = latitude;
		this.longtitude = longtitude;
		this.cate = cate;
		this.order_student = order_student;
		this.order_comment = order_comment;
		this.class_type = class_type;
		this.discount = discount;
		this.video = video;
		onRefresh();
	}

	/**
	 * 删除收藏机构
	 */
	@Override
	public void delete(String id, int position) {
		// The outcome arrives in handleMessage as STATE_CANCLE_SUCCESS, which removes the entry,
		// or STATE_CANCLE_ERROR.
		if (dialog != null) {
			dialog.show();
		}
		control.delFavoriteOrg(id, position);
	}

	@Override
	public void clickItem(String id, int position) {
		// The item is read at once, with position used directly as the mList index, and the detail
		// screen opens 500 ms later.
		final InsitutionSummryVo vo = mList.get(position);
		final String idt = vo.getId();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(mContext, InstitutionDetailActivity.class);
				intent.putExtra("institutionId", idt);
				intent.putExtra("institutionDis", String.valueOf(vo.getDistance()));
				intent.putExtra("instituionSum", vo);
				startActivity(intent);
			}
		}, 500);
	}

	/**
	 * 找机构列表界面
	 */
	public void findInstitution() {
		Intent intent = new Intent(getActivity(), InstitutionListActivity.class);
		startActivity(intent);
	}

	/**
	 * use static inner to avoid memory leak
	 * 
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<InstitutionListFragment> mFragment;

		public MyHandler(InstitutionListFragment mFragment) {
			this.mFragment = new WeakReference<InstitutionListFragment>(
					mFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the fragment has been collected, messages are dropped instead of being
			// delivered.
			if (mFragment != null && mFragment.get() != null) {
				mFragment.get().handleMessage(msg);
			}
		}
	}
}
