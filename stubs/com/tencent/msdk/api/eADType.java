/*
 * Stand-in for MSDK's ad types (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): the pause ad and the stop ad, by number.
 */
package com.tencent.msdk.api;

public enum eADType {
	Type_Pause(1), Type_Stop(2);

	private final int value;

	eADType(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}

	public static eADType getEnum(int value) {
		for (eADType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
