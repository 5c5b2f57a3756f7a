/*
 * Tests TVLoginPlatform's QR login for two platforms under Robolectric. For ePlatform_QQ,
 * QrCodeLogin starts QqQrCodeActivity, which shows the code. It waits for WtloginHelper to report
 * a scan and then sends the account and tokens back to ActivityMain. For ePlatform_Weixin the
 * login goes to WGPlatform, and WXAuth fetches a signature from the HTTP stub server before
 * reporting the code and the auth result to its listener. The main looper is advanced by hand, so
 * timed steps happen only when idleFor moves the clock.
 */
package com.tencent.tvaddin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.tencent.mm.sdk.diffdev.DiffDevOAuthFactory;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.qqgame.xq.tv.ActivityMain;
import com.tencent.qqgame.xq.tv.ActivityMainTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import oicq.wlogin_sdk.request.WtloginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.HttpStubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private HttpStubServer server;

	@Before
	public void setUp() throws Exception {
		server = new HttpStubServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void qqQrLoginShowsTheCodeAndReturnsTheTokensToTheGame() throws Exception {
		ActivityMain game = ActivityMainTest.start();
		// Appid 0 is refused: a toast names the error and no activity is started.
		TVLoginPlatform.QrCodeLogin(EPlatform.ePlatform_QQ, game, 0, 2002);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取登录二维码错误：invalid appid 0", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());

		// With appid 1001 the same call starts QqQrCodeActivity, read from the game's next started
		// activity.
		TVLoginPlatform.QrCodeLogin(EPlatform.ePlatform_QQ, game, 1001, 2002);
		shadowOf(Looper.getMainLooper()).idle();
		Intent show = shadowOf(game).getNextStartedActivity();
		assertEquals(QqQrCodeActivity.class.getName(), show.getComponent().getClassName());
		QqQrCodeActivity qr = Robolectric.buildActivity(QqQrCodeActivity.class, show).setup().get();
		// The code's ImageView is looked up by id 1000 and must hold a bitmap.
		ImageView code = (ImageView) qr.findViewById(1000);
		assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());

		// Four seconds without a scan start nothing. After the scan, two more seconds are enough
		// for the result intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(qr).getNextStartedActivity());
		WtloginHelper.userScanned(10001, "player", "http://img.example/head.png");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent back = shadowOf(qr).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), back.getComponent().getClassName());
		assertEquals("qq_m", back.getStringExtra("platformId"));
		assertEquals(10001, back.getLongExtra("account", 0));
		assertEquals("player", back.getStringExtra("nick"));
		assertEquals("http://img.example/head.png", back.getStringExtra("imgUrl"));
		// The openid is checked only for its length of 32. The atoken must be 32 uppercase hex
		// digits.
		assertEquals(32, back.getStringExtra("openid").length());
		assertTrue(back.getStringExtra("atoken").matches("[0-9A-F]{32}"));
		assertTrue(qr.isFinishing());
		// the tokens and a new code reach the screens that are open, through their onNewIntent
		PackageManager pm = game.getPackageManager();
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, pm.getActivityInfo(back.getComponent(), 0).launchMode);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, pm.getActivityInfo(show.getComponent(), 0).launchMode);
	}

	@Test
	public void wechatLoginGoesToMsdkAndWXAuthRunsTheQrFlow() throws Exception {
		// Unlike the ePlatform_QQ path, appid 0 is not refused here; the login is recorded by
		// WGPlatform for ePlatform_Weixin.
		TVLoginPlatform.QrCodeLogin(EPlatform.ePlatform_Weixin, ActivityMainTest.start(), 0, 0);
		assertEquals(EPlatform.ePlatform_Weixin, WGPlatform.loginAskedFor());

		// Each callback appends one line. heardOne waits for exactly one, and each step removes
		// it, so the list is empty between steps.
		final List<String> heard = new ArrayList<String>();
		WXAuth.getInstance().setWXAuthListener(new WXAuth.IWXAuthListener() {
			public void onGetQrCode(String wxAppId, int errCode, String path, byte[] content) {
				heard.add("qr " + wxAppId + " " + errCode + " " + (content != null && content.length > 0));
			}

			public void onAuthResult(String wxAppId, WXAuth.AuthState state, int errCode, String info, String code) {
				heard.add("auth " + state + " " + errCode + " " + (code != null));
			}
		});
		Callable<Boolean> heardOne = new Callable<Boolean>() {
			public Boolean call() {
				return heard.size() == 1;
			}
		};
		WXAuth.getInstance().getQrCode("wx1");
		ActivityMainTest.waitFor(heardOne);
		// With no answer for TVGameGetWxSig, the code is reported with error -1000 and no image
		// bytes.
		assertEquals("qr wx1 -1000 false", heard.remove(0));

		// A result of 1 also gives -1000; only result 0 with a Sig yields code 0 and image bytes.
		server.answer("/TVGameGetWxSig", "{\"result\":1}");
		WXAuth.getInstance().getQrCode("wx1");
		ActivityMainTest.waitFor(heardOne);
		assertEquals("qr wx1 -1000 false", heard.remove(0));

		server.answer("/TVGameGetWxSig", "{\"result\":0,\"Sig\":\"sig1\"}");
		WXAuth.getInstance().getQrCode("wx1");
		ActivityMainTest.waitFor(heardOne);
		assertEquals("qr wx1 0 true", heard.remove(0));
		// The signature request carries the app id and a noncestr parameter.
		assertNotNull(server.awaitRequest("http://sig-service.example/TVGameGetWxSig?appid=wx1&noncestr=", 0));

		DiffDevOAuthFactory.userScanned(true);
		// The scan reaches the listener before userScanned returns, since heard is read with no
		// wait.
		assertEquals("auth STATE_DONE 0 true", heard.remove(0));
	}
}
