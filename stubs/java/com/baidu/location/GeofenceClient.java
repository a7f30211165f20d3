// Stand-in for the Baidu location SDK's GeofenceClient (the SDK is not served). The app only constructs it.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
	private final Context context;

	public GeofenceClient(Context context) {
		this.context = context;
	}
}
