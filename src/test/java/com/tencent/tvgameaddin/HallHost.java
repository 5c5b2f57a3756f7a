/*
 * Sets up the hall's side for tests of the game add-in. install registers the hall package and its
 * launcher activity, and binds HallBackgroudService for the hall's service intent. topActivity
 * sets the task the activity manager reports. startGame does both, starts ActivityMain with
 * startGameFrom 1 and waits until the service has recorded one message of type 130. The instance
 * then lets a test read what the game sent by message type and deliver messages back, draining the
 * main looper after each delivery.
 */
package com.tencent.tvgameaddin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import android.os.Looper;

import com.tencent.qqgame.xq.tv.ActivityMain;
import com.tencent.qqgame.xq.tv.ActivityMainTest;
import com.tencent.tvgameaddin.comm.DataPackage;
import com.tencent.tvgamehall.bgservice.HallBackgroudService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the TV game hall: its package installed with a launcher activity, and its background
 * service (the stand-in) bound for BinderComm's intent.
 */
public class HallHost {
	public static final String HALL = "com.tencent.tvgamehall";
	public static final String GAME = "com.tencent.qqgame.xq.tv";

	/**
	 * The service the game binds to: sent lists what the game sent it by type, and deliver feeds
	 * messages to the game.
	 */
	public final HallBackgroudService hall;
	public final ActivityMain game;

	private HallHost(HallBackgroudService hall, ActivityMain game) {
		this.hall = hall;
		this.game = game;
	}

	/** Starts the game from the installed hall with these extras, and waits for its handshake. */
	public static HallHost startGame(Intent extras) throws Exception {
		final HallBackgroudService hall = install();
		// The game's own package is reported as the top task before the game starts.
		topActivity(GAME);
		HallHost host = new HallHost(hall, ActivityMainTest.start(extras.putExtra("startGameFrom", 1)));
		// Type 130 is the handshake type, the one PayShareTest delivers with packGameHandshake.
		host.waitForSent(130, 1);
		return host;
	}

	/**
	 * Polls through ActivityMainTest.waitFor until at least count messages of msgType were
	 * recorded. count is a total since this service was created, not a number of new messages.
	 */
	public void waitForSent(final int msgType, final int count) throws Exception {
		ActivityMainTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hall.sent(msgType).size() >= count;
			}
		});
	}

	public DataPackage lastSent(int msgType) {
		// Returns the newest message of the type; with none recorded, get(-1) throws
		// IndexOutOfBoundsException.
		List<DataPackage> sent = hall.sent(msgType);
		return sent.get(sent.size() - 1);
	}

	/** The hall delivers a message, and the game's main thread handles it. */
	public void deliver(int msgType, byte encodeType, byte[] data) throws Exception {
		hall.deliver(msgType, encodeType, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static HallBackgroudService install() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo hall = new PackageInfo();
		hall.packageName = HALL;
		shadowOf(app.getPackageManager()).installPackage(hall);
		ComponentName main = new ComponentName(HALL, HALL + ".MainActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A MAIN/LAUNCHER filter on MainActivity lets a launcher-intent lookup for the hall
		// package find it.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

		HallBackgroudService service = new HallBackgroudService();
		Intent bind = new Intent("com.tencent.tvgamehall.bgservice.HallBackgroudService").setPackage(HALL);
		// The shadow hands this service object to bindService calls whose intent equals bind: that
		// action with the package set to the hall.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(HALL, HALL + ".bgservice.HallBackgroudService"), service);
		return service;
	}

	/** The task on top, as the activity manager tells TvGameAddin's monitor. */
	public static void topActivity(String packageName) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Top");
		// setTasks replaces the list, so this is the only task reported, with a ".Top" class in
		// the given package on top.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}
}
