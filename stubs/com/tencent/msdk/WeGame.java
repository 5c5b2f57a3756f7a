/*
 * Stand-in for MSDK's core (MSDK, the sign-in and share platform, is not rebuilt): it holds the game's activity and
 * app ids from WGPlatform.Initialized; shares are kept as asked for, and answered to the observer only when a run or
 * test says how they ended (WGPlatform.shareEnded).
 */
package com.tencent.msdk;

import android.app.Activity;

import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;

/**
 * Each share method ignores its image bytes, lengths and most text, and records only a one-line
 * summary through WGPlatform.shareAskedFor, which replaces any earlier summary. The app ids and
 * MSDK key stay empty, and the activity stays null, until Initialized is called.
 */
public class WeGame {
	public static final int WXPLATID = 1;
	public static final int QQPLATID = 2;

	private static final WeGame sInstance = new WeGame();

	public String qq_appid = "";
	public String wx_appid = "";
	private String mMSDKKey = "";
	private Activity mActivity = null;

	public static WeGame getInstance() {
		return sInstance;
	}

	public void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
		mActivity = activity;
		qq_appid = baseInfo.qqAppId;
		wx_appid = baseInfo.wxAppId;
		mMSDKKey = baseInfo.msdkKey;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public String getMSDKKey() {
		return mMSDKKey;
	}

	public void WGSendToQQ(int scene, String title, String desc, String url, String imgUrl, int imgUrlLen) {
		WGPlatform.shareAskedFor("WGSendToQQ " + scene + " " + title + " " + url);
	}

	public void WGSendToQQWithMusic(eQQScene scene, String title, String desc, String musicUrl, String musicDataUrl,
			String imgUrl) {
		WGPlatform.shareAskedFor("WGSendToQQWithMusic " + scene.val() + " " + title + " " + musicUrl);
	}

	public void WGSendToQQWithPhoto(int scene, String fileName) {
		WGPlatform.shareAskedFor("WGSendToQQWithPhoto " + scene + " " + fileName);
	}

	public void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumbData, int thumbDataLen,
			String messageExt) {
		WGPlatform.shareAskedFor("WGSendToWeixin " + title + " " + mediaTagName);
	}

	public void WGSendToWeixinWithPhoto(int scene, String mediaTagName, byte[] imgData, int imgDataLen) {
		WGPlatform.shareAskedFor("WGSendToWeixinWithPhoto " + scene + " " + mediaTagName);
	}

	public void WGSendToWeixinWithPhoto(int scene, String mediaTagName, byte[] imgData, int imgDataLen,
			String messageExt, String mediaAction) {
		WGPlatform.shareAskedFor("WGSendToWeixinWithPhoto " + scene + " " + mediaTagName + " " + mediaAction);
	}

	public void WGSendToWeixinWithMusic(eWechatScene scene, String title, String desc, String musicUrl,
			String musicDataUrl, String mediaTagName, byte[] imgData, int imgDataLen, String mediaExt,
			String mediaAction) {
		WGPlatform.shareAskedFor("WGSendToWeixinWithMusic " + scene.ordinal() + " " + title + " " + musicUrl);
	}
}
