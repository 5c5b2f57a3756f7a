package com.tencent.qqgame.util;

import android.content.Context;

import com.tencent.tvaddin.util.Util;

import java.io.File;
import java.util.UUID;

/**
 * The id of this install: made once, kept in a file of the app.
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	/**
	 * Synchronized so two threads can't each make and write a different id. After the first call
	 * the id comes from memory.
	 */
	public synchronized static String getUUID(Context context) {
		if (sID == null) {
			String path = new File(context.getFilesDir(), INSTALLATION).getPath();
			sID = Util.readFile(path);
			if (sID == null) {
				sID = UUID.randomUUID().toString();
				Util.writeFile(path, sID);
			}
		}
		return sID;
	}
}
