/*
 * Stand-in for MSDK's ad button counts (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): two or three buttons, by number.
 */
package com.tencent.msdk.api;

public enum eADCallNum {
	Type_Two(2), Type_Three(3);

	private final int value;

	eADCallNum(int value) {
		this.value = value;
	}

	public static eADCallNum getEnum(int value) {
		for (eADCallNum num : values()) {
			if (num.value == value) {
				return num;
			}
		}
		return null;
	}
}
