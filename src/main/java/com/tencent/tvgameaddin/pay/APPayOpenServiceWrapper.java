package com.tencent.tvgameaddin.pay;

import com.pay.api.APPayOpenService;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayOpenServiceCallBack;
import com.tencent.common.protocol.PayProtocol;
import com.tencent.common.util.Util;
import com.tencent.tvgameaddin.TvGameAddin;

/**
 * <p>com.pay.api.APPayOpenService的封装类，通过协议方式映射调用</p>
 * 
 */

public class APPayOpenServiceWrapper {
		private static final String TAG = APPayOpenServiceWrapper.class.getSimpleName();
	  /**
	   * Stored so parsePayResponse can deliver results relayed from the phone. While it is null,
	   * those results are dropped.
	   */
	  private static IAPPayOpenServiceCallBack mDelegate; 
	  
	  /**
		 *（月包服务开通接口）
		 * @param userId 用户id
		 * @param userKey openkey或pskey
		 * @param sessionId session类型(uin或hy_gameid)
		 * @param sessionType　与sessionId 对应的登录类型
		 * @param zoneId　用户选择的充值区id
		 * @param pf "openmobile_android"（手Q客户端内）,"desktop_m_qq-"+三位字母序号（如"desktop_m_qq-001"，手Q客户端外）
		 * @param pfKey 安全密钥 
		 * @param serviceCode　具体参考应用内扩展功能的包月服务
		 * @param serviceName　具体参考应用内扩展功能的包月服务
		 * @param serviceResId　包月服务显示的图标
		 * @param openMonth　用户开通月份数
		 * @param isCanChange  用户能否修改开通月份数，true:允许修改; false:不能修改
		 * @param remark　透传参数，若不清楚如何使用，请留空
		 */
	 public static void LaunchOpenServiceView(String userId, String userKey, String sessionId, 
		  		String sessionType, String zoneId, String pf, String pfKey,
		  		String serviceCode,	String serviceName, int serviceResId,String openMonth, 
		  		boolean isCanChange, String remark) {
		  	// In TV mode this wrapper only warns when the controller OS string lacks "Android"
		  	// (case-sensitive). On an Android controller nothing is sent, stored or shown, and no
		  	// recall is set.
		  	if (!TvGameAddin.getInstance().needLaunchSDK()) {
		    	APPayOpenService.LaunchOpenServiceView(userId,  userKey,  sessionId,  
		  			sessionType,  zoneId,  pf,  pfKey,  
		  			serviceCode,	serviceName,   serviceResId, openMonth,  
		  			isCanChange,  remark);
		    } else {
		    	if (!TvGameAddin.getInstance().getControllerOS().contains("Android")) {
		    		TvGameAddin.getInstance().dialogManager.showMessageBox("iOS暂不支持支付功能");
		    	}
		    }
		}
	   	  
	  /**
		 *（月包服务开通接口）
		 * @param userId 用户id
		 * @param userKey openkey或pskey
		 * @param sessionId session类型(uin或hy_gameid)
		 * @param sessionType　与sessionId 对应的登录类型
		 * @param zoneId　用户选择的充值区id
		 * @param pf "openmobile_android"（手Q客户端内）,"desktop_m_qq-"+三位字母序号（如"desktop_m_qq-001"，手Q客户端外）
		 * @param pfKey 安全密钥 
		 * @param serviceCode　具体参考应用内扩展功能的包月服务
		 * @param serviceName　具体参考应用内扩展功能的包月服务
		 * @param serviceResId　包月服务显示的图标
		 * @param openMonth　用户开通默认月份数
		 * @param isCanChange  用户能否修改开通月份数，true:允许修改; false:不能修改
		 * @param remark　透传参数，若不清楚如何使用，请留空
		 * @param autoPay　是否自动触发支付流程
		 */
	 public static void LaunchOpenServiceView(String userId, String userKey, String sessionId, 
		  		String sessionType, String zoneId, String pf, String pfKey,
		  		String serviceCode,	String serviceName, int serviceResId,String openMonth, 
		  		boolean isCanChange, String remark, boolean autoPay) {
	  		// Same TV-mode behaviour as the first overload: only a warning on a non-Android
	  		// controller, otherwise nothing happens.
	  		if (!TvGameAddin.getInstance().needLaunchSDK()) {
	    	APPayOpenService.LaunchOpenServiceView(userId,  userKey,  sessionId,  
	  			sessionType,  zoneId,  pf,  pfKey,  
	  			serviceCode, serviceName,   serviceResId, openMonth,  
	  			isCanChange,  remark,  autoPay);
	    } else {
    		if (!TvGameAddin.getInstance().getControllerOS().contains("Android")) {
    			TvGameAddin.getInstance().dialogManager.showMessageBox("iOS暂不支持支付功能");
    		}
	    }
	}
	  
	  /**
		 *（包小时服务开通接口）
		 * @param userId 用户id
		 * @param userKey openkey或pskey
		 * @param sessionId session类型(uin或hy_gameid)
		 * @param sessionType　与sessionId 对应的登录类型
		 * @param zoneId　用户选择的充值区id
		 * @param pf "openmobile_android"（手Q客户端内）,"desktop_m_qq-"+三位字母序号（如"desktop_m_qq-001"，手Q客户端外）
		 * @param pfKey 安全密钥 
		 * @param serviceCode　具体参考应用内扩展功能的包小时服务
		 * @param serviceName　具体参考应用内扩展功能的包小时服务
		 * @param serviceResId　包小时服务显示的图标
		 * @param remark　透传参数，若不清楚如何使用，请留空
		 */
	  public static void LaunchOpenServiceView(String userId, String userKey, String sessionId, 
		  		String sessionType, String zoneId, String pf, String pfKey,
		  		String serviceCode, String serviceName, int serviceResId, String remark) {
	  	// Same TV-mode behaviour as the other overloads. The request is neither relayed nor kept
	  	// for later.
	  	if (!TvGameAddin.getInstance().needLaunchSDK()) {
		  	APPayOpenService.LaunchOpenServiceView(userId,   userKey,   sessionId,   
		  			sessionType,  zoneId,  pf,  pfKey,  
		  			serviceCode,  serviceName,  serviceResId,  remark);
	  	} else {
    		if (!TvGameAddin.getInstance().getControllerOS().contains("Android")) {
    			TvGameAddin.getInstance().dialogManager.showMessageBox("iOS暂不支持支付功能");
    		}
	  	}
	}
	
	/**
		 *（与道具相关的周期订阅接口）
		 * @param userId 用户id
		 * @param userKey openkey或pskey
		 * @param sessionId session类型(uin或hy_gameid)
		 * @param sessionType　与sessionId 对应的登录类型
		 * @param zoneId　用户选择的充值区id
		 * @param pf "openmobile_android"（手Q客户端内）,"desktop_m_qq-"+三位字母序号（如"desktop_m_qq-001"，手Q客户端外）
		 * @param pfKey 安全密钥 
		 * @param serviceCode　由接入方上报给增值平台的道具信息
		 * @param serviceName　道具名称
		 * @param serviceResId　道具支付面板图标
		 * @param openNum　用户开通默认数量的订阅项
		 * @param productId　游戏币面额
		 * @param isCanChange　用户能否修改订阅项，true:允许修改; false:不能修改
		 * @param remark　透传参数，若不清楚如何使用，请留空
		 */
	public static void LaunchOpenServiceView(String userId, String userKey,
			String sessionId, String sessionType, String zoneId, String pf,
			String pfKey, String serviceCode, String serviceName,
			int serviceResId, String openNum, String productId,
			boolean isCanChange, String remark) {
		// Same TV-mode behaviour as the other overloads. openNum, productId and isCanChange reach
		// only the local SDK call.
		if (!TvGameAddin.getInstance().needLaunchSDK()) {
	    APPayOpenService.LaunchOpenServiceView(userId,   userKey,   sessionId,   
	  			sessionType,  zoneId,  pf,  pfKey,  
	  			serviceCode,  serviceName,  serviceResId, openNum, productId, isCanChange, remark);
		} else {
    		if (!TvGameAddin.getInstance().getControllerOS().contains("Android")) {
    			TvGameAddin.getInstance().dialogManager.showMessageBox("iOS暂不支持支付功能");
    		}
		}
	}
	

	/**
	 * Registered locally for relayed results and with the SDK for the local path.
	 */
	public static void SetDelegate(IAPPayOpenServiceCallBack delegate) {
			Util.log(TAG, "SetDelegate: isTv=" + TvGameAddin.getInstance().needLaunchSDK());
	  	mDelegate = delegate;
			APPayOpenService.SetDelegate(delegate);	
	}

	/**
	 * 解析支付流程返回的回包
	 * @param response 支付回包
	 */
	public static void parsePayResponse(PayProtocol.ResponseMsg response) {
			// Only a method name equal to "LaunchOpenServiceView", ignoring case, is delivered;
			// response must not be null.
			if ((mDelegate != null) && (response.mMethodName != null)
				&& (response.mMethodName.compareToIgnoreCase("LaunchOpenServiceView") == 0)) {
					// A need-login reply never reaches PayOpenServiceCallBack, and unlike the game
					// wrapper it is not logged.
					if (response.mNeedLogin) {
						// 触发重新登录行为
						mDelegate.PayOpenServiceNeedLogin();
					}else {
						   // Same field mapping as the game wrapper, so both callbacks see results
						   // in one shape.
						   APPayResponseInfo apPayResponseInfo = new APPayResponseInfo();
							apPayResponseInfo.resultCode = response.mCode;
							apPayResponseInfo.realSaveNum = response.mSaveNum;
							apPayResponseInfo.payChannel = response.mPayChannel;
							apPayResponseInfo.payState = response.mPayState;
							apPayResponseInfo.provideState = response.mProviderState;
							apPayResponseInfo.resultMsg = response.mMsg;
							apPayResponseInfo.extendInfo = response.mExtendInfo;
						  mDelegate.PayOpenServiceCallBack(apPayResponseInfo);
					}
					
		}
	} 
}
