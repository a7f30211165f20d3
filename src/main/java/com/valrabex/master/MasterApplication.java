/*
 * Keeps process-wide state reachable through the static getInstance: a list of registered
 * activities, city lists, the current city and an invite code, plus the IM contact map held by the
 * helper. onCreate sets the instance first, then sets up the image loader and the IM helper, and
 * finally posts a statistics task to the thread pool. The city and invite fields are plain holders
 * that stay null until their setter runs.
 */
package com.valrabex.master;

import android.app.Activity;
import android.app.Application;

import com.valrabex.master.im.MsbaoHXSDKHelper;
import com.valrabex.master.im.domain.User;
import com.valrabex.master.runnable.StatisticsTask;
import com.valrabex.master.utils.CacheThreadPoolUtils;
import com.valrabex.master.utils.HttpClientTool;
import com.valrabex.master.vo.SortModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用全局状态:打开的购买流程界面、城市列表、当前城市、邀请码、IM联系人
 */
public class MasterApplication extends Application {

	/**
	 * Null until onCreate runs.
	 */
	private static MasterApplication instance;

	private final List<Activity> mActivityList = new LinkedList<Activity>();

	private List<SortModel> citys;

	private List<SortModel> hotcitys;

	private SortModel local;

	private String invitecode;

	public static MasterApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// ImageLoader must be initialised before any adapter calls displayImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		MsbaoHXSDKHelper.getInstance().onInit(this);
		// 统计设备信息
		CacheThreadPoolUtils.postAsyncTask(new StatisticsTask(new HttpClientTool(this), this));
	}

	/**
	 * Callers pair this with removeActivity; removal drops the first equal entry from the list.
	 */
	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	public List<SortModel> getCitys() {
		return citys;
	}

	public void setCitys(List<SortModel> citys) {
		this.citys = citys;
	}

	public List<SortModel> getHotcitys() {
		return hotcitys;
	}

	public void setHotcitys(List<SortModel> hotcitys) {
		this.hotcitys = hotcitys;
	}

	public SortModel getLocal() {
		return local;
	}

	public void setLocal(SortModel local) {
		this.local = local;
	}

	public String getInvitecode() {
		return invitecode;
	}

	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}

	/** IM联系人,以环信用户名(手机号)为键 */
	public Map<String, User> getContactList() {
		// MainActivity.notifyNewMessage adds unknown senders to the returned map with put.
		return MsbaoHXSDKHelper.getInstance().getContactList();
	}
}
