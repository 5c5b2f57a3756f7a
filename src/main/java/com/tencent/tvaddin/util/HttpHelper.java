package com.tencent.tvaddin.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * HTTP helpers of the TvAddin module, on HttpURLConnection (so the JVM's proxy setting applies).
 */
public class HttpHelper {
    private static final String TAG = "TvAddin_HttpHelper";
    private static final int TIMEOUT = 10 * 1000;

    /**
     * Volatile because cancelDownloadFile() sets it on another thread while the download loop
     * reads it. It is one flag shared by every download.
     */
    private static volatile boolean isCancel = false;

    /**
     * The progress of a download.
     */
    public interface DownloadNotify {
        /** Called with the size of the file, once the server told it. */
        public void onGetFileSize(int length);

        /** Called with the part downloaded, from 0 to 1. */
        public void onUpdateProgress(float progress);
    }

    public static String requestHttpData(String url, String referer) {
        return executeGet(url, referer);
    }

    /**
     * GETs the URL; the body, or null on failure.
     */
    public static String executeGet(String url, String referer) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, referer);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "executeGet " + url + " response: " + conn.getResponseCode());
                return null;
            }
            return Util.readStream(conn.getInputStream());
        } catch (Exception e) {
            Log.i(TAG, "executeGet " + url + " has exception: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Same as the four-argument form, with no progress callback.
     */
    public static int downloadFile(Context context, String url, String path, boolean isRetry) {
        return downloadFile(context, url, path, null);
    }

    /**
     * Downloads the URL into the file at path.
     * 
     * @return 0 on success, a negative number on failure, a positive one when
     *         cancelDownloadFile() stopped it.
     */
    public static int downloadFile(Context context, String url, String path, DownloadNotify notify) {
        // Cleared first so a cancel left from an earlier download does not stop this one. A cancel
        // made before this line has no effect.
        isCancel = false;
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            conn = open(url, null);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "downloadFile " + url + " response: " + conn.getResponseCode());
                return -2;
            }
            int length = conn.getContentLength();
            if (notify != null) {
                notify.onGetFileSize(length);
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            os = new FileOutputStream(file);
            InputStream is = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int total = 0;
            int n;
            while ((n = is.read(buffer)) > 0) {
                // Checked after each read and before the write, so the chunk just read is dropped
                // and the file keeps only what was written before.
                if (isCancel) {
                    Log.i(TAG, "downloadFile " + url + " is cancelled");
                    return 1;
                }
                os.write(buffer, 0, n);
                total += n;
                // getContentLength() is -1 when the server sends no length, so no progress is
                // reported then. For example, 4096 of 16384 bytes reports 0.25.
                if (notify != null && length > 0) {
                    notify.onUpdateProgress((float) total / length);
                }
            }
            is.close();
            // With no known length, the only progress ever reported is 1, at the end.
            if (notify != null && length <= 0) {
                notify.onUpdateProgress(1f);
            }
            return 0;
        } catch (Exception e) {
            Log.i(TAG, "downloadFile " + url + " has exception: " + e.getMessage());
            return -1;
        } finally {
            try {
                os.close();
            } catch (Exception e2) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void cancelDownloadFile() {
        isCancel = true;
    }

    private static HttpURLConnection open(String url, String referer) throws Exception {
        // Quote what a URL may not hold as it is (the reports' '|' and Chinese text); the escapes it holds stay.
        URL u = new URL(url);
        // The many-argument URI constructor quotes characters a URL may not hold, turns non-ASCII
        // text into UTF-8 escapes and drops any fragment. It also quotes every '%' as "%25".
        URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null);
        // Turns each "%25XX" back into "%XX" so escapes already present survive. For example,
        // "a%20b|c" becomes "a%2520b%7Cc", then "a%20b%7Cc".
        HttpURLConnection conn = (HttpURLConnection) new URL(uri.toASCIIString()
                .replaceAll("%25([0-9A-Fa-f]{2})", "%$1")).openConnection();
        // Each limit is 10 s: one for connecting, one for each read.
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (referer != null) {
            conn.setRequestProperty("Referer", referer);
        }
        return conn;
    }
}
