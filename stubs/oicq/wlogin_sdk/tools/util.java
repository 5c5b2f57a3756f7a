/*
 * Stand-in for the wlogin SDK's tools (the QQ sign-in service is not rebuilt): big-endian reads and its log.
 */
package oicq.wlogin_sdk.tools;

import android.util.Log;

public class util {
	public static int buf_to_int16(byte[] buf, int pos) {
		return ((buf[pos] & 0xff) << 8) | (buf[pos + 1] & 0xff);
	}

	public static long buf_to_int64(byte[] buf, int pos) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value = (value << 8) | (buf[pos + i] & 0xff);
		}
		return value;
	}

	public static void LOGI(String msg) {
		Log.i("wlogin_sdk", msg);
	}
}
