/*
 * Stand-in for MSDK's login result (MSDK, the sign-in and share platform, is not rebuilt): what the observer is told.
 */
package com.tencent.msdk.api;

public class LoginRet extends CallbackRet {
	public String open_id = "";

	public LoginRet() {
	}

	public LoginRet(int platform, int flag, String desc) {
		super(platform, flag, desc);
	}
}
