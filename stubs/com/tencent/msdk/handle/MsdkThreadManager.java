/*
 * Stand-in for MSDK's background work (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): the ad service is not here: an ad request is logged and kept.
 */
package com.tencent.msdk.handle;

import com.tencent.msdk.ad.request.ADRequestPara;
import com.tencent.msdk.tools.Logger;

public class MsdkThreadManager {
	private static final MsdkThreadManager sInstance = new MsdkThreadManager();
	private ADRequestPara mLastADRequest = null;

	public static MsdkThreadManager getInstance() {
		return sInstance;
	}

	public void getAD(ADRequestPara request) {
		Logger.d("getAD appId=" + request.mAppId + ", openId=" + request.mOpenId + ", ads=" + request.mAdInfoList);
		mLastADRequest = request;
	}

	/** The last ad request made; null when none. */
	public ADRequestPara getLastADRequest() {
		return mLastADRequest;
	}
}
