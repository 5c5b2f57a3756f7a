package com.tencent.qqgame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

public class GameJNI {
	private static Handler mHandler = null;
	private static Context mContext = null;
	private static DisplayMetrics mDisplayMetrics = null;
	
    public static void exitGame(boolean ifShowDlg) {
    	Message msg = new Message();
    	msg.what = GameDefine.GAME_EXIT;
    	msg.arg1 = ifShowDlg ? 1 : 0;
    	mHandler.sendMessage(msg);
    }
    
    public static void setContext(Context context) {
    	mContext = context;
    }
    
    public static Context getContext() {
    	return mContext;
    }
    
    public static void setHandler(Handler handler){
		mHandler = handler;
	}
    
    public static void setDisplayMetrics(DisplayMetrics dm){
		mDisplayMetrics = dm;
	}
    
    public static String getDeviceName() {
        return Build.MODEL;
    }
    
    public static String getSystemVersion(){
    	return  Build.VERSION.RELEASE;
    }
    
    public static String getVersionName() {
    	String versionName = "";
		try {
	    	PackageManager manager = mContext.getPackageManager(); 
	    	PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
	    	versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}    
        return versionName;
    }
    
    public static int getVersionCode() {
    	int versionCode = 0; 
		try {
	    	PackageManager manager = mContext.getPackageManager(); 
	    	PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
	    	versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return versionCode;
    }
    //显示进展条
    public static void addLoading() {
    	Message msg = new Message();
    	msg.what = GameDefine.SHOW_LOADING;
    	mHandler.sendMessage(msg);
    }
    public static void delLoading() {
    	Message msg = new Message();
    	msg.what = GameDefine.DEL_LOADING;
    	mHandler.sendMessage(msg);
    }
    
    public static void sendMessage(Message msg){
    	mHandler.sendMessage(msg);
    }
    
    public static void showWebView(String url, int x, int y, int width, int height){
    	Log.i("rogerWebView", "static showUrl called");
		Message msg = new Message();
		msg.what = GameDefine.SHOW_URL;
		Bundle bdl = new Bundle();
		bdl.putInt("height", height);
		bdl.putInt("width", width);
		bdl.putInt("y", y);
		bdl.putInt("x", x);
		bdl.putString("url", url);
		msg.setData(bdl);
		mHandler.sendMessage(msg);
    }

    public static void cleanWebView(){
    	Message msg = new Message();
		msg.what = GameDefine.CLEAN_WEBVIEW;
		mHandler.sendMessage(msg);
    }
    
    //设置apk下载
    public static void downloadPkgByUrl(String url, boolean isMust){
    	Message msg = new Message();
		msg.what = GameDefine.DOWNLOAD_PKG;
		Bundle bdl = new Bundle();
		bdl.putString("url", url);
		bdl.putBoolean("isMust", isMust);
		msg.setData(bdl);
		mHandler.sendMessage(msg);    	
    }
    
    private final static int APNTYPE_UNKNOWN = 0;                
    private final static int APNTYPE_DEFAULT = 1;                // 默认apn                                              
    private final static int APNTYPE_CMNET = 2;                  // cmnet接入点                                                 
    private final static int APNTYPE_CMWAP = 4;                  // cmwap接入点                                          
    private final static int APNTYPE_WAP = 128;                  // wap接入点                                                
    private final static int APNTYPE_NET = 64;                   // net接入点                                        
    private final static int APNTYPE_CTNET = 256;                // ctnet接入点                                                      
    private final static int APNTYPE_CTWAP = 512;				 // ctwap接入点
    private final static int APNTYPE_WIFI = 8;                   // wifi接入点                      
    private final static int APNTYPE_UNINET = 16;                // uninet                                                    
    private final static int APNTYPE_UNIWAP = 32;                // uniwap                                                     
    private final static int APNTYPE_UNIWIFI = 2048;             // uniwifi                                                      
    private final static int APNTYPE_CTWIFI = 4096;              // ctwifi                                                        
    private final static int APNTYPE_HKWIFI = 32768;             // hk wifi                                                 
    private final static int APNTYPE_CMWIFI = 1024;              // cmwifi 
    private final static int APNTYPE_UNI3GNET = 8192;            // 3gnet                                                   
    private final static int APNTYPE_UNI3GWAP = 16384;		     // 3gwap                                   
    private final static int APNTYPE_UNREACHABLE = -1;        
	
    public static final String APN_PROP_PROXY	  = "proxy";
    
    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn"); 
    
    private static NetworkInfo nwInfo; 	// get current network informaton

    private static String GetApnProxy() {
    	Cursor c = mContext.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null); 

    	try {
    		c.moveToFirst();
    		if(!c.isAfterLast()) {
    			return c.getString(c.getColumnIndex(APN_PROP_PROXY));
    		}else {
    			return null;
    		}
    	} finally {
    		c.close();
    	}
	}
	
	public static NetworkInfo getNetworkInfo(){
		return nwInfo;
	}
	
	public static void setNetworkInfo(NetworkInfo ni){
		nwInfo = ni;
	}
    
    public static int GetAPNType() {
    	try {
    		String extraInfo = null;
    		int nRet = APNTYPE_UNKNOWN;
    		
    		NetworkInfo info = getNetworkInfo();
    		
    		if (info == null){
    			return APNTYPE_UNREACHABLE;
    		}
    		
    		String tyName = info.getTypeName();
    		
    		if (tyName.toUpperCase().equals("WIFI")){
				nRet = APNTYPE_WIFI;
    		} else {
    			extraInfo=info.getExtraInfo().toLowerCase();
    				
        		if(extraInfo.startsWith("cmwap")) {
        			nRet =  APNTYPE_CMWAP;
        		} else if(extraInfo.startsWith("cmnet")||extraInfo.startsWith("epc.tmobile.com")) {	//"epc.tmobile.com" for t-mobile usa apn
        			nRet = APNTYPE_CMNET;
        		} else if(extraInfo.startsWith("uniwap")) {
        			nRet = APNTYPE_UNIWAP;
        		} else if(extraInfo.startsWith("uninet")) {
        			nRet= APNTYPE_UNINET;
        		} else if(extraInfo.startsWith("wap")) {					//starts with "wap" but not "cmwap" and "uniwap"
        			nRet =  APNTYPE_WAP;
        		} else if(extraInfo.startsWith("net")) {					//starts with "net" but not "cmnet" "uninet" and "epc.tmobile.com" 
					nRet =  APNTYPE_NET;
        		} 
        		else if(extraInfo.startsWith("#777")) 
        		{
        			String proxyAddr = GetApnProxy();
        			if( proxyAddr != null &&	proxyAddr.length() > 0) 
        			{
        				nRet =  APNTYPE_CTWAP;
        			}
        			else
        			{
        				nRet = APNTYPE_CTNET;
        			}
        		} 
        		else if(extraInfo.startsWith("ctwap")) 
        		{
        			nRet =  APNTYPE_CTWAP;
        		}
        		else if(extraInfo.startsWith("ctnet")) 
        		{        			
	        		nRet = APNTYPE_CTNET;
        		}
        		else if(extraInfo.startsWith("3gwap")) 
        		{
        			nRet =  APNTYPE_UNI3GWAP;
        		}
        		else if(extraInfo.startsWith("3gnet")) 
        		{
        			nRet = APNTYPE_UNI3GNET;
        		}
    		}

    		return nRet;
    	}
    	catch (Exception ex) {
    	}
    	
    	return APNTYPE_UNKNOWN ;
    }
    
    public static int GetDeviceWidth()
	{
		return mDisplayMetrics.widthPixels;
	}
	
	public static int GetDeviceHeight()
	{
		return mDisplayMetrics.heightPixels;
	}
	
	public static float GetDeviceDpi()
	{
		return mDisplayMetrics.density;
	}
	
	//播放视频
	public static void playVideo(String videoPath){
		Message msg = new Message();
		msg.what = GameDefine.VIDEO_PLAY;
		Bundle bdl = new Bundle();
		bdl.putString("videoPath", videoPath);
		msg.setData(bdl);
		mHandler.sendMessage(msg);
	}
	
	//释放video
	public static void disposeVideo(){
		Message msg = new Message();
		msg.what = GameDefine.VIDEO_STOP;
		mHandler.sendMessage(msg);
	}


	public static boolean isInstallApp(String packageName)	
	{
		PackageManager pm = mContext.getPackageManager();
		Intent mainIntent = null;
		boolean bIsInstalled = false;
		try {
			mainIntent = pm.getLaunchIntentForPackage(packageName);
			if (mainIntent == null) {
				PackageInfo p = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				if (p != null) {
					mainIntent = new Intent(packageName);
				}
			}
			if (!(mContext instanceof Activity)) {
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}
		} catch (Exception e) {
			mainIntent = null;
		}
		
		if(mainIntent != null){
			bIsInstalled = true;
		}
		
		return bIsInstalled;
	}
	
	public static void startApp(String packageName, String downloadUrl){
		PackageManager pm = mContext.getPackageManager();
		Intent mainIntent = null;
		try {
			mainIntent = pm.getLaunchIntentForPackage(packageName);
			if (mainIntent == null) {
				PackageInfo p = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				if (p != null && new Intent(packageName).resolveActivity(pm) != null) {
					mainIntent = new Intent(packageName);
				}
			}
			if (!(mContext instanceof Activity)) {
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}
		} catch (Exception e) {
			mainIntent = null;
		}
		
		if(mainIntent != null){
			((Activity)mContext).startActivity(mainIntent);
		}else{
			Uri uri = Uri.parse(downloadUrl);   
			Intent it = new Intent(Intent.ACTION_VIEW,uri);  
			((Activity)mContext).startActivity(it);         
		}		
	}
}
