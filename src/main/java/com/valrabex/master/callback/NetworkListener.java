/*
 * Callbacks reporting an HTTP request's result: response body, timeout, or error code.
 */
package com.valrabex.master.callback;

/**
 * 网络请求回调监听
 * 
 */
public interface NetworkListener {
	
	public void onSuccess(String response);
	
	public void onTimeout(String errorMsg);
	
	public void onError(String errorMsg, int code);
}
