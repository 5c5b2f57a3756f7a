/*
 * Stand-in for MSDK's QQ share targets (MSDK, the sign-in and share platform, is not rebuilt): each with its number.
 */
package com.tencent.msdk.api;

public enum eQQScene {
	QQScene_QZone(1), QQScene_Session(2);

	private final int value;

	eQQScene(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}
}
