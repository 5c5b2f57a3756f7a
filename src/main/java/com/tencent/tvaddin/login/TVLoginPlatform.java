package com.tencent.tvaddin.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

/**
 * Entry point for QR-code login. Weixin goes to MSDK, QQ goes through QQAuth and QqQrCodeActivity.
 */
public class TVLoginPlatform {
    private final static String TAG = "TVAddin_TVLoginPlatform";
    private static boolean hasSetListener = false;
    private static AuthListener authListener = null;

	/**
	 * Make a QR-code login on the platform specified
	 * 
	 * @param platform the platform to log in with
	 * @param activity the host activity started this login call
	 * @param wloginAppID wlogin APP ID used for the QQ QR code
	 * @param msdkAppID MSDK APP ID used for the QQ game token
	 */
    public static void QrCodeLogin(EPlatform platform, final Activity activity, long wloginAppID, long msdkAppID) {
        // Platforms other than Weixin and QQ do nothing.
        if(platform == EPlatform.ePlatform_Weixin) {
        	Log.i(TAG, "WGQrCodeLogin: WX");
            WGPlatform.WGQrCodeLogin(platform);
        } else if(platform == EPlatform.ePlatform_QQ) {
        	Log.i(TAG, "WGQrCodeLogin: QQ");

        	// The QQAuth listener is set only once and keeps the activity from the first call.
        	// Later calls reuse it for starting the code screen and for auth.
        	if(!hasSetListener) {
        		hasSetListener = true;
        		QQAuth.getInstance(activity).setQQAuthListener(new QQAuth.IQQAuthListener() {
					@Override
					public void onGetQrCode(int ret, String msg, byte[] qrImgBuf) {
			        	// A null or empty image counts as failure and shows a toast instead of the
			        	// code screen.
			        	if(qrImgBuf != null && qrImgBuf.length > 0){
				            Intent intent = new Intent(activity, QqQrCodeActivity.class);
				            intent.putExtra("qrImgBuf", qrImgBuf);
				            activity.startActivity(intent);
			        		Log.i(TAG, "onGetQrCode has complete! code:"+ret + ", msg:"+msg);
			        	}
			        	else{
			        		Toast.makeText(activity, "获取登录二维码错误："+msg, Toast.LENGTH_LONG).show();
			        		Log.i(TAG, "onGetQrCode has error! errCode:"+ret + ", errMsg:"+msg);
			        	}
					}
					@Override
					public void onGetGameToken(String openid, String accessToken,
							String payToken, long account, String nick, String imgUrl) {
						// authListener is set when QqQrCodeActivity is created, which happens
						// before tokens can arrive.
						authListener.auth(activity, openid, accessToken, payToken, account, nick, imgUrl);
					}
                });
        	}
        	
    		// Each QQ call fetches a fresh code and restarts polling.
    		QQAuth.getInstance(activity).getQrCode(wloginAppID, msdkAppID);
        }
    }

    static void setAuthListener(AuthListener l) {
    	authListener = l;
    }
    
    /**
     * auth callback
     */
    interface AuthListener {
    	void auth(Activity activity, String openId, String accessToken,
        		String payToken, long account, String nick, String imgUrl);
    }
 
}
