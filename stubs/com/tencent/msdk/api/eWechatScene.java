/*
 * Stand-in for MSDK's WeChat share targets (MSDK, the sign-in and share platform, is not rebuilt): a session or the timeline, by number.
 */
package com.tencent.msdk.api;

public enum eWechatScene {
	WechatScene_Session, WechatScene_Timeline;

	public static eWechatScene getEnum(int scene) {
		return scene == WechatScene_Timeline.ordinal() ? WechatScene_Timeline : WechatScene_Session;
	}
}
