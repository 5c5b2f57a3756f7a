/*
 * A lookup table from joypad button index to Android key code.
 */
package com.tencent.common.util;

import android.view.KeyEvent;

/**
 * The standard gamepad: the key code of each button index of the joypad maps.
 */
public class GameSirEvent {
	/**
	 * Index order is d-pad, face buttons, shoulders and triggers, select and start, then stick
	 * clicks. An index above 15 throws ArrayIndexOutOfBoundsException.
	 */
	public static int[] standard = {
			KeyEvent.KEYCODE_DPAD_UP,		// 0
			KeyEvent.KEYCODE_DPAD_DOWN,		// 1
			KeyEvent.KEYCODE_DPAD_LEFT,		// 2
			KeyEvent.KEYCODE_DPAD_RIGHT,	// 3
			KeyEvent.KEYCODE_BUTTON_X,		// 4
			KeyEvent.KEYCODE_BUTTON_A,		// 5
			KeyEvent.KEYCODE_BUTTON_Y,		// 6
			KeyEvent.KEYCODE_BUTTON_B,		// 7
			KeyEvent.KEYCODE_BUTTON_L1,		// 8
			KeyEvent.KEYCODE_BUTTON_R1,		// 9
			KeyEvent.KEYCODE_BUTTON_L2,		// 10
			KeyEvent.KEYCODE_BUTTON_R2,		// 11
			KeyEvent.KEYCODE_BUTTON_SELECT,	// 12
			KeyEvent.KEYCODE_BUTTON_START,	// 13
			KeyEvent.KEYCODE_BUTTON_THUMBL,	// 14
			KeyEvent.KEYCODE_BUTTON_THUMBR,	// 15
	};
}
