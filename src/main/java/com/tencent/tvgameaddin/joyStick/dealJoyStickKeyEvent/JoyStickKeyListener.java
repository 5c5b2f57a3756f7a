/*
 * Contract for routing gamepad input (key events, motion events and a raw pair of stick axis
 * values), each answered with a boolean.
 */
package com.tencent.tvgameaddin.joyStick.dealJoyStickKeyEvent;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface JoyStickKeyListener {

	public boolean dealKeyEvent(KeyEvent event);
	public boolean dealGenericMotionEvent(MotionEvent event);
	public boolean dealGenericMotionEvent(float z1,float rz1);
}
