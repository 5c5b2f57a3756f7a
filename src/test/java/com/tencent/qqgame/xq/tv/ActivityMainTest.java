/*
 * Drives the game's main activity under Robolectric, with a local HTTP stub server answering its
 * requests. The tests cover the exit dialog and process kill, version comparison, the update check
 * with its download, install and cleanup, views the native side puts over the game, device getters
 * and app launching, stat reports, and native timers. start() resets the SDKs' static singletons
 * by reflection so each test begins as a new process would, and ADManagerTest reuses it. waitFor
 * keeps the main looper running while background threads talk to the stub server.
 */
package com.tencent.qqgame.xq.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.tencent.qqgame.util.GameJNI;
import com.tencent.qqgame.util.Installation;
import com.tencent.qqgame.util.MTTimer;
import com.tencent.qqgame.xq.report.TVGameReportJNI;
import com.tencent.tvaddin.TvAddin;
import com.tencent.tvgameaddin.Control;
import com.tencent.tvgameaddin.TextInput;
import com.tencent.tvgameaddin.TvGameAddin;
import com.tencent.tvgameaddin.comm.BinderComm;
import com.tencent.tvgameaddin.ui.MouseControlUI;
import com.tencent.tvgameaddin.ui.TouchControlUI;
import com.tencent.tvgameaddin.ui.WindowUI;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import stubs.HttpStubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	private HttpStubServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		// A new stub server for every test, stopped in tearDown, so answers set in one test never
		// reach the next.
		server = new HttpStubServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the game screen as the start page does when the launcher started it. */
	public static ActivityMain start() {
		// Extra value 0 is the launcher case; callers that need another start use the Intent
		// overload.
		return start(new Intent().putExtra("startGameFrom", 0));
	}

	/** Starts the game screen with the intent's extras, in a process of its own: the SDKs' singletons start anew. */
	public static ActivityMain start(Intent intent) {
		// Every listed class keeps its singleton in a static mInstance field. Control.getInstance,
		// for one, only builds a new instance when that field is null, so without this reset it
		// would keep the previous test's view and callback.
		for (Class<?> singleton : new Class<?>[] { TvAddin.class, TvGameAddin.class, BinderComm.class, Control.class,
				TextInput.class, MouseControlUI.class, TouchControlUI.class }) {
			ReflectionHelpers.setStaticField(singleton, "mInstance", null);
		}
		// WindowUI keeps its view, its window and the added flag in statics of its own, so they
		// are reset one by one.
		ReflectionHelpers.setStaticField(WindowUI.class, "view", null);
		ReflectionHelpers.setStaticField(WindowUI.class, "window", null);
		ReflectionHelpers.setStaticField(WindowUI.class, "isAddView", false);
		intent.setClass(RuntimeEnvironment.getApplication(), ActivityMain.class);
		// setup() takes the activity through create, start and resume, so the game screen is fully
		// up when it is returned.
		return Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds of about 25 ms, roughly five seconds, then the final assert fails if
		// the condition still does not hold.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}

	private static ViewGroup frame(ActivityMain activity) {
		// The first child of the content view is the frame the game adds its overlay views to.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Returns the first child of the given type, or null if there is none.
	 */
	private static <T extends View> T child(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i))) {
				return type.cast(group.getChildAt(i));
			}
		}
		return null;
	}

	@Test
	public void backKeyAsksAndOkEndsTheGame() {
		ActivityMain activity = start();
		// Back shows mExitDlg; the positive button then clears the field, finishes the activity
		// and kills the process.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = activity.mExitDlg;
		assertTrue(dialog.isShowing());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.mExitDlg);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void exitGameAsksOrEndsAsTheGameSays() {
		ActivityMain activity = start();
		// exitGame(true) asks first, and the negative button keeps the game running;
		// exitGame(false) ends it with no dialog.
		GameJNI.exitGame(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mExitDlg.isShowing());
		activity.mExitDlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.mExitDlg);
		assertFalse(activity.isFinishing());

		GameJNI.exitGame(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.mExitDlg);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void compareVersionComparesEachDottedNumber() {
		// Each dotted part is compared as a number, so 9 < 10 gives -1, and a missing part counts
		// as 0, so 1.2 equals 1.2.0.
		assertEquals(-1, ActivityMain.compareVersion("1.9.3", "1.10.0"));
		assertEquals(1, ActivityMain.compareVersion("2.0", "1.10.9"));
		assertEquals(0, ActivityMain.compareVersion("1.2", "1.2.0"));
		assertEquals(-1, ActivityMain.compareVersion("1.2", "1.2.1"));
	}

	static void answerUpdate(HttpStubServer server, String currVersion, String miniVersion) {
		// The installed version is 1.0.0. With currversion 1.0.1 and miniversion 1.0.0 the update
		// is optional; with miniversion 2.0.0 it is forced.
		server.answer("/TVGameCheckNeedUpdate", "{\"result\":0,\"resultstr\":\"ok\",\"currversion\":\"" + currVersion
				+ "\",\"miniversion\":\"" + miniVersion + "\",\"canupdatedesc\":\"new board\","
				+ "\"mustupdatedesc\":\"must update\",\"pkgurl\":\"http://update.tvaddin.example/pkg/xq.apk\"}");
	}

	private static void mountStorage() {
		// The download needs mounted external storage with free blocks, so 100000 blocks are
		// registered as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@Test
	public void updateCheckDownloadsAndInstallsTheNewVersion() throws Exception {
		mountStorage();
		answerUpdate(server, "1.0.1", "1.0.0");
		// 20000 zero bytes stand in for the package, and the file length asserted later must match
		// that size.
		server.answer("/pkg/xq.apk", new byte[20000]);
		final ActivityMain activity = start();

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertFalse(ActivityMain.isMustUpdate);
		assertEquals("new board", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The update check has already been answered by now, so the request is looked up with no
		// wait; its query carries the game id, the package name and the channel.
		assertNotNull(server.awaitRequest("http://203.0.113.10/TVGameCheckNeedUpdate?gameid=10113"
				+ "&pkgname=com.tencent.qqgame.xq.tv&channel=10000", 0));

		// Accepting starts the download, and when it completes the test expects an install intent
		// with the package-archive type and the progress dialog closed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(20000, apk.length());
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());

		// A package-added broadcast for the game's own package marks the update as done and
		// deletes the downloaded file.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.tencent.qqgame.xq.tv")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.updateSuccess);
		assertFalse(apk.exists());
	}

	@Test
	public void cancelledForcedUpdateEndsTheGame() throws Exception {
		answerUpdate(server, "2.0.0", "2.0.0");
		final ActivityMain activity = start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertTrue(ActivityMain.isMustUpdate);
		assertEquals("must update", ActivityMain.updatamsg);
		// Declining a forced update finishes the activity, but this may happen after main-looper
		// work, so the test polls for it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void gameRequestsShowAndRemoveViewsOverTheGame() {
		ActivityMain activity = start();
		ViewGroup frame = frame(activity);

		// The web view's x, y, width and height, here 10, 20, 300 and 200, become its left and top
		// margins and its size.
		GameJNI.showWebView("http://events.example/notice.html", 10, 20, 300, 200);
		GameJNI.addLoading();
		GameJNI.playVideo("/sdcard/intro.mp4");
		shadowOf(Looper.getMainLooper()).idle();
		WebView webView = child(frame, WebView.class);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		assertEquals("http://events.example/notice.html", shadowOf(webView).getLastLoadedUrl());
		assertNotNull(child(frame, ProgressBar.class));
		assertEquals("/sdcard/intro.mp4", shadowOf(child(frame, VideoView.class)).getVideoPath());

		GameJNI.cleanWebView();
		GameJNI.delLoading();
		GameJNI.disposeVideo();
		shadowOf(Looper.getMainLooper()).idle();
		// Once all three views are removed, only the game's own view is left in the frame.
		assertEquals(1, frame.getChildCount());
	}

	@Test
	public void downloadPkgStartsTheForcedDownload() {
		mountStorage();
		start();
		// The true flag marks the update as forced and opens the download progress dialog with the
		// expected title.
		GameJNI.downloadPkgByUrl("http://update.tvaddin.example/pkg/xq.apk", true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ActivityMain.isMustUpdate);
		assertEquals("更新升级下载中", shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void gameGettersAnswerFromWhatTheScreenHandedOn() throws Exception {
		// A connected Wi-Fi network whose type name is WIFI; GetAPNType is expected to report 8
		// for it.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		ActivityMain activity = start();
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, GameJNI.GetDeviceWidth());
		assertEquals(8, GameJNI.GetAPNType());
		assertEquals("1.0.0", GameJNI.getVersionName());

		// If the hall is not installed, startApp opens the download URL.
		assertFalse(GameJNI.isInstallApp("com.tencent.tvgamehall"));
		GameJNI.startApp("com.tencent.tvgamehall", "http://download.tvaddin.example/hall.apk");
		assertEquals("http://download.tvaddin.example/hall.apk",
				shadowOf(activity).getNextStartedActivity().getDataString());

		PackageInfo hall = new PackageInfo();
		hall.packageName = "com.tencent.tvgamehall";
		// Being installed is not enough: with no activity for the package's action, startApp still
		// opens the download URL.
		shadowOf(app.getPackageManager()).installPackage(hall);
		assertTrue(GameJNI.isInstallApp("com.tencent.tvgamehall"));
		GameJNI.startApp("com.tencent.tvgamehall", "http://download.tvaddin.example/hall.apk");
		assertEquals("http://download.tvaddin.example/hall.apk",
				shadowOf(activity).getNextStartedActivity().getDataString());
		ComponentName main = new ComponentName("com.tencent.tvgamehall", "com.tencent.tvgamehall.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		// Once an activity answers an action equal to the package name in the default category,
		// startApp launches the hall by that action instead.
		IntentFilter byName = new IntentFilter("com.tencent.tvgamehall");
		byName.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, byName);
		GameJNI.startApp("com.tencent.tvgamehall", "http://download.tvaddin.example/hall.apk");
		assertEquals("com.tencent.tvgamehall", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void reportsCarryTheInstallsIdToTheStatsServer() throws Exception {
		start();
		// The report's content starts with game id 10113 and holds the version, the install's UUID
		// between '!' marks, and the call's values in order.
		TVGameReportJNI.reportPlayerLogin(1, "10001", "openid1", 3, 5, 2);
		// Reports go out on a background thread, so the test waits up to 5 seconds for the
		// request.
		String request = server.awaitRequest("LogName=TVPlayerLogin", 5000);
		assertTrue(request, request.startsWith("http://stats.example/TVGameTLogStat?LogName=TVPlayerLogin&LogContent="
				+ "10113|"));
		assertTrue(request, request.contains("|1.0.0|0|"));
		assertTrue(request, request.contains("!" + Installation.getUUID(app) + "!"));
		assertTrue(request, request.contains("|10001|YOUR_GAME_APPID|0|openid1|3|5|"));
	}

	private static int firings(int id) {
		// Counts the MTTimer log lines for this id, one line per firing.
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MTTimer")) {
			if (item.msg.equals("nativeOnTimer event:" + id)) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void timersFireOnTheGlViewUnlessPausedOrKilled() throws Exception {
		start();
		// Timer 7 with period 40 must fire at least twice before pausing is tested.
		MTTimer.SetTimer(7, 40);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return firings(7) >= 2;
			}
		});

		// The sleep, idle and sleep let any firing already under way land before the paused count
		// is taken; the count must then stay the same over the next 500 ms.
		MTTimer.timerPause();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
		final int paused = firings(7);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
		assertEquals(paused, firings(7));

		// After resuming, the count must grow past the paused value.
		MTTimer.timerResume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return firings(7) > paused;
			}
		});

		// After the kill, the count is sampled once more than a second has passed and must not
		// grow over the following 200 ms.
		MTTimer.KillTimer(7);
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
		int killed = firings(7);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
		assertEquals(killed, firings(7));
	}
}
