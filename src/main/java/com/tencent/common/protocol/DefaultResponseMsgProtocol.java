/*
 * Common reply carrying a short code and a text message. It is encoded as JSON with errcode and
 * msg keys and no payload section, and each protocol's ResponseMsg reuses it.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultResponseMsgProtocol extends DefaultMsgProtocol{
    protected final static String KEY_CODE_CODE = "errcode";
    protected final static String KEY_CODE_MSG = "msg";

    public short mCode;
    public String mMsg;

    /**
     * Package-private, so only classes in this package create replies.
     */
    DefaultResponseMsgProtocol(short code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    DefaultResponseMsgProtocol() {
    }

    public static byte[] encode(byte encodeType, short code, String msg) throws JSONException {
        JSONObject jsobj = new JSONObject();
        jsobj.put(KEY_CODE_CODE, code);
        jsobj.put(KEY_CODE_MSG, msg);
        return encodeMsg(encodeType, jsobj.toString(), null);
    }

    public static DefaultResponseMsgProtocol decode(byte encodeType, byte[] msg) throws JSONException {
        DecodedMsg decodedMsg = decodeMsg(encodeType, msg);
        JSONObject jsobj = new JSONObject(decodedMsg.mJsonMsg);
        // getInt followed by a cast to short keeps the low 16 bits, so 70000 decodes as 4464. A
        // missing errcode or msg key throws JSONException.
        short _code = (short) jsobj.getInt(KEY_CODE_CODE);
        String _msg = jsobj.getString(KEY_CODE_MSG);
        return new DefaultResponseMsgProtocol(_code, _msg);
    }
}
