/*
 * Stand-in for MSDK's log (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): MSDK's log lines, on Android's log.
 */
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
	private static final String TAG = "MSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
