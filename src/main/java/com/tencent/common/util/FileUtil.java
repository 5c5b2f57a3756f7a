package com.tencent.common.util;

import android.content.Context;

import java.io.InputStream;

/**
 * Files the common layer ships with the code.
 */
public class FileUtil {
	private static final String TAG = "TVGameAddin_FileUtil";

	/** The joypad key map that ships with the code. */
	public static final String JOYPAD_MAP_RESOURCE = "com/tencent/common/util/handshankmap.json";

	/**
	 * Copies the joypad key map into the app's files (MyKeyUtil.tencentJoyPadPath).
	 */
	public static void copyFile(Context context) {
		// With no resource nothing is written, so a copy already in the files directory stays.
		String content = loadDataFromResource(JOYPAD_MAP_RESOURCE, context);
		if (content == null) {
			Util.logErr(TAG, "copyFile: no " + JOYPAD_MAP_RESOURCE);
			return;
		}
		// The path is joined by plain concatenation, so tencentJoyPadPath has to start with its
		// own separator.
		com.tencent.tvaddin.util.Util.writeFile(context.getFilesDir() + MyKeyUtil.tencentJoyPadPath, content);
	}

	/**
	 * Reads a text resource of the code (a path on the class path); null when there is none.
	 */
	public static String loadDataFromResource(String path, Context context) {
		// A class loader path has no leading slash.
		InputStream is = FileUtil.class.getClassLoader().getResourceAsStream(path);
		if (is == null) {
			Util.logErr(TAG, "loadDataFromResource: no " + path);
			return null;
		}
		try {
			return com.tencent.tvaddin.util.Util.readStream(is);
		} catch (Exception e) {
			Util.logErr(TAG, "loadDataFromResource: " + e.getMessage());
			return null;
		}
	}
}
