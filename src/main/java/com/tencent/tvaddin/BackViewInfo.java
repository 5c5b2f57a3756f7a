/*
 * Reads the exit-screen configuration from configure.ini in the app's files/tv directory. It keeps
 * two static caches: the list of image paths handed to BackViewDialog, and a map from each path to
 * the intent launched when that image is clicked. getViewInfo must run before respondViewClick,
 * since only getViewInfo fills the map.
 */
package com.tencent.tvaddin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.tvaddin.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退出确认界面信息配置类
 */
public class BackViewInfo {

	private static final String TAG = "TvAddin_BackViewInfo";

	// 服务器向游戏提供的信息地址
	public static final String BACK_INFO_URL = "http://log.tvgame.example/tvgame_exit_configure.php?apk=";

	public static final String CONFIGURE_FILE_NAME = "configure.ini";

	/**
	 * Once non-empty, getViewInfo returns this list as-is without rereading the file.
	 */
	private static List<String> viewPath = null;

	private static Map<String, Intent> viewRespond = null;

	/**
	 * 解析配置文件
	 * @param context 配置文件所在的context，这里为游戏所在的context
	 * @return 退出界面图片的路径
	 */
	public static List<String> getViewInfo(Context context) {

		if (viewPath != null && viewPath.size() > 0) {

			return viewPath;
		}
		String configureDir = context.getFilesDir() + "/tv";
		File configureFile = new File(configureDir + File.separator
				+ CONFIGURE_FILE_NAME);
		if (!configureFile.exists()) {

			Log.i(TAG, configureFile + " is not exists!");
			return null;
		}

		String content = Util.readFile(configureFile.getAbsolutePath());
		if (content == null) {

			Log.i(TAG, CONFIGURE_FILE_NAME + " content is null!");
			return null;
		}
		// Both caches are rebuilt from scratch whenever the cached list is empty.
		viewPath = new ArrayList<String>();
		viewRespond = new HashMap<String, Intent>();
		try {
			JSONObject pathInfo = new JSONObject(content);
			JSONArray pathInfos = pathInfo.getJSONArray("BackViewInfo");
			if (pathInfos != null && pathInfos.length() > 0) {

				for (int i = 0; i < pathInfos.length(); ++i) {

					JSONObject path = pathInfos.getJSONObject(i);
					String url = path.getString("url");
					// Only the last segment of each url is used; e.g. a url ending in /exit.png
					// maps to files/tv/exit.png, and entries whose file is absent are skipped.
					String filePath = configureDir + File.separator + 
							url.substring(url.lastIndexOf("/") + 1);
					File file = new File(filePath);
					if (!file.exists()) {

						continue;
					}
					Intent intent = new Intent();
					intent.setPackage(path.getString("package"));
					intent.setAction(path.getString("action"));
					Log.i(TAG, "package: " + path.getString("package"));
					Log.i(TAG, "action: " + path.getString("action"));
					viewRespond.put(filePath, intent);
					viewPath.add(filePath);
				}
			}
		} catch (Exception e) {

			// A parse error stops the loop but keeps the entries added so far.
			Log.w(TAG, "Parse json has error:" + e.getMessage());
			e.printStackTrace();
		}
		// An empty list is returned as null, so callers take the same path as for a missing file.
		return viewPath.size() > 0 ? viewPath : null;
	}

	/**
	 * 当展示的图片被点击之后的处理函数
	 * @param context 所在的activity的context
	 * @param path 图片的路径
	 */
	public static void respondViewClick(Context context, String path) {

		try {

			// If no activity matches the mapped intent, this falls back to downloading the hall
			// APK through TvAddin.
			context.startActivity(viewRespond.get(path));
		} catch (ActivityNotFoundException e) {

			TvAddin.getInstance().downloadHallAPK(context);
		}
	}
}
