/*
 * Stand-in for the old payment SDK's service-opening callbacks (billing is not rebuilt here): called members only.
 */
package com.pay.api;

public interface IAPPayOpenServiceCallBack {
	void PayOpenServiceCallBack(APPayResponseInfo info);

	void PayOpenServiceNeedLogin();
}
