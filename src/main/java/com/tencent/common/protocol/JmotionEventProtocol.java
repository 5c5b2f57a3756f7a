/*
 * Defines a motion input message pair. RequestMsg, type 160, carries X and Y axis values and a
 * virtual device ID, all as strings in JSON. ResponseMsg, type 161, is the shared code-and-message
 * reply. Nested in an interface, both classes are implicitly public and static.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public interface JmotionEventProtocol {

    class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = 160;

        private static final String AXIS_X = "AXIS_X";
        private static final String AXIS_Y = "AXIS_Y";
        private static final String VIRTUAL_DEVICEID = "VIRTUAL_DEVICEID";


        /**
         * Axis values stay strings end to end, so callers format and parse any numbers themselves.
         */
        public String axisx;
        public String axisy;
        public String virtual_deviceid;

        private RequestMsg(String axisx, String axisy, String virtual_deviceid) {
            this.axisx = axisx;
            this.axisy = axisy;
            this.virtual_deviceid = virtual_deviceid;
        }

        public static byte[] encode(byte encodeType, String axisx, String axisy, String virtual_deviceid) throws JSONException {
            JSONObject jsobj = new JSONObject();
            jsobj.put(RequestMsg.AXIS_X, axisx);
            jsobj.put(RequestMsg.AXIS_Y, axisy);
            jsobj.put(RequestMsg.VIRTUAL_DEVICEID, virtual_deviceid);
            return encodeMsg(encodeType, jsobj.toString(), null);
        }

        /**
         * All three keys must be present, or JSONException is thrown; no defaults are filled in.
         */
        public static RequestMsg decode(byte encodeType, byte[] jsonMsg) throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, jsonMsg);
            JSONObject jsonObject = new JSONObject(decodedMsg.mJsonMsg);
            String axisxstr = jsonObject.getString(AXIS_X);
            String axisystr = jsonObject.getString(AXIS_Y);
            String virtual_deviceid = jsonObject.getString(VIRTUAL_DEVICEID);
            RequestMsg requestMsg = new RequestMsg(axisxstr, axisystr, virtual_deviceid);
            return requestMsg;
        }

    }


    class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 161;

        /**
         * Package-private, so replies are built only inside this package.
         */
        ResponseMsg(short errcode, String msg) {
            super(errcode, msg);
        }
    }

}
