/*
 * Stand-in for the wlogin SDK's error message (the QQ sign-in service is not rebuilt).
 */
package oicq.wlogin_sdk.tools;

public class ErrMsg {
	private String mMessage;

	public ErrMsg(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
