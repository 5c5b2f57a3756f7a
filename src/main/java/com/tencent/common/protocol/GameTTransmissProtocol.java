/*
 * Pairs a request, type 140, that carries one opaque string under a single JSON key with the
 * shared code-and-message reply, type 141.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class GameTTransmissProtocol {
    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = 140;

        private final static String GameTTransmissionContent = "GameTTransmissionContent";

        public String mProtocolContent;

        private RequestMsg(String content) {
            mProtocolContent = content;
        }

        /**
         * JSONObject escapes the content as a JSON string value, so text that is itself JSON is
         * sent as a string and not nested as an object. No byte payload is attached.
         */
        public static byte[] encode(byte encodeType, String content) throws JSONException {
            JSONObject jsobj = new JSONObject();
            jsobj.put(GameTTransmissionContent, content);
            return encodeMsg(encodeType, jsobj.toString(), null);
        }


        public static RequestMsg decode(byte encodeType, byte[] jsonMsg) throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, jsonMsg);
            JSONObject jsonObject = new JSONObject(decodedMsg.mJsonMsg);
            // Throws JSONException if the key is absent, so every decoded request carries content.
            String content = jsonObject.getString(GameTTransmissionContent);
            RequestMsg requestMsg = new RequestMsg(content);
            return requestMsg;
        }
    }

    public static class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 141;

        public ResponseMsg(short errcode, String msg) {
            super(errcode, msg);
        }
    }
}
