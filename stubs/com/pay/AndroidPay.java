/*
 * Stand-in for the old payment SDK's set-up (billing is not rebuilt here): it keeps the settings it was given.
 */
package com.pay;

import android.app.Activity;

public class AndroidPay {
	static Activity sActivity = null;
	static String sOfferId = null;
	static String sEnv = null;
	static String sPropUnit = null;
	static boolean sLogEnable = false;

	public static void Initialize(Activity activity) {
		sActivity = activity;
	}

	public static void Destory() {
		sActivity = null;
	}

	public static void setOfferId(String offerId) {
		sOfferId = offerId;
	}

	public static void setEnv(String env) {
		sEnv = env;
	}

	public static void setLogEnable(boolean logEnable) {
		sLogEnable = logEnable;
	}

	public static void setPropUnit(String unit) {
		sPropUnit = unit;
	}

	/** The offer id the payments are set up with; null before setOfferId. */
	public static String getOfferId() {
		return sOfferId;
	}
}
