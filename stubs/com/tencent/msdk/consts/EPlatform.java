/*
 * Stand-in for MSDK's platforms (MSDK, the sign-in and share platform, is not rebuilt).
 */
package com.tencent.msdk.consts;

public enum EPlatform {
	ePlatform_None, ePlatform_Weixin, ePlatform_QQ
}
