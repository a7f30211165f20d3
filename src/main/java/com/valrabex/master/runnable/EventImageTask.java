/*
 * Loads the event ad description, preferring the disk cache and refetching over HTTP when the
 * cached entry lacks a numeric timestamp or is older than twenty minutes. A fresh non-empty
 * response is written back to the cache, and the JSON is then parsed into an EventAdInfo published
 * through the shared static Constant.eventAdInfo. The listener callbacks are empty, so only
 * doGet's return value is used.
 */
package com.valrabex.master.runnable;

import android.text.TextUtils;

import com.valrabex.master.callback.NetworkListener;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.DiskCacheUtils;
import com.valrabex.master.utils.HttpClientTool;
import com.valrabex.master.vo.EventAdInfo;

import libcore.io.DiskLruCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动广告图片
 * 
 */

public class EventImageTask implements Runnable, NetworkListener {
	
	private HttpClientTool mClient;
	
	private DiskLruCache mDickLruCache;
	
	public EventImageTask(HttpClientTool httpCient, DiskLruCache dickLruCache) {
		this.mClient = httpCient;
		this.mDickLruCache = dickLruCache;
	}

	@Override
	public void run() {
		try {
			String[] text = DiskCacheUtils.readDataFromDiskCache(mDickLruCache, Constant.EVENT_AD_IMAGE);
			String json = null;
			// text[0] holds the cached timestamp and text[1] the JSON; a missing or non-numeric
			// timestamp counts as no cache, which also keeps parseLong below from seeing letters.
			if (TextUtils.isEmpty(text[0]) || !TextUtils.isDigitsOnly(text[0])) {
				String html = mClient.doGet(Constant.EVENT_AD_IMAGE, this);
				if (!TextUtils.isEmpty(html)) {
					json = html;
					DiskCacheUtils.writeDataToDiskCache(mDickLruCache, Constant.EVENT_AD_IMAGE, json);
				}
			} else {
				long timestamp = Long.parseLong(text[0]);
				json = text[1];
				// Example: cached at t and read at t + 1,300,000 ms gives an age above 1,200,000,
				// so it refetches; if the fetch comes back empty the stale JSON is still used.
				if (System.currentTimeMillis() - timestamp > TWENTY_MINUTES) {
					String html = mClient.doGet(Constant.EVENT_AD_IMAGE, this);
					if (!TextUtils.isEmpty(html)) {
						json = html;
						DiskCacheUtils.writeDataToDiskCache(mDickLruCache, Constant.EVENT_AD_IMAGE, json);
					}
				}
			}
			// json is null only when there was no usable cache and the fetch returned empty,
			// leaving Constant.eventAdInfo at its previous value.
			if (json != null) {
				JSONObject jsonObject = new JSONObject(json);
				EventAdInfo eventAdInfo = new EventAdInfo();
				eventAdInfo.setAct_name(jsonObject.getString("act_name"));
				eventAdInfo.setAct_short_name(jsonObject.getString("act_short_name"));
				eventAdInfo.setStatus(jsonObject.getString("status"));
				eventAdInfo.setAct_img_src(jsonObject.getString("act_img_src"));
				eventAdInfo.setAct_img_big_src(jsonObject.getString("act_img_big_src"));
				eventAdInfo.setAct_img_org_src(jsonObject.getString("act_img_org_src"));
				Constant.eventAdInfo = eventAdInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String response) {
		
	}

	@Override
	public void onTimeout(String errorMsg) {
		
	}

	@Override
	public void onError(String errorMsg, int code) {
		
	}

	//缓存有效期20分钟
	private static final long TWENTY_MINUTES = 1200000L;
}
