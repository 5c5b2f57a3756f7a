/*
 * Bridges a game's Activity to a companion hall app and its remote controllers through one shared
 * instance. initialize reads launch extras and decides whether the game runs as a hall-managed TV
 * game: if not, it only notifies the pay and platform wrappers; if so, it either starts the SDK or
 * drives a download, install and package-added flow until the hall package exists. Once started, a
 * binder connection delivers controller packets that listener classes post to a main-looper
 * Handler, which dispatches them by protocol type to input injection, overlay UI, pause and quit
 * logic, and pay, share and pass-through callbacks. A background monitor thread polls the top task
 * every second to hide or restore the overlay and sends a heartbeat each round. Quitting removes
 * queued messages, receivers and the connection, then either drops the singleton's references or
 * finishes the Activity and kills the process.
 */
package com.tencent.tvgameaddin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.common.protocol.GameHandshakeProtocol;
import com.tencent.common.protocol.GameTTransmissProtocol;
import com.tencent.common.protocol.JmotionEventProtocol;
import com.tencent.common.protocol.KeyEventProtocol;
import com.tencent.common.protocol.MotionEventProtocol;
import com.tencent.common.protocol.PayProtocol;
import com.tencent.common.protocol.QueryStateProtocol;
import com.tencent.common.protocol.SetStateProtocol;
import com.tencent.common.protocol.ShareProtocol;
import com.tencent.common.protocol.StateChangeProtocol;
import com.tencent.common.protocol.TextInputProtocol;
import com.tencent.common.protocol.UserInfoInGameProtocol;
import com.tencent.common.util.Constant;
import com.tencent.common.util.HttpHelper;
import com.tencent.common.util.MyKeyUtil;
import com.tencent.common.util.Report;
import com.tencent.common.util.Util;
import com.tencent.tvgameaddin.comm.BinderComm;
import com.tencent.tvgameaddin.comm.DataPackage;
import com.tencent.tvgameaddin.comm.ICommunication;
import com.tencent.tvgameaddin.comm.IGameTTransListener;
import com.tencent.tvgameaddin.joyStick.dealJoyStickKeyEvent.JoyStickKeyListener;
import com.tencent.tvgameaddin.joyStick.dealJoyStickKeyEvent.JoyStickKeyListenerImp;
import com.tencent.tvgameaddin.msdk.WGPlatformWrapper;
import com.tencent.tvgameaddin.pay.APMidasPayAPIWrapper;
import com.tencent.tvgameaddin.pay.APPayGameServiceWrapper;
import com.tencent.tvgameaddin.pay.APPayOpenServiceWrapper;
import com.tencent.tvgameaddin.pay.AndroidPayWrapper;
import com.tencent.tvgameaddin.ui.MouseControlUI;
import com.tencent.tvgameaddin.ui.TouchControlUI;
import com.tencent.tvgameaddin.ui.WindowUI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Most state is touched from the main thread through the Handler; the monitor thread and binder
 * listeners share only the volatile flags, comm and the fields they read.
 */
public class TvGameAddin {

	private static final String TAG = "TVGameAddin_Main";

	// All available controller type
	public static final int STATE_GAME_INITIAL = 0;
	public static final int STATE_GAME_BEGIN = 1;
	public static final int STATE_GAME_OVER = 2;
	public static final int STATE_GAME_PAUSE = 3;
	/**
	 * Bit flags tested against controlType and built into gameControlType: 16 = 1 << 4 (phone), 32
	 * = 1 << 5 (telecontroller), 64 = 1 << 6 (joystick), 128 = 1 << 7 (voice). Bit 0 of
	 * controlType is tested separately to mark a special-controller game.
	 */
	private static final int PHONE_CONTROL = 16;
	private static final int TELECONTROLLER_CONTROL = 32;
	private static final int JOYSTICK_CONTROL = 64;
	private static final int VOICE_CONTROL = 128;

	// Operating system type
	public static final String ANDROID = "Android";

	// Send to TVGAME
	public static final String EXTRA_GAME_ID = "tvGameId";
	/**
	 * Both keys are read from the game's launch intent in initialize; EXTRA_REQUIRED_ACCOUNT_TYPE
	 * is also written into the validate intent built by launchInitActivity.
	 */
	public static final String EXTRA_START_FROM = "startGameFrom";
	public static final String EXTRA_REQUIRED_ACCOUNT_TYPE = "requiredAccountType";

	// Receive from TV GAME
	private static final String EXTRA_ATOKEN = "atoken";
	private static final String EXTRA_WX_ATOKEN = "wx_token";
	private static final String EXTRA_INIT_FINISH = "finishCheckAndStartGame";
	private static final String EXTRA_GAME_TYPE = "gameType";
	private static final String EXTRA_GAME_CONTROL_TYPE = "gameControlType";
	private static final String EXTRA_DRAW_TOUCH_POINT = "isDrawTouchPoint";
	private static final String EXTRA_IS_START_HALL = "is_start_hall";
	private static final String EXTRA_IS_CHANGE_ACCOUNT = "isChangeAccount";
	/**
	 * Intent actions of activities that live in the hall package; starting them throws if the hall
	 * is not installed, which launchInitActivity and downloadWholePackage catch.
	 */
	private static final String ACTION_HALL_VALIDATE = "com.tencent.tvgamehall.hall.showGameIngressActivity";
	private static final String ACTION_HALL_MANAGER = "com.tencent.tvgamehall.GameManagerActivity";
	private static final String ACTION_PAUSE_GAME = "intent.action.tencent.tvhall.TransparentActivity";

	private static final String TVHALL_PACKAGE_NAME = "com.tencent.tvgamehall";
	private static final String TVHALL_APK_NAME = "TvGameHall.apk";
	private static final String TEMP_DIR_NAME = "/temp";

	// Control Message
	private static final int MSG_UNIVERSAL_GAME_RECEIVE_DATA = 1;
	private static final int MSG_SPECIAL_GAME_RECEIVE_DATA = 2;
	private static final int MSG_UI_SHOW = 3;
	private static final int MSG_UI_HIDE = 4;
	private static final int MSG_SHOW_PAUSE_TIPS = 5;
	private static final int MSG_SHOW_VALIDATE_TIPS = 6;
	private static final int MSG_SHOW_DOWNLOAD_HINT = 7;
	private static final int MSG_SHOW_INSTALL_HINT = 8;
	private static final int MSG_CHECK_JOYSTICK = 9;
	private static final int MSG_SDK_INITIALIZE = 0;
	/**
	 * CHECK_INTERVAL is the monitor thread's sleep in milliseconds; VALIDATE_DELAY_TIME delays the
	 * validate screen after the game comes back to the top.
	 */
	private static final int CHECK_INTERVAL = 1000;
	private static final int VALIDATE_DELAY_TIME = 500;

	/**
	 * Created on the first getInstance call and set back to null by performQuit (game-invoked) or
	 * by killSelf, so a later getInstance builds a fresh object.
	 */
	private static TvGameAddin mInstance = null;
	/**
	 * Sent in handshakes as (int) (versionCode * 100); for example 1.5 becomes 150, and any
	 * fraction left after scaling is truncated.
	 */
	private float versionCode = 0;

	private Context gameContext = null;
	private View gameView = null;
	private String gamePackageName = null;

	/**
	 * Filled by showUI as the larger of screen and view size; used to scale incoming motion events
	 * and to turn outfit pixel coordinates into fractions.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int xLocation = 0;
	private int yLocation = 0;
	private WindowUI ui = null;
	private ICommunication comm = null;
	private Control control = null;
	private TextInput textInput = null;

	private Thread monitorThread = null;
	/**
	 * Volatile because the monitor thread reads it after each sleep; once true the thread returns
	 * at its next wake-up, up to one CHECK_INTERVAL later.
	 */
	private volatile boolean threadNeedExit = false;
	/**
	 * Cleared for one second whenever this class itself brings a hall activity to the top, so the
	 * monitor does not treat that as the user leaving the game.
	 */
	private volatile boolean needCheck = true;

	/**
	 * Becomes true only in performInitialize; every public entry point that needs comm, control or
	 * textInput checks it first, so on the non-TV path they all do nothing.
	 */
	private volatile boolean needLaunchSDK = false;
	/**
	 * When true, returning to the game or starting the SDK opens the hall's validate activity
	 * instead of showing the overlay; a controller handshake or a close command clears it.
	 */
	private volatile boolean needLaunchInitActivity = false;

	private volatile boolean hasLogin = false;// 游戏是否在桌面传递了账户信息
	public volatile boolean hasPhoneConnected = false;// 手机是否控制中

	/**
	 * True when bit 0 of controlType is set; selects SpecialCommListener, which handles only
	 * close, pay and share packets, and makes initModule skip the overlay and input setup.
	 */
	private boolean hasSpecialController = false;// 是否为特殊控制类型
	/**
	 * Tracks whether the game package was on top at the monitor's last check; the first transition
	 * in either direction triggers hide or show, later rounds do not repeat it.
	 */
	private boolean isForeground = true;// 是否被用户激活

	private IntentFilter filter = null;
	private String hallApkPath = null;
	private boolean isTestEnv = false;
	private boolean isDrawTouchPoint = true;
	/**
	 * gameType 1 and controlType 0 are the values used when the intent lacks the extras;
	 * deliverIntent only replaces them while they still hold these values.
	 */
	private int gameType = 1;
	private int controlType = 0;
	private boolean isStartByHall = true;
	private boolean needLaunchHall = true;
	private boolean isLandscapeGame = true;
	/**
	 * Passed to the motion unpacker together with transformRatio; set only by setControlMode.
	 */
	private boolean needTransform = false;
	private float transformRatio = 1f;
	/**
	 * Set when the controller acknowledges our handshake; while false, each controller handshake
	 * request makes us send ours again.
	 */
	private boolean hasHandshake = false;
	private String controllerOS = ANDROID;// Default is android platform type
	private DealJmotionEvent dealJmotionEvent = null;
	public boolean needPauseGame = true;
	public boolean isPhoneBackground = false;
	/**
	 * -1 only before initialize, which replaces it with the intent value or 0; deliverIntent
	 * updates it while it is 0 or below.
	 */
	private int gameID = -1;
	private int startGameFrom = 0;
	/**
	 * Bit set built from the type string in initialize and forwarded to the validate activity; it
	 * is separate from controlType, which comes from the intent.
	 */
	private int gameControlType = 0;
	private int gameNeedNet = 0;
	private int gameNeedLogin = 0;
	/**
	 * -1 means no pending pay; set by setRecallPay, reset when the message box is cancelled, and
	 * consumed by the next controller handshake, where 0 goes to one pay wrapper and any other
	 * value to the other.
	 */
	private int reCallFunctionID = -1;
	public DialogManager dialogManager = new DialogManager();

	/**
	 * The class and its methods are found by reflection in initModule; hasGunSDK turns true only
	 * after all lookups and the create call succeed.
	 */
	private boolean hasGunSDK = false;
	private Class<?> gunSdkClass = null;
	private Method gunDestroy = null;
	private Method gunModeChange = null;
	
	/**
	 * Receives pass-through protocol packets; null leaves those packets ignored.
	 */
	private IGameTTransListener mGameTTransObserver = null;

	/**
	 * Handed to TextInput.enterTextInput by the four-argument notifyEnterInput, for games that
	 * manage their own text field.
	 */
	public interface TextInputCallback {
		void onReceiveText(String text);		
		void onReceiveHideCommand();		
		void onReceiveMoveCommand(boolean isLeft);	
	}

	/**
	 * Receives the three string fields of a JmotionEventProtocol request, called on the main
	 * thread from universalGameHandleData.
	 */
	public interface DealJmotionEvent {
		void dealJmotionEvent(String axisx, String axisy, String virtual_deviceid);
	}

	/**
	 * Registered only through setReceiver(true) after the first download attempt starts; waits for
	 * the hall package to be installed, then deletes the downloaded APK, closes every dialog and
	 * queues SDK initialization.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				// The data string has the form "package:<name>"; stripping the eight-character
				// prefix turns, for example, "package:a.b" into "a.b" for the comparison.
				String packageName = intent.getDataString();
				if (packageName != null && packageName.contains("package:")) {
					int length = "package:".length();
					packageName = packageName.substring(length);
					if (packageName.equals(TVHALL_PACKAGE_NAME)) {// TVHall
																	// install
																	// complete
						File file = new File(hallApkPath);
						file.delete();
						dialogManager.closeDialog();
						handler.sendEmptyMessage(MSG_SDK_INITIALIZE);
						Log.i(TAG, "TVHall Package install complete!");

						Report.reportTVGameEvent(gameContext.getApplicationContext(), Integer.toString(gameID),
								28, null);// Report
					}
				}
			}
		}
	};

	/**
	 * Bound to the main looper so that work posted from the binder, monitor and download threads
	 * runs on the UI thread, where dialogs and views can be touched.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SDK_INITIALIZE:
				// After initialization the wrappers are told setup is done; a
				// ClassNotFoundException from the pay wrappers is logged and the platform wrapper
				// is still notified.
				performInitialize();
				try {
					AndroidPayWrapper.onTvGameAddinInitComplete();
					APMidasPayAPIWrapper.onTvGameAddinInitComplete(); //Midas NewPay
				} catch (ClassNotFoundException e) {
					Log.i(TAG, e.getMessage());
				}
				WGPlatformWrapper.onTvGameAddinInitComplete();
				break;

			case MSG_UNIVERSAL_GAME_RECEIVE_DATA:
				universalGameHandleData((DataPackage) msg.obj);
				break;
			case MSG_SPECIAL_GAME_RECEIVE_DATA:
				specialGameHandleData((DataPackage) msg.obj);
				break;
			case MSG_UI_SHOW:
				if (ui != null) {
					// ui is assigned only in initModule and setControlMode, alongside control, so
					// control is set whenever ui is.
					ui.show(viewWidth, viewHeight, xLocation, yLocation, control.getMousePosition()[0], control.getMousePosition()[1]);// Show Menu Layout
				}
				// The state-change packet (subject 1, state 3) goes out even when there is no
				// overlay, as in special-controller games.
				comm.sendData(DataPackage.packStateChangeProtocol(1, (short) 3, null));// Tell the Control
				break;
			case MSG_UI_HIDE:
				if (ui != null) {
					ui.hide();// Hide Menu Layout
				}
				break;

			case MSG_SHOW_PAUSE_TIPS:
				dialogManager.showHintDialog((String) msg.obj);
				break;
			case MSG_SHOW_VALIDATE_TIPS:
				// Chosen when the game returns to the top: validate screen if still required,
				// otherwise the overlay.
				if (needLaunchInitActivity) {
					launchInitActivity(false, Constant.AccountType.ACCOUNT_NONE);
				} else {
					handler.sendEmptyMessage(MSG_UI_SHOW);
				}
				break;

			case MSG_SHOW_DOWNLOAD_HINT:
				// msg.obj carries a Boolean: false for the first prompt, true after a failed
				// download, which changes the text and skips re-registering the package receiver.
				boolean isRetry = (Boolean) msg.obj;
				dialogManager.showDownloadDialog(isRetry);
				break;
			case MSG_SHOW_INSTALL_HINT:
				dialogManager.showInstallDialog();
				break;
			case MSG_CHECK_JOYSTICK:
				// msg.obj is true for a USB attach and false for a detach, each queued two seconds
				// after the broadcast. Attach clears a pending pause hint once a joystick is
				// found; detach pauses the game and shows a hint only if no joystick remains and
				// the phone is not actively controlling.
				boolean usbAttached = (Boolean) msg.obj;
				if (usbAttached) {
					if (Util.hasJoystickConnected()) {
						handler.removeMessages(MSG_SHOW_PAUSE_TIPS);
						dialogManager.closeDialog();
					}
				} else {
					if (!Util.hasJoystickConnected() && (!hasPhoneConnected || isPhoneBackground)) {
						handler.removeMessages(MSG_SHOW_PAUSE_TIPS);
						dialogManager.closeDialog();
						pauseGame();
						String message = "手柄已经断开连接，请将手柄与电视连接后继续游戏";
						dialogManager.showHintDialog(message);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on monitorThread, started once by performInitialize; sleeps, checks the exit flag,
	 * compares the top task's package with the game's, and sends a heartbeat each round.
	 */
	private Runnable monitorRunnable = new Runnable() {
		@Override
		public void run() {
			ActivityManager mActivityManager = (ActivityManager) gameContext.getSystemService(Context.ACTIVITY_SERVICE);
			while (true) {
				try {
					Thread.sleep(CHECK_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (threadNeedExit) {
					return;
				}
				if (needCheck) {
					// Reads the top activity of the most recent task to learn which package the
					// user sees.
					ComponentName component = mActivityManager.getRunningTasks(1).get(0).topActivity;
					String packageName = component.getPackageName();

					// On the first round away from the game the overlay is hidden and, unless the
					// hall is on top, a state-change packet (subject 1, state 4) is sent; on later
					// rounds away it only re-hides an overlay that was shown again. Coming back
					// shows the validate screen after VALIDATE_DELAY_TIME, or the overlay at once.
					if (!packageName.equals(gamePackageName)) {
						if (isForeground) {
							isForeground = false;
							handler.sendEmptyMessage(MSG_UI_HIDE);
							if (!packageName.equals(TVHALL_PACKAGE_NAME)) {
								comm.sendData(DataPackage.packStateChangeProtocol(1, (short) 4, null));
							}
						} else {
							if (ui != null && ui.isShown()) {
								handler.sendEmptyMessage(MSG_UI_HIDE);
							}
						}
					} else {
						if (!isForeground) {
							isForeground = true;
							if (needLaunchInitActivity) {
								handler.sendEmptyMessageDelayed(MSG_SHOW_VALIDATE_TIPS, VALIDATE_DELAY_TIME);
							} else {
								handler.sendEmptyMessage(MSG_UI_SHOW);
							}
						}
					}
				}
				// Sent every round, even while needCheck is false; uptimeMillis is cast to int, so
				// a very long uptime wraps.
				comm.sendData(DataPackage.packHeartbeatProtocol(gamePackageName, (int) SystemClock.uptimeMillis()));
			}
		}
	};

	/**
	 * Registered on the application context in initModule for joystick games and unregistered in
	 * performQuit; the joystick check is queued two seconds after the USB event.
	 */
	private BroadcastReceiver deviceMonitor = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				Message msg;
				if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
					Log.i(TAG, "Usb device attached!");
					msg = handler.obtainMessage(MSG_CHECK_JOYSTICK, true);
					handler.sendMessageDelayed(msg, 2000);
				} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
					Log.i(TAG, "Usb device detached!");
					msg = handler.obtainMessage(MSG_CHECK_JOYSTICK, false);
					handler.sendMessageDelayed(msg, 2000);
				}
			}
		}
	};

	/**
	 * Used for special-controller games: every packet, key events included, is handed to the main
	 * thread unchanged.
	 */
	private class SpecialCommListener extends CommListener {

		@Override
		public void onReceive(DataPackage data) {
			Message msg = handler.obtainMessage(MSG_SPECIAL_GAME_RECEIVE_DATA);
			msg.obj = data;
			handler.sendMessage(msg);// Transfer control data
		}
	}

	/**
	 * Key events are unpacked and injected straight away on the calling thread; all other packets
	 * go to the main thread for universalGameHandleData.
	 */
	private class UniversalCommListener extends CommListener {

		@Override
		public void onReceive(DataPackage data) {
			if (data.msgType == KeyEventProtocol.RequestMsg.PROTOCOL_TYPE) {
				KeyEvent event = DataPackage.unpackKeyProtocol(data);
				if (event != null && control != null) {
					control.dispatchKeyEvent(event);// Send to system
				}
			} else {
				Message msg = handler.obtainMessage(MSG_UNIVERSAL_GAME_RECEIVE_DATA);
				msg.obj = data;
				handler.sendMessage(msg);// Transfer control data
			}
		}
	}

	/**
	 * Shared connection behavior: each successful connect resets the acknowledgement flag and
	 * sends a fresh handshake, and each disconnect reopens the connection with the current
	 * gameContext.
	 */
	private abstract class CommListener implements ICommunication.Listener {

		@Override
		public void onConnectSuccess() {
			hasHandshake = false;
			// The handshake carries the package name, the scaled version (e.g. 1.5 gives 150), the
			// phone OS and whether the hall started the game.
			comm.sendData(DataPackage.packGameHandshake(gamePackageName, (int) (versionCode * 100), Util.getPhoneOS(), isStartByHall, true, 1));
			Log.i(TAG, "Connect success, send Handshake, VERSION_CODE:" + versionCode + ", isStartByHall:" + isStartByHall);
		}

		@Override
		public void onConnectFail() {

		}

		@Override
		public void onDisConnect() {
			Log.i(TAG, "Binder is disconnect, retry connect!");
			comm.openConnection(gameContext);// retry
		}

	}

	/**
	 * Draws the reported touch points when the control is in mode 0, which initModule and
	 * setControlMode use for the mouse overlay, or when the launch intent asked for touch points.
	 */
	private class ControlCallback implements Control.Callback {

		@Override
		public void positionUpdate(List<float[]> pointCoordinate) {
			// --- Judge phone control mode then decide whether to draw
			// coordinate
			if (control.getControlMode() == 0 ||
					isDrawTouchPoint) 			{
				ui.updateShowLocation(pointCoordinate);
			}
		}
	}

	/**
	 * Holds one reference per dialog kind; closeDialog dismisses hint, exit-hint, download,
	 * progress and install dialogs, while the exit dialog and message box close on their own
	 * buttons or on pay and share responses.
	 */
	public class DialogManager {

		private Dialog hintDialog = null;
		private Dialog exitHintDialog = null;
		private Dialog exitDialog = null;
		private Dialog downloadDialog = null;
		private ProgressDialog downloadProgressDialog = null;
		private Dialog installDialog = null;
		private Dialog mMessageBox = null;

		/**
		 * For games with both phone and joystick control, 300 ms after a dialog appears the
		 * overlay gets updateParam(false), the same flag that uiUpdataParam forwards as
		 * needInterceptKey; dismissListener passes true again.
		 */
		private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (isPhoneControl() && isJoystickControl()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (ui != null) {
								ui.updateParam(false);
							}
						}
					}, 300);
				}
			}
		};

		private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isPhoneControl() && isJoystickControl()) {
					if (ui != null) {
						ui.updateParam(true);
					}
				}
			}
		};

		/**
		 * Modal prompt to fetch the hall app; the only exits are starting a download or killing
		 * the process.
		 */
		private void showDownloadDialog(final boolean isRetry) {
			String message = null, text = null;
			AlertDialog.Builder builder = new AlertDialog.Builder(gameContext);
			if (isRetry) {
				message = "【腾讯电视游戏】下载失败，请稍后再试";
				text = "重试下载";
			} else {
				message = "请下载【腾讯电视游戏】";
				text = "立即下载";
			}
			builder.setCancelable(false);
			builder.setMessage(message);
			builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With network: the download runs on a new thread, the package receiver is
					// registered only on the first attempt because a retry already has it, and a
					// spinner is shown. Without network a toast appears and the same dialog is
					// re-queued with the same isRetry.
					if (Util.isNetAvailable(gameContext)) {// Check network
						Report.reportTVGameEvent(gameContext.getApplicationContext(), Integer.toString(gameID),
								25, null);// Report
						new Thread() {
							@Override
							public void run() {
								downloadTVHall();
							}
						}.start();
						if (!isRetry) {
							setReceiver(true);// Set broadcast to monitor TVHall
												// package installed
						}
						showDownloadProgress();
					} else {
						Toast.makeText(gameContext, "请先打开网络连接", Toast.LENGTH_SHORT).show();
						Message message = handler.obtainMessage(MSG_SHOW_DOWNLOAD_HINT);
						message.obj = isRetry;
						handler.sendMessage(message);
					}
				}
			}).setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});

			downloadDialog = builder.create();
			downloadDialog.show();
		}

		/**
		 * Built once and reused, so a retry shows the same spinner.
		 */
		private void showDownloadProgress() {
			if (downloadProgressDialog == null) {
				downloadProgressDialog = new ProgressDialog(gameContext);
				downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				downloadProgressDialog.setMessage("正在下载【腾讯电视游戏】");
				downloadProgressDialog.setCancelable(false);
			}
			downloadProgressDialog.show();
		}

		/**
		 * Built once and cached. The positive button opens the system installer and re-queues this
		 * dialog, so it reappears whenever the installer is left without the package-added
		 * broadcast closing it.
		 */
		private void showInstallDialog() {
			if (installDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(gameContext);
				builder.setMessage("请安装【腾讯电视游戏】");
				builder.setCancelable(false);
				builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						launchInstall(hallApkPath);
						handler.sendEmptyMessage(MSG_SHOW_INSTALL_HINT);// Show
																		// install
																		// hint again
					}
				}).setNegativeButton("退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				installDialog = builder.create();
			}
			installDialog.show();
		}

		/**
		 * A new dialog each call. Cancelling it opens the exit-confirm dialog with the same
		 * message, and declining that re-opens this hint, so the user either stays on the hint or
		 * quits.
		 */
		private void showHintDialog(final String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(gameContext);
			builder.setTitle("提示");
			builder.setMessage(message);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					showExitHintDialog(message);
				}
			});
			hintDialog = builder.create();
			hintDialog.setOnShowListener(showListener);
			hintDialog.setOnDismissListener(dismissListener);
			hintDialog.show();
		}

		/**
		 * Confirm quits with gameInvoke false, which ends in killSelf and process exit.
		 */
		private void showExitHintDialog(final String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(gameContext);
			builder.setMessage("退出后将导致本局进度丢失且无法恢复！");
			builder.setCancelable(false);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					performQuit(false);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showHintDialog(message);
				}
			});
			exitHintDialog = builder.create();
			exitHintDialog.setOnShowListener(showListener);
			exitHintDialog.setOnDismissListener(dismissListener);
			exitHintDialog.show();
		}

		/**
		 * Cached and shown only if not already visible, so repeated calls do not stack dialogs.
		 */
		public void showExitDialog() {
			if (exitDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(gameContext);
				builder.setMessage("是否退出游戏？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override 
					public void onClick(DialogInterface dialog, int which) {
						performQuit(false);
					}
				}).setNegativeButton("取消", null);
				exitDialog = builder.create();
				exitDialog.setOnShowListener(showListener);
				exitDialog.setOnDismissListener(dismissListener);
			}

			if (!exitDialog.isShowing())
				exitDialog.show();
		}

		/**
		 * Created fresh each call and kept in mMessageBox so pay and share responses can dismiss
		 * it. Cancelling it clears reCallFunctionID, so a later handshake does not replay the pay
		 * call.
		 */
		public void showMessageBox(String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(gameContext);
			builder.setTitle("提示").setMessage(message);

			mMessageBox = builder.create();
			mMessageBox.setCanceledOnTouchOutside(true);
			mMessageBox.setOnShowListener(showListener);
			mMessageBox.setOnDismissListener(dismissListener);
			mMessageBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Log.i(TAG, "User cancel.");
					reCallFunctionID = -1;
				}
			});
			mMessageBox.show();
		}

		/**
		 * Each reference is checked for null and visibility, so it is harmless when no dialog was
		 * ever created.
		 */
		private void closeDialog() {
			if (hintDialog != null && hintDialog.isShowing()) {
				hintDialog.dismiss();
			}
			if (exitHintDialog != null && exitHintDialog.isShowing()) {
				exitHintDialog.dismiss();
			}
			if (downloadDialog != null && downloadDialog.isShowing()) {
				downloadDialog.dismiss();
			}
			if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
				downloadProgressDialog.dismiss();
			}
			if (installDialog != null && installDialog.isShowing()) {
				installDialog.dismiss();
			}
		}
	}

	private TvGameAddin() {
		// 禁止外部实例化
	}

	/**
	 * Lazily creates the instance on first use and returns the same one until quitting clears it.
	 */
	public static TvGameAddin getInstance() {
		if (mInstance == null) {
			mInstance = new TvGameAddin();
		}
		return mInstance;
	}

	/**
	 * Reads the launch extras on the calling thread, then inspects the installed packages on a new
	 * thread and posts the outcome to the main handler. It decides needLaunchInitActivity:
	 * controlType 0 always asks for validation; gameType 1 asks unless a token extra exists;
	 * otherwise telecontroller never asks, joystick asks when neither a joystick nor a phone is
	 * connected, and phone asks when no phone is connected. For controlType 80 (16 | 64) and
	 * gameType 2 the joystick branch decides, because it is checked before the phone branch.
	 */
	public void initialize(final View view, final String type) {
		needLaunchSDK = false;
		Intent intent = ((Activity) view.getContext()).getIntent();

		if (intent != null) {// Get game control type from game
			gameType = intent.getIntExtra(EXTRA_GAME_TYPE, 1);
			controlType = intent.getIntExtra(EXTRA_GAME_CONTROL_TYPE, 0);
			hasLogin = intent.getStringExtra(EXTRA_ATOKEN) != null || intent.getStringExtra(EXTRA_WX_ATOKEN) != null;
			hasPhoneConnected = intent.getBooleanExtra(EXTRA_INIT_FINISH, false);
			isDrawTouchPoint = intent.getBooleanExtra(EXTRA_DRAW_TOUCH_POINT, false);
			isStartByHall = intent.getBooleanExtra(EXTRA_IS_START_HALL, true);
			gameID = intent.getIntExtra(EXTRA_GAME_ID, 0);
			startGameFrom = intent.getIntExtra(EXTRA_START_FROM, 0);
			Log.i(TAG, "Game onCreate, gameType:" + gameType + ", controlType:" + controlType + ", atoken:" + (intent.getStringExtra(EXTRA_ATOKEN) != null) + ", wx_token:"
					+ (intent.getStringExtra(EXTRA_WX_ATOKEN) != null) + ", hasPhoneConnected:" + hasPhoneConnected + ", isStartByHall:" + isStartByHall + ", gameID:" + gameID + ", startGameFrom:"
					+ startGameFrom + ", type:" + type);

			if (controlType == 0) {
				needLaunchInitActivity = true;
			} else if (gameType == 1) {
				needLaunchInitActivity = !hasLogin;// Judge whether to show
													// validate button
			} else {
				if (isTelecontrollerControl()) {
					needLaunchInitActivity = false;
				} else if (isJoystickControl()) {
					needLaunchInitActivity = !Util.hasJoystickConnected() && !hasPhoneConnected;
				} else if (isPhoneControl()) {
					needLaunchInitActivity = !hasPhoneConnected;// Judge whether
																// to show
																// validate
																// button
				}
			}
			// For example controlType 17 (16 | 1) marks a special-controller game; 16 does not.
			hasSpecialController = (controlType & 1) == 1;// Judge whether it is
															// special game
		}

		new Thread() {

			@Override
			public void run() {
				gameView = view;
				gameContext = gameView.getContext();
				gamePackageName = gameContext.getPackageName();
				versionCode = Util.getSDKVersion(gameContext);

				// Only test runs, channel builds, or starts marked 1 or 2 go through the hall
				// path; every other start skips to the wrapper notifications below.
				if (isTestEnv || Util.isTvChannelGame(gameContext.getApplicationContext()) || startGameFrom == 1
						|| startGameFrom == 2) {// Just tvChannelGame needs to go through Validate process, others go ahead

					// Deal type of controller
					if (type != null) {
						// Substring matches on the type string set gameControlType bits;
						// "phone,handset,needNet" gives 16 | 64 = 80 and sets gameNeedNet to 1.
						if (type.contains("phone")) {
							gameControlType |= 1 << 4;
						}
						if (type.contains("telecontroller")) {
							gameControlType |= 1 << 5;
						}
						if (type.contains("handset")) {
							gameControlType |= 1 << 6;
						}
						if (type.contains("voice")) {
							gameControlType |= 1 << 7;
						}
						if (type.contains("needNet")) {
							gameNeedNet = 1;
						}
						if (type.contains("needLogin")) {
							gameNeedLogin = 1;
						}
					}

					// A linear scan of every installed package decides between starting the SDK
					// and asking for the hall download.
					boolean isHallInstalled = false;
					List<PackageInfo> installedList = gameContext.getPackageManager().getInstalledPackages(0);// Get
																												// installed
																												// packages
					for (PackageInfo info : installedList) {
						if (info.packageName.equals(TVHALL_PACKAGE_NAME)) {
							isHallInstalled = true;
							break;
						}
					}

					if (isHallInstalled) {
						Log.i(TAG, "Is TV Game! Now initialize SDK.");
						handler.sendEmptyMessage(MSG_SDK_INITIALIZE);
						Report.reportTVGameEvent(gameContext.getApplicationContext(), Integer.toString(gameID), 23, null);// Report
					} else {
						Log.i(TAG, "Is TV Game! Need install TVHall.");
						Message message = handler.obtainMessage(MSG_SHOW_DOWNLOAD_HINT);
						message.obj = false;
						handler.sendMessage(message);

						Report.reportTVGameEvent(gameContext.getApplicationContext(), Integer.toString(gameID), 24, null);// Report
					}
				} else {
					// needLaunchSDK stays false on this path, so the gated public methods stay
					// inert.
					Log.i(TAG, "Is not TV Game!");
					try {
						AndroidPayWrapper.onTvGameAddinInitComplete();
						APMidasPayAPIWrapper.onTvGameAddinInitComplete(); //Midas NewPay
					} catch (ClassNotFoundException e) {
						Log.w(TAG, e.getMessage());
					}
					WGPlatformWrapper.onTvGameAddinInitComplete();
				}
			}
		}.start();
	}
	
	/**
	 * A null observer is logged and ignored, keeping any earlier observer.
	 */
	public void setGameTTransObserver(IGameTTransListener observer) {
		if (observer == null) {

			Log.i(TAG, "The game ttrans observer is null!");
			
		} else {
			mGameTTransObserver = observer;
		}
	}

	/**
	 * Called by the game; when the SDK never started there is nothing to tear down. Passing true
	 * keeps the process alive.
	 */
	public void quit() {
		if (needLaunchSDK) {
			performQuit(true);
		}
	}

	/**
	 * Teardown order matters: stop the monitor and drop queued UI messages first so nothing
	 * reopens a dialog or reinitializes, then tell the controller the game closed and close the
	 * connection, close dialogs and the overlay, release the reflected library, relaunch the hall
	 * if wanted, and finally release or kill.
	 */
	private void performQuit(boolean gameInvoke) {
		Log.i(TAG, "SDK quit! Is game invoke: " + gameInvoke);
		threadNeedExit = true;
		handler.removeMessages(MSG_SDK_INITIALIZE);
		handler.removeMessages(MSG_UNIVERSAL_GAME_RECEIVE_DATA);
		handler.removeMessages(MSG_SPECIAL_GAME_RECEIVE_DATA);
		handler.removeMessages(MSG_UI_SHOW);
		handler.removeMessages(MSG_UI_HIDE);
		handler.removeMessages(MSG_SHOW_PAUSE_TIPS);
		handler.removeMessages(MSG_SHOW_VALIDATE_TIPS);
		handler.removeMessages(MSG_SHOW_DOWNLOAD_HINT);
		handler.removeMessages(MSG_SHOW_INSTALL_HINT);

		// Matches the deviceMonitor registration that initModule performs for joystick games.
		if (isJoystickControl()) {
			gameContext.getApplicationContext().unregisterReceiver(deviceMonitor);// Unregister
																					// receiver
																					// of
																					// usb
		}
		if (comm != null) {
			// The close packet (subject 1, state 2) carries the package name and is sent before
			// the connection closes so the peer still receives it.
			comm.sendData(DataPackage.packStateChangeProtocol(1, (short) 2, new String[] { gamePackageName }));// Close
																												// Game
			comm.closeConnection();
		}
		dialogManager.closeDialog();

		if (ui != null) {
			// Marking the game as not foreground before hiding keeps the monitor state consistent
			// with the hidden overlay.
			isForeground = false;
			ui.hide();
		}
		if (hasGunSDK) {
			try {
				gunDestroy.invoke(gunSdkClass);
			} catch (Exception e) {
				Log.i(TAG, "Invoke GunSDK destroy has exception:" + e.getMessage());
			}
		}
		if (gameContext != null) {
			setReceiver(false);
			// The hall is relaunched with a launchReason extra only when it started the game and
			// no "noStartHall" close command cleared needLaunchHall; a missing launch intent makes
			// putExtra throw, which is caught and logged.
			if (isStartByHall && needLaunchHall) {
				try {
					Intent intent = gameContext.getPackageManager().getLaunchIntentForPackage(TVHALL_PACKAGE_NAME);
					intent.putExtra("launchReason", "gameExit");// TVHall's
																// customer
																// parameter to
																// judge StartUp
																// type
					gameContext.startActivity(intent);
					Log.i(TAG, "Launch TVHall!");
				} catch (Exception e) {
					Log.w(TAG, "Launch TVHall fail!");
					e.printStackTrace();
				}
			}
		}
		// A game-invoked quit only drops references and the singleton; otherwise killSelf finishes
		// the Activity and ends the process.
		if (gameInvoke) {// Game invoke
			gameContext = null;
			gameView = null;
			mInstance = null;// release
		} else {
			killSelf();
		}
	}

	/**
	 * Lets the game switch its render view after start; open dialogs are closed and Control is
	 * pointed at the new view and its context.
	 */
	public void setControlView(View view) {
		if (needLaunchSDK) {
			Log.i(TAG, "SDK setControlView : " + view.toString());
			dialogManager.closeDialog();
			gameView = view;
			gameContext = gameView.getContext();
			if (control != null) {
				control.setControlView(gameView);
			}
		}
	}

	/**
	 * Tells the controller the new mode (state-change subject 1, state 5), switches overlay and
	 * control locally, and forwards the mode to the reflected library if it loaded.
	 */
	public void setGameMode(int mode) {
		if (needLaunchSDK) {
			Log.i(TAG, "set game mode : " + mode);
			comm.sendData(DataPackage.packStateChangeProtocol(1, (short) 5, new String[] { String.valueOf(mode) }));
			setControlMode(mode);

			if (hasGunSDK) {
				try {
					gunModeChange.invoke(gunSdkClass, mode);
				} catch (Exception e) {
					Log.i(TAG, "Invoke GunSDK modeChange has exception:" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Merges a new intent into the launch state, moving each field only away from its default:
	 * controlType only from 0, gameType only while 1, the booleans only from false (isStartByHall
	 * only from true), gameID only while 0 or less. It then recomputes needLaunchInitActivity with
	 * the same table as initialize.
	 */
	public void deliverIntent(Intent intent) {
		if (needLaunchSDK && intent != null) {// In case game invoke SDK
												// onNewIntent method before
												// initialize

			if (gameType == 1) {// Only update while game type is default
				gameType = intent.getIntExtra(EXTRA_GAME_TYPE, 1);
			}

			if (controlType == 0) {// Game control type non-zero will not update
				controlType = intent.getIntExtra(EXTRA_GAME_CONTROL_TYPE, 0);
				// Once the control type becomes known, the overlay, input and receivers that
				// performInitialize skipped are created here.
				if (controlType != 0) {// Just deal zero to non-zero
					initModule();
				}
			}

			if (!hasLogin) {// True Will Not Update
				hasLogin = intent.getStringExtra(EXTRA_ATOKEN) != null || intent.getStringExtra(EXTRA_WX_ATOKEN) != null;
			}
			if (!hasPhoneConnected) {// True Will Not Update
				hasPhoneConnected = intent.getBooleanExtra(EXTRA_INIT_FINISH, false);
			}
			if (!isDrawTouchPoint) {// True Will Not Update
				isDrawTouchPoint = intent.getBooleanExtra(EXTRA_DRAW_TOUCH_POINT, false);
			}
			if (isStartByHall) {// False Will Not Update
				isStartByHall = intent.getBooleanExtra(EXTRA_IS_START_HALL, true);
			}
			if (gameID <= 0) {
				gameID = intent.getIntExtra(EXTRA_GAME_ID, 0);
			}
			Log.i(TAG, "Game onNewIntent, gameType:" + gameType + ", controlType:" + controlType + ", atoken:" + (intent.getStringExtra(EXTRA_ATOKEN) != null) + ", wx_token:"
					+ (intent.getStringExtra(EXTRA_WX_ATOKEN) != null) + ", hasPhoneConnected:" + hasPhoneConnected + ", isStartByHall:" + isStartByHall + ", gameID:" + gameID);

			if (controlType == 0) {
				needLaunchInitActivity = true;
			} else if (gameType == 1) {
				needLaunchInitActivity = !hasLogin;// Judge whether to show
													// validate button
			} else {
				if (isTelecontrollerControl()) {
					needLaunchInitActivity = false;
				} else if (isJoystickControl()) {
					needLaunchInitActivity = !Util.hasJoystickConnected() && !hasPhoneConnected;
				} else if (isPhoneControl()) {
					needLaunchInitActivity = !hasPhoneConnected;// Judge whether
																// to show
																// validate
																// button
				}
			}
			hasSpecialController = (controlType & 1) == 1;// Judge whether it is
															// special game
			if (hasSpecialController && comm != null) {
				Log.i(TAG, "Send Handshake, VERSION_CODE:" + versionCode + ", isStartByHall:" + isStartByHall);
				comm.sendData(DataPackage.packGameHandshake(gamePackageName, (int) (versionCode * 100), Util.getPhoneOS(), isStartByHall, true, 1));
			}
		}
	}

	/**
	 * With the SDK running, the URL and package name go to the hall's manager activity; otherwise
	 * the URL opens through a generic view intent. Any start failure is printed and ignored.
	 */
	public void downloadWholePackage(String url) {
		try {
			if (needLaunchSDK) {
				Intent intent = new Intent(ACTION_HALL_MANAGER);
				intent.putExtra("packageName", gamePackageName);
				intent.putExtra("downloadUrl", url);
				gameContext.startActivity(intent);
				Log.i(TAG, "Start Activity: " + ACTION_HALL_MANAGER);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				gameContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null EditText is ignored; textInput exists only after initModule ran for a non-special
	 * game.
	 */
	public void notifyEnterInput(EditText editText) {
		if (needLaunchSDK) {
			Log.i(TAG, "Notify enter TextInput:" + editText);
			if (editText != null) {
				textInput.enterTextInput(editText);
			}
		}
	}

	public void notifyEnterInput(boolean hasPrevious, boolean hasNext, String text, TextInputCallback callback) {
		if (needLaunchSDK) {
			Log.i(TAG, "Notify enter TextInput, hasPrevious:" + hasPrevious + ", hasNext:" + hasNext);
			textInput.enterTextInput(hasPrevious, hasNext, text, callback);
		}
	}

	/**
	 * Pixel values become fractions of the view; for example left 480 with viewWidth 1920 is sent
	 * as "0.25" and top 270 with viewHeight 1080 as "0.25".
	 */
	public void notifyUseOutfit(String buttonId, String drawableName, float left, float top, float width, float high, boolean show) {
		if (needLaunchSDK) {
			Log.i(TAG, "Game notify use outfit, Id:" + buttonId + ", drawable:" + drawableName + ", left:" + left + ", top:" + top + ", width:" + width + ", high:" + high + ", isShow:"
					+ show);
			comm.sendData(DataPackage.packSetState(SetStateProtocol.RequestMsg.TARGET_GAME_CONTROLLER, SetStateProtocol.RequestMsg.STATE_SET_OUTFIT, new String[] { buttonId, drawableName, String.valueOf(left / viewWidth),
					String.valueOf(top / viewHeight), String.valueOf(width / viewWidth), String.valueOf(high / viewHeight), String.valueOf(show) }));
		}
	}

	/**
	 * Forwards the game's own pointer position so the controller's relative moves start from it.
	 */
	public void updateMousePosition(float x, float y) {
		if (needLaunchSDK) {
			if (control != null) {
				control.updateMousePosition(x, y);
			}
		}
	}

	/**
	 * Read by initialize's background thread and by downloadTVHall to choose the download URL, so
	 * it must be set before initialize.
	 */
	public void setTestEnv(boolean isTestEnv) {
		Log.i(TAG, "Set test environment : " + isTestEnv);
		this.isTestEnv = isTestEnv;
	}

	public boolean getTestEnv() {
		return this.isTestEnv;
	}

	/**
	 * Builds "tvgame-<channel>-android-<channel>-<mac>_<id>"; channel "c1", MAC "m" and id "7"
	 * give "tvgame-c1-android-c1-m_7".
	 */
	public String getPfValue(Context context, String tvGameId) {
		String channel = Util.getAPKChannel(context);
		return "tvgame-" + channel + "-android-" + channel + "-" + Util.getMacAddress(context) + "_" + tvGameId;
	}

	public String getChannelID(Context context) {
		return Util.getAPKChannel(context);
	}

	// Start SDK: connect to TVHall and start the monitor thread
	private void performInitialize() {
		// Runs on the main thread from MSG_SDK_INITIALIZE and assumes initialize has stored
		// gameView and gameContext.
		Log.i(TAG, "SDK initialize! GamePackageName: " + gamePackageName + ", View: " + gameView.toString());
		needLaunchSDK = true;
		needLaunchHall = true;
		reCallFunctionID = -1;

		if (needLaunchInitActivity) {
			launchInitActivity(false, Constant.AccountType.ACCOUNT_NONE);
		}

		Util.initialize(gameContext, TVHALL_PACKAGE_NAME);
		comm = BinderComm.getInstance();
		// The listener choice is fixed at this point; a later deliverIntent that changes bit 0
		// does not swap it.
		if (hasSpecialController) {
			comm.setConnectionListener(new SpecialCommListener());
		} else {
			comm.setConnectionListener(new UniversalCommListener());
		}
		comm.openConnection(gameContext);

		// A zero control type defers overlay and input setup to deliverIntent.
		if (controlType != 0) {
			initModule();
		}

		// A live thread is reused and its second start throws IllegalThreadStateException, which
		// is caught, so only one monitor loop runs per live thread.
		if (monitorThread == null || !monitorThread.isAlive()) {
			monitorThread = new Thread(monitorRunnable);
		}
		try {
			Log.i(TAG, "Start monitor thread!");
			monitorThread.start();
		} catch (IllegalThreadStateException e) {
			Log.w(TAG, "Monitor thread start exception: " + e.getMessage());// In
																			// case
																			// thread
																			// is
																			// started
		}

		Report.reportTVGameEvent(gameContext.getApplicationContext(), Integer.toString(gameID), 21, Integer.toString(startGameFrom));// Report
	}

	/**
	 * For ordinary games it configures the Control singleton, picks the overlay by control bits
	 * (phone gives mouse mode 0 and the mouse overlay, anything else touch mode 1 and the touch
	 * overlay), shows it and prepares text input. Joystick games also load the key map and watch
	 * USB events.
	 */
	private void initModule() {
		if (!hasSpecialController) {
			control = Control.getInstance(gameContext);// Singleton
			control.setCallback(new ControlCallback());
			control.setControlView(gameView);
			if (isPhoneControl()) {
				control.setControlMode(0);
				ui = MouseControlUI.getInstance(gameContext, isJoystickControl());
			} else {
				control.setControlMode(1);
				ui = TouchControlUI.getInstance(gameContext, false);// create
																	// singleton
			}
			showUI();// Show Ui

			textInput = TextInput.getInstance(gameContext);
		}

		if (isJoystickControl()) {
			MyKeyUtil.getInstance().initKeyMap(gameContext);
			// Register broadcast to monitor usb plug
			IntentFilter filter = new IntentFilter();
			filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			gameContext.getApplicationContext().registerReceiver(deviceMonitor, filter);
		}

		// All three methods are looked up before SdkCreate is called, so any missing method leaves
		// hasGunSDK false and later destroy and mode calls are skipped. The class object is passed
		// as receiver, which static methods ignore.
		try {
			gunSdkClass = Class.forName("com.tencent.gunsdk.GunSdkLib");
			gunDestroy = gunSdkClass.getMethod("SdkDestroy");
			gunModeChange = gunSdkClass.getMethod("SdkGameModeChange", int.class);

			Method gunCreate = gunSdkClass.getMethod("SdkCreate", Context.class, Control.class, WindowUI.class);
			gunCreate.invoke(gunSdkClass, gameContext, control, ui);
			hasGunSDK = true;
		} catch (Exception e) {
			Log.i(TAG, "No find Gun SDK: " + e.getMessage());
		}

		// Report code bits: 1 for an attached joystick, 2 for a connected phone, so both give 3.
		int joystickType = 0;
		if (Util.hasJoystickConnected()) {
			joystickType |= 1;
		}
		if (hasPhoneConnected) {
			joystickType |= 1 << 1;
		}

		Report.reportTVGameEvent(gameContext.getApplicationContext(), Integer.toString(gameID), 22, Integer.toString(joystickType));
	}

	/**
	 * Polls up to ten times at 200 ms, at most about two seconds, for the overlay to leave the
	 * window, then on the main thread finishes the Activity, clears references and kills the
	 * process.
	 */
	private void killSelf() {
		new Thread() {
			@Override
			public void run() {
				int count = 0;
				while (count < 10) {
					count++;
					Log.i(TAG, "kill wait count: " + count);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (ui == null || !ui.isAttachedToWindow()) {
						break;
					}
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (gameContext != null && gameContext instanceof Activity) {
							((Activity) gameContext).finish();
						}
						gameContext = null;
						gameView = null;
						mInstance = null;

						Log.i(TAG, "Game killProcess!");
						android.os.Process.killProcess(android.os.Process.myPid());// Suicide
					}
				});
			}
		}.start();
	}

	/**
	 * Mode 0 selects the mouse overlay at the current pointer; any other mode selects the touch
	 * overlay reset to 0,0. Overlays are swapped only if one already exists, so special-controller
	 * games just forward the mode.
	 */
	private void setControlMode(int controlMode) {
		Log.i(TAG, "Current control mode:" + controlMode);
		if (controlMode == 0) {
			needTransform = false;
			if (ui != null) {
				ui = MouseControlUI.getInstance(gameContext, isPhoneControl() && isJoystickControl());
				ui.refreshView(control.getMousePosition()[0], control.getMousePosition()[1]);
			}
		} else {
			// needTransform becomes true for portrait games in touch mode and false in mouse mode;
			// a landscape game in touch mode keeps its earlier value.
			if (!isLandscapeGame) {
				needTransform = true;
			}
			if (ui != null) {
				ui = TouchControlUI.getInstance(gameContext, isPhoneControl() && isJoystickControl());// create
																										// singleton
				ui.refreshView(0, 0);
			}
		}
		if (control != null) {
			control.setControlMode(controlMode);
		}
	}

	/**
	 * Runs on the main thread and branches on msgType; unknown types fall through silently.
	 */
	private void universalGameHandleData(DataPackage data) {
		if (data.msgType == MotionEventProtocol.RequestMsg.PROTOCOL_TYPE) {
			try {
				MotionEventProtocol.RequestMsg ms = MotionEventProtocol.RequestMsg.decode(data.encodeType, data.msgData);// Decode
																															// motion
																															// data
				MotionEvent event = DataPackage.unpackMotionProtocol(ms, viewWidth, viewHeight, needTransform, transformRatio);
				if (event != null) {
					// The packet's sensitivity is scaled by 1/100 before use; decoding errors are
					// printed and the event dropped.
					control.dispatchMotionEvent(event, ms.mMouseSensitivity / 100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (data.msgType == JmotionEventProtocol.RequestMsg.PROTOCOL_TYPE) {
			JmotionEventProtocol.RequestMsg ms = DataPackage.unpackJmotionEventProtocol(data);
			if (ms != null && dealJmotionEvent != null) {
				dealJmotionEvent.dealJmotionEvent(ms.axisx, ms.axisy, ms.virtual_deviceid);
			}
		} else if (data.msgType == SetStateProtocol.RequestMsg.PROTOCOL_TYPE) {
			SetStateProtocol.RequestMsg ms = DataPackage.unpackSetStateProtocol(data);
			if (ms != null && ms.mTarget == SetStateProtocol.RequestMsg.TARGET_GAME) {
				if (ms.mState == SetStateProtocol.RequestMsg.STATE_CLOSE) {
					Log.i(TAG, "SDK receive kill self!");
					needLaunchInitActivity = false;
					// A first parameter of "noStartHall" stops performQuit from relaunching the
					// hall.
					if (ms.mParams != null && ms.mParams[0] != null && ms.mParams[0].equals("noStartHall")) {// Setup
																												// information
																												// to
																												// judge
																												// hall
																												// runs
																												// or
																												// not
						needLaunchHall = false;
						Log.i(TAG, "Don't Start Hall!");
					}
					performQuit(false);
				} else if (ms.mState == SetStateProtocol.RequestMsg.STATE_PAUSE) {
					Log.d(TAG, "SDK receive pause command!");
					// pauseGame opens a hall activity, so the monitor is held off for one second
					// to keep it from hiding the overlay and reporting the game as left.
					needCheck = false;// Temporarily Close Monitor
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							needCheck = true;
						}
					}, 1000);
					pauseGame();
				} else if (ms.mState == SetStateProtocol.RequestMsg.STATE_CHANGE_CONTROL_MODE && ms.mParams != null && ms.mParams.length > 0) {
					Log.d(TAG, "SDK receive change control mode!");
					setControlMode(Integer.parseInt(ms.mParams[0]));
				}
			}
		} else if (data.msgType == StateChangeProtocol.RequestMsg.PROTOCOL_TYPE) {
			StateChangeProtocol.RequestMsg ms = DataPackage.unpackStateChangeProtocol(data);
			if (ms != null) {
				// Subject 4 reports where the phone controller is: state 4 background, state 3
				// foreground, state 15 shows a centered toast.
				if (ms.mSubject == 4) {
					if (ms.mState == 4) {// Menu JoyStick
						Log.i(TAG, "SDK receive control to backgroud!");
						isPhoneBackground = true;
						// The game pauses unless a joystick game still has a joystick, the game
						// uses the telecontroller, or needPauseGame was turned off; the hint waits
						// 30 seconds and is cancelled if the phone comes back first.
						if ((!isJoystickControl() || !Util.hasJoystickConnected()) && !isTelecontrollerControl() && needPauseGame) {
							pauseGame();
							Message message = handler.obtainMessage(MSG_SHOW_PAUSE_TIPS);
							message.obj = "游戏已暂停，手机回到【腾讯游戏手柄】便可以接着玩";// Phone Joystick
							handler.sendMessageDelayed(message, 30000);
						}
					} else if (ms.mState == 3) {
						Log.i(TAG, "SDK receive control to foregroud!");
						isPhoneBackground = false;
						handler.removeMessages(MSG_SHOW_PAUSE_TIPS);
						dialogManager.closeDialog();
					}
					// 手机发起无法打开软键盘
					else if (ms.mState == 15) {
						Toast toast = Toast.makeText(gameContext, "请在手机上完成输入", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else if (ms.mSubject == 2) {
					// Subject 2, state 13 carries a controller count in mParams[1]; a value above
					// 0 means connected and closes dialogs, while 0 pauses non-joystick,
					// non-telecontroller games with a hint.
					if (ms.mState == 13 && ms.mParams != null && ms.mParams.length > 1) {
						Log.i(TAG, "SDK receive control connect change:" + ms.mParams[1]);
						if (Integer.valueOf(ms.mParams[1]) > 0) {
							hasPhoneConnected = true;
							dialogManager.closeDialog();
						} else {
							hasPhoneConnected = false;
							if ((!isJoystickControl() || !Util.hasJoystickConnected()) && !isTelecontrollerControl()) {
								handler.removeMessages(MSG_SHOW_PAUSE_TIPS);
								dialogManager.closeDialog();
								pauseGame();
								String message = "手机连接已断开，请检查网络状态，并确认手机和电视连接在同一WIFI下";
								dialogManager.showHintDialog(message);
							}
						}
					}
				}
			}
		} else if (data.msgType == QueryStateProtocol.RequestMsg.PROTOCOL_TYPE) {
			QueryStateProtocol.RequestMsg ms = DataPackage.unpackQueryState(data);
			// Answers only the "started by hall" query for the game body.
			if (ms != null && ms.mTarget == QueryStateProtocol.BODY_GAME && ms.mState == QueryStateProtocol.STATE_START_BY_HALL) {
				Log.i(TAG, "Control query game is started by hall. isStartByHall: " + isStartByHall);
				comm.sendData(DataPackage.packQueryState(QueryStateProtocol.BODY_GAME, QueryStateProtocol.STATE_START_BY_HALL, new String[] { String.valueOf(isStartByHall) }));
			}
		} else if (data.msgType == TextInputProtocol.RequestMsg.PROTOCOL_TYPE) {
			TextInputProtocol.RequestMsg ms = DataPackage.unpackTextInput(data);
			if (ms != null) {
				textInput.handleInputText(ms);
				Log.i(TAG, "Receive textInputProtocol, command: " + (int) ms.mCommand);
			}
		} else if (data.msgType == GameHandshakeProtocol.RequestMsg.PROTOCOL_TYPE) {
			Log.i(TAG, "SDK has received gamecontroller HandshakeProtocol.");
			comm.sendData(DataPackage.packGameHandshakeResponse((short) 0, "OK"));
			GameHandshakeProtocol.RequestMsg ms = DataPackage.unpackGameHandshake(data);
			if (ms != null) {
				isLandscapeGame = ms.mLandscapeGame;
				transformRatio = ms.mTransformRatio;
				controllerOS = ms.mOs;
			}
			if (reCallFunctionID < 0) {
				handler.removeMessages(MSG_SHOW_PAUSE_TIPS);
				dialogManager.closeDialog();
			} else {
				if (reCallFunctionID == 0) {
                   APMidasPayAPIWrapper.reCallPay(reCallFunctionID);
                   reCallFunctionID = -1;
				} else {
				   APPayGameServiceWrapper.reCallPay(reCallFunctionID);
	               reCallFunctionID = -1;
				}               
			}
			needLaunchInitActivity = false;
			if (!hasHandshake) {
				comm.sendData(DataPackage.packGameHandshake(gamePackageName, (int) (versionCode * 100), Util.getPhoneOS(), isStartByHall, true, 1));
				Log.i(TAG, "Resend Handshake, VERSION_CODE:" + versionCode + ", isStartByHall:" + isStartByHall);
			}
		} else if (data.msgType == GameHandshakeProtocol.ResponseMsg.PROTOCOL_TYPE) {
			Log.i(TAG, "Gamecontroller has received SDK HandshakeProtocol.");
			hasHandshake = true;
		} else if (data.msgType == PayProtocol.ResponseMsg.PROTOCOL_TYPE) {
			Log.d(TAG, "SDK receive PayProtocol response");
			if (dialogManager.mMessageBox != null) {
				dialogManager.mMessageBox.dismiss();
			}

			PayProtocol.ResponseMsg msg = DataPackage.unpackPayResponse(data);
			if (msg != null) {
				APPayGameServiceWrapper.parsePayResponse(msg);// Old API.
				APPayOpenServiceWrapper.parsePayResponse(msg);// NewPay
			}
		} else if (data.msgType == ShareProtocol.ResponseMsg.PROTOCOL_TYPE) {
			Log.d(TAG, "SDK receive ShareProtocol response");
			if (dialogManager.mMessageBox != null) {
				dialogManager.mMessageBox.dismiss();
			}

			ShareProtocol.ResponseMsg msg = DataPackage.unpackShareResponse(data);
			if (msg != null) {
				WGPlatformWrapper.parseShareResponse(msg);
			}
		} else if (data.msgType == GameTTransmissProtocol.RequestMsg.PROTOCOL_TYPE) {
			Log.d(TAG, "SDK receive GameTTransmissionProtocol requestmsg");
			if(mGameTTransObserver != null) {
				GameTTransmissProtocol.RequestMsg msg = DataPackage.unpackGameTTransmissionRequestProtocol(data);
				if (msg != null) {
					mGameTTransObserver.receiveTTransRequestProtocol(msg.mProtocolContent);
				}
			} 
		} else if (data.msgType == GameTTransmissProtocol.ResponseMsg.PROTOCOL_TYPE) {
			Log.d(TAG, "SDK receive GameTTransmissionProtocol ResponseMsg");
			
			if(mGameTTransObserver != null) {
				mGameTTransObserver.receiveTTransResponseProtocol();
			}
		} else if (data.msgType == UserInfoInGameProtocol.RequestMsg.PROTOCOL_TYPE) {
			Log.d(TAG, "SDK receive UserInfoInGameProtocol requestMsg");
		} else if (data.msgType == UserInfoInGameProtocol.ResponseMsg.PROTOCOL_TYPE) {
			Log.d(TAG, "SDK receive UserInfoInGameProtocol responseMsg");
		}
	}

	/**
	 * Special-controller games get only close, pay and share handling; everything else is dropped.
	 */
	private void specialGameHandleData(DataPackage data) {
		if (data.msgType == SetStateProtocol.RequestMsg.PROTOCOL_TYPE) {
			SetStateProtocol.RequestMsg ms = DataPackage.unpackSetStateProtocol(data);
			if (ms != null && ms.mTarget == SetStateProtocol.RequestMsg.TARGET_GAME && ms.mState == SetStateProtocol.RequestMsg.STATE_CLOSE) {
				Log.d(TAG, "SDK receive kill self!");
				needLaunchInitActivity = false;
				performQuit(false);
			}
		} else if (data.msgType == PayProtocol.ResponseMsg.PROTOCOL_TYPE) {
			Log.d(TAG, "SDK receive PayProtocol response");
			if (dialogManager.mMessageBox != null) {
				dialogManager.mMessageBox.dismiss();
			}

			PayProtocol.ResponseMsg msg = DataPackage.unpackPayResponse(data);
			if (msg != null) {
				APPayGameServiceWrapper.parsePayResponse(msg);// Old API.
				APPayOpenServiceWrapper.parsePayResponse(msg);//NewPay
			}
		} else if (data.msgType == ShareProtocol.ResponseMsg.PROTOCOL_TYPE) {
			Log.d(TAG, "SDK receive ShareProtocol response");
			if (dialogManager.mMessageBox != null) {
				dialogManager.mMessageBox.dismiss();
			}

			ShareProtocol.ResponseMsg msg = DataPackage.unpackShareResponse(data);
			if (msg != null) {
				WGPlatformWrapper.parseShareResponse(msg);
			}
		}
	}

	// Pause the game by launching the hall's transparent activity
	public void pauseGame() {
		// FLAG_ACTIVITY_NEW_TASK lets the start work from any Context; gameContext must be set, as
		// it is after initialize.
		Intent intent = new Intent(ACTION_PAUSE_GAME);// Pause Game
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		gameContext.startActivity(intent);// start transparent activity(Fake
											// Pause Game)
	}

	/**
	 * Posted to the view so its size is measured after layout; each dimension uses the larger of
	 * screen and view, and the pointer starts at the center, e.g. 1920 by 1080 gives 960, 540
	 * (integer halves, so 1921 gives 960).
	 */
	private void showUI() {
		gameView.post(new Runnable() {
			@Override
			public void run() {// Gets the size and location of game view
								// parameters
				isForeground = true;
				int screenWidth = Util.getScreenWidth(gameContext);
				int screenHeight = Util.getScreenHeight(gameContext);
				viewWidth = screenWidth < gameView.getWidth() ? gameView.getWidth() : screenWidth;
				viewHeight = screenHeight < gameView.getHeight() ? gameView.getHeight() : screenHeight;

				Log.i(TAG, "SDK viewWidth: " + viewWidth + ", viewHeight:" + viewHeight + ", xLocation:" + xLocation + ", yLocation:" + yLocation);

				float x = viewWidth / 2;// Half of x2 - x1, Let the mouse in the
										// middle of the screen
				float y = viewHeight / 2;

				control.setMousePosition(x, y);
				control.setControlAreaSize(viewWidth, viewHeight);

				ui.show(viewWidth, viewHeight, xLocation, yLocation, x, y);// Show
																			// Menu
																			// Layout
				if (isPhoneControl() && isJoystickControl()) {
					// Games with both phone and joystick control route overlay key events through
					// a joystick listener sized to the view.
					JoyStickKeyListener joyStickKeyListener = new JoyStickKeyListenerImp(gameContext, control, viewWidth, viewHeight);
					ui.setKeyListener(joyStickKeyListener);
				}
			}
		});

	}

	/**
	 * The filter field doubles as the "registered" marker, so unregistering happens only after a
	 * matching register and a second call does nothing.
	 */
	private void setReceiver(boolean isAdd) {
		if (isAdd) {
			filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);// Add operation
			filter.addDataScheme("package");// Add data set when ACTION_PACKAGE_ADDED
			gameContext.registerReceiver(broadcastReceiver, filter);
		} else if (this.filter != null) {
			gameContext.unregisterReceiver(broadcastReceiver);
			this.filter = null;
		}
	}

	/**
	 * Runs on a worker thread; saves the APK under the app's files directory in temp. Failure
	 * deletes any partial file and re-queues the download dialog in retry mode. Success widens the
	 * directory and file permissions so the installer, running in another process, can read the
	 * file, then shows the install dialog and opens the installer.
	 */
	private void downloadTVHall() {
		String dir = gameContext.getFilesDir().toString() + TEMP_DIR_NAME;
		boolean success = false;
		hallApkPath = dir + File.separator + TVHALL_APK_NAME;
		String url = Util.getUrlByChannel(gameContext, isTestEnv);

		if (url != null) {
			success = HttpHelper.downloadFile(gameContext, url, hallApkPath, false);
		}

		if (!success) {
			File file = new File(hallApkPath);
			if (file.exists()) {
				file.delete();
			}
			Message message = handler.obtainMessage(MSG_SHOW_DOWNLOAD_HINT);
			message.obj = true;
			handler.sendMessage(message);// Tell the main thread to show
											// download hint
			Report.reportTVGameEvent(gameContext.getApplicationContext(), Integer.toString(gameID), 27, "Request timeout.");// Report

		} else {
			Report.reportTVGameEvent(gameContext.getApplicationContext(), Integer.toString(gameID), 26, null);// Report
			try {// Set access permissions
				Process process = Runtime.getRuntime().exec(new String[] { "chmod", "755", dir });
				process.waitFor();
				Runtime.getRuntime().exec(new String[] { "chmod", "644", hallApkPath }).waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialogManager.closeDialog();
			handler.sendEmptyMessage(MSG_SHOW_INSTALL_HINT);
			launchInstall(hallApkPath);// Launch install activity
		}
	}

	/**
	 * Holds off the monitor for one second and opens the hall's validate activity with the game's
	 * package, start source, account request and the gameControlType, net and login values parsed
	 * in initialize; a missing activity is logged.
	 */
	public void launchInitActivity(boolean isChangeAccount, Constant.AccountType requiredAccountType) {
		try {
			needCheck = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					needCheck = true;
				}
			}, 1000);
			Intent intent = new Intent(ACTION_HALL_VALIDATE);
			intent.putExtra("packagename", gamePackageName);
			intent.putExtra(EXTRA_IS_START_HALL, isStartByHall);
			intent.putExtra(EXTRA_IS_CHANGE_ACCOUNT, isChangeAccount);
			intent.putExtra(EXTRA_REQUIRED_ACCOUNT_TYPE, requiredAccountType.getValue());
			intent.putExtra("controlTypeFromGame", gameControlType);
			intent.putExtra("netDemandFromGame", gameNeedNet);//if need net
			intent.putExtra("needLoginFromGame", gameNeedLogin);//if need login
			gameContext.startActivity(intent);// Start TVHall activity to
												// complete the login process
			Log.i(TAG, "Start Activity: " + ACTION_HALL_VALIDATE + ", isStartByHall=" + isStartByHall + ", isChangeAccount=" + isChangeAccount + ", requiredAccountType="
					+ requiredAccountType + ", gameControlType=" + gameControlType + ", gameNeedNet=" + gameNeedNet + ", gameNeedLogin=" + gameNeedLogin);
		} catch (Exception e) {
			Log.w(TAG, "No find TVHall Activity: " + ACTION_HALL_VALIDATE);
			e.printStackTrace();
		}
	}

	private void launchInstall(String file) {
		Intent installIntent = new Intent();
		installIntent.setAction(Intent.ACTION_VIEW);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(Uri.parse("file://" + file), "application/vnd.android.package-archive");// 指定类型
		try {
			gameContext.startActivity(installIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each helper checks one flag bit; for controlType 80, phone and joystick are true while
	 * telecontroller and voice are false.
	 */
	private boolean isPhoneControl() {
		return (controlType & PHONE_CONTROL) == PHONE_CONTROL;
	}

	private boolean isTelecontrollerControl() {
		return (controlType & TELECONTROLLER_CONTROL) == TELECONTROLLER_CONTROL;
	}

	private boolean isJoystickControl() {
		return (controlType & JOYSTICK_CONTROL) == JOYSTICK_CONTROL;
	}

	private boolean isVoiceControl() {
		return (controlType & VOICE_CONTROL) == VOICE_CONTROL;
	}

	/**
	 * Does nothing before the connection exists or for a null package.
	 */
	public void sendData(DataPackage data) {
		if (comm != null && data != null) {
			comm.sendData(data);
		}
	}

	public boolean needLaunchSDK() {
		return needLaunchSDK;
	}

	/**
	 * Falls back to ANDROID when the handshake gave no OS, and stores the fallback.
	 */
	public String getControllerOS() {
		if (controllerOS == null || controllerOS.isEmpty()) {
			controllerOS = ANDROID;
		}
		return controllerOS;
	}

	public int getGameStartFrom() {
		return startGameFrom;
	}

	/**
	 * The id is replayed on the next controller handshake; 0 and other values go to different pay
	 * wrappers.
	 */
	public void setRecallPay(int functionID) {
		Log.i(TAG, "set Recall Pay function ID:" + functionID);
		this.reCallFunctionID = functionID;
	}

	public void setDealJmotionEvent(DealJmotionEvent dealJmotionEvent) {
		this.dealJmotionEvent = dealJmotionEvent;
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect; requires gameContext to be set.
	 */
	public byte[] getImageByteArray(int bitmapResId) {
		Bitmap bmp = BitmapFactory.decodeResource(gameContext.getResources(), bitmapResId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return baos.toByteArray();
	}

	/**
	 * Ignored when no overlay exists, as in special-controller games or before initModule.
	 */
	public void uiUpdataParam(boolean needInterceptKey) {
		if (ui != null) {
			ui.updateParam(needInterceptKey);
		}
	}
}
