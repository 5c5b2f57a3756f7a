/*
 * Stand-in for the TV payment SDK (billing is not rebuilt here): a launched payment answers unpaid through its callback; a net request gets no answer.
 */
package com.tencent.pay.tv.api;

import android.app.Activity;

import com.tencent.pay.tv.api.request.APBaseRequest;
import com.tencent.pay.tv.api.request.APNetRequest;

public class APAndroidPayAPI {
	static Activity sActivity = null;
	static String sEnv = null;
	static boolean sLogEnable = false;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static void setEnv(String env) {
		sEnv = env;
	}

	public static void setLogEnable(boolean logEnable) {
		sLogEnable = logEnable;
	}

	public static String getAndroidTVSDKVersion() {
		return "stand-in";
	}

	public static void launchPay(Activity activity, APBaseRequest request, IAPPayCallBack callback) {
		APPayResponse response = new APPayResponse();
		response.resultCode = -1;
		response.payState = -1;
		response.resultMsg = "not paid: no billing service here";
		callback.AndroidPayCallBack(response);
	}

	public static void launchNet(Activity activity, APNetRequest request, IAPNetCallBack callback) {
	}
}
