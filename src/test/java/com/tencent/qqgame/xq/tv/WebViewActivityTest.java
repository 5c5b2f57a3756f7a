/*
 * Tests WebViewActivity, the start page that leads into ActivityMain, under Robolectric against
 * the HTTP stub server. setUp registers the ":web" process before each test. Each activity is
 * built through start() with startGameFrom 2, and assertStartsGame checks that it launched
 * ActivityMain with that extra and is finishing. The cases cover the page's URL filter and TvAddin
 * bridge, a missing network, a channel with no start page, and the exit-configure download. The
 * server is stopped in tearDown after every test.
 */
package com.tencent.qqgame.xq.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.tvaddin.WebInterface;
import com.tencent.tvaddin.util.Util;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.HttpStubServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/**
	 * A new server for each test, created in setUp and stopped in tearDown.
	 */
	private HttpStubServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = new HttpStubServer();
		app = RuntimeEnvironment.getApplication();
		runInWebProcess(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The host's part: the launcher's activity runs in its own process, as the manifest says. */
	static void runInWebProcess(Context app) {
		ActivityManager.RunningAppProcessInfo web = new ActivityManager.RunningAppProcessInfo();
		web.processName = app.getPackageName() + ":web";
		// setProcesses replaces the whole list, so the ":web" process is the only one the activity
		// manager reports.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(web));
	}

	private WebViewActivity start() {
		// startGameFrom 2 is the value assertStartsGame later requires on the intent that starts
		// ActivityMain.
		Intent intent = new Intent(app, WebViewActivity.class).putExtra("startGameFrom", 2);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static void assertStartsGame(WebViewActivity activity) {
		// getNextStartedActivity consumes the intent, so each call checks one launch. The activity
		// is also required to be finishing after that launch.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("startGameFrom", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startPageLoadsAndItsStartGameEntersTheGame() throws Exception {
		WebViewActivity activity = start();
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		// The start URL carries the package name and channel 10000; the channel test below changes
		// the channel through the app's meta-data instead.
		assertEquals("http://start.example/tvgame_start_ui.php?apk=com.tencent.qqgame.xq.tv&channel=10000",
				shadowOf(webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// A link to another host leaves the last loaded URL unchanged, while one on the start
		// page's host, like rules.html below, is loaded.
		client.shouldOverrideUrlLoading(webView, "http://other.example/page.html");
		assertEquals("http://start.example/tvgame_start_ui.php?apk=com.tencent.qqgame.xq.tv&channel=10000",
				shadowOf(webView).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(webView, "http://start.example/rules.html");
		assertEquals("http://start.example/rules.html", shadowOf(webView).getLastLoadedUrl());

		// The bridge is the object registered under the JavaScript name TvAddin, so calling
		// startGame on it does what the page's button does.
		WebInterface bridge = (WebInterface) shadowOf(webView).getJavascriptInterface("TvAddin");
		bridge.startGame();
		assertStartsGame(activity);
		// The visit event is reported with e=2 and the channel; the limit of 5000 is passed to
		// awaitRequest.
		assertNotNull(server.awaitRequest("http://events.example/tvgame_visit_event.php?e=2&channel=10000", 5000));
	}

	@Test
	public void withoutNetworkTheGameStartsAfterASecond() {
		// A null active network means no connection. The activity then starts nothing at once, and
		// the game launch only follows after the main looper's clock moves by one second.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WebViewActivity activity = start();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertStartsGame(activity);
	}

	@Test
	public void channelsWithoutStartPageGoStraightToTheGame() throws Exception {
		// Rewrites the channel in the app's meta-data before the activity is built. With channel
		// 200000158 the game is expected to start during setup, with no page step.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString(Util.CHANNEL_META_NAME, "200000158");
		assertStartsGame(start());
	}

	@Test
	public void initializeDownloadsTheExitConfigureAndItsImage() throws Exception {
		String configure = "{\"BackViewInfo\":[{\"url\":\"http://log.tvaddin.example/img/exit_1.png\","
				+ "\"package\":\"com.tencent.tvgamehall\",\"action\":\"\"}]}";
		server.answer("/tvgame_exit_configure.php", configure);
		server.answer("/img/exit_1.png", new byte[] { 1, 2, 3 });
		WebViewActivity activity = start();

		File image = new File(activity.getFilesDir(), "tv/exit_1.png");
		// Polls up to 100 times at 50 ms, about five seconds, until all three bytes of the image
		// are written, since the download is not complete when setup returns.
		for (int i = 0; i < 100 && image.length() < 3; i++) {
			Thread.sleep(50);
		}
		assertEquals(3, image.length());
		// The configure answer is expected to be saved verbatim in tv/configure.ini, beside the
		// downloaded image.
		assertEquals(configure, Util.readFile(activity.getFilesDir() + "/tv/configure.ini"));
		assertTrue(server.requests().contains(
				"http://log.tvaddin.example/tvgame_exit_configure.php?apk=com.tencent.qqgame.xq.tv&channel=10000"));
	}
}
