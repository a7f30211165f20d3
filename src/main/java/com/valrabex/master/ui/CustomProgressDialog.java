/*
 * A loading dialog with a spinning image and an optional line of text. createDialog builds it with
 * the custom style and layout and hides the text. showProgressDialog sets or hides the text and
 * shows the dialog, and hideProgressDialog dismisses it. The spinner starts each time the dialog
 * window gains focus, because frame animations started before the window is attached may not run.
 */
package com.valrabex.master.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.master.R;

/**
 * 加载中的转圈对话框，可在圈下显示一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.loading_now);
		// Changing the gravity in place on the window's attributes centres the dialog on screen.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setVisibility(View.GONE);
		}
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			startLoading();
		}
	}

	/** 启动转圈：帧动画直接启动，否则让图片旋转 */
	private void startLoading() {
		ImageView img = (ImageView) findViewById(R.id.loading_img);
		if (img == null) {
			return;
		}
		// The loading image may carry its animation as the src drawable or as the background, so
		// both are checked.
		Drawable d = img.getDrawable() != null ? img.getDrawable() : img.getBackground();
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		} else if (img.getAnimation() == null) {
			img.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading));
		}
	}

	/**
	 * 显示对话框，message 为空时只显示转圈
	 */
	public CustomProgressDialog showProgressDialog(Context context, String message) {
		// The message is updated even when the dialog is already showing, so one dialog can be
		// shown again with different text.
		TextView tvMsg = (TextView) findViewById(R.id.tv_loadingmsg);
		if (tvMsg != null) {
			if (TextUtils.isEmpty(message)) {
				tvMsg.setVisibility(View.GONE);
			} else {
				tvMsg.setText(message);
				tvMsg.setVisibility(View.VISIBLE);
			}
		}
		// No window is added for an activity that is finishing; the dialog is returned unshown.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return this;
		}
		if (!isShowing()) {
			show();
		}
		return this;
	}

	public void hideProgressDialog() {
		if (isShowing()) {
			try {
				dismiss();
			} catch (IllegalArgumentException e) {
				// 所属窗口已销毁
			}
		}
	}
}
