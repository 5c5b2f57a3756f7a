package com.tencent.common.util;

import android.content.Context;

/**
 * HTTP helpers of the common layer, on TvAddin's HttpHelper.
 */
public class HttpHelper {
	/** Where the hall keeps the current joypad key map. */
	public static final String JOYPAD_MAP_URL = "http://update.tvaddin.example/handshankmap.json";

	public interface OnResponseListener {
		void onResponse(String responseContent);
	}

	public HttpHelper() {
	}

	/**
	 * Requests the joypad key map in the background and hands its body (null on failure) to the listener.
	 */
	public void init(final OnResponseListener listener) {
		// Each call starts its own thread, and the listener runs on that thread, not on the main
		// thread, so UI work has to be posted.
		new Thread() {
			@Override
			public void run() {
				listener.onResponse(executeGet(JOYPAD_MAP_URL, null));
			}
		}.start();
	}

	public static String executeGet(String url, String referer) {
		return com.tencent.tvaddin.util.HttpHelper.executeGet(url, referer);
	}

	/**
	 * True only when TvAddin's download returns 0.
	 */
	public static boolean downloadFile(Context context, String url, String path, boolean isRetry) {
		return com.tencent.tvaddin.util.HttpHelper.downloadFile(context, url, path, isRetry) == 0;
	}
}
