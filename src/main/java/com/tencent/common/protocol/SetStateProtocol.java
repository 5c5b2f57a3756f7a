/*
 * Defines the request and response messages for protocol types 40 and 41, which pass a state
 * change to a target. RequestMsg.encode turns a target, a state code and optional string
 * parameters into a JSON object with the keys target, state and params. It hands that JSON to
 * encodeMsg with no binary section. RequestMsg.decode reverses this through decodeMsg and fills a
 * new RequestMsg. ResponseMsg adds no fields of its own to the default response.
 */
package com.tencent.common.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface SetStateProtocol {
	public static class RequestMsg extends DefaultRequestMsgProtocol
	{
		public static final short PROTOCOL_TYPE = 40;
		
		public static final short STATE_UNKNOW = 0;
		public static final short STATE_OPEN = 1;
		public static final short STATE_CLOSE = 2;
		public static final short STATE_CHANGE_CONTROL_MODE = 3;				// 切换MO和SO模式
		public static final short STATE_SHOW_EXIT_DIALOG = 4;						// 弹出退出对话框
		public static final short STATE_CANCEL_EXIT_DIALOG = 5;					// 取消退出对话框
		public static final short STATE_CHECK_UPDATE = 6; 							// 检查更新
		public static final short STATE_SET_VOLUME = 7;								// 设置音量
		public static final short STATE_SET_BACK = 8;									// 设置退后
		public static final short STATE_LAUNCH_TEXT_INPUT = 9;				// 启动文字输入
		public static final short STATE_PAUSE = 10;										// 重新启动连接
		public static final short STATE_SET_OUTFIT = 11;							// 换装
		public static final short STATE_UNINSTALL_CONTROLLER = 12;			// 卸载手柄
		public static final short STATE_START_WX_AUTH = 13;							// 手Q微信登录的requestInfo协议stateCode为13
		
		public static final int TARGET_UNKNOW = 0;
		public static final int TARGET_GAME = 1;
		public static final int TARGET_HALL = 2;
		public static final int TARGET_CONTROLLER = 3;
		public static final int TARGET_GAME_CONTROLLER = 4;					// 游戏手柄
		
		public static final short CONTROLLER_TYPE_UNIVERSAL = 0;		//公版MO
		public static final short CONTROLLER_TYPE_SPECIAL = 1;			//特版(iG MO、SO、小牛)
		
		public static final short UPDATE_TYPE_NONE = 0;			//无更新
		public static final short UPDATE_TYPE_FORCE = 1;		//强制更新
		public static final short UPDATE_TYPE_RECOMMEND = 2;//建议升级
		
		private static final String MSG_KEY_TARGET = "target";
		private static final String MSG_KEY_STATE = "state";
		private static final String MSG_KEY_PARAMS = "params";
		
		//手机连接controller带参数，1是门面特版手柄，0是公版手柄，如果MO没有这个字段，说明这个手柄不支持门面编程
                //如果target为4（TARGET_GAME_CONTROLLER表示手柄游戏，手柄上报的控制数据没有走大厅，而是直接在手机上处理的）
                
		public int mTarget;
		public short mState;
		public String[] mParams;
		
		/**
		 * Private, so outside code gets instances only from decode.
		 */
		private RequestMsg(int target, short state, String[] params)
		{
			mTarget = target;
			mState = state;
			mParams = params;
		}
		
		/**
		 * params is always written, as an empty array when stringParams is null. decode turns an
		 * empty array back into null, so both null and a zero-length array arrive as null.
		 */
		public static byte[] encode(byte encodeType, int target, short state, String[] stringParams) throws JSONException
		{
			JSONObject jobj = new JSONObject();
			jobj.put(MSG_KEY_TARGET, target);
			jobj.put(MSG_KEY_STATE, state);
			JSONArray jArray = new JSONArray();
			if(stringParams != null)
			{
				for(int idx = 0; idx < stringParams.length; ++idx)
				{
					// Elements are placed at their own index, so the JSON array keeps the caller's
					// order.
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
			int target = jobj.getInt(MSG_KEY_TARGET);
			// The int is narrowed to short without a range check, so a value of 70000 would arrive
			// as 4464.
			short state = (short)jobj.getInt(MSG_KEY_STATE);
			String[] stringParams = null;
			// optJSONArray returns null when params is missing or is not an array, and then
			// mParams stays null instead of decode throwing.
			JSONArray jArray = jobj.optJSONArray(MSG_KEY_PARAMS);
			if(jArray != null && jArray.length() > 0)
			{
				stringParams = new String[jArray.length()];
				for(int i = 0; i < jArray.length(); ++i)
				{
					stringParams[i] = jArray.getString(i);
				}
			}
			return new RequestMsg(target, state, stringParams);
		}
	}
	
	public static class ResponseMsg extends DefaultResponseMsgProtocol
	{
		public static final short PROTOCOL_TYPE = 41;
		
		/**
		 * Package-private, so these responses are built inside this package; the code and message
		 * go to the base class unchanged.
		 */
		ResponseMsg(short code, String msg)
		{
			super(code, msg);
		}
	}
}
