/*
 * Stand-in for MSDK's entry point (MSDK, the sign-in and share platform, is not rebuilt). It keeps the login that
 * was asked for; no account is behind it.
 */
package com.tencent.msdk.api;

import android.util.Log;

import com.tencent.msdk.consts.EPlatform;

public class WGPlatform {
	private static final String TAG = "WGPlatform";
	private static EPlatform sLoginAskedFor = EPlatform.ePlatform_None;

	public static void WGQrCodeLogin(EPlatform platform) {
		Log.i(TAG, "WGQrCodeLogin " + platform);
		sLoginAskedFor = platform;
	}

	/** The platform of the last login asked for. */
	public static EPlatform loginAskedFor() {
		return sLoginAskedFor;
	}
}
