/*
 * Shows an exit-confirmation prompt for a game. When BackViewInfo supplies no images it shows a
 * plain AlertDialog; otherwise it shows a focusable PopupWindow, built by getDialogView, with the
 * first configured image and two buttons. One shared instance holds the dialog, the popup and the
 * player fields stored by the seven-argument show. The click listeners read those fields when
 * clicked, not when built. Confirming exit optionally reports the logout and then kills the app
 * process one second later, while the other choices dismiss the popup and report a numbered web
 * event.
 */
package com.tencent.tvaddin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.tvaddin.util.Report;
import com.tencent.tvaddin.util.Util;

import java.util.List;

/**
 * 退出确认界面
 */
public class BackViewDialog {

	private static final String TAG = "TvAddin_BackViewDialog";

	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static BackViewDialog mInstance = null;

	/**
	 * Both windows are built once, with the context of the first show call that needs them, and
	 * reused on every later call.
	 */
	private Dialog defaultDialog = null;
	private PopupWindow popupWindow = null;

	private View contentView = null;

	/**
	 * Player data for the logout report; set only by the seven-argument show and read by the exit
	 * click handlers.
	 */
	private int tvGameId = 0;
	private int OnlineTime = 0;
	private String userID = null;
	private String openID = null;
	private String gameName = null;
	private boolean needReport = false;

	private BackViewDialog() {

	}

	public static BackViewDialog getInstance() {

		if (mInstance == null) {

			mInstance = new BackViewDialog();
		}
		return mInstance;
	}

	/**
	 * 在对应的activity中展现退出界面
	 * @param context 当前运行的activity的context
	 */
	public void show(final Context context) {

		// A non-empty result is cached inside BackViewInfo, so once images were found every later
		// call takes the popup path.
		List<String> viewInfo = BackViewInfo.getViewInfo(context);
		Log.i(TAG, "viewInfo: " + viewInfo);
		// 配置文件为空，采用default path
		if (viewInfo == null || viewInfo.size() <= 0) {

			// Built once; its listener reads needReport and the other fields at click time, so a
			// later seven-argument show still changes what gets reported.
			if (defaultDialog == null) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// The cancel button has a null listener, so it only closes the dialog.
				builder.setMessage("是否退出游戏？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										if (needReport) {
											Report.reportPlayerLogout(context,
													tvGameId,
													gameName,
													Util.getVersionName(context),
													0,
													Util.getMacAddress(context),
													0, userID, null, 0, openID,
													OnlineTime, 0, 0);
										}
										Log.i(TAG, "Exit game!");
										// new Handler() binds to the calling thread's looper, so
										// the process is killed one second after this click
										// handler returns.
										new Handler().postDelayed(
												new Runnable() {
													@Override
													public void run() {

														android.os.Process
																.killProcess(android.os.Process
																		.myPid());
													}
												}, 1000);
									}
								}).setNegativeButton("取消", null);

				defaultDialog = builder.create();
			}

			// The isShowing checks keep repeated calls from showing the same window twice.
			if (!defaultDialog.isShowing()) {

				defaultDialog.show();
			}
			return;
		}
		if (popupWindow == null) {

			popupWindow = new PopupWindow(context);
			// contentView is set only here, so it is null only on the first build, together with
			// popupWindow.
			if (contentView == null) {
				contentView = getDialogView(context, viewInfo);
			}
			popupWindow.setContentView(contentView);
			popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

			// Focusable so the popup's buttons can take key focus instead of the activity beneath.
			popupWindow.setFocusable(true);
		}

		if (!popupWindow.isShowing()) {

			// The cast requires context to be an Activity; the popup is centred over its decor
			// view with no offset.
			popupWindow.showAtLocation(
					((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0,
					0);
		}
		// Event 5 is reported on every call that reaches this path, even if the popup was already
		// showing.
		Report.reportWebEvent(context, 5);
	}

	/**
	 * 在对应的activity中展现退出界面
	 * @param context 当前运行的activity的context
	 * @param tvGameId 游戏id
	 * @param OnlineTime 在线时长
	 * @param userID 用户id
	 * @param openID 用户openid
	 * @param gameName 游戏名称
	 * @param needReport 是否需要上报玩家登出结束游戏
	 */
	public void show(Context context, int tvGameId, int OnlineTime, 
					String userID, String openID, String gameName, boolean needReport) {

		// These overwrite the stored values on each call and are read later by whichever exit
		// button the player clicks.
		this.tvGameId = tvGameId;
		this.OnlineTime = OnlineTime;
		this.userID = userID;
		this.openID = openID;
		this.gameName = gameName;
		this.needReport = needReport;
		Log.i(TAG, "need reprot exit: " + needReport);

		show(context);
	}

	/**
	 * Builds the popup body: a framed image above a row of exit and continue buttons. Only
	 * viewInfo.get(0) is displayed and passed to respondViewClick, so viewInfo must hold at least
	 * one entry; show calls this only when the list is non-empty.
	 */
	private View getDialogView(final Context context, final List<String> viewInfo) {

		// The image is 55% of screen width with a fixed aspect; e.g. a 1920-pixel-wide screen
		// gives 1056 wide and (int)(1056 * 0.44817) = 473 high.
		int imageWidth = (int)(Util.getScreenWidth(context) * 0.55f);
		int imageHeight = (int)(imageWidth * 0.44817f);
		int padding = Util.dip2px(context, 5);
		LinearLayout verticalLayout = new LinearLayout(context);
		// The outer column is the image width plus padding on both sides, matching the padded
		// image frame.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				imageWidth + padding * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		verticalLayout.setLayoutParams(lp);
		verticalLayout.setOrientation(LinearLayout.VERTICAL);
		verticalLayout.setBackgroundColor(0x00000000);

		final LinearLayout imageLayout = new LinearLayout(context);
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageLayout.setLayoutParams(lp);
		imageLayout.setBackgroundColor(0xff1E1E1E);
		imageLayout.setPadding(padding, padding, padding, padding);
		final ImageButton imageButton = new ImageButton(context);
		// Id 0 doubles as the index into viewInfo for both the drawable and the click target.
		imageButton.setId(0);
		lp = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		imageButton.setLayoutParams(lp);
		// BitmapDrawable decodes the file at this path; BackViewInfo lists only files that existed
		// when it parsed the configuration.
		Drawable drawable = new BitmapDrawable(context.getResources(),
				viewInfo.get(imageButton.getId()));
		imageButton.setBackgroundDrawable(drawable);
		imageLayout.addView(imageButton);

		verticalLayout.addView(imageLayout, 0);
		
		LinearLayout horizontalLayout = new LinearLayout(context);
		lp = new LinearLayout.LayoutParams(
				imageWidth + padding * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		horizontalLayout.setLayoutParams(lp);
		horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Both buttons share these params, so equal weight 1 splits the row evenly, and each
		// button is 10% of screen height tall.
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int)(Util.getScreenHeight(context) * 0.1f));
		buttonLp.weight = 1.0f;
		// Each button sits inside its own padded frame, so focus can recolour the frame as a
		// border.
		final LinearLayout btOKLayout = new LinearLayout(context);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		btOKLayout.setLayoutParams(lp);
		btOKLayout.setBackgroundColor(0xff1E1E1E);
		btOKLayout.setPadding(padding, padding, padding, padding);
		final Button btOK = new Button(context);
		btOK.setText("退出游戏");
		btOK.setTextColor(0xff949494);
		btOK.setBackgroundColor(0xff1E1E1E);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		btOKLayout.addView(btOK, params);
		horizontalLayout.addView(btOKLayout, 0, buttonLp);

		final LinearLayout btCancelLayout = new LinearLayout(context);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		btCancelLayout.setLayoutParams(lp);
		btCancelLayout.setBackgroundColor(0xff1E1E1E);
		btCancelLayout.setPadding(padding, padding, padding, padding);
		final Button btCancel = new Button(context);
		btCancel.setText("继续游戏");
		btCancel.setTextColor(0xff949494);
		btCancel.setBackgroundColor(0xff1E1E1E);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		btCancelLayout.addView(btCancel, params2);
		horizontalLayout.addView(btCancelLayout, 1, buttonLp);

		verticalLayout.addView(horizontalLayout, 1);

		// The focus listeners swap the frame to the highlight colour 0xfffeb300 and back to the
		// dark base 0xff1E1E1E; the buttons also lighten their own fill while focused.
		imageButton
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						if (hasFocus) {
							imageLayout.setBackgroundColor(0xfffeb300);
						} else {
							imageLayout.setBackgroundColor(0xff1E1E1E);
						}
					}
				});

		btOK.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					btOK.setBackgroundColor(0xff282828);
					btOKLayout.setBackgroundColor(0xfffeb300);
				} else {
					btOK.setBackgroundColor(0xff1E1E1E);
					btOKLayout.setBackgroundColor(0xff1E1E1E);
				}
			}
		});

		btCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					btCancel.setBackgroundColor(0xff282828);
					btCancelLayout.setBackgroundColor(0xfffeb300);
				} else {
					btCancel.setBackgroundColor(0xff1E1E1E);
					btCancelLayout.setBackgroundColor(0xff1E1E1E);
				}
			}
		});

		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses the same first path as the image; BackViewInfo maps it to the intent parsed
				// from the configuration.
				BackViewInfo.respondViewClick(context,
						viewInfo.get(imageButton.getId()));

				// popupWindow is read from the field when clicked, so these handlers act on the
				// singleton's current popup.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				Report.reportWebEvent(context, 6);
			}
		});

		btOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Event 7 is sent before the logout report and the delayed kill.
				Report.reportWebEvent(context, 7);
				if (needReport) {
					Report.reportPlayerLogout(context, tvGameId, gameName,
							Util.getVersionName(context), 0,
							Util.getMacAddress(context), 0, userID, null, 0,
							openID, OnlineTime, 0, 0);
				}
				Log.i(TAG, "Exit game!");
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Runs one second after this handler returns and ends the whole process, not just
				// the activity.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, 1000);
			}
		});

		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continue only dismisses the popup; the cached view and popup are reused on the
				// next show.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				Report.reportWebEvent(context, 8);
			}
		});

		return verticalLayout;
	}
}
