// Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK is not served): a marker image.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The image, or null when it came from a resource id or was recycled. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void recycle() {
		bitmap = null;
	}
}
