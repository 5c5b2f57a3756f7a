/*
 * Tests the tvaddin layer under Robolectric against the HTTP stub server: stats reports, the
 * BackViewDialog exit screen, and the more-games path through WebInterface. logContent reads a
 * report's fields back the way the stats server splits them. find walks a popup's view tree, and
 * idle drains the main looper so posted work runs. Most tests build ActivityMain through
 * ActivityMainTest.start and then click dialog buttons. They then wait on the server's requests or
 * on dialog state.
 */
package com.tencent.tvaddin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.tencent.qqgame.xq.tv.ActivityMain;
import com.tencent.qqgame.xq.tv.ActivityMainTest;
import com.tencent.tvaddin.util.Report;
import com.tencent.tvaddin.util.Util;
import com.tencent.tvgameaddin.HallHost;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import stubs.HttpStubServer;

@RunWith(RobolectricTestRunner.class)
public class TvAddinTest {
	private HttpStubServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = new HttpStubServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Depth-first, returning the first match in child order; null text matches the first view of
	 * the type. When text is given it is compared through a cast to Button, so it is only passed
	 * with Button types.
	 */
	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || ((Button) view).getText().toString().equals(text))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Runs the tasks already due on the main looper without moving its clock.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The report's LogContent fields as the stats server reads them: the query split at '&', then unquoted. */
	public static String[] logContent(HttpStubServer server, String logName) throws Exception {
		// Waits for the first request with this log name, then scans the raw queries. The trailing
		// '&' keeps the name from matching a longer one that starts with it, such as TVPlayerLogin
		// against TVPlayerLoginX.
		assertNotNull(server.awaitRequest("LogName=" + logName, 5000));
		for (String query : server.rawQueries()) {
			if (query == null || !query.startsWith("LogName=" + logName + "&")) {
				continue;
			}
			for (String param : query.split("&")) {
				if (param.startsWith("LogContent=")) {
					// The split at '&' comes before decoding and the split at '|' after it. A
					// value holding '&', '+' or '%' therefore survives only if the report encoded
					// it.
					return URLDecoder.decode(param.substring("LogContent=".length()), "UTF-8").split("\\|");
				}
			}
		}
		return null;
	}

	@Test
	public void reportsKeepReservedCharactersInTheirFields() throws Exception {
		Report.reportPlayerLogin(app, 10113, "象棋 TV", "1.0.0", 0, "mac", 1, "10001", "appid", 0, "openid1", 3, 5,
				"role&1", "车 马+炮", 1, null);
		String[] login = logContent(server, "TVPlayerLogin");
		// The two role strings come back as fields 13 and 14, one place after their positions
		// among the arguments counted from 10113, with '&', '+' and spaces intact.
		assertEquals("象棋 TV", login[1]);
		assertEquals("role&1", login[13]);
		assertEquals("车 马+炮", login[14]);
		Report.reportTVGameEvent(app, "10113", 26, "a&b=c%");
		String[] event = logContent(server, "TVGameEvent");
		// The event text is read from the second-to-last field, so the check does not depend on
		// how many fields come before it.
		assertEquals("a&b=c%", event[event.length - 2]);
	}

	@Test
	public void exitScreenAsksPlainlyOrShowsTheConfiguredImage() throws Exception {
		ActivityMain activity = ActivityMainTest.start();
		// Before configure.ini and the image are written below, show opens the plain question
		// dialog.
		BackViewDialog.getInstance().show(activity, 10113, 60, "10001", "openid1", "天天象棋", true);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏？", shadowOf(question).getMessage().toString());
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is drained after the click, before the logout report is awaited.
		idle();
		String logout = server.awaitRequest("LogName=TVPlayerLogout", 5000);
		assertTrue(logout, logout.contains("LogContent=10113|天天象棋|10000|1.0.0|0|"));
		// The logout carries channel 10000 after the game name and 60 from show's third argument.
		assertTrue(logout, logout.contains("|10001|NULL|0|openid1|60|0|0"));
		// The process kill is only expected once the clock moves by a second after confirming.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		String dir = activity.getFilesDir() + "/tv";
		// Writing a configure entry and its image file under files/tv switches show to the image
		// popup. The entry's package and action become the hall intent checked after the click.
		Util.writeFile(dir + "/configure.ini", "{\"BackViewInfo\":[{\"url\":\"http://log.tvaddin.example/img/"
				+ "exit_1.png\",\"package\":\"com.tencent.tvgamehall\",\"action\":\"com.tencent.tvgamehall.MAIN\"}]}");
		Util.writeFile(dir + "/exit_1.png", "image");
		BackViewDialog.getInstance().show(activity, 10113, 60, "10001", "openid1", "天天象棋", true);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertNotNull(find(popup.getContentView(), Button.class, "继续游戏"));
		// With null text, find returns the first ImageButton in the popup, the configured image.
		find(popup.getContentView(), ImageButton.class, null).performClick();
		Intent hall = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.tvgamehall", hall.getPackage());
		assertEquals("com.tencent.tvgamehall.MAIN", hall.getAction());
		assertFalse(popup.isShowing());
		assertNotNull(server.awaitRequest("tvgame_visit_event.php?e=6", 5000));

		// checkActivities(true) makes starting an intent that no activity resolves fail. The same
		// click then finds no hall and shows the download prompt instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		BackViewDialog.getInstance().show(activity, 10113, 60, "10001", "openid1", "天天象棋", true);
		find(popup.getContentView(), ImageButton.class, null).performClick();
		assertEquals("请下载【腾讯电视游戏】", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void moreGamesLaunchesTheInstalledHall() throws Exception {
		// Registers the hall package with its launcher activity and service, so startMoreGame has
		// a hall to launch.
		HallHost.install();
		ActivityMain activity = ActivityMainTest.start(new Intent());
		new WebInterface().startGame();
		assertNotNull(server.awaitRequest("tvgame_visit_event.php?e=2", 5000));
		// startGame ran first and its visit event was awaited. Clearing drops what it started, so
		// the next intent read comes from startMoreGame.
		shadowOf(activity).clearNextStartedActivities();
		new WebInterface().startMoreGame();
		assertEquals(HallHost.HALL + ".MainActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreGamesDownloadsAndInstallsTheHallOrOffersARetry() throws Exception {
		final ActivityMain activity = ActivityMainTest.start();
		new WebInterface().startMoreGame();
		final AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请下载【腾讯电视游戏】", shadowOf(download).getMessage().toString());
		download.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls until a new, showing dialog with the failure message replaces the download prompt.
		// The download fails here because the server has no answer for the apk yet.
		ActivityMainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog latest = ShadowAlertDialog.getLatestDialog();
				return latest != download && latest.isShowing() && latest instanceof AlertDialog
						&& "【腾讯电视游戏】下载失败，请稍后再试".equals(
								shadowOf((AlertDialog) latest).getMessage().toString());
			}
		});
		assertTrue(server.requests().contains("http://download.tvaddin.example/TvGameHall.apk?channel=10000"));

		// With 50000 zero bytes now answered, the retry button on the failure dialog downloads the
		// apk and starts the installer.
		server.answer("/TvGameHall.apk", new byte[50000]);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ActivityMainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(50000, apk.length());
		// The file must be rw-r--r-- and its directory rwxr-xr-x, so a process other than the app
		// can read the apk from the files dir.
		assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())));
		assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(
				apk.getParentFile().toPath())));

		// A PACKAGE_ADDED broadcast for the hall package is expected to delete the downloaded apk
		// and close the dialog once the looper runs.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.tencent.tvgamehall")));
		idle();
		assertFalse(apk.exists());
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}
}
