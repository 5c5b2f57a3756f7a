/*
 * Holds one ad position record: its id, loop time, link URL, comma-joined ad ids and the ads
 * attached later. It is parsed from a JSON string or object, and toString returns the raw JSON
 * text. A missing or wrongly typed field makes parsing return null.
 */
package com.tencent.msdk.ad;

import com.tencent.msdk.remote.api.SafeJSONObject;
import com.tencent.msdk.tools.T;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADPosInfo {
	public final static String POS_PAUSE_ID = "1";
	public final static String POS_STOP_ID = "2";
	public final static String POS_WEBVIEW_ID = "3";

	/**
	 * Position ids are "1" for pause, "2" for stop and "3" for a web link.
	 */
	public String mPosId; // 广告位id
	// 1 代表暂停广告、2 代表关闭广告、3 代表网页链接
	public int mPLoopTime; // 轮播时间
	public String mADPosUrl; // 广告对应外链地址
	/**
	 * Each id is followed by a comma, so ids [7, 9] give "7,9,".
	 */
	public String mADIds; // 广告位对应的广告
	/**
	 * Starts empty; ADManager.getPosInfoById fills it with ads whose pictures exist locally.
	 */
	public ArrayList<ADInfo> mADList;
	/**
	 * 原始json字符串
	 */
	private String rawContent;

	public ADPosInfo() {
		mPosId = "";
		mPLoopTime = 0;
		mADPosUrl = "";
		mADIds = "";
		mADList = new ArrayList<ADInfo>();
		rawContent = "";
	}

	public static ADPosInfo newInstance(String rawJson) {
		// 非空判断，如果空的话，直接返回null
		if (T.ckIsEmpty(rawJson)) {
			return null;
		}

		ADPosInfo ADPosInfo = null;
		try {
			SafeJSONObject jsonRsp = new SafeJSONObject(rawJson);
			ADPosInfo = newInstance(jsonRsp);
			if (ADPosInfo != null) {
				// Replaces the re-serialized text set by the object overload with the caller's
				// exact input.
				ADPosInfo.rawContent = rawJson;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ADPosInfo = null;
		}
		return ADPosInfo;
	}

	public static ADPosInfo newInstance(JSONObject jsonRsp) {
		if (null == jsonRsp) {
			return null;
		}

		ADPosInfo ADPosInfo = null;
		ADPosInfo = new ADPosInfo();

		ADPosInfo.rawContent = jsonRsp.toString();

		try {
			ADPosInfo.mPosId = jsonRsp.getString("posid");
			// Throws JSONException when the field is absent or not a number, which turns the whole
			// result into null.
			ADPosInfo.mPLoopTime = jsonRsp.getInt("pLooptime");
			ADPosInfo.mADPosUrl = jsonRsp.getString("adUrl");
			JSONArray adIdsJson = jsonRsp.getJSONArray("adids");
			for (int i = 0; i < adIdsJson.length(); i++) {
				// Each element is turned into text by string concatenation, whatever its JSON
				// type.
				ADPosInfo.mADIds += adIdsJson.get(i) + ",";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ADPosInfo = null;
		} catch (NumberFormatException ne) {
			ne.printStackTrace();
			ADPosInfo = null;
		}

		return ADPosInfo;
	}

	@Override
	public String toString() {
		return rawContent;
	}

}
