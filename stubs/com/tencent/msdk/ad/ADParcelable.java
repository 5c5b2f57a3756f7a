/*
 * Stand-in for MSDK's ad hand-over (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): an ad as the manager hands it to the dialog.
 */
package com.tencent.msdk.ad;

public class ADParcelable {
	private int adType;
	private int adId;
	private String picPath;
	private String jumpUrl;

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getAdId() {
		return adId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
}
