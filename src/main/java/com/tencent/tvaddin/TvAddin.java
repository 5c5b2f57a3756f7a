/*
 * Provides a singleton helper that a game activity uses to start the game from a webpage, ask a
 * server about updates, fetch configuration files, and download and install a companion hall app
 * when it is missing. initialize stores the activity context that the download, dialog and
 * receiver code all depend on, and its three-argument form also starts a background fetch of the
 * configuration. startMoreGame either launches the installed hall package or runs checkHallAPK,
 * then a download or install dialog, then downloadTVHall on a worker thread, then launchInstall.
 * Worker threads never touch dialogs directly; they post messages to a main-looper handler. A
 * package-added receiver, registered on the first download, deletes the APK and closes dialogs
 * once the hall installs, and quit drops pending messages and unregisters it.
 */
package com.tencent.tvaddin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tvaddin.util.HttpHelper;
import com.tencent.tvaddin.util.Report;
import com.tencent.tvaddin.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TV game module, used for launch and upgrade.
 * 
 */
public class TvAddin {
    private static final String TAG = "TvAddin_Main";
    /**
     * Created lazily on the first getInstance call and reused for every later call.
     */
    private static TvAddin mInstance = null;

    /**
     * Set only by initialize; the configuration fetch, hall checks, dialogs and receiver all
     * dereference it, so initialize must run first.
     */
    private Context gameContext = null;
    /**
     * Set only by the three-argument initialize; while it is null, startGame just reports the
     * event.
     */
    private LoadCompleteCallback loadCompleteCallback = null;
    /**
     * Created lazily by whichever of checkHallAPK or the download size callback needs it first; it
     * holds the expected APK byte count under SP_FILE_SIZE.
     */
    private SharedPreferences sp = null;
    private Dialog downloadDialog = null;
    /**
     * Built once in showInstallDialog and reused on later calls.
     */
    private Dialog installDialog = null;
    /**
     * Cleared when the user cancels, so the next download builds a fresh dialog and stale progress
     * messages are ignored.
     */
    private ProgressDialog progressDialog = null;
    
    /**
     * Both paths are set by downloadHallAPK, and every later hall step reads them.
     */
    private String tempDirPath = null;
    private String hallApkPath = null;
    /**
     * Acts as the registration flag: it is non-null exactly while broadcastReceiver is registered,
     * so repeated register or unregister calls do nothing.
     */
    private IntentFilter filter = null;
    private String configureDir = null;
    /**
     * While true, requestUpdate always queries the first of its two hosts, whatever the channel.
     */
    private boolean isTestEnv = true;
    
    public static final String SP_FILE_SIZE = "fileSize";
    public static final String PREFERENCES_FILE_NAME = "preferences";
    private static final String  TVHALL_PACKAGE_NAME = "com.tencent.tvgamehall";

    /**
     * Handler message codes; the download-dialog message carries a Boolean isRetry in obj, and the
     * progress message carries 0 to 100 in arg1.
     */
    private static final int MSG_SHOW_DOWNLOAD_DIALOG = 1;
    private static final int MSG_SHOW_PROGRESS_DIALOG = 2;
    private static final int MSG_SHOW_INSTALL_DIALOG = 3;
    private static final int MSG_CLOSE_DIALOG = 4;

    /**
     * The callback invoked by startGame().
     */
    public interface LoadCompleteCallback {
        /**
         * Called when the game is started.
         */
        public void onLoadComplete();
    }

    /**
     * The callback of upgrade result.
     */
    public interface UpdateCallback {
        /**
         * Called after receive request result.
         * <p>
         * If the request result can't be parsed, the result parameter will be
         * -1, and all other parameters will be null.
         * 
         * @param result
         *            The result code.
         * @param resultStr
         *            The result describe.
         * @param curVersion
         *            The current version of server.
         * @param miniVersion
         *            The current min version of server.
         * @param canUpdateDesc
         *            The description of selective update.
         * @param mustUpdateDesc
         *            The description of must update.
         * @param pkgUrl
         *            The package url.
         */
        public void onUpdateResult(int result, String resultStr,
                String curVersion, String miniVersion, String canUpdateDesc,
                String mustUpdateDesc, String pkgUrl);
    }

    /**
     * Get the singleton instance of this Class.
     * 
     * @return The instance of TvAddin.
     */
    public static TvAddin getInstance() {
        if (mInstance == null) {
            mInstance = new TvAddin();
        }

        return mInstance;
    }

    /**
     * Constructor of this Class.
     */
    private TvAddin() {
    }

    /**
     * Initialize with the game activity, the extra string is only logged.
     * 
     * @param context
     *            The context.
     * @param extra
     *            Others.
     */
    public void initialize(Activity context, String extra) {
        // This overload leaves loadCompleteCallback unset and fetches no configuration.
        Log.i(TAG, "Game initialize! extra string: " + extra);

        gameContext = context;
    }

    /**
     * Initialize with the game activity and the callback, and start
     * downloading the configure files.
     * 
     * @param context
     *            The context.
     * @param callback
     *            The loadCompleteCallback.
     * @param extra
     *            Others.
     */
    public void initialize(Activity context, LoadCompleteCallback callback,
            String extra) {
        Log.i(TAG, "Game initialize! LoadCompleteCallback: " + callback);

        gameContext = context;
        loadCompleteCallback = callback;

        // The fetch does network and file I/O, so it runs on its own thread and initialize returns
        // at once.
        new Thread(download).start();
    }
    
    /**
     * Setting the environment that it is a test environment or not. 
     * Its default value is true, test environment.
     * @param env -- true is test envrioment, false user envrioment.
     */
    public void setTestEnv(boolean env){
        Log.i(TAG, "Set test environment : " + env);
        isTestEnv = env;
    }

    /**
     * Called after clicking start-game button on webpage.
     */
    public void startGame() {
        Log.i(TAG, "startGame!");

        if (loadCompleteCallback != null) {
            loadCompleteCallback.onLoadComplete();
        }

        // The event code is sent even when no callback is set; startMoreGame reports code 3
        // instead.
        Report.reportWebEvent(gameContext, 2);
    }

    /**
     * Called after clicking more-game button on webpage.
     */
    public void startMoreGame() {
        
        if(gameContext != null){
            
            Report.reportWebEvent(gameContext, 3);
            
            // Scans every installed package for the hall name; the first match sets isExist and
            // ends the loop.
            List<PackageInfo> packages = gameContext.getPackageManager().getInstalledPackages(0);
            boolean isExist = false;
            for(PackageInfo pinfo : packages){
                if(pinfo.packageName.equals(TVHALL_PACKAGE_NAME)){
                    isExist = true;
                    break;
                }
            }
            
            if(isExist){
                Log.i(TAG, "StartMoreGame launch TVHall!");
                Intent   hallIntent = gameContext.getPackageManager().getLaunchIntentForPackage(TVHALL_PACKAGE_NAME);
                gameContext.startActivity(hallIntent);
            }else{
                // Otherwise starts the check that leads to either the install dialog or the
                // download dialog.
                downloadHallAPK(gameContext);
            }
        }else{
            Log.i(TAG, "StartMoreGame, gameContext is null!");
        }
    }

    /**
     * Call when the game quits, it clears pending messages and unregisters the
     * install receiver.
     */
    public void quit() {
        Log.i(TAG, "Game quit!");

        // A null token removes all pending messages, so progress or dialog updates posted by a
        // download thread that is still running are dropped.
        handler.removeCallbacksAndMessages(null);
        setReceiver(false);
    }

    /**
     * Asks the server in a background thread whether the game needs an update.
     */
    public void requestUpdate(final Context context, final int tvGameID,
            final UpdateCallback callback) throws IllegalArgumentException {
        // Checked before the thread starts, so the caller gets the exception synchronously.
        if (callback == null) {
            throw new IllegalArgumentException("UpdateCallback couldn't be null!");
        }

        new Thread() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                
                String channel = Util.getAPKChannel(context);
                // The test setting, a missing channel or either listed channel value selects the
                // first host; any other channel selects the second.
                if(isTestEnv || channel == null || channel.equals("1004") || channel.equals("1001")){
                    builder.append("http://203.0.113.10/TVGameCheckNeedUpdate?");
                }else{
                    builder.append("http://update.tvaddin.example/TVGameCheckNeedUpdate?");
                }
                builder.append("gameid=").append(tvGameID);
                builder.append("&pkgname=").append(context.getPackageName());
                // A missing channel is sent as the literal text NULL.
                builder.append("&channel=").append(channel != null ? channel : "NULL");

                Log.i(TAG, "request Update url: " + builder);
                String resultStr = HttpHelper.requestHttpData(builder
                        .toString(), "http://www.referer.example");
                Log.i(TAG, "request Update result: " + resultStr);

                try {
                    // A reply that is not a JSON object, or one that lacks any of the seven keys,
                    // throws and reaches the catch below.
                    JSONObject result = new JSONObject(resultStr);
                    int nResult = result.getInt("result");
                    String resultstr = result.getString("resultstr");
                    String currversion = result.getString("currversion");
                    String miniversion = result.getString("miniversion");
                    String canupdatedesc = result.getString("canupdatedesc");
                    String mustupdatedesc = result.getString("mustupdatedesc");
                    String pkgurl = result.getString("pkgurl");

                    // The callback runs on this background thread, not the main thread, so any UI
                    // work in it must be posted by the caller.
                    callback.onUpdateResult(nResult, resultstr, currversion,
                            miniversion, canupdatedesc, mustupdatedesc, pkgurl);
                } catch (Exception e) {
                    Log.i(TAG, "Request update result has exception: "
                            + e.getMessage());
                    e.printStackTrace();
                    callback.onUpdateResult(-1, null, null, null, null, null,
                            null);
                }
            }
        }.start();
    }

    /**
     * Download configure files from the web server.
     */
    Runnable download = new Runnable() {
        @Override
        public void run() { 
            // The directory is the tv folder under the app files dir, rebuilt on each run.
            configureDir = gameContext.getFilesDir() + "/tv";
            File configDir = new File(configureDir);

            int i = 0;

            // Old top-level files are deleted before the fetch, so a failed request leaves the
            // directory empty.
            if (!configDir.exists()) {
                configDir.mkdirs();
            } else {
                // Delete old files.
                String[] files = configDir.list();
                if (files != null && files.length > 0) {
                    for (i = 0; i < files.length; i++) {
                        new File(configDir, files[i]).delete();
                    }
                }
            }

            // The channel is concatenated directly, so a null channel is sent as the text null.
            String requestURL = "http://log.tvaddin.example/tvgame_exit_configure.php?apk="
                    + gameContext.getPackageName()
                    + "&channel="
                    + Util.getAPKChannel(gameContext);

            Log.i(TAG, "requestUrl:" + requestURL);
            String jsonString = HttpHelper.requestHttpData(requestURL,
                    "http://www.referer.example");
            Log.i(TAG, "resultJson:" + jsonString);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("BackViewInfo");

                // The raw response is saved as configure.ini only when the array has at least one
                // entry; an empty array leaves the directory empty.
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Save the configure file into local directory.
                    String configurePath = configureDir + File.separator + "configure.ini";
                    Util.writeFile(configurePath, jsonString);

                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject imgJson = jsonArray.getJSONObject(i);
                        String fullURI = imgJson.getString("url");
                        // The local name is the text after the last slash, for example a URL
                        // ending in img/bg.png gives bg.png; a URL with no slash gives lastIndexOf
                        // -1 plus 1, which is 0, keeping the whole string.
                        String imgURI = fullURI.substring(fullURI.lastIndexOf("/") + 1);

                        String imgPath = configureDir + File.separator + imgURI;

                        // Images download one after another on this thread, and the return value
                        // is not checked, so one failed image does not stop the rest.
                        HttpHelper.downloadFile(gameContext, fullURI, imgPath,
                                false);
                    }
                }

                // Logged even when the array was empty and nothing was saved.
                Log.i(TAG, "Download configure file has complete! ConfigureDir:" +
                		configureDir);
            } catch (Exception e) {
                Log.i(TAG, "Download configure file has exception: "
                        + e.getMessage());
                e.printStackTrace();
            }
        }
    };

    public void downloadHallAPK(Context context) {
        // The APK path is built from gameContext, giving temp/TvGameHall.apk under its files dir.
        tempDirPath = gameContext.getFilesDir().toString() + "/temp";
        hallApkPath = tempDirPath + File.separator + "TvGameHall.apk";

        checkHallAPK();
    }

    /**
     * Treats the APK as present only when the file exists and its available byte count equals the
     * length recorded at download time; for example, a recorded 1000 and a file of 1000 bytes show
     * the install dialog, while a partial 600-byte file shows the download dialog.
     */
    private void checkHallAPK() {
        File hallApk = new File(hallApkPath);
        boolean isExist = false;

        if (hallApk.exists()) {
            isExist = true;

            if (sp == null) {
                sp = gameContext.getSharedPreferences(PREFERENCES_FILE_NAME,
                        Context.MODE_PRIVATE);
            }

            // The -100 default never equals available, which is never negative, so a file with no
            // recorded size is treated as absent.
            int fileSize = sp.getInt(SP_FILE_SIZE, -100);

            FileInputStream fis = null;

            try {
                fis = new FileInputStream(hallApk);

                if (fis.available() == fileSize) {
                    isExist = true;
                } else {
                    isExist = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isExist = false;
            } finally {
                try {
                    // If the stream never opened, fis is null and the resulting exception is
                    // swallowed by the empty catch.
                    fis.close();
                } catch (Exception e2) {
                }
            }
        }

        if (isExist) {
            showInstallDialog();
        } else {
            showDownloadDialog(false);
        }
    }

    /**
     * If the hall apk is missing (or download failed), pop up a prompt dialog box.
     */
    private void showDownloadDialog(boolean isRetry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(gameContext);

        String textMessage = null;
        String textRetry = null;
        // isRetry chooses between the failure wording and the first-time wording for the message
        // and the button.
        if (isRetry) {
            textMessage = "【腾讯电视游戏】下载失败，请稍后再试";
            textRetry = "重试下载";
        } else {
            textMessage = "请下载【腾讯电视游戏】";
            textRetry = "立即下载";
        }

        builder.setCancelable(false);
        builder.setMessage(textMessage);

        builder.setPositiveButton(textRetry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Network availability is checked on the click, before any thread is started.
                if (Util.isNetAvailable(gameContext)) {
                    new Thread() {
                        @Override
                        public void run() {
                            // The download blocks, so it runs on a new thread and reports back
                            // through the handler.
                            downloadTVHall();
                        }
                    }.start();

                    if (!isRetry) {
                        // The install receiver is registered on the first attempt only;
                        // setReceiver ignores repeat registrations anyway.
                        setReceiver(true);
                    }

                    // Shows the progress dialog at 0 right away, because handler progress messages
                    // only update it while it is showing.
                    showDownloadProgress(0);
                } else {
                    Toast.makeText(gameContext, "请先打开网络连接", Toast.LENGTH_SHORT)
                            .show();

                    // The button dismisses the clicked dialog, so the same prompt, with the same
                    // isRetry, is posted again until the network is up or the user cancels.
                    Message msg = handler.obtainMessage(MSG_SHOW_DOWNLOAD_DIALOG);
                    msg.obj = isRetry;
                    handler.sendMessage(msg);
                }
            }
        }).setNegativeButton("取消", null);
        downloadDialog = builder.create();
        downloadDialog.show();
    }

    /**
     * Show the install dialog.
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
                }
            }).setNegativeButton("取消", null);

            installDialog = builder.create();
        }

        installDialog.show();
    }
    
    /**
     * Downloads the TV game hall apk from the URL of the current channel, then
     * launches its install.
     */
    private void downloadTVHall() {
        
        // Stays -1 when the channel has no URL, which takes the failure path and shows the retry
        // dialog.
        int ret = -1;
        
        String url = Util.getUrlByChannel(gameContext);
        if(url != null){
            ret = HttpHelper.downloadFile(gameContext, url, hallApkPath,
                    new HttpHelper.DownloadNotify() {
                        @Override
                        public void onUpdateProgress(float progress) {
                            Message msg = handler.obtainMessage(MSG_SHOW_PROGRESS_DIALOG);
                            // Fractions become percentages, for example 0.42 gives 42.
                            msg.arg1 = (int) (progress * 100);
                            handler.sendMessage(msg);
                        }
        
                        @Override
                        public void onGetFileSize(int length) {
                            Log.i(TAG, "Download File Length: " + length);
                            if (sp == null) {
                                sp = gameContext.getSharedPreferences(
                                        PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
                            }
        
                            // The size is committed synchronously when the length is known, so
                            // checkHallAPK can later compare a leftover file against it.
                            sp.edit().putInt(SP_FILE_SIZE, length).commit();
                        }
                    });   
        }
        
        // Success
        if (ret == 0) {
            // grant the permission
            try {
                // Makes the private temp directory traversable and the APK readable by other
                // processes, so the installer can open it through the file URI.
                String[] command = { "chmod", "755", tempDirPath };
                Runtime runtime = Runtime.getRuntime();
                Process proc = runtime.exec(command);
                proc.waitFor();

                command = new String[] { "chmod", "644", hallApkPath };
                proc = runtime.exec(command);
                proc.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Closes all dialogs before handing the file to the installer.
            handler.sendEmptyMessage(MSG_CLOSE_DIALOG);
            launchInstall(hallApkPath);
        }else {
            // Delete file when fails.
            File hallApk = new File(hallApkPath);
            // Any non-zero result deletes the partial file, so checkHallAPK cannot mistake it for
            // a complete one.
            if (hallApk.exists()) {
                hallApk.delete();
            }
            
            // Download failed 
            if(ret < 0){
                handler.sendEmptyMessage(MSG_CLOSE_DIALOG);
                Message msg = handler.obtainMessage(MSG_SHOW_DOWNLOAD_DIALOG);
                msg.obj = true;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Show the progress dialog.
     */
    private void showDownloadProgress(int progress) {
        // Built lazily; the setup runs again only after a cancel has cleared the field.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(gameContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setTitle("【腾讯电视游戏】下载中");
            progressDialog.setCancelable(false);
            progressDialog.setButton("取消下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing the field stops later progress messages from reopening this dialog.
                    progressDialog = null;
                    HttpHelper.cancelDownloadFile();
                }
            });
        }

        progressDialog.setProgress(progress);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Launch install of selected app.
     * 
     * @param apkFile
     *            The apk file to be installed.
     */
    private void launchInstall(String apkFile) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a context that may not be an activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkFile),
                "application/vnd.android.package-archive");
        try {
            // If no activity handles the intent, the error is only printed, and the user sees
            // nothing.
            gameContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler of UI changing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SHOW_DOWNLOAD_DIALOG:
                showDownloadDialog((Boolean) msg.obj);
                break;
            case MSG_SHOW_INSTALL_DIALOG:
                showInstallDialog();
                break;
            case MSG_SHOW_PROGRESS_DIALOG:
                // Progress arriving after the dialog is dismissed or cancelled is ignored instead
                // of reopening it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    showDownloadProgress(msg.arg1);
                }
                break;
            case MSG_CLOSE_DIALOG:
            // Closes whichever of the three dialogs are showing; the rest are left alone.
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }

            if (installDialog != null && installDialog.isShowing()) {
                installDialog.dismiss();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Broadcast receiver to monitor app installing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Package-added broadcasts carry data such as package:name; the prefix is
                // stripped, so package:a.b becomes a.b before the comparison.
                String packageName = intent.getDataString();

                if (packageName != null && packageName.contains("package:")) {
                    int prefixLength = "package:".length();
                    packageName = packageName.substring(prefixLength);
                    if (packageName.equals(TVHALL_PACKAGE_NAME)) {

                        // delete file
                        File hallApk = new File(hallApkPath);
                        // Removes the downloaded APK once the hall is installed, so a later check
                        // downloads a fresh copy.
                        hallApk.delete();
                        handler.sendEmptyMessage(MSG_CLOSE_DIALOG);
                        Log.i(TAG, "TVHall Package install complete!");
                    }
                }
            }
        }
    };

    /**
     * Builds the pf value from the channel, the MAC address and the game id.
     */
    public String getPfValue(Context context, String gameID) {
        String metaStr = Util.getAPKChannel(context);
        StringBuilder builder = new StringBuilder();
        // The channel appears twice; for example, channel A, MAC M and game id 7 give
        // tvgame-A-android-A-M_7, and a null channel is appended as null.
        builder.append("tvgame-").append(metaStr).append("-android-").append(metaStr)
                .append("-").append(Util.getMacAddress(context)).append("_")
                .append(gameID);

        return builder.toString();
    }

    /**
     * Register or unregister the install package receiver.
     */
    private void setReceiver(boolean isRegister) {
        if (isRegister) {
            if (filter == null) {
                filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                // Package broadcasts carry a package-scheme URI, so without this data scheme the
                // filter would not match them.
                filter.addDataScheme("package");
                gameContext.registerReceiver(broadcastReceiver, filter);
            }
        } else {
            if (filter != null) {
                // Unregisters only when the filter shows a registration, then clears the filter so
                // the next download can register again.
                gameContext.unregisterReceiver(broadcastReceiver);
                filter = null;
            }
        }
    }
}
