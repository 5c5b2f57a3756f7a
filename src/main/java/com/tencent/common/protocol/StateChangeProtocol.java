/*
 * Encodes a state change as JSON for request type 30 and decodes it back: an int subject, a short
 * state and optional string parameters. The response, type 31, is just a code and a message.
 * encode always writes a params array, empty when none are given, and decode turns an absent or
 * empty array into null.
 */
package com.tencent.common.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface StateChangeProtocol {
	public static class RequestMsg extends DefaultRequestMsgProtocol
	{
		public static final short PROTOCOL_TYPE = 30;

		private static final String MSG_KEY_SUBJECT = "subject";
		private static final String MSG_KEY_STATE = "state";
		private static final String MSG_KEY_PARAMS = "params";

		public int mSubject;
		public short mState;
		public String[] mParams;

		private RequestMsg(int subject, short state, String[] params)
		{
			mSubject = subject;
			mState = state;
			mParams = params;
		}

		public static byte[] encode(byte encodeType, int subject, short state, String[] stringParams) throws JSONException
		{
			JSONObject jobj = new JSONObject();
			jobj.put(MSG_KEY_SUBJECT, subject);
			jobj.put(MSG_KEY_STATE, state);
			JSONArray jArray = new JSONArray();
			// A null array is sent as an empty JSON array, never omitted.
			if(stringParams != null)
			{
				for(int idx = 0; idx < stringParams.length; ++idx)
				{
					jArray.put(idx, stringParams[idx]);
				}
			}
			jobj.put(MSG_KEY_PARAMS, jArray);
			return encodeMsg(encodeType, jobj.toString(), null);
		}

		public static RequestMsg decode(byte encodeType, byte[] encodedData) throws JSONException
		{
			DecodedMsg decodedMsg = decodeMsg(encodeType, encodedData);
			JSONObject jobj = new JSONObject(decodedMsg.mJsonMsg);
			int subject = jobj.getInt(MSG_KEY_SUBJECT);
			// Read as int and cast back, so the value is the short encode wrote.
			short state = (short)jobj.getInt(MSG_KEY_STATE);
			String[] stringParams = null;
			JSONArray jArray = jobj.optJSONArray(MSG_KEY_PARAMS);
			// Empty and absent arrays both decode to null, so a sender's zero-length array arrives
			// as a null mParams and callers need a null check.
			if(jArray != null && jArray.length() > 0)
			{
				stringParams = new String[jArray.length()];
				for(int i = 0; i < jArray.length(); ++i)
				{
					stringParams[i] = jArray.getString(i);
				}
			}
			return new RequestMsg(subject, state, stringParams);
		}
	}

	public static class ResponseMsg extends DefaultResponseMsgProtocol
	{
		public static final short PROTOCOL_TYPE = 31;

		ResponseMsg(short code, String msg)
		{
			super(code, msg);
		}
	}
}
