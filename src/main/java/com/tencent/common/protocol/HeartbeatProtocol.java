/*
 * Defines the heartbeat pair. RequestMsg, type 20, sends a subject string and an integer sequence
 * ID as JSON. ResponseMsg, type 21, is the shared code-and-message reply.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatProtocol {
    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = 20;

        private static final String MSG_KEY_SUBJECT = "subject";
        private static final String MSG_KEY_SEQUENCE_ID = "sequenceID";

        public String mSubject;
        public int mSequenceID;

        private RequestMsg(String subject, int sequenceID) {
            mSubject = subject;
            mSequenceID = sequenceID;
        }

        /**
         * Produces a frame whose payload section is only a zero length. An encodeType of ENCRYPT
         * routes the frame through TeaEncrypt.
         */
        public static byte[] encode(byte encodeType, String subject, int sequenceID) throws JSONException {
            JSONObject jsobj = new JSONObject();
            jsobj.put(MSG_KEY_SUBJECT, subject);
            jsobj.put(MSG_KEY_SEQUENCE_ID, sequenceID);
            return encodeMsg(encodeType, jsobj.toString(), null);
        }


        public static RequestMsg decode(byte encodeType, byte[] jsonMsg) throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, jsonMsg);
            JSONObject jsonObject = new JSONObject(decodedMsg.mJsonMsg);
            String subject = jsonObject.getString(MSG_KEY_SUBJECT);
            // Both keys are required; a missing subject or sequenceID throws JSONException.
            int sequenceID = jsonObject.getInt(MSG_KEY_SEQUENCE_ID);
            RequestMsg requestMsg = new RequestMsg(subject, sequenceID);
            return requestMsg;
        }
    }


    public static class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 21;

        /**
         * Package-private, so only code in this package builds heartbeat replies directly.
         */
        ResponseMsg(short errcode, String msg) {
            super(errcode, msg);
        }
    }
}
