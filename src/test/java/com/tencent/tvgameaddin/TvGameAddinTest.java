/*
 * Drives the game activity under Robolectric as if the TV hall service were on the other end of
 * its connection. Each test starts the game through HallHost, feeds it hall messages with
 * hall.deliver, and runs the main looper with idle(). It then checks the packages the game sent
 * back, the intents it started, the dialogs it showed and the touches that reached its GL view.
 * The fields hall, game and host are set by startFromHall, or directly by the first test, and
 * every helper except idle() reads them. So startFromHall must come before motion, glView,
 * lastSent or waitForSent. Every message is built and read with no encryption.
 */
package com.tencent.tvgameaddin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.protocol.DefaultMsgProtocol;
import com.tencent.common.protocol.DefaultResponseMsgProtocol;
import com.tencent.common.protocol.HeartbeatProtocol;
import com.tencent.common.protocol.KeyEventProtocol;
import com.tencent.common.protocol.MotionEventProtocol;
import com.tencent.common.protocol.QueryStateProtocol;
import com.tencent.common.protocol.SetStateProtocol;
import com.tencent.common.protocol.StateChangeProtocol;
import com.tencent.common.protocol.GameTTransmissProtocol;
import com.tencent.common.protocol.TextInputProtocol;
import com.tencent.qqgame.util.GameJNI;
import com.tencent.qqgame.xq.tv.ActivityMain;
import com.tencent.qqgame.xq.tv.ActivityMainTest;
import com.tencent.tvgameaddin.comm.DataPackage;
import com.tencent.tvgameaddin.comm.IGameTTransListener;
import com.tencent.tvgameaddin.ui.WindowUI;
import com.tencent.tvgamehall.bgservice.HallBackgroudService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import stubs.HttpStubServer;

@RunWith(RobolectricTestRunner.class)
public class TvGameAddinTest {
	/**
	 * The package name the game is expected to put in its validation intent, handshake, heartbeat
	 * and close message.
	 */
	private static final String GAME = "com.tencent.qqgame.xq.tv";
	/**
	 * The same encode byte goes to deliver and to every encode and decode call, so both ends of
	 * each message agree that it is unencrypted.
	 */
	private static final byte PLAIN = DefaultMsgProtocol.NO_ENCRYPT;

	private HallBackgroudService hall;
	private ActivityMain game;
	/**
	 * Filled by the listener that startFromHall sets on the GL view, one "action@x,y" entry per
	 * event with rounded coordinates. Tests compare its toString() with strings such as
	 * "[0@480,270, 1@480,270]". JUnit makes a new instance for each test, so the list starts empty
	 * in each one.
	 */
	private final List<String> touches = new ArrayList<String>();

	/**
	 * Runs every task queued on the main looper up to the current time. Tests call it after each
	 * delivery so that handling posted to the main thread has run before they assert. It does not
	 * run tasks posted with a later delay; those need idleFor.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Set by startFromHall, or directly in the first test. waitForSent and lastSent go through it,
	 * so they throw a NullPointerException before a game is started.
	 */
	private HallHost host;

	/**
	 * Used where the game sends on its own schedule, such as the heartbeat, and not in reply to a
	 * delivery that idle() could flush.
	 */
	private void waitForSent(int msgType, int count) throws Exception {
		host.waitForSent(msgType, count);
	}

	/**
	 * Tests decode the returned package's msgData with PLAIN, the same way the hall would read it.
	 */
	private DataPackage lastSent(int msgType) {
		return host.lastSent(msgType);
	}

	/** Starts the game from the hall with the controllers it was validated for. */
	private void startFromHall(int controlType) throws Exception {
		// The control type goes in as the int extra gameControlType. These tests pass 48, 16 | 64
		// or 16, and the exact value decides which overlay and mode the later steps expect.
		host = HallHost.startGame(new Intent().putExtra("gameControlType", controlType).putExtra("atoken", "token"));
		hall = host.hall;
		game = host.game;
		// setOnTouchListener replaces any listener the view had. Returning true consumes the
		// event, so every event the game dispatches to this view is recorded here and not acted
		// on.
		glView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				touches.add(event.getAction() + "@" + Math.round(event.getX()) + "," + Math.round(event.getY()));
				return true;
			}
		});
	}

	/**
	 * Takes the first child of the first child of the content frame, so it depends on that layout
	 * and throws a ClassCastException if the first level is not a ViewGroup. Its parent is used
	 * later as the frame that also holds the web view.
	 */
	private View glView() {
		return ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/**
	 * Builds the event as the phone would see it and sends it as message type 60. The phone screen
	 * is given as 100 by 100, so x and y work as percentages. For example, (25, 50) is expected to
	 * land at a quarter of the TV width and half its height.
	 */
	private void motion(int action, float x, float y) throws Exception {
		long now = SystemClock.uptimeMillis();
		MotionEvent onPhone = MotionEvent.obtain(now, now, action, x, y, 0);
		// The last argument is the mouse sensitivity; DataPackageTest shows it decodes as
		// mMouseSensitivity.
		hall.deliver(60, PLAIN, MotionEventProtocol.RequestMsg.encode(PLAIN, onPhone, 100, 100, false, 100));
		idle();
	}

	/**
	 * Started with no extras, the game first asks the hall to validate it and sends its own
	 * handshake, type 130. Only after the validated intent arrives does it take mouse mode. It
	 * then answers the hall's handshake with "OK" on type 131 and begins sending heartbeats, type
	 * 20.
	 */
	@Test
	public void sessionValidatesConnectsAndBeats() throws Exception {
		host = HallHost.startGame(new Intent());
		hall = host.hall;
		game = host.game;
		Intent validate = shadowOf(game).getNextStartedActivity();
		assertEquals("com.tencent.tvgamehall.hall.showGameIngressActivity", validate.getAction());
		assertEquals(GAME, validate.getStringExtra("packagename"));
		assertEquals(48, validate.getIntExtra("controlTypeFromGame", 0));
		assertEquals(GAME, DataPackage.unpackGameHandshake(lastSent(130)).mPackageName);
		hall.deliver(70, PLAIN, KeyEventProtocol.RequestMsg.encode(PLAIN, KeyEvent.KEYCODE_BACK,
				(byte) KeyEvent.ACTION_DOWN));

		// Activity.onNewIntent is protected, so it is called by reflection to hand over the intent
		// the hall would send back after validation.
		ReflectionHelpers.callInstanceMethod(game, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
				new Intent().putExtra("gameControlType", 48).putExtra("atoken", "token")));
		assertEquals(Control.MODE_MOUSE, Control.getInstance(game).getControlMode());
		hall.deliver(130, PLAIN, DataPackage.packGameHandshake("com.tencent.tvgamehall", 100, "Android 9", true,
				true, 1).msgData);
		idle();
		assertEquals("OK", DefaultResponseMsgProtocol.decode(PLAIN, lastSent(131).msgData).mMsg);
		// The heartbeat is not a reply to the handshake, so it is awaited instead of being read
		// straight after idle().
		waitForSent(20, 1);
		assertEquals(GAME, HeartbeatProtocol.RequestMsg.decode(PLAIN, lastSent(20).msgData).mSubject);
	}

	/**
	 * Started with startGameFrom set to 1 and no hall, the game shows a download prompt. Its
	 * positive button fetches the hall APK from the stub server and starts an activity whose data
	 * is the downloaded file.
	 */
	@Test
	public void withoutTheHallItOffersItsDownload() throws Exception {
		HttpStubServer server = new HttpStubServer();
		// A hundred zero bytes stand in for the APK body; only the saved file's permissions are
		// checked, not its content.
		server.answer("/TvGameHall.apk", new byte[100]);
		game = ActivityMainTest.start(new Intent().putExtra("startGameFrom", 1));
		// The dialog is awaited by polling instead of by idle(), so the code that shows it need
		// not run on the main looper.
		ActivityMainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("请下载【腾讯电视游戏】", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ActivityMainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(game).peekNextStartedActivity() != null;
			}
		});
		// The server is stopped only once the install activity has started, which is after the
		// download has been written.
		server.stop();
		File apk = new File(shadowOf(game).getNextStartedActivity().getData().getPath());
		// rw-r--r-- on the file and rwxr-xr-x on its folder let other processes read and reach the
		// file, which an installer in another app needs.
		assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())));
		assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(
				apk.getParentFile().toPath())));
	}

	@Test
	public void remoteKeysAndPhoneTouchesReachTheGame() throws Exception {
		startFromHall(48);
		// A remote back key is expected to open the exit dialog. The dialog is dismissed and the
		// field cleared so it does not stay over the later steps.
		hall.deliver(70, PLAIN, KeyEventProtocol.RequestMsg.encode(PLAIN, KeyEvent.KEYCODE_BACK,
				(byte) KeyEvent.ACTION_DOWN));
		idle();
		assertTrue(game.mExitDlg.isShowing());
		game.mExitDlg.dismiss();
		game.mExitDlg = null;

		Control control = Control.getInstance(game);
		assertTrue(((WindowUI) ReflectionHelpers.getStaticField(
				com.tencent.tvgameaddin.ui.MouseControlUI.class, "mInstance")).isShown());
		// Cloned so the later comparisons use a snapshot, even if the returned array is the one
		// that later moves update.
		float[] start = control.getMousePosition().clone();
		// A drag of 10 percent to the right should move only the cursor: x grows, y stays within
		// 0.01, and the game sees no touch.
		motion(MotionEvent.ACTION_DOWN, 50, 50);
		motion(MotionEvent.ACTION_MOVE, 60, 50);
		motion(MotionEvent.ACTION_UP, 60, 50);
		assertTrue(control.getMousePosition()[0] > start[0]);
		assertEquals(start[1], control.getMousePosition()[1], 0.01);
		assertTrue(touches.isEmpty());

		// A press and release with no movement is a tap. It should reach the GL view as
		// ACTION_DOWN (0) and ACTION_UP (1), both at the rounded cursor position.
		motion(MotionEvent.ACTION_DOWN, 60, 50);
		motion(MotionEvent.ACTION_UP, 60, 50);
		int x = Math.round(control.getMousePosition()[0]);
		int y = Math.round(control.getMousePosition()[1]);
		assertEquals("[0@" + x + "," + y + ", 1@" + x + "," + y + "]", touches.toString());

		// One hundred swings between the corners (0, 0) and (100, 100) must never push either
		// cursor coordinate below zero.
		motion(MotionEvent.ACTION_DOWN, 0, 0);
		for (int i = 0; i < 100; i++) {
			motion(MotionEvent.ACTION_MOVE, 100, 100);
			motion(MotionEvent.ACTION_MOVE, 0, 0);
		}
		assertTrue(control.getMousePosition()[0] >= 0 && control.getMousePosition()[1] >= 0);

		// Game mode 1 is announced to the hall as state-change 5 with parameter "1" on type 30.
		// After that, phone touches map straight onto the screen: (25, 50) becomes a quarter of
		// the root view's width and half its height.
		TvGameAddin.getInstance().setGameMode(1);
		assertEquals(5, DataPackage.unpackStateChangeProtocol(lastSent(30)).mState);
		assertEquals("1", DataPackage.unpackStateChangeProtocol(lastSent(30)).mParams[0]);
		touches.clear();
		motion(MotionEvent.ACTION_DOWN, 25, 50);
		assertEquals("[0@" + glView().getRootView().getWidth() / 4 + "," + glView().getRootView().getHeight() / 2
				+ "]", touches.toString().replace(".0", ""));

		// While the web view is up, the last child of the GL view's frame is taken to be it, and
		// the next event should reach it and not the game. After cleanWebView, a press should
		// reach the GL view again.
		GameJNI.showWebView("http://events.example/notice.html", 0, 0, 100, 100);
		idle();
		ViewGroup frame = (ViewGroup) glView().getParent();
		frame.getChildAt(frame.getChildCount() - 1).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				touches.add("web");
				return true;
			}
		});
		motion(MotionEvent.ACTION_UP, 25, 50);
		assertEquals("web", touches.get(touches.size() - 1));
		GameJNI.cleanWebView();
		idle();
		motion(MotionEvent.ACTION_DOWN, 25, 50);
		assertTrue(touches.get(touches.size() - 1).startsWith("0@"));

		WindowUI overlay = (WindowUI) ReflectionHelpers.getStaticField(
				com.tencent.tvgameaddin.ui.MouseControlUI.class, "mInstance");
		// Releasing the mouse overlay is expected to take it off screen.
		overlay.release();
		assertFalse(overlay.isShown());
	}

	@Test
	public void joystickKeysTouchTheMappedPointsAndItsUnplugPauses() throws Exception {
		// Joystick controls give a different overlay. Its static view takes key events directly,
		// and in game mode 1 a D-pad key becomes a tap at a mapped point.
		startFromHall(16 | 64);
		View overlay = (View) ReflectionHelpers.getStaticField(WindowUI.class, "view");
		TvGameAddin.getInstance().setGameMode(1);
		overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		// The mapped point for DPAD_LEFT is expected at 10 percent of the display width and 50
		// percent of its height. On a 480 by 800 display that is (48, 400).
		int w = Math.round(0.1f * glView().getResources().getDisplayMetrics().widthPixels);
		int h = Math.round(0.5f * glView().getResources().getDisplayMetrics().heightPixels);
		assertEquals("[0@" + w + "," + h + ", 1@" + w + "," + h + "]", touches.toString());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
		// idleFor moves the looper's clock on by two seconds, so tasks the detach broadcast posted
		// with a delay also run. A plain idle() would leave them queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("手柄已经断开连接，请将手柄与电视连接后继续游戏",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("intent.action.tencent.tvhall.TransparentActivity",
				shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void textInputGoesToThePhoneAndItsAnswersComeBack() throws Exception {
		startFromHall(48);
		final List<String> heard = new ArrayList<String>();
		// Asking for text input should send a set-state message, type 40, with state 9 and the
		// three arguments as string parameters.
		TvGameAddin.getInstance().notifyEnterInput(false, true, "棋手", new TvGameAddin.TextInputCallback() {
			public void onReceiveText(String text) {
				heard.add("text " + text);
			}

			public void onReceiveHideCommand() {
				heard.add("hide");
			}

			public void onReceiveMoveCommand(boolean isLeft) {
				heard.add("move " + isLeft);
			}
		});
		SetStateProtocol.RequestMsg request = DataPackage.unpackSetStateProtocol(lastSent(40));
		assertEquals(9, request.mState);
		assertEquals("[false, true, 棋手]", java.util.Arrays.toString(request.mParams));

		// The phone's commands arrive as type 80. The test expects command 0 to deliver the text,
		// 1 to move with isLeft true, and 3 to hide.
		for (int command : new int[] { 0, 1, 3 }) {
			hall.deliver(80, PLAIN, TextInputProtocol.RequestMsg.encode(PLAIN, (byte) command, "将军"));
		}
		idle();
		assertEquals("[text 将军, move true, hide]", heard.toString());
	}

	@Test
	public void hallCommandsAreFollowedAndOtherTargetsIgnored() throws Exception {
		startFromHall(16);
		final List<String> heard = new ArrayList<String>();
		TvGameAddin.getInstance().setGameTTransObserver(new IGameTTransListener() {
			public void receiveTTransRequestProtocol(String content) {
				heard.add(content);
			}

			public void receiveTTransResponseProtocol() {
				heard.add("response");
			}
		});
		// Type 140 carries the hall's transmission content and type 141 its response; each should
		// reach the matching observer method in that order.
		hall.deliver(140, PLAIN, GameTTransmissProtocol.RequestMsg.encode(PLAIN, "{\"level\":3}"));
		hall.deliver(141, PLAIN, DataPackage.packGameHandshakeResponse((short) 0, "OK").msgData);
		idle();
		assertEquals("[{\"level\":3}, response]", heard.toString());

		// A query for state 3 on target 1 should be answered on type 51 with "true".
		hall.deliver(50, PLAIN, QueryStateProtocol.RequestMsg.encode(PLAIN, 1, (short) 3, null));
		idle();
		assertEquals("true", QueryStateProtocol.ResponseMsg.decodeResponse(PLAIN, lastSent(51).msgData).mValues[0]);

		// The same state change sent to target 2 must leave the control mode untouched, while
		// target 1 switches it to touch mode.
		hall.deliver(40, PLAIN, SetStateProtocol.RequestMsg.encode(PLAIN, 2, (short) 3, new String[] { "1" }));
		idle();
		assertEquals(Control.MODE_MOUSE, Control.getInstance(game).getControlMode());
		hall.deliver(40, PLAIN, SetStateProtocol.RequestMsg.encode(PLAIN, 1, (short) 3, new String[] { "1" }));
		idle();
		assertEquals(Control.MODE_TOUCH, Control.getInstance(game).getControlMode());

		// Cleared so that getNextStartedActivity returns the activity started by the
		// phone-disconnect message, not one left from earlier steps.
		shadowOf(game).clearNextStartedActivities();
		// State 13 with ("phone", "0") should show the disconnect prompt and start the hall's
		// transparent activity. ("phone", "1") should hide that prompt again.
		hall.deliver(30, PLAIN, StateChangeProtocol.RequestMsg.encode(PLAIN, 2, (short) 13, new String[] { "phone",
				"0" }));
		idle();
		assertEquals("手机连接已断开，请检查网络状态，并确认手机和电视连接在同一WIFI下",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("intent.action.tencent.tvhall.TransparentActivity",
				shadowOf(game).getNextStartedActivity().getAction());
		hall.deliver(30, PLAIN, StateChangeProtocol.RequestMsg.encode(PLAIN, 2, (short) 13, new String[] { "phone",
				"1" }));
		idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		float w = game.getResources().getDisplayMetrics().widthPixels;
		float h = game.getResources().getDisplayMetrics().heightPixels;
		// Outfit coordinates go in as pixels and come out as fractions of the display. For
		// example, w / 10 is sent as "0.1" and w / 5 as "0.2".
		TvGameAddin.getInstance().notifyUseOutfit("red", "red_piece", w / 10, h / 10, w / 5, h / 5, true);
		assertEquals("[red, red_piece, 0.1, 0.1, 0.2, 0.2, true]",
				java.util.Arrays.toString(DataPackage.unpackSetStateProtocol(lastSent(40)).mParams));
		TvGameAddin.getInstance().downloadWholePackage("http://download.tvaddin.example/xq.apk");
		Intent manager = shadowOf(game).getNextStartedActivity();
		assertEquals("com.tencent.tvgamehall.GameManagerActivity", manager.getAction());
		assertEquals("http://download.tvaddin.example/xq.apk", manager.getStringExtra("downloadUrl"));

		// Setting state 2 on target 1 closes the game. It should report state-change 2 with its
		// package name, open the hall's main activity, kill its own process and finish. After
		// that, deliver is expected to return 0.
		hall.deliver(40, PLAIN, SetStateProtocol.RequestMsg.encode(PLAIN, 1, (short) 2, null));
		idle();
		assertArrayEqualsGame(DataPackage.unpackStateChangeProtocol(lastSent(30)));
		assertEquals(HallHost.HALL + ".MainActivity", shadowOf(game).getNextStartedActivity().getComponent()
				.getClassName());
		// The process kill is recorded by ShadowProcess and is awaited by polling, since it may
		// happen after the looper has gone idle.
		ActivityMainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowProcess.wasKilled(android.os.Process.myPid());
			}
		});
		assertTrue(game.isFinishing());
		assertEquals(0, hall.deliver(140, PLAIN, GameTTransmissProtocol.RequestMsg.encode(PLAIN, "{}")));
	}

	/**
	 * Checks a close report: state 2 with the game's package name as the first parameter.
	 */
	private static void assertArrayEqualsGame(StateChangeProtocol.RequestMsg closed) {
		assertEquals(2, closed.mState);
		assertEquals(GAME, closed.mParams[0]);
	}
}
