/*
 * Runs a QR-code login through WtloginHelper and reports each stage to one IQQAuthListener, so
 * setQQAuthListener must come before getQrCode because the callbacks call mListener directly.
 * getQrCode requests a code, and OnFetchCodeSig passes the image on and starts a main-looper
 * Handler loop that calls QueryCodeResult every queryTime seconds, fetching a new code once
 * expireTime has passed. A successful scan result stops the loop, parses the account from the
 * extras and calls GetStWithPasswd. That callback caches the user's uin, nick and image URL and
 * calls GetOpenKeyWithoutPasswd, whose callback hex-encodes the tickets and hands them to
 * onGetGameToken. All of these steps share the singleton's fields.
 */
package com.tencent.tvaddin.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

import oicq.wlogin_sdk.code2d.fetch_code;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

/**
 * QQClientLogin
 */
public class QQAuth {
	private static final String TAG = "TVAddin_QQAuth";
	
	/**
	 * Lazily created singleton; the Context only matters on the first getInstance call, and later
	 * calls return the same object whatever context they pass.
	 */
	private static QQAuth instance = null;
	private IQQAuthListener mListener = null;
	private WtloginHelper mLoginHelper = null;
	
	/**
	 * Both are non-null only while a poll loop exists; stopQueryCodeResult nulls them and
	 * OnFetchCodeSig rebuilds them.
	 */
	private Handler mQueryHandler = null;
	private Runnable mQueryRunnable = null;
	private String mAccount = null;
	private long mUin = 0L;
	private String mNick = null;
	private String mImgUrl = null;
	
	private long wloginAppID = 0L;
	private long msdkAppID = 0L;
	/**
	 * Wall-clock milliseconds of the latest successful code fetch; the poll runnable measures code
	 * age from it.
	 */
	private long mBuildTime = 0L;
  
	private int mMainSigMap = 0x1810E0;
	private int mGameSigMap = 0x808000;
	
	private QQAuth(Context context){
		mLoginHelper = new WtloginHelper(context);
		// wtloginListener is an instance field initializer, which runs before this constructor
		// body, so it is already non-null here.
		mLoginHelper.SetListener(wtloginListener);
		mLoginHelper.SetImgType(4);
	}

	public static QQAuth getInstance(Context context) {
		if (instance == null) {
			synchronized (QQAuth.class) {
				if (instance == null) {
					instance = new QQAuth(context);
				}
			}
		}
		return instance;
	}
	
	public void setQQAuthListener(IQQAuthListener listener)
	{
		mListener = listener;
	}
	
	public interface IQQAuthListener {
		public void onGetQrCode(int code, String msg, byte[] qrImgBuf);
		public void onGetGameToken(String openid, String accessToken,
									String payToken, long account,
									String nick, String imgUrl);
	}
  /**
   * 获取登录二维码
   */
	public void getQrCode(long wloginAppID,long msdkAppID) {
		Log.i(TAG, "getQrCode! wloginID:"+wloginAppID+", msdkID:"+msdkAppID);
		this.wloginAppID = wloginAppID;
		this.msdkAppID = msdkAppID;
		// Cancels any running poll before asking for a new code, so the next OnFetchCodeSig builds
		// a fresh runnable that captures the new expire and query times.
		stopQueryCodeResult();
		fetch_code.QRCodeCustom customQrCode = new fetch_code.QRCodeCustom();
		customQrCode.Size = 24;
		mLoginHelper.FetchCodeSig( wloginAppID, 1, customQrCode, new WUserSigInfo());
		
	}
	
	WtloginListener wtloginListener = new WtloginListener() {
		// 登录二维码信息回调
		@Override
		public void OnFetchCodeSig(byte[] picBuf, long expireTime, long queryTime, WUserSigInfo susig, byte[] errMsg, int ret) {
			Log.i(TAG, "OnFetchCodeSig, picBuf.length=" + (picBuf == null ? 0 : picBuf.length) + 
					", expireTime=" + expireTime + ", queryTime=" + queryTime + 
					", errMsg=" + errMsg + ", ret=" + ret);
			// expireTime、queryTime 单位为秒；二维码过期后重新获取
			if ( ret == 0 ) {
				// Example: with expireTime 120, the runnable re-fetches once 120000 ms have passed
				// since this stamp.
				mBuildTime = System.currentTimeMillis();
				final long expireTimeFinal = expireTime;
				final long queryTimeFinal = queryTime;
				if ( mQueryHandler == null ) {
					mQueryHandler = new Handler(Looper.getMainLooper());
				}		
				// Normally null here, because getQrCode has just cleared it, so the new runnable
				// captures this response's times.
				if ( mQueryRunnable == null ) {
					mQueryRunnable = new Runnable() {	
						public void run() {
							long currentTime = System.currentTimeMillis();
							// expireTime is in seconds and the elapsed time is in milliseconds,
							// hence the factor of 1000.
							if ( expireTimeFinal * 1000 <= currentTime - mBuildTime) {
								Log.w(TAG,"OnFetchCodeSig, Timeout, currentTime=" + currentTime + ", " +
										"buildTime="+ mBuildTime + ", eclapse=" + (currentTime - mBuildTime) + ", " +
										"expireTime=" + expireTimeFinal + ", recall getQrCode!");
								stopQueryCodeResult();
								// The re-fetch starts the cycle again through OnFetchCodeSig.
								getQrCode(wloginAppID, msdkAppID);
							} else {
								mLoginHelper.QueryCodeResult(wloginAppID, new WUserSigInfo());
								// Reschedules itself, for example every 3000 ms when queryTime is
								// 3, until it is stopped or times out.
								mQueryHandler.postDelayed(this, queryTimeFinal*1000);
							}
						}
					};
				}	
				// The first query runs at once on the main thread.
				mQueryHandler.postDelayed(mQueryRunnable, 0 );
			}
			String strErrMsg = (errMsg == null ? null : new String(errMsg));
			// Called for failures as well, where picBuf may be null and strErrMsg holds the server
			// text.
			mListener.onGetQrCode(ret, strErrMsg, picBuf);
		}
		
		// 二维码扫描状态回调
		@Override
		public void OnQueryCodeResult(long uin, List<byte[]> extraList,
				long sig_time, WUserSigInfo wUserSigInfo, byte[] errmsg, int ret) {
			// Only a successful result with extras ends polling. Any other result leaves the loop
			// running, so the next tick queries again.
			if ( ret == 0 && extraList != null ) {
				Log.i( TAG, "OnQueryCodeResult, uin=" + uin
						+ ", data.size=" + (extraList == null ? 0 : extraList.size()) + ", sigCreateTime=" + sig_time
						+ ", errMsg=" + errmsg
						+ ", ret=" + ret );
				stopQueryCodeResult();
				long status = 0;
				int accountType = 0;
				String accountName = "";
				// Each extra is a record: a 2-byte type, a 2-byte length, then the value.
				for(int i = 0; i < extraList.size(); i++){
					byte[] data = extraList.get(i);
					int pos = 0;
					int type = util.buf_to_int16(data, pos); pos += 2;
					int len = util.buf_to_int16(data, pos); pos += 2;
					
					switch (type){
						case 0x0002:
							if ( len == 2 ){
								status = util.buf_to_int16(data, pos);
							} else {
								status = util.buf_to_int64(data, pos);
							}
							pos += 8;
							break;
							
						// This record's value holds its own 2-byte account type, then a second
						// 2-byte length and that many name bytes, decoded with the platform
						// charset.
						case 0x0004:
							accountType = util.buf_to_int16(data, pos); pos += 2;
							len = util.buf_to_int16(data, pos);pos += 2;
							byte[] dstData = new byte[len];
							System.arraycopy(data, pos, dstData, 0, len);
							pos += len;
							accountName = new String(dstData);
							break;
							
						default:
							util.LOGI("extra type "+type);
							break;
							
					}
				}
				Log.i( TAG,"OnQueryCodeResult， status: "+status +", account: "+accountType+", "+accountName);
				// Type 0, which is also the default when no 0x0004 record appears, falls back to
				// the numeric uin, for example 12345 gives "12345".
				if ( accountType == 0 ) {
					accountName = uin+"";
				}
				// Kept because the later callbacks use mAccount, not their own account parameter,
				// for GetBasicUserInfo and GetOpenKeyWithoutPasswd.
				mAccount = accountName;
				// The outcome arrives later in OnGetStWithPasswd; the return value here is only
				// logged.
				int ret_result = mLoginHelper.GetStWithPasswd(accountName, wloginAppID, 1, mMainSigMap, "", wUserSigInfo);

				Log.i( TAG, "OnQueryCodeResult， appid=" + wloginAppID + 
						", mMainSigMap=" + mMainSigMap + ", GetStWithPasswd returns=" + ret_result);
			} else {
				Log.i( TAG, "OnQueryCodeResult, ret=" + ret + ", data=" + extraList);
			}
		}
		
		// 获取游戏账号类型MainSig成功回调
		@Override
		public void OnGetStWithPasswd(String account, long appid,
				int mainSigMap, long subAppid, String userPasswd,
				WUserSigInfo wUserSigInfo, int ret, ErrMsg errMsg) {
			Log.i( TAG, "OnGetStWithPasswd, userAccount=" + account + ", dwSrcAppid=" + appid + 
					", dwMainSigMap=" + mainSigMap + ", dwSubDstAppid=" + subAppid + 
					", ret=" + ret + ", errMsg=" + errMsg.getMessage());
			// Only ret 0 continues the flow. Codes 2, 160 and every other non-zero code stop here
			// without calling the listener.
			if ( ret == 2 ||
				 ret == 160 ) {
			}
			// 获取mainSig成功
			else if( ret == 0 ) {
				// 获取用户基本信息
				WloginSimpleInfo info = new WloginSimpleInfo();
				// Fills info from the helper's stored data for mAccount; the uin, nick and image
				// URL are kept for onGetGameToken.
				mLoginHelper.GetBasicUserInfo(mAccount, info);
				
				mUin = info._uin;
				mNick = new String(info._nick);
				mImgUrl = new String(info._img_url);

				WUserSigInfo wsInfo = new WUserSigInfo();
				// The tickets arrive in OnGetStWithoutPasswd.
				mLoginHelper.GetOpenKeyWithoutPasswd( mAccount, wloginAppID, msdkAppID, mGameSigMap, wsInfo );
			}
		}
		
		// 获取OpenKey回调
		@Override
		public void OnGetStWithoutPasswd(String account, long appid,
				long localAppid, int mainSigMap, long subAppid,
				WUserSigInfo wUserSigInfo, int ret, ErrMsg errMsg) {
			Log.i( TAG, "OnGetStWithoutPasswd, userAccount:" + account + 
					", dwSrcAppid=" + appid + ", dwDstAppid=" + localAppid + ", dwMainSigMap=" + mainSigMap + 
					", dwSubDstAppid=" + subAppid + ", ret=" + ret + ", errMsg=" + errMsg.getMessage());
			if( ret == 0 ) {
				// The openid comes from the sig key and the access token from the sig of the same
				// ticket type, each turned into uppercase hex.
				byte[] openid_buf = WtloginHelper.GetTicketSigKey( wUserSigInfo, 32768); 
				String openid = bufToUpperCaseString(openid_buf);
				
				byte[] accesstoken_buf = WtloginHelper.GetTicketSig( wUserSigInfo, 32768); 
				String accesstoken = bufToUpperCaseString(accesstoken_buf);
				
				byte[] paytoken_buf = WtloginHelper.GetTicketSig( wUserSigInfo, 8388608); 
				String paytoken = bufToUpperCaseString(paytoken_buf);
				
				byte[] pf_buf = WtloginHelper.GetTicketSig( wUserSigInfo, 16777216); 
				String pf = bufToUpperCaseString(pf_buf);
				
				byte[] pfkey_buf = WtloginHelper.GetTicketSigKey( wUserSigInfo, 16777216); 
				String pfkey = bufToUpperCaseString(pfkey_buf);
				Log.i( TAG, "OnGetStWithoutPasswd, openId=" + openid + 
						", accessToken.length=" + accesstoken.length() + ", payToken.length=" + paytoken.length() + 
						", pf=" + pf + ", pfKey.length=" + pfkey.length());
				
				mListener.onGetGameToken(openid, accesstoken, paytoken, mUin, mNick, mImgUrl);
			}
	    }

	};

	/**
	 * Does nothing when no loop exists. It is called from getQrCode, on code timeout, on a scan
	 * result and from the activity's onDestroy.
	 */
	public void stopQueryCodeResult() {
		if ( mQueryHandler != null ) {
			mQueryHandler.removeCallbacks(mQueryRunnable);
			mQueryHandler = null;
			mQueryRunnable = null;
		}
	}
	
	/**
	 * Writes each byte as two hex digits, high nibble first, so 0x3A gives "3A" and byte -1 gives
	 * "FF"; a null buffer gives "".
	 */
	private String bufToUpperCaseString(byte[] buffer) {
	    String ret = "";
	    if (buffer != null) {
	        for (int i = 0; i < buffer.length; i++) {
	            ret += Integer.toHexString((buffer[i] >> 4) & 0xf).toUpperCase();
	            ret += Integer.toHexString(buffer[i] & 0xf).toUpperCase();
	        }
	    }
	    return ret;
	}
}
