/*
 * Stand-in for MSDK's ad page (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): an ad as the pager shows it.
 */
package com.tencent.msdk.ad;

import android.graphics.Bitmap;

public class ADItem {
	public int adType;
	public int adid;
	public Bitmap bitmap;
	public String jumpUrl;

	public ADItem(int adType, int adid, Bitmap bitmap, String jumpUrl) {
		this.adType = adType;
		this.adid = adid;
		this.bitmap = bitmap;
		this.jumpUrl = jumpUrl;
	}

	@Override
	public String toString() {
		return "adType=" + adType + ", adid=" + adid + ", jumpUrl=" + jumpUrl;
	}
}
