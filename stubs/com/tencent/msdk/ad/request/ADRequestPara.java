/*
 * Stand-in for MSDK's ad request (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): what the ad service is asked with.
 */
package com.tencent.msdk.ad.request;

public class ADRequestPara {
	public String mAdInfoList = "";
	public String mAppId = "";
	public String mMSDKKey = "";
	public String mOpenId = "";
}
