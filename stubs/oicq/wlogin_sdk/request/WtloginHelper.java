/*
 * Stand-in for the wlogin SDK (the QQ sign-in service is not rebuilt). It holds no account: a QR code is an image
 * made from the request, a scan is answered only after the run or test says the user confirmed it (userScanned),
 * and the user's info and tickets come from that answer. Callbacks arrive on the main thread, as the SDK's do.
 */
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import oicq.wlogin_sdk.code2d.fetch_code;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginHelper {
	private static final long EXPIRE_SECONDS = 120;
	private static final long QUERY_SECONDS = 2;
	private static final int RET_WAITING = 66;

	private static long sScannedUin = 0;
	private static String sScannedNick = null;
	private static String sScannedImgUrl = null;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private WtloginListener mListener = new WtloginListener();
	private int mImgType = 0;

	public WtloginHelper(Context context) {
	}

	/** Says that the user scanned the QR code shown and confirmed the login with this QQ account. */
	public static synchronized void userScanned(long uin, String nick, String imgUrl) {
		sScannedUin = uin;
		sScannedNick = nick;
		sScannedImgUrl = imgUrl;
	}

	public void SetListener(WtloginListener listener) {
		mListener = listener;
	}

	public void SetImgType(int type) {
		mImgType = type;
	}

	public int FetchCodeSig(final long appid, long subAppid, fetch_code.QRCodeCustom custom, final WUserSigInfo sigInfo) {
		synchronized (WtloginHelper.class) {
			sScannedUin = 0;
		}
		// The code image is made locally from an MD5 digest of appid, subAppid and image type,
		// while the real SDK gets it from its server; an appid of 0 or less gives ret -1 instead.
		final byte[] picBuf = appid > 0 ? qrImage(appid + ":" + subAppid + ":" + mImgType, custom.Size) : null;
		mHandler.post(new Runnable() {
			public void run() {
				if (picBuf == null) {
					mListener.OnFetchCodeSig(null, 0, 0, sigInfo, ("invalid appid " + appid).getBytes(), -1);
				} else {
					mListener.OnFetchCodeSig(picBuf, EXPIRE_SECONDS, QUERY_SECONDS, sigInfo, null, 0);
				}
			}
		});
		return 0;
	}

	public int QueryCodeResult(long appid, final WUserSigInfo sigInfo) {
		final long uin = scannedUin();
		mHandler.post(new Runnable() {
			public void run() {
				if (uin == 0) {
					mListener.OnQueryCodeResult(0, null, 0, sigInfo, "waiting for the scan".getBytes(), RET_WAITING);
					return;
				}
				List<byte[]> extra = new ArrayList<byte[]>();
				extra.add(ByteBuffer.allocate(12).putShort((short) 0x0002).putShort((short) 8).putLong(1).array());
				extra.add(ByteBuffer.allocate(8).putShort((short) 0x0004).putShort((short) 4).putShort((short) 0)
						.putShort((short) 0).array());
				mListener.OnQueryCodeResult(uin, extra, System.currentTimeMillis() / 1000, sigInfo, null, 0);
			}
		});
		return 0;
	}

	public int GetStWithPasswd(final String account, final long appid, final long subAppid, final int mainSigMap,
			final String passwd, final WUserSigInfo sigInfo) {
		mHandler.post(new Runnable() {
			public void run() {
				// The password is never checked: ret is 0 only when the account equals the uin
				// passed to userScanned.
				boolean scanned = account.equals(String.valueOf(scannedUin()));
				mListener.OnGetStWithPasswd(account, appid, mainSigMap, subAppid, passwd, sigInfo, scanned ? 0 : 1,
						new ErrMsg(scanned ? "" : "account not confirmed"));
			}
		});
		return -1001;
	}

	private static synchronized long scannedUin() {
		return sScannedUin;
	}

	public boolean GetBasicUserInfo(String account, WloginSimpleInfo info) {
		synchronized (WtloginHelper.class) {
			if (!account.equals(String.valueOf(sScannedUin))) {
				return false;
			}
			info._uin = sScannedUin;
			info._nick = sScannedNick.getBytes();
			info._img_url = sScannedImgUrl.getBytes();
		}
		return true;
	}

	public int GetOpenKeyWithoutPasswd(final String account, final long appid, final long dstAppid,
			final int sigMap, final WUserSigInfo sigInfo) {
		// These tickets are MD5 digests of account, dstAppid and type rather than server-issued
		// tickets, and the callback always reports ret 0.
		for (int type : new int[] { 32768, 8388608, 16777216 }) {
			sigInfo.sigs.put(type, digest(account + ":" + dstAppid + ":sig:" + type));
			sigInfo.sigKeys.put(type, digest(account + ":" + dstAppid + ":key:" + type));
		}
		mHandler.post(new Runnable() {
			public void run() {
				mListener.OnGetStWithoutPasswd(account, appid, dstAppid, sigMap, 1, sigInfo, 0, new ErrMsg(""));
			}
		});
		return -1001;
	}

	public static byte[] GetTicketSig(WUserSigInfo sigInfo, int type) {
		return sigInfo.sigs.get(type);
	}

	public static byte[] GetTicketSigKey(WUserSigInfo sigInfo, int type) {
		return sigInfo.sigKeys.get(type);
	}

	private static byte[] digest(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A square black-and-white PNG whose cells are the bits of the text's digest. */
	static byte[] qrImage(String text, int cells) {
		byte[] bits = digest(text);
		int side = Math.max(cells, 8);
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				int bit = (y * side + x) % (bits.length * 8);
				boolean on = ((bits[bit / 8] >> (bit % 8)) & 1) == 1;
				bitmap.setPixel(x, y, on ? 0xff000000 : 0xffffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
