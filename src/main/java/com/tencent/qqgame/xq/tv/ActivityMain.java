package com.tencent.qqgame.xq.tv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.qqgame.util.GameJNI;
import com.tencent.qqgame.util.MTTimer;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game screen: the engine's activity, with the game's requests handled here.
 */
public class ActivityMain extends Cocos2dxActivity {
	public static String TAG = "ActivityMain";
	public static ActivityMain instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		XQApplication.appSource = getIntent().getIntExtra("startGameFrom", 0);
		Log.i(TAG, "onCreate appSource = " + XQApplication.appSource);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GameJNI.setContext(this);
		GameJNI.setHandler(mHandler);
		GameJNI.setDisplayMetrics(dm);
		GameJNI.setNetworkInfo(((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo());

		MTTimer.GetInstance().Init(mGLSurfaceView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MTTimer.timerPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MTTimer.timerResume();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage what = " + msg.what);
		}
	};
}
