/*
 * Stand-in for MSDK's setup check base (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): the activity checked and the settings of its assets.
 */
package com.tencent.msdk.doctor;

import android.app.Activity;

import com.tencent.msdk.config.ConfigManager;

public abstract class CheckBase {
	protected Activity mContext;

	public CheckBase(Activity context) {
		mContext = context;
	}

	protected String getValueFromAssetsFile(String key, String fileName) {
		return ConfigManager.readValue(mContext, fileName, key);
	}
}
