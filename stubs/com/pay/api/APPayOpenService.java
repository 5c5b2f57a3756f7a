/*
 * Stand-in for the old payment SDK's service opening (billing is not rebuilt here): each launch answers unpaid to the delegate.
 */
package com.pay.api;

/**
 * Every overload ignores all its arguments and reports an unpaid result at once, only to the
 * delegate from the latest SetDelegate call. If no delegate is set, nothing happens.
 */
public class APPayOpenService {
	private static IAPPayOpenServiceCallBack sDelegate = null;

	public static void SetDelegate(IAPPayOpenServiceCallBack delegate) {
		sDelegate = delegate;
	}

	private static void answerUnpaid() {
		if (sDelegate != null) {
			sDelegate.PayOpenServiceCallBack(APPayResponseInfo.unpaid());
		}
	}

	public static void LaunchOpenServiceView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String serviceCode, String serviceName, int resId,
			String openMonth, boolean isCanChange, String remark) {
		answerUnpaid();
	}

	public static void LaunchOpenServiceView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String serviceCode, String serviceName, int resId,
			String openMonth, boolean isCanChange, String remark, boolean autoPay) {
		answerUnpaid();
	}

	public static void LaunchOpenServiceView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String serviceCode, String serviceName, int resId,
			String remark) {
		answerUnpaid();
	}

	public static void LaunchOpenServiceView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String serviceCode, String serviceName, int resId,
			String openNum, String productId, boolean isCanChange, String remark) {
		answerUnpaid();
	}
}
