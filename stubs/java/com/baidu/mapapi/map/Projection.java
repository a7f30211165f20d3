// Stand-in for the Baidu map SDK's Projection (the SDK is not served).
// Converts between geographic points and screen pixels by a linear rule: the map centre sits at the middle of
// the MapView, and one pixel spans 360 / (256 * 2^zoom) degrees in both directions.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	static double degreesPerPixel(float zoom) {
		return 360.0 / (256.0 * Math.pow(2, zoom));
	}

	/** Geographic point under a screen location (screen coordinates, as getLocationOnScreen gives). */
	public LatLng fromScreenLocation(Point point) {
		MapStatus status = map.getMapStatus();
		int[] origin = new int[2];
		MapView view = map.getView();
		view.getLocationOnScreen(origin);
		double dpp = degreesPerPixel(status.zoom);
		double dx = point.x - origin[0] - view.getWidth() / 2.0;
		double dy = point.y - origin[1] - view.getHeight() / 2.0;
		return new LatLng(status.target.latitude - dy * dpp, status.target.longitude + dx * dpp);
	}

	/** Screen location (screen coordinates) of a geographic point. */
	public Point toScreenLocation(LatLng latLng) {
		MapStatus status = map.getMapStatus();
		int[] origin = new int[2];
		MapView view = map.getView();
		view.getLocationOnScreen(origin);
		double dpp = degreesPerPixel(status.zoom);
		double x = origin[0] + view.getWidth() / 2.0 + (latLng.longitude - status.target.longitude) / dpp;
		double y = origin[1] + view.getHeight() / 2.0 - (latLng.latitude - status.target.latitude) / dpp;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}
}
