/*
 * Stand-in for the WeChat SDK's QR authorization (the WeChat sign-in service is not rebuilt). It holds no account:
 * auth answers with a QR image made from the request, and the scan is answered only when the run or test says the
 * user scanned (userScanned): then the listeners hear the scan and the result, with a code made from the request.
 */
package com.tencent.mm.sdk.diffdev;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DiffDevOAuthFactory {
	private static final StandIn sOAuth = new StandIn();

	public static IDiffDevOAuth getDiffDevOAuth() {
		return sOAuth;
	}

	/** Says that the user scanned the QR code shown, and confirmed or cancelled the authorization. */
	public static void userScanned(boolean confirmed) {
		sOAuth.scanned(confirmed);
	}

	static class StandIn implements IDiffDevOAuth {
		private final List<OAuthListener> listeners = new ArrayList<OAuthListener>();
		private String request = null;

		public synchronized boolean auth(String appId, String scope, String nonceStr, String timeStamp,
				String signature, OAuthListener listener) {
			listeners.add(listener);
			request = appId + "|" + scope + "|" + nonceStr + "|" + timeStamp + "|" + signature;
			listener.onAuthGotQrcode(null, qrImage(request.hashCode()));
			return true;
		}

		public synchronized boolean stopAuth() {
			request = null;
			return true;
		}

		public synchronized void removeAllListeners() {
			listeners.clear();
		}

		synchronized void scanned(boolean confirmed) {
			if (request == null) {
				return;
			}
			String authCode = Integer.toHexString(request.hashCode());
			request = null;
			for (OAuthListener listener : new ArrayList<OAuthListener>(listeners)) {
				listener.onQrcodeScanned();
				listener.onAuthFinish(confirmed ? OAuthErrCode.WechatAuth_Err_OK : OAuthErrCode.WechatAuth_Err_Cancel,
						confirmed ? authCode : null);
			}
		}

		/** A black-and-white PNG whose cells are the bits of the seed. */
		private static byte[] qrImage(int seed) {
			// Unlike the WeChat SDK's code, this image is no scannable QR code: each row repeats
			// the seed's 32 bits, so all rows are alike.
			Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
			for (int i = 0; i < 32 * 32; i++) {
				bitmap.setPixel(i % 32, i / 32, ((seed >> (i % 32)) & 1) == 1 ? 0xff000000 : 0xffffffff);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		}
	}
}
