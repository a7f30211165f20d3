/*
 * Gathers main-thread and resource helpers around the instance returned by
 * MasterApplication.getInstance. One lazily created main-looper Handler serves post,
 * runInMainThread and the delayed keyboard call. Resources are resolved against the application
 * context, not against an Activity.
 */
package com.valrabex.master.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valrabex.master.MasterApplication;
import com.valrabex.master.vo.SortModel;

/**
 * 界面相关工具：应用上下文、主线程执行、资源、软键盘等
 */
public class UIUtils {

	private static Handler sHandler;

	public static Context getContext() {
		return MasterApplication.getInstance();
	}

	/**
	 * synchronized so two threads arriving first cannot each create a handler.
	 */
	private static synchronized Handler getHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}

	public static boolean post(Runnable runnable) {
		return getHandler().post(runnable);
	}

	/**
	 * 在主线程执行：当前已是主线程则立即执行，否则投递到主线程
	 */
	public static void runInMainThread(Runnable runnable) {
		// On the main thread the runnable finishes before this method returns; from other threads
		// it is queued and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			post(runnable);
		}
	}

	public static View inflate(int layoutId) {
		return View.inflate(getContext(), layoutId, null);
	}

	public static int getColor(int colorId) {
		return getContext().getResources().getColor(colorId);
	}

	public static Drawable getDrawable(int drawableId) {
		return getContext().getResources().getDrawable(drawableId);
	}

	public static int dip2px(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5
		// px.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 弹出软键盘(视图所在对话框可能尚未显示，稍后执行)
	 */
	public static void showKeyboard(final View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		// The 200 ms delay gives the view's window time to appear before the input method is asked
		// to show.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 200);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 当前城市，未定位时为 null
	 */
	public static SortModel getLocale() {
		MasterApplication app = MasterApplication.getInstance();
		// Returns null instead of throwing when no application instance is available.
		return app == null ? null : app.getLocal();
	}
}
