/*
 * Shows a start web page in a WebView while the TvAddin add-in initializes, then hands off to
 * ActivityMain. onCreate goes straight to the game when a running process has this package's name
 * or the APK channel is one of a fixed list. Otherwise it loads the start URL and keeps a spinner
 * up until the page reaches 100% and at least one second has passed. It also queues a six-second
 * timeout on a main-looper handler. enterGame is called by the TvAddin load callback or by a
 * handler message, forwards the startGameFrom extra and finishes this activity.
 */
package com.tencent.qqgame.xq.tv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.tvaddin.TvAddin;
import com.tencent.tvaddin.WebInterface;
import com.tencent.tvaddin.util.Report;
import com.tencent.tvaddin.util.Util;

import java.util.List;

public class WebViewActivity extends Activity {

	private static final String TAG = "TvAddin_WebViewActivity";

	// The start page's host: only its pages are shown with the TvAddin bridge.
	private static final String START_PAGE_HOST = "start.example";
	/**
	 * Milliseconds. Used as the offline delay, the minimum spinner time and the process-kill delay
	 * in onDestroy.
	 */
	private static final int ONE_SECOND = 1000;
	/**
	 * Set just before the page load starts; onProgressChanged subtracts it to work out how much
	 * longer the spinner must stay.
	 */
	private long startTime = 0;
	/**
	 * handler message codes: MSG_ENTER_GAME clears the queue and enters the game, and
	 * MSG_HIDE_LOADING hides the spinner layout.
	 */
	private static final int MSG_ENTER_GAME = 0;
	private static final int MSG_HIDE_LOADING = 1;

	private WebView webView = null;
	private View loadingLayout = null;
	private View loadingProgress = null;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		
        // Compares each running process name with this package name; the first match skips the web
        // page entirely.
        List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
		for (int i = 0; i < processList.size(); i++) {
			if (processList.get(i).processName.equals(this.getPackageName())) {
				enterGame();
				return;
			}
		}

		String channelID = Util.getAPKChannel(this);
		
		// Builds with any of these channel IDs never show the start page.
		if(channelID != null && (channelID.equals("200000038") || channelID.equals("200000158") || channelID.equals("10012294") || channelID.equals("200000050"))){
			enterGame();
			return;
		}
		
		setContentView(R.layout.activity_webview);

		webView = (WebView) findViewById(R.id.webview);
		loadingLayout = findViewById(R.id.web_loading_layout);
		loadingProgress = findViewById(R.id.loading_progress);

		// The progress view's background must be an AnimationDrawable, or this cast throws.
		AnimationDrawable loadingAnima = (AnimationDrawable) loadingProgress.getBackground();
		loadingAnima.start();
		
		startTime = System.currentTimeMillis();
		// Event 1 is reported when the page is shown, and event 4 on back press.
		Report.reportWebEvent(this,1);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		// Scripts in the page reach WebInterface under the name TvAddin.
		webView.addJavascriptInterface(new WebInterface(), "TvAddin");

		webView.setWebChromeClient(new MyWebChromeClient());

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "shouldOverrideUrlLoading url= " + url);
				// Returning true cancels the WebView's own navigation, so links to any other host
				// are dropped, and start-host links are loaded here.
				if (START_PAGE_HOST.equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				}
				return true;
			}
		});
		
	    WebSettings webSettings = webView.getSettings();
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);          //支持通过JS打开新窗口
	    webSettings.setUseWideViewPort(true);                                //将图片调整到适合webview的大小
	    webSettings.setDisplayZoomControls(false);                           //不显示缩放按钮
	    webSettings.setJavaScriptEnabled(true);                              //启用JS
	    webSettings.setAllowFileAccess(true);                                //设置允许访问文件数据  
	    webSettings.setBuiltInZoomControls(true);                            //启用内置缩放装置
	    webSettings.setSupportZoom(true);                                    //支持缩放
	    webSettings.setLoadWithOverviewMode(true);                           //缩小内容以适应屏幕宽度
		// With no network, the game is entered after one second instead of loading the page.
		if (Util.isNetAvailable(this)) {
			String url = "http://" + START_PAGE_HOST + "/tvgame_start_ui.php?apk=" + getPackageName() + "&channel="
					+ Util.getAPKChannel(this);
			webView.loadUrl(url);
			Log.i(TAG, "WebView load url= " + url);
		} else {
			handler.sendEmptyMessageDelayed(MSG_ENTER_GAME, ONE_SECOND);
		}
		// Six-second fallback. In the offline case, the one-second message clears this one before
		// it fires.
		handler.sendEmptyMessageDelayed(MSG_ENTER_GAME, 6 * ONE_SECOND);
		
		// The callback path calls enterGame directly, without clearing handler's queue.
		TvAddin.getInstance().initialize(this, new TvAddin.LoadCompleteCallback() {

			@Override
			public void onLoadComplete() {
				enterGame();
			}
		}, null);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Report.reportWebEvent(this,4);
	}
	

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ENTER_GAME:
				// Clears every pending message first, so the offline case (messages at 1 s and 6
				// s) starts ActivityMain only once from this handler.
				handler.removeCallbacksAndMessages(null);
				enterGame();
				break;

			case MSG_HIDE_LOADING:
				loadingLayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Reads startGameFrom from the launching intent (default 0) and passes it to ActivityMain.
	 * finish keeps this page off the back stack.
	 */
	private void enterGame() {
		Intent intent = new Intent();
		intent.setClass(this, ActivityMain.class);
		int appSource = this.getIntent().getIntExtra("startGameFrom", 0);
		Log.i(TAG, "enterGame appSource = " + appSource);
		intent.putExtra("startGameFrom", appSource);
		this.startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted on the main-looper handler, so it runs one second after onDestroy unless
		// removeCallbacksAndMessages clears it first.
		handler.postDelayed(new Runnable() {
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid()); // 杀死本进程
			}
		}, ONE_SECOND);
	}

	/**
	 * Watches load progress only to clear the timeouts and time the hiding of the spinner.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				Log.i(TAG, "WebView has loading complete!");
				// Reaching 100% also removes the six-second timeout, so from here only TvAddin's
				// callback enters the game.
				handler.removeCallbacksAndMessages(null);
				
				// If the load took 400 ms, the spinner is hidden after another 600 ms. If it took
				// 1500 ms, it is hidden at once.
				long lodingTime = System.currentTimeMillis() - startTime;
				if(lodingTime >= ONE_SECOND){
					loadingLayout.setVisibility(View.GONE);
				}
				else{
					handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, ONE_SECOND - lodingTime);
				}
			}
		}
	}
}
