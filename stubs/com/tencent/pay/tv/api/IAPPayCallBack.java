/*
 * Stand-in for the TV payment SDK's callbacks (billing is not rebuilt here): called members only.
 */
package com.tencent.pay.tv.api;

public interface IAPPayCallBack {
	void AndroidPayCallBack(APPayResponse response);

	void AndroidPayNeedLogin();
}
