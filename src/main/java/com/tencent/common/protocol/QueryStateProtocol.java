/*
 * Encodes and decodes a state query and its reply as JSON. A request carries a target (meant to be
 * a BODY_ value), a state code (a STATE_ value) and string parameters. The reply carries a
 * subject, a state and string values, plus an error code and message. Both directions write the
 * string array as a JSON array, and both decoders turn an empty array into null.
 */
package com.tencent.common.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryStateProtocol {

	public static final int BODY_UNKNOW = 0;
	public static final int BODY_GAME = 1;
	public static final int BODY_HALL = 2;
	public static final int BODY_CONTROLLER = 3;
	public static final int BODY_GAME_CONTROLLER = 4;

	public static final short STATE_UNKNOW = 0;
	public static final short STATE_CONTROLLER_CONNECTED_AMOUNT = 1;
	public static final short STATE_AVAILABLE_UPDATE = 2;
	//标记启动游戏的来源
	public static final short STATE_START_BY_HALL = 3;

	public static class RequestMsg extends DefaultRequestMsgProtocol {
		public static final short PROTOCOL_TYPE = 50;
		// 请求目标，请使用以BODY开头的值
		public int mTarget;
		// 属性
		public short mState;
		// 参数
		public String[] mParams;

		private static final String MSG_KEY_TARGET = "target";
		private static final String MSG_KEY_STATE = "state";
		private static final String MSG_KEY_PARAMS = "params";

		/**
		 * Private, so only decode creates instances.
		 */
		private RequestMsg(int target, short state, String[] params) {
			mTarget = target;
			mState = state;
			mParams = params;
		}

		/**
		 * A null params is written as an empty array, so the params key is always present, which
		 * decode requires through getJSONArray. As a result, both null and new String[0] decode as
		 * null.
		 */
		public static byte[] encode(byte encodeType, int target, short state,
				String[] params) throws JSONException {
			JSONObject jo = new JSONObject();
			jo.put(MSG_KEY_TARGET, target);
			jo.put(MSG_KEY_STATE, state);
			JSONArray paramsArray = new JSONArray();
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					paramsArray.put(i, params[i]);
				}
			}
			jo.put(MSG_KEY_PARAMS, paramsArray);
			return encodeMsg(encodeType, jo.toString(), null);
		}

		public static RequestMsg decode(byte encodeType, byte[] jsonString)
				throws JSONException {
			DecodedMsg msg = decodeMsg(encodeType, jsonString);
			JSONObject jo = new JSONObject(msg.mJsonMsg);
			int target = jo.getInt(MSG_KEY_TARGET);
			// state travels as an int and is narrowed back to short; the STATE_ codes 0 to 3 fit
			// without change.
			short state = (short) jo.getInt(MSG_KEY_STATE);
			JSONArray paramsArray = jo.getJSONArray(MSG_KEY_PARAMS);
			String[] params = null;
			// Leaves params null for an empty array, so callers must check for null rather than
			// for length zero.
			if (paramsArray.length() > 0) {
				params = new String[paramsArray.length()];
				for (int i = 0; i < paramsArray.length(); i++) {
					params[i] = paramsArray.getString(i);
				}
			}
			return new RequestMsg(target, state, params);
		}
	}

	public static class ResponseMsg extends DefaultResponseMsgProtocol {
		public static final short PROTOCOL_TYPE = 51;

		public int mSubject;
		public short mState;
		public String[] mValues;

		private static final String MSG_KEY_SUBJECT = "subject";
		private static final String MSG_KEY_STATE = "state";
		private static final String MSG_KEY_VALUES = "values";

		public static DefaultResponseMsgProtocol decode(byte encodeType,
				byte[] jsonString) throws JSONException {
			return decodeResponse(encodeType, jsonString);
		}

		/**
		 * Passes the error code and message to the base constructor; decodeResponse is its only
		 * caller here.
		 */
		private ResponseMsg(short errCode, String msg, int subject,
				short state, String[] values) {
			super(errCode, msg);
			mSubject = subject;
			mState = state;
			mValues = values;
		}

		/**
		 * Mirrors RequestMsg.encode with subject and values in place of target and params. values
		 * is always written, possibly as an empty array, because decodeResponse reads it with
		 * getJSONArray.
		 */
		public static byte[] encode(byte encodeType, short errCode, String msg,
				int subject, short state, String[] values) throws JSONException {
			JSONObject jo = new JSONObject();
			jo.put("errcode", errCode);
			jo.put("msg", msg);
			jo.put(MSG_KEY_SUBJECT, subject);
			jo.put(MSG_KEY_STATE, state);
			JSONArray paramsArray = new JSONArray();
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					paramsArray.put(i, values[i]);
				}
			}
			jo.put(MSG_KEY_VALUES, paramsArray);
			return encodeMsg(encodeType, jo.toString(), null);
		}

		public static ResponseMsg decodeResponse(byte encodeType,
				byte[] jsonString) throws JSONException {
			DecodedMsg msg = decodeMsg(encodeType, jsonString);
			JSONObject jo = new JSONObject(msg.mJsonMsg);
			// errcode is narrowed to short in the same way as state. msg is optional and becomes
			// an empty string, while subject, state and values are required and throw if missing.
			short errCode = (short) jo.getInt("errcode");
			String errMsg = jo.optString("msg");
			int subject = jo.getInt(MSG_KEY_SUBJECT);
			short state = (short) jo.getInt(MSG_KEY_STATE);
			JSONArray paramsArray = jo.getJSONArray(MSG_KEY_VALUES);
			String[] values = null;
			if (paramsArray.length() > 0) {
				values = new String[paramsArray.length()];
				for (int i = 0; i < paramsArray.length(); i++) {
					values[i] = paramsArray.getString(i);
				}
			}
			return new ResponseMsg(errCode, errMsg, subject, state, values);
		}
	}
}
