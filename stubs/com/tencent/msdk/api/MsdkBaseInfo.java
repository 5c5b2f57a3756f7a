/*
 * Stand-in for MSDK's app settings (MSDK, the sign-in and share platform, is not rebuilt): the app ids and keys the game hands in.
 */
package com.tencent.msdk.api;

public class MsdkBaseInfo {
	public String qqAppId = "";
	public String qqAppKey = "";
	public String wxAppId = "";
	public String wxAppKey = "";
	public String offerId = "";
	public String msdkKey = "";
}
