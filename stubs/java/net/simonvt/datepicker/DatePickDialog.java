// Stand-in for the DatePickDialog of a date picker library the app used (not served): a dialog with a title, a
// DatePicker and a confirm button; the confirm button hands the picked date (0-based month) to IgetDate and closes.
// The content is set in onCreate through setContentView(int) and then initView(), so subclasses may supply their
// own layout (with the same roles) by overriding both. Without one, the views are built in code.
package net.simonvt.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class DatePickDialog extends Dialog implements View.OnClickListener, DatePicker.OnDateChangedListener {
	public interface IgetDate {
		void getDate(int year, int monthOfYear, int dayOfMonth);
	}

	/** The layout id that stands for the views built in code. */
	protected static final int DEFAULT_LAYOUT = 0;

	protected IgetDate mCallBack;
	protected TextView tvTitle;
	protected CharSequence title;
	protected DatePicker mDatePicker;
	protected Button btn_sure;
	protected Calendar mCalendar;
	protected int year;
	protected int monthOfYear;
	protected int dayOfMonth;

	public DatePickDialog(Context context, IgetDate callBack, CharSequence title) {
		super(context);
		this.mCallBack = callBack;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(DEFAULT_LAYOUT);
		initView();
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != DEFAULT_LAYOUT) {
			super.setContentView(layoutResID);
			return;
		}
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		tvTitle = new TextView(context);
		tvTitle.setGravity(Gravity.CENTER);
		root.addView(tvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mDatePicker = new DatePicker(context);
		root.addView(mDatePicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		btn_sure = new Button(context);
		btn_sure.setText(android.R.string.ok);
		root.addView(btn_sure, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		super.setContentView(root);
	}

	/** Wires the views of the content: title, picker (starting today) and confirm button. */
	protected void initView() {
		if (tvTitle != null && title != null) {
			tvTitle.setText(title);
		}
		if (btn_sure != null) {
			btn_sure.setOnClickListener(this);
		}
		mCalendar = Calendar.getInstance();
		year = mCalendar.get(Calendar.YEAR);
		monthOfYear = mCalendar.get(Calendar.MONTH);
		dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		if (mDatePicker != null) {
			mDatePicker.init(year, monthOfYear, dayOfMonth, this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_sure) {
			if (mDatePicker != null) {
				year = mDatePicker.getYear();
				monthOfYear = mDatePicker.getMonth();
				dayOfMonth = mDatePicker.getDayOfMonth();
			}
			if (mCallBack != null) {
				mCallBack.getDate(year, monthOfYear, dayOfMonth);
			}
			dismiss();
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;
	}
}
