/*
 * Frames a JSON string and an optional byte payload into one buffer, and reads such frames back,
 * for the protocol message classes that extend it. encodeMsg writes a big-endian length and the
 * bytes for the JSON, then the same for the payload. For ENCRYPT it passes the frame to Tea's
 * TeaEncrypt with its default key. decodeMsg undoes these steps in reverse order and checks each
 * length against the bytes left. Both sides must use the same encode type.
 */
package com.tencent.common.protocol;

import com.tencent.common.util.Tea;
import com.tencent.common.util.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONException;

public abstract class DefaultMsgProtocol {
    private static final String TAG = DefaultMsgProtocol.class.getSimpleName();

    public final static byte NO_ENCRYPT = 0;
    public final static byte ENCRYPT = 1;


    /**
     * Strings use the platform default charset, here and in decodeMsg. Example: JSON "{}" with no
     * payload gives 4 + 2 + 4 + 0 = 10 bytes, laid out as length 2, the two JSON bytes, then
     * length 0.
     */
    protected static byte[] encodeMsg(byte encodeType, String jsonMsg, byte[] bytesData) {
        byte[] ret = null;
        int jsonByteLength, dataByteLength, size;
        byte[] jsonMsgByte = null;

        if (bytesData == null) {
            dataByteLength = 0;
        } else {
            dataByteLength = bytesData.length;
        }
        jsonMsgByte = jsonMsg.getBytes();
        jsonByteLength = jsonMsgByte.length;

        // layout: json length, json bytes, data length, data bytes
        size = 4 + jsonByteLength + 4 + dataByteLength;
        ByteBuffer bbuf = ByteBuffer.allocate(size);
        bbuf.putInt(jsonByteLength);
        bbuf.put(jsonMsgByte);
        bbuf.putInt(dataByteLength);
        if (bytesData != null && dataByteLength > 0) {
            bbuf.put(bytesData);
        }
        ((Buffer) bbuf).position(0);

        // The buffer was rewound just above, so TeaEncrypt sees it from its first byte. Any
        // encodeType other than ENCRYPT returns the backing array, which is exactly size bytes
        // long.
        switch (encodeType) {
            case DefaultMsgProtocol.ENCRYPT:
                ret = Tea.getInstance().TeaEncrypt(Tea.getInstance().getDefaultKey(), bbuf);
                break;
            case DefaultMsgProtocol.NO_ENCRYPT:
            default:
                ret = bbuf.array();
                break;
        }
        return ret;
    }

    /**
     * Result of decodeMsg. mBytesData stays null when the payload length is zero or less.
     */
    public static class DecodedMsg {
        String mJsonMsg = null;
        byte[] mBytesData = null;
    }

    /**
     * Failures surface as a JSONException with an empty message. A buffer too short for a
     * four-byte length instead makes getInt throw BufferUnderflowException.
     */
    protected static DecodedMsg decodeMsg(byte encodeType, byte[] buf) throws JSONException {
        ByteBuffer bbuf = ByteBuffer.wrap(buf);

        switch (encodeType) {
            case DefaultMsgProtocol.ENCRYPT:
                byte[] data = Tea.getInstance().TeaDecrypt(bbuf, Tea.getInstance().getDefaultKey());
                if (data == null) {
                    Util.logErr(TAG, "decodeMsg : TeaDecrypt error ! getDefaultKey=" + Tea.getInstance().getDefaultKey().array());
                    throw new JSONException("");
                }
                // Copies the decrypted bytes into a fresh buffer, so the parsing below reads them
                // just as it reads an unencrypted frame.
                bbuf = ByteBuffer.allocate(data.length);
                ((Buffer) bbuf).position(0);
                bbuf.put(data);
                ((Buffer) bbuf).position(0);
                break;
            case DefaultMsgProtocol.NO_ENCRYPT:
            default:
                break;
        }

        DecodedMsg decodedMsg = new DecodedMsg();
        ((Buffer) bbuf).position(0);
        int jsonMsgLen = bbuf.getInt();
        // Rejects negative lengths and lengths past the end, for example a value of 50 with only
        // 12 bytes left.
        if (jsonMsgLen < 0 || jsonMsgLen > bbuf.remaining()) {
            Util.logErr(TAG, "decodeMsg : invalid json length " + jsonMsgLen);
            throw new JSONException("");
        }
        byte[] jsonMsgBytes = new byte[jsonMsgLen];
        bbuf.get(jsonMsgBytes, 0, jsonMsgBytes.length);
        decodedMsg.mJsonMsg = new String(jsonMsgBytes);

        int bytesDataLen = bbuf.getInt();
        if (bytesDataLen > bbuf.remaining()) {
            Util.logErr(TAG, "decodeMsg : invalid data length " + bytesDataLen);
            throw new JSONException("");
        }
        if (bytesDataLen > 0) {
            decodedMsg.mBytesData = new byte[bytesDataLen];
            bbuf.get(decodedMsg.mBytesData, 0, decodedMsg.mBytesData.length);
        }
        return decodedMsg;
    }
}
