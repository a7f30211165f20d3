// Stand-in for the Baidu map SDK's MarkerOptions (the SDK is not served).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps only position, icon, zIndex and perspective; the SDK's MarkerOptions also sets title,
 * anchor, draggable and more.
 */
public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;
	private boolean perspective;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		if (position == null || icon == null) {
			throw new IllegalArgumentException("marker position and icon must be set");
		}
		return new Marker(map, position, icon, zIndex, perspective);
	}
}
