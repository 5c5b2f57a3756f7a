/*
 * Routes Midas payment calls either straight to APMidasPayAPI or, when TvGameAddin reports that
 * the SDK launch is needed, into a mode where payment is finished on a connected phone. Setup
 * calls made before onTvGameAddinInitComplete are held in static fields and replayed once init
 * completes, but only in direct mode. In phone mode, launchPay configures AndroidPayWrapper, shows
 * a TV message and sends a packed pay request. With no phone connected, it stashes its arguments
 * so reCallPay can rerun it.
 */
package com.tencent.tvgameaddin.pay;

import android.app.Activity;
import android.util.Log;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.IAPMidasNetCallBack;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasNetRequest;
import com.tencent.tvgameaddin.TvGameAddin;
import com.tencent.tvgameaddin.comm.DataPackage;

public class APMidasPayAPIWrapper {
	
	// LOG tag
	private static final String TAG = "APMidasPayAPIWrapper";

	// Global variable
	private static boolean mTvGameAddinInitComplete = false;
	
	// Origin pay function
	private static Activity mActivity = null;
	/**
	 * Unlike the other pending values, mEnv is kept while phone mode is active, because launchPay
	 * passes it to AndroidPayWrapper.setEnv.
	 */
	private static String mEnv = null;
	/**
	 * Held as a string so null can mean no pending setting; Boolean.valueOf turns "true" back into
	 * true and any other text into false.
	 */
	private static String mLogEnable = null;
	public static IAPMidasPayCallBack mCallback = null;
	private static APMidasBaseRequest mRequest = null;
	
	public static void init(Activity activity) {
		Log.i(TAG, "APMidasPayAPI init:" + activity);
		mActivity = activity;
		if (mTvGameAddinInitComplete) {
			if (TvGameAddin.getInstance().needLaunchSDK() == false) {
				APMidasPayAPI.init(activity);
			}
			mActivity = null;
		}
	}
	
	public static void setEnv(String envName) {
		Log.i(TAG, "APMidasPayAPI setEnv:" + envName);
		mEnv = envName;
		if (mTvGameAddinInitComplete) {
			if (TvGameAddin.getInstance().needLaunchSDK() == false) {
				APMidasPayAPI.setEnv(envName);
				mEnv = null;
			}
		}
	}
	
	public static void setLogEnable(boolean setable) {
		Log.i(TAG, "APMidasPayAPI setLogEnable:" + setable);
		mLogEnable = String.valueOf(setable);
		if (mTvGameAddinInitComplete) {
			if (TvGameAddin.getInstance().needLaunchSDK() == false) {
				APMidasPayAPI.setLogEnable(setable);
			}
			mLogEnable = null;
		}
	}
	
	public static void launchPay(Activity activity,
			APMidasBaseRequest request,
			IAPMidasPayCallBack callback){
		
		Log.i(TAG, "APMidasPayAPI launchPay");
		
		if (TvGameAddin.getInstance().needLaunchSDK() == false) {
			
			APMidasPayAPI.launchPay(activity, request, callback);
		}
		
		// Showing pay view in switching mode
		else {
			
			if (TvGameAddin.getInstance().getControllerOS().contains("Android") == false) {
				TvGameAddin.getInstance().dialogManager.showMessageBox(
						"iOS暂不支持支付功能");
				return;
			}
			
			// With no phone connected, the arguments are kept so reCallPay can repeat this call;
			// mActivity here is the same field that init uses for deferred setup.
			if (TvGameAddin.getInstance().hasPhoneConnected == false) {
				
				mActivity = activity;
				mRequest = request;
				mCallback = callback;
				TvGameAddin.getInstance().setRecallPay(0);
				TvGameAddin.getInstance().dialogManager.showMessageBox(
						"请在手机上打开【腾讯游戏手柄】完成支付");
				return;
			}
			
			// Only APMidasGameRequest is handled in phone mode; within it, acctType selects
			// between the plain save-currency view and the MP variant.
			if ( !(request instanceof APMidasGameRequest) ) {
				
				Log.i(TAG, "4 New pay function!");
				TvGameAddin.getInstance().dialogManager.showMessageBox(
						"功能尚未支持，敬请期待新版本");
			}
			else if ( "common".equals(request.acctType) ) {
				
				Log.i(TAG, "1 launchSaveCurrencyView!");
				// The callback is only stored here, not called; the field is public.
				mCallback = callback;
				AndroidPayWrapper.setEnv(mEnv);
				AndroidPayWrapper.setOfferId(request.offerId);
				AndroidPayWrapper.performPayInitAtTv();
				
				if(TvGameAddin.getInstance().isPhoneBackground) {
					TvGameAddin.getInstance().dialogManager.showMessageBox(
							"请在手机上回到【腾讯游戏手柄】完成支付");
				} else {
					TvGameAddin.getInstance().dialogManager.showMessageBox(
							"请在手机上完成支付");
				}

				// The image for request.resId is looked up on the TV side and packed into the
				// request with the session and account fields.
				byte[] resBuffer = TvGameAddin.getInstance().getImageByteArray(request.resId);
				
				TvGameAddin.getInstance().sendData(
						DataPackage.packPayProtocol_LaunchSaveCurrencyView(
								request.openId, 
								request.openKey, 
								request.sessionId, 
								request.sessionType, 
								request.zoneId, 
								request.pf, 
								request.pfKey, 
								request.acctType, 
								null, 
								false,
								resBuffer));
			}
			
			else if ("secrety".equals(request.acctType)) {
				
				// Same steps as the common branch, but the packet also carries saveValue and the
				// mpInfo channel and discount fields, so request.mpInfo must be non-null here.
				Log.i(TAG, "2 launchMPSaveCurrencyView!");
				mCallback = callback;
				AndroidPayWrapper.setEnv(mEnv);
				AndroidPayWrapper.setOfferId(request.offerId);
				AndroidPayWrapper.performPayInitAtTv();
				
				if(TvGameAddin.getInstance().isPhoneBackground) {
					TvGameAddin.getInstance().dialogManager.showMessageBox(
							"请在手机上回到【腾讯游戏手柄】完成支付");
				} else {
					TvGameAddin.getInstance().dialogManager.showMessageBox(
							"请在手机上完成支付");
				}
				
				byte[] resBuffer = TvGameAddin.getInstance().getImageByteArray(request.resId);
				
				TvGameAddin.getInstance().sendData(
						DataPackage.packPayProtocol_LaunchMPSaveCurrencyView(
								request.openId, 
								request.openKey, 
								request.sessionId, 
								request.sessionType, 
								request.zoneId, 
								request.pf, 
								request.pfKey, 
								request.acctType, 
								request.saveValue, 
								resBuffer,
								request.mpInfo.payChannel,
								request.mpInfo.discountType,
								request.mpInfo.discountUrl,
								request.mpInfo.extras));
			}
			
			else {
				
				Log.i(TAG, "3 Nnknow pay function!");
				TvGameAddin.getInstance().dialogManager.showMessageBox(
						"功能尚未支持，敬请期待新版本");
			}
		}
	}
	
	public static void launchNet(Activity activity,
			APMidasNetRequest netRequest, IAPMidasNetCallBack callback) {
		
		Log.i(TAG, "0 APMidasPayAPI launchNet");
		if (TvGameAddin.getInstance().needLaunchSDK() == false) {
			
			APMidasPayAPI.launchNet(activity, netRequest, callback);
		}
		else {
			
			// On an Android controller in phone mode this method does nothing: the request is not
			// sent and the callback is not called.
			if (TvGameAddin.getInstance().getControllerOS().contains("Android") == false) {
				TvGameAddin.getInstance().dialogManager.showMessageBox(
						"iOS暂不支持支付功能");
			}
		}
	}
	
	public static void onTvGameAddinInitComplete() {
		
		Log.i(TAG, "onTvGameAddinInitComplete");
		mTvGameAddinInitComplete = true;
		
		// Pending values are applied only in direct mode; in phone mode mEnv stays set for
		// launchPay, while mActivity and mLogEnable are left as they were.
		if (TvGameAddin.getInstance().needLaunchSDK() == false) {
			
			if (mActivity != null) {
				
				APMidasPayAPI.init(mActivity);
				mActivity = null;
			}
			
			if (mEnv != null) {
				
				APMidasPayAPI.setEnv(mEnv);
				mEnv = null;
			}
			
			if (mLogEnable != null) {
				
				APMidasPayAPI.setLogEnable(Boolean.valueOf(mLogEnable));
				mLogEnable = null;
			}
		}
	}
	
	public static void reCallPay(int functionId) {
		
		Log.i(TAG, "Recall pay function, id:" + functionId);
		// functionId is only logged; the replay uses the arguments stashed by the no-phone branch
		// of launchPay, which checks the connection again.
		launchPay(mActivity, mRequest, mCallback);
	}
}
