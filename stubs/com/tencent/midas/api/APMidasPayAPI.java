/*
 * Stand-in for the Midas payment SDK (billing is not rebuilt here): a launched payment answers unpaid through its callback; a net request gets no answer.
 */
package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasNetRequest;

public class APMidasPayAPI {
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

	public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callback) {
		APMidasResponse response = new APMidasResponse();
		response.resultCode = -1;
		response.payState = -1;
		response.resultMsg = "not paid: no billing service here";
		callback.MidasPayCallBack(response);
	}

	public static void launchNet(Activity activity, APMidasNetRequest request, IAPMidasNetCallBack callback) {
	}
}
