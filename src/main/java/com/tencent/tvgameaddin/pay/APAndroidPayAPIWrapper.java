/*
 * Wraps APAndroidPayAPI: the setup calls pass straight through, while launchPay records the
 * caller's callback in a static field and hands the SDK a fixed relay callback instead. The relay
 * forwards each pay response or login request to whichever callback the latest launchPay stored,
 * and marks the game as needing a pause when a response arrives. After starting the payment,
 * launchPay sends a state-change packet through TvGameAddin and clears needPauseGame.
 */
package com.tencent.tvgameaddin.pay;

import android.app.Activity;
import android.util.Log;

import com.tencent.pay.tv.api.APAndroidPayAPI;
import com.tencent.pay.tv.api.APPayResponse;
import com.tencent.pay.tv.api.IAPNetCallBack;
import com.tencent.pay.tv.api.IAPPayCallBack;
import com.tencent.pay.tv.api.request.APBaseRequest;
import com.tencent.pay.tv.api.request.APNetRequest;
import com.tencent.tvgameaddin.TvGameAddin;
import com.tencent.tvgameaddin.comm.DataPackage;

public class APAndroidPayAPIWrapper {

	// LOG tag
	private static final String TAG = "TVGameAddin_APAndroidPayAPIWrapper";

	public static interface IAPPayWrapperCallBack {
		public void AndroidPayCallBack(APPayResponse response);
		public void AndroidPayNeedLogin();
	}

	/**
	 * There is only one slot, so a second launchPay before the first response arrives makes that
	 * first response go to the second caller's callback.
	 */
	private static IAPPayWrapperCallBack wrapperPayCallback = null;

	private static IAPPayCallBack payCallback = new IAPPayCallBack() {

		@Override
		public void AndroidPayCallBack(APPayResponse response) {
			Log.i(TAG, "AndroidPayCallBack! APPayResponse:" + response.toString());
			// Set before forwarding so the flag is already true when the caller's callback runs.
			TvGameAddin.getInstance().needPauseGame = true;
			wrapperPayCallback.AndroidPayCallBack(response);
		}

		@Override
		public void AndroidPayNeedLogin() {
			Log.i(TAG, "Android Pay Need Login!");
			wrapperPayCallback.AndroidPayNeedLogin();
		}
	};

	public static void init(Activity activity) {
		APAndroidPayAPI.init(activity);
	}

	public static void setEnv(String envName) {
		APAndroidPayAPI.setEnv(envName);
	}

	public static void setLogEnable(boolean setable) {
		APAndroidPayAPI.setLogEnable(setable);
	}

	public static String getTVPayVersion() {
		return APAndroidPayAPI.getAndroidTVSDKVersion();
	}

	public static void launchPay(Activity activity, APBaseRequest baseRequest,
			IAPPayWrapperCallBack callback) {
		Log.i(TAG, "LaunchPay! APBaseRequest:" + baseRequest.toString());
		wrapperPayCallback = callback;
		APAndroidPayAPI.launchPay(activity, baseRequest, payCallback);
		TvGameAddin.getInstance().sendData(
				DataPackage.packStateChangeProtocol(
						1,
						(short) 19,
						null));
		TvGameAddin.getInstance().needPauseGame = false;
	}

	public static void launchNet(Activity activity, APNetRequest netRequest, IAPNetCallBack callback)
	{
		APAndroidPayAPI.launchNet(activity, netRequest, callback);
	}
}
