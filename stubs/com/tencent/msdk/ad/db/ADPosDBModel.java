/*
 * Stand-in for MSDK's ad position store (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): the ad service is not here: it holds the positions a run or test saves in it.
 */
package com.tencent.msdk.ad.db;

import com.tencent.msdk.ad.ADPosInfo;

import java.util.HashMap;
import java.util.Map;

public class ADPosDBModel {
	private static final Map<String, String> sPositions = new HashMap<String, String>();

	/** Keeps the position as the ad service describes it (its JSON). */
	public void save(ADPosInfo info) {
		synchronized (sPositions) {
			sPositions.put(info.mPosId, info.toString());
		}
	}

	/** The position held of the id, its ad list still empty; an empty position when none is held. */
	public ADPosInfo getADPosInfoById(String posId) {
		String json;
		synchronized (sPositions) {
			json = sPositions.get(posId);
		}
		ADPosInfo info = json == null ? null : ADPosInfo.newInstance(json);
		return info == null ? new ADPosInfo() : info;
	}
}
