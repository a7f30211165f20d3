// Stand-in for the Baidu location SDK's LocationClient (the SDK is not served).
// It reports the position set by system properties (so a run can choose where the user is) to its listeners,
// posted on the main looper like a real callback:
//   location.latitude (default 22.95), location.longitude (113.75), location.city (东莞市),
//   location.address (广东省东莞市), location.radius (40).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean pending;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			pending = false;
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			int span = option.getScanSpan();
			if (started && span >= 1000 && !pending) {
				pending = true;
				handler.postDelayed(this, span);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		schedule();
	}

	public void stop() {
		started = false;
		pending = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for a fix; 0 when one is coming, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		schedule();
		return 0;
	}

	private void schedule() {
		if (!pending) {
			pending = true;
			handler.post(report);
		}
	}

	private BDLocation currentLocation() {
		BDLocation location = new BDLocation();
		location.setLatitude(doubleProperty("location.latitude", 22.95));
		location.setLongitude(doubleProperty("location.longitude", 113.75));
		location.setRadius((float) doubleProperty("location.radius", 40));
		location.setCoorType(option.getCoorType());
		location.setLocType(BDLocation.TypeNetWorkLocation);
		location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		if (option.isNeedAddress()) {
			location.setCity(System.getProperty("location.city", "东莞市"));
			location.setAddrStr(System.getProperty("location.address", "广东省东莞市"));
		}
		return location;
	}

	private static double doubleProperty(String name, double def) {
		String value = System.getProperty(name);
		if (value == null || value.trim().length() == 0) {
			return def;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
