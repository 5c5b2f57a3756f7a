package com.tencent.tvaddin;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * The Javascript interface.
 * <p>
 * Webpages can use this interface do something extra.
 * 
 */

public class WebInterface {
    /**
     * WebView invokes these methods on a background thread, not the UI thread; both forward to the
     * shared TvAddin.
     */
    private static final String TAG = "TvAddin_WebInterface";

    /**
     * Called by the Javascript to start the game.
     */
    @JavascriptInterface
    public void startGame() {
        Log.i(TAG, "Javascript invoke startGame");
        TvAddin.getInstance().startGame();
    }

    @JavascriptInterface
    public void startMoreGame() {
        Log.i(TAG, "Javascript invoke startMoreGame");
        TvAddin.getInstance().startMoreGame();
    }
}
