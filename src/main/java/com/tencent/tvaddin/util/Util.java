/*
 * Static helpers for the add-in: they read the app's channel meta-data, device identifiers,
 * package version, network state, screen metrics and build fields, and they write and read whole
 * files as UTF-8. getAPKChannel, getMacAddress, getIMEI, getVersionName, getVersionCode and
 * readFile catch their own exceptions and return null, an empty string or zero instead of
 * throwing. readStream lets IOException through but always closes the stream it is given, and
 * readFile relies on that. getUrlByChannel builds on getAPKChannel, so a missing channel gives a
 * null URL.
 */
package com.tencent.tvaddin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Device, package and file helpers of the TvAddin module.
 */
public class Util {
    private static final String TAG = "TvAddin_Util";

    /** The name of the application's meta-data that holds the channel. */
    public static final String CHANNEL_META_NAME = "CHANNEL";

    /**
     * The channel is appended exactly as returned, with no URL encoding, so a channel of 10000
     * simply ends the URL with 10000.
     */
    private static final String HALL_APK_URL = "http://download.tvaddin.example/TvGameHall.apk?channel=";

    /**
     * The channel of this APK, from the application's meta-data; null when it has none.
     */
    public static String getAPKChannel(Context context) {
        try {
            // GET_META_DATA is needed for the returned ApplicationInfo to carry metaData; without
            // it the field would stay null and no channel would ever be found.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_META_NAME) != null) {
                // A numeric manifest value such as 10000 comes back from the Bundle as an Integer,
                // so String.valueOf turns it into "10000" instead of a cast failing.
                return String.valueOf(info.metaData.get(CHANNEL_META_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no meta-data, no CHANNEL key, or the package lookup threw.
        return null;
    }

    public static String getMacAddress(Context context) {
        try {
            // A null service or a refused permission throws inside the try block and ends in the
            // empty-string fallback.
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            if (mac != null) {
                return mac;
            }
        } catch (Exception e) {
            Log.i(TAG, "getMacAddress has exception: " + e.getMessage());
        }
        // Callers cannot tell a null MAC from a failed lookup: both give "".
        return "";
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager throws a NullPointerException, which is caught, and a null id falls
            // through to the same empty-string result.
            String imei = tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (Exception e) {
            Log.i(TAG, "getIMEI has exception: " + e.getMessage());
        }
        return "";
    }

    private static PackageInfo getPackageInfo(Context context) throws Exception {
        // Flag 0 is enough here, because only versionName and versionCode are read from the
        // result.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "" when the package lookup fails, so callers never get a null version name.
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 is the failure value and cannot be told apart from a real version code of 0.
        return 0;
    }

    public static long getMillTime() {
        return System.currentTimeMillis();
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as unavailable; the result is true
        // only when an active network reports isAvailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * The URL of the TV game hall's APK for this APK's channel; null when it has no channel.
     */
    public static String getUrlByChannel(Context context) {
        String channel = getAPKChannel(context);
        // No channel gives null, not a URL with an empty channel.
        return channel == null ? null : HALL_APK_URL + channel;
    }

    /**
     * Replaces any existing file with the text's UTF-8 bytes and creates missing parent
     * directories first; failures are printed and not reported to the caller.
     */
    public static void writeFile(String path, String text) {
        OutputStream os = null;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            os = new FileOutputStream(file);
            os.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in its own try block keeps an error at close time, or a stream that was
                // never opened, from escaping the method.
                os.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Reads a whole text file; null when it can't be read.
     */
    public static String readFile(String path) {
        try {
            // readStream closes the FileInputStream, so nothing is left open on success or on a
            // read error.
            return readStream(new FileInputStream(path));
        } catch (Exception e) {
            Log.i(TAG, "readFile has exception: " + e.getMessage());
            // null covers a missing file, a directory, and any read failure.
            return null;
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text, and closes it.
     */
    public static String readStream(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // With a non-empty buffer, read returns at least one byte or -1 at end of stream, so
            // the > 0 test stops only at the end.
            while ((n = is.read(buffer)) > 0) {
                bos.write(buffer, 0, n);
            }
            // Decoding all the bytes at once keeps a UTF-8 character that is split across two
            // 4096-byte chunks intact.
            return bos.toString("UTF-8");
        } finally {
            // Runs even when reading throws, so the caller must not use the stream afterwards.
            is.close();
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, int dip) {
        // Rounds half up for positive values: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getSystemId() {
        // This is the Android release string, not a device id.
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
