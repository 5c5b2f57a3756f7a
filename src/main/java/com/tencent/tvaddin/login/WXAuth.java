/*
 * Singleton that runs a QR-code login through the IDiffDevOAuth SDK and reports progress to one
 * IWXAuthListener. getQrCode makes a fresh nonce and timestamp and starts a background thread
 * running auth. auth fetches a signature for those values from a backend over HTTP, then starts
 * the SDK session with this object as the callback target. The SDK then calls onAuthGotQrcode,
 * onQrcodeScanned and onAuthFinish. mState is shared by the caller thread, the background thread
 * and these callbacks, and stopAuth resets it. The listener must be set before getQrCode, because
 * the callbacks call mListener without a null check.
 */
package com.tencent.tvaddin.login;

import android.util.Log;

import com.tencent.mm.sdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.sdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.sdk.diffdev.OAuthErrCode;
import com.tencent.mm.sdk.diffdev.OAuthListener;
import com.tencent.tvaddin.util.HttpHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OAuthListener lets auth pass this object to the SDK, so the SDK's QR-code and
 * result callbacks arrive here.
 */
public class WXAuth implements OAuthListener{
	
	public enum AuthState {
		STATE_INIT, STATE_GETTING_SIGNATURE, STATE_GETTING_QRCODE, 
		STATE_GET_QRCODE_FAILED, STATE_WAITING_SCAN, STATE_WAITING_AUTH, 
		STATE_USER_CANCELED_LAUNCH_WX, STATE_USER_CANCELED_AUTH, STATE_AUTH_FAILED, STATE_DONE
	};
	
	private static final String TAG = "TVAddin_WXAuth";
	
	/**
	 * Sent to onGetQrCode in place of 0 when the signature step fails, so the listener can tell it
	 * apart from success.
	 */
	private static final int ERR_CODE_GET_SIGNATURE_FAILED = -1000;//自定义错误码：获取签名失败
	
	private static WXAuth mInstance = null;	

	private IDiffDevOAuth mOauth =  null;
	private String mWxAppId = null;
	private IWXAuthListener mListener = null;
	private String mNonceStr = null;
	private String mTimestamp = null;
	
	/**
	 * auth checks this value, so a signature response that arrives after stopAuth or a state
	 * change is dropped.
	 */
	private AuthState mState = AuthState.STATE_INIT;

	/**
	 * The second null check inside the class lock stops two threads that both passed the first
	 * check from each creating an instance.
	 */
	public static WXAuth getInstance(){
		if(mInstance == null){
			synchronized (WXAuth.class) {
				if(mInstance == null){
					mInstance = new WXAuth();
				}
			}
		}
		return mInstance;
	}
	
	public void setWXAuthListener(IWXAuthListener listener){
		mListener = listener;
	}
	
	/**
	 * 结束微信授权
	 */
	public void stopAuth(){
		if(mOauth != null){
			mOauth.stopAuth();
			mOauth.removeAllListeners();
		}
		// Going back to INIT makes auth ignore any signature response still in flight.
		mState = AuthState.STATE_INIT;
		Log.i(TAG, "stopAuth.");
	}
	
	/**
	  * 获取二维码
	  */
	 public void getQrCode(String wxAppId){
			// Created once and reused by every later retry.
			if(mOauth == null){
				mOauth = DiffDevOAuthFactory.getDiffDevOAuth();}
			
			// A null app id is only logged: no callback fires and the state does not change.
			if(wxAppId == null){
				Log.e(TAG, "wxAppId is null!");
			}else{
				mWxAppId = wxAppId;
				
				//生成验签的随机串和时间戳
				genRandomParams();
				
				/*
				 * 获取二维码流程：
				 * 1、向己方后台发起http请求，把appId、nonceStr、timestamp传给己方后台，由后台返回signature
				 * 2、客户端把appId、nonceStr、timestamp、signature传给微信的auth接口，二维码通过回调返回
				 */
			
				StringBuilder url = new StringBuilder();
				
				// The query sends the same nonce and timestamp that auth later passes to the SDK,
				// so the returned signature covers exactly those values.
				url.append("http://sig-service.example/TVGameGetWxSig")
				.append("?appid=").append(mWxAppId)
				.append("&noncestr=").append(mNonceStr)
				.append("&timestamp=").append(mTimestamp);
				
				Log.i(TAG, "getQrCode: wxAppId=" + wxAppId + ", query url=" + url.toString());
			
				//后台异步请求签名，获取到签名后马上认证    
				Thread thread = new Thread(){
					@Override
					public void run() {
						auth(url.toString());
					}
				};
				// The state is set before start(), so the thread is guaranteed to see
				// GETTING_SIGNATURE when it checks mState.
				mState = AuthState.STATE_GETTING_SIGNATURE;
				thread.start(); //发起请求
			}
	}
	
	/*
	 * 调用了IDiffDevOAuth.auth后，结果会返回到onAuthFinish()，其中errCode表示是否成功或错误，authCode是用户授权后返回的授权码
	 * 用户取消或超时时会重新获取二维码
	 */
	@Override
	public void onAuthFinish(OAuthErrCode errCode, String authCode) {
		Log.i(TAG, "onAuthFinish, errCode= " + errCode.toString());
		int errCodeInt = errCode.getCode();
		
		if(errCodeInt == OAuthErrCode.WechatAuth_Err_OK.getCode()){
			Log.i(TAG, "onAuthFinish, success!");
			mState = AuthState.STATE_DONE;
			mListener.onAuthResult(mWxAppId, mState, errCodeInt, null, authCode);
		}else if(errCodeInt == OAuthErrCode.WechatAuth_Err_Cancel.getCode()){
			Log.i(TAG, "onAuthFinish, user canceled auth, reload QrCode!");
			mState = AuthState.STATE_USER_CANCELED_AUTH;
			mListener.onAuthResult(mWxAppId, mState, errCodeInt, null, authCode);
			// Cancel is reported first, then a new QR code is requested with a new nonce and
			// timestamp.
			getQrCode(mWxAppId);
		}else if(errCodeInt == OAuthErrCode.WechatAuth_Err_Timeout.getCode()){
			Log.i(TAG, "onAuthFinish, Is timeout!");
			// A timeout restarts without calling the listener.
			getQrCode(mWxAppId);
		}else{
			Log.i(TAG, "onAuthFinish, other errCode: " + errCodeInt);
			mState = AuthState.STATE_AUTH_FAILED;
			mListener.onAuthResult(mWxAppId, mState, errCodeInt, null, authCode);
		}
	}

	/*
	 * 收到二维码：只有图片路径时从文件读取图片内容
	 */
	@Override
	public void onAuthGotQrcode(String qrcodeImgPath, byte[] qrcodeImgContent) {
		Log.i(TAG, "onAuthGotQrcode, qrcodeImgPath=" + qrcodeImgPath + ", qrcodeImgContent=" + qrcodeImgContent);
		// When only a path is given, the file is read into a buffer sized by available(). If the
		// file cannot be opened, the content stays null.
		if(qrcodeImgContent == null && qrcodeImgPath != null){
			FileInputStream in = null;
		    try {
				 in = new FileInputStream(qrcodeImgPath);
		         qrcodeImgContent = new byte[in.available()];  
		         in.read(qrcodeImgContent);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// This call passes errCode 0 and a null path, so the listener works from the bytes alone.
		mListener.onGetQrCode(mWxAppId, 0, null, qrcodeImgContent);
	}

	/*
	 * 用户扫描二维码成功后回调
	 */
	@Override
	public void onQrcodeScanned() {
		Log.i(TAG, "onQrcodeScanned!");
		// This only records the scan; the listener is not told.
		mState = AuthState.STATE_WAITING_AUTH;
	}
	
	/**
	 * 生成随机串和时间戳
	 */
	private void genRandomParams(){
		// nextInt may be negative. For example, -5 becomes "fffffffb". The timestamp is in
		// milliseconds.
		mNonceStr = Integer.toHexString(new Random().nextInt());
		mTimestamp = String.valueOf(System.currentTimeMillis());
	}
	
	/**
	 * 向后台请求signature，得到后立刻调用auth进行微信认证，二维码通过回调返回
	 * 
	 * 注意这个被异步调用
	 */
	private void auth(String url) {
			//主动查询第三方后台，获取微信认证signature参数
			String ret = HttpHelper.executeGet(url, "http://www.qq.com");
			Log.i(TAG, "getQrCode, response: " + ret);
			if (ret != null) {
				// A response that comes after stopAuth or a restart has left this state is
				// ignored.
				if(mState != AuthState.STATE_GETTING_SIGNATURE){
					Log.i(TAG, "getQrCode, Not querying signature!");
				}else{
					JSONObject retObj = null;
					
					//请求己方服务器成功
					boolean requestSucc = false;
					
					//签名，为空代表请求失败	
					String signature = null;
					
					try {
						retObj = new JSONObject(ret);	
					} catch (JSONException e) {
						Log.i(TAG, "getQrCode, Create json object failed!");
						e.printStackTrace();
					}

					if(retObj != null) {
						try {
							//请求己方服务器返回值，result=0才是成功，之后signature才有效
							int result = retObj.getInt("result");
							if(result != 0){
								Log.i(TAG, "getQrCode, Result is err: " + result);
							}else{        
								signature = retObj.optString("Sig");
								Log.i(TAG, "getQrCode, Signature = " + signature);
								if(signature == null || signature.length() == 0){
									Log.i(TAG, "getQrCode, Signature is empty!");
									requestSucc = false;
								}else {
									requestSucc = true;
								}
							}
						} catch (JSONException e) {
							Log.i(TAG, "getQrCode, Result field not exist in json!");
							e.printStackTrace();
						}
					}
					
					// 调用微信接口
					if(requestSucc){
						//添加监听之前，先停止之前的授权并移除监听
						mOauth.stopAuth();
						// Stopping and clearing listeners before auth registers this again keeps
						// callbacks from an earlier session away from the new one.
						mOauth.removeAllListeners(); 
						
						//授权范围
						String scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
						
						// The return value is only logged. The state moves to GETTING_QRCODE
						// either way.
						boolean ret1 = mOauth.auth(mWxAppId, scope, mNonceStr, mTimestamp, signature, this);
						Log.i(TAG, "getQrCode, Call IDiffDevOAuth.auth, wxAppId=" + mWxAppId + ", nonceStr=" + mNonceStr +
								", timeStamp=" + mTimestamp + ", signature=" + signature + ", ret=" + ret1);
						mState = AuthState.STATE_GETTING_QRCODE;
					}
					else{
						// This branch covers unparsable JSON, a nonzero result, and an empty Sig.
						mState = AuthState.STATE_GET_QRCODE_FAILED;
						mListener.onGetQrCode(mWxAppId, ERR_CODE_GET_SIGNATURE_FAILED, null, null);
						Log.i(TAG, "getQrCode is failed!");
					}
				}
			} else if (mState == AuthState.STATE_GETTING_SIGNATURE) {
				// With no response text, the failure is reported only while still waiting for a
				// signature.
				mState = AuthState.STATE_GET_QRCODE_FAILED;
				mListener.onGetQrCode(mWxAppId, ERR_CODE_GET_SIGNATURE_FAILED, null, null);
				Log.i(TAG, "getQrCode, signature request failed!");
			}
	}
	
	/**
	 * 回调接口
	 */
	public interface IWXAuthListener {
		/**
		 * 二维码获取结果回调
		 * @param errCode - 0 获取成功，非0失败
		 * @param qrcodeImgPath - 图片保存路径
		 * @param qrcodeImgContent - 二维码图片内容
		 */
		public void onGetQrCode(String wxAppId, int errCode, String qrcodeImgPath, byte[] qrcodeImgContent);
		
		/**
		 * 用户微信认证结果回调
		 * @param errCode 错误码
		 * @param errInfo 错误描述
		 * @param authCode 返回的授权码
		 */
		public void onAuthResult(String wxAppId, AuthState error, int errCode, String errInfo, String authCode);
	}
}
