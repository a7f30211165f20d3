// Stand-in for the Baidu map SDK's BaiduMap (the SDK is not served).
// Keeps the map status (centre, zoom), the overlays added and the own-location settings, and calls its listeners:
// a status change (animateMapStatus) reports start/change/finish on the main looper. As the app has no path that
// clicks a marker, tests use performMarkerClick(marker) (markers from getMarkers()).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private boolean myLocationEnabled;

	BaiduMap(MapView view) {
		this.view = view;
	}

	MapView getView() {
		return view;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** Moves the map at once; the listener hears start, change and finish on the main looper. */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		status = update.applyTo(status);
		final MapStatus now = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusChangeListener;
				if (l != null) {
					l.onMapStatusChangeStart(now);
					l.onMapStatusChange(now);
					l.onMapStatusChangeFinish(now);
				}
			}
		});
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return myLocationConfiguration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	int topZIndex() {
		int top = 0;
		for (Overlay o : overlays) {
			top = Math.max(top, o.zIndex);
		}
		return top;
	}

	/** Removes every overlay. */
	public void clear() {
		overlays.clear();
	}

	/** The markers now on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				markers.add((Marker) o);
			}
		}
		return markers;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	/** A tap on a marker of this map: calls the marker click listener; false when none handled it. */
	public boolean performMarkerClick(Marker marker) {
		if (marker == null || !overlays.contains(marker) || markerClickListener == null) {
			return false;
		}
		return markerClickListener.onMarkerClick(marker);
	}
}
