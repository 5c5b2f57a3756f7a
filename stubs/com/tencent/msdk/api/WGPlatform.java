/*
 * Stand-in for MSDK's entry point (MSDK, the sign-in and share platform, is not rebuilt). No account is behind it:
 * it keeps the login and the share last asked for, and the observer hears how they ended only when a run or test
 * says so (loginEnded, shareEnded). Queries of the user's info find none.
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.login.LoginInfoManager;

public class WGPlatform {
	private static final String TAG = "WGPlatform";
	private static EPlatform sLoginAskedFor = EPlatform.ePlatform_None;
	private static String sShareAskedFor = null;
	private static WGPlatformObserver sObserver = null;

	public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
		Log.i(TAG, "Initialized qqAppId=" + baseInfo.qqAppId + ", wxAppId=" + baseInfo.wxAppId);
		WeGame.getInstance().Initialized(activity, baseInfo);
	}

	public static void WGSetObserver(WGPlatformObserver observer) {
		sObserver = observer;
	}

	public static void WGQrCodeLogin(EPlatform platform) {
		Log.i(TAG, "WGQrCodeLogin " + platform);
		sLoginAskedFor = platform;
	}

	public static void WGLogin(EPlatform platform) {
		Log.i(TAG, "WGLogin " + platform);
		sLoginAskedFor = platform;
	}

	public static void WGLogout() {
		sLoginAskedFor = EPlatform.ePlatform_None;
	}

	public static void WGSwitchUser(boolean switchToLaunchUser) {
		Log.i(TAG, "WGSwitchUser " + switchToLaunchUser);
	}

	public static boolean WGQueryQQMyInfo() {
		return false;
	}

	public static boolean WGQueryQQGameFriendsInfo() {
		return false;
	}

	public static boolean WGQueryWXMyInfo() {
		return false;
	}

	public static boolean WGQueryWXGameFriendsInfo() {
		return false;
	}

	public static void WGOpenUrl(String url) {
		Log.i(TAG, "WGOpenUrl " + url);
		WeGame.getInstance().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void WGSendToWeixinWithUrl(eWechatScene scene, String title, String desc, String webpageUrl,
			String mediaTagName, byte[] thumbData, int thumbDataLen, String messageExt) {
		shareAskedFor("WGSendToWeixinWithUrl " + scene.ordinal() + " " + title + " " + webpageUrl);
	}

	public static void shareAskedFor(String share) {
		Log.i(TAG, "share " + share);
		sShareAskedFor = share;
	}

	/** The platform of the last login asked for. */
	public static EPlatform loginAskedFor() {
		return sLoginAskedFor;
	}

	/** The last share asked for: its method and main values; null when none. */
	public static String shareAskedFor() {
		return sShareAskedFor;
	}

	/** Says how the login asked for ended: the observer hears it. */
	public static void loginEnded(LoginRet ret) {
		if (ret.flag == 0) {
			LoginInfoManager.getInstance().setLastLoginUserInfo(ret);
		}
		if (sObserver != null) {
			sObserver.OnLoginNotify(ret);
		}
	}

	/** Says how the share asked for ended: the observer hears it. */
	public static void shareEnded(ShareRet ret) {
		sShareAskedFor = null;
		if (sObserver != null) {
			sObserver.OnShareNotify(ret);
		}
	}
}
