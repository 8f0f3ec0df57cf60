/*
 * Stand-in for the ad SDK's AdManager, which no registry serves: it only records that the app
 * initialised the SDK. It loads and shows no ads and makes no network calls.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {

	static String appId;

	public static void init(Context context, String appId, String appSecret, int requestInterval,
			boolean testMode) {
		AdManager.appId = appId;
	}
}
