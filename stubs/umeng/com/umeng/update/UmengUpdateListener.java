// Stand-in for the Umeng update SDK, which is not served: only what StartActivity calls.
package com.umeng.update;

public interface UmengUpdateListener {
	/** status 0 has update, 1 no update, 2 no Wi-Fi, 3 time out. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
