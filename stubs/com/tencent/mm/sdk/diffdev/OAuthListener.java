/*
 * Stand-in for the WeChat SDK's QR authorization callbacks (the WeChat sign-in service is not rebuilt).
 */
package com.tencent.mm.sdk.diffdev;

public interface OAuthListener {
	void onAuthGotQrcode(String qrcodeImgPath, byte[] qrcodeImgContent);

	void onQrcodeScanned();

	void onAuthFinish(OAuthErrCode errCode, String authCode);
}
