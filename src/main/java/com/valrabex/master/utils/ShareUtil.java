/*
 * Opens the ShareSDK one-key share panel for a ShareInfoVo. The item's URL serves as the title
 * link, the target and the site link, and the app name as the site name. A null info or context
 * does nothing.
 */
package com.valrabex.master.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valrabex.master.R;
import com.valrabex.master.vo.comment.ShareInfoVo;

import java.io.File;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 一键分享(ShareSDK)
 */
public class ShareUtil {

	public ShareUtil() {
	}

	public void share(ShareInfoVo info, Context context) {
		if (info == null || context == null) {
			return;
		}
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(info.getTitle());
		oks.setTitleUrl(info.getUrl());
		oks.setText(info.getContent());
		// A local image is attached only if the file exists; an image URL is added as well when
		// present.
		if (!TextUtils.isEmpty(info.getImgFilePath()) && new File(info.getImgFilePath()).exists()) {
			oks.setImagePath(info.getImgFilePath());
		}
		if (!TextUtils.isEmpty(info.getImgurl())) {
			oks.setImageUrl(info.getImgurl());
		}
		oks.setUrl(info.getUrl());
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(info.getUrl());
		oks.show(context);
	}
}
