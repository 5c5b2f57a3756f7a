/*
 * Stand-in for the wlogin SDK's callbacks (the QQ sign-in service is not rebuilt).
 */
package oicq.wlogin_sdk.request;

import java.util.List;

import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginListener {
	public void OnFetchCodeSig(byte[] picBuf, long expireTime, long queryTime, WUserSigInfo susig, byte[] errMsg,
			int ret) {
	}

	public void OnQueryCodeResult(long uin, List<byte[]> extraList, long sig_time, WUserSigInfo wUserSigInfo,
			byte[] errmsg, int ret) {
	}

	public void OnGetStWithPasswd(String account, long appid, int mainSigMap, long subAppid, String userPasswd,
			WUserSigInfo wUserSigInfo, int ret, ErrMsg errMsg) {
	}

	public void OnGetStWithoutPasswd(String account, long appid, long localAppid, int mainSigMap, long subAppid,
			WUserSigInfo wUserSigInfo, int ret, ErrMsg errMsg) {
	}
}
