/*
 * Stand-in for the old payment SDK's payment callbacks (billing is not rebuilt here): called members only.
 */
package com.pay.api;

public interface IAPPayGameServiceCallBack {
	void PayGameServiceCallBack(APPayResponseInfo info);

	void PayGameNeedLogin();
}
