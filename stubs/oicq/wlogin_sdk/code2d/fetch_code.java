/*
 * Stand-in for the wlogin SDK's QR code options (the QQ sign-in service is not rebuilt): the size asked for.
 */
package oicq.wlogin_sdk.code2d;

public class fetch_code {
	public static class QRCodeCustom {
		public int Size = 0;
	}
}
