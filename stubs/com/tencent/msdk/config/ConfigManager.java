/*
 * Stand-in for MSDK's settings (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): read from the app's assets/msdkconfig.ini (key=value lines).
 */
package com.tencent.msdk.config;

import android.content.Context;

import com.tencent.msdk.tools.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ConfigManager {
	public static final String CONFIG_FILE = "msdkconfig.ini";

	/** The value of the key in the assets file; null when it has none. */
	public static String readValue(Context context, String fileName, String key) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int equals = line.indexOf('=');
					if (equals > 0 && line.substring(0, equals).trim().equals(key)) {
						return line.substring(equals + 1).trim();
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Logger.e("read " + fileName + " failed: " + e.getMessage());
		}
		return null;
	}

	private static String get(Context context, String key) {
		return readValue(context, CONFIG_FILE, key);
	}

	private static int getInt(Context context, String key, int defaultValue) {
		try {
			return Integer.parseInt(get(context, key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean needAD(Context context) {
		return Boolean.parseBoolean(get(context, "needAD"));
	}

	public static boolean needPush(Context context) {
		return Boolean.parseBoolean(get(context, "needPush"));
	}

	public static boolean needConfigADLayout(Context context) {
		return Boolean.parseBoolean(get(context, "AD_LAYOUT_CONFIG"));
	}

	public static int getADTime(Context context) {
		return getInt(context, "AD_TIME", 10);
	}

	/** The number of buttons of the pause ad and of the stop ad. */
	public static int[] getADButtonNum(Context context) {
		return new int[] { getInt(context, "AD_PAUSE_BUTTON_NUM", 0), getInt(context, "AD_STOP_BUTTON_NUM", 0) };
	}
}
