/*
 * Stand-in for the WeChat SDK's QR authorization results (the WeChat sign-in service is not rebuilt).
 */
package com.tencent.mm.sdk.diffdev;

public enum OAuthErrCode {
	WechatAuth_Err_OK(0), WechatAuth_Err_Cancel(-1), WechatAuth_Err_Timeout(-2);

	private final int code;

	OAuthErrCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
