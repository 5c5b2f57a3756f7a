/*
 * Stand-in for the old payment SDK's payments (billing is not rebuilt here): each launched payment answers unpaid to the delegate.
 */
package com.pay.api;

public class APPayGameService {
	private static IAPPayGameServiceCallBack sDelegate = null;

	public static void SetDelegate(IAPPayGameServiceCallBack delegate) {
		sDelegate = delegate;
	}

	private static void answerUnpaid() {
		if (sDelegate != null) {
			sDelegate.PayGameServiceCallBack(APPayResponseInfo.unpaid());
		}
	}

	public static void LaunchSaveCurrencyView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, String saveValue, boolean isCanChange,
			int resId) {
		answerUnpaid();
	}

	public static void LaunchSaveCurrencyView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, int resId) {
		answerUnpaid();
	}

	public static void LaunchSaveGoodsView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String tokenUrl, int resId) {
		answerUnpaid();
	}

	public static void LaunchMPSaveCurrencyView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, String saveValue, int resId, String payChannel,
			String discountType, String discountUrl, String extras) {
		answerUnpaid();
	}

	public static void LaunchMPSaveGoodsView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String tokenUrl, int resId, String payChannel,
			String discountType, String discountUrl, String extras) {
		answerUnpaid();
	}
}
