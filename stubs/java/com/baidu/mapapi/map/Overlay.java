// Stand-in for the Baidu map SDK's Overlay (the SDK is not served): something drawn on a BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	final BaiduMap map;
	private Bundle extraInfo;
	int zIndex;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		map.removeOverlay(this);
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public int getZIndex() {
		return zIndex;
	}
}
