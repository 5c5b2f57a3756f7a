/*
 * Stand-in for MSDK's resource look-up (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): a resource's id by its name.
 */
package com.tencent.msdk.tools;

import android.content.res.Resources;

public class ResID {
	public static int loadIdentifierResource(Resources resources, String name, String type, String packageName) {
		return resources.getIdentifier(name, type, packageName);
	}
}
