/*
 * Shows a short centred toast with a custom layout. Each show cancels the previous toast first, so
 * fast repeated messages replace each other instead of queueing.
 */
package com.valrabex.master.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrabex.master.R;

/**
 * 信息提示：居中显示一条短消息，自动消失
 */
public class MineAlert {
	private Context mContext;
	private Toast mToast;

	public MineAlert(Context context) {
		this.mContext = context;
	}

	public void show(String message) {
		if (mToast != null) {
			mToast.cancel();
		}
		// makeText only creates the Toast; setView below replaces its default view, so the text
		// shown comes from toast_alert_view.
		mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		View view = LayoutInflater.from(mContext).inflate(R.layout.toast_alert_view, null);
		TextView tvMessage = (TextView) view.findViewById(R.id.toast_message);
		tvMessage.setText(message);
		mToast.setView(view);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
