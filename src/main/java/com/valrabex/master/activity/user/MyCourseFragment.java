/*
 * Shows a calendar card that marks days with courses, plus the list of courses for one day.
 * onCreate asks ControlAction for the calendar and today's courses. Replies come back as messages
 * to MyHandler, which holds the fragment weakly and forwards them to handlerMessage only while the
 * fragment is added. A calendar reply stores a month-to-days map, marks the days and requests the
 * first listed day's courses. A course reply moves the card to the course date, fills the list and
 * sets the count text once. Tapping an enabled cell requests that day's courses.
 */
package com.valrabex.master.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valrabex.master.MasterApplication;
import com.valrabex.master.R;
import com.valrabex.master.action.ControlAction;
import com.valrabex.master.adapter.user.MyCourseAdapter;
import com.valrabex.master.ui.CustomProgressDialog;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.course.MyCourseList;
import com.valrabex.master.vo.user.MyCalendarVo;
import com.wt.calendarcard.CalendarCard;
import com.wt.calendarcard.CardGridItem;
import com.wt.calendarcard.CheckableLayout;
import com.wt.calendarcard.OnCellItemClick;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyCourseFragment extends Fragment {
	private Context mContext;
	private ControlAction control;
	private CalendarCard card;
	private MyCourseAdapter adapter;
	private ListView lv;
	private TextView tvTitle, tvNum;
	private CustomProgressDialog dialog;
	/**
	 * Created with the field so that it exists before onCreate hands it to ControlAction.
	 */
	private MyHandler handler = new MyHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		control = ControlAction.getInstance(getActivity(), handler);
		control.getCalendar();
		control.getTodayCourse();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mycourse, null);
		card = (CalendarCard) view.findViewById(R.id.ac_mycourse_calen);
		tvTitle = (TextView) view.findViewById(R.id.ac_mycourse_tvtitle);
		TextView tvBlue = (TextView) view.findViewById(R.id.ac_mycourse_tv);
		tvBlue.setText(Html.fromHtml("当天有课显示为<font color='#2F98E0'>蓝色</font>"));
		tvNum = (TextView) view.findViewById(R.id.tv_num);
		// Shown when the view is built; each handled success or error reply hides it.
		dialog = CustomProgressDialog.createDialog(getActivity());
		dialog.showProgressDialog(getActivity(), getString(R.string.is_loading));
		card.setTitleVisible(false);
		card.setOnCellItemClick(new OnCellItemClick() {

			@Override
			public void onCellClick(View v, CardGridItem item) {
				if (v instanceof CheckableLayout) {
					CheckableLayout layout = (CheckableLayout) v;
					if (layout.isEnabled()) {
						Calendar ca = item.getDate();
						// The month is 0-based in Calendar, so 1 is added, and nothing is
						// zero-padded. Example: month index 2, day 5 gives "YYYY-3-5".
						control.getCoursebyDay((ca.get(Calendar.YEAR) + "") + "-" + (ca.get(Calendar.MONTH) + 1) + "-"
								+ (ca.get(Calendar.DAY_OF_MONTH) + ""));
					}
				}
			}
		});
		lv = (ListView) view.findViewById(R.id.ac_mycourse_lvcourse);
		adapter = new MyCourseAdapter(getActivity());
		lv.setAdapter(adapter);
		Util.setListViewHeight(lv);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	public void handlerMessage(Message msg) {
		if (msg.what == ControlAction.STATE_GETCALENDAR_SUCCESS) {
			MyCalendarVo vo = (MyCalendarVo) msg.obj;
			// Map keyed by month number 1 to 12, matching the MONTH + 1 lookups, with the days
			// that have courses.
			calendar = vo.getCalendar();
			Calendar ca = Calendar.getInstance();
			int month = ca.get(Calendar.MONTH) + 1;
			if (calendar.containsKey(month)) {
				List<Integer> days = calendar.get(ca.get(Calendar.MONTH) + 1);
				if (days != null && days.size() > 0) {
					// The first day listed for the current month is the one whose courses are
					// requested.
					int today = days.get(0);
					control.getCoursebyDay(ca.get(Calendar.YEAR) + "-" + month + "-" + today);
				}
				card.setAvailAble(days, 0);
			}
			if (dialog != null)
				dialog.hideProgressDialog();

		} else if (msg.what == ControlAction.STATE_GETMYCOURSE_SUCCESS) {
			MyCourseList course = (MyCourseList) msg.obj;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Calendar ca = Calendar.getInstance();
				if (!TextUtils.isEmpty(course.getTime())) {
					// The time string is in seconds and is multiplied by 1000 for Date. A parse
					// failure is caught and skips only the calendar move, and an empty time leaves
					// the card on the current date.
					format.format(new Date(Long.parseLong(course.getTime()) * 1000));
					ca.setTime(new Date(Long.parseLong(course.getTime()) * 1000));
				}
				updateCalendar(ca);
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.setlist(course.getCourseList());
			adapter.notifyDataSetChanged();
			// The list height is estimated at 100 per course, so 3 courses give 300.
			Util.setListViewHeight(lv, course.getCourseList().size() * 100);
			// The tag is set on the first course reply, so later day selections keep the first
			// count.
			if (tvNum.getTag() == null) { //第一次初始化 设置当天课程的数量 以后都不更改
				tvNum.setText(Html.fromHtml(getResources().getString(R.string.mycourse_count, course.getCourseList().size())));
				tvNum.setTag(course.getCourseList().size());
			}
			if (dialog != null)
				dialog.hideProgressDialog();

		} else if (msg.what == ControlAction.STATE_GETCALENDAR_ERROR
				|| msg.what == ControlAction.STATE_GETMYCOURSE_ERROR) {
			if (dialog != null)
				dialog.hideProgressDialog();
			ToastUtil.showToast(MasterApplication.getInstance(), "数据加载失败!");
		}

	}

	/**
	 * Null until the first calendar reply; updateCalendar re-marks days from it.
	 */
	Map<Integer, List<Integer>> calendar;

	public void updateCalendar(Calendar calendar) {
		if (card != null) {
			card.setDateDisplay(calendar);
			card.notifyChanges();
			tvTitle.setText(Html.fromHtml(getResources().getString(
					R.string.mycourse_date,
					calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
							+ calendar.get(Calendar.DAY_OF_MONTH) + "日")));
			// this.calendar is the month map, and the parameter of the same name is the date being
			// shown.
			if (this.calendar != null)
				card.setAvailAble(this.calendar.get(calendar.get(Calendar.MONTH) + 1), 0);
		}

	}

	/**
	 * Static, with a weak reference, so that queued messages do not keep the fragment alive.
	 */
	public static class MyHandler extends Handler {

		private WeakReference<MyCourseFragment> mFragment;

		public MyHandler(MyCourseFragment fragment) {
			mFragment = new WeakReference<MyCourseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mFragment != null) {
				MyCourseFragment fragment = mFragment.get();
				// isAdded guards handlerMessage, which uses getResources and getString and so
				// needs the fragment to be attached.
				if (fragment != null && fragment.isAdded()) {
					fragment.handlerMessage(msg);
				}
			}
		}

	}

}
