/*
 * Shows a process description page hosted on the server. The fragment inflates its layout and
 * points the embedded WebView at the page under Constant.requestUrl, with JavaScript enabled.
 */
package com.valrabex.master.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrabex.master.R;
import com.valrabex.master.utils.Constant;

/**
 * 流程:服务器上的流程说明页面
 */
public class ProcessFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.process_fragment, container, false);
		WebView webView = (WebView) view.findViewById(R.id.process_fragment_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than passing URLs
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Constant.requestUrl + "/api/page/process");
		return view;
	}
}
