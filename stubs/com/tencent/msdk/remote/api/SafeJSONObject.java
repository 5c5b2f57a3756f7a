/*
 * Stand-in for MSDK's JSON object (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): a JSONObject.
 */
package com.tencent.msdk.remote.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJSONObject extends JSONObject {
	public SafeJSONObject(String json) throws JSONException {
		super(json);
	}
}
