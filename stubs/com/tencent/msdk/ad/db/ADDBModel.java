/*
 * Stand-in for MSDK's ad store (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): the ad service is not here: the store holds the ads a run or test saves in it.
 */
package com.tencent.msdk.ad.db;

import com.tencent.msdk.ad.ADInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ADDBModel {
	private static final Map<Integer, ADInfo> sAds = new LinkedHashMap<Integer, ADInfo>();

	public void save(ADInfo info) {
		synchronized (sAds) {
			sAds.put(info.mADId, info);
		}
	}

	/** The ids and picture hashes of the ads held, "id:hash" joined by commas. */
	public String getBriefADInfo() {
		StringBuilder brief = new StringBuilder();
		synchronized (sAds) {
			for (ADInfo info : sAds.values()) {
				brief.append(brief.length() > 0 ? "," : "").append(info.mADId).append(':').append(info.mHashValue);
			}
		}
		return brief.toString();
	}

	/** The ads held of the ids, given as "id1,id2,". */
	public ArrayList<ADInfo> getADInfoByADList(String adIds) {
		ArrayList<ADInfo> result = new ArrayList<ADInfo>();
		synchronized (sAds) {
			for (String id : adIds.split(",")) {
				if (id.trim().length() > 0 && sAds.containsKey(Integer.valueOf(id.trim()))) {
					ADInfo held = sAds.get(Integer.valueOf(id.trim()));
					ADInfo copy = new ADInfo();
					copy.mADId = held.mADId;
					copy.mPicUrl = held.mPicUrl;
					copy.mHashValue = held.mHashValue;
					copy.mJumpUrl = held.mJumpUrl;
					result.add(copy);
				}
			}
		}
		return result;
	}
}
