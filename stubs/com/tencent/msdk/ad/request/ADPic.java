/*
 * Stand-in for MSDK's ad pictures (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): an ad's picture is kept as <ADManager.sPicPath>/adpic/<id>_<hash>.
 */
package com.tencent.msdk.ad.request;

import com.tencent.msdk.ad.ADManager;

import java.io.File;

public class ADPic {
	public static String getLocalFilePathByIdURLHashValue(int adId, String url, String hashValue) {
		return ADManager.sPicPath + File.separator + "adpic" + File.separator + adId + "_" + hashValue;
	}

	public static boolean checkPicExist(int adId, String url, String hashValue) {
		return new File(getLocalFilePathByIdURLHashValue(adId, url, hashValue)).exists();
	}
}
