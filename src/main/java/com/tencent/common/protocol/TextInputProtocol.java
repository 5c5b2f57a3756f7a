/*
 * Carries one text-input instruction, a byte command and its content string, as JSON for request
 * type 80, with a code-and-message response of type 81. encode never writes null content and
 * decode never returns it: null becomes "" when sending, and a missing content key reads as ""
 * through optString.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public interface TextInputProtocol {
    class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = 80;

        private static final String MSG_KEY_COMMAND = "command";
        private static final String MSG_KEY_CONTENT = "content";

        public byte mCommand;
        public String mContent;

        private RequestMsg(byte command, String content) {
            mCommand = command;
            mContent = content;
        }

        public static byte[] encode(byte encodeType, byte command, String content) throws JSONException {
            JSONObject jsobj = new JSONObject();
            // The byte widens to int in the JSON; decode narrows it back with a byte cast.
            jsobj.put(MSG_KEY_COMMAND, command);
            jsobj.put(MSG_KEY_CONTENT, content == null ? "" : content);
            return encodeMsg(encodeType, jsobj.toString(), null);
        }

        public static RequestMsg decode(byte encodeType, byte[] jsonMsg) throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, jsonMsg);
            JSONObject jsonObject = new JSONObject(decodedMsg.mJsonMsg);
            byte command = (byte) jsonObject.getInt(MSG_KEY_COMMAND);
            String content = jsonObject.optString(MSG_KEY_CONTENT);
            return new RequestMsg(command, content);
        }
    }

    class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 81;

        ResponseMsg(short errcode, String msg) {
            super(errcode, msg);
        }
    }
}
