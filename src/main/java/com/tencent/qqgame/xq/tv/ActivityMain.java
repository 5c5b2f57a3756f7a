/*
 * Hosts the game on the engine's GL surface and serves requests the native side posts. onCreate
 * wires GameJNI to this activity's handler, display metrics and network info, starts the timer and
 * both add-ins, then asks for an update check. The main-looper handler shows and removes a web
 * view, loading spinner and video over the game, starts package downloads and handles exit. Static
 * fields such as instance, isMustUpdate and updatamsg are shared by the update callback, the
 * update dialog and the exit path, so instance must be set before any of them run.
 */
package com.tencent.qqgame.xq.tv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.tencent.qqgame.update.MicUpdateManager;
import com.tencent.qqgame.update.UpdateDownload;
import com.tencent.qqgame.util.GameDefine;
import com.tencent.qqgame.util.GameJNI;
import com.tencent.qqgame.util.MTTimer;
import com.tencent.qqgame.xq.report.TVGameReportJNI;
import com.tencent.tvaddin.TvAddin;
import com.tencent.tvaddin.util.Util;
import com.tencent.tvgameaddin.TvGameAddin;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game screen: the engine's activity, with the game's requests handled here.
 */
public class ActivityMain extends Cocos2dxActivity {
	public static String TAG = "ActivityMain";
	/**
	 * Set in onCreate and read by static helpers and nested classes, which throw
	 * NullPointerException if they run before it is set.
	 */
	public static ActivityMain instance = null;
	/** The controllers this game takes, for TvGameAddin. */
	private static final String CONTROL_TYPES = "telecontroller,phone";

	/**
	 * Set by the update callback or a DOWNLOAD_PKG message. The update dialog reads it to decide
	 * whether cancelling ends the game.
	 */
	public static boolean isMustUpdate = false;
	public static String updatamsg = null;
	public String pkgUrl = null;
	public MicUpdateManager mUpdateManager = null;
	public boolean updateSuccess = false;
	public AlertDialog mExitDlg = null;

	private WebView mWebView = null;
	private View mLoadingView = null;
	private VideoView mVideoView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Defaults to 0 when the launching intent has no startGameFrom extra.
		XQApplication.appSource = getIntent().getIntExtra("startGameFrom", 0);
		Log.i(TAG, "onCreate appSource = " + XQApplication.appSource);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GameJNI.setContext(this);
		GameJNI.setHandler(mHandler);
		GameJNI.setDisplayMetrics(dm);
		GameJNI.setNetworkInfo(((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo());

		MTTimer.GetInstance().Init(mGLSurfaceView);
		// The GL view is the initial control view; showWebView and cleanWebView swap it.
		TvGameAddin.getInstance().initialize(mGLSurfaceView, CONTROL_TYPES);

		TvAddin.getInstance().initialize(this, TAG);
		// The check's answer arrives in UpdateCheckCallback.
		TvAddin.getInstance().requestUpdate(this, TVGameReportJNI.tvGameId, new UpdateCheckCallback());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TvGameAddin.getInstance().deliverIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MTTimer.timerPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MTTimer.timerResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back shows the exit dialog instead of leaving. Returning true keeps the default
			// handling from closing the activity.
			new ShowExitDialog().run();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public String getVersionName() {
		return Util.getVersionName(this);
	}

	/**
	 * Compares two dotted versions: -1 when a is the lower, 0 when they are equal, 1 when a is the higher.
	 */
	public static int compareVersion(String a, String b) {
		String[] partsA = a.split("\\.");
		String[] partsB = b.split("\\.");
		for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
			// Missing trailing parts count as 0, so "1.2" equals "1.2.0". Parts compare
			// numerically, so "1.10" is higher than "1.9". A non-numeric part such as "2b" throws
			// NumberFormatException.
			int numA = i < partsA.length ? Integer.parseInt(partsA[i].trim()) : 0;
			int numB = i < partsB.length ? Integer.parseInt(partsB[i].trim()) : 0;
			if (numA != numB) {
				return numA < numB ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * A forced update was cancelled: the game can't go on.
	 */
	public void mustUpdateCancle() {
		Log.i(TAG, "mustUpdateCancle");
		// Hops to the UI thread because MicUpdateManager calls this on the GL thread, and
		// ActivityMainEnd touches views.
		runOnUiThread(new Runnable() {
			public void run() {
				ActivityMainEnd();
			}
		});
	}

	/**
	 * Closes what is open and ends the game.
	 */
	public static void ActivityMainEnd() {
		Log.i(TAG, "ActivityMainEnd");
		// Pending handler messages are dropped first so none of them reopens a view during
		// teardown.
		instance.mHandler.removeCallbacksAndMessages(null);
		instance.cleanWebView();
		instance.delLoading();
		instance.stopVideo();
		TvAddin.getInstance().quit();
		TvGameAddin.getInstance().quit();
		instance.finish();
		// The process is killed right after finish, so both add-ins must be quit before this line.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void showWebView(Bundle data) {
		// Removing any earlier web view first keeps at most one on screen.
		cleanWebView();
		// The bundle gives width, height, x and y in pixels as layout size and left and top
		// margins; a missing key reads as 0.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(data.getInt("width"), data.getInt("height"));
		params.leftMargin = data.getInt("x");
		params.topMargin = data.getInt("y");
		mWebView = new WebView(this);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mFrameLayout.addView(mWebView, params);
		mWebView.loadUrl(data.getString("url"));
		// Input goes to the web view while it is shown; cleanWebView hands it back to the GL view.
		TvGameAddin.getInstance().setControlView(mWebView);
	}

	private void cleanWebView() {
		if (mWebView != null) {
			mFrameLayout.removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
			TvGameAddin.getInstance().setControlView(mGLSurfaceView);
		}
	}

	private void addLoading() {
		// Adds at most one spinner, so repeated SHOW_LOADING messages are no-ops.
		if (mLoadingView == null) {
			mLoadingView = new ProgressBar(this);
			mFrameLayout.addView(mLoadingView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	private void delLoading() {
		if (mLoadingView != null) {
			mFrameLayout.removeView(mLoadingView);
			mLoadingView = null;
		}
	}

	private void playVideo(String videoPath) {
		// Only one video view exists at a time, so a new request stops and removes the old one.
		stopVideo();
		mVideoView = new VideoView(this);
		mFrameLayout.addView(mVideoView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mVideoView.setVideoPath(videoPath);
		mVideoView.start();
	}

	private void stopVideo() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mFrameLayout.removeView(mVideoView);
			mVideoView = null;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage what = " + msg.what);
			switch (msg.what) {
			case GameDefine.GAME_EXIT:
				// An arg1 of 1 asks the user first; any other value ends the game at once.
				if (msg.arg1 == 1) {
					new ShowExitDialog().run();
				} else {
					ActivityMainEnd();
				}
				break;
			case GameDefine.SHOW_URL:
				showWebView(msg.getData());
				break;
			case GameDefine.CLEAN_WEBVIEW:
				cleanWebView();
				break;
			case GameDefine.SHOW_LOADING:
				addLoading();
				break;
			case GameDefine.DEL_LOADING:
				delLoading();
				break;
			case GameDefine.DOWNLOAD_PKG:
				// Records whether this package is a forced update, then starts its download
				// directly, without the notice dialog.
				isMustUpdate = msg.getData().getBoolean("isMust");
				new UpdateDownload(ActivityMain.this, msg.getData().getString("url")).startDownload();
				break;
			case GameDefine.VIDEO_PLAY:
				playVideo(msg.getData().getString("videoPath"));
				break;
			case GameDefine.VIDEO_STOP:
				stopVideo();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Asks whether to quit, once: its OK ends the game.
	 */
	static class ShowExitDialog implements Runnable
	{
		public void run()
		{

			// Only one exit dialog is shown at a time: mExitDlg is non-null while one is showing,
			// and every dismiss path below resets it to null.
			if (ActivityMain.instance.mExitDlg != null)
			{
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(
					ActivityMain.instance);
			builder.setTitle("退出");
			builder.setMessage("是否要退出天天象棋");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					ActivityMain.instance.mExitDlg = null;
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{

					Toast.makeText(ActivityMain.instance, "退出", Toast.LENGTH_LONG)
							.show();

					dialog.dismiss();
					ActivityMain.instance.mExitDlg = null;

					ActivityMain.ActivityMainEnd();

				}
			});
			ActivityMain.instance.mExitDlg = builder.create();
			// 设置不可取消
			ActivityMain.instance.mExitDlg.setCancelable(false);

			// 设置监听
			ActivityMain.instance.mExitDlg
					.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event)
						{
							boolean isKeyDown = false;

							switch (keyCode)
							{
							// 搜索键被消费
							case KeyEvent.KEYCODE_SEARCH:
								isKeyDown = true;
								break;
							case KeyEvent.KEYCODE_BACK: // 设置返回键
								// Closes on the down press only, while both down and up are
								// reported as handled.
								if (event.getAction() == KeyEvent.ACTION_DOWN)
								{

									dialog.dismiss();
									ActivityMain.instance.mExitDlg = null;
								}
								isKeyDown = true;
								break;
							default:
								isKeyDown = false;
								break;
							}
							return isKeyDown;
						}
					});

			ActivityMain.instance.mExitDlg.show();

		}
	}

	/**
	 * Takes the update check's answer: a newer version on the server is offered for download.
	 */
	static class UpdateCheckCallback implements TvAddin.UpdateCallback
	{
		@Override
		public void onUpdateResult(int result, String resultStr,
				String curVersion, String miniVersion, String canUpdateDesc,
				String mustUpdateDesc, final String pkgUrl)
		{

			Log.e(ActivityMain.TAG, "result" + result);
			Log.e(ActivityMain.TAG, "resultStr" + resultStr);
			Log.e(ActivityMain.TAG, "curVersion" + curVersion);
			Log.e(ActivityMain.TAG, "miniVersion" + miniVersion);
			Log.e(ActivityMain.TAG, "canUpdateDesc" + canUpdateDesc);
			Log.e(ActivityMain.TAG, "mustUpdateDesc" + mustUpdateDesc);
			Log.e(ActivityMain.TAG, "pkgUrl" + pkgUrl);
			// Only a result of 0 is acted on; any other result is just logged.
			if (result == 0)
			{
				String appVersion = ActivityMain.instance.getVersionName();

				Log.e(ActivityMain.TAG, "appVersion" + appVersion);
				// With app 1.2, server 1.3 and minimum 1.2.5, the app is below both, so the update
				// is forced and the must-update text is shown. With minimum 1.1 the update is
				// optional.
				if (ActivityMain.compareVersion(appVersion, curVersion) == -1) // 当前版本已低于服务器的版本
				{
					if (ActivityMain.compareVersion(appVersion, miniVersion) == -1) //判断强制更新
					{
						ActivityMain.isMustUpdate = true;
						ActivityMain.updatamsg = mustUpdateDesc;
					}
					else
					{
						ActivityMain.isMustUpdate = false;
						ActivityMain.updatamsg = canUpdateDesc;
					}
					// Stored on the activity as well as handed to the dialog's download.
					ActivityMain.instance.pkgUrl = pkgUrl;
					// The dialog is built on the UI thread, whichever thread delivers this
					// callback.
					ActivityMain.instance.runOnUiThread(new Runnable()
					{
						public void run()
						{
							ActivityMain.instance.mUpdateManager = new MicUpdateManager(
									ActivityMain.instance, pkgUrl);
							ActivityMain.instance.mUpdateManager
									.showNoticeDialog("软件更新", "确定更新", "取消",
											ActivityMain.updatamsg);
						}
					});
				}
				else
				{
					Log.e(ActivityMain.TAG,
							"requestUpdate appVersion >= curVersion; not need to update!");
				}
			}

		}
	}
}
