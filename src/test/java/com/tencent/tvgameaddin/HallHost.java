package com.tencent.tvgameaddin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.tencent.tvgamehall.bgservice.HallBackgroudService;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the TV game hall: its package installed with a launcher activity, and its background
 * service (the stand-in) bound for BinderComm's intent.
 */
public class HallHost {
	public static final String HALL = "com.tencent.tvgamehall";

	public static HallBackgroudService install() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo hall = new PackageInfo();
		hall.packageName = HALL;
		shadowOf(app.getPackageManager()).installPackage(hall);
		ComponentName main = new ComponentName(HALL, HALL + ".MainActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

		HallBackgroudService service = new HallBackgroudService();
		Intent bind = new Intent("com.tencent.tvgamehall.bgservice.HallBackgroudService").setPackage(HALL);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(HALL, HALL + ".bgservice.HallBackgroudService"), service);
		return service;
	}

	/** The task on top, as the activity manager tells TvGameAddin's monitor. */
	public static void topActivity(String packageName) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Top");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}
}
