// Stand-in for the calendar card library the app used (not served): a click on a day cell of a CalendarCard.
package com.wt.calendarcard;

import android.view.View;

public interface OnCellItemClick {
	void onCellClick(View v, CardGridItem item);
}
