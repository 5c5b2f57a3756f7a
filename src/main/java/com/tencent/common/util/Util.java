package com.tencent.common.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.InputDevice;

/**
 * Device, package and log helpers of the common layer; what TvAddin's Util already computes is taken from it.
 */
public class Util {
	private static final String TAG = "TVGameAddin_Util";

	/** The version of this SDK, sent to the hall (as version * 100) in the handshake. */
	public static final float SDK_VERSION = 1.0f;

	private static final String TEST_HALL_APK_URL = "http://test.download.tvaddin.example/TvGameHall.apk?channel=";

	/**
	 * Set only by initialize. The application context is kept so this static holds no activity.
	 */
	private static Context sContext = null;
	/**
	 * Used until initialize names another hall package.
	 */
	private static String sHallPackage = "com.tencent.tvgamehall";

	public static void initialize(Context context, String hallPackage) {
		sContext = context.getApplicationContext();
		sHallPackage = hallPackage;
		log(TAG, "initialize, hall package: " + hallPackage);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logErr(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static String getAPKChannel(Context context) {
		return com.tencent.tvaddin.util.Util.getAPKChannel(context);
	}

	public static String getMacAddress(Context context) {
		return com.tencent.tvaddin.util.Util.getMacAddress(context);
	}

	public static long getMillTime() {
		return com.tencent.tvaddin.util.Util.getMillTime();
	}

	public static int getVersionCode(Context context) {
		return com.tencent.tvaddin.util.Util.getVersionCode(context);
	}

	public static boolean isNetAvailable(Context context) {
		return com.tencent.tvaddin.util.Util.isNetAvailable(context);
	}

	public static int getScreenWidth(Context context) {
		return com.tencent.tvaddin.util.Util.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return com.tencent.tvaddin.util.Util.getScreenHeight(context);
	}

	public static String getPhoneOS() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * The context is not used; the value is always SDK_VERSION.
	 */
	public static float getSDKVersion(Context context) {
		return SDK_VERSION;
	}

	/**
	 * Whether a gamepad or joystick is connected now.
	 */
	public static boolean hasJoystickConnected() {
		for (int id : InputDevice.getDeviceIds()) {
			InputDevice device = InputDevice.getDevice(id);
			// Each source is compared with all its bits because gamepad and keyboard share the
			// button class bit; a plain non-zero test would count a keyboard. Virtual devices
			// never count.
			if (device != null && !device.isVirtual()
					&& ((device.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
					|| (device.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the game came from the TV channel: the TV hall installed it.
	 */
	public static boolean isTvChannelGame(Context context) {
		try {
			// A null installer, as for an APK installed by hand, compares false.
			return sHallPackage.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
		} catch (Exception e) {
			logErr(TAG, "isTvChannelGame: " + e.getMessage());
			return false;
		}
	}

	/**
	 * The URL of the TV hall's APK for this APK's channel, from the test server in the test environment.
	 */
	public static String getUrlByChannel(Context context, boolean isTestEnv) {
		String channel = getAPKChannel(context);
		// A null channel falls back to the regular URL even in the test environment.
		if (isTestEnv && channel != null) {
			return TEST_HALL_APK_URL + channel;
		}
		return com.tencent.tvaddin.util.Util.getUrlByChannel(context);
	}
}
