package com.tencent.tvgameaddin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Injects the remote input into the game's control view: keys, touches (touch mode, 1) and a cursor moved like a
 * touchpad (mouse mode, 0), and tells the callback the points to draw.
 */
public class Control {
	private static final String TAG = "TVGameAddin_Control";

	public static final int MODE_MOUSE = 0;
	public static final int MODE_TOUCH = 1;

	/**
	 * The singleton is created lazily without locking. Only the first caller's context is used,
	 * and only to read the touch slop.
	 */
	private static Control mInstance = null;

	public interface Callback {
		void positionUpdate(List<float[]> pointCoordinate);
	}

	/**
	 * Bound to the main looper so key events reach the view on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private Callback callback = null;
	private View controlView = null;
	private int controlMode = MODE_TOUCH;
	/**
	 * The same array is returned by getMousePosition() and handed to the callback, so holders see
	 * later moves.
	 */
	private final float[] mousePosition = new float[2];
	private int areaWidth = 0;
	private int areaHeight = 0;

	private long downTime = 0;
	private float lastX = 0;
	private float lastY = 0;
	private float moved = 0;

	private Control(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public static Control getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Control(context);
		}
		return mInstance;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setControlView(View view) {
		controlView = view;
	}

	public void setControlMode(int mode) {
		Log.i(TAG, "setControlMode: " + mode);
		controlMode = mode;
	}

	public int getControlMode() {
		return controlMode;
	}

	public float[] getMousePosition() {
		return mousePosition;
	}

	public void setMousePosition(float x, float y) {
		// Kept inside 0..size. For example, with width 1920, -5 becomes 0 and 2000 becomes 1920. A
		// size of 0, meaning not yet set, leaves the value unclamped.
		mousePosition[0] = clamp(x, areaWidth);
		mousePosition[1] = clamp(y, areaHeight);
	}

	public void setControlAreaSize(int width, int height) {
		areaWidth = width;
		areaHeight = height;
	}

	/**
	 * Moves the cursor to the point (kept inside the control area) and shows it there.
	 */
	public void updateMousePosition(float x, float y) {
		setMousePosition(x, y);
		List<float[]> points = new ArrayList<float[]>();
		points.add(mousePosition);
		notifyPosition(points);
	}

	/**
	 * Hands a key of the remote to the game's window; it may come on any thread.
	 */
	public void dispatchKeyEvent(final KeyEvent event) {
		// controlView is read when the post runs, not when the event arrives.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (controlView != null) {
					controlView.getRootView().dispatchKeyEvent(event);
				}
			}
		});
	}

	/**
	 * A touch of the phone, at the view's size: touched in touch mode, a touchpad's move or tap in mouse mode.
	 */
	public void dispatchMotionEvent(MotionEvent event, float sensitivity) {
		if (controlMode == MODE_TOUCH) {
			inject(event);
			List<float[]> points = new ArrayList<float[]>();
			// On the last finger's ACTION_UP the list is empty, so the drawn touch points
			// disappear.
			if (event.getActionMasked() != MotionEvent.ACTION_UP) {
				for (int i = 0; i < event.getPointerCount(); i++) {
					points.add(new float[] { event.getX(i), event.getY(i) });
				}
			}
			notifyPosition(points);
			return;
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Starts a new gesture's distance.
			moved = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			float dy = event.getY() - lastY;
			// Manhattan distance. For example, moves of (3,4) and then (-2,0) add up to 9. Below
			// the touch slop, the release counts as a tap.
			moved += Math.abs(dx) + Math.abs(dy);
			// The cursor moves sensitivity times the finger's move. For example, dx 10 at
			// sensitivity 2 moves it 20.
			updateMousePosition(mousePosition[0] + dx * sensitivity, mousePosition[1] + dy * sensitivity);
			break;
		case MotionEvent.ACTION_UP:
			if (moved < touchSlop) {
				performClick();
			}
			break;
		default:
			break;
		}
		// Set after the switch so the next MOVE measures from this event, and the first MOVE
		// measures from the DOWN point.
		lastX = event.getX();
		lastY = event.getY();
	}

	/**
	 * Touches the control view at the point.
	 */
	public void performTouch(float x, float y, int action) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			// Later MOVE and UP events reuse this down time so they belong to the same gesture.
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		inject(event);
		// Recycled right after the call because dispatchTouchEvent handles the event before
		// returning.
		event.recycle();
		List<float[]> points = new ArrayList<float[]>();
		if (action != MotionEvent.ACTION_UP) {
			points.add(new float[] { x, y });
		}
		notifyPosition(points);
	}

	/**
	 * Clicks the control view at the cursor.
	 */
	public void performClick() {
		float x = mousePosition[0];
		float y = mousePosition[1];
		performTouch(x, y, MotionEvent.ACTION_DOWN);
		performTouch(x, y, MotionEvent.ACTION_UP);
		if (controlMode == MODE_MOUSE) {
			// The UP touch sent an empty point list, which cleared the drawing. This redraws the
			// cursor.
			updateMousePosition(x, y);
		}
	}

	private void inject(MotionEvent event) {
		if (controlView != null) {
			controlView.dispatchTouchEvent(event);
		}
	}

	private void notifyPosition(List<float[]> points) {
		if (callback != null) {
			callback.positionUpdate(points);
		}
	}

	private static float clamp(float value, int size) {
		return size > 0 ? Math.max(0, Math.min(value, size)) : value;
	}
}
