// Stand-in for the Baidu map SDK's OverlayOptions (the SDK is not served): the description of an overlay to add.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	/** Builds the overlay from the options as they are now (the options may be changed and reused afterwards). */
	abstract Overlay createOverlay(BaiduMap map);
}
