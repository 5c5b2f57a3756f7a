/*
 * Stand-in for the Cocos2d-x engine's GL view (the engine and its renderer are not in this repository).
 * It draws nothing; queueEvent runs the events in order on a thread of their own, as the GL thread would.
 * An event that calls into the game's native library, which is not here either, ends with that call.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends View {
	private static final String TAG = "Cocos2dxGLSurfaceView";
	private final ExecutorService mGLThread = Executors.newSingleThreadExecutor();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void queueEvent(final Runnable event) {
		mGLThread.execute(new Runnable() {
			@Override
			public void run() {
				try {
					event.run();
				} catch (UnsatisfiedLinkError e) {
					Log.i(TAG, "no native game library: " + e.getMessage());
				}
			}
		});
	}
}
