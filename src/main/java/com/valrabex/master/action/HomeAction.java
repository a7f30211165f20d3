/*
 * Loads the home screen data (ad banners, a middle ad, teacher and course lists) using a disk
 * cache, with a refresh in the background. loadData returns any cached copy at once, parsed, and
 * when the cache is missing or older than ten minutes it also starts an asynchronous request. That
 * request's callback writes the reply to the same cache key and posts the parsed result to the
 * Handler as LOAD_DATA_SUCCESS, or posts LOAD_DATA_ERROR. Both paths share parseHomeIndexVo. The
 * constructor casts the context to MainActivity to get the shared DiskLruCache, so the context
 * must be that activity.
 */
package com.valrabex.master.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valrabex.master.MainActivity;
import com.valrabex.master.network.HttpClientUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.DiskCacheUtils;
import com.valrabex.master.utils.HttpClientTool;
import com.valrabex.master.utils.LogUtils;
import com.valrabex.master.utils.SetSharePreferencesUtil;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.vo.HomeAdsVo;
import com.valrabex.master.vo.HomeIndexVo;
import com.valrabex.master.vo.course.CourseVo;
import com.valrabex.master.vo.teacher.TeacherListVo;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import libcore.io.DiskLruCache;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAction extends BaseAction {
	private HttpClientTool http;
	private Gson mGson;
	private Handler mHandler;
	private DiskLruCache mDiskLruCache;
	/**
	 * The context is cast to MainActivity to get its DiskLruCache, so any other context type
	 * throws ClassCastException here.
	 */
	public HomeAction(Context mContext,Handler handler) {
		http = new HttpClientTool(mContext);
		mGson = new Gson();
		mDiskLruCache = ((MainActivity)mContext).getDiskLruCache();
		mHandler = handler;
	}

	/**
	 * The cache key is the ads endpoint plus the saved "citycode" value. Element 0 of the cached
	 * pair is treated as a millisecond timestamp and element 1 as the cached JSON.
	 */
	public HomeIndexVo loadData() {
		String homeCacheData = null;
		String city = new SetSharePreferencesUtil(UIUtils.getContext()).getSharePreValueString("citycode");
		String[]cacheDatas = DiskCacheUtils.readDataFromDiskCache(mDiskLruCache,Constant.get_ads + city);
		boolean isNeedLoadFromNet = false;
		// A missing or non-digit timestamp leaves homeCacheData null, so this call returns null
		// and the caller relies on the Handler message alone.
		if(!TextUtils.isEmpty((cacheDatas[0]))&&TextUtils.isDigitsOnly(cacheDatas[0])){
			long time = Long.parseLong(cacheDatas[0]);
			homeCacheData = cacheDatas[1];
			long currentTime = System.currentTimeMillis();
			// Example: a copy written 11 minutes ago is 660000 ms old, which exceeds 600000, so a
			// refresh starts, yet that stale copy is still parsed and returned below.
			if((currentTime - time)>10*60*1000){// cache expires after 10 minutes
				isNeedLoadFromNet = true;
			}
		}else{
			isNeedLoadFromNet = true;
		}
		if(isNeedLoadFromNet){
			loadDataFromNetwork(city);
		}
		if (!TextUtils.isEmpty(homeCacheData)) {
			try {
				JSONObject jsonObject = new JSONObject(homeCacheData);
				return parseHomeIndexVo(jsonObject);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The request URL is the ads endpoint without the city. The city only decides the cache key
	 * the reply is stored under, matching the key loadData reads.
	 */
	private void loadDataFromNetwork(final String city) {
		HttpClientUtils.getAsyncHttpClient(UIUtils.getContext())
				.get(Constant.get_ads, new JsonHttpResponseHandler() {
			// Each of the three failure overloads goes to loadFailed, so the Handler receives one
			// LOAD_DATA_ERROR whatever the shape of the error body.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				loadFailed(statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				loadFailed(statusCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadFailed(statusCode);
			}

			private void loadFailed(int statusCode) {
				LogUtils.d("request " + Constant.get_ads + " error"
						+ ",error code:" + statusCode);
				mHandler.sendEmptyMessage(LOAD_DATA_ERROR);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The raw reply is cached before parsing, so the next loadData within ten minutes
				// gets it from disk. A null body is reported as an error.
				if (response != null) {
					DiskCacheUtils.writeDataToDiskCache(mDiskLruCache,
							Constant.get_ads + city, response.toString());
					// Message.obtain takes a message from the platform pool rather than allocating
					// one, and it carries the parsed HomeIndexVo in obj.
					final Message message = Message.obtain();
					message.obj = parseHomeIndexVo(response);
					message.what = LOAD_DATA_SUCCESS;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(LOAD_DATA_ERROR);
				}
			}
		});
	}

	/**
	 * Always returns a HomeIndexVo, which is empty for null input. Keys that are absent leave
	 * their fields unset.
	 */
	public HomeIndexVo parseHomeIndexVo(JSONObject jsonObject) {
		HomeIndexVo mVo = new HomeIndexVo();
		if (jsonObject != null) {
			try {
				if (jsonObject.has("ads")) {
					ArrayList<HomeAdsVo> urlList = new ArrayList<HomeAdsVo>();
					// The "ads" value is read as a string and parsed again as an array, and each
					// element is mapped to HomeAdsVo by Gson.
					JSONArray jsonArray = new JSONArray(
							jsonObject.getString("ads"));
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							HomeAdsVo homeAdsVo = mGson.fromJson(jsonArray.getString(i),
									HomeAdsVo.class);
							urlList.add(homeAdsVo);
						}
					}
					mVo.setListAds(urlList);
				}
					if (jsonObject.has("mid_ads")) {
						HomeAdsVo midad = new HomeAdsVo();
						JSONObject job = jsonObject.optJSONObject("mid_ads");
						midad.setAdv_type(job.optString("adv_type"));
						midad.setGo_id(job.optString("go_id"));
						midad.setPic(job.optString("pic"));
						midad.setUrl(job.optString("url"));
						mVo.setMidlead(midad);
					}
					// optJSONArray gives null when "teacher_list" is absent or not an array.
					// listTeacher then stays null, and null is still passed to setListTeachevo
					// below.
					JSONArray jArrayTeacher = jsonObject
							.optJSONArray("teacher_list");
					List<TeacherListVo> listTeacher = null;
					if (jArrayTeacher != null) {
						listTeacher = new ArrayList<TeacherListVo>();
						for (int i = 0, size = jArrayTeacher.length(); i < size; i++) {
							TeacherListVo vo = new TeacherListVo(
									jArrayTeacher.optJSONObject(i));
							listTeacher.add(vo);
						}
					}
					JSONArray courseVoArray = jsonObject
							.optJSONArray("course_list");
					// The course list is set only when the array exists. Each element object is
					// handed to the CourseVo constructor.
					if (courseVoArray != null) {
						List<CourseVo> courseVos = new ArrayList<CourseVo>();
						for (int i = 0; i < courseVoArray.length(); i++) {
							CourseVo courseVo = new CourseVo(
									courseVoArray.optJSONObject(i));
							courseVos.add(courseVo);
						}
						mVo.setCourseVoList(courseVos);
					}

					mVo.setListTeachevo(listTeacher);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mVo;
	}

	public HttpClientTool getHttp() {
		return http;
	}
}
