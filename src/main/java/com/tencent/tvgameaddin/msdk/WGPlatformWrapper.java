/*
 * Gives the game one static entry point for login, sharing and friend queries. Each request either
 * calls the MSDK library (WGPlatform or WeGame) directly or, when TvGameAddin reports
 * needLaunchSDK, forwards it to the paired controller through sendData or launchInitActivity.
 * Initialized should run first because it stores baseInfo, which the QQ share paths later send to
 * the controller once as an initialization packet. WGSetObserver registers a library observer that
 * relays each callback to the game's own observer. parseShareResponse turns share replies from the
 * controller into the same OnShareNotify callback.
 */
package com.tencent.tvgameaddin.msdk;

import android.app.Activity;
import android.util.Log;

import com.tencent.common.protocol.ShareProtocol;
import com.tencent.common.util.Constant;
import com.tencent.common.util.Util;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.tvgameaddin.TvGameAddin;
import com.tencent.tvgameaddin.comm.DataPackage;

public class WGPlatformWrapper 
{	
	//调用方式和WGPlatform类一致；needLaunchSDK时改为把请求发到手机端执行。
	
	private static final String TAG = "TVGameAddin_WGPlatformWrapper";
	
	/**
	 * Game-side callback type: login and share results must be handled, the other callbacks
	 * default to doing nothing, and OnCrashExtMessageNotify returns null unless overridden.
	 */
	public abstract static class WGPlatformWrapperObserver 
	{
		
		public abstract void OnLoginNotify(LoginRet loginRet);
		
		public abstract void OnShareNotify(ShareRet shareRet);
		
		public void OnWakeupNotify(WakeupRet wakeupRet)
		{
			
		}
		
		public void OnRelationNotify(RelationRet relationRet)
		{
			
		}
		
		public void OnLocationNotify(RelationRet relationRet)
		{
			
		}
		
		public void OnLocationGotNotify(LocationRet locationRet){
			
		}
		public String OnCrashExtMessageNotify()
		{
			return null;
		}
		public void OnFeedbackNotify(int flag,String  info)
		{
			
		}
	}
	
	/**
	 * The single registered game observer; both the relay set up in WGSetObserver and
	 * parseShareResponse deliver to it.
	 */
	private static WGPlatformWrapperObserver mObserver = null;
	
	public static void onTvGameAddinInitComplete()
	{
		Util.log(TAG, "onTvGameAddinInitComplete");
	}
	
	public static void Initialized(Activity context, MsdkBaseInfo baseInfo)
	{
		Util.log(TAG, "initialized");
		// The library is initialized in both modes, since WGLogout and the query methods call
		// WGPlatform without checking needLaunchSDK.
		WGPlatform.Initialized(context, baseInfo);
		
		WGPlatformWrapper.baseInfo = baseInfo;
	}
	private static MsdkBaseInfo baseInfo = null;
	/**
	 * Shared by all three QQ share methods, so the initialization packet goes to the controller at
	 * most once, whichever of them runs first.
	 */
	private static boolean isHasSendInitialize = false ;
	
	public static void WGSendToQQ(eQQScene scene, String title, String desc, String url,	String imgUrl,
	           int imgUrlLen)
	{
		if(!TvGameAddin.getInstance().needLaunchSDK())
		{
			Util.log(TAG, "WGSendToQQFalse");
			WeGame.getInstance().WGSendToQQ(scene.val(),title, desc, url, imgUrl, imgUrlLen);
		}
		else if(!TvGameAddin.getInstance().getControllerOS().contains("Android"))
		{
			// A controller whose OS string does not contain "Android" gets only a message box, and
			// nothing is sent.
			TvGameAddin.getInstance().dialogManager.showMessageBox("iOS暂不支持分享功能");
		}
		else
		{
				Util.log(TAG, "WGSendToQQTrue");
				// The flag flips before baseInfo is checked, so this block runs at most once even
				// when baseInfo is still null and only an error is logged.
				if(!isHasSendInitialize){
					isHasSendInitialize = true;
					if(baseInfo != null){
						TvGameAddin.getInstance().sendData(DataPackage.packShareProtocol_Initialized(baseInfo.wxAppId, baseInfo.wxAppKey, baseInfo.qqAppId, baseInfo.qqAppKey, baseInfo.offerId));
					}else{
						Util.logErr(TAG, "BaseInfo is null!");
					}
			    }
				// The share is only packed and sent after the prompt, and this method reports
				// nothing back to its caller.
				TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上完成分享");
				TvGameAddin.getInstance().sendData(DataPackage.packShareProtocol_WGSendToQQ(scene.val(), title, desc, url, imgUrl, imgUrlLen));
		}
	}
	
	public static void WGSendToWeixin(String title, String des, String mediaTagName,	byte[] thumbData,	
			int thumbDataLen, String messageExt)
	{
		// Unlike the QQ share methods, the Weixin ones send no initialization packet and make no
		// OS check before forwarding.
		if(!TvGameAddin.getInstance().needLaunchSDK())
		{
			WeGame.getInstance().WGSendToWeixin(title,des,mediaTagName,thumbData,thumbDataLen,messageExt);
		}
		else
		{

			TvGameAddin.getInstance().sendData(DataPackage.packShareProtocol_SendToWeixin(title,mediaTagName,thumbData,thumbDataLen,messageExt));
		}
	}
	
	public static void WGSendToWeixinWithUrl(eWechatScene scene, String title,
			String des, String webpageUrl, String mediaTagName,
			byte[] thumData, int thumbDataLen, String messageExt)
	{
		
		if(!TvGameAddin.getInstance().needLaunchSDK())
		{
			WGPlatform.WGSendToWeixinWithUrl(scene, title, des, webpageUrl, mediaTagName, thumData, thumbDataLen, messageExt);
		}
		else
		{
			// The scene travels as an ordinal: Session and Timeline map to their own ordinals, and
			// any other scene falls back to 0.
			int enumId = 0;
			
			if (scene.compareTo(eWechatScene.WechatScene_Session) == 0) 
			{
				enumId = eWechatScene.WechatScene_Session.ordinal();
			} 
			else if (scene.compareTo(eWechatScene.WechatScene_Timeline) == 0) 
			{
				enumId = eWechatScene.WechatScene_Timeline.ordinal();
			}
			
			TvGameAddin.getInstance().sendData(DataPackage.packShareProcotol_SendToWeixinWithUrl(enumId, title, des, webpageUrl, mediaTagName, thumData, thumbDataLen));
			
		}		
	}
	
	public static void WGSendToWeixinWithPhoto(int scene, String mediaTagName, byte[] imgData, int imgDataLen) 
	{
		if(!TvGameAddin.getInstance().needLaunchSDK())
		{
			WeGame.getInstance().WGSendToWeixinWithPhoto(scene, mediaTagName, imgData, imgDataLen);
		}
		else
		{
			TvGameAddin.getInstance().sendData(DataPackage.packShareProtocol_SendToWeixinWithPhoto(scene, mediaTagName,imgData,imgDataLen));
		}			
	}
	public static void WGSendToWeixinWithPhoto(int scene, String mediaTagName, byte[] imgData, int imgDataLen, String messageExt, String mediaAction) 
	{
		if(!TvGameAddin.getInstance().needLaunchSDK())
		{
			WeGame.getInstance().WGSendToWeixinWithPhoto(scene, mediaTagName, imgData, imgDataLen,messageExt,mediaAction);
		}
		else
		{
			TvGameAddin.getInstance().sendData(DataPackage.packShareProtocol_SendToWeixinWithPhoto(scene, mediaTagName,imgData,imgDataLen,messageExt,mediaAction));
		}			
	}
	public static void WGSendToWeixinWithMusic(int scene, String title,	String des, String musicUrl, String musicdataUrl, 
			String mediaTagName, byte[] imgData, int imgDataLen, String mediaExt, String mediaAction)
	{
		if(!TvGameAddin.getInstance().needLaunchSDK())
		{
			// The library call takes the enum, so the int scene is converted with
			// eWechatScene.getEnum, while the remote packet carries the raw int.
			WeGame.getInstance().WGSendToWeixinWithMusic(eWechatScene.getEnum(scene), title, des, musicUrl, musicdataUrl, mediaTagName, imgData, imgDataLen, mediaExt, mediaAction);
		}
		else
		{
			TvGameAddin.getInstance().sendData(DataPackage.packShareProtocol_SendToWeixinWithMusic(scene, title,des,musicUrl,musicdataUrl,mediaTagName,imgData,imgDataLen,mediaExt,mediaAction));
		}	
	
	}
	public static void WGSendToQQWithMusic(eQQScene scene, String title, String des, String musicUrl, String musicDataUrl, String imgUrl)
	{
		if(!TvGameAddin.getInstance().needLaunchSDK())
		{
			Util.log(TAG, "WGSendToQQWithMusicFalse");
			WeGame.getInstance().WGSendToQQWithMusic(scene, title, des, musicUrl, musicDataUrl, imgUrl);
		}
		else
		{
			// Uses the same once-only initialization as WGSendToQQ, but this path has no OS check
			// and shows no prompt.
			if(!isHasSendInitialize)
			{
				isHasSendInitialize = true;
				if(baseInfo != null)
				{
					TvGameAddin.getInstance().sendData(DataPackage.packShareProtocol_Initialized(baseInfo.wxAppId, baseInfo.wxAppKey, baseInfo.qqAppId, baseInfo.qqAppKey, baseInfo.offerId));
				}else{
					Util.logErr(TAG, "BaseInfo is null!");
				}
		    }
			
			Util.log(TAG, "WGSendToQQWithMusicTure");
			TvGameAddin.getInstance().sendData(DataPackage.packShareProtocol_SendToQQWithMusic(scene.val(), title, des, musicUrl, musicDataUrl, imgUrl));
		}	
		
	}
	public static void WGSendToQQWithPhoto(int scene, String fileName)
	{
		if(!TvGameAddin.getInstance().needLaunchSDK())
		{
			WeGame.getInstance().WGSendToQQWithPhoto(scene, fileName);
		}
		else if(!TvGameAddin.getInstance().getControllerOS().contains("Android"))
		{
			TvGameAddin.getInstance().dialogManager.showMessageBox("iOS暂不支持分享功能");
		}
		else
		{
				if(!isHasSendInitialize){
					isHasSendInitialize = true;
					if(baseInfo != null){
						TvGameAddin.getInstance().sendData(DataPackage.packShareProtocol_Initialized(baseInfo.wxAppId, baseInfo.wxAppKey, baseInfo.qqAppId, baseInfo.qqAppKey, baseInfo.offerId));
					}else{
						Util.logErr(TAG, "BaseInfo is null!");
					}
				}
				TvGameAddin.getInstance().dialogManager.showMessageBox("请在手机上完成分享");
				TvGameAddin.getInstance().sendData(DataPackage.packShareProtocol_WGSendToQQWithPhoto(scene, fileName));
			
		}	
	}

	public static void WGLogin(EPlatform platform)
	{
		if(!TvGameAddin.getInstance().needLaunchSDK())
		{
			WGPlatform.WGLogin(platform);
		}
		else
		{
			Log.i(TAG,"WGLogin!");
			
			// Defaults to the QQ account type, so any platform other than QQ or Weixin starts the
			// controller login as QQ.
			Constant.AccountType type = Constant.AccountType.ACCOUNT_QQ;
			
			if(platform == EPlatform.ePlatform_QQ){
				type = Constant.AccountType.ACCOUNT_QQ;
			}else if(platform == EPlatform.ePlatform_Weixin){
				type = Constant.AccountType.ACCOUNT_WX;
			}
			// Remote login hands off to launchInitActivity, and this branch makes no WGPlatform
			// login call.
			TvGameAddin.getInstance().launchInitActivity(true, type);
		}
	}

	public static void WGLogout()
	{
		Log.i(TAG,"WGLogout !");
		// Logout always goes straight to the library, whatever needLaunchSDK says.
		WGPlatform.WGLogout();
	}

	public static  boolean WGQueryQQMyInfo()
	{
		return WGPlatform.WGQueryQQMyInfo();
	}

	public static boolean WGQueryQQGameFriendsInfo()
	{
		return WGPlatform.WGQueryQQGameFriendsInfo();
	}

	public static boolean WGQueryWXMyInfo()
	{
		return WGPlatform.WGQueryWXMyInfo();
		
	}

	public static boolean WGQueryWXGameFriendsInfo()
	{
		return WGPlatform.WGQueryWXGameFriendsInfo();
	}

	public static void WGSetObserver(WGPlatformWrapperObserver wrapperObserver)
	{
		Log.i(TAG,"WGSetObserver !");
		// The observer is stored in a static field, and every relay callback below reads mObserver
		// when it fires rather than a captured copy.
		mObserver = wrapperObserver;
		WGPlatform.WGSetObserver(new WGPlatformObserver() 
		{
			
			@Override
			public void OnShareNotify(ShareRet ret) 
			{
				mObserver.OnShareNotify(ret);
			}
			
			@Override
			public void OnLoginNotify(LoginRet ret) 
			{
				Log.i(TAG,"OnLoginNotify ! flag:"+ret.flag);
					mObserver.OnLoginNotify(ret);
			}
			
			@Override
			public void OnLocationNotify(RelationRet ret) 
			{
				mObserver.OnLocationNotify(ret);
			}
			
			@Override
			public void OnRelationNotify(RelationRet ret) 
			{
				mObserver.OnRelationNotify(ret);
			}
			
			@Override
			public void OnWakeupNotify(WakeupRet ret) 
			{
				Log.i(TAG,"OnWakeupNotify !");
				// 3003: 需要用户选择账号
				if(ret.flag == 3003)
				{
					Log.i(TAG,"eFlag_NeedSelectAccount !");
					// Instead of being forwarded, this wakeup triggers WGSwitchUser(true), so the
					// game observer never receives it.
					WGPlatform.WGSwitchUser(true);
				}
				else
				{
					mObserver.OnWakeupNotify(ret);
				}
			}
			
			@Override
			public void OnLocationGotNotify(LocationRet ret){
				mObserver.OnLocationGotNotify(ret);
			}
			
			@Override
			public String OnCrashExtMessageNotify(){
				// Passes the game observer's string back to the library; the default observer
				// implementation returns null.
				return mObserver.OnCrashExtMessageNotify();
			}
			
			@Override
			public void OnFeedbackNotify(int flag, String  

			data){
				mObserver.OnFeedbackNotify(flag,data);
			}
			
		});
		
	}
	
	public static void parseShareResponse(ShareProtocol.ResponseMsg msg)
	{
		// Replies without a method name are dropped; all others are copied field by field into a
		// ShareRet.
		if (msg.mMethodName != null)
		{
			ShareRet result = new ShareRet();
			result.desc = msg.mDesc;
			result.extInfo = msg.mExtInfo;
			result.flag = msg.mFlag;
			result.platform = msg.mPlatform;	

			// A reply that arrives before any WGSetObserver call is discarded.
			if (null != mObserver) 
			{
				mObserver.OnShareNotify(result);
			}
		}
	}
}
