/*
 * Reads the active network from ConnectivityManager. Every helper goes through activeInfo, so each
 * call sees the current state, and a missing service counts as no network.
 */
package com.solbelia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		return getConnectedType(context) == 1;
	}

	public static boolean isMobileConnected(Context context) {
		return getConnectedType(context) == 2;
	}

	/**
	 * -1 no network, 1 Wi-Fi, 2 mobile, 0 any other connection.
	 */
	public static int getConnectedType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Example: a connected Wi-Fi network returns 1, making isWifiConnected true and
		// isMobileConnected false, while any other connected type returns 0.
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return 1;
		case ConnectivityManager.TYPE_MOBILE:
			return 2;
		default:
			return 0;
		}
	}
}
