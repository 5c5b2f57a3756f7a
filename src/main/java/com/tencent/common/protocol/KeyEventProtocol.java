/*
 * Defines the key event pair. RequestMsg, type 70, carries an integer key code and a byte action
 * as JSON. ResponseMsg, type 71, is the shared code-and-message reply.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public interface KeyEventProtocol {
    class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = 70;
        private static final String MSG_KEY_CODE = "code";
        private static final String MSG_KEY_ACTION = "action";

        public int mCode;
        public byte mAction;

        private RequestMsg(int code, byte action) {
            mCode = code;
            mAction = action;
        }

        /**
         * The byte action widens to int in the JSON, so -1 is written as -1.
         */
        public static byte[] encode(byte encodeType, int code, byte action) throws JSONException {
            JSONObject jsobj = new JSONObject();
            jsobj.put(MSG_KEY_CODE, code);
            jsobj.put(MSG_KEY_ACTION, action);
            return encodeMsg(encodeType, jsobj.toString(), null);
        }

        public static RequestMsg decode(byte encodeType, byte[] jsonMsg) throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, jsonMsg);
            JSONObject jsonObject = new JSONObject(decodedMsg.mJsonMsg);
            int code = jsonObject.getInt(MSG_KEY_CODE);
            // The cast keeps the low eight bits, so any byte sent comes back unchanged, but a JSON
            // value of 200 becomes -56. Both keys are required.
            byte action = (byte) jsonObject.getInt(MSG_KEY_ACTION);
            RequestMsg requestMsg = new RequestMsg(code, action);
            return requestMsg;
        }
    }


    class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 71;

        ResponseMsg(short errcode, String msg) {
            super(errcode, msg);
        }
    }
}
