/*
 * Stand-in for MSDK's notices to the game (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): it keeps the last ad notice and ad back-key notice.
 */
package com.tencent.msdk;

import com.tencent.msdk.api.ADRet;
import com.tencent.msdk.tools.Logger;

public class WeGameNotifyGame {
	private static final WeGameNotifyGame sInstance = new WeGameNotifyGame();
	private ADRet mLastAD = null;
	private ADRet mLastADBackPressed = null;

	public static WeGameNotifyGame getInstance() {
		return sInstance;
	}

	public void OnADNotify(ADRet ret) {
		Logger.d("OnADNotify " + ret);
		mLastAD = ret;
	}

	public void OnADBackPressedNotify(ADRet ret) {
		Logger.d("OnADBackPressedNotify " + ret);
		mLastADBackPressed = ret;
	}

	public ADRet getLastAD() {
		return mLastAD;
	}

	public ADRet getLastADBackPressed() {
		return mLastADBackPressed;
	}
}
