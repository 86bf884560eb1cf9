// Stand-in for the Umeng update SDK, which is not served. There is no update server, so every
// check reports "no update" (status 1) to the listener.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null) {
			// Runs synchronously inside update(), unlike the SDK, which answers only after a
			// network check.
			listener.onUpdateReturned(1, null);
		}
	}

	/** Never reached: no check finds an update. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
