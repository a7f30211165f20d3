/*
 * A date picker dialog whose layout comes from a resource ID given to the constructor. It binds
 * the title, picker and confirm button by fixed view IDs. It starts the picker at today's date,
 * and the dialog itself handles button clicks and picker callbacks.
 */
package com.valrabex.master.view;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.valrabex.master.R;

import java.util.Calendar;

import net.simonvt.datepicker.DatePickDialog;
import net.simonvt.datepicker.DatePicker;

public class SmartDatePickDialog extends DatePickDialog {
    private int layoutID;

    public SmartDatePickDialog(Context context, IgetDate btnDatepicker, CharSequence title, int layoutID) {
        super(context, btnDatepicker, title);
        this.layoutID = layoutID;
    }

    /**
     * Ignores the layoutResID argument and always inflates the layoutID given to the constructor,
     * so that layout must contain tv_title, user_birthday and btn_save_user_birthday.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutID);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // A null, empty or all-blank title such as "  " leaves the layout's own title text in
        // place.
        if (title != null && title.toString().trim().length() > 0) {
            tvTitle.setText(title);
        }
        mDatePicker = (DatePicker) findViewById(R.id.user_birthday);
        btn_sure = (Button) findViewById(R.id.btn_save_user_birthday);
        btn_sure.setOnClickListener(this);
        mCalendar = Calendar.getInstance();
        year = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March is stored as 2, which is the form
        // mDatePicker.init receives.
        monthOfYear = mCalendar.get(Calendar.MONTH);
        dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
        init(year, // initial year
                monthOfYear, // initial month
                dayOfMonth); // initial day

    }

    protected void init(int year, int monthOfYear, int dayOfMonth) {
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
    }
}
