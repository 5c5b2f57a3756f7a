package com.tencent.qqgame.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MTTimer {
	
	private static MTTimer instance = new MTTimer();
	
	static Handler sHandler;
	
	private static final int HANDLER_ONTIMER			= 0;

	private Cocos2dxGLSurfaceView mSurfaceView = null;
	private SparseArray<TimerTask> mEventIDTaskMap = 
			new SparseArray<TimerTask>();
	private final Timer mTimer= new Timer();
		
	private volatile boolean mIsPause = false;

	
	public static MTTimer GetInstance(){
		return instance;
	}

	private static native void nativeOnTimer(int nIDEvent);
	
	public void Init(Cocos2dxGLSurfaceView mainCanvas) {
		this.mSurfaceView = mainCanvas;
		// 初始化handler
		sHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch (msg.what) 
				{
					case HANDLER_ONTIMER:
						 if (msg.arg1!=100000 && 
								 msg.arg1!=100001 &&
								 msg.arg1!=1) {
							 Log.d("MTTimer", "sHandler event:" + msg.arg1);
	                     }
						 OnTimer(msg.arg1);
						break;
				}
			}
		};
		
		mSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		mIsPause = false;
	}
	
	public static void SetTimer(int nIDEvent, int uElapse) {
		if (instance!=null) {
			instance.SetATimer(nIDEvent, uElapse);
		}
	}
	public void SetATimer(final int nIDEvent, int uElapse) {
		
		KillTimer( nIDEvent);
		
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// 暂停期间每秒检查一次，恢复后再派发
				while (mIsPause) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				Message message = new Message();
				message.what = HANDLER_ONTIMER;
				message.arg1 = nIDEvent;
				sHandler.sendMessage(message);
			}
		};
		
		Log.d("MTTimer", "SetTimer :" + nIDEvent + " elapse :" + uElapse);
		
		mEventIDTaskMap.append(nIDEvent, task);
		
		mTimer.schedule(task, uElapse, uElapse);
	}
		
	public static void KillTimer(int nIDEvent) {
		if (instance!=null) {
			instance.KillATimer(nIDEvent);
		}
	}
	
	public void KillATimer(int nIDEvent) {
		if (mEventIDTaskMap.get(nIDEvent) !=null ) {
			Log.d("MTTimer", "KillTimer :" + nIDEvent);
			
			TimerTask task = mEventIDTaskMap.get(nIDEvent);
			task.cancel();
			mEventIDTaskMap.remove(nIDEvent);
		}
	}

	
	public static void timerPause() {
		if (instance!=null) {
			instance.OnPause();
		}		
	}
	public void OnPause() {
		mIsPause = true;
	}
	
	public static void timerResume() {
		if (instance!=null) {
			instance.OnResume();
		}
	}
	public void OnResume() {
		mIsPause = false;
	}
	
	public void OnTimer(final int nIDEvent){
		mSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (nIDEvent!=100000 &&
						nIDEvent!=100001 &&
						nIDEvent!=1) {
					Log.d("MTTimer", "nativeOnTimer event:" + nIDEvent);
				}
				nativeOnTimer(nIDEvent);
			}
		});
	}
}
