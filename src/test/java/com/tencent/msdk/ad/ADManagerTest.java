/*
 * Runs the ad manager under Robolectric on a freshly started game screen with the SDK initialised.
 * The first test checks the ad request's app ids, key, cached ad list and open id, before and
 * after a login result is delivered. The second checks the pause and stop dialogs: their pages,
 * their buttons, what clicking them starts, and the notices sent to the game. The third checks
 * that three setup checks report nothing for the shipped settings. Ads and ad positions are saved
 * to the ad database before the manager is asked for anything.
 */
package com.tencent.msdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.tencent.msdk.WeGameNotifyGame;
import com.tencent.msdk.ad.db.ADDBModel;
import com.tencent.msdk.ad.db.ADPosDBModel;
import com.tencent.msdk.ad.request.ADPic;
import com.tencent.msdk.ad.request.ADRequestPara;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eADType;
import com.tencent.msdk.doctor.checklist.Myapp;
import com.tencent.msdk.doctor.checklist.Notice;
import com.tencent.msdk.doctor.checklist.Push;
import com.tencent.msdk.handle.MsdkThreadManager;
import com.tencent.qqgame.xq.tv.ActivityMain;
import com.tencent.qqgame.xq.tv.ActivityMainTest;
import com.tencent.tvaddin.util.Util;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ADManagerTest {

	private static ActivityMain startWithMsdk() {
		// start() clears the SDK singletons first, so the platform and the ad manager are
		// initialised from scratch in every test.
		ActivityMain game = ActivityMainTest.start();
		MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		baseInfo.qqAppId = "1104";
		baseInfo.wxAppId = "wx1";
		baseInfo.msdkKey = "key";
		// These ids and this key are what the request test expects back, with both app ids joined
		// as 1104|wx1.
		WGPlatform.Initialized(game, baseInfo);
		ADManager.getInstance().init(game);
		return game;
	}

	private static ADInfo ad(int id, String hash, String jumpUrl) {
		// Each ad is saved to the ad database at once; its picture URL is derived from the id, and
		// the request lists the ad as id:hash, for example 11:h11.
		ADInfo info = new ADInfo();
		info.mADId = id;
		info.mHashValue = hash;
		info.mPicUrl = "http://ad.example/" + id + ".png";
		info.mJumpUrl = jumpUrl;
		new ADDBModel().save(info);
		return info;
	}

	@Test
	public void adInfoIsAskedForTheAppsOrTheLoggedInUser() {
		startWithMsdk();
		ad(11, "h11", "http://ad.example/11");
		// Before any login, the request carries both app ids joined by '|' and the cached ad as
		// 11:h11.
		ADManager.getInstance().getADInfo();
		ADRequestPara request = MsdkThreadManager.getInstance().getLastADRequest();
		assertEquals("1104|wx1", request.mAppId);
		assertEquals("key", request.mMSDKKey);
		assertTrue(request.mAdInfoList.contains("11:h11"));

		// Once this login result with an open id is delivered, the request narrows to the second
		// app id and carries the open id.
		LoginRet wechat = new LoginRet(1, 0, "ok");
		wechat.open_id = "openid-wx";
		WGPlatform.loginEnded(wechat);
		ADManager.getInstance().getADInfo();
		request = MsdkThreadManager.getInstance().getLastADRequest();
		assertEquals("wx1", request.mAppId);
		assertEquals("openid-wx", request.mOpenId);
	}

	@Test
	public void pauseAndStopAdsShowTheirPicturesAndButtonsAndTellTheGame() {
		ActivityMain game = startWithMsdk();
		ad(21, "h21", "http://ad.example/21");
		ad(22, "h22", "http://ad.example/22");
		// Position 1 rotates every 3 and lists ads 21 and 22.
		new ADPosDBModel().save(ADPosInfo.newInstance("{\"posid\":\"1\",\"pLooptime\":3,\"adUrl\":\"\",\"adids\":[21,22]}"));
		// Only ad 21 gets a local picture file, written at the path built from its id, an empty
		// URL part and its hash, which is why the pager expects a single page.
		Util.writeFile(ADPic.getLocalFilePathByIdURLHashValue(21, "", "h21"), "picture");

		ADManager.getInstance().openAdDialog(eADType.Type_Pause.val());
		// Idling the main looper lets the dialog finish showing before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		ADDialog pause = (ADDialog) ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		ViewPager pager = (ViewPager) pause.findViewById(com.tencent.qqgame.xq.tv.R.id.msdk_ad_viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		// The pause dialog has no third button; the stop dialog below is expected to have one.
		assertEquals(null, pause.findViewById(com.tencent.qqgame.xq.tv.R.id.msdk_ad_btn3));
		ImageView page = (ImageView) pager.getChildAt(0);
		// Tapping the page starts an activity for ad 21's jump URL.
		page.performClick();
		assertEquals("http://ad.example/21", shadowOf(game).getNextStartedActivity().getDataString());
		// The first button closes the dialog and reports the "continue" tag with the pause scene.
		pause.findViewById(com.tencent.qqgame.xq.tv.R.id.msdk_ad_btn1).performClick();
		assertFalse(pause.isShowing());
		assertEquals("continue", WeGameNotifyGame.getInstance().getLastAD().viewTag);
		assertEquals(eADType.Type_Pause, WeGameNotifyGame.getInstance().getLastAD().scene);

		ADManager.getInstance().openAdDialog(eADType.Type_Stop.val());
		ADDialog stop = (ADDialog) ShadowDialog.getLatestDialog();
		assertNotNull(stop.findViewById(com.tencent.qqgame.xq.tv.R.id.msdk_ad_btn3));
		// A back press on the stop dialog is reported to the game as a back press with the stop
		// scene.
		stop.onBackPressed();
		assertEquals(eADType.Type_Stop, WeGameNotifyGame.getInstance().getLastADBackPressed().scene);
		ADManager.getInstance().openAdDialog(eADType.Type_Stop.val());
		// Closing by ad type hides the dialog that was opened just before.
		ADManager.getInstance().closeADDialog(eADType.Type_Stop.val());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void setupChecksFindNothingWrongWithTheShippedSettings() {
		ActivityMain game = ActivityMainTest.start();
		// Each check returns a list of problems, and an empty list means nothing was found.
		assertTrue(new Myapp(game).check().isEmpty());
		assertTrue(new Notice(game).check().isEmpty());
		assertTrue(new Push(game).check().isEmpty());
	}
}
