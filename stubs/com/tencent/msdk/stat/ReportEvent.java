/*
 * Stand-in for MSDK's event reports (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): the report server is not here; each event is logged.
 */
package com.tencent.msdk.stat;

import com.tencent.msdk.tools.Logger;

public class ReportEvent {
	public static void ReportADEvent(eEVENT_TYPE type, String adId, String adType, int frame) {
		Logger.d("ReportADEvent " + type + " adId=" + adId + ", adType=" + adType + ", frame=" + frame);
	}
}
