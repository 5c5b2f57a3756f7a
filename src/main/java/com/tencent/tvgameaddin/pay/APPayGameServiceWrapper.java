/*
 * Routes in-game payment requests either straight to APPayGameService or, when
 * TvGameAddin.needLaunchSDK() is true, over to the paired phone. In the phone path, a controller
 * OS string without "Android" gets only a tip. If a phone is connected, the pay init runs, the
 * user is prompted, and the arguments plus the icon image bytes are packed into a DataPackage and
 * sent. If no phone is connected, the arguments go into the static fields and a recall id is
 * recorded with setRecallPay, which reCallPay later uses to replay the same call. parsePayResponse
 * turns the phone's replies into callback objects for whichever delegates are registered.
 */
package com.tencent.tvgameaddin.pay;

import android.util.Log;

import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.tencent.common.protocol.PayProtocol;
import com.tencent.common.util.Util;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.tvgameaddin.TvGameAddin;
import com.tencent.tvgameaddin.comm.DataPackage;

/**
 * <p>com.pay.api.APPayGameService的封装类，通过协议方式映射调用</p>
 * 
 */

public class APPayGameServiceWrapper {
	 private static final String TAG = APPayGameServiceWrapper.class.getSimpleName();
	 /**
	  * Set only by SetDelegate and read by parsePayResponse; while it is null, replies are not
	  * forwarded to a game-service delegate.
	  */
	 private static IAPPayGameServiceCallBack mDelegate = null;
	 
	 /**
	  * The cached fields below hold the arguments of the last request made while no phone was
	  * connected; reCallPay reads back only the subset written by the overload that matches its
	  * id.
	  */
	 private static String mUserId = null;
	 private static String mUserKey = null;
	 private static String mSessionId = null;
	 private static String mSessionType = null;
	 private static String mZoneId = null;
	 private static String mPf = null;
	 private static String mPfKey = null;
	 private static String mAcctType = null;
	 private static String mSaveValue = null;
   /**
    * Written only by the saveValue overload of LaunchSaveCurrencyView and read only when replaying
    * recall id 1.
    */
   private static boolean mIsCanChange = false;
	 /**
	  * -1 stands for no icon cached yet; each launch method that caches overwrites it.
	  */
	 private static int mGameCoinResId = -1;
	 /**
	  * This field and the next three are filled only by the MP launch methods, which use recall
	  * ids 3 and 4.
	  */
	 private static String mPayChannel = null;
	 private static String mDiscountType = null;
	 private static String mdiscountUrl = null;
	 private static String mExtras = null;
	 
	 /**
	  * mTokenUrl and mResId are written and replayed only for recall id 4 (LaunchMPSaveGoodsView).
	  */
	 private static String mTokenUrl = null;
	 private static int mResId = -1;
	 
	 /**
	  * Shown instead of paying whenever the controller OS string does not contain "Android".
	  */
	 private static final String TIPS = "iOS暂不支持支付功能";
	 
	/**
	 * RMB充值接口
	 * @param userId 用户id
	 * @param userKey COPPID在某些情况下, APP需要传入userKey, 具体如下:
	 *        OpenID和openkey | QQ的openid和accesstoken,一般用于第三方应用接入; | "openid="+OpenID+"&openkey="+openkey
	 *        QQ的pskey;
	 *        QQ号码和Skey | 如果支付不带引导页,skey既能帮助在桌Q面游戏中直接唤起支付；如果支付走引导页面,带了skey其他通道复用了手Q的登录态,也节省了用户的时间
	 *                                 一般不推荐此做法,因为安全隐患 | "uin="+uin+"&skey="+skey
	 *        微信的accessToken和openid；| "openid="+openId+" &access_token="+accessToken+"&provide="+provide
	 * @param sessionId 支付号码对应的登录类型(如openid、uin等)
	 * @param sessionType 与sessionId 对应的登录类型
	 * @param zoneId 用户选择的充值区id
	 * @param pf "openmobile_android"（手Q客户端内）,"desktop_m_qq-"+三位字母序号（如"desktop_m_qq-001"，手Q客户端外）
	 * @param pfKey 安全密钥 
	 * @param acctType 支付所用货币类型，具体参考接入文档接入
	 * @param saveValue 请求支付现金值
	 * @param isCanChange saveValue为空时,用户能否改变支付面额,true:允许修改; false:不能修改
	 * @param gameCoinResId 充值页面显示的游戏币图标，比如手Q服务货币的图标
	 */
	public static void LaunchSaveCurrencyView(String userId,
			String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType,
			String saveValue, boolean isCanChange, int gameCoinResId) {
				// userKey and pfKey are printed as *** so keys stay out of the log; all other
				// arguments are logged as given.
				Util.log(TAG, "LaunchSaveCurrencyView1: isTv=" + TvGameAddin.getInstance().needLaunchSDK() + ", userId=" + userId + ", userKey=***" + ", sessionId=" + sessionId + ", sessionType=" + sessionType + ", zoneId=" + zoneId + ", pf=" + pf + ", pfKey=***"
						+ ", acctType=" + acctType + ", saveValue=" + saveValue + ", isCanChange=" + isCanChange + ", gameCoinResId=" + gameCoinResId);
				// When no SDK relay is needed, the request goes directly to the local payment SDK
				// and nothing is cached or sent to a phone.
				if (!TvGameAddin.getInstance().needLaunchSDK()) {
						APPayGameService.LaunchSaveCurrencyView(
								userId, userKey, sessionId, sessionType, zoneId,
								pf, pfKey, acctType, saveValue, isCanChange, gameCoinResId);
						
				} else {
						// 检查平台
						if (!TvGameAddin.getInstance().getControllerOS().contains("Android")) {
			    			// Returning here skips caching and setRecallPay, so this request is
			    			// dropped and reCallPay will not replay it.
			    			TvGameAddin.getInstance().dialogManager.showMessageBox(TIPS);
			    			return;
			    	}
						// A connected phone gets the request at once; otherwise it is parked in
						// the static fields for a later replay.
						if (TvGameAddin.getInstance().hasPhoneConnected) {
								// 如果手机已经连接上电视
								AndroidPayWrapper.performPayInitAtTv();
								// Only the prompt text depends on whether the phone app is in the
								// background; the packet below is sent in both cases.
								if (TvGameAddin.getInstance().isPhoneBackground) {
									  // 并且手机APP已经进入后台，则必须提醒用户回到前台，否则收不到请求消息
										TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上回到【腾讯游戏手柄】完成支付");
								} else {
									  // 其他情况下正常提示引导用户在手机上完成支付
                   	TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上完成支付");
								}
								// The local resource id is turned into image bytes, so the packet
								// carries the icon itself rather than the id.
								byte[] resBytes = TvGameAddin.getInstance().getImageByteArray(gameCoinResId);
								// 直接将数据发到手机端
								TvGameAddin.getInstance().sendData(DataPackage.packPayProtocol_LaunchSaveCurrencyView(
														userId, 
														userKey, 
														sessionId, 
														sessionType, 
														zoneId, 
														pf, 
														pfKey, 
														acctType, 
														saveValue, 
														isCanChange, 
														resBytes)); 
						} else {
								// 保存上一次的操作数据
								mUserId = userId;
				        // Every argument of this overload is stored, including saveValue and
				        // isCanChange, because replaying id 1 reads all of them.
				        mUserKey = userKey;
				        mSessionId = sessionId;
				        mSessionType  = sessionType;
				        mZoneId = zoneId;
				        mPf = pf;
				        mPfKey = pfKey;
				        mAcctType = acctType;
				        mSaveValue = saveValue;
				        mIsCanChange = isCanChange;
				        mGameCoinResId = gameCoinResId;
				        // Id 1 must match the first branch of reCallPay, which calls this same
				        // overload with the cached values.
				        TvGameAddin.getInstance().setRecallPay(1);
								// 否则提示用户在手机上做支付
							  TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上打开【腾讯游戏手柄】完成支付");
						}
				}
	}

	 /**
		 * 货币充值接口
		 * @param userId 用户id
		 * @param userKey COPPID在某些情况下, APP需要传入userKey, 具体如下:
		 *        OpenID和openkey | QQ的openid和accesstoken,一般用于第三方应用接入; | "openid="+OpenID+"&openkey="+openkey
		 *        QQ的pskey;
		 *        QQ号码和Skey | 如果支付不带引导页,skey既能帮助在桌Q面游戏中直接唤起支付；如果支付走引导页面,带了skey其他通道复用了手Q的登录态,也节省了用户的时间
		 *                                 一般不推荐此做法,因为安全隐患 | "uin="+uin+"&skey="+skey
		 *        微信的accessToken和openid；| "openid="+openId+" &access_token="+accessToken+"&provide="+provide
		 * @param sessionId 支付号码对应的登录类型(如openid、uin等)
		 * @param sessionType 与sessionId 对应的登录类型
		 * @param zoneId 用户选择的充值区id
		 * @param pf "openmobile_android"（手Q客户端内）,"desktop_m_qq-"+三位字母序号（如"desktop_m_qq-001"，手Q客户端外）
		 * @param pfKey 安全密钥 
		 * @param acctType 支付所用货币类型，具体参考接入文档接入
		 * @param gameCoinResId 充值页面显示的游戏币图标，比如手Q服务货币的图标
		 */
	 public static void LaunchSaveCurrencyView(String userId, String userKey, 
	 		String sessionId, String sessionType, String zoneId,
	 		String pf, String pfKey, String acctType, int gameCoinResId) {
	 	// Same masking as the first overload; saveValue and isCanChange are absent from this
	 	// overload, so they are not logged.
	 	Util.log(TAG, "LaunchSaveCurrencyView2: isTv=" + TvGameAddin.getInstance().needLaunchSDK() + ", userId=" + userId + ", userKey=***" + ", sessionId=" + sessionId + ", sessionType=" + sessionType + ", zoneId=" + zoneId + ", pf=" + pf + ", pfKey=***"
						+ ", acctType=" + acctType + ", gameCoinResId=" + gameCoinResId);
	 	// Same dispatch rule as the saveValue overload: local SDK call unless the phone relay is
	 	// needed.
	 	if (!TvGameAddin.getInstance().needLaunchSDK()) {
			APPayGameService.LaunchSaveCurrencyView(userId, userKey, 
		 		sessionId, sessionType, zoneId, pf, pfKey, acctType, gameCoinResId);
	 	} else {
	 			// 检查平台
				if (!TvGameAddin.getInstance().getControllerOS().contains("Android")) {
	    			// Returns before anything is cached, so no recall is scheduled for this
	    			// request.
	    			TvGameAddin.getInstance().dialogManager.showMessageBox(TIPS);
	    			return;
	    	}
				// Same connected and not-connected split as the saveValue overload.
				if (TvGameAddin.getInstance().hasPhoneConnected) {
						// 如果手机已经连接上电视
						AndroidPayWrapper.performPayInitAtTv();
						if (TvGameAddin.getInstance().isPhoneBackground) {
							  // 并且手机APP已经进入后台，则必须提醒用户回到前台，否则收不到请求消息
								TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上回到【腾讯游戏手柄】完成支付");
						} else {
							  // 其他情况下正常提示引导用户在手机上完成支付
           	TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上完成支付");
						}
						// Converts the icon resource to bytes for the phone packet, as in the
						// other overload.
						byte[] resBytes = TvGameAddin.getInstance().getImageByteArray(gameCoinResId);
						// 直接将数据发到手机端
						TvGameAddin.getInstance().sendData(DataPackage.packPayProtocol_LaunchSaveCurrencyView(
												userId, 
												userKey, 
												sessionId, 
												sessionType, 
												zoneId, 
												pf, 
												pfKey, 
												acctType, 
												null, 
												false, 
												resBytes));		
						
				} else {
						// 保存上一次的操作数据
				    mUserId = userId;
				    mUserKey = userKey;
				    mSessionId = sessionId;
				    mSessionType  = sessionType;
				    mZoneId = zoneId;
				    mPf = pf;
				    mPfKey = pfKey;
				    mAcctType = acctType;
				    mGameCoinResId = gameCoinResId;
				    // mSaveValue and mIsCanChange are left untouched, since replaying id 2 calls
				    // the overload without them.
				    TvGameAddin.getInstance().setRecallPay(2);
						// 否则提示用户在手机上做支付
					  TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上打开【腾讯游戏手柄】完成支付");
				}
	 	}
	}
	
	/**
	 * Q点直购接口
	 * @param userId 用户id
	 * @param userKey openkey
	 * @param sessionId session类型(uin或hy_gameid)
	 * @param sessionType 与sessionId 对应的登录类型
	 * @param zoneId 用户选择的充值区id
	 * @param pf "openmobile_android"（手Q客户端内）,"desktop_m_qq-"+三位字母序号（如"desktop_m_qq-001"，手Q客户端外）
	 * @param pfKey 安全密钥 
	 * @param tokenUrl 请求Token的url,具体参考应用内使用extendinfo直购扩展功能
	 * @param resId 充值页面显示的游戏币图标，比如手Q服务货币的图标
	 */
	public static void LaunchSaveGoodsView(String userId,
			String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String tokenUrl,
			int resId) {
				// Always forwards to the local SDK: there is no needLaunchSDK check, no logging,
				// no caching and no recall id.
				APPayGameService.LaunchSaveGoodsView(
						userId, userKey, sessionId, sessionType, zoneId,
						pf, pfKey, tokenUrl, resId);
	}
	
	/**
	 * Same routing as LaunchSaveCurrencyView, with payChannel, discountType, discountUrl and
	 * extras also passed through, and recall id 3.
	 */
	public static void LaunchMPSaveCurrencyView(String userId,
			String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType,
			String saveValue, int gameCoinResId, String payChannel,
			String discountType, String discountUrl, String extras) {
				// Only the two keys are masked; discountUrl and extras are logged in full.
				Util.log(TAG, "LaunchMPSaveCurrencyView: isTv=" + TvGameAddin.getInstance().needLaunchSDK() + ", userId=" + userId + ", userKey=***" + ", sessionId=" + sessionId + ", sessionType=" + sessionType + ", zoneId=" + zoneId + ", pf=" + pf + ", pfKey=***"
						+ ", acctType=" + acctType + ", saveValue=" + saveValue + ", gameCoinResId=" + gameCoinResId + ", payChannel=" + payChannel + ", discountType=" + discountType + ", discountUrl=" + discountUrl + ", extras=" + extras);

		    // A false needLaunchSDK sends every argument to the local SDK unchanged.
		    if (!TvGameAddin.getInstance().needLaunchSDK()) {
			        APPayGameService.LaunchMPSaveCurrencyView(
					        	userId, userKey, sessionId, sessionType, zoneId,
					          pf, pfKey, acctType, saveValue, gameCoinResId, payChannel,
					          discountType, discountUrl, extras);
		    } else {
				// 检查平台
				if (!TvGameAddin.getInstance().getControllerOS().contains("Android")) {
		    			// Ends the call without caching, so nothing is replayed later.
		    			TvGameAddin.getInstance().dialogManager.showMessageBox(TIPS);
		    			return;
		    	}
				if (TvGameAddin.getInstance().hasPhoneConnected) {
						// 如果手机已经连接上电视
						AndroidPayWrapper.performPayInitAtTv();
						if (TvGameAddin.getInstance().isPhoneBackground) {
							  // 并且手机APP已经进入后台，则必须提醒用户回到前台，否则收不到请求消息
							TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上回到【腾讯游戏手柄】完成支付");
						} else {
							  // 其他情况下正常提示引导用户在手机上完成支付
	           			TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上完成支付");
						}
						// Icon bytes replace gameCoinResId in the packet built by
						// packPayProtocol_LaunchMPSaveCurrencyView.
						byte[] resBytes = TvGameAddin.getInstance().getImageByteArray(gameCoinResId);
					// 直接将数据发到手机端
					TvGameAddin.getInstance().sendData(DataPackage.packPayProtocol_LaunchMPSaveCurrencyView(
											userId, 
											userKey, 
											sessionId, 
											sessionType, 
											zoneId, 
											pf, 
											pfKey, 
											acctType, 
											saveValue, 
											resBytes,
											payChannel,
											discountType,
											discountUrl,
											extras));		
					
				} else {
					// 保存上一次的操作数据
					mUserId = userId;
			        mUserKey = userKey;
			        mSessionId = sessionId;
			        mSessionType  = sessionType;
			        mZoneId = zoneId;
			        mPf = pf;
			        mPfKey = pfKey;
			        mAcctType = acctType;
			        mSaveValue = saveValue;
			        mGameCoinResId = gameCoinResId;
			        mPayChannel = payChannel;
			        mDiscountType = discountType;
			        mdiscountUrl = discountUrl;
			        mExtras = extras;
			        // Id 3 maps to the branch of reCallPay that passes the cached MP fields back
			        // into this method.
			        TvGameAddin.getInstance().setRecallPay(3);
					// 否则提示用户在手机上做支付
				  TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上打开【腾讯游戏手柄】完成支付");
				}
		}
	}
	
	/**
	 * Same routing pattern with tokenUrl and resId in place of acctType, saveValue and
	 * gameCoinResId; its recall id is 4.
	 */
	public static void LaunchMPSaveGoodsView(String userId,
			String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String tokenUrl,
			int resId, String payChannel, String discountType,
			String discountUrl, String extras) {
				Util.log(TAG, "LaunchMPSaveGoodsView: isTv=" + TvGameAddin.getInstance().needLaunchSDK() + ", userId=" + userId + ", userKey=***" + ", sessionId=" + sessionId + ", sessionType=" + sessionType + ", zoneId=" + zoneId + ", pf=" + pf + ", pfKey=***"
						+ ", tokenUrl=" + tokenUrl + ", resId=" + resId + ", payChannel=" + payChannel + ", discountType=" + discountType + ", discountUrl=" + discountUrl + ", extras=" + extras);

		    // Direct SDK call when no phone relay is needed.
		    if (!TvGameAddin.getInstance().needLaunchSDK()) {
				    APPayGameService.LaunchMPSaveGoodsView(
				    		userId, userKey, sessionId, sessionType, zoneId,
				    		pf, pfKey, tokenUrl, resId, payChannel, discountType,
				    		discountUrl, extras);
		    } else {
				// 检查平台
				if (!TvGameAddin.getInstance().getControllerOS().contains("Android")) {
		    			// Stops here without caching, so the request is lost.
		    			TvGameAddin.getInstance().dialogManager.showMessageBox(TIPS);
		    			return;
		    	}
				if (TvGameAddin.getInstance().hasPhoneConnected) {
						// 如果手机已经连接上电视
						AndroidPayWrapper.performPayInitAtTv();
						if (TvGameAddin.getInstance().isPhoneBackground) {
							  // 并且手机APP已经进入后台，则必须提醒用户回到前台，否则收不到请求消息
							TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上回到【腾讯游戏手柄】完成支付");
						} else {
							  // 其他情况下正常提示引导用户在手机上完成支付
	           			TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上完成支付");
						}
						// Here the icon comes from resId, not gameCoinResId.
						byte[] resBytes = TvGameAddin.getInstance().getImageByteArray(resId);
					// 直接将数据发到手机端
					TvGameAddin.getInstance().sendData(DataPackage.packPayProtocol_LaunchMPSaveGoodsView(
										userId, 
										userKey, 
										sessionId, 
										sessionType, 
										zoneId, 
										pf, 
										pfKey,
										tokenUrl,
										resBytes,
										payChannel,
										discountType,
										discountUrl,
										extras));		
					
				} else {
					// 保存上一次的操作数据
					mUserId = userId;
			        mUserKey = userKey;
			        mSessionId = sessionId;
			        mSessionType  = sessionType;
			        mZoneId = zoneId;
			        mPf = pf;
			        mPfKey = pfKey;
			        mTokenUrl = tokenUrl;
					// The icon id is kept in mResId rather than mGameCoinResId; only the id 4
					// replay reads it.
					mResId = resId;
					mPayChannel = payChannel;
					mDiscountType = discountType;
					mdiscountUrl = discountUrl;
					mExtras = extras;
					// Id 4 makes reCallPay replay this method with mTokenUrl and mResId.
					TvGameAddin.getInstance().setRecallPay(4);
					// 否则提示用户在手机上做支付
				  TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上打开【腾讯游戏手柄】完成支付");
				}
		    }
	}

	/**
	 * Keeps the delegate for parsePayResponse and also registers it with the SDK, so both direct
	 * and phone-relayed payments report to the same callback; passing null clears the local copy.
	 */
	public static void SetDelegate(IAPPayGameServiceCallBack delegate) {
						Util.log(TAG, "SetDelegate: isTv=" + TvGameAddin.getInstance().needLaunchSDK());
						mDelegate = delegate;

						APPayGameService.SetDelegate(delegate);
	}

	/**
	 * 解析支付流程返回的回包
	 * @param response 支付回包
	 */
  public static void parsePayResponse(PayProtocol.ResponseMsg response) {
  	// 对于货币充值回包，通知支付结果
  	if ((mDelegate != null) && (response.mMethodName != null)
						&& (response.mMethodName
								.compareToIgnoreCase("LaunchSaveCurrencyView") == 0)) {
					// A login request takes precedence: no response info is built and only
					// PayGameNeedLogin is called.
					if (response.mNeedLogin) {
							// 触发重新登录行为
							mDelegate.PayGameNeedLogin();
							Util.log(TAG, "parsePayResponse: need login");
					}else {
						   // Copies each reply field one to one into the SDK's response type, so
						   // the delegate sees the same object as with a direct SDK payment.
						   APPayResponseInfo apPayResponseInfo = new APPayResponseInfo();
							apPayResponseInfo.resultCode = response.mCode;
							apPayResponseInfo.realSaveNum = response.mSaveNum;
							apPayResponseInfo.payChannel = response.mPayChannel;
							apPayResponseInfo.payState = response.mPayState;
							apPayResponseInfo.provideState = response.mProviderState;
							apPayResponseInfo.resultMsg = response.mMsg;
							apPayResponseInfo.extendInfo = response.mExtendInfo;
							Util.log(TAG,
									"decode: errCode=" + (int) response.mCode + ", msg="
											+ response.mMsg + ", methodName="
											+ response.mMethodName
											+ ", payChannel="
											+ response.mPayChannel + ", payState="
											+ response.mPayState
											+ ", providerState="
											+ response.mProviderState + ", saveNum="
											+ response.mSaveNum + ", extendInfo="
											+ response.mExtendInfo);
							
							mDelegate.PayGameServiceCallBack(apPayResponseInfo);
					}
					
		}

		// Checked independently of the block above, so a matching reply reaches both mDelegate and
		// the Midas callback when both are set; the name comparison ignores case, so
		// "launchsavecurrencyview" also matches.
		if ((APMidasPayAPIWrapper.mCallback != null) && (response.mMethodName != null)
						&& (response.mMethodName
								.compareToIgnoreCase("LaunchSaveCurrencyView") == 0)) {	
					if (response.mNeedLogin) {
						// 触发重新登录行为
						Util.log(TAG, "APMidasPayAPIWrapper: need login");
        		// As above, a login request replaces the pay result for the Midas callback.
        		APMidasPayAPIWrapper.mCallback.MidasPayNeedLogin();
						
					}else {
							Util.log(TAG,
									"APMidasPayAPIWrapper decode: errCode=" + (int) response.mCode
											+ ", msg=" + response.mMsg
											+ ", methodName="
											+ response.mMethodName
											+ ", payChannel="
											+ response.mPayChannel
											+ ", payState="
											+ response.mPayState
											+ ", providerState="
											+ response.mProviderState
											+ ", saveNum="
											+ response.mSaveNum
											+ ", extendInfo="
											+ response.mExtendInfo);
							// Builds the Midas response from the same fields used for
							// APPayResponseInfo above.
							APMidasResponse responseInfo = new APMidasResponse();
							responseInfo.resultCode = response.mCode;
							responseInfo.realSaveNum = response.mSaveNum;
							responseInfo.payChannel = response.mPayChannel;
							responseInfo.payState = response.mPayState;
							responseInfo.provideState = response.mProviderState;
							responseInfo.resultMsg = response.mMsg;
							responseInfo.extendInfo = response.mExtendInfo;
							
							// Called after the game-service delegate, because of the order of the
							// two blocks.
							APMidasPayAPIWrapper.mCallback.MidasPayCallBack(responseInfo);
					}
		}
	}

	/**
	 * 在用户配置对应的功能已经完成时回调该功能函数
	 * @param functionID 1:LaunchSaveCurrencyView(含saveValue), 2:LaunchSaveCurrencyView, 3:LaunchMPSaveCurrencyView, 4:LaunchMPSaveGoodsView
	 */
 	public static void reCallPay(int functionID) {
 		// Logs through android.util.Log directly instead of Util.log.
 		Log.i(TAG, "Recall pay function, id:" + functionID);
 		// functionID must be one of the values passed to setRecallPay (1 to 4); any other value
 		// does nothing. Each replay goes back through the public method, so needLaunchSDK, the OS
 		// check and the connection check run again, and if the phone is still not connected, the
 		// values are cached again under the same id.
 		if (functionID == 1) {
 			// Id 1 replays the overload that takes saveValue and isCanChange.
 			LaunchSaveCurrencyView(mUserId, mUserKey, mSessionId, mSessionType, 
 					mZoneId, mPf, mPfKey, mAcctType, mSaveValue, mIsCanChange, mGameCoinResId);
 		} else if (functionID == 2) {
 			// Id 2 replays the shorter overload; mSaveValue and mIsCanChange are not read.
 			LaunchSaveCurrencyView(mUserId, mUserKey, mSessionId, mSessionType, 
 					mZoneId, mPf, mPfKey, mAcctType, mGameCoinResId);
 		} else if (functionID == 3) {
 			// Id 3 also reads the payChannel, discount and extras fields written by
 			// LaunchMPSaveCurrencyView.
 			LaunchMPSaveCurrencyView(mUserId, mUserKey, mSessionId, mSessionType, 
 					mZoneId, mPf, mPfKey, mAcctType, mSaveValue, mGameCoinResId,
 					mPayChannel, mDiscountType, mdiscountUrl, mExtras);
 		} else if (functionID == 4) {
 			// Id 4 reads mTokenUrl and mResId in place of mAcctType, mSaveValue and
 			// mGameCoinResId.
 			LaunchMPSaveGoodsView(mUserId, mUserKey, mSessionId, mSessionType, 
 					mZoneId, mPf, mPfKey, mTokenUrl, mResId, mPayChannel, 
 					mDiscountType, mdiscountUrl, mExtras);
 		}
 	}
}
