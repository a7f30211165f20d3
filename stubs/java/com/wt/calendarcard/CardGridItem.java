// Stand-in for the calendar card library the app used (not served): the day a CalendarCard cell stands for.
package com.wt.calendarcard;

import java.util.Calendar;

public class CardGridItem {
	private final Calendar date;

	public CardGridItem(Calendar date) {
		this.date = date;
	}

	/** A copy of the cell's date. */
	public Calendar getDate() {
		return (Calendar) date.clone();
	}

	public int getDayOfMonth() {
		return date.get(Calendar.DAY_OF_MONTH);
	}
}
