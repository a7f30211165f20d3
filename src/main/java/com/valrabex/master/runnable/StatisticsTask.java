/*
 * Reports device identification to a statistics endpoint: run builds two query parameters from the
 * device ID and a metadata value, then sends one GET to Constant.DEVICE_STATISTICS. doGet's return
 * value is ignored and all three callbacks are empty, so success or failure has no effect.
 */
package com.valrabex.master.runnable;

import android.content.Context;

import com.valrabex.master.callback.NetworkListener;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.HttpClientTool;
import com.valrabex.master.utils.SystemUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 统计用户设备的信息,如设备ID等
 * 
 */

public class StatisticsTask implements Runnable, NetworkListener {
	
	private HttpClientTool mClient;
	
	private Context mContext;
	
	/**
	 * The Context is held for the SystemUtils lookups in run, so it stays referenced as long as
	 * this task does.
	 */
	public StatisticsTask(HttpClientTool httpCient, Context context) {
		this.mClient = httpCient;
		this.mContext = context;
	}

	@Override
	public void run() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair nameValuePair1 = new BasicNameValuePair("sid", SystemUtils.getDeviceId(mContext));		//设备ID
		NameValuePair nameValuePair2 = new BasicNameValuePair("uid", SystemUtils.getUMMetaData(mContext));	//友盟元数据
		params.add(nameValuePair1);
		params.add(nameValuePair2);
		mClient.doGet(params, Constant.DEVICE_STATISTICS, this);
	}

	@Override
	public void onSuccess(String response) {
		
	}

	@Override
	public void onTimeout(String errorMsg) {
		
	}

	@Override
	public void onError(String errorMsg, int status) {
		
	}
}
