/*
 * Serializes an Android MotionEvent into a JSON request and rebuilds its fields on the other side.
 * encode walks every pointer and writes its id, tool type, view-relative x and y, pressure and
 * size. It then adds the event-wide fields and hands the JSON text to encodeMsg. decode reverses
 * this through decodeMsg into a RequestMsg whose public fields mirror the keys. Request and
 * response carry types 60 and 61. decode reads every key encode writes with a get method, so a
 * message missing any of them fails with JSONException instead of yielding defaults.
 */
package com.tencent.common.protocol;

import android.view.MotionEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface MotionEventProtocol {
    class RequestMsg extends DefaultRequestMsgProtocol {
        /**
         * Type 60 pairs with ResponseMsg's 61. The key strings below are the wire format, so
         * renaming one breaks decoding of messages from a sender still using the old key.
         */
        public static final short PROTOCOL_TYPE = 60;

        private static final String MSG_KEY_ACTION = "action";
        private static final String MSG_KEY_POINTERS = "pointers";
        private static final String MSG_KEY_ID = "id";
        private static final String MSG_KEY_TOOL_TYPE = "toolType";
        private static final String MSG_KEY_X = "x";
        private static final String MSG_KEY_Y = "y";
        private static final String MSG_KEY_PRESSURE = "pressure";
        private static final String MSG_KEY_SIZE = "size";
        private static final String MSG_KEY_META_STATE = "metaState";
        private static final String MSG_KEY_BUTTON_STATE = "buttonState";
        private static final String MSG_KEY_X_PRECISION = "xPrecision";
        private static final String MSG_KEY_Y_PRECISION = "yPrecision";
        private static final String MSG_KEY_DEVICE_ID = "deviceId";
        private static final String MSG_KEY_EDGE_FLAGS = "edgeFlags";
        private static final String MSG_KEY_SOURCE = "source";
        private static final String MSG_KEY_FLAGS = "flags";
        private static final String MSG_KEY_LOW_VERSION = "isLowVersion";
        private static final String MSG_KEY_MOUSE_SENSITIVITY = "mouseSensitivity";

        public int mAction;
        /**
         * Set from the length of the pointers array, so it always equals the length of the three
         * arrays below.
         */
        public int mPointerCount;
        /**
         * Holds the same ids as mPointerProperties[i].id, since both are filled from the one id
         * key.
         */
        public int[] mPointerIds;
        // pointer coordinates travel as fractions of the sender's view
        public MotionEvent.PointerCoords[] mPointerCoords;
        public MotionEvent.PointerProperties[] mPointerProperties;
        public int mMetaState;
        public int mButtonState;
        public float mXPrecision;
        public float mYPrecision;
        public int mDeviceId;
        public int mEdgeFlags;
        public int mSource;
        public int mFlags;
        /**
         * Carried as given to encode; nothing here reads or applies it.
         */
        public boolean mIsLowVersion;
        public float mMouseSensitivity;

        /**
         * Private, so instances only come from decode.
         */
        private RequestMsg() {
        }

        /**
         * Encodes the event, its coordinates as fractions of the view it happened on.
         */
        public static byte[] encode(byte encodeType, MotionEvent event, int viewWidth, int viewHeight,
                boolean isLowVersion, float mouseSensitivity) throws JSONException {
            JSONObject jsobj = new JSONObject();
            // This is getAction, not getActionMasked, so for a secondary pointer going down or up
            // the pointer index bits travel with the action.
            jsobj.put(MSG_KEY_ACTION, event.getAction());
            JSONArray pointers = new JSONArray();
            // One PointerCoords is reused for every pointer. Each pass copies its values into the
            // JSON before the next getPointerCoords overwrites it.
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            for (int i = 0; i < event.getPointerCount(); i++) {
                event.getPointerCoords(i, coords);
                JSONObject pointer = new JSONObject();
                pointer.put(MSG_KEY_ID, event.getPointerId(i));
                pointer.put(MSG_KEY_TOOL_TYPE, event.getToolType(i));
                // Dividing by the view size gives fractions: x 540 in a 1080-wide view becomes
                // 0.5. A zero width or height makes the value infinite or NaN, which
                // JSONObject.put rejects with JSONException.
                pointer.put(MSG_KEY_X, (double) coords.x / viewWidth);
                pointer.put(MSG_KEY_Y, (double) coords.y / viewHeight);
                // Pressure and size go unscaled. Floats are cast to double so the double overload
                // of put is used.
                pointer.put(MSG_KEY_PRESSURE, (double) coords.pressure);
                pointer.put(MSG_KEY_SIZE, (double) coords.size);
                pointers.put(pointer);
            }
            jsobj.put(MSG_KEY_POINTERS, pointers);
            jsobj.put(MSG_KEY_META_STATE, event.getMetaState());
            jsobj.put(MSG_KEY_BUTTON_STATE, event.getButtonState());
            jsobj.put(MSG_KEY_X_PRECISION, (double) event.getXPrecision());
            jsobj.put(MSG_KEY_Y_PRECISION, (double) event.getYPrecision());
            jsobj.put(MSG_KEY_DEVICE_ID, event.getDeviceId());
            jsobj.put(MSG_KEY_EDGE_FLAGS, event.getEdgeFlags());
            jsobj.put(MSG_KEY_SOURCE, event.getSource());
            jsobj.put(MSG_KEY_FLAGS, event.getFlags());
            jsobj.put(MSG_KEY_LOW_VERSION, isLowVersion);
            jsobj.put(MSG_KEY_MOUSE_SENSITIVITY, (double) mouseSensitivity);
            return encodeMsg(encodeType, jsobj.toString(), null);
        }

        public static RequestMsg decode(byte encodeType, byte[] jsonMsg) throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, jsonMsg);
            JSONObject jsonObject = new JSONObject(decodedMsg.mJsonMsg);
            RequestMsg requestMsg = new RequestMsg();
            requestMsg.mAction = jsonObject.getInt(MSG_KEY_ACTION);
            JSONArray pointers = jsonObject.getJSONArray(MSG_KEY_POINTERS);
            requestMsg.mPointerCount = pointers.length();
            requestMsg.mPointerIds = new int[pointers.length()];
            requestMsg.mPointerCoords = new MotionEvent.PointerCoords[pointers.length()];
            requestMsg.mPointerProperties = new MotionEvent.PointerProperties[pointers.length()];
            for (int i = 0; i < pointers.length(); i++) {
                JSONObject pointer = pointers.getJSONObject(i);
                requestMsg.mPointerIds[i] = pointer.getInt(MSG_KEY_ID);
                // Properties and coords share index i, in the order the sender's pointers had.
                requestMsg.mPointerProperties[i] = new MotionEvent.PointerProperties();
                requestMsg.mPointerProperties[i].id = requestMsg.mPointerIds[i];
                requestMsg.mPointerProperties[i].toolType = pointer.getInt(MSG_KEY_TOOL_TYPE);
                requestMsg.mPointerCoords[i] = new MotionEvent.PointerCoords();
                // x and y stay as the received fractions; nothing here multiplies them by a view
                // size.
                requestMsg.mPointerCoords[i].x = (float) pointer.getDouble(MSG_KEY_X);
                requestMsg.mPointerCoords[i].y = (float) pointer.getDouble(MSG_KEY_Y);
                requestMsg.mPointerCoords[i].pressure = (float) pointer.getDouble(MSG_KEY_PRESSURE);
                requestMsg.mPointerCoords[i].size = (float) pointer.getDouble(MSG_KEY_SIZE);
            }
            requestMsg.mMetaState = jsonObject.getInt(MSG_KEY_META_STATE);
            requestMsg.mButtonState = jsonObject.getInt(MSG_KEY_BUTTON_STATE);
            requestMsg.mXPrecision = (float) jsonObject.getDouble(MSG_KEY_X_PRECISION);
            requestMsg.mYPrecision = (float) jsonObject.getDouble(MSG_KEY_Y_PRECISION);
            requestMsg.mDeviceId = jsonObject.getInt(MSG_KEY_DEVICE_ID);
            requestMsg.mEdgeFlags = jsonObject.getInt(MSG_KEY_EDGE_FLAGS);
            requestMsg.mSource = jsonObject.getInt(MSG_KEY_SOURCE);
            requestMsg.mFlags = jsonObject.getInt(MSG_KEY_FLAGS);
            requestMsg.mIsLowVersion = jsonObject.getBoolean(MSG_KEY_LOW_VERSION);
            // Read back as double and narrowed to float, undoing the widening in encode.
            requestMsg.mMouseSensitivity = (float) jsonObject.getDouble(MSG_KEY_MOUSE_SENSITIVITY);
            return requestMsg;
        }
    }

    /**
     * Only carries an error code and message through DefaultResponseMsgProtocol; type 61 answers
     * request type 60.
     */
    class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 61;

        ResponseMsg(short errcode, String msg) {
            super(errcode, msg);
        }
    }
}
