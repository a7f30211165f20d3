// Stand-in for ShareSDK's framework entry point (not served): no share platform is reached. The one-click share
// panel (cn.sharesdk.onekeyshare.OnekeyShare) records each share here, so a caller or test can see what was shared.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static volatile boolean inited;
	private static volatile Map<String, String> lastShare;

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
		inited = true;
	}

	public static boolean isInited() {
		return inited;
	}

	/** Called by the share panel when the user shares: keys title, titleUrl, text, url, imagePath, imageUrl, site, siteUrl. */
	public static void recordShare(Map<String, String> share) {
		lastShare = Collections.unmodifiableMap(new HashMap<String, String>(share));
	}

	/** The last share made in this process, or null. */
	public static Map<String, String> getLastShare() {
		return lastShare;
	}
}
