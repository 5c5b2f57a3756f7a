/*
 * Stand-in for MSDK's ad dialog resources (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): the ids, by name, of the app's ad dialog layouts (msdk_ad_main<buttons>), its pager and buttons, and its style.
 */
package com.tencent.msdk.ad.view;

import android.content.Context;

import com.tencent.msdk.tools.ResID;

public class ADShowResID {
	private static int id(Context context, String name, String type) {
		return ResID.loadIdentifierResource(context.getResources(), name, type, context.getPackageName());
	}

	public static int getStyleDlgTheme(Context context) {
		return id(context, "msdk_ad_dialog", "style");
	}

	public static int getLayoutAdMain(Context context, int type, int btnNum, boolean noPicture, boolean configLayout) {
		return id(context, "msdk_ad_main" + btnNum, "layout");
	}

	public static int getIdAdViewPager(Context context) {
		return id(context, "msdk_ad_viewpager", "id");
	}

	public static int getIdAdViewBtn1(Context context) {
		return id(context, "msdk_ad_btn1", "id");
	}

	public static int getIdAdViewBtn2(Context context) {
		return id(context, "msdk_ad_btn2", "id");
	}

	public static int getIdAdViewBtn3(Context context) {
		return id(context, "msdk_ad_btn3", "id");
	}
}
