/*
 * Stand-in for the Midas payment SDK's callbacks (billing is not rebuilt here): called members only.
 */
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
	void MidasPayCallBack(APMidasResponse response);

	void MidasPayNeedLogin();
}
