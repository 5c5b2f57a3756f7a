package com.tencent.qqgame.util;

import android.util.Log;

public class TVGameMSDKManager {
	private final static String TAG = TVGameMSDKManager.class.getSimpleName();

	/*============== 单例 =============*/
	private  static TVGameMSDKManager instance=null;
	
	private boolean isMonoPack = true;
	
	protected TVGameMSDKManager() {
		loadConfig();
	}
	
	public static synchronized TVGameMSDKManager getIntance(){
		if(instance == null){
			instance = new TVGameMSDKManager();
		}
		return instance;
	}
	
	/**
	 * 载入单包配置
	 */
	private void loadConfig(){
		try {
			String isMonoPackStr = "1";
			Log.i(TAG, "loadConfig success, isMonoPack=" + isMonoPackStr);
			
			if(isMonoPackStr.equals("1")){
				isMonoPack = true;
			}else if(isMonoPackStr.equals("0")){
				isMonoPack = false;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean checkMonoPack(){
		return isMonoPack;
	}
}
