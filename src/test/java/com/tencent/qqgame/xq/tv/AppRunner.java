/*
 * Runs the whole app in one Robolectric test and prints each screen's view tree. It first sets the
 * exit-configure and update answers on the HTTP stub server and registers the ":web" process, all
 * before the first activity is built. It then launches WebViewActivity with a launcher intent and
 * calls the page bridge's startGame. ActivityMain is built from the intent that call started. The
 * run ends by waiting for the visit-event and update-check requests and listing every request the
 * server recorded.
 */
package com.tencent.qqgame.xq.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.tvaddin.WebInterface;
import com.tencent.tvaddin.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.HttpStubServer;

/**
 * Starts the app as the launcher does, in Robolectric with the stand-in server, follows it from the start page
 * into the game and prints what each screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void run() throws Exception {
		HttpStubServer server = new HttpStubServer();
		server.answer("/tvgame_exit_configure.php", "{\"BackViewInfo\":[]}");
		// The installed version name is passed to answerUpdate as both of its version arguments.
		String version = Util.getVersionName(RuntimeEnvironment.getApplication());
		ActivityMainTest.answerUpdate(server, version, version);
		// Registers the package's ":web" process as the running one, the same state
		// WebViewActivityTest sets before each of its tests.
		WebViewActivityTest.runInWebProcess(RuntimeEnvironment.getApplication());

		// Built like a launcher's intent, MAIN with the LAUNCHER category, and with no
		// startGameFrom extra, unlike WebViewActivityTest.start().
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		WebViewActivity start = Robolectric.buildActivity(WebViewActivity.class, launch).setup().get();
		WebView webView = (WebView) start.findViewById(R.id.webview);
		print(start);
		System.out.println("  page loaded: " + shadowOf(webView).getLastLoadedUrl());

		System.out.println("The page's start button calls TvAddin.startGame()");
		((WebInterface) shadowOf(webView).getJavascriptInterface("TvAddin")).startGame();
		// getNextStartedActivity consumes the intent startGame started, so the game screen is
		// built from exactly that launch.
		Intent next = shadowOf(start).getNextStartedActivity();
		ActivityMain game = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
		print(game);
		System.out.println("  startGameFrom: " + XQApplication.getAppSource());

		// Both requests are awaited, each with a limit of 5000, before requests() is read, so the
		// listing below can include them.
		server.awaitRequest("tvgame_visit_event.php?e=2", 5000);
		server.awaitRequest("TVGameCheckNeedUpdate", 5000);
		System.out.println("Requests the servers got:");
		for (String request : server.requests()) {
			System.out.println("  " + request);
		}
		server.stop();
	}

	/**
	 * Starts from android.R.id.content, the content root inside the decor view, so window
	 * decoration is left out of the listing.
	 */
	private static void print(Activity activity) {
		System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		// A view without an id prints only its class; otherwise its resource entry name follows,
		// e.g. " #webview" for R.id.webview.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + id
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		// A WebView is a ViewGroup too, but its children are skipped, so only its own line is
		// printed.
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
