/*
 * Stand-in for MSDK's observer (MSDK, the sign-in and share platform, is not rebuilt): the callbacks the game hears.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet ret);

	void OnShareNotify(ShareRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(RelationRet ret);

	void OnLocationNotify(RelationRet ret);

	void OnLocationGotNotify(LocationRet ret);

	String OnCrashExtMessageNotify();

	void OnFeedbackNotify(int flag, String data);
}
