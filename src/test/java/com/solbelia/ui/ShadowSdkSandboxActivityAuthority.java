/*
 * Robolectric shadow that answers false for every context and intent, so no activity is ever
 * treated as an SDK sandbox activity and the real check never runs.
 */
package com.solbelia.ui;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: Robolectric's ActivityThread has no system context, which SDK 35's
 * LocalActivityManager needs to tell sandbox activities apart. None is one here.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
