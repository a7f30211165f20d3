// Stand-in for the Baidu map SDK's Marker (the SDK is not served): an icon at a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final boolean perspective;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex, boolean perspective) {
		super(map);
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.perspective = perspective;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** Draws this marker above all others. */
	public void setToTop() {
		zIndex = map.topZIndex() + 1;
	}
}
