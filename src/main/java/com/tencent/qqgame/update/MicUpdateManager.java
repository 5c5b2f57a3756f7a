/*
 * Builds and shows a non-cancelable update dialog for one package URL. The positive button
 * downloads that URL through UpdateDownload. The negative one ends the game when ActivityMain
 * marks the update as forced.
 */
package com.tencent.qqgame.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.tencent.qqgame.xq.tv.ActivityMain;

/**
 * The notice of a new version: its OK downloads and installs the package.
 */
public class MicUpdateManager {
	private final String TAG = MicUpdateManager.class.getSimpleName();

	private Context mContext;
	private String mPkgUrl;

	public MicUpdateManager(Context context, String pkgUrl) {
		mContext = context;
		mPkgUrl = pkgUrl;
	}

	public void showNoticeDialog(String title, String ok, String cancel, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Back and outside taps do nothing, so the user must pick one of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Log.d(TAG, "showNoticeDialog download " + mPkgUrl);
				new UpdateDownload(mContext, mPkgUrl).startDownload();
			}
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining an optional update only closes the dialog. Declining a forced one runs
				// mustUpdateCancle on the GL thread, which ends the game.
				if (ActivityMain.isMustUpdate) {
					ActivityMain.instance.runOnGLThread(new Runnable() {
						public void run() {
							ActivityMain.instance.mustUpdateCancle();
						}
					});
				}
			}
		});
		builder.create().show();
	}
}
