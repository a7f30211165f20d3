// Stand-in for the Baidu map SDK's UiSettings (the SDK is not served): gesture switches.
package com.baidu.mapapi.map;

public final class UiSettings {
	private boolean overlookingGesturesEnabled = true;

	UiSettings() {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}

	public boolean isOverlookingGesturesEnabled() {
		return overlookingGesturesEnabled;
	}
}
