/*
 * Stand-in for MSDK's report events (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): the ad events.
 */
package com.tencent.msdk.stat;

public enum eEVENT_TYPE {
	eEVENT_AD_SHOW, eEVENT_AD_MORE
}
