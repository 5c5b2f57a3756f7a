/*
 * Stand-in for MSDK's text tools (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): the emptiness check.
 */
package com.tencent.msdk.tools;

public class T {
	public static boolean ckIsEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
