// Stand-in for the DatePicker of a date picker library the app used (not served): a small working picker built in
// code from three number wheels (year, month, day). monthOfYear is 0-based, as in java.util.Calendar.
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends FrameLayout {
	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;

	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	private OnDateChangedListener listener;

	public DatePicker(Context context) {
		super(context);
		build(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		build(context);
	}

	public DatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		build(context);
	}

	private void build(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		yearPicker = wheel(context, row, MIN_YEAR, MAX_YEAR);
		monthPicker = wheel(context, row, 1, 12);
		dayPicker = wheel(context, row, 1, 31);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		Calendar now = Calendar.getInstance();
		setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setDate(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
				if (listener != null) {
					listener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDayOfMonth());
				}
			}
		};
		yearPicker.setOnValueChangedListener(changed);
		monthPicker.setOnValueChangedListener(changed);
		dayPicker.setOnValueChangedListener(changed);
	}

	private static NumberPicker wheel(Context context, LinearLayout row, int min, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/** Clamps and shows a date; the day range follows the month. */
	private void setDate(int year, int monthOfYear, int dayOfMonth) {
		year = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
		monthOfYear = Math.max(0, Math.min(11, monthOfYear));
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, monthOfYear, 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		yearPicker.setValue(year);
		monthPicker.setValue(monthOfYear + 1);
		dayPicker.setMaxValue(days);
		dayPicker.setValue(Math.max(1, Math.min(days, dayOfMonth)));
	}

	public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
		setDate(year, monthOfYear, dayOfMonth);
		listener = onDateChangedListener;
	}

	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		setDate(year, monthOfYear, dayOfMonth);
		if (listener != null) {
			listener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
		}
	}

	public int getYear() {
		return yearPicker.getValue();
	}

	/** 0-based month. */
	public int getMonth() {
		return monthPicker.getValue() - 1;
	}

	public int getDayOfMonth() {
		return dayPicker.getValue();
	}
}
