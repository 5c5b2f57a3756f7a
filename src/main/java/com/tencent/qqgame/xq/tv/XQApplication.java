/*
 * Keeps the application Context in a static field set in onCreate, and offers static helpers that
 * read device facts through it. The helpers give screen density, a CPU string and total memory
 * from /proc, GL renderer and version strings stored by setters, an identifier string, and network
 * availability. Helpers that use context depend on onCreate having run first. getDensity returns 0
 * and isNetworkConnected returns false when context is missing or the lookup fails.
 */
package com.tencent.qqgame.xq.tv;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqgame.util.Installation;
import com.tencent.qqgame.util.TVGameMSDKManager;
import com.tencent.tvaddin.util.Util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class XQApplication extends Application {

	private static Context context;
	private static String GLRender;
	private static String GLVersion;
	/**
	 * Public and static, and 0 until some caller assigns it.
	 */
	public static int appSource;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
	
	public static int getAppSource() {
		return appSource;
	}

	public static float getDensity() {
		float density = 0;
		try {
			// Any exception, including a null context, leaves density at 0.
			density = context.getResources().getDisplayMetrics().density;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return density;
	}

	public static String getCpuHardware() {
		String cpu = "";
		String path = "/proc/cpuinfo";
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path), 8192);
			String line = br.readLine();
			// Only the first line is read. It is split on whitespace and the first two tokens are
			// dropped, so "Processor : ARMv7 rev 4" yields "ARMv7 rev 4 " with a trailing space.
			String[] array = line.split("\\s+");
			for (int i = 2; i < array.length; i++) {
				cpu = cpu + array[i] + " ";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return cpu;
	}

	public static int getMemory() {
		int mTotal = 0;
		String path = "/proc/meminfo";
		String content = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path), 8);
			String line;
			if ((line = br.readLine()) != null) {
				content = line;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Takes the text between ':' and the first 'k'. "MemTotal: 2048000 kB" gives 2048000, and
		// dividing by 1024 returns 2000 (MB, truncated).
		int begin = content.indexOf(':');
		int end = content.indexOf('k');
		content = content.substring(begin + 1, end).trim();
		mTotal = Integer.parseInt(content);
		return mTotal / 1024;
	}

	/**
	 * The GL strings stay null until these setters are called.
	 */
	public static void setGLRender(String glRender) {
		GLRender = glRender;
	}

	public static void setGLVersion(String glVersion) {
		GLVersion = glVersion;
	}

	public static String getGLRender() {
		return GLRender;
	}

	public static String getGLVersion() {
		return GLVersion;
	}

	public static String getSuperMac() {
		String SuperMac = "";
		// When checkMonoPack is true the result is "mac!uuid!imei"; otherwise it is just "uuid!".
		if (TVGameMSDKManager.getIntance().checkMonoPack())
			SuperMac += Util.getMacAddress(context) + "!";
		SuperMac += Installation.getUUID(context) + "!";
		if (TVGameMSDKManager.getIntance().checkMonoPack())
			SuperMac += Util.getIMEI(context);
		return SuperMac;
	}

	public static boolean isNetworkConnected() {
		// A null context, or no active network, gives false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}

		return false;
	}
}
