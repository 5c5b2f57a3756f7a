/*
 * Stand-in for MSDK's login records (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): the last login that WGPlatform.loginEnded reported (none: platform 0).
 */
package com.tencent.msdk.login;

import com.tencent.msdk.api.LoginRet;

public class LoginInfoManager {
	private static final LoginInfoManager sInstance = new LoginInfoManager();
	private LoginRet mLastLogin = new LoginRet();

	public static LoginInfoManager getInstance() {
		return sInstance;
	}

	public void setLastLoginUserInfo(LoginRet ret) {
		mLastLogin = ret;
	}

	public LoginRet getLastLoginUserInfo() {
		return mLastLogin;
	}
}
