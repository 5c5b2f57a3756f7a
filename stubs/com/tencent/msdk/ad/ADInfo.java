/*
 * Stand-in for MSDK's ad record (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): an ad of the ad store.
 */
package com.tencent.msdk.ad;

public class ADInfo {
	public int mADId = 0;
	public String mPicUrl = "";
	public String mHashValue = "";
	public String mJumpUrl = "";
}
