/*
 * Packs a user's header image URL, nick, account and a list of extra info strings into JSON for
 * request type 150 and rebuilds them. The response, type 151, is a code and a message. decode is
 * lenient: every field is read with optString or optJSONArray, so missing keys give empty strings
 * and an empty list instead of exceptions.
 */
package com.tencent.common.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoInGameProtocol {
    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = 150;

        private static final String MSG_KEY_HEADER_IMAGE_URL = "headerImageUrl";
        private static final String MSG_KEY_NICK = "nick";
        private static final String MSG_KEY_USER_ACCOUNT = "userAccount";
        private static final String MSG_KEY_OTHER_USER_INFO = "otherUserInfo";

        public String mHeaderImageUrl;
        public String mNick;
        public String mUserAccount;
        public List<String> mOtherUserInfo;

        private RequestMsg(String headerImageUrl, String nick, String userAccount, List<String> otherUserInfo) {
            mHeaderImageUrl = headerImageUrl;
            mNick = nick;
            mUserAccount = userAccount;
            mOtherUserInfo = otherUserInfo;
        }

        public static byte[] encode(byte encodeType, String headerImageUrl, String nick, String userAccount,
                List<String> otherUserInfo) throws JSONException {
            JSONObject jsobj = new JSONObject();
            // JSONObject.put with a null value removes the key instead of storing it. A null URL,
            // nick or account is therefore left out and later decodes as "".
            jsobj.put(MSG_KEY_HEADER_IMAGE_URL, headerImageUrl);
            jsobj.put(MSG_KEY_NICK, nick);
            jsobj.put(MSG_KEY_USER_ACCOUNT, userAccount);
            JSONArray jArray = new JSONArray();
            // A null list goes out as an empty array, so decode returns an empty list rather than
            // null.
            if (otherUserInfo != null) {
                for (String info : otherUserInfo) {
                    jArray.put(info);
                }
            }
            jsobj.put(MSG_KEY_OTHER_USER_INFO, jArray);
            return encodeMsg(encodeType, jsobj.toString(), null);
        }

        public static RequestMsg decode(byte encodeType, byte[] jsonMsg) throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, jsonMsg);
            JSONObject jsonObject = new JSONObject(decodedMsg.mJsonMsg);
            List<String> otherUserInfo = new ArrayList<String>();
            JSONArray jArray = jsonObject.optJSONArray(MSG_KEY_OTHER_USER_INFO);
            // The null check sits in the loop condition, so an absent array yields zero passes and
            // an empty ArrayList.
            for (int i = 0; jArray != null && i < jArray.length(); i++) {
                otherUserInfo.add(jArray.getString(i));
            }
            return new RequestMsg(jsonObject.optString(MSG_KEY_HEADER_IMAGE_URL), jsonObject.optString(MSG_KEY_NICK),
                    jsonObject.optString(MSG_KEY_USER_ACCOUNT), otherUserInfo);
        }
    }

    public static class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 151;

        public ResponseMsg(short errcode, String msg) {
            super(errcode, msg);
        }
    }
}
