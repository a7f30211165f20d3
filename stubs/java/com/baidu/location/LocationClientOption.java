// Stand-in for the Baidu location SDK's LocationClientOption (the SDK is not served): the settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	/** Location modes; the spelling of Hight_Accuracy is the one the app uses. */
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private String coorType = "gcj02";
	private boolean needAddress;
	private boolean openGps;
	private int scanSpan;

	public LocationClientOption() {
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public LocationMode getLocationMode() {
		return locationMode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	/** Interval between fixes in ms; below 1000 the client locates once per start/request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
