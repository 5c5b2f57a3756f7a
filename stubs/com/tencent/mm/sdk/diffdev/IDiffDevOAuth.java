/*
 * Stand-in for the WeChat SDK's QR authorization (the WeChat sign-in service is not rebuilt).
 */
package com.tencent.mm.sdk.diffdev;

public interface IDiffDevOAuth {
	boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
			OAuthListener listener);

	boolean stopAuth();

	void removeAllListeners();
}
