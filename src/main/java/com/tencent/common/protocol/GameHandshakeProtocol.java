/*
 * Defines the handshake exchange. RequestMsg, type 130, sends a package name, version code, OS
 * string, a flag for whether the hall started the game, a landscape flag and a transform ratio, as
 * JSON through DefaultMsgProtocol. ResponseMsg, type 131, is the shared code-and-message reply.
 * Classes nested in an interface are implicitly public and static, so both are used as
 * GameHandshakeProtocol.RequestMsg and GameHandshakeProtocol.ResponseMsg.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public interface GameHandshakeProtocol {
    class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = 130;

        private static final String MSG_KEY_PACKAGE = "packageName";
        private static final String MSG_KEY_VERSION_CODE = "versionCode";
        private static final String MSG_KEY_OS = "os";
        private static final String MSG_KEY_START_BY_HALL = "startByHall";
        private static final String MSG_KEY_LANDSCAPE_GAME = "landscapeGame";
        private static final String MSG_KEY_TRANSFORM_RATIO = "transformRatio";

        public String mPackageName;
        public int mVersionCode;
        public String mOs;
        public boolean mStartByHall;
        public boolean mLandscapeGame;
        public float mTransformRatio;

        /**
         * Private, so instances come only from decode; senders call encode with plain values
         * instead.
         */
        private RequestMsg(String pkgName, int versionCode, String os, boolean startByHall,
                           boolean landscapeGame, float transformRatio) {
            mPackageName = pkgName;
            mVersionCode = versionCode;
            mOs = os;
            mStartByHall = startByHall;
            mLandscapeGame = landscapeGame;
            mTransformRatio = transformRatio;
        }

        /**
         * The versionInApp argument is written under the versionCode key. No byte payload is
         * attached.
         */
        public static byte[] encode(byte encodeType, String packageName, int versionInApp,
                                    String os, boolean startByHall, boolean landscapeGame, float transformRatio) throws JSONException {
            JSONObject jsobj = new JSONObject();
            jsobj.put(MSG_KEY_PACKAGE, packageName);
            jsobj.put(MSG_KEY_VERSION_CODE, versionInApp);
            jsobj.put(MSG_KEY_OS, os);
            jsobj.put(MSG_KEY_START_BY_HALL, startByHall);
            jsobj.put(MSG_KEY_LANDSCAPE_GAME, landscapeGame);
            jsobj.put(MSG_KEY_TRANSFORM_RATIO, transformRatio);
            return encodeMsg(encodeType, jsobj.toString(), null);
        }


        /**
         * Keys are handled with different strictness. packageName, startByHall, landscapeGame and
         * transformRatio must be present, or JSONException is thrown. A missing versionCode
         * becomes 0 and a missing os becomes an empty string.
         */
        public static RequestMsg decode(byte encodeType, byte[] jsonMsg) throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, jsonMsg);
            JSONObject jsonObject = new JSONObject(decodedMsg.mJsonMsg);

            String packageName = jsonObject.getString(MSG_KEY_PACKAGE);
            int versionCode = jsonObject.optInt(MSG_KEY_VERSION_CODE, 0);
            String os = jsonObject.optString(MSG_KEY_OS);
            boolean hallLaunch = jsonObject.getBoolean(MSG_KEY_START_BY_HALL);
            boolean landscapeGame = jsonObject.getBoolean(MSG_KEY_LANDSCAPE_GAME);
            // The ratio is read as a double and narrowed to float to match the field.
            float transformRatio = (float) jsonObject.getDouble(MSG_KEY_TRANSFORM_RATIO);

            RequestMsg requestMsg = new RequestMsg(packageName, versionCode, os, hallLaunch, landscapeGame, transformRatio);
            return requestMsg;
        }
    }


    class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 131;

        /**
         * Public, unlike the base constructor, so code outside the package can build this reply.
         */
        public ResponseMsg(short errcode, String msg) {
            super(errcode, msg);
        }
    }
}
