/*
 * Stand-in for the wlogin SDK's basic user info (the QQ sign-in service is not rebuilt).
 */
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
	public long _uin = 0;
	public byte[] _nick = new byte[0];
	public byte[] _img_url = new byte[0];
}
