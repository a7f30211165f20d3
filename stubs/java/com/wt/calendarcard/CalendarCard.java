// Stand-in for the calendar card library the app used (not served): a month grid built in code. Each cell of the
// shown month carries its date; only the days given to setAvailAble are enabled (and blue); a click on a cell
// checks it and is reported to the OnCellItemClick.
package com.wt.calendarcard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarCard extends RelativeLayout {
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int COLOR_AVAILABLE = Color.parseColor("#2F98E0");
	private static final int COLOR_NORMAL = Color.parseColor("#999999");

	private TextView title;
	private final List<CheckableLayout> cells = new ArrayList<CheckableLayout>();
	private Calendar dateDisplay;
	private final Set<Integer> available = new HashSet<Integer>();
	private OnCellItemClick onCellItemClick;

	public CalendarCard(Context context) {
		super(context);
		build(context);
	}

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		build(context);
	}

	public CalendarCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		build(context);
	}

	private void build(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout week = row(context, root);
		for (String w : WEEK) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setText(w);
			week.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (CheckableLayout c : cells) {
					c.setChecked(c == v);
				}
				if (onCellItemClick != null && v.getTag() instanceof CardGridItem) {
					onCellItemClick.onCellClick(v, (CardGridItem) v.getTag());
				}
			}
		};
		for (int r = 0; r < 6; r++) {
			LinearLayout line = row(context, root);
			for (int i = 0; i < 7; i++) {
				CheckableLayout cell = new CheckableLayout(context);
				TextView day = new TextView(context);
				day.setGravity(Gravity.CENTER);
				day.setPadding(0, 12, 0, 12);
				cell.addView(day, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				cell.setOnClickListener(click);
				line.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				cells.add(cell);
			}
		}
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		dateDisplay = Calendar.getInstance();
		notifyChanges();
	}

	private static LinearLayout row(Context context, LinearLayout parent) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	public void setTitleVisible(boolean visible) {
		title.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
		this.onCellItemClick = onCellItemClick;
	}

	public OnCellItemClick getOnCellItemClick() {
		return onCellItemClick;
	}

	/** The month to show (takes effect with notifyChanges). */
	public void setDateDisplay(Calendar dateDisplay) {
		this.dateDisplay = (Calendar) dateDisplay.clone();
	}

	public Calendar getDateDisplay() {
		return (Calendar) dateDisplay.clone();
	}

	/** Enables (and marks blue) the given days of the shown month; all other days are disabled. */
	public void setAvailAble(List<Integer> daysOfMonth, int type) {
		available.clear();
		if (daysOfMonth != null) {
			available.addAll(daysOfMonth);
		}
		applyAvailable();
	}

	/** Rebuilds the grid for the shown month. */
	public void notifyChanges() {
		Calendar first = (Calendar) dateDisplay.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		first.set(Calendar.HOUR_OF_DAY, 0);
		first.set(Calendar.MINUTE, 0);
		first.set(Calendar.SECOND, 0);
		first.set(Calendar.MILLISECOND, 0);
		int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		title.setText(first.get(Calendar.YEAR) + "年" + (first.get(Calendar.MONTH) + 1) + "月");
		for (int i = 0; i < cells.size(); i++) {
			CheckableLayout cell = cells.get(i);
			TextView tv = (TextView) cell.getChildAt(0);
			int day = i - offset + 1;
			cell.setChecked(false);
			if (day >= 1 && day <= days) {
				Calendar date = (Calendar) first.clone();
				date.set(Calendar.DAY_OF_MONTH, day);
				cell.setTag(new CardGridItem(date));
				tv.setText(String.valueOf(day));
				cell.setVisibility(View.VISIBLE);
			} else {
				cell.setTag(null);
				tv.setText("");
				cell.setVisibility(View.INVISIBLE);
			}
		}
		applyAvailable();
	}

	private void applyAvailable() {
		for (CheckableLayout cell : cells) {
			if (!(cell.getTag() instanceof CardGridItem)) {
				cell.setEnabled(false);
				continue;
			}
			boolean on = available.contains(((CardGridItem) cell.getTag()).getDayOfMonth());
			cell.setEnabled(on);
			((TextView) cell.getChildAt(0)).setTextColor(on ? COLOR_AVAILABLE : COLOR_NORMAL);
		}
	}
}
