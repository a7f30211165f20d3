/*
 * Checks the server for a newer app release. checkUpdate reads the local PackageInfo, fetches the
 * server version on the shared background pool, then posts the result to the main thread, where
 * onVersion compares the two. A newer server version opens a dialog whose confirm button hands the
 * download URL to the system. Otherwise a toast reports a failed check or an up-to-date app. The
 * silent flag is set when the context is a MainActivity; it suppresses those two toasts but never
 * the dialog.
 */
package com.valrabex.master.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrabex.master.MainActivity;
import com.valrabex.master.action.UserAction;
import com.valrabex.master.vo.AppVersionVo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 检查更新：取服务器最新版本，比本机新则弹框提示更新，否则提示已是最新版本。
 * 主界面启动时的检查(MainActivity)不提示"已是最新版本"。
 */
public class AutoUpdate {

	private Context mContext;

	/** 启动时的静默检查 */
	private boolean mSilent;

	/**
	 * Bound to the main looper, so onVersion can touch dialogs and toasts whichever thread called
	 * checkUpdate.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public AutoUpdate(Context context) {
		this.mContext = context;
		this.mSilent = context instanceof MainActivity;
	}

	public void checkUpdate() {
		// Read on the calling thread before the task is queued. A null result is passed through
		// and later counts as local version 0.
		final PackageInfo info = getPackageInfo();
		CacheThreadPoolUtils.postAsyncTask(new Runnable() {
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("platform", "android"));
				// An empty version_code is sent when the package info could not be read.
				params.add(new BasicNameValuePair("version_code", info == null ? "" : String.valueOf(info.versionCode)));
				AppVersionVo vo = null;
				try {
					// Any RuntimeException from the request or its parsing leaves vo null, which
					// onVersion treats as a failed check.
					vo = new UserAction(mContext).getVersionFromHttp(params);
				} catch (RuntimeException e) {
					// 版本号不是数字等
					LogUtils.e("check update failed", e);
				}
				// The result is copied into a final local so the anonymous Runnable below can
				// capture it.
				final AppVersionVo version = vo;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onVersion(version, info);
					}
				});
			}
		});
	}

	private void onVersion(AppVersionVo vo, PackageInfo info) {
		// Does nothing if the Activity is already finishing, so no dialog or toast is raised for a
		// screen being closed.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		if (vo == null) {
			if (!mSilent) {
				ToastUtil.showToast(mContext, "检查更新失败，请检查网络");
			}
			return;
		}
		// Example: server version 1.6 against local versionName 1.5.0 (read as 1.5) shows the
		// dialog. Server 1.5 against local 1.5.3 (also read as 1.5) counts as up to date.
		if (vo.getVersion() > localVersion(info)) {
			showUpdateDialog(vo);
		} else if (!mSilent) {
			ToastUtil.showToast(mContext, "已是最新版本!");
		}
	}

	private void showUpdateDialog(final AppVersionVo vo) {
		// With an empty name the title is only the base text; otherwise " V" plus the name is
		// appended.
		String title = "发现新版本" + (TextUtils.isEmpty(vo.getName()) ? "" : " V" + vo.getName());
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setMessage(vo.getDesc())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download(vo.getUrl());
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * 交给系统(浏览器/下载)下载安装包
	 */
	private void download(String url) {
		if (TextUtils.isEmpty(url)) {
			ToastUtil.showToast(mContext, "下载地址无效");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// A non-Activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to start
		// an activity.
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// When no installed app can open the URL, the user gets a toast instead of a crash.
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(mContext, "无法打开下载地址");
		}
	}

	private PackageInfo getPackageInfo() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A null return is handled downstream: version_code is sent empty and localVersion
			// returns 0.
			return null;
		}
	}

	/**
	 * 本机版本号：versionName 的"主.次"部分(如 1.5.0 → 1.5)，取不到时用 versionCode
	 */
	private static double localVersion(PackageInfo info) {
		if (info == null) {
			return 0;
		}
		String name = info.versionName;
		if (!TextUtils.isEmpty(name)) {
			// Only the first two dot-separated parts are kept: "1.5.0" becomes 1.5 and "2" becomes
			// 2.0. A name that does not parse, such as "v1.2", falls through to versionCode.
			String[] parts = name.trim().split("\\.");
			String number = parts.length > 1 ? parts[0] + "." + parts[1] : parts[0];
			try {
				return Double.parseDouble(number);
			} catch (NumberFormatException e) {
				// 用 versionCode
			}
		}
		return info.versionCode;
	}
}
