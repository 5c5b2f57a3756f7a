/*
 * Tests the pay and share wrappers in two modes. Started from the hall with a phone, requests go
 * to the hall service as encrypted messages, and answers return through deliver. Started without
 * the hall, shares and login go to WGPlatform and payments answer unpaid. The delegates and the
 * observer each append one line to heard per callback, and each test compares the whole list
 * through toString. messageBox reads the latest alert only while it shows, so null means the
 * prompt is closed.
 */
package com.tencent.tvgameaddin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.pay.AndroidPay;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.pay.api.IAPPayOpenServiceCallBack;
import com.tencent.common.protocol.DefaultMsgProtocol;
import com.tencent.common.protocol.PayProtocol;
import com.tencent.common.protocol.ShareProtocol;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.pay.tv.api.APPayResponse;
import com.tencent.pay.tv.api.request.APBaseRequest;
import com.tencent.qqgame.xq.tv.ActivityMain;
import com.tencent.qqgame.xq.tv.ActivityMainTest;
import com.tencent.tvgameaddin.comm.DataPackage;
import com.tencent.tvgameaddin.msdk.WGPlatformWrapper;
import com.tencent.tvgameaddin.pay.APAndroidPayAPIWrapper;
import com.tencent.tvgameaddin.pay.APMidasPayAPIWrapper;
import com.tencent.tvgameaddin.pay.APPayGameServiceWrapper;
import com.tencent.tvgameaddin.pay.APPayOpenServiceWrapper;
import com.tencent.tvgameaddin.pay.AndroidPayWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayShareTest {
	/**
	 * Messages of types 1000/1001 and 1010/1011 use this encrypt flag; handshakes and state
	 * changes are delivered with NO_ENCRYPT.
	 */
	private static final byte ENC = DefaultMsgProtocol.ENCRYPT;
	/**
	 * A stock drawable id, passed where the pay calls take a currency icon resource.
	 */
	private static final int COIN = android.R.drawable.ic_dialog_info;

	/**
	 * JUnit makes a new instance for each test, so heard starts empty every time.
	 */
	private final List<String> heard = new ArrayList<String>();

	private IAPPayGameServiceCallBack gameDelegate = new IAPPayGameServiceCallBack() {
		public void PayGameServiceCallBack(APPayResponseInfo info) {
			heard.add("game " + info.resultCode + " " + info.realSaveNum);
		}

		public void PayGameNeedLogin() {
			heard.add("game login");
		}
	};

	private IAPMidasPayCallBack midasCallback = new IAPMidasPayCallBack() {
		public void MidasPayCallBack(APMidasResponse response) {
			heard.add("midas " + response.resultCode + " " + response.realSaveNum);
		}

		public void MidasPayNeedLogin() {
			heard.add("midas login");
		}
	};

	private WGPlatformWrapper.WGPlatformWrapperObserver observer = new WGPlatformWrapper.WGPlatformWrapperObserver() {
		public void OnLoginNotify(LoginRet ret) {
			heard.add("login " + ret.flag);
		}

		public void OnShareNotify(ShareRet ret) {
			heard.add("share " + ret.flag + " " + ret.desc);
		}
	};

	/**
	 * connected is passed as finishCheckAndStartGame. With false, the payment test below finds the
	 * request held until the phone's handshake.
	 */
	private static HallHost startWithPhone(boolean connected) throws Exception {
		return HallHost.startGame(new Intent().putExtra("gameControlType", 16).putExtra("atoken", "token")
				.putExtra("finishCheckAndStartGame", connected));
	}

	private static String messageBox() {
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		return box.isShowing() ? shadowOf(box).getMessage().toString() : null;
	}

	/**
	 * Encodes a successful answer, code 0 and "ok", to the save-currency call. The callback
	 * reports saveNum as realSaveNum.
	 */
	private static byte[] payAnswer(int saveNum) throws Exception {
		return PayProtocol.ResponseMsg.encode(ENC, (short) 0, "ok", PayProtocol.METHOD_NAME_LAUNCH_SAVE_CURRENCY_VIEW,
				1, 0, 0, saveNum, null);
	}

	/**
	 * offerId and openId are checked again in the sent request, where openId appears as mUserId.
	 */
	private static APMidasGameRequest midasRequest() {
		APMidasGameRequest request = new APMidasGameRequest();
		request.offerId = "1450000001";
		request.openId = "openid-m";
		request.acctType = "common";
		request.resId = COIN;
		return request;
	}

	@Test
	public void payUnderTheHallGoesToThePhoneAndItsAnswerToTheDelegate() throws Exception {
		HallHost host = startWithPhone(true);
		AndroidPayWrapper.setOfferId("1450000001");
		APPayGameServiceWrapper.SetDelegate(gameDelegate);
		APPayGameServiceWrapper.LaunchSaveCurrencyView("10001", "key", "openid", "kp_actoken", "1", "pf", "pfKey",
				"common", "60", false, COIN);
		// Under the hall the call shows a phone prompt and sends two messages of type 1000. The
		// first initializes with the offer id set above, and the second is the save request for
		// 60.
		assertEquals("请在手机上完成支付", messageBox());
		List<DataPackage> sent = host.hall.sent(1000);
		PayProtocol.RequestMsg init = PayProtocol.RequestMsg.decode(ENC, sent.get(0).msgData);
		assertEquals(PayProtocol.METHOD_NAME_INITIALIZE, init.mMethodName);
		assertEquals("1450000001", init.mOfferId);
		PayProtocol.RequestMsg pay = PayProtocol.RequestMsg.decode(ENC, sent.get(1).msgData);
		assertEquals(PayProtocol.METHOD_NAME_LAUNCH_SAVE_CURRENCY_VIEW, pay.mMethodName);
		assertEquals("60", pay.mSaveValue);

		// Type 1001 is the answer. It reaches the delegate as result 0 with 60 saved and closes
		// the prompt, so messageBox returns null.
		host.deliver(1001, ENC, payAnswer(60));
		assertEquals("[game 0 60]", heard.toString());
		assertEquals(null, messageBox());

		// A second handshake reports an iOS device, after which the Midas pay call shows the iOS
		// message.
		host.deliver(130, DefaultMsgProtocol.NO_ENCRYPT, DataPackage.packGameHandshake("com.tencent.gamepad", 1,
				"iOS 9.3", false, true, 1).msgData);
		APMidasPayAPIWrapper.launchPay(host.game, midasRequest(), midasCallback);
		assertEquals("iOS暂不支持支付功能", messageBox());
	}

	@Test
	public void paymentAskedBeforeThePhoneConnectsIsMadeOnItsHandshake() throws Exception {
		HallHost host = startWithPhone(false);
		APMidasPayAPIWrapper.setEnv("test");
		APMidasPayAPIWrapper.launchPay(host.game, midasRequest(), midasCallback);
		// With no phone connected yet, the request is held: a prompt to open the pad app shows and
		// nothing of type 1000 is sent.
		assertEquals("请在手机上打开【腾讯游戏手柄】完成支付", messageBox());
		assertTrue(host.hall.sent(1000).isEmpty());

		// A state change of type 30 and then a handshake of type 130 release the held payment. The
		// first message of type 1000 then carries the env set by setEnv.
		host.deliver(30, DefaultMsgProtocol.NO_ENCRYPT, DataPackage.packStateChangeProtocol(2, (short) 13,
				new String[] { "phone", "1" }).msgData);
		host.deliver(130, DefaultMsgProtocol.NO_ENCRYPT, DataPackage.packGameHandshake("com.tencent.gamepad", 1,
				"Android 9", false, true, 1).msgData);
		PayProtocol.RequestMsg pay = PayProtocol.RequestMsg.decode(ENC, host.lastSent(1000).msgData);
		assertEquals(PayProtocol.METHOD_NAME_LAUNCH_SAVE_CURRENCY_VIEW, pay.mMethodName);
		assertEquals("openid-m", pay.mUserId);
		assertEquals("test", PayProtocol.RequestMsg.decode(ENC, host.hall.sent(1000).get(0).msgData).mEnv);

		host.deliver(1001, ENC, payAnswer(30));
		assertEquals("[midas 0 30]", heard.toString());
	}

	@Test
	public void offTheHallTheSettingsWaitForTheSdkAndPaymentsAnswerUnpaid() throws Exception {
		// Clearing this static flag by reflection makes the offer id wait: setOfferId alone does
		// not reach AndroidPay, and the value arrives only after ActivityMain starts.
		ReflectionHelpers.setStaticField(AndroidPayWrapper.class, "sTvGameAddinInitComplete", false);
		AndroidPayWrapper.setOfferId("1450000002");
		assertFalse("1450000002".equals(AndroidPay.getOfferId()));
		final ActivityMain game = ActivityMainTest.start();
		ActivityMainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1450000002".equals(AndroidPay.getOfferId());
			}
		});

		APMidasPayAPIWrapper.launchPay(game, midasRequest(), midasCallback);
		APPayGameServiceWrapper.SetDelegate(gameDelegate);
		APPayGameServiceWrapper.LaunchSaveCurrencyView("10001", "key", "openid", "kp_actoken", "1", "pf", "pfKey",
				"common", COIN);
		APPayOpenServiceWrapper.SetDelegate(new IAPPayOpenServiceCallBack() {
			public void PayOpenServiceCallBack(APPayResponseInfo info) {
				heard.add("open " + info.resultCode);
			}

			public void PayOpenServiceNeedLogin() {
			}
		});
		APPayOpenServiceWrapper.LaunchOpenServiceView("10001", "key", "openid", "kp_actoken", "1", "pf", "pfKey",
				"vip", "VIP", COIN, "remark");
		APAndroidPayAPIWrapper.launchPay(game, new APBaseRequest(), new APAndroidPayAPIWrapper.IAPPayWrapperCallBack() {
			public void AndroidPayCallBack(APPayResponse response) {
				heard.add("tv " + response.resultCode);
			}

			public void AndroidPayNeedLogin() {
			}
		});
		// Without the hall, each of the four pay calls answers before it returns, with result -1
		// and nothing saved, in the order the calls were made.
		assertEquals("[midas -1 0, game -1 0, open -1, tv -1]", heard.toString());
	}

	@Test
	public void sharesAndLoginUnderTheHallGoThroughThePhone() throws Exception {
		HallHost host = startWithPhone(true);
		// Cleared so Initialized sends its initialize message for this game again; the first 1010
		// message carries the qqAppId 1104.
		ReflectionHelpers.setStaticField(WGPlatformWrapper.class, "isHasSendInitialize", false);
		MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		baseInfo.qqAppId = "1104";
		WGPlatformWrapper.Initialized(host.game, baseInfo);
		WGPlatformWrapper.WGSetObserver(observer);
		WGPlatformWrapper.WGSendToQQ(eQQScene.QQScene_Session, "title", "desc", "http://game.example",
				"http://img.example/1.png", 24);
		List<DataPackage> sent = host.hall.sent(1010);
		assertEquals("1104", ShareProtocol.RequestMsg.decode(ENC, sent.get(0).msgData).qqAppId);
		ShareProtocol.RequestMsg share = ShareProtocol.RequestMsg.decode(ENC, sent.get(1).msgData);
		assertEquals(ShareProtocol.METHOD_NAME_WG_SEND_TO_QQ, share.mMethodName);
		// QQScene_Session travels as scene 2; off the hall, the QZone share below reaches
		// WGPlatform as 1.
		assertEquals(2, share.scene);
		assertEquals("请在手机上完成分享", messageBox());

		host.deliver(1011, ENC, ShareProtocol.ResponseMsg.encode(ENC, (short) 0, "ok",
				ShareProtocol.METHOD_NAME_WG_SEND_TO_QQ, 2, ShareProtocol.ShareResult_SUC, "shared", ""));
		// ShareResult_SUC in the answer reaches the observer as flag 1 with the description.
		assertEquals("[share 1 shared]", heard.toString());

		shadowOf(host.game).clearNextStartedActivities();
		WGPlatformWrapper.WGLogin(EPlatform.ePlatform_Weixin);
		Intent login = shadowOf(host.game).getNextStartedActivity();
		// Under the hall, login opens the hall's account activity, asking for a change of account
		// with requiredAccountType 2 for ePlatform_Weixin.
		assertEquals("com.tencent.tvgamehall.hall.showGameIngressActivity", login.getAction());
		assertTrue(login.getBooleanExtra("isChangeAccount", false));
		assertEquals(2, login.getIntExtra("requiredAccountType", 0));
	}

	@Test
	public void offTheHallSharesAndLoginGoToMsdk() throws Exception {
		ActivityMainTest.start();
		WGPlatformWrapper.WGSetObserver(observer);
		WGPlatformWrapper.WGSendToQQ(eQQScene.QQScene_QZone, "title", "desc", "http://game.example",
				"http://img.example/1.png", 24);
		assertEquals("WGSendToQQ 1 title http://game.example", WGPlatform.shareAskedFor());
		ShareRet shared = new ShareRet();
		shared.flag = 0;
		shared.desc = "done";
		// shareEnded and loginEnded play the platform's answers back, and each reaches the
		// observer as one line of heard.
		WGPlatform.shareEnded(shared);

		WGPlatformWrapper.WGLogin(EPlatform.ePlatform_QQ);
		assertEquals(EPlatform.ePlatform_QQ, WGPlatform.loginAskedFor());
		WGPlatform.loginEnded(new LoginRet(2, 0, "ok"));
		assertEquals("[share 0 done, login 0]", heard.toString());
	}
}
